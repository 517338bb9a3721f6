/*
 * Confirms a finished subscription by greeting the user by profile name and offering one button
 * that sends the hosting MainActivity back to home. The activity is cached in onCreateView and
 * used in onViewCreated, so the host must be a MainActivity.
 */
package com.torsalix.mobileapp.ui.bepremium.congrats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.ui.MainActivity

class SubscriptionCongratsFragment : Fragment() {
    private lateinit var parentActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentActivity = requireActivity() as MainActivity

        return inflater.inflate(R.layout.fragment_subscription_congrats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val operationButton = requireView().findViewById<Button>(R.id.congratsOperationButton)
        operationButton.setOnClickListener {
            parentActivity.redirectToHome(parentActivity)
        }

        val personName = requireView().findViewById<TextView>(R.id.personName)
        // If the application instance, its profile or the name is null, the chain yields null and
        // the fallback string is used; otherwise the name fills congrats_user_name.
        personName.text = ThePilgrimApplication.getInstance()?.profile?.name?.let {
            parentActivity.getString(
                R.string.congrats_user_name, it
            )
        } ?: parentActivity.getString(R.string.congrats_user_name_null)
    }
}
