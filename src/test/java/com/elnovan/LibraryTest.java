/*
 * Robolectric tests of DashboardActivity's three pages and its video library, run against rows
 * written straight into Video_Database and files of exact sizes in the app's video folder. Each
 * test resets process-wide state, signs a user in, and fakes a back camera, granted permissions,
 * the sent-byte counter and a decodable video frame. The tests act through clicks, touch-event
 * swipes and pull-to-refresh, idling the main looper after each step. They then read back row
 * texts and icons, the database's Status and New columns, ElnoVanApp's upload queue and the
 * JobScheduler. Network changes go through the ConnectivityManager shadow plus a connectivity
 * broadcast, and every dashboard built is recorded so @After can take it down.
 */
package com.elnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import com.elnovan.database.Video_Database;
import com.elnovan.fragments.RecordingFragment;
import com.elnovan.fragments.SettingsFragment;
import com.elnovan.fragments.VideoLibraryFragment;
import com.elnovan.model.M_Video_bookmark;
import com.elnovan.model.M_Video_grid;
import com.elnovan.service.MyService;
import com.elnovan.service.VideoManager;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.Globals;
import com.elnovan.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The dashboard's pages and the video library, from DashboardActivity as
 * LoginActivity opens it for a signed-in user, with videos saved the way RecordingFragment saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The id every test files its videos under; a video added under "7" belongs to someone else,
     * and the library must leave it out, which the first library test checks through its empty
     * view.
     */
    private static final String USER = "42";
    /** Glide reads a video's frame through MediaMetadataRetriever on a file descriptor. */
    private static final String VIDEO_SOURCE = "recorded video";

    /**
     * The application from the Robolectric runtime, shared by every step of one test.
     */
    private Application app;
    /**
     * Rows written through this handle are what the screens must list, and what the screens write
     * is read back through it, so both sides use one database file.
     */
    private Video_Database db;
    /**
     * The video folder from Globals; video files and bookmark images are created here so deletions
     * can be checked on disk.
     */
    private String dir;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        // Runs before anything reads static state, so Globals is rebuilt below and the app client,
        // queue enqueuer and receivers from an earlier test are gone.
        Host.freshProcess(app);
        // Stored by ScannerActivity (registration) and LoginActivity (the profile).
        RecordingTest.signIn(app);
        AppSharedPreference.setPreference(app, "PrefVC_Password", "secret1");
        // The device: a back camera, the permissions granted, a byte counter, the videos' frames.
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Camera 0 is registered as back-facing so the recording page has a camera to open; the
        // first test waits for it.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Granted up front, so no permission request screen interrupts the dashboard.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Starting byte counter; the progress test raises it to 1512, which reads as 512 bytes
        // sent since this baseline.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // an .mp4 is no image, as on a device
        // Every file descriptor maps to the same key, so any video file opened for a frame finds
        // the frame registered below.
        DataSource.setFileDescriptorTransform((fd, offset) -> VIDEO_SOURCE);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The 64x48 bitmap is what that source returns at time -1; the thumbnail wait in the
        // pull-to-refresh test depends on it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(VIDEO_SOURCE), -1L, frame);

        // Version 1 with no cursor factory; the file name is the one the screens' reads and writes
        // must meet.
        db = new Video_Database(app, "simulation.db", null, 1);
        // The Globals instance was cleared by freshProcess, so this call rebuilds it and creates
        // the folder.
        dir = Globals.getInstance(app).videoDirPath;
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : started) {
            // pause, stop and destroy in that order, as the lifecycle requires, so each activity
            // unregisters what it registered.
            controller.pause().stop().destroy();
        }
        // Runs what the teardown callbacks posted, before the next test starts.
        idle();
    }

    // ---------------------------------------------------------------- what users do

    /** Recording shown first; the pages' own buttons move between them; no paging while recording. */
    @Test
    public void dashboardPagesMoveByTheirButtonsAndLockWhileRecording() {
        DashboardActivity dashboard = dashboard();
        // Page 1 is the recording page, with the library at 0 and the settings at 2.
        assertEquals(1, dashboard.mViewPager.getCurrentItem());
        assertEquals(3, dashboard.mViewPager.getAdapter().getCount());
        // page() searches the fragments the FragmentManager holds; a ViewPager keeps one page on
        // each side by default, so from page 1 all three are attached.
        assertNotNull(page(dashboard, VideoLibraryFragment.class));
        assertNotNull(page(dashboard, SettingsFragment.class));

        // Library button goes to 0, toolbar right back to 1, settings button to 2, and toolbar
        // left back to 1.
        click(dashboard, R.id.iv_video_library);
        assertEquals(0, dashboard.mViewPager.getCurrentItem());
        click(dashboard, R.id.toolbar_right);
        assertEquals(1, dashboard.mViewPager.getCurrentItem());
        click(dashboard, R.id.iv_settings);
        assertEquals(2, dashboard.mViewPager.getCurrentItem());
        click(dashboard, R.id.toolbar_left);
        assertEquals(1, dashboard.mViewPager.getCurrentItem());

        RecordingFragment recording = page(dashboard, RecordingFragment.class);
        // Waits up to 5 s, idling the looper, until the recording fragment's camera view holds an
        // opened camera.
        Host.idleUntil(() -> recording.cameraView.getCamera() != null, 5000);
        // The timer re-posts itself at once while recording: the looper is not run until it stops.
        dashboard.findViewById(R.id.iv_recording).performClick();
        // performClick is used directly, because click() would idle the looper and the re-posting
        // timer would never let it finish.
        assertTrue(recording.recording);
        // A right swipe would show page 0, but the pager stays on 1 while recording.
        swipeRight(dashboard.mViewPager);
        assertEquals(1, dashboard.mViewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).runOneTask(); // ButterKnife's click debounce ends
        dashboard.findViewById(R.id.iv_recording).performClick();
        assertFalse(recording.recording);
        // Safe to idle now, since stopping ends the timer's re-posting.
        idle();
        swipeRight(dashboard.mViewPager);
        idle();
        // Once recording has stopped, the same swipe reaches the library page to the left.
        assertEquals(0, dashboard.mViewPager.getCurrentItem());
    }

    /** Empty view, then a new recording by pull to refresh, with all its details; progress ring. */
    @Test
    public void libraryShowsTheUsersVideosAfterPullToRefresh() throws Exception {
        // Another user's video only: the list must stay empty and hidden, with the empty view
        // shown.
        addVideo("7", "Other", "Mar 01, 2024", "09:00:00 AM", "00:00:03", 100);
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.iv_video_library);
        RecyclerView list = dashboard.findViewById(R.id.check_list_recycler_view);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_nothingToShow).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Edit is hidden while there is nothing to edit.
        assertEquals(View.GONE, dashboard.findViewById(R.id.toolbar_edit).getVisibility());

        // 3 MiB file for the MB case; New set to 1 marks it uploaded.
        String older = addVideo(USER, "Older", "Mar 04, 2024", "04:05:06 PM", "01:02:03", 3 * 1024 * 1024);
        // set_complete_status writes the New column, which is the one the row shows.
        db.set_complete_status(older, "1");
        // Two bookmark times; addVideo stores them as "00:02" and "00:05".
        String newest = addVideo(USER, "Newest", "Mar 05, 2024", "10:15:30 AM", "00:00:07", 2048, "00:00:02", "00:00:05");
        // The list re-reads the database only on refresh; rows added after it opened are not shown
        // until then.
        pullToRefresh(dashboard.findViewById(R.id.swipe_refresh_layout));

        assertEquals(View.GONE, dashboard.findViewById(R.id.lin_nothingToShow).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the newest by date and time.
        View row = row(list, 0);
        // Date plus time with the seconds dropped.
        assertEquals("Mar 05, 2024 10:15 AM", text(row, R.id.tv_name));
        // The stored "00:00:07" shows as "00:07" with the zero hour dropped; the second row's
        // "01:02:03" keeps its hour.
        assertEquals("00:07", text(row, R.id.tv_time));
        // 2048 / 1024 = 2.00 KB.
        assertEquals("2.00 KB", text(row, R.id.tv_disk_space));
        assertEquals("2 Bookmarks", text(row, R.id.tv_bookmark));
        // Status 0 reads as pending, with the cloud-upload icon for a manual upload.
        assertEquals("Upload pending", text(row, R.id.tv_upload_status));
        assertEquals(R.drawable.ic_cloud_upload, iconOf(row));
        // The thumbnail loads asynchronously, so the looper is pumped for up to 10 s until the
        // image view has a drawable.
        Host.idleUntil(() -> ((ImageView) row.findViewById(R.id.iv_thumbnail)).getDrawable() != null, 10000);
        View second = row(list, 1);
        assertEquals("Mar 04, 2024 04:05 PM", text(second, R.id.tv_name));
        assertEquals("01:02:03", text(second, R.id.tv_time));
        // 3 * 1024 * 1024 bytes / 1048576 = 3.00 MB.
        assertEquals("3.00 MB", text(second, R.id.tv_disk_space));
        assertEquals("Uploaded", text(second, R.id.tv_upload_status));

        // The newest one uploads (status 5): the dashboard's tick turns the bytes sent into the ring.
        db.set_complete_status(newest, "5");
        pullToRefresh(dashboard.findViewById(R.id.swipe_refresh_layout));
        // each pull made a new adapter: only the one on screen hears the progress
        Map<String, List<?>> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions");
        assertEquals(1, receivers.get("broadcast_show_progress").size());
        // Stands in for the app's current upload: the newest video, 2048 bytes long, with the
        // in-progress flag set.
        VideoManager upload = new VideoManager();
        upload.mVideoId = newest;
        upload.fileLength = 2048;
        ElnoVanApp.getInstance().mVideoManager = upload;
        ElnoVanApp.getInstance().upload_in_progress = true;
        // 512 bytes over the 1000 baseline.
        ShadowTrafficStats.setTotalTxBytes(1000 + 512);
        // Moves the clock 1.1 s so the dashboard's tick runs at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idle();
        View uploading = row(list, 0);
        assertEquals("Uploading…", text(uploading, R.id.tv_upload_status));
        assertEquals(View.VISIBLE, uploading.findViewById(R.id.circleView).getVisibility());
        // 512 / 2048 = 25, read from the ring's private value and compared exactly.
        assertEquals(25f, (float) ReflectionHelpers.getField(uploading.findViewById(R.id.circleView), "mValue"), 0f);
    }

    /** Edit, tick two, Delete: their rows, bookmarks and files go; the queue and the badge follow. */
    @Test
    public void deleteRemovesTheTickedVideosEverywhere() throws Exception {
        // Each video is one day later than the last, so the list order is Kept, Pending, Waiting,
        // Head at rows 0 to 3.
        String head = addVideo(USER, "Head", "Mar 01, 2024", "09:00:00 AM", "00:00:04", 100);
        String waiting = addVideo(USER, "Waiting", "Mar 02, 2024", "09:00:00 AM", "00:00:04", 100);
        String pending = addVideo(USER, "Pending", "Mar 03, 2024", "09:00:00 AM", "00:00:04", 100, "00:00:01");
        String kept = addVideo(USER, "Kept", "Mar 04, 2024", "09:00:00 AM", "00:00:04", 100);
        // The bookmark's path is read before the delete, so the file can be checked afterwards.
        File pendingBookmark = new File(db.get_bookmarks_data_by_id(pending).get(0).getB_path());
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.iv_video_library);
        RecyclerView list = dashboard.findViewById(R.id.check_list_recycler_view);
        // Two videos queued by hand: "Head" uploads (5), "Waiting" waits (2).
        row(list, 3).findViewById(R.id.iv_status).performClick();
        idle();
        row(list, 2).findViewById(R.id.iv_status).performClick();
        idle();
        assertEquals(2, ElnoVanApp.getInstance().mVideoArrayList.size());

        // Edit switches the rows to tick boxes and relabels the button.
        click(dashboard, R.id.toolbar_edit);
        assertEquals("Cancel", text(dashboard.getWindow().getDecorView(), R.id.toolbar_edit));
        row(list, 2).findViewById(R.id.cb_delete).performClick(); // Waiting
        row(list, 1).findViewById(R.id.cb_delete).performClick(); // Pending
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tv_delete).getVisibility());
        click(dashboard, R.id.tv_delete);

        assertEquals(2, list.getAdapter().getItemCount());
        // What is left, newest first.
        assertEquals(ids(kept, head), ids(db.get_videos(USER)));
        assertTrue(db.get_bookmarks_data_by_id(pending).isEmpty());
        // Files of deleted videos go with their rows; the others stay on disk.
        assertFalse(videoFile("Waiting").exists());
        assertFalse(videoFile("Pending").exists());
        assertFalse(pendingBookmark.exists());
        assertTrue(videoFile("Head").exists());
        assertTrue(videoFile("Kept").exists());
        // Only Head is left in the queue, since the deleted Waiting was dropped from it.
        assertEquals(1, ElnoVanApp.getInstance().mVideoArrayList.size());
        assertEquals(head, ElnoVanApp.getInstance().mVideoArrayList.get(0).getId());
        // The recording page's badge shows the pending count: only "Kept" is left pending.
        TextView badge = dashboard.findViewById(R.id.badge_text_view);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, ((View) badge.getParent()).getVisibility());
    }

    /** A pending video's icon queues it and starts the service; a failed one asks first. */
    @Test
    public void statusIconUploadsOneVideoByHand() throws Exception {
        String failed = addVideo(USER, "Failed", "Mar 01, 2024", "09:00:00 AM", "00:00:04", 100);
        // Status 4 is a failed upload, shown with the error icon.
        db.set_complete_status(failed, "4");
        String pending = addVideo(USER, "Pending", "Mar 02, 2024", "09:00:00 AM", "00:00:04", 100);
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.iv_video_library);
        RecyclerView list = dashboard.findViewById(R.id.check_list_recycler_view);
        // Row 1 is Failed, the older of the two.
        assertEquals(R.drawable.ic_error_outline, iconOf(row(list, 1)));

        row(list, 0).findViewById(R.id.iv_status).performClick();
        idle();
        // Both the Status and the New column become 5.
        assertEquals("5", stored(pending, "Status"));
        assertEquals("5", stored(pending, "New"));
        assertEquals("Uploading…", text(row(list, 0), R.id.tv_upload_status));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.circleView).getVisibility());
        // The manual upload leaves this marker in the shared preferences.
        assertEquals("ForceUpload", AppSharedPreference.getPreferences(app, "forceupload"));
        assertEquals(pending, ElnoVanApp.getInstance().mVideoArrayList.get(0).getId());
        // A pending job under MyService.JOB_ID shows the service was enqueued.
        assertNotNull(jobs().getPendingJob(MyService.JOB_ID));

        // For a failed video the tap only shows a dialog; the queue stays at one until the
        // positive button.
        row(list, 1).findViewById(R.id.iv_status).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.abrupted_message), shadowOf(dialog).getMessage().toString());
        assertEquals(1, ElnoVanApp.getInstance().mVideoArrayList.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once confirmed, the failed video waits (2) behind the one already uploading and joins
        // the queue at index 1.
        assertEquals("2", stored(failed, "New"));
        assertEquals(R.drawable.ic_waiting, iconOf(row(list, 1)));
        assertEquals(2, ElnoVanApp.getInstance().mVideoArrayList.size());
        assertEquals(failed, ElnoVanApp.getInstance().mVideoArrayList.get(1).getId());
    }

    /** NetWatcher opens the dashboard; the library stops the upload offline and resumes it online. */
    @Test
    public void connectivityOpensTheDashboardAndStopsOrResumesTheUpload() throws Exception {
        String first = addVideo(USER, "First", "Mar 01, 2024", "09:00:00 AM", "00:00:04", 100);
        String second = addVideo(USER, "Second", "Mar 02, 2024", "09:00:00 AM", "00:00:04", 100);
        // Mobile data comes up and the broadcast goes out; NetWatcher answers by starting the
        // dashboard.
        setNetwork(true);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
        // activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The dashboard is built from the very intent NetWatcher sent.
        DashboardActivity dashboard = dashboard(opened);
        click(dashboard, R.id.iv_video_library);
        RecyclerView list = dashboard.findViewById(R.id.check_list_recycler_view);
        // Row 1 is First, the older video, tapped first so it uploads.
        row(list, 1).findViewById(R.id.iv_status).performClick(); // First: uploading (5)
        idle();
        row(list, 0).findViewById(R.id.iv_status).performClick(); // Second: waiting (2)
        idle();
        // Makes the activity manager report MyService as running, which Utils.isMyServiceRunning
        // reads.
        serviceRunning(true);

        // Going offline must show the banner, stop the service and reset the statuses.
        setNetwork(false);
        View banner = dashboard.findViewById(R.id.top_intheader);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("No internet connection", text(banner, R.id.tv_internet_status));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MyService.class.getName(), stopped.getComponent().getClassName());
        // The upload in progress becomes failed (4), and the waiting one falls back to pending
        // (0).
        assertEquals("4", stored(first, "New"));
        assertEquals("0", stored(second, "New"));
        assertEquals("Upload failed", text(row(list, 1), R.id.tv_upload_status));
        assertEquals("Upload pending", text(row(list, 0), R.id.tv_upload_status));

        // The service is reported stopped and earlier jobs are cleared, so the check below sees
        // only a job the reconnect scheduled.
        serviceRunning(false);
        jobs().cancelAll();
        setNetwork(true);
        assertEquals(View.GONE, banner.getVisibility());
        // Back online, First uploads again (5) and Second waits again (2).
        assertEquals("5", stored(first, "New"));
        assertEquals("2", stored(second, "New"));
        assertNotNull(jobs().getPendingJob(MyService.JOB_ID));
    }

    // ---------------------------------------------------------------- the rules they rest on

    /** The row's texts and icon per status (0, 1, 2, 4, 5) and the pending icon per upload switch and network. */
    @Test
    public void rowsShowTheirStatusAndDetails() throws Exception {
        // One video per status, each at its own time.
        String[] statuses = {"0", "1", "2", "4", "5"};
        for (String status : statuses) {
            // The day of the month is 1 plus the status digit, so a higher status means a newer
            // video; each has 512 bytes, three minutes 25 seconds and one bookmark.
            String id = addVideo(USER, "S" + status, "Mar 0" + (1 + status.charAt(0) - '0') + ", 2024", "11:22:33 PM", "00:03:25", 512, "00:00:01");
            db.set_complete_status(id, status);
        }
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.iv_video_library);
        RecyclerView list = dashboard.findViewById(R.id.check_list_recycler_view);
        // Newest first: 5, 4, 2, 1, 0.
        String[][] expected = {
                {"Uploading…", null}, {"Upload failed", "ic_error_outline"}, {"Upload pending", "ic_waiting"},
                {"Uploaded", "ic_uploaded"}, {"Upload pending", "ic_cloud_upload"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(list, i);
            assertEquals("row " + i, expected[i][0], text(row, R.id.tv_upload_status));
            // A null icon marks the uploading row: status icon hidden, progress ring shown.
            if (expected[i][1] == null) {
                assertEquals(View.GONE, row.findViewById(R.id.iv_status).getVisibility());
                assertEquals(View.VISIBLE, row.findViewById(R.id.circleView).getVisibility());
            } else {
                assertEquals(View.VISIBLE, row.findViewById(R.id.iv_status).getVisibility());
                // Compared by resource entry name so a failure names the icon.
                assertEquals("row " + i, expected[i][1], app.getResources().getResourceEntryName(iconOf(row)));
                assertEquals(View.GONE, row.findViewById(R.id.circleView).getVisibility());
            }
            assertEquals("03:25", text(row, R.id.tv_time));
            assertEquals("1 Bookmark", text(row, R.id.tv_bookmark));
            assertEquals("0.50 KB", text(row, R.id.tv_disk_space));
        }
        // The oldest video, status 0, sits last at row 4.
        assertEquals("Mar 01, 2024 11:22 PM", text(row(list, 4), R.id.tv_name));

        // A pending video's manual-upload icon: hidden only where its switch uploads it by itself.
        Object[][] cases = {
                // Wi-Fi switch, cellular switch, network type (null: none), icon shown
                {"on", "off", ConnectivityManager.TYPE_MOBILE, true},
                {"on", "off", ConnectivityManager.TYPE_WIFI, false},
                {"off", "on", ConnectivityManager.TYPE_WIFI, true},
                {"off", "on", ConnectivityManager.TYPE_MOBILE, false},
                {"off", "off", ConnectivityManager.TYPE_MOBILE, true},
        };
        // Each case sets both switches and the network, refreshes, and checks row 4, the status 0
        // video.
        for (Object[] c : cases) {
            AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", (String) c[0]);
            AppSharedPreference.setPreference(app, "PrefVC_Cellular_Status", (String) c[1]);
            // Only the connectivity state changes here; no broadcast is sent, so just the
            // refreshed rows see it.
            connectTo((Integer) c[2]);
            pullToRefresh(dashboard.findViewById(R.id.swipe_refresh_layout));
            // The message names the case, for example on/off/0.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], (Boolean) c[3],
                    row(list, 4).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);
        }
    }

    /** The status icon: no network gives a dialog and changes nothing; uploaded and waiting videos ignore taps. */
    @Test
    public void statusIconWithoutNetworkOrWhenNothingToDo() throws Exception {
        String uploaded = addVideo(USER, "Uploaded", "Mar 01, 2024", "09:00:00 AM", "00:00:04", 100);
        db.set_complete_status(uploaded, "1");
        String waiting = addVideo(USER, "Waiting", "Mar 02, 2024", "09:00:00 AM", "00:00:04", 100);
        db.set_complete_status(waiting, "2");
        String pending = addVideo(USER, "Pending", "Mar 03, 2024", "09:00:00 AM", "00:00:04", 100);
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.iv_video_library);
        RecyclerView list = dashboard.findViewById(R.id.check_list_recycler_view);

        // Taps on the uploaded row (2) and the waiting row (1) must do nothing: no dialog and no
        // change to the queue.
        row(list, 2).findViewById(R.id.iv_status).performClick();
        row(list, 1).findViewById(R.id.iv_status).performClick();
        idle();
        // Robolectric resets its dialog record between tests, so null means no dialog was created
        // in this one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", stored(uploaded, "New"));
        assertEquals("2", stored(waiting, "New"));
        assertTrue(ElnoVanApp.getInstance().mVideoArrayList.isEmpty());

        // With no active network, the pending row's tap must show the internet error and change
        // nothing.
        connectTo(null);
        row(list, 0).findViewById(R.id.iv_status).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.internet_error), shadowOf(dialog).getMessage().toString());
        assertEquals("0", stored(pending, "New"));
        assertTrue(ElnoVanApp.getInstance().mVideoArrayList.isEmpty());
        // No job was scheduled either.
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }

    /** Edit mode: ticks show Delete, unticking hides it, Cancel leaves the mode; deleting all gives the empty view. */
    @Test
    public void editModeAndDeletingEverything() throws Exception {
        String only = addVideo(USER, "Only", "Mar 01, 2024", "09:00:00 AM", "00:00:04", 100, "00:00:01");
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.iv_video_library);
        RecyclerView list = dashboard.findViewById(R.id.check_list_recycler_view);
        View delete = dashboard.findViewById(R.id.tv_delete);

        click(dashboard, R.id.toolbar_edit);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.delete_layout).getVisibility());
        row(list, 0).findViewById(R.id.ll_parent).performClick(); // a tap on the row ticks it
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Unticking the only ticked row hides Delete again.
        row(list, 0).findViewById(R.id.cb_delete).performClick();
        assertEquals(View.GONE, delete.getVisibility());
        // The second tap on Edit acts as Cancel, leaving the mode.
        click(dashboard, R.id.toolbar_edit);
        assertEquals("Edit", text(dashboard.getWindow().getDecorView(), R.id.toolbar_edit));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete_layout).getVisibility());

        click(dashboard, R.id.toolbar_edit);
        row(list, 0).findViewById(R.id.cb_delete).performClick();
        // Deleting the only video empties the database and the list.
        click(dashboard, R.id.tv_delete);
        assertTrue(db.get_videos(USER).isEmpty());
        assertTrue(db.get_bookmarks_data_by_id(only).isEmpty());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lin_nothingToShow).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.toolbar_edit).getVisibility());
        assertEquals("Edit", text(dashboard.getWindow().getDecorView(), R.id.toolbar_edit));
        // The badge's container is hidden when nothing is pending.
        assertEquals(View.GONE, ((View) dashboard.findViewById(R.id.badge_text_view).getParent()).getVisibility());
    }

    /** Connectivity rules: offline, NetWatcher opens nothing; the banner shows only over videos. */
    @Test
    public void offlineOpensNothingAndTheBannerNeedsVideos() throws Exception {
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.iv_video_library);
        View banner = dashboard.findViewById(R.id.top_intheader);
        // Clears whatever the dashboard's own start queued, so the null checks look only at what
        // the broadcasts start.
        shadowOf(app).clearNextStartedActivities();
        // With no videos listed, going offline leaves the banner hidden.
        setNetwork(false);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, banner.getVisibility());

        addVideo(USER, "Offline", "Mar 01, 2024", "09:00:00 AM", "00:00:04", 100);
        // Refreshed so the library knows about the video before the next broadcast.
        pullToRefresh(dashboard.findViewById(R.id.swipe_refresh_layout));
        setNetwork(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Video_Database as the library uses it: per user, newest first, status from "New", pending count, deletes. */
    @Test
    public void videoDatabaseQueriesAndStatusColumns() throws Exception {
        String a = addVideo(USER, "A", "Mar 01, 2024", "09:00:00 AM", "00:00:04", 10, "00:00:01", "00:00:02");
        String b = addVideo(USER, "B", "Mar 02, 2024", "09:00:00 AM", "00:00:04", 10);
        String other = addVideo("7", "O", "Mar 03, 2024", "09:00:00 AM", "00:00:04", 10);
        // Only the given user's videos, newest first by date.
        assertEquals(ids(b, a), ids(db.get_videos(USER)));
        assertEquals(ids(other), ids(db.get_videos("7")));
        // get(0) is B; a new row's New column is 0.
        assertEquals("0", db.get_videos(USER).get(0).getStatus());
        // Both of this user's videos count as pending.
        assertEquals(2, db.getPending(USER));

        db.Update_add_video_data("5", b);       // the Status column only
        assertEquals("0", db.get_videos(USER).get(0).getStatus());
        assertEquals(2, db.getPending(USER));
        db.set_complete_status(b, "5");         // the New column, which the library shows
        assertEquals("5", db.get_videos(USER).get(0).getStatus());
        assertEquals(1, db.getPending(USER));

        // A bookmark at a time already bookmarked for that video is not added again.
        db.add_bookmark_data(Integer.parseInt(a), dir + "/again.jpg", "00:01", "");
        // "00:01" matches the "00:01" stored for A's first bookmark, so the count stays 2.
        assertEquals(2, db.get_bookmarks_data_by_id(a).size());

        List<M_Video_bookmark> bookmarks = db.get_bookmarks_data_by_id(a);
        db.delete_video_data_by_id(a);
        assertEquals(ids(b), ids(db.get_videos(USER)));
        assertFalse(videoFile("A").exists());
        assertEquals(2, db.get_bookmarks_data_by_id(a).size()); // bookmarks go separately
        db.delete_bookmark_data_by_video_id(a);
        assertTrue(db.get_bookmarks_data_by_id(a).isEmpty());
        // Every bookmark image read before the deletes is gone from disk.
        for (M_Video_bookmark bookmark : bookmarks) {
            assertFalse(new File(bookmark.getB_path()).exists());
        }
        assertTrue(videoFile("B").exists());
    }

    /** The library's size text: KB below 1 MB, MB below 1 GB, then GB, two decimals. */
    @Test
    public void sizeIsShownInKbMbOrGb() throws Exception {
        // 0 bytes is below 1 MiB, so 0 / 1024 gives "0.00 KB".
        assertEquals("0.00 KB", Utils.getStringSizeLengthFile(sized("empty", 0)));
        // 1536 / 1024 = 1.50.
        assertEquals("1.50 KB", Utils.getStringSizeLengthFile(sized("kb", 1536)));
        // 1047552 bytes is still below 1048576, so it stays in KB as 1023.00.
        assertEquals("1023.00 KB", Utils.getStringSizeLengthFile(sized("almost", 1023 * 1024)));
        // Exactly 1048576 fails the "< sizeMb" test and moves to MB.
        assertEquals("1.00 MB", Utils.getStringSizeLengthFile(sized("mb", 1024 * 1024)));
        // 2621440 / 1048576 = 2.50.
        assertEquals("2.50 MB", Utils.getStringSizeLengthFile(sized("mb2", 2621440)));
        // 1536 MiB / 1024 MiB = 1.50 GB.
        assertEquals("1.50 GB", Utils.getStringSizeLengthFile(sized("gb", 1536L * 1024 * 1024)));
        // File.length() is 0 for a file that does not exist, so it reads as "0.00 KB".
        assertEquals("0.00 KB", Utils.getStringSizeLengthFile(dir + "/missing.mp4"));
    }

    // ---------------------------------------------------------------- helpers

    private DashboardActivity dashboard() {
        // As LoginActivity opens it.
        return dashboard(new Intent(app, DashboardActivity.class));
    }

    /**
     * setup() runs create, start and resume; the controller is recorded for teardown and the
     * looper idled for posted work.
     */
    private DashboardActivity dashboard(Intent intent) {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** A recording saved as RecordingFragment.saveDataInformation saves it, with its file and bookmark frames. */
    private String addVideo(String user, String name, String date, String time, String duration, long bytes,
                            String... bookmarkTimes) throws IOException {
        // The file is created first, so its path can be stored in the row.
        String path = sized(name, bytes);
        // Empty strings fill the fields the library does not read; the returned int id is handed
        // back as text.
        int id = db.add_video_data(user, name, "", date, time, path, "", "", "", duration);
        for (String at : bookmarkTimes) {
            // nanoTime in the name keeps two bookmarks of one video from sharing a file.
            File image = new File(dir, System.nanoTime() + "bookmark.jpg");
            // Three bytes: only the file's existence matters, for the deletion checks.
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            // substring(3) drops the zero hour, so "00:00:02" is stored as "00:02", the mm:ss
            // form.
            db.add_bookmark_data(id, image.getAbsolutePath(), at.substring(3), "");
        }
        return String.valueOf(id);
    }

    private String sized(String name, long bytes) throws IOException {
        File file = videoFile(name);
        // setLength gives the file exactly that many bytes without writing them, growing or
        // truncating it.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file.getAbsolutePath();
    }

    private File videoFile(String name) {
        return new File(dir, name + ".mp4");
    }

    private String stored(String id, String column) {
        // The column name is joined into the SQL, while the id is bound as an argument.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM VideoData WHERE id = ?", new String[]{id})) {
            // Fails the test if the row does not exist.
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    /**
     * Builds the expected id list in the given order, for comparison with the database's order.
     */
    private static List<String> ids(String... ids) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, ids);
        return list;
    }

    /**
     * The ids of the videos in the order the database returned them.
     */
    private static List<String> ids(List<M_Video_grid> videos) {
        List<String> list = new ArrayList<>();
        for (M_Video_grid video : videos) list.add(video.getId());
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(DashboardActivity dashboard, Class<T> type) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of that type, or null after the loop.
            if (type.isInstance(fragment)) return (T) fragment;
        }
        return null;
    }

    private static void click(DashboardActivity dashboard, int id) {
        // performClick followed by an idle, so the click's posted work has run before the next
        // assertion.
        dashboard.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Moves the main looper's clock 50 ms, so tasks posted with short delays run as well as
        // those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling makes the RecyclerView bind the row; findViewHolderForAdapterPosition gives
        // null for a position that is not laid out.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int iconOf(View row) {
        // The resource id the status icon's drawable was created from, comparable with R.drawable
        // ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The scheduler holding the pending upload jobs.
     */
    private JobScheduler jobs() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private void serviceRunning(boolean running) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // An empty list makes the activity manager report no running services.
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, MyService.class);
            services.add(info);
        }
        // The shadow's running-services list is what getRunningServices returns.
        shadowOf(manager).setServices(services);
    }

    /** The active network: Wi-Fi, mobile data or none (null); the other kind is unavailable. */
    private void connectTo(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        // Both kinds are set on every call, so the one not chosen is disconnected and unavailable.
        for (int kind : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean on = type != null && type == kind;
            // The last two arguments are isAvailable and isConnected, both true only for the
            // chosen kind.
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, kind, 0, on, on);
            shadowOf(cm).setNetworkInfo(kind, info);
            if (on) active = info;
        }
        // A null active network makes NetworkUtil and NetworkFactory report no connection.
        shadowOf(cm).setActiveNetworkInfo(active);
    }

    /** The network comes (mobile data) or goes, and the system tells the app's receivers. */
    private void setNetwork(boolean connected) {
        connectTo(connected ? ConnectivityManager.TYPE_MOBILE : null);
        // Delivered to the receivers registered for this action; the idle below lets them run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** A finger drags right across the pager. */
    private static void swipeRight(View pager) {
        // Starts at a tenth of the width and moves six more tenths in 10 ms steps, lifting at 70
        // ms.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.1f;
        float step = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * step, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x + 6 * step, y, 0));
    }

    /** A finger pulls the list down and lets go. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        ((RecyclerView) layout.findViewById(R.id.check_list_recycler_view)).scrollToPosition(0); // back at the top
        idle();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Starts near the top and drags 300 px down in ten moves over 200 ms.
        float y = 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 300, 0));
        // The drag was far enough to start a refresh.
        assertTrue(layout.isRefreshing());
        // The spinner's move is a view animation, whose end a drawn frame reports; nothing draws here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ImageView) {
                // onAnimationEnd is protected on View, so it is called by reflection on the
                // spinner's ImageView.
                ReflectionHelpers.callInstanceMethod(child, "onAnimationEnd");
            }
        }
        idle();
        // Refreshing is off again, so the library has finished handling the pull.
        assertFalse(layout.isRefreshing());
    }
}
