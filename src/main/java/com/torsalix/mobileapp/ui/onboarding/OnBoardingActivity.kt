/*
 * Shows a full-screen onboarding slider of image pages with four indicator circles, plus a button
 * that opens the auth screen. onCreate sets the layout, hides the status and action bars and
 * attaches the adapter. It then builds the position-to-circle map before registering the page
 * listener, so scroll callbacks find the map ready. Scroll callbacks swap circle drawables through
 * lastActivePosition, and back presses are counted to warn first, then go to the home screen.
 */
package com.torsalix.mobileapp.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.onboarding.ImageAdapter
import com.torsalix.mobileapp.base.BaseActivity
import com.torsalix.mobileapp.databinding.ActivityOnBoardingBinding
import com.torsalix.mobileapp.ui.auth.AuthActivity

class OnBoardingActivity : BaseActivity() {
    private lateinit var binding: ActivityOnBoardingBinding

    private var timesOfBackButtonPressed = 0

    /**
     * Maps page index 0 to 3 to its indicator view; a position without an entry is skipped by the
     * safe calls in activateCircle.
     */
    private lateinit var circles: HashMap<Int, AppCompatImageView>
    private var lastActivePosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_on_boarding)
        binding.lifecycleOwner = this

        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        decorView.systemUiVisibility = uiOptions
        supportActionBar?.hide()

        setupImagesSlider()

        // Built before initializeListeners so this lateinit map exists when the first scroll
        // callback runs.
        circles = hashMapOf(
            0 to binding.slide1,
            1 to binding.slide2,
            2 to binding.slide3,
            3 to binding.slide4
        )
        initializeListeners()
    }

    private fun initializeListeners() {
        binding.logginButtonOnSlider.setOnClickListener { redirectToLogin() }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {
                activateCircle(position)
            }

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setupImagesSlider() {
        with(binding.viewPager) {
            adapter = ImageAdapter(context)
            // Keeps up to three pages on each side of the current one alive, so with four pages
            // none are recreated while swiping.
            offscreenPageLimit = 3
        }
    }

    private fun redirectToLogin() {
        val intent = Intent(this, AuthActivity::class.java)
        // Together with finish() below, this leaves onboarding off the back stack, so back from
        // the auth screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun activateCircle(position: Int) {
        // Scroll callbacks repeat the same position many times; this check skips them. Example:
        // moving from 0 to 1 turns circle 1 white, circle 0 brown, and stores 1.
        if (lastActivePosition != position) {
            circles[position]?.setImageResource(R.drawable.ic_white_circle)
            circles[lastActivePosition]?.setImageResource(R.drawable.ic_brown_circle)
            lastActivePosition = position
        }
    }

    override fun onBackPressed() {
        // The first press only shows a toast; the second calls minimizeApp, which resets the
        // counter, so the next press warns again.
        if (++timesOfBackButtonPressed == 1) {
            showNormalToast(this, R.string.attempt_to_leave)
        } else if (timesOfBackButtonPressed == 2) {
            minimizeApp()
        }
    }

    private fun minimizeApp() {
        timesOfBackButtonPressed = 0
        // Opens the home screen instead of finishing, so this activity stays in its task.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
