/*
 * Lists the current user's saved videos from the local database file simulation.db and keeps the
 * rows, an edit mode with checkboxes, deletion and the background upload service in step. Most
 * work runs through local broadcasts: the click handler and the upload helpers send intents that
 * the six receivers registered in onResume handle, either by changing single rows or by reloading
 * the list and rebuilding the adapter. The list, the adapter and the showCheck flag are shared by
 * all receivers, while the upload queue, the upload_in_progress flag and the service belong to
 * ElnoVanApp. Connectivity changes either resume uploading or stop the service and rewrite stored
 * statuses. updateProgress turns uploaded byte counts into a percentage for the rows and the
 * notification.
 */
package com.elnovan.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnovan.ElnoVanApp;
import com.elnovan.DashboardActivity;
import com.elnovan.R;
import com.elnovan.adapters.VideoLibraryAdapter;
import com.elnovan.customviews.CustomTextView;
import com.elnovan.database.Video_Database;
import com.elnovan.model.M_Video;
import com.elnovan.model.M_Video_grid;
import com.elnovan.network_utils.ConnectivityReceiver;
import com.elnovan.service.MyService;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.Utils;

import java.util.ArrayList;

/**
 * Acts as both the pull-to-refresh listener (onRefresh) and the connectivity listener
 * (onNetworkConnectionChanged); the connectivity listener is handed to ElnoVanApp in onResume.
 */
