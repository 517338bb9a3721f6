/*
 * Shows a bottom sheet holding a horizontal list of product-type toggles, backed by one map kept
 * in the companion object so that its state outlives any single sheet. On confirm, the current
 * flags are read from that map and passed to the parent fragment, then the sheet closes. Close and
 * cancel only dismiss the sheet.
 */
package com.torsalix.mobileapp.ui.product.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.explorer.ProductTypeFilterAdapter
import com.torsalix.mobileapp.databinding.BottomSheetModalBinding

/**
 * The host (the fragment that shows this sheet in its own fragment manager) receives the chosen
 * types through setFilter when the confirm button is pressed.
 */
class FilterBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetModalBinding
    /**
     * This is resolved on each access and used only by confirm. The sheet must be a child of a
     * fragment that implements FilterData, or requireParentFragment or the cast throws.
     */
    private val filterHost get() = requireParentFragment() as FilterData

    companion object {
        /**
         * Keys are string resource ids. The linked map keeps this insertion order. At start, only
         * the all entry is true.
         */
        val productTypes: MutableLiveData<LinkedHashMap<Int, Boolean>> =
            MutableLiveData(
                linkedMapOf(
                    R.string.all to true,
                    R.string.text_audiobooks to false,
                    R.string.text_ebooks to false,
                    R.string.text_summaries to false,
                    R.string.text_articles to false,
                    R.string.text_course to false
                )
            )
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetModalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.filterProductsType.run {
            adapter =
                ProductTypeFilterAdapter(context, productTypes)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Close and cancel never call setFilter, so the host's filter is left as it was.
        binding.closeFilter.setOnClickListener {
            dismiss()
        }

        binding.cancelButton.setOnClickListener {
            dismiss()
        }

        binding.confirmButton.setOnClickListener {
            // Flags are read in the parameter order of setFilter. A key missing from the map gives
            // null, and query keeps its default.
            filterHost.setFilter(
                productTypes.value!![R.string.all],
                productTypes.value!![R.string.text_audiobooks],
                productTypes.value!![R.string.text_ebooks],
                productTypes.value!![R.string.text_summaries],
                productTypes.value!![R.string.text_articles],
                productTypes.value!![R.string.text_course]
            )
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Any new value set on the shared LiveData redraws the whole list, and so does the current
        // value when the observer becomes active. The observer is tied to this fragment's
        // lifecycle.
        productTypes.observe(this) {
            binding.filterProductsType.adapter?.notifyDataSetChanged()
        }
    }
}
