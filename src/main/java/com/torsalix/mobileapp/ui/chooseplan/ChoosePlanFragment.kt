/*
 * Shows three subscription plans (monthly, quarterly and yearly), lets the user select one card,
 * buys it through the Play Billing client and then records the purchase in several places.
 * onActivityCreated fills labels from Remote Config and opens the billing connection. When setup
 * succeeds, product details go into the view model, and the LiveData observers turn them into
 * total and per-month prices. The action button queries the selected product again and launches
 * the billing flow. The result comes back to onPurchasesUpdated, which shows the congrats screen
 * and, for each completed purchase, writes a Firestore status document, posts a backend request
 * and acknowledges the purchase on a coroutine. pendingPurchase and subscriptionApiCreationFailed
 * carry state between these asynchronous callbacks, so the acknowledgement listener can update
 * Firestore and retry the backend request.
 */
package com.torsalix.mobileapp.ui.chooseplan

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.amplitude.api.Amplitude
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.base.BaseFragment
import com.torsalix.mobileapp.data.local.models.Subscription
import com.torsalix.mobileapp.data.local.request.BillingNewSubscriptionRequest
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.databinding.FragmentChoosePlanBinding
import com.torsalix.mobileapp.ui.MainActivity
import com.torsalix.mobileapp.ui.bepremium.congrats.SubscriptionCongratsFragment
import io.realm.Realm
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ChoosePlanFragment : BaseFragment(), PurchasesUpdatedListener, CoroutineScope {

    /**
     * Product ids sent to the billing library both to fetch prices and to start a purchase;
     * getProductList also matches the returned details against them to decide which card each
     * price fills.
     */
    companion object {
        const val SIGNATURE_BY_MONTH = "premium_mensal"
        const val SIGNATURE_BY_THREE_MONTHS = "premium_trimestral"
        const val SIGNATURE_BY_YEAR = "premium_anual"

        fun newInstance() = ChoosePlanFragment()
    }

    private lateinit var binding: FragmentChoosePlanBinding
    private lateinit var viewModel: ChoosePlanViewModel
    /**
     * Index of the selected card: 0 is left/monthly, 1 is middle/quarterly and 2 is right/yearly.
     * The initial -1 means none, in which case doSignature does nothing and changeStateLastChosen
     * has nothing to reset. onActivityCreated selects 0 right away.
     */
    private var buttonClicked = -1
    private lateinit var parentActivity: MainActivity
    /**
     * Built in makeBillingConnection with this fragment as the purchases listener; every billing
     * call assumes it has been assigned, so none may run before onActivityCreated.
     */
    internal lateinit var billingClient: BillingClient
    /**
     * Created in onStart and read by coroutineContext, so the launch in registerANewSubscription
     * needs onStart to have run; each start replaces the previous Job with a new one.
     */
    private lateinit var job: Job
    private val fireStore = FirebaseFirestore.getInstance()
    private val remoteConfig by lazy { FirebaseRemoteConfig.getInstance() }
    /**
     * Kept as the raw Remote Config string and passed to the view model for the yearly plan; the
     * "false" default applies only until onActivityCreated reads the config.
     */
    private var isTherePromotionWithInitialPrice: String = "false"
    /**
     * Purchase waiting for acknowledgement; the acknowledgement listener reads it to rewrite
     * Firestore and clears it on success. Only one is held, so when several purchases arrive
     * together the last one registered replaces the others.
     */
    private var pendingPurchase: Purchase? = null
    /**
     * Set by the API callbacks when creating the backend subscription fails (error response or
     * network failure) and cleared on success; the acknowledgement listener reads it to decide
     * whether to send the request again.
     */
    private var subscriptionApiCreationFailed = false

    /**
     * Computed on every access, so coroutines launched after a restart attach to the current job;
     * they run on the main thread unless they switch context.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // View model scoped to this fragment; the binding receives it and this fragment as
        // lifecycle owner so layout expressions follow its LiveData.
        viewModel = ViewModelProvider(this).get(ChoosePlanViewModel::class.java)
        binding = FragmentChoosePlanBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        // The host must be MainActivity, otherwise the cast throws ClassCastException. The
        // activity is then used for colors, observers, the billing flow and navigation.
        parentActivity = requireActivity() as MainActivity

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        job = Job()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including the return from the billing screen, not only on the
        // first open.
        Amplitude.getInstance().logEvent("Open Subscribe Page")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.operationButton.text = remoteConfig.getString("do_signature_button_android")
        binding.textBelowOperationButton.text = remoteConfig.getString("free_trial_renew_information")
        binding.textAboveMiddleButton.text = remoteConfig.getString("quaterly_promotional_label")
        binding.textAboveRightButton.text = remoteConfig.getString("annually_promotional_label")
        binding.savePercentBelowMiddleButton.text = getString(
            R.string.save_percent,
            remoteConfig.getString("quarterly_save_percent")
        )
        binding.savePercentBelowRightButton.text = getString(
            R.string.save_percent,
            remoteConfig.getString("anual_save_percent")
        )
        // Read before makeBillingConnection, so the value is in place when getProductList's
        // callback passes it to the view model.
        isTherePromotionWithInitialPrice = remoteConfig.getString("is_there_promotion_with_initial_price")

        binding.closeChoosePlanButton.setOnClickListener {
            parentActivity.onBackPressed()
        }
        binding.leftCard.setOnClickListener {
            enableLeftButton()
        }
        binding.middleCard.setOnClickListener {
            enableMiddleButton()
        }
        binding.rightCard.setOnClickListener {
            enableRightButton()
        }
        binding.operationButton.setOnClickListener {
            doSignature()
        }

        // The billing connection starts loading products asynchronously, the observers then wait
        // for prices, and enableLeftButton makes the monthly card the default selection.
        makeBillingConnection()
        setLiveDataListeners()
        enableLeftButton()
    }

    private fun setLiveDataListeners() {
        // Observers are tied to the activity's lifecycle rather than the fragment's. The monthly
        // price is shown both as the total and as the per-month figure.
        viewModel.firstPlanPrice.observe(parentActivity, Observer {
            binding.leftButtomPrice.text = it
            binding.leftButtomPricePerMonth.text = "$it / mês"
        })

        // The first three characters are the currency prefix ("R$ ")
        viewModel.secondPlanPrice.observe(parentActivity, Observer {
            binding.middleButtomPrice.text = it
            val priceNumber = it.removeRange(0..2).toString().replace(",",".").toDouble() / 3
            // Scale 2 with HALF_EVEN turns the example into 9.97; the dot is swapped back to a
            // comma for display, giving "R$ 9,97 / mês".
            val dividePriceRounded = BigDecimal(priceNumber).setScale(2, RoundingMode.HALF_EVEN)
            binding.middleButtomPricePerMonth.text = "R$ ${dividePriceRounded.toString().replace(".",",")} / mês"
        })

        viewModel.thirdPlanPrice.observe(parentActivity, Observer {
            binding.rightButtomPrice.text = it
            // Same parsing spread over twelve months: "R$ 119,90" gives 119.90 / 12 = 9.9916…,
            // which rounds to 9.99 and is shown as "R$ 9,99 / mês".
            val priceNumber = it.removeRange(0..2).toString().replace(",",".").toDouble() / 12
            val dividePriceRounded = BigDecimal(priceNumber).setScale(2, RoundingMode.HALF_EVEN)
            binding.rightButtomPricePerMonth.text = "R$ ${dividePriceRounded.toString().replace(".",",")} / mês"
        })
    }

    /**
     * Asks for all three subscription products in one query and routes each returned detail to its
     * plan's setter by product id. The result code isn't checked, a null list changes nothing and
     * any id outside the three constants is skipped. Called from the setup listener once the
     * connection is ready.
     */
    fun getProductList() {
        val skuList = ArrayList<String>()
        skuList.add(SIGNATURE_BY_MONTH)
        skuList.add(SIGNATURE_BY_THREE_MONTHS)
        skuList.add(SIGNATURE_BY_YEAR)
        val params = SkuDetailsParams.newBuilder()

        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            skuDetailsList?.let {
                for (item in it) {
                    when (item.sku) {
                        SIGNATURE_BY_MONTH -> {
                            viewModel.setInformationFirstPlan(item)
                        }
                        SIGNATURE_BY_THREE_MONTHS -> {
                            viewModel.setInformationSecondPlan(item)
                        }
                        SIGNATURE_BY_YEAR -> {
                            viewModel.setInformationThirdPlan(item, isTherePromotionWithInitialPrice)
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes the action button to the purchase for the selected card; any other value, such as -1,
     * does nothing.
     */
    private fun doSignature() {
        when (buttonClicked) {
            0 -> this.doSignatureByMonth()
            1 -> this.doSignatureByThreeMonths()
            2 -> this.doSignatureByYear()
        }
    }

    /**
     * Fetches fresh details for the monthly product and, on an OK result, launches the purchase
     * screen for the matching entry. A non-OK result or a null list ends without any feedback; the
     * outcome of the flow arrives later in onPurchasesUpdated.
     */
    private fun doSignatureByMonth() {
        val skuList = ArrayList<String>()
        skuList.add(SIGNATURE_BY_MONTH)
        val params = SkuDetailsParams.newBuilder()

        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(params.build()) { responseCode, skuDetailsList ->
            if (responseCode.responseCode == BillingResponseCode.OK && skuDetailsList != null) {
                for (skuDetail in skuDetailsList) {
                    val sku = skuDetail.sku
                    if (SIGNATURE_BY_MONTH == sku) {
                        val flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetail)
                            .build()
                        billingClient.launchBillingFlow(parentActivity, flowParams)
                    }
                }
            }
        }
    }

    /**
     * Same steps as the monthly purchase, for the quarterly product.
     */
    private fun doSignatureByThreeMonths() {
        val skuList = ArrayList<String>()
        skuList.add(SIGNATURE_BY_THREE_MONTHS)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(params.build()) { responseCode, skuDetailsList ->
            if (responseCode.responseCode == BillingResponseCode.OK && skuDetailsList != null) {
                for (skuDetail in skuDetailsList) {
                    val sku = skuDetail.sku
                    if (SIGNATURE_BY_THREE_MONTHS == sku) {
                        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()
                        billingClient.launchBillingFlow(parentActivity, flowParams)
                    }
                }
            }
        }
    }

    /**
     * Same steps as the monthly purchase, for the yearly product.
     */
    private fun doSignatureByYear() {
        val skuList = ArrayList<String>()
        skuList.add(SIGNATURE_BY_YEAR)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(params.build()) { responseCode, skuDetailsList ->
            if (responseCode.responseCode == BillingResponseCode.OK && skuDetailsList != null) {
                for (skuDetail in skuDetailsList) {
                    val sku = skuDetail.sku
                    if (SIGNATURE_BY_YEAR == sku) {
                        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()
                        billingClient.launchBillingFlow(parentActivity, flowParams)
                    }
                }
            }
        }
    }

    /**
     * Handles one completed purchase. It keeps the purchase as pendingPurchase, writes Firestore
     * with its current acknowledgement flag, starts the backend request and then acknowledges it
     * in a coroutine. These steps run independently, and none waits for another's result.
     */
    private fun registerANewSubscription(skuDetails: Purchase) {
        pendingPurchase = skuDetails
        saveDataOnFirestore(skuDetails, pendingPurchase?.isAcknowledged ?: false)
        createSubscriptionOnApi(createBillingModel(skuDetails))

        // Runs on the main dispatcher under the job from onStart; handlePurchase acts only on
        // purchases that are not yet acknowledged.
        launch {
            handlePurchase(skuDetails)
        }
    }

    /**
     * Enqueues the backend request asynchronously. A 2xx response replaces the in-memory profile's
     * subscription with the body, persists that profile to Realm and clears the failure flag. An
     * error response or network failure sets the flag so the acknowledgement listener can resend.
     */
    private fun createSubscriptionOnApi(billingModel: BillingNewSubscriptionRequest) {
        ApiService.billingRepository().registerNewSubscription(billingModel).enqueue(object :
            Callback<Subscription> {
            override fun onResponse(
                call: Call<Subscription>,
                response: Response<Subscription>
            ) {
                if (response.isSuccessful) {
                    ThePilgrimApplication.getInstance()?.profile?.subscription =
                        response.body()

                    // copyToRealmOrUpdate inserts the profile or replaces the stored one with the
                    // same primary key; nothing is written if the application or profile is null.
                    Realm.getDefaultInstance().executeTransaction { realm ->
                        ThePilgrimApplication.getInstance()?.profile?.let { realm.copyToRealmOrUpdate(it) }
                    }

                    Amplitude.getInstance().logEvent("Subscription Completed")
                    subscriptionApiCreationFailed = false
                } else {
                    subscriptionApiCreationFailed = true
                }
            }

            override fun onFailure(call: Call<Subscription>, t: Throwable) {
                Timber.e("Operation failed")
                subscriptionApiCreationFailed = true
            }
        })
    }

    /**
     * Builds the backend request from a purchase. The plan is the first product id, and the expiry
     * is seven days after the purchase time, formatted by Joda-Time as an ISO-8601 string in the
     * default time zone. The observations object carries the raw purchase fields. skus.first()
     * throws NoSuchElementException if the purchase lists no product.
     */
    private fun createBillingModel(skuDetails: Purchase): BillingNewSubscriptionRequest{
            var billingModel = BillingNewSubscriptionRequest()
            billingModel.plan_code = skuDetails.skus.first()
            billingModel.expires_at = DateTime(skuDetails.purchaseTime).plusDays(7).toString()
            billingModel.observations.addProperty("orderId", skuDetails.orderId)
            billingModel.observations.addProperty("purchaseToken", skuDetails.purchaseToken)
            billingModel.observations.addProperty("developerPayload", skuDetails.developerPayload)
            billingModel.observations.addProperty("purchaseToken", skuDetails.purchaseToken)
            billingModel.observations.addProperty("originalJson", skuDetails.originalJson)
            billingModel.observations.addProperty("isAcknowledged", skuDetails.isAcknowledged)
            billingModel.observations.addProperty("isAutoRenewing", skuDetails.isAutoRenewing)
            billingModel.observations.addProperty("purchaseToken", skuDetails.purchaseToken)
            billingModel.observations.addProperty("purchaseTime", skuDetails.purchaseTime)
            billingModel.observations.addProperty("signature", skuDetails.signature)
            billingModel.observations.addProperty("productId", skuDetails.skus.first())
            return billingModel
    }

    /**
     * Marks the user as a subscriber in memory and merges a status document keyed by the purchase
     * token, with an expiry seven days after the purchase. SetOptions.merge keeps fields not
     * written here. Called once when the purchase arrives and again with true after
     * acknowledgement. The write is not awaited and its result is not checked.
     */
    private fun saveDataOnFirestore(
        skuDetails: Purchase,
        wasSubscriptionAcknowledged: Boolean
    ) {
        ThePilgrimApplication.getInstance()?.isUserSubscriber = true
        val status = hashMapOf(
            "front" to true
        )

        val data = hashMapOf(
            "user_code" to skuDetails.purchaseToken,
            "OS" to "Android",
            "expires_at" to Timestamp(
                DateTime(skuDetails.purchaseTime).plusDays(7).toDate()
            ),
            "status" to status,
            "isAcknowledged" to wasSubscriptionAcknowledged
        )
        // Path is users/{profile id}/subscription/status. When the application or profile is null,
        // the document id is the string "null", because toString is called on the nullable id.
        fireStore.collection("users")
            .document(ThePilgrimApplication.getInstance()?.profile?.id.toString())
            .collection("subscription").document("status")
            .set(data, SetOptions.merge())
    }
    /**
     * Navigation is delegated to MainActivity.loadFragment with this new congrats screen.
     */
    private fun addCongratsFragment() {
        val subscriptionCongratsFragment = SubscriptionCongratsFragment()
        parentActivity.loadFragment(subscriptionCongratsFragment, false)
    }

    /**
     * Restores the unselected style of the card at the given index; -1 (nothing selected yet)
     * matches no branch.
     */
    private fun changeStateLastChosen(lastSelected: Int) {
        when (lastSelected) {
            0 -> disableLeftButton()
            1 -> disableMiddleButton()
            2 -> disableRightButton()
        }
    }

    /**
     * Receives the outcome of every billing flow launched from this fragment. Any non-OK code,
     * including a user cancel, returns here with no change. Only purchases in the PURCHASED state
     * continue, so pending ones are not handled here.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode != BillingResponseCode.OK) {
            return
        }
        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                // Shown once per batch, before any backend or acknowledgement result is known.
                addCongratsFragment()
                for(skuDetail in it) {
                    registerANewSubscription(skuDetail)
                }
            }
    }

    /**
     * Creates the client with this fragment as the purchases listener and pending purchases
     * enabled, then connects asynchronously. Product details are requested only when setup reports
     * OK; a disconnect is only logged.
     */
    private fun makeBillingConnection() {

        billingClient = BillingClient.newBuilder(parentActivity)
                        .setListener(this)
                        .enablePendingPurchases()
                        .build()


        class BillingConnectionStateListener : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Timber.d("onBillingServiceDisconnected()")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Timber.d("onBillingSetupFinished() response: ${billingResult.responseCode} ${billingResult.debugMessage}")
                val responseCode = billingResult.responseCode
                // Prices load only after a successful setup; any other result leaves the view
                // model without plan details.
                if (responseCode == BillingResponseCode.OK) {
                    getProductList()
                }
            }
        }
        billingClient.startConnection(BillingConnectionStateListener())
    }

    /**
     * Highlights the left (monthly) card, resets the previously selected card and records index 0.
     * The guard is needed because without it changeStateLastChosen(0) would grey out the card that
     * was just highlighted.
     */
    private fun enableLeftButton() {
        if (buttonClicked != 0) {
            binding.topOfLeftCard.setBackgroundColor(ContextCompat.getColor(parentActivity,R.color.selectedCard))
            binding.leftButtomTitle.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.leftButtomPrice.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.leftButtomPeriod.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.leftButtomEquals.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.leftButtomPricePerMonth.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))

            binding.leftButtomTitle.setTypeface(null, Typeface.BOLD)
            binding.leftButtomPrice.setTypeface(null, Typeface.BOLD)
            binding.leftButtomPeriod.setTypeface(null, Typeface.BOLD)
            binding.leftButtomEquals.setTypeface(null, Typeface.BOLD)
            binding.leftButtomPricePerMonth.setTypeface(null, Typeface.BOLD)

            // Must run before buttonClicked changes, because it reads the previous index.
            changeStateLastChosen(buttonClicked)
            buttonClicked = 0
        }
    }

    /**
     * Returns the left card to its unselected colors and normal weight; it is called only through
     * changeStateLastChosen.
     */
    private fun disableLeftButton() {
        binding.topOfLeftCard.setBackgroundColor(ContextCompat.getColor(parentActivity,R.color.colorDisabledText))
        binding.leftButtomTitle.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.leftButtomPrice.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.leftButtomPeriod.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.leftButtomEquals.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.leftButtomPricePerMonth.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))

        binding.leftButtomTitle.setTypeface(null, Typeface.NORMAL)
        binding.leftButtomPrice.setTypeface(null, Typeface.NORMAL)
        binding.leftButtomPeriod.setTypeface(null, Typeface.NORMAL)
        binding.leftButtomEquals.setTypeface(null, Typeface.NORMAL)
        binding.leftButtomPricePerMonth.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * Middle (quarterly) card counterpart of enableLeftButton, recording index 1 under the same
     * guard.
     */
    private fun enableMiddleButton() {
        if (buttonClicked != 1) {
            binding.topOfMiddleCard.setBackgroundColor(ContextCompat.getColor(parentActivity,R.color.selectedCard))
            binding.middleButtomTitle.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.middleButtomPrice.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.middleButtomPeriod.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.middleButtomEquals.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.middleButtomPricePerMonth.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))

            binding.middleButtomTitle.setTypeface(null, Typeface.BOLD)
            binding.middleButtomPrice.setTypeface(null, Typeface.BOLD)
            binding.middleButtomPeriod.setTypeface(null, Typeface.BOLD)
            binding.middleButtomEquals.setTypeface(null, Typeface.BOLD)
            binding.middleButtomPricePerMonth.setTypeface(null, Typeface.BOLD)

            changeStateLastChosen(buttonClicked)
            buttonClicked = 1
        }
    }

    /**
     * Unselected style for the middle card, reached through changeStateLastChosen(1).
     */
    private fun disableMiddleButton() {
        binding.topOfMiddleCard.setBackgroundColor(ContextCompat.getColor(parentActivity,R.color.colorDisabledText))
        binding.middleButtomTitle.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.middleButtomPrice.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.middleButtomPeriod.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.middleButtomEquals.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.middleButtomPricePerMonth.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))

        binding.middleButtomTitle.setTypeface(null, Typeface.NORMAL)
        binding.middleButtomPrice.setTypeface(null, Typeface.NORMAL)
        binding.middleButtomPeriod.setTypeface(null, Typeface.NORMAL)
        binding.middleButtomEquals.setTypeface(null, Typeface.NORMAL)
        binding.middleButtomPricePerMonth.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * Right (yearly) card counterpart of enableLeftButton, recording index 2 under the same guard.
     */
    private fun enableRightButton() {
        if (buttonClicked != 2) {
            binding.topOfRightCard.setBackgroundColor(ContextCompat.getColor(parentActivity,R.color.selectedCard))
            binding.rightButtomTitle.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.rightButtomPrice.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.rightButtomPeriod.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.rightButtomEquals.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))
            binding.rightButtomPricePerMonth.setTextColor(ContextCompat.getColor(parentActivity,android.R.color.black))

            binding.rightButtomTitle.setTypeface(null, Typeface.BOLD)
            binding.rightButtomPrice.setTypeface(null, Typeface.BOLD)
            binding.rightButtomPeriod.setTypeface(null, Typeface.BOLD)
            binding.rightButtomEquals.setTypeface(null, Typeface.BOLD)
            binding.rightButtomPricePerMonth.setTypeface(null, Typeface.BOLD)

            changeStateLastChosen(buttonClicked)
            buttonClicked = 2
        }
    }

    /**
     * Unselected style for the right card, reached through changeStateLastChosen(2).
     */
    private fun disableRightButton() {
        binding.topOfRightCard.setBackgroundColor(ContextCompat.getColor(parentActivity,R.color.colorDisabledText))
        binding.rightButtomTitle.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.rightButtomPrice.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.rightButtomPeriod.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.rightButtomEquals.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))
        binding.rightButtomPricePerMonth.setTextColor(ContextCompat.getColor(parentActivity,R.color.colorDisabled))

        binding.rightButtomTitle.setTypeface(null, Typeface.NORMAL)
        binding.rightButtomPrice.setTypeface(null, Typeface.NORMAL)
        binding.rightButtomPeriod.setTypeface(null, Typeface.NORMAL)
        binding.rightButtomEquals.setTypeface(null, Typeface.NORMAL)
        binding.rightButtomPricePerMonth.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * Runs when an acknowledgement finishes. A non-OK code is logged and pendingPurchase is kept.
     * On success the listener rewrites Firestore with isAcknowledged true, resends the backend
     * request if the earlier one failed and clears pendingPurchase. It acts on the stored purchase
     * rather than a parameter, so it relies on registerANewSubscription having set it.
     */
    private var acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener =
        AcknowledgePurchaseResponseListener { billingResult ->
            if (billingResult.responseCode != BillingResponseCode.OK) {
                Timber.d("Purchase not acknowledged: ${billingResult.responseCode}")
                return@AcknowledgePurchaseResponseListener
            }
            Timber.d("Purchase acknowledged")
            pendingPurchase?.let {
                saveDataOnFirestore(it, true)
                if(subscriptionApiCreationFailed) {
                    createSubscriptionOnApi(createBillingModel(it))
                }
                pendingPurchase = null
            }
        }

    //BILLING

    suspend fun handlePurchase(purchase: Purchase) {
        // Only PURCHASED purchases that are not yet acknowledged get acknowledged. For any other
        // purchase the listener never runs, so pendingPurchase stays set and Firestore keeps the
        // flag written earlier.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                // acknowledgePurchase reports its result through the listener; the IO context only
                // moves the call itself off the main thread.
                withContext(Dispatchers.IO) {
                    billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams.build(),
                        acknowledgePurchaseResponseListener
                    )
                }
            }
        }
    }

}
