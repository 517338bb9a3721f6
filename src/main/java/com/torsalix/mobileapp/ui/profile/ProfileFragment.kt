/*
 * Drives the profile screen, linking its buttons to navigation, sharing and logout. Once the host
 * activity exists, onActivityCreated creates and binds the view model and casts the host to
 * MainActivity. It then attaches listeners, because every handler goes through that activity.
 * Sharing logs an analytics event and sends referral text from remote config through a chooser.
 * Logout asks for confirmation in a custom dialog, then removes tracked fragments, calls
 * deleteAllFiles, signs out of Firebase and restarts at onboarding.
 */
package com.torsalix.mobileapp.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.amplitude.api.Amplitude
import com.google.android.material.button.MaterialButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.base.BaseFragment
import com.torsalix.mobileapp.databinding.FragmentProfileBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.onboarding.OnBoardingActivity
import com.torsalix.mobileapp.ui.profile.faq.FaqFragment
import com.torsalix.mobileapp.ui.profile.settings.SettingsFragment
import com.torsalix.mobileapp.util.deleteAllFiles
import com.torsalix.mobileapp.util.MainActivityFragmentManager
import org.json.JSONObject

class ProfileFragment : BaseFragment() {

    /**
     * Lazy, so the remote config singleton is first fetched only when the referral banner is
     * tapped.
     */
    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }

    private lateinit var binding: FragmentProfileBinding
    private lateinit var viewModel: ProfileViewModel
    private lateinit var parentActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        binding.viewModel = viewModel
        // Making the fragment the lifecycle owner lets data-binding expressions observe LiveData
        // on the bound view model.
        binding.lifecycleOwner = this
        // The cast throws ClassCastException if this fragment is ever hosted by an activity other
        // than MainActivity.
        parentActivity = requireActivity() as MainActivity

        // Listeners are attached only after parentActivity is assigned, since every handler reads
        // that lateinit property.
        initializeListeners()
    }

    private fun initializeListeners() {
        binding.logoutButton.setOnClickListener{ logout() }
        binding.useTermsButton.setOnClickListener{ parentActivity.redirectToTermsAndService() }
        binding.faqButton.setOnClickListener {
            parentActivity.loadFragment(FaqFragment.newInstance(), true)
        }

        binding.profileSettingsButton.setOnClickListener {
            parentActivity.loadFragment(SettingsFragment.newInstance(), true)
        }
        binding.referralBoardImage.setOnClickListener {
            share()
        }
        binding.privacyButton.setOnClickListener {
            parentActivity.redirectToPrivacy()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back from the FAQ or settings screens counts as
        // another open.
        Amplitude.getInstance().logEvent("Open Profile Page")
    }

    private fun share() {
        // A failure while building or logging the event is only printed, so the share sheet still
        // opens.
        try{
            val properties = JSONObject()
            properties.put("Origin", "Profile Banner")
            Amplitude.getInstance().logEvent("Open Referral Activity", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            var referralMessage = remoteConfig.getString("referral_mensage_text")
            // Remote config delivers line breaks as the literal sequence "\n"
            referralMessage = referralMessage.replace("\\n", "\n", false)
            putExtra(Intent.EXTRA_TEXT, referralMessage)
        }

        // A null title leaves the chooser with the system's default heading.
        startActivity(Intent.createChooser(sendIntent, null))
    }
    private fun logout() {
        val inflater = LayoutInflater.from(parentActivity)
        // Inflated without a parent because the dialog supplies the container through setView.
        val view = inflater.inflate(R.layout.custom_dialog, null)
        view.findViewById<TextView>(R.id.dialogTitle).text =
            parentActivity.getText(R.string.account_logout_title)
        view.findViewById<TextView>(R.id.dialogDescription).text =
            parentActivity.getString(R.string.account_logout_description)

        // show() comes before the button lookups because the dialog's content view is installed
        // when it is shown.
        val alertDialog = AlertDialog.Builder(parentActivity)
            .setView(view)
            .show()

        // The !! throws if custom_dialog has no view with this id.
        alertDialog.findViewById<MaterialButton>(R.id.cancelDialogButton)!!.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.findViewById<MaterialButton>(R.id.confirmDialogButton)!!.setOnClickListener {
            alertDialog.dismiss()
            Amplitude.getInstance().logEvent("Logout Confirmed")

            val fragmentManager = parentActivity.supportFragmentManager

            val transaction = fragmentManager.beginTransaction()

            // A copy of the tracked fragments is taken; the !! in the loop throws on any null
            // entry.
            val fragments = MainActivityFragmentManager.getInstance()
                .fragments.toMutableList()
            deleteAllFiles(parentActivity)
            for (fragment in fragments) {
                transaction.remove(fragment!!)
            }
            // commit() is asynchronous, so the removals run later on the main thread, after the
            // files are already deleted.
            transaction.commit()

            parentActivity.getFireBaseAuth().signOut()
            parentActivity.preference.saveMasterKey("")
            val intent = Intent(parentActivity, OnBoardingActivity::class.java).apply {
                // Onboarding starts as a new task, and finish() closes this activity so Back
                // cannot return to the profile.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            parentActivity.finish()
        }
    }

    private fun goToPrivacy() {

    }

    companion object {
        fun newInstance() = ProfileFragment()
    }
}