public class VideoLibraryFragment extends BaseFragment implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Empty-state panel, shown in place of the RecyclerView whenever a reload yields no rows.
     */
    @BindView(R.id.lin_nothingToShow)
    LinearLayout lin_nothingToShow;

    @BindView(R.id.swipe_refresh_layout)
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.check_list_recycler_view)
    RecyclerView recyclerView;

    /**
     * The label of this button is the edit-mode state: click compares it with action_edit and
     * action_cancel to decide which broadcast to send, so the two must stay in step with
     * showCheck.
     */
    @BindView(R.id.toolbar_edit)
    CustomTextView mToolbarEdit;

    @BindView(R.id.toolbar_right)
    ImageButton toolbar_right;

    /**
     * Shown only while at least one row is checked (see setUserVisibleHint) and hidden again after
     * a delete or cancel.
     */
    @BindView(R.id.tv_delete)
    public CustomTextView tv_delete;

    @BindView(R.id.tv_internet_status)
    CustomTextView tv_internet_status;

    /**
     * Offline banner, shown with the no_internet text only when there is no connection and the
     * list has rows.
     */
    @BindView(R.id.top_intheader)
    RelativeLayout top_intheader;

    /**
     * Usually replaced rather than notified, because the edit-mode flag is a constructor argument
     * and cannot be changed on an existing adapter from here.
     */
    VideoLibraryAdapter mVideoLibraryAdapter;

    /**
     * Passes args to setArguments; nothing in the shown code reads them.
     */
    public static VideoLibraryFragment newInstance(Bundle args) {
        VideoLibraryFragment fragment = new VideoLibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public static VideoLibraryFragment newInstance() {
        return new VideoLibraryFragment();
    }

    /**
     * Rows for the user ID stored under PrefVC_UserID; reloads assign a new list object from
     * get_videos instead of filling this one.
     */
    public ArrayList<M_Video_grid> list = new ArrayList<>();

    /**
     * Created lazily; every receiver builds one with the same file name and version if it is still
     * null.
     */
    Video_Database videoDatabase;

    /**
     * Captured in onFragmentReady and used as the Context for the database, preferences,
     * broadcasts and service calls.
     */
    private Activity mActivity;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_video_library;
    }
    /**
     * Keeps onResume from registering the receivers twice and lets onDestroyView unregister them
     * only when they were registered.
     */
    private boolean receiver_registered;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Edit-mode flag passed to every new adapter: set by broadcast_show_check, cleared by
     * broadcast_hide_check.
     */
    private boolean showCheck;
    private boolean showSnack = true;
    ArrayList<M_Video> reuploadVideo;

    @Override
    public void onFragmentReady() {
        // The list must be loaded before init, since init builds the adapter only once and hands
        // it the current list.
        mActivity = getActivity();
        videoDatabase = new Video_Database(mActivity, "simulation.db", null,
                1);
        list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
        init();
    }

    /**
     * Configures pull-to-refresh and the RecyclerView. The empty panel is hidden here, and
     * setUserVisibleHint later decides which of list and panel is shown.
     */
    private void init() {
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        try {
            lin_nothingToShow.setVisibility(View.GONE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // An existing adapter is kept, so calling init again does not replace the rows it
            // already holds.
            if (mVideoLibraryAdapter == null) {
                mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
                recyclerView.setAdapter(mVideoLibraryAdapter);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs when the ViewPager makes this page visible or hidden; only the visible case does work:
     * it checks connectivity, picks list or empty state, refreshes the adapter and sets the edit
     * and delete controls.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkConnection();

            try {
                // With three rows the list is shown and the panel hidden; with zero rows the
                // reverse.
                if (list.size() > 0) {

                    recyclerView.setVisibility(View.VISIBLE);
                    lin_nothingToShow.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    lin_nothingToShow.setVisibility(View.VISIBLE);

                }
                // An existing adapter is only notified; without one the rows are read again from
                // the database and a new adapter is attached.
                if (mVideoLibraryAdapter != null) {
                    mVideoLibraryAdapter.notifyDataSetChanged();
                } else {
                    videoDatabase = new Video_Database(mActivity, "simulation.db", null,
                            1);
                    list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                    mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
                    recyclerView.setAdapter(mVideoLibraryAdapter);
                }


                // Scans for the first checked row. With rows [unchecked, checked, unchecked] the
                // scan stops at index 1 with anyChecked true and the delete button visible; with
                // no checked rows the flag stays false and the button is hidden below.
                boolean anyChecked = false;
                if (list.size() > 0) {
                    mToolbarEdit.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isChecked()) {
                            anyChecked = true;
                            tv_delete.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            anyChecked = false;
                        }

                    }
                } else {
                    mToolbarEdit.setVisibility(View.GONE);
                }
                if (!anyChecked) {
                    tv_delete.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Enters edit mode. The rows are read from the database only if the list is empty, and the
     * adapter is rebuilt so it receives showCheck true.
     */
    private final BroadcastReceiver showCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context broadcastContext, Intent intent) {
            try {
                Log.e("VideoLibraryFragment", "showCheckReceiver called");
                if (intent.getAction().equalsIgnoreCase("broadcast_show_check")) {

                    showCheck = true;
                    if (videoDatabase == null) {
                        videoDatabase = new Video_Database(mActivity, "simulation.db", null, 1);
                    }

                    if (list.size() == 0)
                        list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                    mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
                    recyclerView.setAdapter(mVideoLibraryAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Always reloads from the database and rebuilds the adapter, keeping the current edit mode;
     * terminateUpload sends this after rewriting stored statuses.
     */
    private final BroadcastReceiver updateData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context broadcastContext, Intent intent) {
            try {
                Log.e("VideoLibraryFragment", "showCheckReceiver called");
                if (intent.getAction().equalsIgnoreCase("broadcast_update_record")) {

                    if (videoDatabase == null) {
                        videoDatabase = new Video_Database(mActivity, "simulation.db", null, 1);
                    }

                    list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                    mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
                    recyclerView.setAdapter(mVideoLibraryAdapter);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the end of an upload. With a video_id the matching row is set to status "1" in
     * memory only, with no database write here; without an id the whole list is reloaded. The
     * service is then stopped if it runs while no upload is in progress, and new work is queued
     * when either network preference is "on" or the upload queue still has entries.
     */
    private final BroadcastReceiver updateStatusCompleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context broadcastContext, Intent intent) {
            try {
                Log.e("VideoLibraryFragment", "updateStatusCompleted called");
                if (intent.getAction().equalsIgnoreCase("broadcast_update_status_completed")) {

                    if (intent.getStringExtra("video_id") != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(intent.getStringExtra("video_id"))) {
                                list.get(i).setStatus("1");
                            }
                            // notifyItemChanged is called for every index the loop visits, not
                            // only for the matching row.
                            mVideoLibraryAdapter.notifyItemChanged(i);
                        }
                    } else {
                        if (videoDatabase == null) {
                            videoDatabase = new Video_Database(mActivity, "simulation.db", null, 1);
                        }

                        list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                        mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
                        recyclerView.setAdapter(mVideoLibraryAdapter);
                    }

                    if (Utils.isMyServiceRunning(MyService.class, mActivity)) {
                        if (!ElnoVanApp.getInstance().upload_in_progress) {
                            mActivity.stopService(new Intent(mActivity, MyService.class));
                        }
                    }

                    if (AppSharedPreference.getPreferences(mActivity, "PrefVC_Wifi_Status").equalsIgnoreCase("on") || AppSharedPreference.getPreferences(mActivity, "PrefVC_Cellular_Status").equalsIgnoreCase("on") || ElnoVanApp.getInstance().mVideoArrayList.size() > 0) {

                        MyService.enqueueWork(mActivity, new Intent(mActivity, MyService.class));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Marks a queued video as uploading or waiting. For the matching row: if the queue is
     * non-empty and its head has this id, status "5" is written to the row and to both database
     * calls and the loop carries on; a row that is not the head gets "2" and the method returns;
     * with an empty queue the row gets "5" and the method returns. Example: queue [A, B] and a
     * broadcast for B gives B status "2".
     */
    private final BroadcastReceiver updateStatusUploading = new BroadcastReceiver() {
        @Override
        public void onReceive(Context broadcastContext, Intent intent) {
            try {
                Log.e("VideoLibraryFragment", "showCheckReceiver called");

                // Unlike the other receivers, the database is created before the action is
                // checked.
                if (videoDatabase == null) {
                    videoDatabase = new Video_Database(mActivity, "simulation.db", null, 1);
                }
                if (intent.getAction().equalsIgnoreCase("broadcast_update_status_uploading")) {
                    if (intent.getStringExtra("video_id") != null) {

                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(intent.getStringExtra("video_id"))) {
                                if (ElnoVanApp.getInstance().mVideoArrayList.size() > 0) {
                                    if (ElnoVanApp.getInstance().mVideoArrayList.get(0).getId().equals(intent.getStringExtra("video_id"))) {
                                        list.get(i).setStatus("5");
                                        videoDatabase.Update_add_video_data("5", intent.getStringExtra("video_id"));
                                        videoDatabase.set_complete_status(intent.getStringExtra("video_id"), "5");
                                        mVideoLibraryAdapter.notifyItemChanged(i);
                                    } else {
                                        list.get(i).setStatus("2");
                                        videoDatabase.Update_add_video_data("2", intent.getStringExtra("video_id"));
                                        videoDatabase.set_complete_status(intent.getStringExtra("video_id"), "2");
                                        mVideoLibraryAdapter.notifyItemChanged(i);
                                        return;
                                    }
                                } else {
                                    list.get(i).setStatus("5");
                                    videoDatabase.Update_add_video_data("5", intent.getStringExtra("video_id"));
                                    videoDatabase.set_complete_status(intent.getStringExtra("video_id"), "5");
                                    mVideoLibraryAdapter.notifyItemChanged(i);
                                    return;
                                }
                            }
                        }
                    } else {
                        // A broadcast with no video_id reloads every row from the database
                        // instead.
                        list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                        mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
                        recyclerView.setAdapter(mVideoLibraryAdapter);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Mirror of showCheckReceiver that leaves edit mode: showCheck becomes false and a new adapter
     * is built so the checkboxes go away.
     */
    private final BroadcastReceiver hideCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context broadcastContext, Intent intent) {
            try {
                Log.e("VideoLibraryFragment", "hideCheckReceiver called");
                if (intent.getAction().equalsIgnoreCase("broadcast_hide_check")) {
                    showCheck = false;
                    if (videoDatabase == null) {
                        videoDatabase = new Video_Database(mActivity, "simulation.db", null, 1);
                    }

                    if (list.size() == 0)
                        list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                    mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
                    recyclerView.setAdapter(mVideoLibraryAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Deletes every checked row. Each one is first removed from the app upload queue, then its
     * video and bookmark records are deleted; a row with status "5" also cancels the service,
     * clears upload_in_progress and stops the service. Afterwards the list is reloaded, the empty
     * state or the list is shown, and the pending count is broadcast.
     */
    private final BroadcastReceiver deleteRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context broadcastContext, Intent intent) {
            try {
                Log.e("VideoLibraryFragment", "deleteRecordReceiver called");
                if (intent.getAction().equalsIgnoreCase("broadcast_delete_checked")) {
                    if (videoDatabase == null) {
                        videoDatabase = new Video_Database(mActivity, "simulation.db", null, 1);
                    }
                    // The size is taken before any reload, so if the list was empty the reload
                    // below happens but list_size stays 0 and the deletion loop does not run.
                    int list_size = list.size();
                    if (list_size == 0) {
                        list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                    }

                    if (list_size > 0) {
                        // Deletions touch only the database, so the in-memory list keeps its
                        // indices during the loop and the index i stays valid.
                        for (int i = 0; i < list_size; i++) {
                            if (list.get(i).isChecked()) {

                                ArrayList<M_Video> uploadQueue = ElnoVanApp.getInstance().mVideoArrayList;
                                if (uploadQueue.size() > 0) {
                                    for (int j = 0; j < uploadQueue.size(); j++) {
                                        if (uploadQueue.get(j).getId().equals(list.get(i).getId())) {
                                            // Only the first queue entry with this id is removed;
                                            // the break stops the loop straight after the removal,
                                            // so the index shift it causes is never read.
                                            ElnoVanApp.getInstance().mVideoArrayList.remove(j);
                                            break;
                                        }
                                    }
                                }

                                videoDatabase.delete_video_data_by_id(list.get(i).getId());
                                videoDatabase.delete_bookmark_data_by_video_id(list.get(i).getId());

                                if (list.get(i).getStatus().equals("5")) {
                                    ElnoVanApp.getInstance().myService.cancel();
                                    ElnoVanApp.getInstance().upload_in_progress = false;
                                    mActivity.stopService(new Intent(mActivity, MyService.class));
                                }
                            }
                        }
                    }

                    // The reload after the deletions decides which view is shown.
                    list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                    if (list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        lin_nothingToShow.setVisibility(View.GONE);
                        if (mVideoLibraryAdapter != null) {
                            mVideoLibraryAdapter.notifyDataSetChanged();
                        } else {
                            mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
                            recyclerView.setAdapter(mVideoLibraryAdapter);
                        }

                        // When rows remain, upload work is queued again only if the service is not
                        // running and no upload is in progress.
                        if (!Utils.isMyServiceRunning(MyService.class, mActivity)) {
                            if (!ElnoVanApp.getInstance().upload_in_progress) {
                                MyService.enqueueWork(mActivity, new Intent(mActivity, MyService.class));
                            }
                        }


                    } else {
                        // With no rows left the edit button is hidden and reset to its edit label,
                        // and broadcast_hide_check takes the adapter out of edit mode.
                        recyclerView.setVisibility(View.GONE);
                        lin_nothingToShow.setVisibility(View.VISIBLE);
                        mToolbarEdit.setVisibility(View.GONE);
                        mToolbarEdit.setText(getResources().getString(R.string.action_edit));
                        Intent hideCheckIntent = new Intent("broadcast_hide_check");
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(hideCheckIntent);
                    }
                    // The pending count for the same user is sent with broadcast_profile_call
                    // under the pending_count extra.
                    int pendingFile_count = videoDatabase.getPending(AppSharedPreference.getPreferences(broadcastContext, "PrefVC_UserID"));
                    Intent profileCallIntent = new Intent("broadcast_profile_call");
                    profileCallIntent.putExtra("pending_count", pendingFile_count);
                    LocalBroadcastManager.getInstance(broadcastContext).sendBroadcast(profileCallIntent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reloads the rows, rebuilds the adapter and sets the list or empty state. Everything runs
     * before the method returns, so the spinner is switched off at the end of this same call.
     */
    @Override
    public void onRefresh() {
        swipe_refresh_layout.setRefreshing(true);
        // clear empties the old list object before the field is pointed at the newly loaded one.
        list.clear();
        videoDatabase = new Video_Database(mActivity, "simulation.db", null,
                1);
        list = videoDatabase.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
        mVideoLibraryAdapter = new VideoLibraryAdapter(list, VideoLibraryFragment.this, mActivity, showCheck);
        recyclerView.setAdapter(mVideoLibraryAdapter);

        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            lin_nothingToShow.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            lin_nothingToShow.setVisibility(View.VISIBLE);
        }
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Linear search by id. An empty list returns false; the first match returns true.
     */
    boolean contains(ArrayList<M_Video> list, String id) {
        for (M_Video item : list) {
            if (item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles three buttons and logs a video_listing analytics event with the button under the
     * click_on key.
     */
    @OnClick({R.id.toolbar_edit, R.id.tv_delete,R.id.toolbar_right})
    public void click(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.toolbar_right:
                // Moves the ViewPager to page 1, and only when page 0 is showing.
                if (((DashboardActivity) mActivity).mViewPager.getCurrentItem() == 0) {
                    ((DashboardActivity) mActivity).mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.toolbar_edit:

                // The current label selects the action: edit switches the label to cancel and
                // broadcasts show_check; cancel switches it back, broadcasts hide_check and hides
                // the delete button. A label that matches neither does nothing.
                if (mToolbarEdit.getText().toString().equals(mActivity.getResources().getString(R.string.action_edit))) {
                    bundle.putString("click_on", "edit");
                    ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("video_listing", bundle);
                    mToolbarEdit.setText(mActivity.getResources().getString(R.string.action_cancel));
                    Intent i = new Intent("broadcast_show_check");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
                } else if (mToolbarEdit.getText().toString().equals(mActivity.getResources().getString(R.string.action_cancel))) {
                    bundle.putString("click_on", "cancel");
                    ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("video_listing", bundle);
                    mToolbarEdit.setText(mActivity.getResources().getString(R.string.action_edit));
                    Intent i = new Intent("broadcast_hide_check");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
                    tv_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_delete:
                bundle.putString("click_on", "delete");
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("video_listing", bundle);
                // Deletion itself happens in deleteRecordReceiver, which this fragment registered
                // for the same action.
                Intent i = new Intent("broadcast_delete_checked");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
                tv_delete.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Registers each receiver with the action it checks. Because unregistration happens in
     * onDestroyView rather than onPause, the flag keeps a pause and resume from registering them a
     * second time.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!receiver_registered) {

                mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
                mLocalBroadcastManager.registerReceiver(showCheckReceiver, new IntentFilter("broadcast_show_check"));
                mLocalBroadcastManager.registerReceiver(hideCheckReceiver, new IntentFilter("broadcast_hide_check"));
                mLocalBroadcastManager.registerReceiver(deleteRecordReceiver, new IntentFilter("broadcast_delete_checked"));
                mLocalBroadcastManager.registerReceiver(updateData, new IntentFilter("broadcast_update_record"));
                mLocalBroadcastManager.registerReceiver(updateStatusCompleted, new IntentFilter("broadcast_update_status_completed"));
                mLocalBroadcastManager.registerReceiver(updateStatusUploading, new IntentFilter("broadcast_update_status_uploading"));

                receiver_registered = true;
                ElnoVanApp.getInstance().setConnectivityListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the six receivers and clears the flag, so the next onResume after the view is
     * rebuilt registers them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (receiver_registered) {
                receiver_registered = false;
                mLocalBroadcastManager.unregisterReceiver(showCheckReceiver);
                mLocalBroadcastManager.unregisterReceiver(hideCheckReceiver);
                mLocalBroadcastManager.unregisterReceiver(deleteRecordReceiver);
                mLocalBroadcastManager.unregisterReceiver(updateData);
                mLocalBroadcastManager.unregisterReceiver(updateStatusCompleted);
                mLocalBroadcastManager.unregisterReceiver(updateStatusUploading);
            }
            // Detaching the adapter removes its progress receiver.
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connected while the service is not running: hides the banner and resumes uploads. Connected
     * while the service is running: nothing changes. Disconnected: stops a running service through
     * terminateUpload and shows the banner if there are rows.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected && !Utils.isMyServiceRunning(MyService.class, mActivity)) {
            top_intheader.setVisibility(View.GONE);
            showSnack = true;
            resumeUpload();
        } else if (!isConnected) {
            if (Utils.isMyServiceRunning(MyService.class, mActivity)) {
                terminateUpload();
            }
            showSnack = false;
            if (list.size() > 0) {
                top_intheader.setVisibility(View.VISIBLE);
                tv_internet_status.setText(mActivity.getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Same decision as onNetworkConnectionChanged, but it reads the current state from
     * ConnectivityReceiver instead of being told it; setUserVisibleHint calls it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (isConnected && !Utils.isMyServiceRunning(MyService.class, mActivity)) {
            top_intheader.setVisibility(View.GONE);
            resumeUpload();
            showSnack = true;
        } else if (!isConnected) {
            if (Utils.isMyServiceRunning(MyService.class, mActivity)) {
                terminateUpload();
            }
            showSnack = false;
            if (list.size() > 0) {
                top_intheader.setVisibility(View.VISIBLE);
                tv_internet_status.setText(mActivity.getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * With a non-empty queue, one uploading broadcast per queued id lets updateStatusUploading
     * mark the head "5" and the others "2", and service work is queued if it is not running and no
     * upload is in progress. With an empty queue and either network preference "on", a running
     * service is stopped and new work queued, provided no upload is in progress.
     */
    private void resumeUpload() {
        try {
            if (ElnoVanApp.getInstance().mVideoArrayList.size() > 0) {
                for (int i = 0; i < ElnoVanApp.getInstance().mVideoArrayList.size(); i++) {
                    Intent in = new Intent("broadcast_update_status_uploading");
                    in.putExtra("video_id", ElnoVanApp.getInstance().mVideoArrayList.get(i).getId());
                    // LocalBroadcastManager.sendBroadcast delivers later on the main looper, so
                    // the rows change after this method returns.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(in);
                }
                if (!Utils.isMyServiceRunning(MyService.class, mActivity)) {
                    if (!ElnoVanApp.getInstance().upload_in_progress) {
                        MyService.enqueueWork(mActivity, new Intent(mActivity, MyService.class));
                    }
                }
            } else if (ElnoVanApp.getInstance().mVideoArrayList.size() == 0) {
                if (AppSharedPreference.getPreferences(mActivity, "PrefVC_Wifi_Status").equalsIgnoreCase("on") || AppSharedPreference.getPreferences(mActivity, "PrefVC_Cellular_Status").equalsIgnoreCase("on")) {
                    if (!ElnoVanApp.getInstance().upload_in_progress) {
                        if (Utils.isMyServiceRunning(MyService.class, mActivity)) {
                            mActivity.stopService(new Intent(mActivity, MyService.class));
                        }
                        MyService.enqueueWork(mActivity, new Intent(mActivity, MyService.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the service is running when called. After stopping it, an empty queue
     * makes it scan the database for status "5" rows, rewrite them to "4", set the forceupload
     * preference and queue a copy of each row. A non-empty queue instead makes it rewrite stored
     * statuses "5" and "4" to "4" and "2" to "0". Both branches then broadcast
     * broadcast_update_record so the list reloads.
     */
    private void terminateUpload() {
        try {
            if (Utils.isMyServiceRunning(MyService.class, mActivity)) {
                if (Utils.isMyServiceRunning(MyService.class, mActivity)) {
                    mActivity.stopService(new Intent(mActivity, MyService.class));
                }
                if (Utils.isMyServiceRunning(MyService.class, mActivity)) {
                    mActivity.stopService(new Intent(mActivity, MyService.class));
                }

                if (ElnoVanApp.getInstance().mVideoArrayList.size() == 0) {
                    Video_Database video_db = new Video_Database(mActivity, "simulation.db", null, 1);
                    // This local list shadows the field and is read straight from the database, so
                    // the rows on screen are not changed here.
                    ArrayList<M_Video_grid> list;
                    list = video_db.get_videos(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));
                    if (list.size() > 0) {

                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getStatus().equals("5")) {
                                AppSharedPreference.setPreference(mActivity, "forceupload", "ForceUpload");
                                // Example: stored rows [A with "5", B with "0"] and an empty queue
                                // give A status "4" and a queue of [A]; B is untouched.
                                video_db.Update_add_video_data("4", list.get(i).getId());
                                video_db.set_complete_status(list.get(i).getId(), "4");

                                M_Video mVideo = new M_Video();
                                mVideo.setStatus("4");
                                mVideo.setId(list.get(i).getId());
                                mVideo.setSession_path(list.get(i).getSession_path());
                                mVideo.setSession_name(list.get(i).getSession_name());

                                if (ElnoVanApp.getInstance().mVideoArrayList.size() > 0) {
                                    // The contains check keeps a video from being queued twice by
                                    // id; on an empty queue the copy is added without a check.
                                    if (!contains(ElnoVanApp.getInstance().mVideoArrayList, mVideo.getId())) {
                                        ElnoVanApp.getInstance().mVideoArrayList.add(mVideo);
                                    }
                                } else {
                                    ElnoVanApp.getInstance().mVideoArrayList.add(mVideo);
                                }
                            }
                        }
                    }
                    Intent intent = new Intent("broadcast_update_record");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                } else if (ElnoVanApp.getInstance().mVideoArrayList.size() > 0) {
                    for (int i = 0; i < ElnoVanApp.getInstance().mVideoArrayList.size(); i++) {
                        if (ElnoVanApp.getInstance().mVideoArrayList.get(i).getStatus().equals("5") || ElnoVanApp.getInstance().mVideoArrayList.get(i).getStatus().equals("4")) {
                            // This branch uses the field videoDatabase rather than a new instance.
                            videoDatabase.Update_add_video_data("4", ElnoVanApp.getInstance().mVideoArrayList.get(i).getId());
                            videoDatabase.set_complete_status(ElnoVanApp.getInstance().mVideoArrayList.get(i).getId(), "4");
                        } else if (ElnoVanApp.getInstance().mVideoArrayList.get(i).getStatus().equals("2")) {
                            videoDatabase.Update_add_video_data("0", ElnoVanApp.getInstance().mVideoArrayList.get(i).getId());
                            videoDatabase.set_complete_status(ElnoVanApp.getInstance().mVideoArrayList.get(i).getId(), "0");
                        }
                    }
                    Intent intent = new Intent("broadcast_update_record");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the percentage to 0, then on the UI thread computes it from the upload byte counts
     * and pushes it to the rows and the notification. If fileLength is 0 or less, nothing further
     * happens and the percentage stays 0.
     */
    public void updateProgress() {
        try {
            if (ElnoVanApp.getInstance().mVideoManager != null) {
                ElnoVanApp.getInstance().mVideoManager.percentage = 0;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ElnoVanApp.getInstance().mVideoManager.fileLength > 0) {
                            ElnoVanApp.getInstance().mVideoManager.totalBytes = ElnoVanApp.getInstance().uploadedBytes;
                            // The 100L literal keeps the product in long arithmetic before
                            // dividing. Example: 2,500,000 uploaded bytes of a 10,000,000-byte
                            // file give 250,000,000 / 10,000,000 = 25.
                            ElnoVanApp.getInstance().mVideoManager.percentage = (int) (ElnoVanApp.getInstance().mVideoManager.totalBytes * 100L / ElnoVanApp.getInstance().mVideoManager.fileLength);
                            Log.e("VideoManager", "totalBytes----" + ElnoVanApp.getInstance().mVideoManager.totalBytes + "   fileLength----" + ElnoVanApp.getInstance().mVideoManager.fileLength + "\n Percentage--" + ElnoVanApp.getInstance().mVideoManager.percentage);

                            try {
                                // Rows learn their progress through broadcast_show_progress,
                                // carrying the video id and the percentage.
                                Intent progressIntent = new Intent("broadcast_show_progress");
                                progressIntent.putExtra("video_id", ElnoVanApp.getInstance().mVideoManager.mVideoId);
                                progressIntent.putExtra("progress", ElnoVanApp.getInstance().mVideoManager.percentage);
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(progressIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // While an upload is in progress the notification bar is set to
                                // the percentage out of 100; otherwise the service's complete flag
                                // is cleared and all its notifications are cancelled.
                                if (ElnoVanApp.getInstance().upload_in_progress) {
                                    ElnoVanApp.getInstance().myService.builder.setProgress(100, ElnoVanApp.getInstance().mVideoManager.percentage, false);
                                    ElnoVanApp.getInstance().myService.mNM.notify(ElnoVanApp.getInstance().myService.NOTIFICATION, ElnoVanApp.getInstance().myService.builder.build());
                                } else {
                                    ElnoVanApp.getInstance().myService.complete = false;
                                    ElnoVanApp.getInstance().myService.mNM.cancelAll();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Reaching 100 only matters while an upload is in progress and
                            // fileUploaded is set.
                            if (ElnoVanApp.getInstance().mVideoManager.percentage >= 100) {
                                if (ElnoVanApp.getInstance().upload_in_progress && ElnoVanApp.getInstance().fileUploaded) {
                                    ((DashboardActivity) mActivity).stopProgressUpdates();
                                    // Clearing fileUploaded makes this completion path run once
                                    // per file even if later calls also compute 100.
                                    ElnoVanApp.getInstance().fileUploaded = false;
                                    // The Handler is created inside the UI-thread runnable, so the
                                    // delayed task also runs on the main thread, one second later.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ElnoVanApp.getInstance().myService != null)
                                                ElnoVanApp.getInstance().myService.complete = false;
                                            // For a product type other than 8, with a service
                                            // present, upload_Video is called with the current
                                            // file name and id, and the notification shows "Upload
                                            // finished" with its progress bar removed; progress
                                            // updates restart in either case.
                                            if (AppSharedPreference.getPreferencesInt(mActivity, "PrefVC_ProductType") != 8 && ElnoVanApp.getInstance().myService != null) {
                                                ElnoVanApp.getInstance().myService.upload_Video(ElnoVanApp.getInstance().mVideoManager.mFileName, ElnoVanApp.getInstance().mVideoManager.mVideoId);

                                                NotificationCompat.Builder builder = ElnoVanApp.getInstance().myService.builder;
                                                builder.setContentText("Upload finished");
                                                builder.setProgress(0, 0, false);
                                                ElnoVanApp.getInstance().myService.mNM.notify(ElnoVanApp.getInstance().myService.NOTIFICATION, builder.build());
                                            }
                                            ((DashboardActivity) mActivity).startProgressUpdates();
                                        }
                                    }, 1000);

                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
