/*
 * Login screen that shows the institute name and logo saved in preferences, checks the typed
 * username and password locally, and then sends them to a remote login service through a shared
 * REST client. The login button and the keyboard Done action both pass the two fields into
 * attemptLogin. That method shows an alert for the first failing check, or calls getUserLogin.
 * When the response has no error object, the profile fields are written to shared preferences
 * under PrefVC_ keys, a login event is logged to Firebase Analytics, and the dashboard replaces
 * this screen. The toolbar's up button instead leads back to the scanner screen.
 */
package com.elnovan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.DialogFactory;
import com.elnovan.utils.NetworkFactory;
import com.elnovan.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

import com.bumptech.glide.request.RequestOptions;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    TextView mTitle, tv_appName;
    Toolbar mToolbar;
    TextInputLayout tl_username, tl_password;
    ImageView iv_appLogo;
    /**
     * Holds this activity so the anonymous listeners and network callbacks below can pass it as
     * the Context without writing LoginActivity.this.
     */
    AppCompatActivity mActivity = this;
    private final String TAG = LoginActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mToolbar = findViewById(R.id.toolbar);
        mTitle = mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        // Shows the up arrow and hides the built-in title, so the custom toolbar_title view
        // carries the heading; taps on the arrow arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTitle.setText("Login");

        tv_appName = findViewById(R.id.tv_appName);
        iv_appLogo = findViewById(R.id.iv_appLogo);
        // The layout's own text is replaced only when a non-empty name is stored; isEmpty is
        // called directly on the result, so getPreferences must return a String here.
        if (!AppSharedPreference.getPreferences(mActivity, "PrefVC_InstituteName").isEmpty()) {
            tv_appName.setText(AppSharedPreference.getPreferences(mActivity, "PrefVC_InstituteName").trim());
        }

        if (!AppSharedPreference.getPreferences(mActivity, "PrefVC_InstituteLogo").isEmpty()) {
            // A spinning circle is the placeholder while Glide fetches the logo; stroke width 10
            // and centre radius 35 are in pixels, and start() is needed for it to animate.
            CircularProgressDrawable progressDrawable = new CircularProgressDrawable(mActivity);
            progressDrawable.setStrokeWidth(10f);
            progressDrawable.setCenterRadius(35f);
            progressDrawable.start();

            // If loading fails, the bundled biglogo drawable is shown instead, and HIGH priority
            // lets this request run ahead of lower-priority Glide loads.
            RequestOptions options = new RequestOptions();
            options.placeholder(progressDrawable);
            options.error(R.drawable.biglogo);
            options.priority(Priority.HIGH);
            /**
             * Load institute logo
             */
            RequestManager mGlideRequestManager = Glide.with(mActivity);
            // Default options apply to loads started from this RequestManager afterwards, so they
            // must be set before the load call below.
            mGlideRequestManager.applyDefaultRequestOptions(options);
            mGlideRequestManager.load(AppSharedPreference.getPreferences(mActivity,
                    "PrefVC_InstituteLogo")).into(iv_appLogo);
        }


        tl_username = findViewById(R.id.tl_username);
        tl_password = findViewById(R.id.tl_password);
        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        final AppCompatTextView loginButton = findViewById(R.id.login);
        final AppCompatTextView registerButton = findViewById(R.id.register);
        // Registration is hidden, so the listener attached below cannot be reached by tapping
        // while the button stays gone.
        registerButton.setVisibility(View.GONE);

        // One watcher is shared by both fields: an edit to either one clears the error state on
        // both input layouts.
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                tl_username.setErrorEnabled(false);
                tl_password.setErrorEnabled(false);
            }
        };
        usernameEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a login; returning false still lets the TextView's
                // default Done handling run, which hides the soft keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin(usernameEditText.getText().toString(), passwordEditText.getText().toString());
                }
                return false;
            }
        });

        // Reads both fields at the moment of the tap, so the values sent are whatever is shown
        // then, untrimmed.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin(usernameEditText.getText().toString(), passwordEditText.getText().toString());
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the name and logo extras this activity was started with; a missing
                // extra is forwarded as null.
                startActivity(new Intent(mActivity, RegistrationActivity.class)
                        .putExtra("name", getIntent().getStringExtra("name"))
                        .putExtra("logo", getIntent().getStringExtra("logo")));
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure, so a bad username hides any password
     * problem. For example, "a@b" with "secret1" fails the email pattern, which needs a dot in the
     * domain, and no request is made.
     */
    public void attemptLogin(String username, String password) {
        if (!isUserNameValid(username)) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.invalid_username), getString(R.string.str_ok), false);
        } else if (!isPasswordValid(password)) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.invalid_password), getString(R.string.str_ok), false);
        } else {
            getUserLogin(username, password);
        }
    }

    /**
     * Input containing @ must match Android's email pattern as a whole; anything else counts as a
     * plain username and passes if it is not blank after trimming. So "jdoe" passes, "   " fails,
     * and "jdoe@" fails.
     */
    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return !username.trim().isEmpty();
        }
    }

    private boolean isPasswordValid(String password) {
        // Length is counted after trimming, so at least six characters must remain: "abcdef"
        // passes, "abcde" fails, and "  abcde  " also fails because trimming leaves five.
        return password != null && password.trim().length() > 5;
    }

    /**
     * Authenticates the user and stores the profile on success
     */
    private void getUserLogin(String username, String password) {
        // Without connectivity no request is made and only the internet error dialog appears.
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            // The progress bar shown here is hidden again in onResponse, in its catch block, and
            // in onFailure.
            Utils.showProgressBar(mActivity);
            // The password is saved before the request is sent, so it is stored whatever the
            // outcome of the login.
            AppSharedPreference.setPreference(mActivity,
                    "PrefVC_Password", password);

            // enqueue runs the call asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread, which is why they can show dialogs and start
            // activities directly.
            ElnoVanApp.getRestClient2().getRestService().
                    userLogin("1234",
                            "YOUR_API_KEY",
                            username, password, "en-us").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit gives a null body for non-2xx HTTP codes, and that case leads
                        // to the generic network error.
                        if (response.body() != null) {
                            // string() reads the whole body and closes it, so the body can be
                            // consumed only once.
                            String responseBody = response.body().string();
                            if (responseBody != null) {
                                JSONObject obj = new JSONObject(responseBody);
                                // The profile sits two levels deep, under Authenticate2Result and
                                // then UserProfileExtended. optJSONObject returns null for a
                                // missing key, and the next call on that null throws; the catch
                                // below turns this into the network error dialog.
                                JSONObject mJsonObject = obj.optJSONObject("Authenticate2Result");
                                mJsonObject = mJsonObject.optJSONObject("UserProfileExtended");

                                // Success is judged by the absence of ExceptionDetail, not by the
                                // HTTP status. When the object is present, its Message is shown as
                                // it is.
                                if (mJsonObject.optJSONObject("ExceptionDetail") == null) {
                                    AppSharedPreference.setBooleanPreferences(mActivity,
                                            "PrefVC_LoginStatus", true);

                                    // The event name joins the first and last name with one space:
                                    // "Ann" and "Lee" give "Ann Lee". optString turns a missing
                                    // part into an empty string, so if both are missing the result
                                    // is a single space.
                                    Bundle params = new Bundle();
                                    params.putString("name", mJsonObject.optString("FirstName")
                                            + " " + mJsonObject.optString("LastName"));
                                    params.putString("institute_name", AppSharedPreference.getPreferences(mActivity,
                                            "PrefVC_InstituteName"));

                                    ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("user_login", params);
                                    // optInt yields 0 when Id is missing or cannot be read as a
                                    // number, so PrefVC_UserID is then stored as "0".
                                    AppSharedPreference.setPreference(mActivity,
                                            "PrefVC_UserID", String.valueOf(mJsonObject.optInt("Id")));
                                    AppSharedPreference.setPreference(mActivity,
                                            "PrefVC_FirstName", mJsonObject.optString("FirstName"));
                                    AppSharedPreference.setPreference(mActivity,
                                            "PrefVC_LastName", mJsonObject.optString("LastName"));
                                    AppSharedPreference.setPreference(mActivity,
                                            "PrefVC_EmailId", mJsonObject.optString("EMail"));
                                    // Type and Privilege are read from the nested Permission
                                    // object and stored as ints through a setPreference overload
                                    // that takes an int.
                                    AppSharedPreference.setPreference(mActivity,
                                            "PrefVC_UserType", mJsonObject.optJSONObject("Permission").optInt("Type"));
                                    AppSharedPreference.setPreference(mActivity,
                                            "PrefVC_UserPrivilege", mJsonObject.optJSONObject("Permission").optInt("Privilege"));
                                    AppSharedPreference.setPreference(mActivity,
                                            "PrefVC_ProfileImage", mJsonObject.optString("WebPath"));
                                    // finish removes the login screen from the back stack, so Back
                                    // from the dashboard does not return here.
                                    startActivity(new Intent(mActivity, DashboardActivity.class));
                                    finish();

                                } else {
                                    DialogFactory.getInstance().showAlertDialog(mActivity, "", 0,
                                            mJsonObject.optJSONObject("ExceptionDetail").
                                                    optString("Message"),
                                            getString(R.string.str_ok), false);
                                }
                            }
                        } else {
                            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                                    0, getString(R.string.network_error), getString(R.string.str_ok), false);
                        }
                        // Reached after either branch that did not throw, including the success
                        // path after finish.
                        Utils.hideProgressBar(mActivity);
                    } catch (Exception e) {
                        // Any exception in parsing or storing ends here, and the user sees the
                        // same network error as for a failed call.
                        e.printStackTrace();
                        Utils.hideProgressBar(mActivity);
                        DialogFactory.getInstance().showAlertDialog(mActivity, "",
                                0, getString(R.string.network_error), getString(R.string.str_ok), false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called for transport problems such as no connection or a timeout; HTTP error
                    // codes arrive in onResponse instead.
                    Utils.hideProgressBar(mActivity);
                    DialogFactory.getInstance().showAlertDialog(mActivity, "",
                            0, getString(R.string.network_error), getString(R.string.str_ok), false);
                }

            });
        } else {
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.internet_error), getString(R.string.str_ok), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up passes the preferences to clearPreference, then opens the scanner screen and
                // finishes this one so it does not stay beneath it.
                AppSharedPreference.clearPreference(mActivity);
                startActivity(new Intent(mActivity, ScannerActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
