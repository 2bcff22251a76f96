/*
 * Reads a registration key from a scanned QR code or from a typed field and uses it to set up the
 * app for one institute before opening LoginActivity. Each key goes to getQRScanAPI, which queries
 * the first REST service. On a match it saves the first customer's fields in shared preferences,
 * builds a new second REST client on the returned web-service URL, and calls getInstituteLogoName
 * on it. Only that second call's success path starts LoginActivity and finishes this activity.
 * Each empty, failed or offline outcome goes to invalidQRCode, which shows a message and restarts
 * the camera once OK is tapped.
 */
package com.elnovan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.elnovan.model.namelogo.GetNameLogo;
import com.elnovan.model.qrscan.QRScan;
import com.elnovan.rest.RestClient;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.DialogFactory;
import com.elnovan.utils.NetworkFactory;
import com.elnovan.utils.Utils;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private final String TAG = ScannerActivity.class.getName();
    /**
     * Kept as a field so the anonymous listeners and callbacks below can pass this activity as a
     * Context.
     */
    AppCompatActivity mActivity = this;
    private ZXingScannerView mScannerView;

    ImageView iv_help;
    EditText et_registration_key;
    AppCompatTextView tv_continue;
    /**
     * Both are set in onCreate and sent with every qrScan request from getQRScanAPI.
     */
    String IP, device_ID;

    /**
     * Second step, run only from getQRScanAPI right after ElnoVanApp.restClient2 has been rebuilt
     * on the saved web-service URL, so this request goes to that URL.
     */
    private void getInstituteLogoName() {
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            // getQRScanAPI leaves its progress bar up when it calls this method, so each callback
            // branch below is responsible for hiding it.
            Utils.showProgressBar(mActivity);
            Call<GetNameLogo> call = ElnoVanApp.getRestClient2().getRestService().qrInstituteLogoName("1234", "YOUR_API_TOKEN");
            call.enqueue(new Callback<GetNameLogo>() {
                @Override
                public void onResponse(Call<GetNameLogo> call, Response<GetNameLogo> response) {
                    try {
                        // When response.body() is null, or it lacks the name, the error dialog is
                        // shown and the activity stays open.
                        if (response.body() != null) {
                            // A null result object or a null name throws here, and the catch below
                            // shows the network error instead. The name is trimmed before saving,
                            // and the event reads it back from preferences, so both use the same
                            // trimmed value.
                            AppSharedPreference.setPreference(mActivity, "PrefVC_InstituteName", response.body().getNameLogoResult().getInstituteName().trim());
                            AppSharedPreference.setPreference(mActivity, "PrefVC_InstituteLogo", response.body().getNameLogoResult().getClientLogo());
                            Bundle params = new Bundle();
                            params.putString("institute_name", AppSharedPreference.getPreferences(mActivity, "PrefVC_InstituteName"));
                            ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("institute_login", params);

                            Intent intent = new Intent(ScannerActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // Finishing removes the scanner from the back stack, so Back from
                            // LoginActivity does not return here.
                            finish();
                        } else {
                            invalidQRCode(getString(R.string.network_error));
                        }
                        // Reached after finish() on success too, so the bar is hidden in both
                        // branches.
                        Utils.hideProgressBar(mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.hideProgressBar(mActivity);
                        invalidQRCode(getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call<GetNameLogo> call, Throwable t) {
                    // Retrofit calls onFailure when no response arrived at all, such as a
                    // connection error.
                    Utils.hideProgressBar(mActivity);
                    invalidQRCode(getString(R.string.network_error));
                }
            });
        } else {
            // The offline check runs before any request, so no progress bar is shown in this case.
            invalidQRCode(getString(R.string.internet_error));
        }
    }

    /**
     * Shared by the typed key and a scanned code. licence is sent as the registration key together
     * with IP and device_ID.
     */
    private void getQRScanAPI(String licence) {
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            Utils.showProgressBar(mActivity);
            Call<QRScan> call = ElnoVanApp.getRestClient().getRestService().qrScan("YOUR_ACCESS_KEY",
                    "application/json; charset=UTF-8", "1", "123", "YOUR_API_TOKEN", IP, "capture", "android", licence, device_ID);
            call.enqueue(new Callback<QRScan>() {
                @Override
                public void onResponse(Call<QRScan> call, Response<QRScan> response) {
                    try {
                        if (response.body() != null) {
                            // Only the first customer in the list is used; an empty list means the
                            // key matched nothing.
                            if (!response.body().getCustomers().isEmpty()) {

                                AppSharedPreference.setPreference(mActivity, "PrefVC_CustomerID", String.valueOf(response.body().getCustomers().get(0).getCustomerId()));
                                // Ensures one trailing slash: a URL ending in "api" is saved as
                                // "api/", one already ending in "/" is saved unchanged. A null URL
                                // throws here and lands in the catch.
                                AppSharedPreference.setPreference(mActivity, "PrefVC_WebServiceURL", response.body().getCustomers().get(0).getWebServiceURL().endsWith("/") ? response.body().getCustomers().get(0).getWebServiceURL() : response.body().getCustomers().get(0).getWebServiceURL() + "/");
                                AppSharedPreference.setPreference(mActivity, "PrefVC_InstituteLogo", response.body().getCustomers().get(0).getLogoPath());
                                AppSharedPreference.setPreference(mActivity, "PrefVC_InstituteName", response.body().getCustomers().get(0).getName());
                                // getProductType() is unboxed with intValue(), so a null value
                                // throws and is reported as a network error.
                                AppSharedPreference.setPreference(mActivity, "PrefVC_ProductType", response.body().getCustomers().get(0).getProductType().intValue());
                                AppSharedPreference.setPreference(mActivity, "PrefVC_ForgotPassword", response.body().getCustomers().get(0).getForgorPassword());
                                AppSharedPreference.setPreference(mActivity, "PrefVC_SchoolId", response.body().getCustomers().get(0).getSchoolId());
                                // Saving the key lets SplashActivity send it again through
                                // ElnoVanApp on a later start.
                                AppSharedPreference.setPreference(mActivity, "PrefVC_RegistrationCode", licence);

                                // Must run before getInstituteLogoName, which reads
                                // ElnoVanApp.restClient2 to make its call.
                                ElnoVanApp.restClient2 = new RestClient(ScannerActivity.this.getApplicationContext(), AppSharedPreference.getPreferences(mActivity, "PrefVC_WebServiceURL"), true);
                                // The progress bar is not hidden here; getInstituteLogoName hides
                                // it when its own call ends.
                                getInstituteLogoName();
                            } else {
                                Utils.hideProgressBar(mActivity);
                                invalidQRCode(getString(R.string.invalid_valid_registration));
                            }
                        } else {
                            Utils.hideProgressBar(mActivity);
                            invalidQRCode(getString(R.string.network_error));
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response, such as a null customer field,
                        // ends here with the network error dialog.
                        e.printStackTrace();
                        Utils.hideProgressBar(mActivity);
                        invalidQRCode(getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call<QRScan> call, Throwable t) {
                    Utils.hideProgressBar(mActivity);
                    invalidQRCode(getString(R.string.network_error));
                }
            });
        } else {
            invalidQRCode(getString(R.string.internet_error));
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scanner);
        // Requested on every onCreate with request code 1, which onRequestPermissionsResult
        // checks. The scanner view below is created whatever the answer is.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        ElnoVanApp.splash_came = true;

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        et_registration_key = (EditText) findViewById(R.id.et_registration_key);
        // The scanner view is built in code and added to content_frame; its camera is started only
        // in onResume.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        tv_continue = (AppCompatTextView) findViewById(R.id.tv_continue);

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFactory.getInstance().showAlertDialog(mActivity, "Help", 0, getString(R.string.help_content), getString(R.string.str_ok), false);
            }
        });

        et_registration_key.setText("");

        // ANDROID_ID is sent as the device id with each qrScan request.
        device_ID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        TextWatcher editTextWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
            }
        };

        et_registration_key.addTextChangedListener(editTextWatcher);
        // The keyboard's Done action behaves like tapping Continue; returning false leaves the
        // event to the editor's default handling.
        et_registration_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tv_continue.performClick();
                }
                return false;
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is trimmed first, so "   " counts as empty and only shows a prompt
                // without sending a request.
                if (et_registration_key.getText().toString().trim().length() == 0) {
                    DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.prompt_registration_key), getString(R.string.str_ok), false);
                } else {
                    getQRScanAPI(et_registration_key.getText().toString().trim());
                }
            }
        });

        // A null local address is replaced by a fixed value, so IP is never null when sent.
        IP = Utils.getLocalIpAddress();
        if (IP == null)
            IP = "192.168.133.101";
    }

    public void onResume() {
        super.onResume();
        // The result handler is set again on every resume, before startCamera() is called.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    /**
     * Stopping here pairs with the start in onResume, so the camera is held only while the
     * activity is in the foreground.
     */
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    /**
     * Only request code 1 is handled; on denial a toast is shown and the typed-key path still
     * works.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Permission denied to camera", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Called by the scanner view with the decoded text, which is sent as it is, untrimmed unlike
     * the typed key. The field is cleared so it does not show an older typed key.
     */
    public void handleResult(Result rawResult) {
        et_registration_key.setText("");
        getQRScanAPI(rawResult.getText());
    }

    /**
     * Shows msg and, once OK is tapped, runs stopCamera(), setResultHandler and startCamera() on the
     * scanner view so another code can be read. The same order is used in onPause and onResume.
     */
    public void invalidQRCode(final String msg) {
        try {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, msg, getString(R.string.str_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The camera is restarted only from the OK button, so no new scan
                                // is read while the message is open.
                                if (mScannerView != null) {
                                    mScannerView.stopCamera();
                                    mScannerView.setResultHandler(ScannerActivity.this);
                                    mScannerView.startCamera();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
