/*
 * Runs the home screen: a highlighted product, the recent, purchased and my-list carousels, and a
 * vertical list of other carousels that grows page by page as the user scrolls. All data comes
 * from HomeViewModel LiveData. onCreateView binds the view model and starts the highlight shimmer.
 * onViewCreated registers observers that rebuild each RecyclerView adapter whenever its LiveData
 * changes, then wires the click, swipe-refresh and scroll listeners. onResume and swipe-refresh
 * start fetches and rebuild adapters from the current values, while the observers rebuild them
 * again as new values arrive.
 */
package com.torsalix.mobileapp.ui.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.adapters.CarouselsContainerAdapter
import com.torsalix.mobileapp.adapters.HorizontalCarouselAdapter
import com.torsalix.mobileapp.adapters.HorizontalRecentCarouselAdapter
import com.torsalix.mobileapp.data.local.models.Carousel
import com.torsalix.mobileapp.data.local.models.SimpleProductFormat
import com.torsalix.mobileapp.databinding.FragmentHomeBinding
import com.torsalix.mobileapp.ui.IMainActivity
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.util.ConstantsKotlin
import com.torsalix.mobileapp.util.getAssetByFromUrl
import com.torsalix.mobileapp.util.hasInternetConnection

import io.realm.Realm
import io.realm.RealmList

import org.json.JSONObject

import java.util.ArrayList

class HomeFragment : Fragment() {

    companion object {

        /**
         * Type codes for showOrHideCarousel, which uses them to pick the title and list whose
         * visibility it changes.
         */
        const val RECENT = 0
        const val PURCHASED = 1
        const val MY_LIST = 2
        private const val TAG = "CategoryFragment"

        @JvmStatic
        fun newInstance() = HomeFragment()

    }

