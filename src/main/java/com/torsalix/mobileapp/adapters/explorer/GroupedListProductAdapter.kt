/*
 * Renders one section per entry of the grouped product map. Each section carries a localized
 * plural title for its format key and a nested vertical VerticalCarouselAdapter holding that
 * group's products. A position is matched to a key and to a product list by walking the HashMap's
 * keys and values. Both follow the same order for an unchanged map, so each title lines up with
 * its products. An empty map produces no sections.
 */
package com.torsalix.mobileapp.adapters.explorer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.VerticalCarouselAdapter
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.ui.MainActivity

import io.realm.RealmList

class GroupedListProductAdapter(
    private val origin: String,
    private val parentActivity: MainActivity,
    private val productsGrouped: HashMap<String, List<SimpleProductFormat>>
) : RecyclerView.Adapter<GroupedListProductAdapter.GroupedItemViewHolder>() {

    inner class GroupedItemViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        internal val title: TextView = view.findViewById(R.id.itemGroupedItemTitle)
        internal val list: RecyclerView = view.findViewById(R.id.itemGroupedRecyclerView)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupedItemViewHolder {
        return GroupedItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_grouped_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: GroupedItemViewHolder, position: Int) {
        if (productsGrouped.isNotEmpty()) {
            // The keys are copied into an array on every bind and indexed by position, so the map
            // must not change between getItemCount and binding.
            val key = productsGrouped.keys.toTypedArray()[position]

            // Keys outside these five get an empty title, but their products are still listed.
            holder.title.text = when (key) {
                "Ebook" -> parentActivity.getString(R.string.text_ebooks)
                "Summary" -> parentActivity.getString(R.string.text_summaries)
                "Article" -> parentActivity.getString(R.string.text_articles)
                "Course" -> parentActivity.getString(R.string.text_courses)
                "Audiobook" -> parentActivity.getString(R.string.text_audiobooks)
                else -> ""
            }

            // The group is copied into a fresh RealmList because VerticalCarouselAdapter takes
            // one; the list is filled from the value whose iteration index equals position, so an
            // empty group gives that carousel four shimmer placeholders.
            val productList = RealmList<SimpleProductFormat>()
            productsGrouped.values.forEachIndexed{ index, element ->
                if(position == index) productList.addAll(element)
            }

            // A new child adapter and layout manager are set on every bind; isRecent is false, so
            // the child rows show no progress views.
            holder.list.adapter =
                VerticalCarouselAdapter(origin, parentActivity, productList, false)
            holder.list.layoutManager =
                LinearLayoutManager(holder.list.context, RecyclerView.VERTICAL, false)
        }

    }

    /**
     * One section per map key.
     */
    override fun getItemCount(): Int {
        return productsGrouped.size
    }
}
