/*
 * Drives the dashboard's recording page under Robolectric through whole user flows. Each test
 * starts signed in with a back and a front camera, opens the dashboard, answers its permission
 * request, waits for the preview camera, then presses buttons and moves the simulated clock.
 * Results are read from the shadow camera and MediaRecorder, the VideoData and BookmarkData
 * tables, view texts and the JobScheduler. openDashboard fills the shared controller, activity and
 * page fields, so it must run before answer, click or text. While a recording runs, time can only
 * be moved with recordFor.
 */
package com.elnovan;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovan.database.Video_Database;
import com.elnovan.fragments.RecordingFragment;
import com.elnovan.service.MyService;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.DateFactory;
import com.elnovan.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Recording and bookmarks while recording on the dashboard's recording page, reached as
 * a signed-in user reaches it; the host gives the device's cameras, recorder and storage.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * The permissions in the order the page asks for them when the dashboard opens. answer pairs
     * each result with the permission at the same index of the request.
     */
    private static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;
    private RecordingFragment page;

    /**
     * Runs before each test, so every test has the sign-in preferences and both cameras in place
     * before any dashboard is built.
     */
    @Before
    public void setUp() {
        Host.startStandIns();
        app = RuntimeEnvironment.getApplication();
        Host.freshProcess(app);
        signIn(app);
        device(app);
    }

    /** The preferences LoginActivity (after ScannerActivity) stores for Ada of stubs/webservice-data.json. */
    static void signIn(Application app) {
        // Almost every value is stored as a string; the login status is a boolean and the user
        // type and privilege are ints. User id "42" is the id later expected in VideoData rows and
        // passed to get_new_videos, and the service URL is Host.WEB_SERVICE with "c/7/" appended,
        // matching customer id 7.
        AppSharedPreference.setPreference(app, "PrefVC_CustomerID", "7");
        AppSharedPreference.setPreference(app, "PrefVC_WebServiceURL", Host.WEB_SERVICE + "c/7/");
        AppSharedPreference.setPreference(app, "PrefVC_InstituteName", "Riverside Institute");
        AppSharedPreference.setPreference(app, "PrefVC_RegistrationCode", "RIVER-2024");
        AppSharedPreference.setBooleanPreferences(app, "PrefVC_LoginStatus", true);
        AppSharedPreference.setPreference(app, "PrefVC_UserID", "42");
        AppSharedPreference.setPreference(app, "PrefVC_FirstName", "Ada");
        AppSharedPreference.setPreference(app, "PrefVC_LastName", "Lovelace");
        AppSharedPreference.setPreference(app, "PrefVC_EmailId", "ada@riverside.example");
        AppSharedPreference.setPreference(app, "PrefVC_UserType", 2);
        AppSharedPreference.setPreference(app, "PrefVC_UserPrivilege", 1);
        AppSharedPreference.setPreference(app, "PrefVC_ProfileImage", "");
    }

    /** The device: a back and a front camera, and the data partition with room (the app wants 200 MB) is Host.freshProcess's. */
    static void device(Application app) {
        // Camera id 0 faces back and id 1 faces front. The switching test expects
        // getLastOpenedCameraId to move from 0 to 1 and back to 0.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /** Opens the dashboard as LoginActivity does; returns the permission request the recording page made, if any. */
    private ShadowActivity.PermissionsRequest openDashboard() {
        // setup() takes the activity through create, start and resume. The idle then runs posted
        // work so the page has made its request. The result is null when no request was made, as
        // when a rationale dialog is shown first.
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        page = recordingPage(activity);
        return shadowOf(activity).getLastRequestedPermission();
    }

    /**
     * Searches the support fragment manager's attached fragments and throws AssertionError when
     * none is a RecordingFragment, so a test fails here rather than on a null page.
     */
    static RecordingFragment recordingPage(DashboardActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecordingFragment) return (RecordingFragment) fragment;
        }
        throw new AssertionError("no recording page");
    }

    /** The user's answers in the system's permission screen, in the order asked. */
    private void answer(ShadowActivity.PermissionsRequest request, int... results) {
        // results must not be longer than the request's permission array, since index i answers
        // permission i. The shadow application is granted or denied each permission before the
        // callback, so permission checks made inside the callback agree with the answers.
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PERMISSION_GRANTED) shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            else shadowOf(app).denyPermissions(request.requestedPermissions[i]);
        }
        // The callback is delivered by hand and the looper is idled afterwards, so dialogs or
        // camera work it posts have run before the caller asserts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(getMainLooper()).idle();
    }

    /** The dashboard with every permission granted in the first request and the preview running. */
    private Camera openWithCamera() {
        answer(openDashboard(), PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        return previewCamera(page);
    }

    /** Waits for the camera the preview opens on its own thread; then the preview's surface appears. */
    static Camera previewCamera(RecordingFragment page) {
        // The camera appears on another thread, so it is polled for, with 10_000 passed as the
        // limit to Host.idleUntil. surfaceCreated is then fired on every callback registered on
        // the fake holder, and the camera is read again afterwards so the caller gets the one the
        // preview holds.
        Host.idleUntil(() -> page.cameraView.getCamera() != null, 10_000);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(page.cameraView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        return page.cameraView.getCamera();
    }

    /**
     * Lets recording time pass. The recording timer re-posts itself with delay 0, so the main looper
     * is never idle while it runs (idle() would not return): the clock is moved on and the tasks due
     * by then are run one at a time, up to a marker posted behind them.
     */
    static void recordFor(long millis) {
        // The clock jumps first, so every timer task due within millis becomes runnable at once.
        // recordFor(65_000) makes the recording-time text read 00:01:05.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // A second marker round gives work posted by the first round's tasks a turn before
        // returning. The cap of 10_000 tasks per round keeps the loop finite if a marker never
        // runs.
        for (int round = 0; round < 2; round++) {
            boolean[] reached = {false};
            new Handler(getMainLooper()).post(() -> reached[0] = true);
            for (int i = 0; i < 10_000 && !reached[0]; i++) shadowOf(getMainLooper()).runOneTask();
        }
    }

    /**
     * recordFor(0) is used instead of idle() because idle would not return while the recording
     * timer keeps re-posting itself.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        recordFor(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Cursor rows(String sql) {
        // Opens a new Video_Database on "simulation.db" at version 1 on each call. Callers close
        // the returned cursor with try-with-resources.
        return new Video_Database(app, "simulation.db", null, 1).getReadableDatabase().rawQuery(sql, null);
    }

    private static String column(Cursor cursor, String name) {
        // getColumnIndexOrThrow throws when the column is absent, so a renamed column fails the
        // test instead of reading index -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    private List<String> bookmarkTimes() {
        List<String> times = new ArrayList<>();
        // Ordering by id returns the bookmarks in the order they were inserted.
        try (Cursor cursor = rows("SELECT * FROM BookmarkData ORDER BY id")) {
            while (cursor.moveToNext()) times.add(column(cursor, "Bookmark_Duration"));
        }
        return times;
    }

    private int videoCount() {
        // Counts every row, whatever its user.
        try (Cursor cursor = rows("SELECT * FROM VideoData")) {
            return cursor.getCount();
        }
    }

    @Test
    public void recordsVideoIntoLibrary() {
        AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", "on");
        ShadowActivity.PermissionsRequest request = openDashboard();
        // Page index 1 of the view pager, the recording page, is current right after opening.
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertArrayEquals(ALL, request.requestedPermissions);
        answer(request, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        Camera camera = previewCamera(page);
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(shadowOf(page.cameraView).getFakeSurfaceHolder(), shadowOf(camera).getPreviewDisplay());
        // The flash starts off so the torch state after the flash button can be told apart. It
        // must read torch while recording and off again after the stop.
        camera.getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // this camera has a flash
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobs.cancelAll(); // the page queued the upload service on opening; this test looks for the queueing after a recording

        click(R.id.iv_flash);
        click(R.id.iv_recording);
        MediaRecorder recorder = ReflectionHelpers.getField(page, "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertSame(camera, shadowOf(recorder).getCamera());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // 65,000 ms reads 00:01:05; 5,000 ms more makes the 00:01:10 stored as the session
        // duration.
        recordFor(65_000);
        assertEquals("00:01:05", text(R.id.tv_recordingTime));
        recordFor(5_000);
        click(R.id.iv_recording);

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals("00:00:00", text(R.id.tv_recordingTime));
        // The recorder's output file must sit directly in Globals' video directory, and its name
        // must be Session_Name plus ".mp4".
        File file = new File(shadowOf(recorder).getOutputPath());
        assertEquals(new File(Globals.getInstance(app).videoDirPath), file.getParentFile());
        try (Cursor row = rows("SELECT * FROM VideoData")) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(file.getName(), column(row, "Session_Name") + ".mp4");
            assertEquals(file.getPath(), column(row, "Session_Path"));
            assertEquals("42", column(row, "user_id"));
            assertEquals("00:01:10", column(row, "Session_Duration"));
            // Only the shapes are checked because the values depend on the clock: a three-letter
            // month, two-digit day and four-digit year, and a 12-hour time with AM or PM.
            assertTrue(column(row, "Session_Date").matches("[A-Z][a-z]{2} \\d\\d, \\d{4}"));
            assertTrue(column(row, "Session_Time").matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        }
        assertEquals("1", text(R.id.badge_text_view));
        assertTrue(activity.findViewById(R.id.badge_text_view).isShown());
        // Wifi uploads were switched "on" at the start and no upload was marked running, so
        // stopping the recording queues the upload job again.
        assertNotNull(jobs.getPendingJob(MyService.JOB_ID));
    }

    @Test
    public void bookmarksWhileRecording() {
        openWithCamera();
        click(R.id.iv_recording);
        recordFor(65_000);
        // This bookmark falls at 65 s into the recording.
        click(R.id.fl_bookmark);
        View confirmation = activity.findViewById(R.id.fl_toast);
        View button = activity.findViewById(R.id.fl_bookmark);
        assertEquals(View.VISIBLE, confirmation.getVisibility());
        assertFalse(button.isEnabled());
        // After 900 ms the confirmation still shows and after 1,000 ms it is gone, with the button
        // enabled again, so the bookmark cool-down ends between those two times.
        recordFor(900);
        assertEquals(View.VISIBLE, confirmation.getVisibility());
        recordFor(100);
        assertEquals(View.GONE, confirmation.getVisibility());
        assertTrue(button.isEnabled());
        // 65,000 + 900 + 100 + 3,659,000 ms is 3,725 s, that is 1 h 2 min 5 s, hence 01:02:05.
        recordFor(3_659_000);
        assertEquals("01:02:05", text(R.id.tv_recordingTime));
        click(R.id.fl_bookmark);
        recordFor(5_000);
        click(R.id.iv_recording);

        try (Cursor video = rows("SELECT * FROM VideoData")) {
            video.moveToFirst();
            try (Cursor bookmark = rows("SELECT * FROM BookmarkData ORDER BY id")) {
                assertEquals(2, bookmark.getCount());
                while (bookmark.moveToNext()) {
                    // Each bookmark's vid must be the id of the one saved video, its picture file
                    // must exist on disk, and its Status must be "0".
                    assertEquals(column(video, "id"), column(bookmark, "vid"));
                    assertTrue("picture taken", new File(column(bookmark, "Bookmark_Path")).exists());
                    assertEquals("0", column(bookmark, "Status"));
                }
            }
        }
        // a bookmark in the first hour is kept as mm:ss, a later one as hh:mm:ss
        assertEquals(List.of("01:05", "01:02:05"), bookmarkTimes());
    }

    /** The texts the recording stores, as the upload service turns them into seconds and minutes. */
    @Test
    public void storedTimesConvert() {
        DateFactory dates = DateFactory.getInstance();
        // "01:05" is read as mm:ss, giving 65. "01:02:05" is 3,600 + 120 + 5 = 3725, and an empty
        // text gives 0.
        assertEquals(65, dates.convertSeconds("01:05"));
        assertEquals(3725, dates.convertSeconds("01:02:05"));
        assertEquals(0, dates.convertSeconds(""));
        // Minutes are truncated: 70 s gives 1, 3,725 s gives 62, and 59 s gives 0.
        assertEquals(1, dates.convertMinutes("00:01:10"));
        assertEquals(62, dates.convertMinutes("01:02:05"));
        assertEquals(0, dates.convertMinutes("00:00:59"));
    }

    @Test
    public void cancelledOrTooShortRecordingIsNotSaved() {
        openWithCamera();
        click(R.id.iv_recording);
        recordFor(5_000);
        click(R.id.fl_bookmark);
        // The settings button is hidden while recording and must show again once the recording is
        // cancelled.
        assertFalse(activity.findViewById(R.id.iv_settings).isShown());
        click(R.id.iv_close);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.cancel_recording), shadowOf(dialog).getMessage().toString());
        // The positive button confirms the cancel. recordFor(0) runs the work it posts while the
        // timer may still be queued.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        recordFor(0);
        assertFalse(page.recording);
        assertEquals("00:00:00", text(R.id.tv_recordingTime));
        assertTrue(activity.findViewById(R.id.iv_settings).isShown());
        // Neither the video nor the bookmark taken 5 s in survives the cancel.
        assertEquals(0, videoCount());
        assertTrue(bookmarkTimes().isEmpty());

        // under a second: the timer still shows 00:00:00 and nothing is kept
        click(R.id.iv_recording);
        // 500 ms is less than one second, so this stop keeps nothing.
        recordFor(500);
        click(R.id.iv_recording);
        assertFalse(page.recording);
        assertEquals(0, videoCount());
        View badge = activity.findViewById(R.id.badge_text_view);
        // The badge view may not exist yet, so null counts as not shown.
        assertTrue(badge == null || !badge.isShown());

        // after the cancel, a new recording is still kept when the user leaves the screen; the
        // gone page no longer hears the accelerometer
        click(R.id.iv_recording);
        recordFor(5_000);
        MediaRecorder recorder = ReflectionHelpers.getField(page, "mediaRecorder");
        // Pausing the activity mid-recording releases the recorder and saves the row. The
        // accelerometer listener stays registered after pause and is removed only by stop and
        // destroy.
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(1, videoCount());
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(ReflectionHelpers.getField(page, "mEventListener")));
        controller.stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(ReflectionHelpers.getField(page, "mEventListener")));
    }

    @Test
    public void switchesBetweenBackAndFrontCamera() {
        Camera back = openWithCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // the page's own check of the camera hands it back to the preview
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(page, "mCamera")).isReleased());
        click(R.id.iv_rotation);
        Camera front = previewCamera(page);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(page, "mCamera")).isReleased());
        // After the switch the back camera is released and the front one previews and feeds the
        // recorder.
        assertTrue(shadowOf(back).isReleased());
        assertTrue(shadowOf(front).isPreviewing());
        click(R.id.iv_recording);
        MediaRecorder recorder = ReflectionHelpers.getField(page, "mediaRecorder");
        assertSame(front, shadowOf(recorder).getCamera());
        recordFor(2_000);
        click(R.id.iv_recording);
        // Switching again after the recording has stopped reopens camera id 0 and releases the
        // front camera.
        click(R.id.iv_rotation);
        previewCamera(page);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isReleased());
    }

    @Test
    public void deniedPermissionsLeadToAppSettings() {
        // With all three permissions denied, the positive button of the resulting dialog must
        // start the app-details settings screen for this package.
        answer(openDashboard(), PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Application require Camera, Microphone & Storage permission.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.elnovan", settings.getDataString());
    }

    @Test
    public void cameraOpensWhenOnlyStorageIsDenied() {
        // the user had refused the camera once before: the page explains before asking
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The rationale for CAMERA makes the page show an explanation instead of requesting, so
        // openDashboard finds no request yet.
        assertNull(openDashboard());
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Application require Camera permission.", shadowOf(explanation).getMessage().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(ALL, request.requestedPermissions);
        // Camera and microphone are granted and storage is denied. The storage dialog then shows
        // while the preview still starts.
        answer(request, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Application require Storage permission.", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(previewCamera(page)).isPreviewing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the record button asks again for what it needs (microphone and storage), and does not record
        click(R.id.iv_recording);
        // The request holds only the microphone and storage permissions, and no recording starts.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(page.recording);
    }

    @Test
    public void pendingBadgeAndUploadQueueFollowTheVideoRows() {
        // Three rows are seeded: one for user 42 marked complete with "1", one for user 42 left
        // pending, and one for user 7. The badge of "1" counts only user 42's row that is not
        // complete.
        Video_Database db = new Video_Database(app, "simulation.db", null, 1);
        db.set_complete_status(String.valueOf(db.add_video_data("42", "uploaded", "", "Jan 02, 2024", "10:00:00 AM", "/v/uploaded.mp4", "", "", "", "00:00:10")), "1");
        db.add_video_data("42", "waiting", "", "Jan 02, 2024", "10:05:00 AM", "/v/waiting.mp4", "", "", "", "00:00:10");
        db.add_video_data("7", "someone-else", "", "Jan 02, 2024", "10:06:00 AM", "/v/other.mp4", "", "", "", "00:00:10");
        AppSharedPreference.setPreference(app, "PrefVC_Cellular_Status", "on");
        // With an upload marked running, stopping a recording raises the badge but queues no job.
        ElnoVanApp.getInstance().upload_in_progress = true;
        openWithCamera();
        assertEquals("1", text(R.id.badge_text_view));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        click(R.id.iv_recording);
        recordFor(3_000);
        click(R.id.iv_recording);
        assertEquals("2", text(R.id.badge_text_view));
        assertNull(jobs.getPendingJob(MyService.JOB_ID)); // an upload is running: nothing more is queued
        try (Cursor row = rows("SELECT * FROM VideoData ORDER BY id DESC")) {
            row.moveToFirst();
            // A fresh row has every stage flag at "0" and an empty Status.
            for (String flag : new String[]{"New", "InProcess", "Completed", "Failed", "Pause", "Resume"}) {
                assertEquals(flag, "0", column(row, flag));
            }
            assertEquals("", column(row, "Status"));
            // the newest pending video of the user is the one the upload service takes next
            assertEquals(column(row, "Session_Path"), db.get_new_videos("42"));
        }

        // Clearing the running flag lets the next stop queue the job, with cellular uploads "on".
        ElnoVanApp.getInstance().upload_in_progress = false;
        click(R.id.iv_recording);
        recordFor(3_000);
        click(R.id.iv_recording);
        assertEquals("3", text(R.id.badge_text_view));
        assertNotNull(jobs.getPendingJob(MyService.JOB_ID));

        jobs.cancelAll();
        // The Wifi preference is never written in this test, so turning cellular "off" leaves
        // neither switch on, and the count still rises to 4.
        AppSharedPreference.setPreference(app, "PrefVC_Cellular_Status", "off");
        click(R.id.iv_recording);
        recordFor(3_000);
        click(R.id.iv_recording);
        assertEquals("4", text(R.id.badge_text_view));
        assertNull(jobs.getPendingJob(MyService.JOB_ID)); // both upload switches off
    }
}
