/*
 * Shows a splash layout for two seconds, then opens the scanner, login or dashboard screen
 * depending on saved preferences. When an institute is already saved, its registration key is sent
 * again through ElnoVanApp at startup. Before opening the dashboard for a logged-in user, it
 * rewrites the status of two kinds of stored video rows.
 */
package com.elnovan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.elnovan.database.Video_Database;
import com.elnovan.model.M_Video_grid;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.Utils;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    private final Handler mRoutingHandler = new Handler();
    private static final int UI_ANIMATION_DELAY = 300;
    AppCompatActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Utils.isTabletDevice(SplashActivity.this)) {
            ElnoVanApp.getInstance().isTablet = true;
        }
        ElnoVanApp.splash_came = true;

        // Either value is enough to resend here, while the routing below needs both; a saved URL
        // with an empty name resends the key yet still routes to ScannerActivity.
        if (!AppSharedPreference.getPreferences(this, "PrefVC_WebServiceURL").isEmpty() ||
                !AppSharedPreference.getPreferences(this, "PrefVC_InstituteName").isEmpty()) {
            ElnoVanApp.getInstance().getQRScanAPI(AppSharedPreference.getPreferences(mActivity, "PrefVC_RegistrationCode"));
        }

        mRoutingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no saved user id, setup state alone picks LoginActivity or ScannerActivity.
                if (AppSharedPreference.getPreferences(SplashActivity.this, "PrefVC_UserID").isEmpty()) {
                    if (!AppSharedPreference.getPreferences(SplashActivity.this, "PrefVC_WebServiceURL").isEmpty()
                            && !AppSharedPreference.getPreferences(SplashActivity.this, "PrefVC_InstituteName").isEmpty()) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, ScannerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A saved user id with login status true goes to the dashboard; otherwise back
                    // to login.
                    if (AppSharedPreference.getBooleanPreferences(SplashActivity.this, "PrefVC_LoginStatus")) {
                        AppSharedPreference.setPreference(mActivity, "forceupload", "");
                        Video_Database videoDatabase = new Video_Database(mActivity, "simulation.db", null, 1);
                        ArrayList<M_Video_grid> array_videos = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                        // Status "5" becomes "4" and "2" becomes "0", in both the video row and
                        // its completion status; other statuses are left untouched.
                        for (int i = 0; i < array_videos.size(); i++) {
                            if (array_videos.get(i).getStatus().equals("5")) {
                                videoDatabase.Update_add_video_data("4", array_videos.get(i).getId());
                                videoDatabase.set_complete_status(array_videos.get(i).getId(), "4");
                            } else if (array_videos.get(i).getStatus().equals("2")) {
                                videoDatabase.Update_add_video_data("0", array_videos.get(i).getId());
                                videoDatabase.set_complete_status(array_videos.get(i).getId(), "0");
                            }
                        }

                        Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the delay ends (back): no screen is opened.
        mRoutingHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
