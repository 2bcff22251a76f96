/*
 * Drives the dashboard's settings page under Robolectric, as a signed-in user reaches it. setUp
 * resets process state, stores a signed-in user and a device through RecordingTest helpers, grants
 * camera, audio and storage permissions and keeps the JobScheduler. openSettings then starts
 * DashboardActivity and presses the recording page's settings button. The tests read the page's
 * views, press its switches and check what follows in AppSharedPreference, the job queue, the
 * stopped-service record, the video database and local broadcasts. One test records on the
 * recording page to read the bitrate the resolution switch selects. click, text and shown all act
 * on the field activity, so openSettings must run first in each test.
 */
package com.elnovan;

import static android.os.Looper.getMainLooper;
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
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovan.database.Video_Database;
import com.elnovan.fragments.RecordingFragment;
import com.elnovan.service.MyService;
import com.elnovan.utils.AppSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings page of the dashboard, reached from the recording page as a signed-in user
 * reaches it, and what its switches change elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application context every test reads settings and system services from.
     */
    private Application app;
    /**
     * Set by openSettings; null until then.
     */
    private DashboardActivity activity;
    /**
     * Cleared in openSettings, so a pending job seen later can only come from a switch pressed in
     * the test.
     */
    private JobScheduler jobs;

    @Before
    public void setUp() {
        Host.startStandIns();
        // The sign-in and device values are written after freshProcess, so whatever freshProcess
        // resets cannot wipe them before the dashboard opens.
        app = RuntimeEnvironment.getApplication();
        Host.freshProcess(app);
        RecordingTest.signIn(app);
        RecordingTest.device(app);
        // Granted before any activity starts, so the recording page opened with the dashboard
        // already holds them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Opens the dashboard as LoginActivity does, and the settings page from the recording page's button. */
    private void openSettings() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Runs delayed main-looper work from the dashboard's start, up to 600 ms ahead, before the
        // job queue is cleared and the button pressed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        jobs.cancelAll(); // the recording page queues the upload service on opening when a switch is on
        click(R.id.iv_settings);
        // Pager pages: 0 is the library, 1 the recording page and 2 settings, as the navigation
        // test below also shows.
        assertEquals(2, activity.mViewPager.getCurrentItem());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Running the main looper after the click lets anything the click posted finish before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsProfileAndChangesSettings() throws Exception {
        openSettings();
        ImageView initials = activity.findViewById(R.id.iv_userDP);
        assertTrue(shown(R.id.iv_userDP));
        assertFalse(shown(R.id.civ_userDP));
        // The initials drawable keeps its text in a private field named "text", read here by
        // reflection: the first letters of the stored first and last names.
        assertEquals("AL", ReflectionHelpers.getField(initials.getDrawable(), "text"));
        assertEquals("Ada Lovelace", text(R.id.tv_userFullName));
        assertEquals("ada@riverside.example", text(R.id.tv_userEmail));
        assertEquals("Riverside Institute", text(R.id.tv_instituteName));
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertNotNull(version);
        // The version line is the package's versionName after a "V " prefix.
        assertEquals("V " + version, text(R.id.tv_appVersion));
        assertFalse(((Switch) activity.findViewById(R.id.wifi_switch)).isChecked());
        assertTrue(shown(R.id.tv_info)); // no upload switch on
        assertTrue(((Switch) activity.findViewById(R.id.resolution_switch)).isChecked());

        // Switching Wi-Fi upload on stores "on", queues the upload job and hides the notice that
        // no upload switch is on.
        click(R.id.wifi_switch);
        assertEquals("on", AppSharedPreference.getPreferences(app, "PrefVC_Wifi_Status"));
        assertNotNull(jobs.getPendingJob(MyService.JOB_ID));
        assertFalse(shown(R.id.tv_info));
        // The resolution switch starts checked; one click turns it off and stores "off".
        click(R.id.resolution_switch);
        assertEquals("off", AppSharedPreference.getPreferences(app, "prefvc_resolution_status"));

        click(R.id.iv_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_logout), shadowOf(dialog).getMessage().toString());
        // The confirm dialog's positive button performs the logout; the looper idle lets the start
        // of the login screen and the finish run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Logout clears the login status, yet the resolution setting reads "on" again after being
        // switched off above, while the Wi-Fi setting keeps its "on".
        assertFalse(AppSharedPreference.getBooleanPreferences(app, "PrefVC_LoginStatus"));
        assertEquals("on", AppSharedPreference.getPreferences(app, "prefvc_resolution_status"));
        assertEquals("on", AppSharedPreference.getPreferences(app, "PrefVC_Wifi_Status"));
    }

    /** A user whose stored last name is empty gets the first name's initial. */
    @Test
    public void initialsWithoutALastName() {
        // Written before openSettings, so the page builds the initials from a last name of "":
        // only the first name's letter, "A", is shown.
        AppSharedPreference.setPreference(app, "PrefVC_LastName", "");
        openSettings();
        assertEquals("A", ReflectionHelpers.getField(((ImageView) activity.findViewById(R.id.iv_userDP)).getDrawable(), "text"));
    }

    @Test
    public void remoteProfilePictureReplacesInitials() {
        // With a profile image URL stored, the circular picture replaces the initials; an empty
        // institute name hides that line.
        AppSharedPreference.setPreference(app, "PrefVC_ProfileImage", Host.WEB_SERVICE + "pictures/ada.png");
        AppSharedPreference.setPreference(app, "PrefVC_InstituteName", "");
        openSettings();
        assertTrue(shown(R.id.civ_userDP));
        assertFalse(shown(R.id.iv_userDP));
        assertFalse(shown(R.id.tv_instituteName));
        // back to the recording page with the page's own button, and on to the library with that page's
        click(R.id.toolbar_left);
        assertEquals(1, activity.mViewPager.getCurrentItem());
        click(R.id.iv_video_library);
        assertEquals(0, activity.mViewPager.getCurrentItem());
    }

    @Test
    public void switchingUploadOffStopsTheServiceAndResetsStartedVideos() {
        // Same database name and version as column uses, so rows written here are read back from
        // the same file.
        Video_Database db = new Video_Database(app, "simulation.db", null, 1);
        // add_video_data returns the new row id, and set_complete_status then sets its status: "5"
        // for this row and "2" for the next.
        String started = String.valueOf(db.add_video_data("42", "started", "5", "Jan 02, 2024", "10:00:00 AM", "/v/started.mp4", "", "", "", "00:00:10"));
        db.set_complete_status(started, "5");
        String waiting = String.valueOf(db.add_video_data("42", "waiting", "2", "Jan 02, 2024", "10:05:00 AM", "/v/waiting.mp4", "", "", "", "00:00:10"));
        db.set_complete_status(waiting, "2");
        // Stored before opening, so the page starts with an upload switch on and the notice
        // hidden.
        AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", "on");
        List<String> heard = new ArrayList<>();
        // Collects every action heard on the local broadcast manager for the record-update filter,
        // checked at the end.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("broadcast_update_record"));
        openSettings();
        assertFalse(shown(R.id.tv_info));
        // the upload service runs (the device reports it), with no upload under way
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyService.class);
        // With this list the activity manager reports MyService as running, which the switches
        // consult before queuing or stopping it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // switched on while it runs: not queued a second time
        click(R.id.cellular_switch);
        assertEquals("on", AppSharedPreference.getPreferences(app, "PrefVC_Cellular_Status"));
        // Nothing is queued: the job queue was emptied in openSettings, and the switch saw the
        // service already running.
        assertNull(jobs.getPendingJob(MyService.JOB_ID));

        // The flag lives on the application singleton; while true, switching an upload off leaves
        // the service and the uploading row alone.
        ElnoVanApp.getInstance().upload_in_progress = true;
        click(R.id.cellular_switch);
        assertEquals("off", AppSharedPreference.getPreferences(app, "PrefVC_Cellular_Status"));
        // No stop is recorded, and the row below still has status "5".
        assertNull(shadowOf(app).getNextStoppedService()); // an upload is under way: left alone
        assertEquals("5", status(started));

        ElnoVanApp.getInstance().upload_in_progress = false;
        // Cellular is already off, so switching Wi-Fi off leaves no upload switch on: MyService is
        // stopped, the uploading row goes from "5" to "4" with its New flag "4", the row at "2" is
        // untouched, a record-update broadcast goes out and the notice shows again.
        click(R.id.wifi_switch);
        assertEquals("off", AppSharedPreference.getPreferences(app, "PrefVC_Wifi_Status"));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("4", status(started));
        assertEquals("4", newFlag(started));
        assertEquals("2", status(waiting));
        assertTrue(heard.contains("broadcast_update_record"));
        assertTrue(shown(R.id.tv_info));
    }

    private String status(String id) {
        return column(id, "Status");
    }

    private String newFlag(String id) {
        return column(id, "New");
    }

    private String column(String id, String name) {
        // The result of moveToFirst is not checked, so an unknown id fails in getString instead of
        // returning null.
        try (Cursor cursor = new Video_Database(app, "simulation.db", null, 1).getReadableDatabase()
                .rawQuery("SELECT * FROM VideoData WHERE id = ?", new String[]{id})) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(name));
        }
    }

    @Test
    public void resolutionSwitchSetsTheRecordingBitrate() {
        // the back camera's 720p profile records at 12 Mbit/s
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P, 2, 2, 12_000_000, 30, 1280, 720, 3, 128_000, 48_000, 2));
        openSettings();
        assertEquals(12_000_000, recordedBitrate());
        // recordedBitrate leaves the pager on the recording page, so the settings button is
        // pressed again before the switch.
        click(R.id.iv_settings);
        click(R.id.resolution_switch);
        // With the switch off, the recorder is set to 4_500_000 instead of the profile's
        // 12_000_000.
        assertEquals(4_500_000, recordedBitrate());
    }

    /** Records two seconds on the recording page and returns the recorder's video bitrate. */
    private int recordedBitrate() {
        RecordingFragment page = RecordingTest.recordingPage(activity);
        // Page 1 is the recording page; it must be current before the preview is started.
        activity.mViewPager.setCurrentItem(1);
        RecordingTest.previewCamera(page);
        activity.findViewById(R.id.iv_recording).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(page, "mediaRecorder");
        // Read right after the start click, while the recorder built for this recording is still
        // in the field.
        int bitrate = shadowOf(recorder).getVideoEncodingBitRate();
        RecordingTest.recordFor(2_000);
        activity.findViewById(R.id.iv_recording).performClick();
        // Zero further time lets the stop work already queued run, so the page is not recording
        // when the next call begins.
        RecordingTest.recordFor(0);
        assertFalse(page.recording);
        return bitrate;
    }
}
