/*
 * Plays one local video file with ExoPlayer and lets the user save bookmarks: a JPEG frame plus
 * the current time label, stored in the local database and posted to a server. onCreate reads
 * "url" and "id" from the launching intent, loads the video record and its bookmarks, reads the
 * frame size and rotation tag, registers an accelerometer listener, and then calls playVideo.
 * While isPlaying is true, a Handler ticker started by setProgress refreshes the seek bar and time
 * labels once a second. The bookmark dialog, the rotation helpers and the status receiver all
 * share bookmarkDialog, rl_parent, array_bookmark_data and the first array_info_data record. The
 * close button, also reached by back, saves bookmark descriptions, releases the player, sends
 * "broadcast_update_record" and finishes.
 */
package com.elnovan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnovan.adapters.VideoBookmarkAdapter;
import com.elnovan.customviews.CustomTextView;
import com.elnovan.database.Video_Database;
import com.elnovan.model.M_Bookmark_Video;
import com.elnovan.model.M_Video;
import com.elnovan.model.M_Video_bookmark;
import com.elnovan.utils.DateFactory;
import com.elnovan.utils.Globals;
import com.elnovan.utils.NetworkFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaybackActivity extends AppCompatActivity {

    Context context = this;
    /**
     * Created anew on each showBookmarkDialog. deleteBookmark and the status receiver call
     * notifyDataSetChanged on it only while the dialog is showing, so by then it has been set.
     */
    VideoBookmarkAdapter videoBookmarkAdapter;
    Video_Database video_database;
    SharedPreferences preferences;
    /**
     * Holds the current position as mm:ss or h:mm:ss. The bookmark button stores this text as the
     * bookmark's time, so its format is what ends up in the database.
     */
    @BindView(R.id.tv_play_start)
    TextView tv_play_start;
    @BindView(R.id.img_play_pause)
    ImageView img_play_pause;
    @BindView(R.id.tv_play_end)
    TextView tv_play_end;
    @BindView(R.id.fl_bookmark)
    FrameLayout fl_bookmark;
    @BindView(R.id.video_player_view)
    StyledPlayerView video_player_view;
    /**
     * Not bound by ButterKnife; it is looked up by id in onCreate, after binding.
     */
    RelativeLayout rl_player_control;
    @BindView(R.id.seekbar_play)
    SeekBar seekPlayerProgress;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.fl_toast)
    FrameLayout fl_toast;
    @BindView(R.id.tv_bookmark_count)
    CustomTextView tv_bookmark_count;
    /**
     * Assigned when showBookmarkDialog inflates the dialog; null before the dialog is first shown.
     */
    RecyclerView rv_list;
    public static final String LOGTAG = "CUSTOM_VIDEO_PLAYER";
    /**
     * Built in playVideo, and set to null after release on close or in onDestroy. Several methods
     * check for null, and the ticker stops once it is null.
     */
    private ExoPlayer player;
    /**
     * Play state chosen by this class, kept in step with playWhenReady by setPlayPause. The ticker
     * reposts itself only while this is true, so clearing it stops the updates.
     */
    private boolean isPlaying = false;
    /**
     * Lets the first STATE_READY start playback on its own. Later READY states, for example after
     * a seek, keep whatever play or pause the user chose.
     */
    private boolean isPlayedOnce = false;
    /**
     * Frame size read from the file's metadata in onCreate. These stay 0 if the retriever throws
     * IllegalArgumentException. setFitToFillAspectRatio scales the player view by their ratio.
     */
    int mVideoWidth = 0, mVideoHeight = 0;
    /**
     * Only index 0 is filled, in onCreate.
     */
    LinearLayout[] array_rr = new LinearLayout[2];
    /**
     * One-shot guards for the size swap: setPortrait sets the first and clears the second, and
     * setLandscape does the reverse. Repeated calls for the same orientation therefore swap width
     * and height only once.
     */
    private boolean portrait_changed, landscape_changed;
    /**
     * Records for the current id. All code reads only index 0, so the query must return at least
     * one row.
     */
    public ArrayList<M_Video> array_info_data = new ArrayList<>();
    /**
     * In-memory bookmarks. They are reloaded from the database after each add, sorted in place
     * when the dialog opens, and removed by position in deleteBookmark, so positions follow the
     * sorted order.
     */
    public ArrayList<M_Video_bookmark> array_bookmark_data = new ArrayList<>();
    ListView bookmark_list;
    /**
     * Created lazily by setProgress and then reused, so every ticker runnable posts to the same
     * main-thread queue.
     */
    private Handler handler;
    Display currentDisplay;
    ImageView playback_img_back_bookmark, img_close_dia;
    /**
     * Pixel sizes taken from dimension resources in onCreate. On tablets each one reads a smaller
     * resource, so the names give the phone size.
     */
    int dp_5, dp_10, dp_15, dp_20, dp_25, dp_30, dp_35, dp_40, dp_45;
    LinearLayout lin_nothingToShow;
    int dp_180, dp_140, dp_100, dp_70;
    int dp_265, dp_3, dp_8, dp_80;
    /**
     * Rebuilt on every showBookmarkDialog. The rotation helpers, deleteBookmark, seekToPosition
     * and the receiver act on it only while it is showing.
     */
    Dialog bookmarkDialog;
    int onclicl = 1;
    String bookmarktest = "";
    private int duration = 0;
    private Boolean isFabOpen = true;
    private final String TAG = PlaybackActivity.class.getName();
    private AppCompatActivity mActivity = this;
    @BindView(R.id.rl_bookmark_details)
    RelativeLayout rl_bookmark_details;
    MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * Root of the dialog's content. The rotation helpers rotate and resize it, but only while the
     * dialog is showing.
     */
    LinearLayout rl_parent;
    /**
     * Last rotation applied to the views: 0, 90 or 270. showBookmarkDialog turns new dialog
     * content to this angle so it matches the player.
     */
    int orientationAngle = 0;
    /**
     * Set from the file's rotation tag in onCreate. setLandscape clears originially_portrait, so
     * after one landscape pass setPortrait swaps sizes back like any other video.
     */
    private boolean originially_portrait, originially_landscape;
    String b_duration;
    /**
     * Assigned on the first onResume. onDestroy uses it only when receiver_registered is true.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    private Animation fade_in, fade_out;
    /**
     * show_fullwidth is set during the dialog's sort and passed to the adapter.
     * receiver_registered guards against registering or unregistering the status receiver twice.
     */
    boolean show_fullwidth, receiver_registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(PlaybackActivity.this);
        setContentView(R.layout.activity_playback_new);
        ButterKnife.bind(PlaybackActivity.this);

        // Tablets map each field to a smaller resource, for example dp_180 reads dp_142 and dp_10
        // reads dp_5. This shrinks the margins used by the rotated layouts.
        if (ElnoVanApp.getInstance().isTablet) {

            dp_3 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_1);
            dp_5 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_3);
            dp_8 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_4);
            dp_10 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_5);
            dp_15 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_10);
            dp_20 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_15);
            dp_25 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_17);
            dp_30 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_18);
            dp_35 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_20);
            dp_40 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_25);
            dp_45 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_25);
            dp_70 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_47);
            dp_80 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_50);
            dp_100 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_70);
            dp_140 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_98);
            dp_180 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_142);
            dp_265 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_192);
        } else {
            dp_3 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_3);
            dp_5 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_5);
            dp_8 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_8);
            dp_10 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_10);
            dp_15 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_15);
            dp_20 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_20);
            dp_25 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_25);
            dp_30 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_30);
            dp_35 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_35);
            dp_40 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_40);
            dp_45 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_45);
            dp_70 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_70);
            dp_80 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_80);
            dp_140 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_140);
            dp_180 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_180);
            dp_265 = PlaybackActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_265);
        }

        //load the video data
        Intent intent = getIntent();
        // The same "url" extra is read again in playVideo; here it feeds the metadata retriever.
        String video_path = intent.getStringExtra("url");
        id = intent.getStringExtra("id");
        // Opens the local database by its file name, at version 1. Every later lookup uses the id
        // extra read just above.
        video_database = new Video_Database(PlaybackActivity.this, "simulation.db", null, 1);
        array_info_data.addAll(video_database.get_video_data_by_id(id));
        // Status "1" hides the bookmark button for this video. The status receiver applies the
        // same rule when that status arrives while the screen is open.
        if (array_info_data.get(0).getStatus().equals("1")) {
            fl_bookmark.setVisibility(View.INVISIBLE);
        } else {
            fl_bookmark.setVisibility(View.VISIBLE);
        }
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //get the bookmark data
        array_bookmark_data.addAll(video_database.get_bookmarks_data_by_id(id));

        // The label is the string resource followed by the count in parentheses and a trailing
        // space. The add and delete paths rebuild it the same way.
        tv_bookmark_count.setText(getString(R.string.bookmarks) + " (" + array_bookmark_data.size() + ") ");
        // The pause icon is shown up front because the first STATE_READY starts playback without a
        // tap.
        img_play_pause.setImageResource(R.drawable.ic_pause_white_24dp);

        // The bookmark ListView lets its rows take focus before the list itself does.
        bookmark_list = (ListView) findViewById(R.id.playback_bookmark_list);
        bookmark_list.setItemsCanFocus(true);
        bookmark_list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);


        // The retriever is kept open after this block, because the bookmark button grabs frames
        // from it. onDestroy releases it.
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(video_path);
            // extractMetadata returns text, so the width and height are parsed as base-10
            // integers.
            mVideoWidth = Integer.parseInt((mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            mVideoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Log.e(TAG, "mVideoWidth---" + mVideoWidth + "  mVideoHeight---" + mVideoHeight);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        rl_player_control = (RelativeLayout) findViewById(R.id.rl_player_control);
        fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        array_rr[0] = (LinearLayout) findViewById(R.id.PLLBookmark);
        playback_img_back_bookmark = (ImageView) findViewById(R.id.playback_img_back_bookmark);
        // Cached default display; nothing in this class reads it after this.
        currentDisplay = getWindowManager().getDefaultDisplay();
        playback_img_back_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Accelerometer updates come at the normal rate until onDestroy unregisters
        // mEventListener. Each reading can request a new screen orientation.
        SensorManager sensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(mEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        // The rotation metadata key exists only from API 17. Below that, both "originially" flags
        // stay false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String videoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Log.e(TAG, "Rotation---" + videoRotation);
            // A rotation tag of 90 or 270 marks the file as recorded portrait, and 0 or 180 marks
            // it as landscape; a file without the tag takes the default. originially_portrait makes
            // the first setPortrait skip its width and height swap.
            switch (videoRotation == null ? -1 : Integer.parseInt(videoRotation)) {
                case 180:
                    originially_landscape = true;
                    break;
                case 270:
                    originially_portrait = true;
                    video_player_view.setRotation(0);
                    break;
                case 90:
                    originially_portrait = true;
                    video_player_view.setRotation(0);
                    break;
                case 0:
                    originially_landscape = true;
                    break;
                default:
                    video_player_view.setRotation(0);

            }
        }
        // Starts the player only after the metadata and sensor setup, so originially_portrait is
        // already known when the first rotation helper runs.
        playVideo();

    }


    // picks the screen orientation from the accelerometer's x and y values
    private SensorEventListener mEventListener = new SensorEventListener() {
        int orientation = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {

            try {
                // values[0] and values[1] are the x and y acceleration in m/s², with gravity near
                // 9.8. Holding the device on its side with x=9.5 and y=0.3 requests LANDSCAPE. A
                // reading that falls in none of the bands, such as x=0.2 and y=9.7, leaves the
                // orientation as it was.
                if (event.values[0] >= 9.0 && event.values[1] >= -1.9) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {

                    if (event.values[0] >= -8.57 && event.values[1] <= -9.8) {
                        // upside down: orientation is left unchanged
                    } else if (event.values[0] <= -9.8 && event.values[1] >= -1.9) {
                        // For example, x=-9.9 and y=0.1 requests REVERSE_LANDSCAPE. The x
                        // threshold is stricter here than the 9.0 used for the other side.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (event.values[0] <= 0 && event.values[1] >= 9.0) {
                        // Upright portrait needs x at or below 0 and y of at least 9.0, for
                        // example x=-0.2 and y=9.7.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    private void playVideo() {
        try {
            video_player_view.hideController();
            video_player_view.requestFocus();
            // Default track selection and buffering. The listener is attached before prepare so
            // the first state changes reach eventListener.
            player = new ExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this))
                    .setLoadControl(new DefaultLoadControl()).build();
            player.addListener(eventListener);
            video_player_view.setPlayer(player);
            // The "url" extra is parsed as a Uri and wrapped in a DataSpec for a direct file read.
            DataSpec dataSpec = new DataSpec(Uri.parse(getIntent().getStringExtra("url")));
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                // Opening resolves the Uri that getUri returns below. If it fails, the exception
                // is only logged and setup carries on.
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }
            // The factory hands out the same FileDataSource instance on every call.
            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory,
                    new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(fileDataSource.getUri()));
            // Opened only for its URI: the player opens the source again itself.
            fileDataSource.close();
            // prepare does not set playWhenReady. Playback is started by the first STATE_READY in
            // eventListener.
            player.prepare(mediaSource);
            // Runs before the duration is known. setProgress sets the real maximum once the player
            // reports READY.
            initSeekBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onPlaybackStateChanged changes anything. The other callbacks log or call the interface
     * defaults.
     */
    private Player.Listener eventListener = new Player.Listener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.Listener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTracksChanged(Tracks tracks) {

            Log.e(TAG, "onTracksChanged");

        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Log.e(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Log.e(TAG, "onPlaybackError: " + error.getMessage());
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            Log.e(TAG, "onPlaybackStateChanged: playWhenReady = " + String.valueOf(player.getPlayWhenReady())
                    + " playbackState = " + playbackState);
            switch (playbackState) {
                // When playback ends, setPlayPause(false) clears isPlaying, which stops the
                // ticker. The player is then rewound to 0 and the bar reset, so pressing play
                // starts again from the beginning.
                case Player.STATE_ENDED:
                    Log.e(TAG, "Playback ended!");
                    //Stop playback and return to start position
                    setPlayPause(false);
                    player.seekTo(0);
                    seekPlayerProgress.setProgress(0);
                    break;
                case Player.STATE_READY:
                    Log.e(TAG, "ExoPlayer ready! pos: " + player.getCurrentPosition()
                            + " max: " + stringForTime((int) player.getDuration()));
                    // On the first READY only, playback is started and isPlaying is set to match.
                    if (!isPlayedOnce) {
                        isPlayedOnce = isPlaying = true;
                        player.setPlayWhenReady(true);

                    }
                    // Every READY, including those after a seek, refreshes the labels and posts a
                    // ticker runnable.
                    setProgress();
                    break;
                case Player.STATE_BUFFERING:
                    Log.e(TAG, "Playback buffering!");
                    break;
                case Player.STATE_IDLE:
                    Log.e(TAG, "ExoPlayer idle!");
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (player != null) {
                // The user must press play again, because onResume does not restart playback.
                player.setPlayWhenReady(false);
                // Clearing the flag ends the ticker at its next tick.
                isPlaying = false;
                img_play_pause.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setProgress() {
        // The cast binds before the division, so the value is whole seconds. For example, a
        // duration of 125,400 ms gives a maximum of 125.
        seekPlayerProgress.setMax((int) player.getDuration() / 1000);
        tv_play_start.setText(stringForTime((int) player.getCurrentPosition()));
        tv_play_end.setText(stringForTime((int) player.getDuration()));
        if (handler == null) handler = new Handler();
        //Make sure you update Seekbar on UI thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && isPlaying) {
                    seekPlayerProgress.setMax((int) player.getDuration() / 1000);
                    // Converted to seconds to match the bar's maximum, so 42,900 ms gives progress
                    // 42.
                    int mCurrentPosition = (int) player.getCurrentPosition() / 1000;
                    seekPlayerProgress.setProgress(mCurrentPosition);
                    tv_play_start.setText(stringForTime((int) player.getCurrentPosition()));
                    tv_play_end.setText(stringForTime((int) player.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }


    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour up. For example, 3,725,000 ms gives
     * 3725 s, which is 1 h 2 min 5 s and prints "1:02:05". 125,000 ms prints "02:05".
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        // Minutes wrap at 60 because the hours field carries the rest.
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clearing the length has no effect on this fresh builder; the Formatter appends into it.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }


    private void initSeekBar() {
        seekPlayerProgress.requestFocus();
        // Only the progress callback acts; the touch start and stop callbacks do nothing.
        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made by code, from the ticker or the ended state, must not
                // seek. Otherwise each tick would seek the player back to the whole second.
                if (!fromUser)
                    return;
                // Progress is in seconds, so dragging to 42 seeks to 42,000 ms.
                player.seekTo(progress * 1000);
            }
        });
        seekPlayerProgress.setMax(0);
        seekPlayerProgress.setMax((int) player.getDuration() / 1000);
    }

    /**
     * Swaps the player view's measured width and height into its layout params to suit portrait.
     * An open dialog's root gets the same swap and is anchored bottom-center with no margins. The
     * sizes come from getWidth and getHeight, so they are 0 until the view has been laid out.
     */
    private void setPortrait() {
        try {
            if (player != null && !portrait_changed) {
                portrait_changed = true;
                landscape_changed = false;

                if (!originially_portrait) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video_player_view.getLayoutParams();
                    // Width and height trade places here, for example a 1920×1080 view gets params
                    // of 1080 wide and 1920 high.
                    params.height = (int) video_player_view.getWidth();
                    params.width = (int) video_player_view.getHeight();
                    video_player_view.setLayoutParams(params);
                    video_player_view.invalidate();

                    if (bookmarkDialog != null && bookmarkDialog.isShowing()) {
                        FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) rl_parent.getLayoutParams();
                        dialogParams.height = (int) rl_parent.getWidth();
                        dialogParams.width = (int) rl_parent.getHeight();
                        dialogParams.setMargins(0, 0, 0, 0);
                        dialogParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                        rl_parent.setLayoutParams(dialogParams);
                        rl_parent.invalidate();
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always swaps width and height while landscape_changed is false, and clears
     * originially_portrait so that a later setPortrait swaps back. An open dialog's root is pinned
     * left and centred vertically, with a negative left margin that differs for tablets and
     * phones.
     */
    private void setLandscape() {
        try {
            if (player != null && !landscape_changed) {
                landscape_changed = true;
                portrait_changed = false;
                originially_portrait = false;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video_player_view.getLayoutParams();
                params.height = (int) video_player_view.getWidth();
                params.width = (int) video_player_view.getHeight();
                video_player_view.setLayoutParams(params);
                video_player_view.invalidate();

                if (bookmarkDialog != null && bookmarkDialog.isShowing()) {
                    FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) rl_parent.getLayoutParams();
                    dialogParams.height = (int) rl_parent.getWidth();
                    dialogParams.width = (int) rl_parent.getHeight();
                    dialogParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    if (ElnoVanApp.getInstance().isTablet) {
                        dialogParams.setMargins(-dp_70, 0, dp_140, 0);
                    } else {
                        dialogParams.setMargins(-dp_180, 0, 0, 0);
                    }

                    rl_parent.setLayoutParams(dialogParams);
                    rl_parent.invalidate();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the player view to the window along the video's longer side. For example, a 1920×1080
     * video in a 1080-wide window gets width 1080 and height 1080×1080/1920 = 607, using integer
     * division. A 720×1280 video in a 1920-high window gets width 1080 and height 1920.
     */
    private void setFitToFillAspectRatio() {
        if (player != null) {
            Integer windowWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            Integer windowHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
            ViewGroup.LayoutParams videoParams = video_player_view.getLayoutParams();
            if (mVideoWidth > mVideoHeight) {
                videoParams.width = windowWidth;
                videoParams.height = windowWidth * mVideoHeight / mVideoWidth;
            } else {
                videoParams.width = windowHeight * mVideoWidth / mVideoHeight;
                videoParams.height = windowHeight;
            }
            Log.e(TAG, "videoParams.height ----" + videoParams.height);
            Log.e(TAG, "videoParams.width ----" + videoParams.width);
            video_player_view.setLayoutParams(videoParams);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is unregistered only if onResume registered it, because unregistering
            // an unknown receiver would throw.
            if (receiver_registered) {
                mLocalBroadcastManager.unregisterReceiver(updateStatusCompleted);
                receiver_registered = false;
            }
            ((SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mEventListener);
            // Closed without the close button (e.g. recreated): the player goes too, which also
            // ends the seek bar's ticker.
            if (player != null) {
                player.release();
                player = null;
            }
            // On the close-button path the player is already null here, so only the retriever is
            // left to release.
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife sends clicks on these four views here.
     */
    @OnClick({R.id.img_play_pause, R.id.img_close, R.id.fl_bookmark, R.id.rl_bookmark_details})
    public void onClickPer(View view) {
        switch (view.getId()) {
            case R.id.img_play_pause:

                // Toggles playback. Resuming also restarts the ticker through setPlayPause.
                setPlayPause(!isPlaying);
                break;

            case R.id.fl_bookmark:
                // getFrameAtTime takes microseconds, so 12,345 ms becomes 12,345,000 µs. With no
                // option given, the frame comes from the nearest sync point, not the exact
                // position.
                long time = TimeUnit.MILLISECONDS.toMicros(player.getCurrentPosition());
                Bitmap frame = mediaMetadataRetriever.getFrameAtTime(time);
                FileOutputStream fo = null;
                try {
                    // The current time in milliseconds names the file: "<millis>bookmark.jpg" in
                    // the app's video folder. This keeps the names of successive bookmarks apart.
                    String currentTime = "" + System.currentTimeMillis();
                    fo = new FileOutputStream(Globals.getInstance(mActivity).videoDirPath + File.separator + currentTime + "bookmark.jpg");
                    BufferedOutputStream bos = new BufferedOutputStream(fo);
                    // The frame is written as a JPEG at quality 100. The buffered stream is
                    // flushed and closed before the path is stored.
                    frame.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();

                    String path = Globals.getInstance(mActivity).videoDirPath + File.separator + currentTime + "bookmark.jpg";
                    Log.e("path", path);

                    // The bookmark time is the label text, not the player position. Because the
                    // label updates once a second, it can trail the grabbed frame by up to a
                    // second.
                    b_duration = tv_play_start.getText().toString();
                    // A confirmation view shows for 1000 ms and is then hidden.
                    fl_toast.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fl_toast.setVisibility(View.GONE);
                        }
                    }, 1000);

                    // Saves the record, reloads the list and may post it to the server. The count
                    // label is rebuilt after that, from the reloaded list.
                    setBookmarkdata(path, b_duration);
                    tv_bookmark_count.setText(getString(R.string.bookmarks) + " (" + array_bookmark_data.size() + ") ");
                } catch (Exception e) {
                    e.printStackTrace();
                    // If writing fails, setBookmarkdata is never reached, so no bookmark row is
                    // added. The underlying stream is closed here.
                    try {
                        if (fo != null) fo.close();
                    } catch (IOException ignored) {
                    }
                }
                Log.d("Log", "onPictureTaken - jpeg");

                break;

            case R.id.rl_bookmark_details:
                showBookmarkDialog();
                break;

            case R.id.img_close:
                try {
                    // Descriptions are saved before the player is released and the activity
                    // finishes. Edits made in the dialog therefore reach the database on this path
                    // too.
                    Update_Video_Information_data();
                    if (player != null) {
                        player.stop();
                        player.release();
                        // Setting the player to null also stops the ticker, which checks for null.
                        player = null;
                    }

                    seekPlayerProgress.setProgress(0);

                    // Local broadcast sent on close; it carries no extras.
                    Intent intent = new Intent("broadcast_update_record");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    public void Update_Video_Information_data() {
        // Writes the description of every bookmark in the in-memory list back to the database in
        // one call.
        video_database.update_bookmark_description_all(array_bookmark_data);
    }

    /**
     * Acts only while the dialog is showing. The database row is removed first, then the list
     * entry at position. position must index the sorted list the dialog shows. When the last entry
     * goes, the list is swapped for the empty-state view.
     */
    public void deleteBookmark(String video_bookmark_id, int position) {
        try {

            if (bookmarkDialog != null && bookmarkDialog.isShowing()) {
                video_database.delete_bookmark_data_by_id(video_bookmark_id);
                array_bookmark_data.remove(position);

                if (array_bookmark_data.size() > 0) {
                    videoBookmarkAdapter.notifyDataSetChanged();
                } else {
                    rv_list.setVisibility(View.GONE);
                    lin_nothingToShow.setVisibility(View.VISIBLE);
                }
                tv_bookmark_count.setText(getString(R.string.bookmarks) + " (" + array_bookmark_data.size() + ") ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lays the controls out for upright portrait: close at top-right, the details bar along the
     * bottom, the bookmark button above it, and the toast and controls above the bookmark button.
     * All of them are turned back to 0°. setPortrait runs last, so its size swap sees the new
     * angle and happens once.
     */
    private void upsideDown() {
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp_25, dp_25);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(dp_10, dp_10, dp_10, dp_10);
        img_close.setLayoutParams(lp);
        img_close.invalidate();

        final RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, dp_35);
        lp0.setMargins(0, 0, 0, dp_10);
        lp0.addRule(RelativeLayout.ABOVE, R.id.rl_bookmark_details);
        lp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fl_bookmark.setLayoutParams(lp0);
        fl_bookmark.invalidate();

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, dp_30);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.addRule(RelativeLayout.ABOVE, R.id.fl_bookmark);
        lp1.setMargins(0, 0, 0, dp_20);
        fl_toast.setLayoutParams(lp1);
        fl_toast.invalidate();

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dp_30);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_bookmark_details.setPadding(dp_5, dp_5, dp_5, dp_5);
        rl_bookmark_details.setLayoutParams(lp2);
        rl_bookmark_details.invalidate();

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.ABOVE, R.id.fl_bookmark);
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp3.setMargins(dp_10, 0, dp_10, 0);
        rl_player_control.setLayoutParams(lp3);
        rl_player_control.invalidate();

        // The short 50 ms animations turn the controls. The player view and dialog root are set at
        // once.
        fl_bookmark.animate().rotation(0).setDuration(50).start();
        fl_toast.animate().rotation(0).setDuration(50).start();
        rl_player_control.animate().rotation(0).setDuration(50).start();
        rl_bookmark_details.animate().rotation(0).setDuration(50).start();
        video_player_view.setRotation(0);

        if (bookmarkDialog != null && bookmarkDialog.isShowing()) {

            rl_parent.setRotation(0);
        }
        orientationAngle = 0;
        setPortrait();
    }

    /**
     * Turns the controls -90° and parks them along the right edge, with negative margins that push
     * the rotated strips into place. The player view is set to 270°, and so is the dialog root
     * when it is open. orientationAngle is set to 270 so a dialog opened later matches, and
     * setLandscape swaps the view's size.
     */
    private void rightRotation() {
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp_25, dp_25);
        lp.setMargins(dp_10, dp_10, dp_10, dp_10);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        img_close.setLayoutParams(lp);
        img_close.invalidate();

        final RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, dp_35);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp0.addRule(RelativeLayout.CENTER_VERTICAL);
        // Tablet and phone margins differ because the dp fields map to different resources on
        // each.
        if (ElnoVanApp.getInstance().isTablet) {
            lp0.setMargins(0, 0, -dp_15, -dp_25);
        } else {
            lp0.setMargins(0, 0, -dp_10, -dp_25);
        }
        lp0.addRule(RelativeLayout.ABOVE, R.id.rl_player_control);
        fl_bookmark.setLayoutParams(lp0);
        fl_bookmark.invalidate();

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, dp_30);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        if (ElnoVanApp.getInstance().isTablet) {
            lp1.setMargins(0, 0, dp_40, 0);
        } else {
            lp1.setMargins(0, 0, dp_45, 0);
        }
        fl_toast.setLayoutParams(lp1);
        fl_toast.invalidate();

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dp_30);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        if (ElnoVanApp.getInstance().isTablet) {
            lp2.setMargins(dp_140, 0, -dp_265, 0);
        } else {
            lp2.setMargins(0, 0, -dp_265, 0);
        }

        rl_bookmark_details.setPadding(dp_5, dp_5, dp_5, dp_5);
        rl_bookmark_details.setLayoutParams(lp2);
        rl_bookmark_details.invalidate();

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        if (ElnoVanApp.getInstance().isTablet) {
            lp3.setMargins(dp_100, 0, -dp_180, 0);
        } else {
            lp3.setMargins(-dp_45, 0, -dp_180, 0);
        }
        rl_player_control.setLayoutParams(lp3);
        rl_player_control.invalidate();

        fl_bookmark.animate().rotation(-90).setDuration(50).start();
        fl_toast.animate().rotation(-90).setDuration(50).start();
        rl_player_control.animate().rotation(-90).setDuration(50).start();
        rl_bookmark_details.animate().rotation(-90).setDuration(50).start();
        video_player_view.setRotation(270);

        if (bookmarkDialog != null && bookmarkDialog.isShowing()) {
            rl_parent.setRotation(270);
        }
        orientationAngle = 270;
        setLandscape();
    }

    /**
     * Mirrors rightRotation for the other side: the controls turn +90° and sit along the left
     * edge, and the player view and angle become 90. The controls strip here is dp_20 high rather
     * than wrap-content.
     */
    private void leftRotation() {

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp_25, dp_25);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(dp_10, dp_10, dp_10, dp_10);
        img_close.setLayoutParams(lp);
        img_close.invalidate();

        final RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, dp_35);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp0.addRule(RelativeLayout.CENTER_VERTICAL);
        if (ElnoVanApp.getInstance().isTablet) {
            lp0.setMargins(-dp_15, 0, 0, 0);
        } else {
            lp0.setMargins(-dp_10, 0, 0, 0);
        }
        fl_bookmark.setLayoutParams(lp0);
        fl_bookmark.invalidate();

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, dp_30);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        if (ElnoVanApp.getInstance().isTablet) {
            lp1.setMargins(dp_40, 0, 0, 0);
        } else {
            lp1.setMargins(dp_45, 0, 0, 0);
        }
        fl_toast.setLayoutParams(lp1);
        fl_toast.invalidate();

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dp_30);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        if (ElnoVanApp.getInstance().isTablet) {
            lp2.setMargins(-dp_265, 0, dp_140, 0);
        } else {
            lp2.setMargins(-dp_265, 0, 0, 0);
        }

        rl_bookmark_details.setPadding(dp_5, dp_5, dp_5, dp_5);
        rl_bookmark_details.setLayoutParams(lp2);
        rl_bookmark_details.invalidate();

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dp_20);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        if (ElnoVanApp.getInstance().isTablet) {
            lp3.setMargins(-dp_180, 0, dp_100, 0);
        } else {
            lp3.setMargins(-dp_180, 0, -dp_45, 0);
        }
        rl_player_control.setLayoutParams(lp3);
        rl_player_control.invalidate();

        fl_bookmark.animate().rotation(90).setDuration(50).start();
        fl_toast.animate().rotation(90).setDuration(50).start();
        rl_player_control.animate().rotation(90).setDuration(50).start();
        rl_bookmark_details.animate().rotation(90).setDuration(50).start();
        video_player_view.setRotation(90);
        orientationAngle = 90;
        if (bookmarkDialog != null && bookmarkDialog.isShowing()) {
            rl_parent.setRotation(90);
        }
        setLandscape();
    }

    @Override
    public void onBackPressed() {
        try {
            img_close.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Click handler built around one bookmark model.
     */
    public class ClickImage implements View.OnClickListener {

        M_Video_bookmark model;

        public ClickImage(M_Video_bookmark model_video_bookmark) {
            this.model = model_video_bookmark;
        }

        @Override
        public void onClick(View v) {
            String duration = model.getB_duration() + "";
            String[] time = duration.split(":");
            int hours = Integer.parseInt(time[0]);
            int minutes = Integer.parseInt(time[1]);
            int seconds = Integer.parseInt(time[2]);
            int totalduration = (minutes * 60 + seconds);
            long DURATION = TimeUnit.SECONDS.toMillis(totalduration);
            img_play_pause.setImageResource(R.drawable.ic_pause_white_24dp);
        }

    }

    /**
     * The one place that sets isPlaying, playWhenReady and the icon together. Playing also calls
     * setProgress, which restarts the ticker that a pause had stopped.
     */
    private void setPlayPause(boolean play) {
        isPlaying = play;
        player.setPlayWhenReady(isPlaying);
        if (!isPlaying) {
            img_play_pause.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        } else {
            setProgress();
            img_play_pause.setImageResource(R.drawable.ic_pause_white_24dp);
        }
    }

    /**
     * Video id from the intent. It keys every database lookup and is matched against the status
     * broadcast.
     */
    String id;

    /**
     * Inserts a bookmark row under the first record's id, parsed as an int, with an empty
     * description. The whole list is then reloaded from the database, so array_bookmark_data takes
     * the database's order until the dialog sorts it. If there are no video details, no upload is
     * tried.
     */
    public void setBookmarkdata(String imagePath, String bookmarkTime) {
        video_database.add_bookmark_data(Integer.parseInt(array_info_data.get(0).getId()), imagePath, bookmarkTime, "");

        array_bookmark_data.clear();
        array_bookmark_data.addAll(video_database.get_bookmarks_data_by_id(id));

        if (video_database.getVideoDetails(id) == null) {
            return;
        }
        try {
            List<M_Bookmark_Video> data = video_database.getVideoDetails(id);
            // The server's video id and the user come from the first upload record; the bookmark
            // is the one just saved: its time in seconds and, blank, "Untitled", as MyService sends.
            BookmarkCall(data.get(0).getUpload_Video_id(), "Untitled", String.valueOf(DateFactory.getInstance().convertSeconds(bookmarkTime)), data.get(0).getUpload_UserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one bookmark only when a network is available; otherwise this code does not send it.
     * The call is asynchronous, and Retrofit delivers the callbacks on the main thread.
     */
    private void BookmarkCall(String uploadVideoId, String uploadDescription, String uploadDuration, String uploadUserId) {

        if (NetworkFactory.getInstance().isNetworkAvailable(context)) {
            Call<ResponseBody> call = ElnoVanApp.getRestClient2().getRestService().addBookmark("123", "YOUR_API_KEY", uploadVideoId
                    , uploadDescription, uploadDuration, uploadUserId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {

                        // The body is read once with string(), which consumes it. It is logged as
                        // JSON indented by 4 spaces, and a body that is not JSON is only logged as
                        // an exception.
                        ResponseBody serverResponse = response.body();
                        if (serverResponse != null) {
                            String responseText = serverResponse.string();
                            if (responseText != null) {
                                try {
                                    JSONObject response_object = new JSONObject(responseText);
                                    Log.e(TAG, response_object.toString(4));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "throwable----  " + t.getMessage());

                }
            });
        }
    }

    /**
     * Reacts to a status-completed broadcast for this video. It marks the in-memory record with
     * status "1" and hides the bookmark button, the same state onCreate sets from the database. It
     * refreshes the list if the dialog is open.
     */
    private final BroadcastReceiver updateStatusCompleted = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                Log.e(TAG, "updateStatusCompleted called");
                // The action is compared ignoring case.
                if (intent.getAction().equalsIgnoreCase("broadcast_update_status_completed")) {
                    // The extra is checked for null before the comparison, and broadcasts for
                    // other videos are ignored.
                    if (intent.getStringExtra("video_id") != null && id.equals(intent.getStringExtra("video_id"))) {
                        array_info_data.get(0).setStatus("1");
                        fl_bookmark.setVisibility(View.INVISIBLE);
                        if(bookmarkDialog != null && bookmarkDialog.isShowing()) {
                            if (array_bookmark_data.size() > 0) {
                                videoBookmarkAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {

        try {
            // The flag keeps repeated onResume calls from registering twice. The receiver stays
            // registered while paused, until onDestroy.
            if (!receiver_registered) {
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
                mLocalBroadcastManager.registerReceiver(updateStatusCompleted, new IntentFilter("broadcast_update_status_completed"));
                receiver_registered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    public void seekToPosition(String bookmarkSeconds) {
        try {
            if (player != null) {
                // dismiss does not fire the cancel listener, so descriptions are not saved on this
                // path.
                if (bookmarkDialog != null && bookmarkDialog.isShowing()) {
                    bookmarkDialog.dismiss();
                }
                // The mark is whole seconds as text. Playback resumes 5 s before the mark
                // and is clamped at 0, e.g. "12" gives 7000 ms and "3" gives 0. Text that is not a
                // number ends in the catch without seeking.
                long bookmarkTimeInMillis = Long.parseLong(bookmarkSeconds) * 1000;
                bookmarkTimeInMillis = bookmarkTimeInMillis - 5000;
                if (bookmarkTimeInMillis < 0)
                    bookmarkTimeInMillis = 0;

                // Resumes playback afterwards and restarts the ticker, whatever state playback was
                // in.
                player.seekTo((int) bookmarkTimeInMillis);
                setPlayPause(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the bookmarks, then builds a full-screen dialog with a transparent background, turned
     * to the current orientationAngle. It fills the RecyclerView, or shows the empty state when
     * there are no bookmarks. Closing or cancelling the dialog writes the descriptions back.
     */
    public void showBookmarkDialog() {
        try {
            Collections.sort(array_bookmark_data, new Comparator<M_Video_bookmark>() {
                @Override
                public int compare(M_Video_bookmark first, M_Video_bookmark second) {
                    // show_fullwidth is set as a side effect of sorting and then passed to the
                    // adapter below, so the sort must run before the adapter is built. A duration
                    // longer than 6 characters can only be the h:mm:ss form from stringForTime,
                    // i.e. an hour or more. Only the first is checked. Once set, the flag stays
                    // true for the rest of the activity.
                    if (first.getB_duration().length() > 6) {
                        show_fullwidth = true;
                    }
                    // Bookmarks are ordered by their time in seconds, so "59:00" comes before
                    // "1:02:05" although its text sorts after it.
                    return Integer.compare(DateFactory.getInstance().convertSeconds(first.getB_duration()), DateFactory.getInstance().convertSeconds(second.getB_duration()));
                }
            });
            // Inflated without a parent, so the dialog's own window supplies the layout.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bookmarks, null, false);

            bookmarkDialog = new Dialog(mActivity, R.style.ThemeDialogCustom);
            bookmarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bookmarkDialog.setContentView(view);
            bookmarkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Copies the window's current attributes, then makes it fill the screen anchored to
            // the bottom.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = bookmarkDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);

            rl_parent = (LinearLayout) view.findViewById(R.id.rl_parent);
            // A dialog opened in a rotated state turns its content to match the controls.
            rl_parent.animate().rotation(orientationAngle).setDuration(50).start();
            img_close_dia = (ImageView) view.findViewById(R.id.img_close);
            final CustomTextView tv_title = (CustomTextView) view.findViewById(R.id.tv_title);
            rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
            lin_nothingToShow = (LinearLayout) view.findViewById(R.id.lin_nothingToShow);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            rv_list.setLayoutManager(layoutManager);
            rv_list.setHasFixedSize(true);


            img_close_dia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookmarkDialog.dismiss();
                    // Dismissing first and then saving keeps any description edits made in the
                    // list.
                    video_database.update_bookmark_description_all(array_bookmark_data);
                }
            });

            bookmarkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Back or an outside touch goes through the close icon, so cancelling also
                    // saves.
                    img_close_dia.performClick();
                }
            });
            try {
                // show_fullwidth has been fixed by the sort above by this point, so sorting must
                // stay before this line.
                videoBookmarkAdapter = new VideoBookmarkAdapter(mActivity, show_fullwidth);
                rv_list.setAdapter(videoBookmarkAdapter);
                // With no bookmarks, the empty-state layout replaces the list.
                if (array_bookmark_data.size() > 0) {
                    rv_list.setVisibility(View.VISIBLE);
                    lin_nothingToShow.setVisibility(View.GONE);
                } else {
                    rv_list.setVisibility(View.GONE);
                    lin_nothingToShow.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Delayed by 100 ms so that rl_parent has been measured after show(). Before layout
            // its width and height are 0, and the landscape swap would collapse it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (landscape_changed) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl_parent.getLayoutParams();
                            params.height = (int) rl_parent.getWidth();
                            params.width = (int) rl_parent.getHeight();
                            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            if (ElnoVanApp.getInstance().isTablet) {
                                params.setMargins(-dp_70, 0, dp_140, 0);
                            } else {
                                params.setMargins(-dp_180, 0, 0, 0);
                            }
                            rl_parent.setLayoutParams(params);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);

            // Shown after the delayed resize is queued. The runnable is already pending when the
            // window first lays out.
            bookmarkDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
