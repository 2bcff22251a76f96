package com.elnovan;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.elnovan.model.M_Video;
import com.elnovan.model.qrscan.QRScan;
import com.elnovan.network_utils.ConnectivityReceiver;
import com.elnovan.rest.RestClient;
import com.elnovan.service.MyService;
import com.elnovan.service.VideoManager;
import com.elnovan.utils.APIConfig;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.NetworkFactory;
import com.elnovan.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The application: holds the stored settings, the two web service clients and the upload state
 * that the screens and MyService share.
 */
public class ElnoVanApp extends Application {
    private static final String TAG = ElnoVanApp.class.getSimpleName();

    private static ElnoVanApp mInstance;

    /**
     * The settings AppSharedPreference reads and writes; set in onCreate, before any activity.
     */
    public static SharedPreferences preferences;

    /**
     * On the main web service (customer lookup).
     */
    public static RestClient restClient;
    /**
     * On the customer's own web service, PrefVC_WebServiceURL; rebuilt after each lookup.
     */
    public static RestClient restClient2;

    public static boolean splash_came;

    private FirebaseAnalytics mFireBaseAnalytics;

    public boolean isTablet;
    /**
     * Bytes sent since the current upload began.
     */
    public long uploadedBytes;
    public boolean fileUploaded;
    public boolean upload_in_progress;
    /**
     * Videos queued for upload by hand; the head is the one uploading.
     */
    public ArrayList<M_Video> mVideoArrayList = new ArrayList<>();
    public MyService myService;
    public VideoManager mVideoManager;

    public static synchronized ElnoVanApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The main web service; the system property points it elsewhere (a stand-in on this
        // machine), otherwise APIConfig's address is used.
        restClient = new RestClient(this, System.getProperty("elnovan.parent.url", APIConfig.PARENT_URL), true);
        String webServiceUrl = AppSharedPreference.getPreferences(this, "PrefVC_WebServiceURL");
        if (!webServiceUrl.isEmpty()) {
            restClient2 = new RestClient(this, webServiceUrl, true);
        }
    }

    public static RestClient getRestClient() {
        return restClient;
    }

    /**
     * Built on first use when a web service URL has been stored since start.
     */
    public static RestClient getRestClient2() {
        if (restClient2 == null && mInstance != null) {
            String webServiceUrl = AppSharedPreference.getPreferences(mInstance, "PrefVC_WebServiceURL");
            if (!webServiceUrl.isEmpty()) {
                restClient2 = new RestClient(mInstance.getApplicationContext(), webServiceUrl, true);
            }
        }
        return restClient2;
    }

    public FirebaseAnalytics getmFireBaseAnalytics() {
        return mFireBaseAnalytics;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    /**
     * Repeats ScannerActivity's customer lookup for the stored key in the background: the first
     * customer's settings are stored the same way and restClient2 is rebuilt on its URL. Nothing is
     * shown; without a network, with no customer or on a failure the stored settings stay.
     */
    public void getQRScanAPI(final String licence) {
        if (!NetworkFactory.getInstance().isNetworkAvailable(this)) {
            return;
        }
        String IP = Utils.getLocalIpAddress();
        if (IP == null)
            IP = "192.168.133.101";
        String device_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<QRScan> call = getRestClient().getRestService().qrScan("YOUR_ACCESS_KEY",
                "application/json; charset=UTF-8", "1", "123", "YOUR_API_TOKEN", IP, "capture", "android", licence, device_ID);
        call.enqueue(new Callback<QRScan>() {
            @Override
            public void onResponse(Call<QRScan> call, Response<QRScan> response) {
                try {
                    if (response.body() != null && response.body().getCustomers() != null
                            && !response.body().getCustomers().isEmpty()) {
                        // Only the first customer is used, as in ScannerActivity.
                        AppSharedPreference.setPreference(ElnoVanApp.this, "PrefVC_CustomerID", String.valueOf(response.body().getCustomers().get(0).getCustomerId()));
                        AppSharedPreference.setPreference(ElnoVanApp.this, "PrefVC_WebServiceURL", response.body().getCustomers().get(0).getWebServiceURL().endsWith("/") ? response.body().getCustomers().get(0).getWebServiceURL() : response.body().getCustomers().get(0).getWebServiceURL() + "/");
                        AppSharedPreference.setPreference(ElnoVanApp.this, "PrefVC_InstituteLogo", response.body().getCustomers().get(0).getLogoPath());
                        AppSharedPreference.setPreference(ElnoVanApp.this, "PrefVC_InstituteName", response.body().getCustomers().get(0).getName());
                        AppSharedPreference.setPreference(ElnoVanApp.this, "PrefVC_ProductType", response.body().getCustomers().get(0).getProductType().intValue());
                        AppSharedPreference.setPreference(ElnoVanApp.this, "PrefVC_ForgotPassword", response.body().getCustomers().get(0).getForgorPassword());
                        AppSharedPreference.setPreference(ElnoVanApp.this, "PrefVC_SchoolId", response.body().getCustomers().get(0).getSchoolId());
                        AppSharedPreference.setPreference(ElnoVanApp.this, "PrefVC_RegistrationCode", licence);

                        restClient2 = new RestClient(getApplicationContext(), AppSharedPreference.getPreferences(ElnoVanApp.this, "PrefVC_WebServiceURL"), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<QRScan> call, Throwable t) {
                Log.e(TAG, "customer lookup failed: " + t.getMessage());
            }
        });
    }
}
