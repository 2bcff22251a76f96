package com.elnovan;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elnovan.customviews.CustomViewPager;
import com.elnovan.fragments.RecordingFragment;
import com.elnovan.fragments.SettingsFragment;
import com.elnovan.fragments.VideoLibraryFragment;
import com.elnovan.rest.RestClient;
import com.elnovan.service.VideoManager;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.NetworkFactory;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the three pages in a pager: the video library (0), recording (1, shown first) and
 * settings (2). While an upload runs it drives the library's progress once a second from the
 * bytes the device has sent.
 */
public class DashboardActivity extends AppCompatActivity {
    private static final String TAG = DashboardActivity.class.getSimpleName();
    private static final int PAGE_LIBRARY = 0;
    private static final int PAGE_RECORDING = 1;
    private static final int PAGE_SETTINGS = 2;
    private static final long PROGRESS_INTERVAL_MS = 1000;
    /**
     * The upload settings MyService, VideoManager, ThumbnailManager and BookmarkManager read.
     */
    private static final String[] UPLOAD_PARAMETERS = {"CLOUD_AZURE_CONNECTION_STRING", "CONTAINER_STRING", "BlobType"};

    public CustomViewPager mViewPager;
    private DashboardPagerAdapter mPagerAdapter;

    private final Handler mProgressHandler = new Handler(Looper.getMainLooper());
    private boolean mProgressUpdatesRunning;
    /**
     * TrafficStats' sent-byte count where the current upload's count starts, -1 when not taken.
     */
    private long mTxBytesAtStart = -1;
    /**
     * The upload (its VideoManager) that mTxBytesAtStart belongs to.
     */
    private VideoManager mCountedUpload;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            updateUploadProgress();
            mProgressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        mViewPager = findViewById(R.id.view_pager);
        mPagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        // All three pages stay alive, so the library keeps hearing upload broadcasts while
        // another page shows.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(PAGE_RECORDING);

        getUploadParameters();
        startProgressUpdates();
    }

    @Override
    protected void onDestroy() {
        stopProgressUpdates();
        super.onDestroy();
    }

    /**
     * Starts the once-a-second progress tick, unless it runs already. The sent-byte count is taken
     * here when the current upload has none yet.
     */
    public void startProgressUpdates() {
        if (mProgressUpdatesRunning || isDestroyed()) {
            return;
        }
        mProgressUpdatesRunning = true;
        if (mTxBytesAtStart < 0) {
            mTxBytesAtStart = TrafficStats.getTotalTxBytes();
        }
        mProgressHandler.postDelayed(mProgressTick, PROGRESS_INTERVAL_MS);
    }

    /**
     * Stops the progress tick; the current upload's starting count is kept for a later
     * startProgressUpdates.
     */
    public void stopProgressUpdates() {
        mProgressUpdatesRunning = false;
        mProgressHandler.removeCallbacks(mProgressTick);
    }

    /**
     * While an upload runs, sets uploadedBytes to the bytes sent since it began and lets the
     * library page recompute its progress. Between uploads the starting count follows the sent-byte
     * count, so the next upload counts from just before it began.
     */
    private void updateUploadProgress() {
        ElnoVanApp app = ElnoVanApp.getInstance();
        long txBytes = TrafficStats.getTotalTxBytes();
        VideoManager upload = app.mVideoManager;
        if (!app.upload_in_progress || upload == null) {
            mTxBytesAtStart = txBytes;
            mCountedUpload = null;
            return;
        }
        if (mCountedUpload != upload) {
            // A new upload straight after another one, with no idle tick between them: it
            // counts from now.
            if (mCountedUpload != null || mTxBytesAtStart < 0) {
                mTxBytesAtStart = txBytes;
            }
            mCountedUpload = upload;
        }
        app.uploadedBytes = txBytes - mTxBytesAtStart;

        VideoLibraryFragment library = mPagerAdapter.getLibraryPage();
        if (library != null && library.getView() != null) {
            library.updateProgress();
        }
    }

    /**
     * Fetches each upload setting from the customer's web service and stores it under its own
     * name. A setting the service does not return is left as stored.
     */
    private void getUploadParameters() {
        RestClient client = ElnoVanApp.getRestClient2();
        if (client == null || !NetworkFactory.getInstance().isNetworkAvailable(this)) {
            return;
        }
        for (final String parameterName : UPLOAD_PARAMETERS) {
            client.getRestService().getBlobParameters("123", "YOUR_API_KEY", parameterName).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() == null) {
                            return;
                        }
                        JSONObject result = new JSONObject(response.body().string()).getJSONObject("GetSystemParameterResult");
                        if (!result.isNull("StringProperty")) {
                            AppSharedPreference.setPreference(DashboardActivity.this, parameterName, result.getString("StringProperty"));
                        } else {
                            Log.e(TAG, parameterName + ": " + result.optString("ExceptionDetail"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, parameterName + " not fetched: " + t.getMessage());
                }
            });
        }
    }

    /**
     * The three pages. It keeps the page objects it hands to the pager, also those the fragment
     * manager restored, so the library page can be reached.
     */
    private static class DashboardPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] mPages = new Fragment[3];

        DashboardPagerAdapter(FragmentManager fm) {
            // Pages get setUserVisibleHint when they come into view; the library relies on it.
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_LIBRARY:
                    return VideoLibraryFragment.newInstance();
                case PAGE_SETTINGS:
                    return SettingsFragment.newInstance();
                default:
                    return RecordingFragment.newInstance();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment page = (Fragment) super.instantiateItem(container, position);
            mPages[position] = page;
            return page;
        }

        @Override
        public int getCount() {
            return mPages.length;
        }

        VideoLibraryFragment getLibraryPage() {
            return mPages[PAGE_LIBRARY] instanceof VideoLibraryFragment ? (VideoLibraryFragment) mPages[PAGE_LIBRARY] : null;
        }
    }
}
