/*
 * Shows a static FAQ screen inside MainActivity, logs an analytics event each time it resumes, and
 * sends its back button to the activity's back handling. The host activity is captured in
 * onCreateView, so the click listener set later in onActivityCreated relies on that order.
 */
package com.torsalix.mobileapp.ui.profile.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amplitude.api.Amplitude
import com.google.android.material.button.MaterialButton
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ui.MainActivity

class FaqFragment : Fragment() {

  private lateinit var parentActivity: MainActivity

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    // The cast throws ClassCastException if this fragment is hosted by any other activity.
    parentActivity = requireActivity() as MainActivity
    return inflater.inflate(R.layout.fragment_faq, container, false)
  }

  companion object {
    @JvmStatic fun newInstance() = FaqFragment()
  }

  override fun onResume() {
    super.onResume()
    Amplitude.getInstance().logEvent("Open FAQ Page")
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The view is non-null here because onCreateView has already returned it.
    view!!.findViewById<MaterialButton>(R.id.faqBackButton).setOnClickListener { parentActivity.onBackPressed() }
  }
}
