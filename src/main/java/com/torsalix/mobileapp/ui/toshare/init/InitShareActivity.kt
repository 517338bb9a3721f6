/*
 * Presents a referral screen with two choices. Share builds a plain-text ACTION_SEND intent whose
 * text comes from Firebase Remote Config and opens it through the system chooser. "Not yet" shows
 * the loading overlay, waits 1.5 seconds, opens MainActivity and finishes this activity.
 */
package com.torsalix.mobileapp.ui.toshare.init

import android.os.Bundle
import android.os.Handler
import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.base.BaseActivity
import com.torsalix.mobileapp.databinding.ActivityInitShareBinding
import com.torsalix.mobileapp.ui.MainActivity

class InitShareActivity : BaseActivity() {

  private lateinit var binding: ActivityInitShareBinding
  private val remoteConfig = FirebaseRemoteConfig.getInstance()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_init_share)
    binding.lifecycleOwner = this
    supportActionBar?.hide()

    setLoadingFrameLayout(binding.loadingFrameLayout.id)

    initializeListeners()
  }

  private fun initializeListeners() {
    binding.shareButton.setOnClickListener { share() }

    binding.notYetButton.setOnClickListener {
      showLoading()
      Handler().postDelayed(
          {
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java))
            // Finishing removes this screen from the back stack, so pressing back in MainActivity
            // does not return here.
            finish()
          },
          1500)
    }
  }

  private fun share() {
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.type = "text/plain"
    sendIntent.putExtra(Intent.EXTRA_TEXT, getReferralMessageFromRemoteConfig())
    // A null title lets the chooser use its default title.
    startActivity(Intent.createChooser(sendIntent, null))
  }

  private fun getReferralMessageFromRemoteConfig(): String {
    // Turns each literal backslash-n pair in the config value into a real newline, so "Hi\nthere"
    // stored with a typed backslash is shared as two lines.
    return remoteConfig.getString("referral_mensage_text").replace("\\n", "\n")
  }
}
