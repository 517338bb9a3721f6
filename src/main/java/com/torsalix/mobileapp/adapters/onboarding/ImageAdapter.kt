/*
 * Shows four fixed onboarding slides in a ViewPager, building one AppCompatImageView per page from
 * mImageIds and removing it when the pager drops that page.
 */
package com.torsalix.mobileapp.adapters.onboarding

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter

import com.torsalix.mobileapp.R

class ImageAdapter(private val mContext: Context) : PagerAdapter() {

    private var slide1 = R.drawable.slide1
    private var slide2: Int = R.drawable.slide2
    private var slide3: Int = R.drawable.slide3
    private var slide4: Int = R.drawable.slide4

    /**
     * Holds copies of the four ids, so reassigning slide1 to slide4 later changes nothing; its
     * size is the page count.
     */
    private val mImageIds = intArrayOf(slide1, slide2, slide3, slide4)

    override fun getCount(): Int {
        return mImageIds.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by the view itself, as instantiateItem returns it.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView: AppCompatImageView = AppCompatImageView(mContext)
        imageView.setImageResource(mImageIds[position])
        container.addView(imageView, 0)

        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds since each page is an AppCompatImageView.
        container.removeView(`object` as ImageView)
    }

    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }
}
