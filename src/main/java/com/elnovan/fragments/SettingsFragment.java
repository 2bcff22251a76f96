/*
 * Settings screen that shows the user's profile from stored preferences and lets the user toggle
 * the Wi-Fi, cellular and resolution switches or log out. onFragmentReady saves the activity and
 * runs init. init fills the header, sets each switch from its stored "on"/"off" string, and then
 * attaches listeners that write the new state back. Turning a network switch on may enqueue
 * MyService; turning it off calls updateRecord, which may stop the service and reset stored video
 * rows. Logout and the toolbar arrow go through click, and the resolution switch is set from
 * storage half a second after init.
 */
package com.elnovan.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.OnClick;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.elnovan.ElnoVanApp;
import com.elnovan.DashboardActivity;
import com.elnovan.LoginActivity;
import com.elnovan.R;
import com.elnovan.customviews.CustomTextView;
import com.elnovan.database.Video_Database;
import com.elnovan.model.M_Video_grid;
import com.elnovan.service.MyService;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.DialogFactory;
import com.elnovan.utils.Utils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SettingsFragment extends BaseFragment {
    /**
     * Set in onFragmentReady and used for every preference read and write; it is null before that
     * call.
     */
    private Activity mActivity;

    @BindView(R.id.iv_userDP)
    ImageView iv_userDP;
    @BindView(R.id.civ_userDP)
    CircularImageView civ_userDP;
    @BindView(R.id.tv_userFullName)
    CustomTextView tv_userFullName;
    @BindView(R.id.tv_userEmail)
    CustomTextView tv_userEmail;
    @BindView(R.id.tv_instituteName)
    CustomTextView tv_instituteName;
    @BindView(R.id.tv_appVersion)
    CustomTextView tv_appVersion;
    @BindView(R.id.tv_info)
    CustomTextView tv_info;
    @BindView(R.id.wifi_switch)
    Switch wifi_switch;
    @BindView(R.id.cellular_switch)
    Switch cellular_switch;
    @BindView(R.id.resolution_switch)
    Switch resolution_switch;
    @BindView(R.id.iv_logout)
    ImageView iv_logout;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onFragmentReady() {
        // Captured here, once the fragment is attached and its views are bound, because init and
        // all the listeners use it.
        mActivity = getActivity();
        init();
    }

    private void init() {

        /* set institute name */
        if (!(AppSharedPreference.getPreferences(mActivity, "PrefVC_InstituteName").isEmpty())) {
            // An empty institute name hides the row instead of showing a blank line.
            tv_instituteName.setText(AppSharedPreference.getPreferences(mActivity, "PrefVC_InstituteName"));
        } else {
            tv_instituteName.setVisibility(View.GONE);
        }

        /* set profile picture of user if available */
        boolean hasRemoteProfileImage = false;
        // Only a non-empty value starting with "http" is loaded from the network. Any other value,
        // such as a local path, falls back to the initials drawable.
        if (!(Utils.CheckStringNull(AppSharedPreference.getPreferences(mActivity, "PrefVC_ProfileImage")).isEmpty())) {
            if (Utils.CheckStringNull(AppSharedPreference.getPreferences(mActivity, "PrefVC_ProfileImage")).startsWith("http")) {
                hasRemoteProfileImage = true;
            } else {
                hasRemoteProfileImage = false;
            }
        }

        if (hasRemoteProfileImage) {
            CircularProgressDrawable progressDrawable = new CircularProgressDrawable(mActivity);
            progressDrawable.setStrokeWidth(5f);
            progressDrawable.setCenterRadius(25f);
            progressDrawable.start();

            // The spinning progress drawable shows while the image loads, and the default_profile
            // drawable replaces it if the load fails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(progressDrawable);
            requestOptions.centerCrop();

            requestOptions.error(R.drawable.default_profile);

            // Only one of the two image views is visible at a time: the circular one for a loaded
            // picture, the plain one for initials.
            civ_userDP.setVisibility(View.VISIBLE);
            iv_userDP.setVisibility(View.GONE);

            RequestManager requestManager = Glide.with(mActivity);
            // The options are applied as this request manager's defaults before the load call, so
            // they govern this request.
            requestManager.applyDefaultRequestOptions(requestOptions);
            requestManager.load(AppSharedPreference.getPreferences(mActivity, "PrefVC_ProfileImage")).into(civ_userDP);
        } else {
            /* set default profile view using name initials */
            String firstName = AppSharedPreference.getPreferences(mActivity, "PrefVC_FirstName");
            String lastName = AppSharedPreference.getPreferences(mActivity, "PrefVC_LastName");
            // Math.min guards the substring: for an empty name it takes zero characters instead of
            // throwing.
            String nameInitails = firstName.substring(0, Math.min(1, firstName.length()))
                    + lastName.substring(0, Math.min(1, lastName.length()));

            // The first character of each name: "Jane" and "Doe" give "JD", an empty name adds
            // nothing.
            ColorGenerator.MATERIAL.getRandomColor();
            TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
            builder.textColor(R.color.colorPrimary);
            builder.withBorder(5);
            builder.toUpperCase();

            // The initials are drawn in a round shape filled with the header_image color, and
            // toUpperCase turns "jd" into "JD".
            TextDrawable iconDrawable = builder.endConfig().buildRound(nameInitails, mActivity.getResources().getColor(R.color.header_image));

            civ_userDP.setVisibility(View.GONE);
            iv_userDP.setVisibility(View.VISIBLE);

            iv_userDP.setImageDrawable(iconDrawable);
        }

        /* set user name */
        tv_userFullName.setText(AppSharedPreference.getPreferences(mActivity, "PrefVC_FirstName") + " " + AppSharedPreference.getPreferences(mActivity, "PrefVC_LastName"));

        /* set user email */
        if (!(AppSharedPreference.getPreferences(mActivity, "PrefVC_EmailId").isEmpty())) {
            tv_userEmail.setText(AppSharedPreference.getPreferences(mActivity, "PrefVC_EmailId"));
        } else {
            tv_userEmail.setVisibility(View.GONE);
        }


        /* set app version */
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            String versionName = packageInfo.versionName;

            // The version name is shown after a "V " prefix; if the package lookup fails, the row
            // is hidden instead.
            tv_appVersion.setText("V " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            tv_appVersion.setVisibility(View.GONE);
        }

        /* setting switch for wifi */
        if (AppSharedPreference.getPreferences(mActivity, "PrefVC_Wifi_Status").equalsIgnoreCase("on")) {
            // A stored "on" in any letter case turns the switch on; any other value, including
            // empty, leaves it off.
            wifi_switch.setChecked(true);
        } else {
            wifi_switch.setChecked(false);
        }

        // The listener is attached after setChecked, so restoring the stored state neither fires
        // it nor rewrites the preference.
        wifi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The service is enqueued only when it is not already running and
                    // upload_in_progress is false, so a toggle does not start a second run.
                    if (!Utils.isMyServiceRunning(MyService.class, mActivity)) {
                        if (!ElnoVanApp.getInstance().upload_in_progress) {
                            MyService.enqueueWork(mActivity, new Intent(mActivity, MyService.class));
                        }
                    }

                    AppSharedPreference.setPreference(mActivity, "PrefVC_Wifi_Status", "on");
                } else {
                    // Switching off does not simply stop work: updateRecord stops the service only
                    // under its own conditions.
                    updateRecord();
                    AppSharedPreference.setPreference(mActivity, "PrefVC_Wifi_Status", "off");
                }

                // Both switches are read, so the notice shows exactly when neither is enabled,
                // whichever one changed.
                if (!cellular_switch.isChecked() && !wifi_switch.isChecked()) {
                    tv_info.setVisibility(View.VISIBLE);
                } else {
                    tv_info.setVisibility(View.GONE);
                }
            }
        });

        /* setting switch for cellular */
        if (AppSharedPreference.getPreferences(mActivity, "PrefVC_Cellular_Status").equalsIgnoreCase("on")) {
            // Set before its listener is attached, like the Wi-Fi switch, so startup does not
            // enqueue the service.
            cellular_switch.setChecked(true);
        } else {
            cellular_switch.setChecked(false);
        }

        // The initial notice state is computed only here, after both switches hold their stored
        // values.
        if (!cellular_switch.isChecked() && !wifi_switch.isChecked()) {
            tv_info.setVisibility(View.VISIBLE);
        } else {
            tv_info.setVisibility(View.GONE);
        }

        cellular_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same rules as the Wi-Fi listener, but writing the cellular preference instead.
                if (isChecked) {
                    if (!Utils.isMyServiceRunning(MyService.class, mActivity)) {
                        if (!ElnoVanApp.getInstance().upload_in_progress) {
                            MyService.enqueueWork(mActivity, new Intent(mActivity, MyService.class));
                        }
                    }

                    AppSharedPreference.setPreference(mActivity, "PrefVC_Cellular_Status", "on");
                } else {
                    updateRecord();
                    AppSharedPreference.setPreference(mActivity, "PrefVC_Cellular_Status", "off");
                }

                if (!cellular_switch.isChecked() && !wifi_switch.isChecked()) {
                    tv_info.setVisibility(View.VISIBLE);
                } else {
                    tv_info.setVisibility(View.GONE);
                }
            }
        });

        /* default resolution status to 'on' if not set yet */
        if (Utils.CheckStringNull(AppSharedPreference.getPreferences(mActivity, "prefvc_resolution_status")).isEmpty()) {
            // A missing resolution status becomes "on", so when nothing is stored the delayed
            // check below turns the switch on.
            AppSharedPreference.setPreference(mActivity, "prefvc_resolution_status", "on");
        }


        /* setting switch for resolution */
        resolution_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The resolution preference mirrors the switch directly; unlike the network
                // switches, this listener enqueues nothing and stops nothing.
                if (isChecked) {
                    AppSharedPreference.setPreference(mActivity, "prefvc_resolution_status", "on");
                } else {
                    AppSharedPreference.setPreference(mActivity, "prefvc_resolution_status", "off");
                }
            }
        });

        // The resolution switch is set 500 ms after init, when its listener is already attached.
        // setChecked therefore fires that listener whenever the state changes, and the listener
        // writes back the same value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppSharedPreference.getPreferences(mActivity, "prefvc_resolution_status").equalsIgnoreCase("on")) {
                    resolution_switch.setChecked(true);
                } else {
                    resolution_switch.setChecked(false);
                }
            }
        }, 500);
    }

    private void logoutDialogConfirmation() {
        // The OK listener carries the logout steps; the cancel label is passed without a listener
        // of its own.
        DialogFactory.getInstance().showAlertDialog(
                mActivity,
                "",
                0,
                mActivity.getResources().getString(R.string.confirm_logout),
                mActivity.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {

                        try {
                            dialog.dismiss();
                            // Login status and the resolution alert flag are cleared and the
                            // resolution status is reset, so the next login starts from the same
                            // default that init applies.
                            AppSharedPreference.setBooleanPreferences(mActivity, "PrefVC_LoginStatus", false);
                            AppSharedPreference.setBooleanPreferences(mActivity, "prefvc_resolution_alert", false);
                            // reset resolution status to 'on' on logout
                            AppSharedPreference.setPreference(mActivity, "prefvc_resolution_status", "on");
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(intent);
                            // Finishing the activity after starting LoginActivity removes it from
                            // the back stack.
                            mActivity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mActivity.getResources().getString(R.string.str_cancel), false);
    }


    @OnClick({R.id.iv_logout, R.id.toolbar_left})
    public void click(View view) {

        switch (view.getId()) {
            case R.id.toolbar_left:
                // Assumes the host is a DashboardActivity. From page 2 of its pager the arrow
                // moves to page 1; on any other page it does nothing.
                if (((DashboardActivity) mActivity).mViewPager.getCurrentItem() == 2) {
                    ((DashboardActivity) mActivity).mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.iv_logout:
                Bundle bundle = new Bundle();
                bundle.putString("click_on", "logout");
                // The tap is logged as a "settings" analytics event with click_on set to "logout"
                // before the dialog appears, so it is counted even if the user cancels.
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("settings", bundle);

                logoutDialogConfirmation();
                break;
        }
    }

    /**
     * Both factories return a fresh fragment; the second only attaches args, which this class
     * never reads.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    public static SettingsFragment newInstance(Bundle args) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only when the app's in-memory video list is empty, the service is running and
     * upload_in_progress is false; otherwise it leaves everything unchanged.
     */
    private void updateRecord() {

        if (ElnoVanApp.getInstance().mVideoArrayList.size() == 0
                && Utils.isMyServiceRunning(MyService.class, mActivity)) {
            if (!ElnoVanApp.getInstance().upload_in_progress) {

                mActivity.stopService(new Intent(mActivity, MyService.class));

                // Opens the local video database and loads the videos stored under the current
                // user id.
                Video_Database video_database = new Video_Database(mActivity, "simulation.db", null, 1);
                ArrayList<M_Video_grid> videos = video_database.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));

                for (int i = 0; i < videos.size(); i++) {
                    // Each row with status "5" is set to "4" in both its video data and its
                    // completion status; rows with other statuses are untouched.
                    if (videos.get(i).getStatus().equals("5")) {
                        video_database.Update_add_video_data("4", videos.get(i).getId());
                        video_database.set_complete_status(videos.get(i).getId(), "4");
                    }
                }

                // The local broadcast lets any receiver registered for broadcast_update_record
                // refresh after the statuses change.
                Intent intent = new Intent("broadcast_update_record");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }
        }
    }
}
