/*
 * Lists recently searched terms from the given list, one text row each. Tapping a row passes its
 * term to the search callback. The row's remove button passes the row's position to the removal
 * callback. The adapter never changes the list itself, so removing the term and refreshing the
 * view are left to the callback owner.
 */
package com.torsalix.mobileapp.adapters.explorer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ui.explorer.recentsearchedterms.IRemoveRecentSearchedTerm
import com.torsalix.mobileapp.ui.explorer.recentsearchedterms.ISearchForRecentTerm

class RecentSearchedTermAdapter(
    private val explorerFragment: ISearchForRecentTerm,
    private val removeRecentSearchedTerm: IRemoveRecentSearchedTerm,
    private val list: ArrayList<String>
) :
    RecyclerView.Adapter<RecentSearchedTermAdapter.RecentSearchedTermViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchedTermViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_recent_searched_term, parent, false)
        return RecentSearchedTermViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecentSearchedTermViewHolder, position: Int) {
        holder.recentSearchedTermName.text = list[position]

        holder.itemView.setOnClickListener {
            // Reads the term again at click time using the position captured when the row was
            // bound.
            explorerFragment.search(list[position])
        }

        holder.removeItemButton.setOnClickListener {
            // Passes only the bound index, so the receiver must treat it as an index into this
            // same list.
            removeRecentSearchedTerm.removeItem(position)
        }
    }

    inner class RecentSearchedTermViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var removeItemButton: MaterialButton = view.findViewById(R.id.removeItemButton)
        internal var recentSearchedTermName: TextView = view.findViewById(R.id.recentSearchedTermName)
    }
}
