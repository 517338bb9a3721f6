package com.torsalix.mobileapp.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.torsalix.mobileapp.R
import com.torsalix.mobileapp.ThePilgrimApplication
import com.torsalix.mobileapp.data.local.firestore.Subscription
import com.torsalix.mobileapp.data.local.models.Profile
import com.torsalix.mobileapp.data.remote.ApiService
import com.torsalix.mobileapp.ui.auth.AuthActivity
import com.torsalix.mobileapp.ui.home.HomeFragment
import com.torsalix.mobileapp.util.MainActivityFragmentManager
import io.realm.Realm
import java.util.Objects
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MainActivity : BaseActivity(), DownloadCallback<Long>, AdapterView.OnItemSelectedListener {

    private lateinit var homeFragment: HomeFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupAppBar()

        if (ThePilgrimApplication.getInstance()?.profile == null) {
            // Restores the stored profile and the subscriber flag from it
            Realm.getDefaultInstance().executeTransaction { realm ->
                val profile = realm.where(Profile::class.java).findFirst()
                profile?.let {
                    ThePilgrimApplication.getInstance()?.profile = realm.copyFromRealm(it)
                }

                realm.insertOrUpdate(ThePilgrimApplication.getInstance()?.profile)
                ThePilgrimApplication.getInstance()?.userSubscriber = ThePilgrimApplication.getInstance()?.profile?.isSubscriber!!
            }
        } else {
            Realm.getDefaultInstance().executeTransaction { realm ->
                realm.insertOrUpdate(ThePilgrimApplication.getInstance()?.profile)
            }
        }

        createProfileDirOnFireStore()
    }

    private fun setupAppBar() {
        this.setSupportActionBar(bottom_app_bar_toolbar)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        bottom_app_bar_toolbar.setNavigationOnClickListener {
            //TODO : colocar com sistema de navegacao
        }
    }

    override fun updateFromDownload(result: Long?) {

    }

    override fun getActiveNetwork(): NetworkInfo {
        return TODO("Not yet implemented")
    }

    override fun progressCallback(progressCode: Int, percentComplete: Int) {
        TODO("Not yet implemented")
    }

    override fun onCancelDownload() {
        TODO("Not yet implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        TODO("Not yet implemented")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        this.zeroAttachFragments()
        if (TextUtils.isEmpty(preference.geMasterKey())) {
            AuthActivity.start(this@MainActivity)
            finish()
        } else {
            if (!preference.getIsUpdateContentProfile() || !preference.getIsUpdateProgressProfile()) {
                getPermissionToRequest(object : PermissionCallback {
                    override fun requestPermissions(permissions: ArrayList<String>) {
                        ActivityCompat.requestPermissions(this@MainActivity, permissions.toTypedArray(), PermissionUtils.PERMISSIONS_RC)
                    }

                    override fun onGranted() {
                        updateProfile()
                    }

                    override fun onDenied(permissions: ArrayList<String>) {
                        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!PermissionUtils.shouldShowRequestPermissionRationale(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                val dialogBuilder = AlertDialog.Builder(this@MainActivity)
                                dialogBuilder.setTitle("Por favor, habilite as permissões nas configurações quer permitam downloads.")

                                val dialogCallback = object : DialogCallback {
                                    override fun on(dialog: AlertDialog) {
                                        if (startInstalledAppDetailsActivity(this@MainActivity)) {
                                            finish()
                                        }
                                    }
                                }

                                dialogBuilder.setPositiveButton(
                                    "Configuraçőes",
                                    DialogButtonClickListener(dialogBuilder, dialogCallback)
                                )

                                dialogBuilder.setNegativeButton(
                                    "Cancelar",
                                    DialogButtonClickListener(dialogBuilder)
                                )

                                dialogBuilder.create().show()
                            } else {
                                Looper.myLooper()?.let {
                                    val handler = Handler(it)
                                    handler.post {
                                        applyPermissions {
                                            this@MainActivity
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
            } else {
                startModule()
            }
        }
    }

    private fun updateProfile() {
        if (!preference.getIsUpdateContentProfile()) {
        } else {
            if (!preference.getIsUpdateProgressProfile()) {
                preference.setIsUpdateProgressProfile(true)
                startModule()
            }
        }
    }

    private fun createProfileDirOnFireStore() {
        val fireStore = FirebaseFirestore.getInstance()
        val fireStoreTesterPath = fireStore.collection("users").document(profile.id.toString())

        fireStoreTesterPath
            .get()
            .addOnSuccessListener { snapshot ->
                if (snapshot.getBoolean("tester") == null) {
                    fireStoreTesterPath.set(hashMapOf("tester" to false))
                } else {
                    fireStoreTesterPath.set(hashMapOf("tester" to snapshot.getBoolean("tester")))
                    ThePilgrimApplication.getInstance()?.profile?.isTester = snapshot.getBoolean("tester") ?: false
                }
            }
    }

    override fun checkAppVersion(hasAppVersion: HasAppVersion?) {
    }

    override fun onRefresh() {
        super.onRefresh()

        if (::homeFragment.isInitialized) {
            homeFragment.refresh()
        } else {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun startModule() {
        loadFragment(context = this@MainActivity, fragment = HomeFragment(), containerViewId = R.id.main_activity_fragment_container)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PermissionUtils.PERMISSIONS_RC) {
            Handler().postDelayed({ this@MainActivity.recreate() }, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            unregisterReceiver(networkChangeRec)
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }


    private open inner class NetworkChangeBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val info = (Objects.requireNonNull(context.getSystemService(Service.CONNECTIVITY_SERVICE)) as ConnectivityManager).activeNetworkInfo
            if (info == null && !wasInternetChecked) {
                wasInternetChecked = true
                val mAlertDialog = AlertDialog.Builder(this@MainActivity)
                    .setCancelable(true)
                    .setView(R.layout.fragment_no_connectivity)
                    .create()

                mAlertDialog.show()

                if (this@MainActivity::homeFragment.isInitialized) {
                    mAlertDialog.findViewById<AppCompatButton>(R.id.btn_close_dialog)!!.setOnClickListener {
                        mAlertDialog.dismiss()
                    }
                    // Reloads the profile and its subscription state before restarting
                    mAlertDialog.findViewById<AppCompatButton>(R.id.btn_restart)!!.setOnClickListener {
                        mAlertDialog.dismiss()
                        showNormalToast(this@MainActivity, R.string.progress_wait_while_preparing_book)

                        ApiService.profile().get().enqueue(object : Callback<Profile> {
                            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                                if (response.isSuccessful) {
                                    if (response.body() != null) {
                                        ThePilgrimApplication.getInstance()?.profile = response.body()!!

                                        FirebaseFirestore.getInstance()
                                            .collection("users")
                                            .document(ThePilgrimApplication.getInstance()?.profile?.id.toString())
                                            .collection("subscription")
                                            .document("status")
                                            .get()
                                            .addOnSuccessListener { documentSnapshot ->
                                                val subscription = documentSnapshot.toObject(Subscription::class.java)
                                                subscription?.let {
                                                    when (it.os) {
                                                        "iOS" -> {
                                                            if (subscription.expires_at != null && subscription.expires_at!! > Timestamp.now()) {
                                                                ThePilgrimApplication.getInstance()?.userSubscriber = true
                                                            } else {
                                                                ThePilgrimApplication.getInstance()?.userSubscriber = response.body()!!.isSubscriber
                                                            }
                                                        }
                                                        "Android" -> {
                                                            if ((subscription.status?.back == null && subscription.status?.front == true)
                                                                || (subscription.status?.back == true && subscription.status?.front == true)
                                                            ) {
                                                                ThePilgrimApplication.getInstance()?.userSubscriber = true
                                                            } else {
                                                                ThePilgrimApplication.getInstance()?.userSubscriber = response.body()!!.isSubscriber
                                                            }
                                                        }
                                                    }
                                                }
                                                MainActivityFragmentManager.getInstance().removeAllFragments()
                                                val intent = Intent(context, MainActivity::class.java)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                startActivity(intent)
                                                wasInternetChecked = false
                                            }
                                    }
                                } else {
                                    fireBaseAuth.signOut()
                                    showNormalToast(this@MainActivity, R.string.an_error_has_occurred_try_again)
                                    startActivity(Intent(this@MainActivity, AuthActivity::class.java))
                                }
                            }

                            override fun onFailure(call: Call<Profile>, t: Throwable) {
                                t.printStackTrace()
                                Timber.e("The Pilgrim - Error get profile on splashscreen")
                            }
                        })
                    }
                } else {
                    mAlertDialog.findViewById<AppCompatButton>(R.id.btn_close_dialog)!!.setOnClickListener {
                        mAlertDialog.dismiss()
                    }
                    mAlertDialog.findViewById<AppCompatButton>(R.id.btn_restart)!!.setOnClickListener {
                        mAlertDialog.dismiss()
                        MainActivityFragmentManager.getInstance().removeAllFragments()
                        val intent = Intent(context, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        wasInternetChecked = false
                    }
                }
            }
        }
    }
}
