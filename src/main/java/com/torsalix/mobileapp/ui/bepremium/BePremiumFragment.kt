/*
 * Shows a premium button labelled from Firebase Remote Config; tapping it asks the hosting
 * MainActivity to open ChoosePlanFragment. onCreateView sets the binding and the activity, and
 * onActivityCreated reads both, so it relies on onCreateView having run first.
 */
package com.torsalix.mobileapp.ui.bepremium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.torsalix.mobileapp.base.BaseFragment
import com.torsalix.mobileapp.databinding.FragmentBePremiumBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.chooseplan.ChoosePlanFragment

class BePremiumFragment : BaseFragment() {
    private lateinit var binding: FragmentBePremiumBinding
    private lateinit var parentActivity: MainActivity
    /**
     * Obtained on first use, inside onActivityCreated, not when the fragment is constructed.
     */
    private val remoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBePremiumBinding.inflate(inflater, container, false)
        // The cast throws ClassCastException if any other activity hosts this fragment.
        parentActivity = requireActivity() as MainActivity
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This reads the currently active value; nothing here fetches or activates newer values.
        binding.bePremiumButton.text = remoteConfig.getString("promotion_banner_message")
        binding.bePremiumButton.setOnClickListener {
            // On the back stack, so closing the plan chooser returns to the screen that showed the banner.
            parentActivity.loadFragment(ChoosePlanFragment.newInstance(), true)
        }
    }

    companion object {
        fun newInstance(): BePremiumFragment {
            return BePremiumFragment()
        }
    }
}
