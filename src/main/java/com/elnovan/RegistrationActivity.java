/*
 * Registration form screen that shows the stored institute name and logo, collects a first name,
 * last name, email and a repeat of the email, and checks them locally. Tapping continue, or the
 * keyboard Done action on the confirmation field, trims all four values and passes them to
 * attemptRegistration. That method shows an alert for the first failing check. Input that passes
 * every check reaches getUserRegistration, whose body is empty, so nothing further happens; up
 * simply closes the screen.
 */
package com.elnovan;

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
import com.bumptech.glide.RequestManager;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.DialogFactory;
import com.google.android.material.textfield.TextInputLayout;

import com.bumptech.glide.request.RequestOptions;

public class RegistrationActivity extends AppCompatActivity {
    TextView mTitle, tv_appName;
    Toolbar mToolbar;
    TextInputLayout tl_firstName, tl_lastName, tl_email, tl_confirmEmail;
    ImageView iv_appLogo;
    AppCompatActivity mActivity = this;
    private final String TAG = RegistrationActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mToolbar = findViewById(R.id.toolbar);
        mTitle = mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTitle.setText("Register");

        tv_appName = findViewById(R.id.tv_appName);
        iv_appLogo = findViewById(R.id.iv_appLogo);
        // Both the name and the logo must be stored before either is shown; if either is empty,
        // the layout's defaults stay.
        if (!AppSharedPreference.getPreferences(this, "PrefVC_InstituteName").isEmpty() && !AppSharedPreference.getPreferences(this, "PrefVC_InstituteLogo").isEmpty()) {

            tv_appName.setText(AppSharedPreference.getPreferences(this, "PrefVC_InstituteName").trim());
            CircularProgressDrawable progressDrawable = new CircularProgressDrawable(mActivity);
            progressDrawable.setStrokeWidth(10f);
            progressDrawable.setCenterRadius(35f);
            progressDrawable.start();

            // The bundled biglogo drawable replaces the logo if loading fails; unlike the login
            // screen, no priority is set.
            RequestOptions options = new RequestOptions();
            options.placeholder(progressDrawable);
            options.error(R.drawable.biglogo);
            /**
             * Load institute logo
             */
            RequestManager mGlideRequestManager = Glide.with(mActivity);
            mGlideRequestManager.applyDefaultRequestOptions(options);
            mGlideRequestManager.load(AppSharedPreference.getPreferences(this,
                    "PrefVC_InstituteLogo")).into(iv_appLogo);
        }

        tl_firstName = findViewById(R.id.tl_firstName);
        tl_lastName = findViewById(R.id.tl_lastName);
        tl_email = findViewById(R.id.tl_email);
        tl_confirmEmail = findViewById(R.id.tl_confirmEmail);
        final EditText first_name = findViewById(R.id.first_name);
        final EditText last_name = findViewById(R.id.last_name);
        final EditText email = findViewById(R.id.email);
        final EditText confirm_email = findViewById(R.id.confirm_email);
        final AppCompatTextView tv_continue = findViewById(R.id.tv_continue);

        // Shared by all four fields: typing in any of them clears the error state of every input
        // layout.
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
                tl_firstName.setErrorEnabled(false);
                tl_lastName.setErrorEnabled(false);
                tl_email.setErrorEnabled(false);
                tl_confirmEmail.setErrorEnabled(false);
            }
        };
        first_name.addTextChangedListener(afterTextChangedListener);
        last_name.addTextChangedListener(afterTextChangedListener);
        email.addTextChangedListener(afterTextChangedListener);
        confirm_email.addTextChangedListener(afterTextChangedListener);

        confirm_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // performClick runs the continue listener, so Done and a tap go through the
                    // same trimming and checks.
                    tv_continue.performClick();
                }
                return false;
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegistration(first_name.getText().toString().trim(),
                        last_name.getText().toString().trim(), email.getText().toString().trim(),confirm_email.getText().toString().trim());
            }
        });

    }

    public void attemptRegistration(String firstName, String lastName, String email, String confirm_email) {

        // Checks run in this order and stop at the first failure, so an empty first name is
        // reported even if every other field is also wrong.
        if (firstName.isEmpty()) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.invalid_firstName), getString(R.string.str_ok), false);
        } else if (lastName.isEmpty()) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.invalid_lastName), getString(R.string.str_ok), false);
        } else if (!isUserNameValid(email)) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.invalid_username), getString(R.string.str_ok), false);
        } else if (!email.equals(confirm_email)) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.invalid_confirmEmail), getString(R.string.str_ok), false);
        } else {
            getUserRegistration(firstName, lastName, email);
        }
    }

    /**
     * Unlike the login check, input without @ is rejected, so a plain username never passes as an
     * email; with @, the whole string must match Android's email pattern.
     */
    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return false;
        }
    }

    private void getUserRegistration(String firstName, String lastName, String email) {
        // No registration request is sent.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish returns to the screen that started this one and leaves the stored
                // preferences as they are, unlike the login screen's up action.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
