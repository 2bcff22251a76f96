/*
 * Drives the playback screen end to end under Robolectric. Each test seeds the database with a
 * library row, and optional bookmark rows, for an MP4 that setup writes byte by byte, then opens
 * the screen with the intent a library tap sends. It checks the player, the on-screen controls,
 * the bookmark dialog and what reaches the database, the disk, local broadcasts and the Host web
 * service. The main looper runs on a paused clock while ExoPlayer's own thread runs on real time,
 * so the timing helpers step the looper in small slices, sleep briefly between them and poll
 * against a real-time deadline. Setup must run before saveRecording and open, which use the file,
 * metadata and database it prepares.
 */
package com.elnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovan.database.Video_Database;
import com.elnovan.model.M_Video_bookmark;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.Globals;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A recorded video (a real 10 s MP4) is opened from its library row's intent and played
 * by the app's ExoPlayer; bookmarks are taken, listed, edited, deleted and used to seek.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Stored as the logged-in user preference, used as the owner of every seeded row, and expected
     * back as the CreatedBy of a bookmark sent to the web service.
     */
    private static final String USER_ID = "42";
    /**
     * Length of the generated video; the seek bar counts whole seconds, so its maximum is expected
     * to equal this, and the frame table in setup covers this many seconds plus 100 ms.
     */
    private static final int SECONDS = 10;

    private Application app;
    private Video_Database db;
    private String videoPath;

    @BeforeClass
    public static void standIns() {
        Host.startStandIns();
    }

    @Before
    public void recordedVideo() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Host.freshProcess(app);
        // Both preferences are set before any screen opens; the web-service base here ends in
        // "c/7/", the same path registerWithWebService calls directly.
        AppSharedPreference.setPreference(app, "PrefVC_UserID", USER_ID);
        AppSharedPreference.setPreference(app, "PrefVC_WebServiceURL", Host.WEB_SERVICE + "c/7/");
        // Where RecordingFragment writes its recordings, and the metadata and frames of that file
        // the device's MediaMetadataRetriever would give.
        File video = new File(Globals.getInstance(app).videoDirPath, System.currentTimeMillis() + ".mp4");
        writeAacMp4(video, SECONDS);
        videoPath = video.getAbsolutePath();
        // The shadow retriever answers only what is registered for a path, so width, height and
        // rotation are added for this exact file.
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // One frame per millisecond, keyed in microseconds (ms * 1000), from 0 through 10 100 ms,
        // which is 10 101 entries all holding the same 64 x 36 bitmap, so a frame is registered
        // for every whole-millisecond position and a little past the end.
        for (long ms = 0; ms <= SECONDS * 1000 + 100; ms++) {
            ShadowMediaMetadataRetriever.addFrame(videoPath, ms * 1000, frame);
        }
        // The test's own handle on the database file named simulation.db; tests seed rows through
        // it and read back through it what the screen wrote.
        db = new Video_Database(app, "simulation.db", null, 1);
    }

    /** The library row RecordingFragment saves, with bookmarks taken while recording. */
    private String saveRecording(String... bookmarkTimes) throws IOException {
        // add_video_data returns the new row's id, which the bookmark rows reference and the
        // intent later carries as text.
        int id = db.add_video_data(USER_ID, "Lesson", "", "Jan 05, 2026", "10:30 AM", videoPath, "", "", "", "00:10");
        for (String time : bookmarkTimes) {
            // Each bookmark gets an empty image file named in the screen's own pattern in the
            // video folder, so a deletion can be checked by the file disappearing; a false from
            // createNewFile, a name clash, fails here.
            File image = new File(Globals.getInstance(app).videoDirPath, System.nanoTime() + "bookmark.jpg");
            assertTrue(image.createNewFile());
            db.add_bookmark_data(id, image.getPath(), time, "");
        }
        return String.valueOf(id);
    }

    /** What a tap on the video's library row starts (VideoLibraryAdapter). */
    private ActivityController<PlaybackActivity> open(String id) {
        Intent intent = new Intent(app, PlaybackActivity.class);
        intent.putExtra("url", videoPath);
        intent.putExtra("id", id);
        // setup() runs the activity through create, start and resume, but readiness still needs
        // the playback thread, hence the real-time wait of up to 15 s.
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        waitFor(() -> player(controller.get()).getPlaybackState() == Player.STATE_READY, 15000);
        return controller;
    }

    @Test
    public void playsPausesSeeksRewindsAtTheEndAndCloses() throws Exception {
        PlaybackActivity activity = open(saveRecording()).get();
        Player player = player(activity);
        SeekBar seekBar = activity.findViewById(R.id.seekbar_play);
        ImageView playPause = activity.findViewById(R.id.img_play_pause);

        // The file holds 431 AAC frames of 1024 samples at 44 100 Hz, 10 007 ms, which is within
        // the 50 ms allowed around 10 000.
        assertEquals(SECONDS * 1000, player.getDuration(), 50);
        assertEquals("00:10", text(activity, R.id.tv_play_end));
        // The maximum is in seconds, so it is 10, not 10 000.
        assertEquals(SECONDS, seekBar.getMax());
        assertTrue("starts playing", player.getPlayWhenReady());
        // the bar and the time follow the position once a second
        // (the player's own thread runs on real time, so its position is read once it has caught up)
        waitFor(() -> !text(activity, R.id.tv_play_start).equals("00:00") && player.getCurrentPosition() >= 1000, 15000);
        assertTrue(seekBar.getProgress() >= 1);
        // The shown time is built from the progress in seconds; prefixing "00:0" holds only while
        // the progress is one digit, as it is this early in a 10 s video.
        assertEquals("00:0" + seekBar.getProgress(), text(activity, R.id.tv_play_start));

        click(playPause);
        assertFalse(player.getPlayWhenReady());
        // getCreatedFromResId tells which drawable resource the icon was loaded from, so the icon
        // swap is checked by resource, not by pixels.
        assertEquals(R.drawable.ic_play_arrow_white_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // Makes sure the pause has reached the playback thread before the position is read, or the
        // thread could still move it and the equality below would fail.
        settle(player);
        long paused = player.getCurrentPosition();
        // 600 ms of looper time in 50 ms steps; a paused player must not move.
        play(600);
        assertEquals(paused, player.getCurrentPosition());

        // the user drags the seek bar to 8 s
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 8, true);
        waitFor(() -> text(activity, R.id.tv_play_start).equals("00:08"), 15000);
        // Progress 8 is in seconds, so the seek lands at exactly 8000 ms.
        assertEquals(8000, player.getCurrentPosition());

        click(playPause);
        assertTrue(player.getPlayWhenReady());
        assertEquals(R.drawable.ic_pause_white_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // playing on to the end rewinds to the start, paused
        waitFor(() -> !player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY, 15000);
        assertEquals(0, player.getCurrentPosition());
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", text(activity, R.id.tv_play_start));
        assertEquals(R.drawable.ic_play_arrow_white_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // The receiver is registered before the close tap so the broadcast sent on closing is
        // caught; exactly one is expected.
        List<Intent> broadcasts = listen("broadcast_update_record");
        click(activity.findViewById(R.id.img_close));
        assertTrue(activity.isFinishing());
        assertEquals(1, broadcasts.size());
        // A released player drops to the idle state, which is how the release is observed.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void bookmarksAreTakenSentListedEditedUsedToSeekAndDeleted() throws Exception {
        // The video is being uploaded (status 5, as a tap on its status icon sets it): the service
        // has registered it with the web service and written the upload record of the bookmark it
        // sent, as MyService does.
        String id = saveRecording("00:08");
        db.Update_add_video_data("5", id);
        db.set_complete_status(id, "5");
        // The id the web service returns, not the local row id, is what the upload record and the
        // sent bookmark carry.
        String serverVideoId = registerWithWebService();
        // The upload record's bookmark time "8" matches the recorded 00:08 bookmark, and its name
        // "Untitled" is what the sent bookmark is later expected to carry.
        db.add_uploadvideo_data(serverVideoId, "Untitled", "8", USER_ID, "", "", "", "", "-1", "false", id);
        PlaybackActivity activity = open(id).get();
        Player player = player(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_bookmark).getVisibility());
        // The label keeps a trailing space after the count.
        assertEquals("Bookmarks (1) ", text(activity, R.id.tv_bookmark_count));

        waitFor(() -> !text(activity, R.id.tv_play_start).equals("00:00"), 15000);
        String shown = text(activity, R.id.tv_play_start); // the time shown, such as 00:01
        click(activity.findViewById(R.id.fl_bookmark));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_toast).getVisibility());
        assertEquals("Bookmarks (2) ", text(activity, R.id.tv_bookmark_count));
        // The new row is stored under the very text the screen showed, so finding it by that text
        // shows the time came from the current position.
        M_Video_bookmark taken = bookmark(id, shown);
        assertNotNull("row at the position's time", taken);
        assertEquals("", taken.getB_description());
        File image = new File(taken.getB_path());
        assertEquals(new File(Globals.getInstance(app).videoDirPath), image.getParentFile());
        assertTrue(image.getName().endsWith("bookmark.jpg"));
        // A non-empty image shows a registered frame was fetched and written.
        assertTrue("frame written", image.length() > 0);
        play(1000);
        // 1000 ms of looper time lets the confirmation overlay hide again.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_toast).getVisibility());
        // The sent bookmark's Time is compared to the text after the fourth character, so "00:01"
        // is looked for as "1", the same form as the "8" stored for 00:08 in the upload record.
        JSONObject sent = waitForBookmarkSent(serverVideoId, shown.substring(4));
        assertEquals("Untitled", sent.getString("Name"));
        assertEquals(USER_ID, sent.getString("CreatedBy"));

        // the dialog lists them by time
        RecyclerView list = openBookmarks(activity);
        // Two rows, the new one first because it is earlier than 00:08.
        assertEquals(2, list.getChildCount());
        assertEquals(shown + " - ", rowText(list, 0, R.id.tv_name));
        assertEquals("00:08 - ", rowText(list, 1, R.id.tv_name));
        // The new row's description field shows "Untitled" although its stored description is
        // empty, as asserted above.
        assertEquals("Untitled", rowText(list, 0, R.id.et_bookmark));

        // edit the new one's description; closing the dialog stores it
        EditText description = list.getChildAt(0).findViewById(R.id.et_bookmark);
        // The description can't be typed into until the row's edit icon is tapped.
        assertFalse(description.isEnabled());
        click(list.getChildAt(0).findViewById(R.id.iv_edit));
        assertTrue(description.isEnabled());
        description.setText("Warm-up");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text is stored only when the dialog closes, so the database is checked after this
        // tap.
        click(dialog.findViewById(R.id.img_close));
        assertFalse(dialog.isShowing());
        assertEquals("Warm-up", bookmark(id, shown).getB_description());

        // a tap on a bookmark plays from 5 s before it
        click(activity.findViewById(R.id.img_play_pause));
        assertFalse(player.getPlayWhenReady());
        list = openBookmarks(activity);
        // Row 1 is the 00:08 bookmark; 8 s minus 5 s gives 3000 ms, with 100 ms allowed for the
        // playback thread having moved on.
        click(list.getChildAt(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3000, player.getCurrentPosition(), 100);
        assertTrue(player.getPlayWhenReady());

        // delete the one from the recording: its row and image go
        File recordedImage = new File(bookmark(id, "00:08").getB_path());
        assertTrue(recordedImage.exists());
        list = openBookmarks(activity);
        click(list.getChildAt(1).findViewById(R.id.iv_delete));
        // The deletion reaches the adapter through the looper; the list is laid out again so
        // getChildCount reflects it.
        layout(list);
        assertEquals(1, list.getChildCount());
        assertNull(bookmark(id, "00:08"));
        assertFalse(recordedImage.exists());
        assertEquals("Bookmarks (1) ", text(activity, R.id.tv_bookmark_count));

        click(activity.findViewById(R.id.img_close));
        assertTrue(activity.isFinishing());
        // Closing the screen must leave the edited description as it was stored.
        assertEquals("Warm-up", bookmark(id, shown).getB_description());
    }

    @Test
    public void uploadedVideoKeepsItsBookmarksReadOnlySortedAndSeeksNoEarlierThanTheStart() throws IOException {
        // Times in mixed forms, one with hours, saved out of order so the dialog's sorting is
        // visible.
        String id = saveRecording("00:09", "01:02:05", "00:03", "20:00");
        // Status 1 is set on both status fields, the state under which the bookmark button and the
        // rows' edit and delete icons are expected hidden.
        db.Update_add_video_data("1", id);
        db.set_complete_status(id, "1");
        ActivityController<PlaybackActivity> controller = open(id);
        PlaybackActivity activity = controller.get();
        Player player = player(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fl_bookmark).getVisibility());

        RecyclerView list = openBookmarks(activity);
        assertEquals(4, list.getChildCount());
        for (int row = 0; row < 4; row++) { // by time, the hour last
            // 20:00 is twenty minutes, so it sorts before 01:02:05, one hour in.
            assertEquals(new String[]{"00:03 - ", "00:09 - ", "20:00 - ", "01:02:05 - "}[row], rowText(list, row, R.id.tv_name));
            assertEquals(View.GONE, list.getChildAt(row).findViewById(R.id.iv_edit).getVisibility());
            assertEquals(View.GONE, list.getChildAt(row).findViewById(R.id.iv_delete).getVisibility());
        }
        // Waits past 1 s so that the jump back to 0 is an observable move.
        waitFor(() -> player.getCurrentPosition() >= 1000, 15000);
        click(list.getChildAt(0)); // 3 s - 5 s: from the start
        assertEquals(0, player.getCurrentPosition(), 50);

        // leaving the screen pauses
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        assertEquals(R.drawable.ic_play_arrow_white_24dp,
                shadowOf(((ImageView) activity.findViewById(R.id.img_play_pause)).getDrawable()).getCreatedFromResId());
    }

    /** A screen destroyed without its close button (recreated, say) lets go of the player and the sensor. */
    @Test
    public void theDestroyedScreenReleasesItsPlayerAndSensor() throws IOException {
        ActivityController<PlaybackActivity> controller = open(saveRecording());
        Player player = player(controller.get());
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // Opening the screen registers a sensor listener; this proves there is something to
        // release.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // Lifecycle is driven down to onDestroy without any tap.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void oneBookmarkPerSecondTheEmptyListAndTheUploadFinishingWhilePlaying() throws IOException {
        String id = saveRecording();
        PlaybackActivity activity = open(id).get();
        RecyclerView list = openBookmarks(activity);
        // With no bookmarks the list is hidden and the placeholder shown instead.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.lin_nothingToShow).getVisibility());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_close));

        // 1.2 s of looper time puts the position past the first second; pausing then fixes it
        // there so both taps below fall in the same second.
        play(1200);
        click(activity.findViewById(R.id.img_play_pause));
        click(activity.findViewById(R.id.fl_bookmark));
        click(activity.findViewById(R.id.fl_bookmark)); // same second: no second row
        // Only one row exists for that second.
        assertEquals(1, db.get_bookmarks_data_by_id(id).size());
        assertEquals("Bookmarks (1) ", text(activity, R.id.tv_bookmark_count));

        list = openBookmarks(activity);
        click(list.getChildAt(0).findViewById(R.id.iv_delete));
        // No relayout is needed here: the emptied list is hidden outright.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.lin_nothingToShow).getVisibility());
        assertEquals("Bookmarks (0) ", text(activity, R.id.tv_bookmark_count));

        // MyService tells that this video's upload finished: no more bookmarks
        Intent other = new Intent("broadcast_update_status_completed").putExtra("video_id", id + "0");
        broadcast(other);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_bookmark).getVisibility());
        Intent done = new Intent("broadcast_update_status_completed").putExtra("video_id", id);
        broadcast(done);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fl_bookmark).getVisibility());
    }

    // ---- helpers ----

    private static Player player(PlaybackActivity activity) {
        // The player is taken from the view, so tests see whatever player the screen attached to
        // it.
        return ((StyledPlayerView) activity.findViewById(R.id.video_player_view)).getPlayer();
    }

    private static String text(PlaybackActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row of the video whose time text equals time exactly, or null if none;
     * "00:08" and "0:08" do not match.
     */
    private M_Video_bookmark bookmark(String videoId, String time) {
        for (M_Video_bookmark b : db.get_bookmarks_data_by_id(videoId)) {
            if (b.getB_duration().equals(time)) return b;
        }
        return null;
    }

    /** Clicks as a tap does; ButterKnife's listeners take the next tap only after the looper ran. */
    private static void click(View view) {
        // performClick is true only when a click listener ran, so tapping a view without one fails
        // here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView openBookmarks(PlaybackActivity activity) {
        // The dialog is the latest Robolectric has seen, so it must be the one this tap opened.
        click(activity.findViewById(R.id.rl_bookmark_details));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        // Laid out so the list creates its row views; without a measure and layout pass
        // getChildCount stays 0.
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // Runs posted work such as adapter updates first, then lays out at a fixed 800 x 600
        // pixels.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
    }

    private static String rowText(RecyclerView list, int row, int viewId) {
        // Row indexes count laid-out children, which follow adapter positions while the list sits
        // scrolled to the top.
        return ((TextView) list.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    private void broadcast(Intent intent) {
        // LocalBroadcastManager delivers through a handler on the main looper, so idling it runs
        // the receivers before the caller's next assert.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> listen(String action) {
        // The returned list fills as matching broadcasts arrive; the receiver stays registered for
        // the rest of the test.
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /** Lets the player run for the given time of the (paused) clock. */
    private static void play(long millis) {
        // Steps of 50 ms: play(1200) runs 24 steps, play(600) 12; a remainder rounds up to a whole
        // step, so play(30) still steps 50 ms.
        for (long t = 0; t < millis; t += 50) {
            step(50);
        }
    }

    /** Waits until the player's own thread has taken the commands sent so far, and the looper its news. */
    private static void settle(Player player) throws InterruptedException {
        ((ExoPlayer) player).createMessage((type, payload) -> { }).send().blockUntilDelivered();
        // The player's state events come back to the main looper, which this short step runs.
        step(20);
    }

    private static void waitFor(BooleanSupplier condition, long realTimeoutMillis) {
        // The deadline is wall-clock, not looper time, because the playback thread advances on
        // real time.
        long end = System.currentTimeMillis() + realTimeoutMillis;
        // The condition is checked before each step, so one already true returns without moving
        // the clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            step(20);
        }
    }

    private static void step(long millis) {
        // idleFor advances the paused main-looper clock and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(3); // the player's own thread works on real time
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The web service's id of a video registered with UploadVideo, as MyService registers it. */
    private static String registerWithWebService() throws IOException {
        // Query values with spaces or slashes are URL-encoded; the rest are passed as they are.
        String url = Host.WEB_SERVICE + "c/7/DigitalAV.svc/DigitalAVREST/UploadVideo?Name=Lesson&profileId=" + USER_ID
                + "&filepath=" + URLEncoder.encode("videos/lesson.mp4", "UTF-8") + "&duration=00:10&startTime="
                + URLEncoder.encode("Jan 05, 2026 10:30 AM", "UTF-8");
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes takes the whole reply; a JSON parse error is rethrown as IOException so
            // callers declare only that.
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The new id sits in UploadVideoResult.IntProperty and is returned as text.
            return String.valueOf(reply.getJSONObject("UploadVideoResult").getInt("IntProperty"));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Runs the main looper until the web-service stand-in has recorded the bookmark. */
    private static JSONObject waitForBookmarkSent(String videoId, String time) throws Exception {
        // One-slot array because the lambda cannot assign a local variable.
        JSONObject[] found = new JSONObject[1];
        Host.idleUntil(() -> {
            try {
                // The Host record is parsed again on each check, so bookmarks that arrive while
                // waiting are seen.
                JSONArray bookmarks = new JSONObject(Host.recorded()).getJSONArray("bookmarks");
                for (int i = 0; i < bookmarks.length(); i++) {
                    JSONObject b = bookmarks.getJSONObject(i);
                    if (videoId.equals(b.optString("VideoId")) && time.equals(b.optString("Time"))) {
                        found[0] = b;
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                // Parse failures end the wait at once instead of looping until the timeout.
                throw new IllegalStateException(e);
            }
        }, 5000);
        return found[0];
    }

    // ---- a small real MP4: one AAC audio track of the given length ----

    static void writeAacMp4(File file, int seconds) throws IOException {
        // frameSize is the byte count given to every AAC frame.
        int sampleRate = 44100, frameSize = 10;
        // Whole frames, rounded up: 10 s is 441 000 samples, and (441 000 + 1023) / 1024 = 431
        // frames.
        int frames = (seconds * sampleRate + 1023) / 1024;
        // Length of those frames: 431 * 1024 * 1000 / 44 100 = 10 007 ms after integer division;
        // the long literal keeps the product in range for longer videos.
        long durationMs = frames * 1024L * 1000 / sampleRate;
        byte[] ftyp = box("ftyp", concat("isom".getBytes(StandardCharsets.US_ASCII), ints(512), "isomiso2mp41".getBytes(StandardCharsets.US_ASCII)));
        // This first moov only measures size; its chunk offset is 0.
        byte[] moov = moov(frames, frameSize, sampleRate, durationMs, 0);
        // The sample data starts after ftyp, moov and the 8-byte mdat header; rebuilding moov with
        // that offset keeps its length, since the offset is always one 4-byte field.
        int offset = ftyp.length + moov.length + 8;
        moov = moov(frames, frameSize, sampleRate, durationMs, offset);
        // 431 frames of 10 bytes give 4 310 bytes of sample data.
        byte[] data = new byte[frames * frameSize];
        java.util.Arrays.fill(data, (byte) 0x21);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as ftyp, moov, mdat, the order the offset above assumes.
            out.write(concat(ftyp, moov, box("mdat", data)));
        }
    }

    /**
     * Builds the movie header, one sound track and its sample tables; dataOffset is the absolute
     * file position of the first frame.
     */
    private static byte[] moov(int frames, int frameSize, int sampleRate, long durationMs, int dataOffset) {
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        // mvhd counts 1000 units per second, so durationMs goes in directly.
        byte[] mvhd = full("mvhd", 0, concat(ints(0, 0, 1000, (int) durationMs), ints(0x10000), shorts(0x100), new byte[10], matrix, new byte[24], ints(2)));
        byte[] tkhd = full("tkhd", 7, concat(ints(0, 0, 1, 0, (int) durationMs), new byte[8], shorts(0, 0, 0x100, 0), matrix, ints(0, 0)));
        // The media header counts in samples at sampleRate per second: 431 * 1024 = 441 344
        // samples.
        byte[] mdhd = full("mdhd", 0, concat(ints(0, 0, sampleRate, frames * 1024), shorts(0x55c4, 0)));
        byte[] hdlr = full("hdlr", 0, concat(ints(0), "soun".getBytes(StandardCharsets.US_ASCII), new byte[12], "SoundHandler\0".getBytes(StandardCharsets.US_ASCII)));
        byte[] smhd = full("smhd", 0, shorts(0, 0));
        byte[] dinf = box("dinf", full("dref", 0, concat(ints(1), full("url ", 1, new byte[0]))));
        byte[] dsi = descriptor(5, new byte[]{0x12, 0x10}); // AAC LC, 44.1 kHz, stereo
        // Nested descriptors: the tag 3 one wraps the tag 4 one, which wraps dsi, each with a
        // one-byte length.
        byte[] dcd = descriptor(4, concat(new byte[]{0x40, 0x15, 0, 0, 0}, ints(128000, 128000), dsi));
        byte[] esd = descriptor(3, concat(shorts(2), new byte[]{0}, dcd, descriptor(6, new byte[]{2})));
        // sampleRate << 16 exceeds int range for 44 100 and goes negative, but putInt writes the
        // same 32 bits, so the bytes read back as the unsigned value.
        byte[] mp4a = box("mp4a", concat(new byte[6], shorts(1), new byte[8], shorts(2, 16, 0, 0), ints(sampleRate << 16), full("esds", 0, esd)));
        int[] sizes = new int[frames];
        // Every frame has the same size, listed once per frame in the sample size table.
        java.util.Arrays.fill(sizes, frameSize);
        // One time-to-sample entry gives every frame 1024 ticks, one sample-to-chunk entry puts
        // all frames in a single chunk at the one stco offset, and stsz's sample size 0 says a
        // per-frame size table follows.
        byte[] stbl = box("stbl", concat(full("stsd", 0, concat(ints(1), mp4a)),
                full("stts", 0, ints(1, frames, 1024)),
                full("stsc", 0, ints(1, 1, frames, 1)),
                full("stsz", 0, concat(ints(0, frames), ints(sizes))),
                full("stco", 0, ints(1, dataOffset))));
        byte[] minf = box("minf", concat(smhd, dinf, stbl));
        byte[] trak = box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, minf))));
        return box("moov", concat(mvhd, trak));
    }

    private static byte[] box(String type, byte[] payload) {
        // The size field counts the 8-byte header too, so an empty payload gives an 8-byte box.
        return concat(ints(8 + payload.length), type.getBytes(StandardCharsets.US_ASCII), payload);
    }

    private static byte[] full(String type, int flags, byte[] payload) {
        // The extra 4-byte word holds the flags with version 0 in its top byte, for the flag
        // values used here.
        return box(type, concat(ints(flags), payload));
    }

    private static byte[] descriptor(int tag, byte[] payload) {
        // The length is a single byte, so payloads must stay under 128 bytes; the largest here,
        // the tag 3 one, is 25.
        return concat(new byte[]{(byte) tag, (byte) payload.length}, payload);
    }

    private static byte[] ints(int... values) {
        // ByteBuffer writes big-endian by default, the byte order MP4 fields use.
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int v : values) buffer.putInt(v);
        return buffer.array();
    }

    private static byte[] shorts(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length);
        // Values are cut to their low 16 bits.
        for (int v : values) buffer.putShort((short) v);
        return buffer.array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Parts are joined in argument order; an empty array adds nothing.
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
