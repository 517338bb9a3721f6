/*
 * Shows a fixed loading layout with no state or logic of its own. The view is inflated with
 * attachToRoot false because the fragment manager adds the returned view to the container itself.
 */
package com.torsalix.mobileapp.ui.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.torsalix.mobileapp.R

class LoadingFragment : Fragment() {

    companion object {
        fun newInstance(): LoadingFragment {
            return LoadingFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_loading, container, false)
    }
}
