/*
 * Exercises the video upload path inside Robolectric. Recorded videos are written to disk and to
 * Video_Database; MyService then picks one, sends it to blob storage and registers it through
 * UploadVideo. Host starts the external servers once per class, resets process state before each
 * test and exposes what the web service recorded. The signedIn setup seeds a logged-in user's
 * preferences. record(), network() and the sent-byte counter shape what the service sees, and the
 * upload status is read back through statusOf, taken() or the library fragment's list.
 * runQueuedWork runs the scheduled work by hand, and progress advances by raising the byte counter
 * and idling the main looper.
 */
package com.elnovan.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovan.DashboardActivity;
import com.elnovan.ElnoVanApp;
import com.elnovan.Host;
import com.elnovan.R;
import com.elnovan.SplashActivity;
import com.elnovan.database.Video_Database;
import com.elnovan.fragments.VideoLibraryFragment;
import com.elnovan.model.M_Video;
import com.elnovan.model.M_Video_grid;
import com.elnovan.rest.RestClient;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.Globals;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The upload path (with the dashboard's settings fetch, upload progress and bookmark images)
 * against both stand-ins: the web service on 127.0.0.1:8089 and Azurite. The host plays the job
 * scheduler (it runs MyService's queued work) and the device's sent-byte counter (TrafficStats).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private static final String USER = "42"; // ada@riverside.example at the stand-in's customer 7
    /**
     * The baseline for the device's total sent bytes. Upload progress is produced by raising the
     * counter above this value.
     */
    private static final int TX_START = 10_000;

    private Application app;

    @BeforeClass
    public static void standIns() {
        // Runs once for the whole class, so the servers outlive individual tests.
        Host.startStandIns();
    }

    /** Signed in as LoginActivity and ScannerActivity leave it, on Wi-Fi. */
    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        Host.freshProcess(app);
        AppSharedPreference.setPreference(app, "PrefVC_RegistrationCode", "RIVER-2024");
        AppSharedPreference.setPreference(app, "PrefVC_CustomerID", "7");
        // Customer 7's path on the web service. unregisteredVideoIsMarkedFailed points at c/999/
        // to get an error status.
        AppSharedPreference.setPreference(app, "PrefVC_WebServiceURL", Host.WEB_SERVICE + "c/7/");
        AppSharedPreference.setPreference(app, "PrefVC_InstituteName", "Riverside Institute");
        AppSharedPreference.setPreference(app, "PrefVC_ProductType", 1);
        AppSharedPreference.setBooleanPreferences(app, "PrefVC_LoginStatus", true);
        AppSharedPreference.setPreference(app, "PrefVC_UserID", USER);
        AppSharedPreference.setPreference(app, "PrefVC_FirstName", "Ada");
        AppSharedPreference.setPreference(app, "PrefVC_LastName", "Lovelace");
        AppSharedPreference.setPreference(app, "PrefVC_EmailId", "ada@riverside.example");
        // Makes Wi-Fi the active, connected network. Tests that need mobile data call network() or
        // mobileData() again.
        network(ConnectivityManager.TYPE_WIFI, true);
        ShadowTrafficStats.setTotalTxBytes(TX_START);
    }

    /** The signed-in dashboard stores the upload settings the web service hands out. */
    @Test
    public void dashboardFetchesTheUploadSettings() throws Exception {
        startApp();
        // The settings fetch finishes asynchronously, so this polls for up to 10 seconds until all
        // three preferences are non-empty.
        Host.idleUntil(() -> !AppSharedPreference.getPreferences(app, "CLOUD_AZURE_CONNECTION_STRING").isEmpty()
                && !AppSharedPreference.getPreferences(app, "CONTAINER_STRING").isEmpty()
                && !AppSharedPreference.getPreferences(app, "BlobType").isEmpty(), 10_000);
        // The expected values are the "parameters" object of the JSON data file the web service
        // serves.
        JSONObject handedOut = standInParameters();
        for (String name : new String[]{"CLOUD_AZURE_CONNECTION_STRING", "CONTAINER_STRING", "BlobType"}) {
            assertEquals(name, handedOut.getString(name), AppSharedPreference.getPreferences(app, name));
        }
    }

    /** From the app's start a recorded video goes from pending to uploaded. */
    @Test
    public void recordedVideoIsUploadedFromTheAppsStart() throws Exception {
        String name = videoName();
        // Creates a 4096-byte video with one bookmark at 00:00:03, which record() stores as
        // "00:03".
        File video = record(name, USER, "00:00:07", "00:00:03");
        AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", "on");
        // The receiver is registered before the app starts, so every progress broadcast is
        // captured in order.
        List<Integer> progress = progressBroadcasts();

        DashboardActivity dashboard = startApp();
        // Waits for the blob settings before opening the library, because the upload needs them.
        Host.idleUntil(() -> !AppSharedPreference.getPreferences(app, "BlobType").isEmpty(), 10_000);
        VideoLibraryFragment library = library(dashboard);
        assertEquals("0", status(library, name));

        // The library page, opened from the recording page, queues the service (Wi-Fi switch on).
        dashboard.findViewById(R.id.iv_video_library).performClick();
        // Idling runs the click's work so that the service job is scheduled before queued() checks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(queued());
        // Stands in for the scheduler. After this run the library shows status "5" while the
        // transfer is under way.
        runQueuedWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", status(library, name));
        Host.idleUntil(() -> ElnoVanApp.getInstance().fileUploaded, 30_000);

        // Half the video's bytes sent: the tick reports 50 %, nothing registered yet.
        ShadowTrafficStats.setTotalTxBytes(TX_START + (int) video.length() / 2);
        // The progress tick runs on the main looper once a second, so one second of idling
        // produces exactly one new broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.valueOf(50), progress.get(progress.size() - 1));
        assertEquals("5", status(library, name));
        // All sent: at 100 % the tick hands over to MyService.upload_Video (UploadVideo).
        ShadowTrafficStats.setTotalTxBytes(TX_START + (int) video.length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // The extra second lets the tick that saw 100 % call upload_Video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.idleUntil(() -> "1".equals(status(library, name)), 15_000);

        assertEquals(0, new Video_Database(app, "simulation.db", null, 1).getPending(USER));
        assertFalse(ElnoVanApp.getInstance().upload_in_progress);
        assertTrue(notified("Upload finished"));
        JSONObject uploaded = recordedVideo(name);
        assertEquals(USER, uploaded.getString("profileId"));
        assertEquals("0", uploaded.getString("duration")); // whole minutes of 00:00:07
        // startTime must begin with today's date in "dd MMMM yyyy" format with US month names.
        assertTrue(uploaded.getString("startTime").startsWith(new SimpleDateFormat("dd MMMM yyyy", Locale.US).format(Calendar.getInstance().getTime())));
        int videoId = uploaded.getInt("Id");
        // Bookmarks are registered only after the video's id is known, so this polls for the
        // single bookmark.
        Host.idleUntil(() -> recordedBookmarks(videoId).length() == 1, 10_000);
        JSONObject bookmark = recordedBookmarks(videoId).getJSONObject(0);
        assertEquals("Untitled", bookmark.getString("Name"));
        // The offset stored as "00:03" is recorded by the web service as 3.
        assertEquals("3", bookmark.getString("Time"));
        assertEquals(USER, bookmark.getString("CreatedBy"));

        // The video under the name sent to UploadVideo, and the thumbnail made from its frame.
        CloudBlobContainer container = container(AppSharedPreference.getPreferences(app, "CONTAINER_STRING"));
        // The blob name is exactly the filepath sent to UploadVideo, and its content must match
        // the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(container.getBlockBlobReference(uploaded.getString("filepath"))));
        // The thumbnail is always written as thumbnail.png in videoDirPath, so each upload
        // replaces the previous one.
        byte[] thumbnail = Files.readAllBytes(new File(Globals.getInstance(app).videoDirPath, "thumbnail.png").toPath());
        assertTrue(thumbnail.length > 0);
        // The thumbnail's blob name is not known here, so it is found by content under today's
        // MMddyyyy prefix. Polling allows for its upload finishing after the video's.
        Host.idleUntil(() -> hasBlob(container, "videoCapture/" + today() + "/", thumbnail), 10_000);
    }

    /**
     * Which video MyService takes: the forced queue's head, else the user's newest pending video
     * when the Wi-Fi switch is on and on Wi-Fi, or the cellular switch is on and on mobile data (or
     * on Wi-Fi with mobile data available); else none. The taken video is marked 0 (its upload
     * begins; without the blob settings it goes no further). Product type 8 uploads nothing.
     */
    @Test
    public void serviceTakesTheVideoByQueueSwitchesAndNetwork() throws Exception {
        // older and newer belong to USER, while otherUsers belongs to profile 5 and must never be
        // taken for USER.
        String older = videoName(), newer = videoName(), otherUsers = videoName();
        record(older, USER, "00:00:07");
        record(newer, USER, "00:00:07");
        record(otherUsers, "5", "00:00:07");

        // The queue head is the older video, so taking it proves the forced queue wins over
        // "newest pending".
        M_Video head = new M_Video();
        head.setId(idOf(older));
        head.setSession_name(older);
        head.setSession_path(new File(Globals.getInstance(app).videoDirPath, older + ".mp4").getAbsolutePath());
        head.setStatus("5");
        ElnoVanApp.getInstance().mVideoArrayList.add(head);
        AppSharedPreference.setPreference(app, "forceupload", "ForceUpload");
        assertEquals(older, taken());
        AppSharedPreference.setPreference(app, "forceupload", "");
        // With force upload cleared and both switches off, the service takes nothing.
        assertEquals(null, taken());

        AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", "on");
        // With the Wi-Fi switch on and Wi-Fi active, the service takes USER's newest pending
        // video, not the older one.
        assertEquals(newer, taken());
        // network() also records a connected mobile entry, and that entry stays in place for the
        // Wi-Fi case below.
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(null, taken());
        AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", "");
        AppSharedPreference.setPreference(app, "PrefVC_Cellular_Status", "on");
        assertEquals(newer, taken());
        network(ConnectivityManager.TYPE_WIFI, true); // mobile data still available
        assertEquals(newer, taken());
        // Replaces the mobile entry with an unavailable one, so the cellular switch has nothing to
        // use while on Wi-Fi.
        mobileData(false);
        assertEquals(null, taken());
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(null, taken());

        network(ConnectivityManager.TYPE_WIFI, true);
        AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", "on");
        AppSharedPreference.setPreference(app, "PrefVC_ProductType", 8);
        assertEquals(null, taken());
        // taken() reset the 0 marks, so older and newer still count as pending. The other
        // profile's video is not counted for USER.
        assertEquals(2, new Video_Database(app, "simulation.db", null, 1).getPending(USER));
        assertFalse(ElnoVanApp.getInstance().upload_in_progress);
    }

    /**
     * A blob upload the storage refuses (a wrong account key): nothing is stored or registered, the
     * video is marked failed (4) and the upload ends.
     */
    @Test
    public void refusedBlobUploadIsNotRegisteredAndMarkedFailed() throws Exception {
        // The settings are stored directly, without starting the dashboard.
        storeSettings();
        String good = AppSharedPreference.getPreferences(app, "CLOUD_AZURE_CONNECTION_STRING");
        // Swaps in a well-formed but different account key. The connection string still parses,
        // but storage rejects the signed requests.
        AppSharedPreference.setPreference(app, "CLOUD_AZURE_CONNECTION_STRING",
                good.replaceAll("AccountKey=[^;]*", "AccountKey=" + Base64.getEncoder().encodeToString(new byte[64])));
        String name = videoName();
        record(name, USER, "00:00:07", "00:00:03");
        AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", "on");
        File thumbnail = new File(Globals.getInstance(app).videoDirPath, "thumbnail.png");
        // Deleting the thumbnail makes its reappearance a sign that the video's upload call has
        // returned.
        thumbnail.delete();

        runQueuedWork();
        Host.idleUntil(thumbnail::exists, 30_000); // the video's upload has returned
        assertFalse(ElnoVanApp.getInstance().fileUploaded);
        assertFalse(ElnoVanApp.getInstance().upload_in_progress);
        assertEquals("4", statusOf(name));
        // Host.recorded() never mentions the video, so UploadVideo was not called.
        assertFalse(Host.recorded().contains(name));
        // The correct key is restored first so that the existence check itself can authenticate.
        AppSharedPreference.setPreference(app, "CLOUD_AZURE_CONNECTION_STRING", good);
        assertFalse(container("videos").getBlockBlobReference("videocapture/" + today() + "/" + name + "_videocaptureenterprise.mp4").exists());
    }

    /**
     * A stored video the web service doesn't register (an error status, a refusal with id 0, no
     * answer at all) is marked failed (4), and the upload ends.
     */
    @Test
    public void unregisteredVideoIsMarkedFailed() throws Exception {
        storeSettings();
        String name = videoName();
        record(name, USER, "00:00:07");
        AppSharedPreference.setPreference(app, "PrefVC_Wifi_Status", "on");
        // The first run stores the blob and sets fileUploaded. The loop then replays only the
        // registration step.
        MyService service = runQueuedWork();
        Host.idleUntil(() -> ElnoVanApp.getInstance().fileUploaded, 30_000);
        // Three registration failures in turn: an unknown customer path, a server answering with
        // id 0, and port 1, where the connection fails.
        for (String webService : new String[]{Host.WEB_SERVICE + "c/999/",
                Host.serve(200, "{\"UploadVideoResult\":{\"IntProperty\":0,\"ExceptionDetail\":null}}"), "http://127.0.0.1:1/"}) {
            // upload_Video registers through the static restClient2, so replacing it redirects
            // each attempt.
            ElnoVanApp.restClient2 = new RestClient(app, webService, true);
            // Set beforehand so the wait below sees the flag cleared by this attempt's outcome.
            ElnoVanApp.getInstance().upload_in_progress = true;
            service.upload_Video(name, idOf(name)); // as the library's progress tick does at 100 %
            Host.idleUntil(() -> !ElnoVanApp.getInstance().upload_in_progress, 10_000);
            assertEquals("4", statusOf(name));
        }
        assertTrue(notified("Upload Interrupted"));
        assertFalse(notified("Upload finished"));
    }

    /** A bookmark image goes to the "bookmark" container, named after the user's pending video. */
    @Test
    public void bookmarkImageIsStoredInTheBookmarkContainer() throws Exception {
        storeSettings();
        String name = videoName();
        record(name, USER, "00:00:07");
        byte[] image = new byte[2048];
        new Random().nextBytes(image);

        // The source name "frame.jpg" does not decide the blob name. The name comes from USER's
        // pending video, with ".png".
        String blobName = BookmarkManager.UploadBookmarkImage("frame.jpg", new ByteArrayInputStream(image), image.length, app);

        assertEquals("videoCapture/" + today() + "/" + name + ".png", blobName);
        assertArrayEquals(image, download(container("bookmark").getBlockBlobReference(blobName)));
    }

    // ---- helpers ----

    /** The upload settings as the dashboard stores them from the web service. */
    private void storeSettings() throws Exception {
        JSONObject handedOut = standInParameters();
        for (String name : new String[]{"CLOUD_AZURE_CONNECTION_STRING", "CONTAINER_STRING", "BlobType"}) {
            AppSharedPreference.setPreference(app, name, handedOut.getString(name));
        }
    }

    /**
     * The data file is read relative to the test's working directory.
     */
    private static JSONObject standInParameters() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/webservice-data.json").toPath()), "UTF-8"))
                .getJSONObject("parameters");
    }

    private static String today() {
        // Uses the MMddyyyy pattern with the default locale, the same date prefix that blob names
        // carry.
        return new SimpleDateFormat("MMddyyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    private String statusOf(String name) {
        return new Video_Database(app, "simulation.db", null, 1).get_video_data_by_id(idOf(name)).get(0).getStatus();
    }

    private String idOf(String name) {
        // Searches only USER's rows, so a name that belongs to another profile ends in the
        // AssertionError.
        for (M_Video_grid row : new Video_Database(app, "simulation.db", null, 1).get_videos(USER)) {
            if (name.equals(row.getSession_name())) return row.getId();
        }
        throw new AssertionError(name);
    }

    /**
     * The name of the video a new MyService run marked 0 in the Status column, or null; the mark
     * is then cleared for the next case.
     */
    private String taken() {
        // Each call runs a new MyService and then scans the whole table for rows marked 0.
        runQueuedWork();
        Video_Database db = new Video_Database(app, "simulation.db", null, 1);
        String taken = null;
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT id, Session_Name FROM VideoData WHERE Status = '0'", null)) {
            while (cursor.moveToNext()) {
                // Fails if one run marked more than one video.
                assertEquals(null, taken);
                taken = cursor.getString(1);
                // Clears the mark to "" so that the next case starts with no row at 0.
                db.Update_add_video_data("", cursor.getString(0));
            }
        }
        return taken;
    }

    private void mobileData(boolean available) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile entry is disconnected either way. Only its availability flag follows the
        // argument.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, available, NetworkInfo.State.DISCONNECTED));
    }

    private boolean notified(String title) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification matches when its title extra equals the given title exactly.
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) return true;
        }
        return false;
    }

    private static byte[] download(CloudBlockBlob blob) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blob.download(out);
        return out.toByteArray();
    }

    private static boolean hasBlob(CloudBlobContainer container, String prefix, byte[] content) {
        try {
            // A flat listing (true) includes blobs in nested prefixes under the given prefix.
            for (ListBlobItem item : container.listBlobs(prefix, true)) {
                if (item instanceof CloudBlockBlob && Arrays.equals(content, download((CloudBlockBlob) item))) return true;
            }
            return false;
        } catch (Exception e) {
            // Wrapping the checked exception lets hasBlob be used inside an idleUntil lambda.
            throw new IllegalStateException(e);
        }
    }

    private static String videoName() {
        // A random salt plus the device model with spaces removed, so every call gives a new name.
        return Globals.getSaltString() + "_" + Build.MODEL.replaceAll(" ", "");
    }

    /**
     * A stopped recording as RecordingFragment saves it: the file in videoDirPath, its row and its
     * bookmarks (offsets with a zero hour dropped). The device's retriever gets the file's
     * metadata and a frame for the thumbnail.
     */
    private File record(String name, String user, String duration, String... bookmarks) throws Exception {
        File file = new File(Globals.getInstance(app).videoDirPath, name + ".mp4");
        byte[] bytes = new byte[4096];
        // Random content makes each video's bytes distinct, so downloaded blobs can be told apart.
        new Random().nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // A duration of 7000 ms matches the "00:00:07" that tests pass in.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A random red channel makes the frame, and so the thumbnail, differ between videos, which
        // hasBlob's content match depends on.
        frame.eraseColor(Color.rgb(new Random().nextInt(256), 90, 160));
        // The frame is registered at 3.5 seconds, given in microseconds.
        ShadowMediaMetadataRetriever.addFrame(path, 3_500_000L, frame);

        Calendar now = Calendar.getInstance();
        Video_Database db = new Video_Database(app, "simulation.db", null, 1);
        int id = db.add_video_data(user, name, "", new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(now.getTime()),
                new SimpleDateFormat("hh:mm:ss aa", Locale.getDefault()).format(now.getTime()), path, "", "", "", duration);
        for (String offset : bookmarks) {
            File image = new File(Globals.getInstance(app).videoDirPath, System.nanoTime() + "bookmark.jpg");
            Files.write(image.toPath(), bytes);
            // "00:00:03" splits with a leading "00", so substring(3) stores "00:03". An offset
            // such as "01:02:03" is stored unchanged.
            db.add_bookmark_data(id, image.getAbsolutePath(), offset.split(":")[0].equals("00") ? offset.substring(3) : offset, "");
        }
        return file;
    }

    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Setting both the active info and the per-type entry keeps queries by type consistent
        // with the active network.
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    /** The launcher activity, its splash delay, and the dashboard it opens. */
    private DashboardActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2100 ms of main-looper time covers the splash screen's delay before it opens the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Activity next = Host.next(splash, 5000);
        assertTrue(String.valueOf(next), next instanceof DashboardActivity);
        return (DashboardActivity) next;
    }

    private static VideoLibraryFragment library(DashboardActivity dashboard) {
        for (Fragment page : dashboard.getSupportFragmentManager().getFragments()) {
            if (page instanceof VideoLibraryFragment) return (VideoLibraryFragment) page;
        }
        throw new AssertionError("no library page");
    }

    /** The upload state the library shows for the named video. */
    private static String status(VideoLibraryFragment library, String name) {
        for (M_Video_grid row : library.list) {
            if (name.equals(row.getSession_name())) return row.getStatus();
        }
        // Gives null when the library does not list the video.
        return null;
    }

    private List<Integer> progressBroadcasts() {
        List<Integer> values = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records -1 for a broadcast that carries no progress extra.
                values.add(intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter("broadcast_show_progress"));
        return values;
    }

    private boolean queued() {
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            // Only MyService's job id counts as the service being queued.
            if (job.getId() == MyService.JOB_ID) return true;
        }
        return false;
    }

    /** The scheduler's part: a MyService runs the queued work. */
    private MyService runQueuedWork() {
        // create() runs the service's lifecycle setup, and onHandleWork then runs on the test
        // thread, so the call returns only after the work does.
        MyService service = Robolectric.buildService(MyService.class).create().get();
        service.onHandleWork(new Intent(app, MyService.class));
        return service;
    }

    private static JSONObject recordedVideo(String name) throws Exception {
        JSONArray videos = new JSONObject(Host.recorded()).getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            // Matched by filepath suffix, because the blob path ahead of the name is not fixed
            // here.
            if (videos.getJSONObject(i).getString("filepath").endsWith("/" + name + "_videocaptureenterprise.mp4")) {
                return videos.getJSONObject(i);
            }
        }
        throw new AssertionError("UploadVideo not recorded for " + name);
    }

    private static JSONArray recordedBookmarks(int videoId) {
        try {
            JSONArray all = new JSONObject(Host.recorded()).getJSONArray("bookmarks");
            JSONArray mine = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                // VideoId is compared as a string, so the numeric id is converted before matching.
                if (all.getJSONObject(i).getString("VideoId").equals(String.valueOf(videoId))) mine.put(all.getJSONObject(i));
            }
            return mine;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private CloudBlobContainer container(String name) throws Exception {
        // Reads the connection string at call time, so a changed key in the preferences affects
        // every later container() call.
        return CloudStorageAccount.parse(AppSharedPreference.getPreferences(app, "CLOUD_AZURE_CONNECTION_STRING"))
                .createCloudBlobClient().getContainerReference(name);
    }
}
