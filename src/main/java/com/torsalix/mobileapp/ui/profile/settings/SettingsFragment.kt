/*
 * Fills a profile settings screen from the application-wide profile each time it resumes: name,
 * email and, after a token refresh, the sign-in method. The back listener is bound once in
 * onCreateView, while all field values are read again in every onResume, so profile changes made
 * elsewhere appear when the user returns.
 */
package com.torsalix.mobileapp.ui.profile.settings

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amplitude.api.Amplitude
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.databinding.FragmentSettingsBinding
import com.torsalix.mobileapp.ui.MainActivity

class SettingsFragment : Fragment() {

  private lateinit var parentActivity: MainActivity
  private lateinit var binding: FragmentSettingsBinding
  /**
   * Created on first use, which happens in onResume.
   */
  val fireBaseAuth by lazy { FirebaseAuth.getInstance() }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    parentActivity = requireActivity() as MainActivity
    binding = FragmentSettingsBinding.inflate(inflater, container, false)
    binding.lifecycleOwner = this

    initializeListeners()

    return binding.root
  }

  private fun initializeListeners() {
    binding.backButton.setOnClickListener { parentActivity.onBackPressed() }
  }

  companion object {

    @JvmStatic
    fun newInstance() = SettingsFragment()
  }

  override fun onResume() {
    super.onResume()
    Amplitude.getInstance().logEvent("Open Profile Configuration Page")

    val profile = ThePilgrimApplication.getInstance()?.profile
    // Fields are hidden only when both name and surname are null; with one present, it shows alone.
    if (profile?.name == null && profile?.surname == null) {
      binding.settingsNameLabel.visibility = View.GONE
      binding.inputName.visibility = View.GONE
    } else {
      // listOfNotNull drops a missing part, so name "A" with a null surname gives "A" with no
      // trailing space.
      binding.inputNameText.setText(listOfNotNull(profile?.name, profile?.surname).joinToString(" "))
    }

    // A null profile or email passes null, which a TextView shows as empty text.
    binding.inputEmailText.setText(profile?.email)

    // Passing true forces a token refresh. Only the success path is handled, so on failure the
    // login method field keeps whatever it already showed.
    fireBaseAuth
        .getAccessToken(true)
        .addOnSuccessListener(
            OnSuccessListener<GetTokenResult> { result ->
              val signInProvider = result.signInProvider
              if (signInProvider != null && !signInProvider.isBlank()) {
                // Handler() binds to the current thread's looper, and the text is written 1.5
                // seconds after the token arrives.
                Handler()
                    .postDelayed(
                        {
                          // Only these three providers are mapped; any other non-blank provider
                          // leaves the field unchanged.
                          when (result.signInProvider) {
                            "google.com" -> binding.loginMethodInputText.setText("Google")
                            "facebook.com" -> binding.loginMethodInputText.setText("Facebook")
                            "password" -> binding.loginMethodInputText.setText("Email/Senha")
                          }
                        },
                        1500)
              }
            })
  }
}