    /**
     * Set in onAttach from the host activity.
     */
    private var mIMainActivity: IMainActivity? = null
    private lateinit var binding: FragmentHomeBinding
    /**
     * Assigned in onCreateView by casting the host, so the fragment can only be hosted by a
     * MainActivity; any other host makes the cast throw.
     */
    private lateinit var parentActivity: MainActivity
    private lateinit var viewModel: HomeViewModel
    /**
     * Opened when the fragment object is constructed and closed in onDestroy, so it lives as long
     * as the fragment instance, not its view.
     */
    private val realm = Realm.getDefaultInstance()
    /**
     * Gates the bottom-of-scroll loader. createCarousels and the refresh's delayed block set it to
     * true; an IndexOutOfBoundsException while fetching the next page sets it to false.
     */
    var hasProductsToRender = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment object survives configuration changes, so onCreate and onDestroy run once
        // per instance while onCreateView runs again for each new view.
        retainInstance = true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Order matters: the view model must exist before the binding receives it, and
        // initializeHighlight needs the inflated binding.
        parentActivity = this.requireActivity() as MainActivity
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Lets data-binding expressions in the layout observe the view model's LiveData.
        binding.lifecycleOwner = this
        initializeHighlight()
        parentActivity.reConfigureBottomNavigation()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Once per view: the observers end with it, and the listeners belong to its views.
        initializeObservables()
        initializeListeners()
    }

    /**
     * Guarded because update() can be called before onCreateView has created the view model.
     */
    private fun updateRecents() {
        if (::viewModel.isInitialized) {
            viewModel.resetRecentList()
            viewModel.fetchHomeRecent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    /**
     * The create calls use whatever the LiveData holds at this moment; when the fetches change it,
     * the observers rebuild the adapters. Purchased is rebuilt only through its observer.
     */
    override fun onResume() {
        super.onResume()
        Amplitude.getInstance().logEvent("Open Home Page")
        viewModel.fetchHomeRecent()
        viewModel.fetchCarousels()
        viewModel.fetchPurchased()
        viewModel.fetchMyList()
        createCarousels()
        createHomeRecent()
        createMyList()
    }

    private fun initializeListeners() {
        createSlideDownLoader()
        createLoadMoreProductsLoading()

        // The product is the first format of the current highlight. If it is null, the event is
        // still logged, and the NullPointerException from product!! is caught, so no redirect
        // happens.
        binding.highlightOperationButton.setOnClickListener {
            try {
                // Nullable product
                val product: SimpleProductFormat? = viewModel.highlight.value?.products_format?.firstOrNull()

                /* Amplitude tracking */
                // Create the event properties
                val eventProperties = JSONObject()
                // With a null product each put receives null, which removes that key from the
                // JSONObject, so the event carries no product properties.
                eventProperties.put("Product ID", product?.id)
                eventProperties.put("Product Format Type", product?.formatType)
                eventProperties.put("Product Name", product?.title)
                eventProperties.put("Product Publisher", product?.publisher)
                eventProperties.put("Product Author", product?.author)
                // Log event
                Amplitude.getInstance().logEvent("Open Highlight Product", eventProperties)

                // Use Highlight product ID
                parentActivity.redirectToProductPage(
                    product!!.id.toString(), ConstantsKotlin.HOME_PAGE_ORIGIN
                )
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        binding.blogLink.setOnClickListener { onBlogLabelClicked() }
    }

    /**
     * Three outcomes: a network-error toast when offline, a generic error toast when no activity
     * handles the URL or starting it fails, and otherwise the event is logged and the browser
     * opens.
     */
    private fun onBlogLabelClicked() {
        if (hasInternetConnection(parentActivity)) {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.blog_url)))
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (browserIntent.resolveActivity(parentActivity.packageManager) != null) {
                try {
                    Amplitude.getInstance().logEvent("Open Blog")
                    startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    parentActivity.showNormalToast(
                        parentActivity,
                        R.string.an_error_has_occurred_try_again
                    )
                }
            } else {
                parentActivity.showNormalToast(
                    parentActivity,
                    R.string.an_error_has_occurred_try_again
                )
            }
        } else {
            parentActivity.showNormalToast(parentActivity, R.string.error_no_network_connection)
        }
    }

    private fun createLoadMoreProductsLoading() {
        // On the scroll view itself: a listener on its tree observer stays with the window after the view is gone.
        binding.nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            val bottom: Int = binding.nestedScrollView.getChildAt(0).bottom

            // Fires when the content's bottom edge is within the viewport. For example, child
            // bottom 2400, view height 1800 and scrollY 600 give 2400 <= 2400. Every scroll event
            // that meets this posts its own delayed load while the flag is true.
            if (bottom <= binding.nestedScrollView.height + binding.nestedScrollView.scrollY) {
                // Stays true until a lookup past the last page throws IndexOutOfBoundsException,
                // after which further bottom-of-scroll events show no loader; rebuilding the
                // carousels from page 0 sets it back to true.
                if (hasProductsToRender) {
                    binding.moreProductsLoading.apply {
                        visibility = View.VISIBLE
                        spin()
                    }

                    // show the 'more products' loading for a moment before adding the next carousels
                    Handler().postDelayed({
                        // Relies on createCarousels having installed a CarouselsContainerAdapter.
                        val adapter = binding.othersCarouselRecyclerView.adapter
                                as CarouselsContainerAdapter
                        try {
                            // Looks up the page after the current index. A null map yields null,
                            // so nothing is added, but the index still advances below.
                            val nextCarousels =
                                    viewModel.carouselsMap.value?.get(viewModel.currentCarouselsMapIndex.value!! + 1)

                            if (nextCarousels != null) {
                                adapter.addItem(nextCarousels)
                                // The start is computed after addItem. For example, 5 existing
                                // rows plus 3 new ones give itemCount 8, so the inserted range
                                // starts at 5 with length 3.
                                adapter.notifyItemRangeInserted(
                                    adapter.itemCount - nextCarousels.size, nextCarousels.size
                                )
                            }

                            // Runs even when nextCarousels was null, so the next load asks for the
                            // page after that.
                            viewModel.addOneMoreIndexOnCarouselIndex()
                            binding.moreProductsLoading.visibility = View.INVISIBLE
                        } catch (e: IndexOutOfBoundsException) {
                            e.printStackTrace()
                            hasProductsToRender = false
                            // GONE removes the loader's space once pages run out; after a
                            // successful page it is only INVISIBLE.
                            binding.moreProductsLoading.visibility = View.GONE
                        }
                    }, 1000)
                }
            }
        })
    }

    private fun createSlideDownLoader() {
        // The lists are reset and the adapters are rebuilt from the reset values immediately. One
        // second later the spinner stops, the data is refetched and paging is re-enabled; the
        // observers then rebuild from the fetched data.
        binding.swipeContainer.setOnRefreshListener {
            Handler().postDelayed({
                binding.swipeContainer.isRefreshing = false
                viewModel.fetchHomeRecent()
                viewModel.fetchCarousels()
                viewModel.fetchPurchased()
                viewModel.fetchMyList()
                hasProductsToRender = true
            }, 1000)

            viewModel.resetLists()

            resetHighlight()
            createCarousels()
            createHomeRecent()
            createMyList()
        }
    }

    /**
     * Replaces the adapter and layout manager on every call, using an empty RealmList when myList
     * or its formats are null.
     */
    internal fun createMyList() {
        binding.myListRecyclerView.apply {
            adapter =
                    HorizontalCarouselAdapter(
                        parentActivity, viewModel.myList.value?.products_format ?: RealmList()
                    )
            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        }
    }

    /**
     * Starts again from page 0, on a copy: the adapter appends the later pages to its own list.
     */
    internal fun createCarousels() {
        hasProductsToRender = true
        binding.othersCarouselRecyclerView.apply {
            adapter =
                    CarouselsContainerAdapter(
                        ConstantsKotlin.HOME_PAGE_ORIGIN,
                        parentActivity,
                        if (viewModel.carouselsMap.value != null) ArrayList(viewModel.carouselsMap.value!!.get(0))
                        else ArrayList()
                    )
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        }
    }

    internal fun resetHighlight() {
        initializeHighlight()
    }

    private fun initializeObservables() {
        viewModel.recentList.observe(viewLifecycleOwner, Observer {
            createHomeRecent()
        })

        viewModel.recentEmptyState.observe(viewLifecycleOwner, Observer {
            showOrHideCarousel(it, RECENT)
        })

        viewModel.carouselsMap.observe(viewLifecycleOwner, Observer {
            createCarousels()
        })

        viewModel.purchasedList.observe(viewLifecycleOwner, Observer {
            createPurchased()
        })

        viewModel.purchasedEmptyState.observe(viewLifecycleOwner, Observer {
            showOrHideCarousel(it, PURCHASED)
        })

        viewModel.myList.observe(viewLifecycleOwner, Observer {
            createMyList()
        })

        viewModel.myListEmptyState.observe(viewLifecycleOwner, Observer {
            showOrHideCarousel(it, MY_LIST)
        })

        // A null highlight shows placeholders and leaves the shimmer running; a non-null one loads
        // the cover and background, falling back to an empty path when either is missing.
        viewModel.highlight.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                Glide
                    .with(this.requireActivity())
                    .load(getAssetByFromUrl(it.products_format.firstOrNull()?.coverPath ?: ""))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.highlightProductCoverImage)
                binding.highlightProductTitle.text =
                        it.products_format.firstOrNull()?.title
                binding.highlightProductAuthor.text =
                        it.products_format.firstOrNull()?.author
                Glide
                    .with(this.requireActivity())
                    .load(getAssetByFromUrl(it.background_image ?: ""))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.highlightBackgroundImage)

                // Stops the shimmer that initializeHighlight started; this is the only place it is
                // stopped.
                binding.highlightLoading.stopShimmerAnimation()
            } else {
                // Load empty product cover
                binding.highlightProductCoverImage.setImageDrawable(
                    parentActivity.getDrawable(
                        R.drawable.cover_placeholder
                    )
                )

                // Load empty background image
                binding.highlightBackgroundImage.setImageDrawable(
                    parentActivity.getDrawable(
                        R.color.colorLoading
                    )
                )

                // Load empty title
                binding.highlightProductTitle.text = parentActivity.getString(R.string.loading)

                // Load empty author
                binding.highlightProductAuthor.text = parentActivity.getString(R.string.loading)
            }
        })
    }

    private fun createPurchased() {
        binding.purchasedRecyclerView.apply {
            adapter =
                    HorizontalCarouselAdapter(
                        parentActivity, viewModel.purchasedList.value?.products_format
                        ?: RealmList()
                    )
            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        }
    }

    /**
     * A type other than the three codes changes nothing.
     */
    private fun showOrHideCarousel(isListEmpty: Boolean, type: Int) {
        when (type) {
            RECENT -> {
                if (isListEmpty) {
                    binding.recentCarouselTitle.visibility = View.GONE
                    binding.recentRecyclerView.visibility = View.GONE
                } else {
                    binding.recentCarouselTitle.visibility = View.VISIBLE
                    binding.recentRecyclerView.visibility = View.VISIBLE
                }
            }
            PURCHASED -> {
                if (isListEmpty) {
                    binding.purchasedCarouselTitle.visibility = View.GONE
                    binding.purchasedRecyclerView.visibility = View.GONE
                } else {
                    binding.purchasedCarouselTitle.visibility = View.VISIBLE
                    binding.purchasedRecyclerView.visibility = View.VISIBLE
                }
            }
            MY_LIST -> {
                if (isListEmpty) {
                    binding.myListCarouselTitle.visibility = View.GONE
                    binding.myListRecyclerView.visibility = View.GONE
                } else {
                    binding.myListCarouselTitle.visibility = View.VISIBLE
                    binding.myListRecyclerView.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun initializeHighlight() {
        // start loading animations
        binding.highlightLoading.startShimmerAnimation()
    }

    /**
     * Hands the current recentList, or an empty RealmList, to a new adapter; called from onResume,
     * refresh and the recentList observer.
     */
    internal fun createHomeRecent() {
        binding.recentRecyclerView.apply {
            adapter =
                    HorizontalRecentCarouselAdapter(
                        parentActivity,
                        viewModel.recentList.value ?: RealmList(),
                        true
                    )
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cast with as, not as?, so a host that is not an IMainActivity throws here, while a null
        // activity yields null.
        mIMainActivity = activity as IMainActivity?
    }

    /**
     * Entry point for callers outside the fragment to reset and refetch the recent list.
     */
    fun update() {
        updateRecents()
    }
}
