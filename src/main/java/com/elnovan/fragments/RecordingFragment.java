package com.elnovan.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnovan.ElnoVanApp;
import com.elnovan.DashboardActivity;
import com.elnovan.R;
import com.elnovan.camera.CameraView;
import com.elnovan.customviews.CustomTextView;
import com.elnovan.database.Video_Database;
import com.elnovan.service.MyService;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.DialogFactory;
import com.elnovan.utils.Globals;
import com.elnovan.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RecordingFragment extends BaseFragment {

    /**
     * Request code shared by every permission request in this class, so onRequestPermissionsResult
     * handles all of them in a single branch and tells them apart only by how many results come
     * back.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    private final String TAG = RecordingFragment.class.getSimpleName();
    @BindView(R.id.camera_view)
    public CameraView cameraView;
    /**
     * True from the moment mediaRecorder.start returns in onClickCapture until stopRecording,
     * terminateRecording or callresume clears it. While it is set the sensor listener leaves the
     * layout alone, and while it is false both stop paths do nothing.
     */
    public boolean recording = false;
    public boolean recordingTerminated = false;
    public boolean hasFlash;
    /**
     * Static, so the chosen facing carries over to any other instance of this fragment. getFacing
     * reads it to pick the camera id, prepareMediaRecorder reads it to pick the orientation table,
     * and onDestroyView resets it to the back camera.
     */
    public static boolean frontFacing = false;
    /**
     * Used only to test-open and release a camera in callresume and chooseCamera. The code never
     * sets it back to null, so after callresume has opened a camera once, later calls skip its
     * opening block.
     */
    Camera mCamera;
    /**
     * Created in init and replaced by a fresh instance in prepareMediaRecorder;
     * releaseMediaRecorder sets it to null, and it stays null until the next prepareMediaRecorder.
     */
    MediaRecorder mediaRecorder;
    boolean cameraFront = false;
    boolean isFabOpen = true;
    boolean settingPopup;
    /**
     * duration holds a timer label such as 00:01:23, read when a bookmark picture arrives and
     * again at stop; path_v is the absolute path of the file being recorded, stored by
     * saveDataInformation.
     */
    String duration, path_v;
    /**
     * orientationAngle is written only by portrait (0), leftRotation (90) and rightRotation (270),
     * and prepareMediaRecorder maps it to the video's orientation hint. The dp_ fields are pixel
     * sizes read once in onFragmentReady and used by the layout methods and the badge margins.
     */
    int orientationAngle = 0, dp_3, dp_5, dp_8, dp_10, dp_15, dp_30, dp_35, dp_40, dp_45, dp_80, dp_210;
    /**
     * startTime is the uptime when a recording starts; updateTimerThread adds timeSwapBuff, which
     * the code resets to 0 at each stop, to the time elapsed since then. Uptime does not advance
     * in deep sleep, so the label counts awake time only.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L, startTime = 0L;
    /**
     * Created with the looper of the thread that constructs the fragment, so updateTimerThread
     * runs on that thread and writes to tv_recordingTime from there.
     */
    Handler customHandler = new Handler();
    /**
     * Free bytes of the data partition and the same value after formatSize, compared with 200 in
     * onPermissionsGranted and updateTimerThread.
     */
    float free_sapce;
    Double l_space;
    /**
     * Lets onResume register the two local broadcast receivers once per view and onDestroyView
     * unregister them only when they were registered.
     */
    boolean receiver_registered;
    String videoName;
    private Activity mActivity;
    private int mOrientation = -1;
    /**
     * Toggled only by the flash button. prepareMediaRecorder turns the torch on from it, so a
     * change made while recording takes effect at the next recording start.
     */
    boolean flash_mode = false;
    /**
     * Wall-clock start time of the current recording in hh:mm:ss aa form, for example 03:07:45 PM
     * in an English locale, saved with the video by saveDataInformation.
     */
    String formattedTime;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * All three picture callbacks are assigned in init and passed together to takePicture by
     * captureImage.
     */
    Camera.PictureCallback rawCallback;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback jpegCallback;
    /**
     * neverAskAgain is set when a permission came back denied and the system no longer offers a
     * rationale for it; the permission popups then show neverAskAgainMessage and send the user to
     * the app settings instead of asking again.
     */
    boolean neverAskAgain;
    String neverAskAgainMessage = "";
    private OrientationEventListener mOrientationEventListener;
    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());
    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    @BindView(R.id.iv_recording)
    ImageView iv_recording;
    @BindView(R.id.iv_rotation)
    ImageView iv_rotation;
    @BindView(R.id.iv_flash)
    ImageView iv_flash;
    @BindView(R.id.iv_video_library)
    ImageView iv_video_library;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.rl_root)
    RelativeLayout rl_root;
    @BindView(R.id.tv_recordingTime)
    CustomTextView tv_recordingTime;
    @BindView(R.id.tv_bookmark)
    CustomTextView tv_bookmark;

    @BindView(R.id.main_layout1)
    FrameLayout main_layout1;
    @BindView(R.id.main_layout11)
    FrameLayout main_layout11;
    @BindView(R.id.main_layout2)
    FrameLayout main_layout2;
    @BindView(R.id.fl_bookmark)
    FrameLayout fl_bookmark;
    @BindView(R.id.fl_toast)
    FrameLayout fl_toast;

    String CameraPermission = Manifest.permission.CAMERA;
    String MicPermission = Manifest.permission.RECORD_AUDIO;
    String StoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    String CameraPermissionMessage = "Please 'Allow' this permission request, " +
            "Because app will use this permission to access Camera, Mic and Storage details, " +
            "If you 'Deny' this permission request, you will not able to use this feature of application.";
    /**
     * Parallel lists: index i of each holds one bookmark's image path, timer label, capture
     * timestamp and description. setBookmarkdata appends to all four at once, and
     * saveDataInformation walks them by the size of the duration list.
     */
    ArrayList<String> array_bookmark_img_path = new ArrayList<>();
    ArrayList<String> array_bookmark_duration = new ArrayList<>();
    ArrayList<String> array_bookmark_description = new ArrayList<>();
    ArrayList<String> array_bookmark_time = new ArrayList<>();
    /**
     * Created in init and, when still null, in onFragmentReady; every read and write of videos,
     * bookmarks and the pending count goes through it.
     */
    Video_Database video_database;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Pending-upload count view inflated in onFragmentReady; showBadge moves it into
     * main_layout11, and the rotation methods reposition and rotate it with the other controls.
     */
    View badge;

    public static RecordingFragment newInstance(Bundle args) {
        RecordingFragment fragment = new RecordingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static RecordingFragment newInstance() {
        return new RecordingFragment();
    }

    /**
     * Asks for all three permissions in one request, but only when the camera is missing; with the
     * camera granted and only the microphone or storage missing, nothing is requested here.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(mActivity, CameraPermission) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{CameraPermission, MicPermission, StoragePermission}, REQUEST_PERMISSIONS);
    }

    private boolean isPermissionAllowed(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_recording;
    }

    /**
     * Splits first on whether the first result is granted and then on the number of results: two
     * for the microphone-and-storage request made by the record button or the delayed check in
     * onFragmentReady, three for requests of all three permissions. A denied permission whose
     * rationale is no longer shown counts as never ask again, and its name goes into
     * neverAskAgainMessage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // In this branch accessCamefraMethod runs after any settings popup, so the preview
            // opens even when the microphone or storage was refused in the same request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String messages = "";
                if (grantResults.length == 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(MicPermission)) {
                        neverAskAgain = true;
                        messages = "Microphone";
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(StoragePermission)) {
                        neverAskAgain = true;
                        messages = messages + (messages.length() > 0 ? " & " : "") + "Storage";
                    }
                    neverAskAgainMessage = "Application require " + messages + " permission.";
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                        showSettingsPopup();
                    }
                } else if (grantResults.length == 3) {
                    // Three results come in the order camera, microphone, storage, so indexes 1
                    // and 2 are the microphone and storage. Example: microphone denied with no
                    // rationale and storage denied while a rationale is still shown give
                    // neverAskAgain true and the message Application require Microphone
                    // permission., and the popup is shown.
                    if (grantResults[1] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(MicPermission)) {
                        neverAskAgain = true;
                        messages = "Microphone";
                    }
                    if (grantResults[2] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(StoragePermission)) {
                        neverAskAgain = true;
                        messages = messages + (messages.length() > 0 ? " & " : "") + "Storage";
                    }
                    neverAskAgainMessage = "Application require " + messages + " permission.";
                    if (grantResults[1] == PackageManager.PERMISSION_DENIED || grantResults[2] == PackageManager.PERMISSION_DENIED) {
                        showSettingsPopup();
                    }
                }
                accessCamefraMethod();
            } else {
                String messages = "";
                if (grantResults.length == 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(MicPermission)) {
                        neverAskAgain = true;
                        messages = "Microphone";
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(StoragePermission)) {
                        neverAskAgain = true;
                        messages = messages + (messages.length() > 0 ? " & " : "") + "Storage";
                    }
                } else if (grantResults.length == 3) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(CameraPermission)) {
                        neverAskAgain = true;
                        messages = "Camera";
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(MicPermission)) {
                        neverAskAgain = true;
                        messages = messages + (messages.length() > 0 ? ", " : "") + "Microphone";
                    }
                    if (grantResults[2] == PackageManager.PERMISSION_DENIED && !checkRequestStatus(StoragePermission)) {
                        neverAskAgain = true;
                        messages = messages + (messages.length() > 0 ? " & " : "") + "Storage";
                    }
                }
                neverAskAgainMessage = "Application require " + messages + " permission.";
                showSettingsPopup();

            }
        }
    }

    /**
     * Builds its default text from the permissions that still have a rationale, joining Camera and
     * Microphone with " , " and Storage with " & ", so all three give Camera , Microphone &
     * Storage; once neverAskAgain is set, neverAskAgainMessage replaces that text.
     */
    private void showSettingsPopup() {
        String messages = "";
        if (checkRequestStatus(CameraPermission))
            messages = "Camera";
        if (checkRequestStatus(MicPermission))
            messages = messages + (messages.length() > 0 ? " , " : "") + "Microphone";
        if (checkRequestStatus(StoragePermission))
            messages = messages + (messages.length() > 0 ? " & " : "") + "Storage";
        String message = "Application require " + messages + " permission.";

        if (neverAskAgain)
            message = neverAskAgainMessage;
        DialogFactory.getInstance().showAlertDialog(mActivity, "Permission Required", 0, message, getString(R.string.app_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the trip to the settings screen so that onResume, half a second after the
                // user comes back, requests whatever is still missing.
                settingPopup = true;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                startActivity(intent);

            }
        }, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling does not drop the matter: the indefinite snackbar takes over while
                // any permission is still missing.
                showPermissionMessage();
            }
        }, false);
    }

    /**
     * Shows the snackbar only while at least one of the three permissions is missing. Its GRANT
     * action opens the app settings when never ask again is set, because the system would deny a
     * fresh request without a dialog, and otherwise requests all three again.
     */
    private void showPermissionMessage() {
        String messages = "";
        if (checkRequestStatus(CameraPermission))
            messages = "Camera";
        if (checkRequestStatus(MicPermission))
            messages = messages + (messages.length() > 0 ? " , " : "") + "Microphone";
        if (checkRequestStatus(StoragePermission))
            messages = messages + (messages.length() > 0 ? " & " : "") + "Storage";
        String message = "Application require " + messages + " permission.";

        if (neverAskAgain)
            message = neverAskAgainMessage;

        if (ContextCompat.checkSelfPermission(mActivity, CameraPermission) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mActivity, MicPermission) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mActivity, StoragePermission) != PackageManager.PERMISSION_GRANTED) {
            Snackbar snackbar = Snackbar
                    .make(rl_root, message, Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("GRANT", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (neverAskAgain) {
                        settingPopup = true;
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        startActivity(intent);
                    } else {
                        requestPermissions(new String[]{CameraPermission, MicPermission, StoragePermission}, REQUEST_PERMISSIONS);
                    }
                }
            });
            snackbar.show();
        }
    }

    /**
     * Sets up the screen in order: pixel sizes first, because the layout methods and
     * showPendingUpload use them, then the camera or permission flow, then the badge and the
     * stored pending count.
     */
    @Override
    public void onFragmentReady() {

        mActivity = getActivity();
        // On tablets each dp_ field reads a smaller dimension resource, for example dp_10 reads
        // R.dimen.dp_5 and dp_210 reads R.dimen.dp_110, so every layout method draws smaller
        // controls without code of its own for tablets.
        if (ElnoVanApp.getInstance().isTablet) {
            dp_3 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_1);
            dp_5 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_3);
            dp_8 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_4);
            dp_10 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_5);
            dp_15 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            dp_30 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_17);
            dp_35 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_20);
            dp_40 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_25);
            dp_45 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_25);
            dp_80 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_50);
            dp_210 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_110);
        } else {
            dp_3 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_3);
            dp_5 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_5);
            dp_8 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8);
            dp_10 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            dp_15 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_15);
            dp_30 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_30);
            dp_35 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_35);
            dp_40 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_40);
            dp_45 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_45);
            dp_80 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_80);
            dp_210 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_210);
        }
        // Three ways in: a granted camera opens at once; a denied camera with a rationale shows
        // the explanation dialog first; otherwise, including the first launch, the system dialog
        // for all three permissions is requested.
        if (isPermissionAllowed(CameraPermission))
            accessCamefraMethod();
        else if (checkRequestStatus(CameraPermission))
            showPermissionImportanceMessage(CameraPermissionMessage);
        else
            checkPermissions();


        // Half a second later, if the camera is granted but the microphone is not, microphone and
        // storage are requested. Because the microphone is missing, requestAppPermissions never
        // reaches onPermissionsGranted from this call, so no recording starts here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(mActivity, CameraPermission) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, MicPermission) != PackageManager.PERMISSION_GRANTED)
                    requestAppPermissions(new String[]{MicPermission, StoragePermission}, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
            }
        }, 500);
        // Inflated against main_layout1 without attaching, so its layout params are
        // FrameLayout.LayoutParams, which showPendingUpload and the rotation methods cast to; it
        // has to exist before showPendingUpload runs just below.
        badge = LayoutInflater.from(mActivity).inflate(R.layout.notification_badge, main_layout1, false);

        // init has already created the database when the camera was granted; otherwise it is
        // created here so the pending count for the stored user id can be read.
        if (video_database == null)
            video_database = new Video_Database(mActivity, "simulation.db", null, 1);
        showPendingUpload(video_database.getPending(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID")));

    }

    /**
     * Reached from onFragmentReady when the camera is already granted and from
     * onRequestPermissionsResult when the first result is granted; callresume opens the camera
     * before init builds the callbacks and listeners.
     */
    private void accessCamefraMethod() {
        callresume();
        init();

    }

    /**
     * Shows a dialog listing the permissions that still have a rationale. Grant re-runs
     * checkPermissions, which requests all three only if the camera is still missing; Cancel falls
     * back to the snackbar.
     */
    private void showPermissionImportanceMessage(String permissionMessages) {
        String messages = "";
        if (checkRequestStatus(CameraPermission))
            messages = "Camera";
        if (checkRequestStatus(MicPermission))
            messages = messages + (messages.length() > 0 ? " , " : "") + "Microphone";
        if (checkRequestStatus(StoragePermission))
            messages = messages + (messages.length() > 0 ? " & " : "") + "Storage";
        String message = "Application require " + messages + " permission.";
        DialogFactory.getInstance().showAlertDialog(mActivity, "Permission Required", 0, message, getString(R.string.grant_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkPermissions();
            }
        }, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showPermissionMessage();
            }
        }, false);
    }

    /**
     * True when the system advises a rationale, which follows an earlier denial without never ask
     * again; false both before the first request and after a permanent denial, so callers pair it
     * with a denied result to tell those cases apart.
     */
    private boolean checkRequestStatus(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perm);
    }

    /**
     * Runs after callresume once the camera is granted: it builds the picture callbacks used by
     * captureImage, reports missing cameras, starts upload work when allowed and registers the
     * accelerometer listener. Each call creates a new Video_Database.
     */
    private void init() {

        cameraView.setUseOrientationListener(false);
        video_database = new Video_Database(mActivity, "simulation.db", null, 1);

        rawCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Log.d("Log", "onPictureTaken - raw");
            }
        };

        shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                Log.i("Log", "onShutter'd");
            }
        };

        // Writes the JPEG bytes to a file named from the current milliseconds plus bookmark.jpg in
        // the video directory, then records the timer label at the moment the picture arrives, so
        // a picture delivered at 00:01:23 stores that label. Any exception is printed and no
        // bookmark is added.
        jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                FileOutputStream outStream = null;
                try {
                    String imageTimeStamp = "" + System.currentTimeMillis();
                    outStream = new FileOutputStream(Globals.getInstance(mActivity).videoDirPath + File.separator + imageTimeStamp + "bookmark" + ".jpg");
                    outStream.write(data);
                    outStream.close();
                    Log.d("Log", "onPictureTaken - wrote bytes: " + data.length);
                    String path = Globals.getInstance(mActivity).videoDirPath + File.separator + imageTimeStamp + "bookmark" + ".jpg";
                    Log.i("path", path);
                    duration = tv_recordingTime.getText().toString();
                    setBookmarkdata(path, duration, imageTimeStamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("Log", "onPictureTaken - jpeg");
            }
        };

        if (!hasCamera(mActivity)) {
            Toast.makeText(mActivity, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG).show();
        }
        // Without a front camera the switch button is hidden, since chooseCamera would find no
        // camera of the other facing.
        if (findFrontFacingCamera() < 0) {
            Toast.makeText(mActivity, "No front facing camera found.", Toast.LENGTH_LONG).show();
            iv_rotation.setVisibility(View.GONE);
        }
        mediaRecorder = new MediaRecorder();

        // Starts upload work only when the service is not running, no upload is flagged as in
        // progress and the Wi-Fi or cellular preference is on; stopRecording repeats the
        // preference and progress check after each recording.
        if (!Utils.isMyServiceRunning(MyService.class, mActivity) && !ElnoVanApp.getInstance().upload_in_progress) {
            if (AppSharedPreference.getPreferences(mActivity, "PrefVC_Wifi_Status").equalsIgnoreCase("on") || AppSharedPreference.getPreferences(mActivity, "PrefVC_Cellular_Status").equalsIgnoreCase("on")) {
                Intent mServiceIntent = new Intent(mActivity, MyService.class);
                MyService.enqueueWork(mActivity, mServiceIntent);
            }
        }
        // Accelerometer readings drive the control layout through mEventListener at the normal
        // sensor rate; onDestroyView unregisters it.
        SensorManager mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mEventListener, mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Receives the pending count that saveDataInformation broadcasts after each save. A missing
     * extra reads as 0 and hides the badge; any exception, such as a null action, is printed and
     * ignored.
     */
    BroadcastReceiver update_badge = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("broadcast_profile_call")) {
                    int count_pending = intent.getIntExtra("pending_count", 0);
                    showPendingUpload(count_pending);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Example: a count of 3 moves the badge into main_layout11 with the text 3 and the portrait
     * spacing and shows it; 0 or a negative count only hides it, leaving it in whichever parent it
     * had.
     */
    private void showPendingUpload(int count_pending) {
        Log.d(TAG, "count_pending:" + count_pending);
        if (count_pending > 0) {
            showBadge(main_layout11, String.valueOf(count_pending));
            FrameLayout.LayoutParams badgeLP = (FrameLayout.LayoutParams) badge.getLayoutParams();
            badge.setPadding(dp_10, 0, 0, 0);
            badgeLP.setMargins(dp_5, dp_8, 0, 0);
            badge.setLayoutParams(badgeLP);
            badge.invalidate();
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * A view can have only one parent and addView throws for a child that already has one, so the
     * badge is detached first; repeated calls therefore move one badge instead of adding copies.
     */
    private void showBadge(FrameLayout view, String count) {
        ((TextView) badge.findViewById(R.id.badge_text_view)).setText(count);

        if (badge.getParent() != null) {
            ((ViewGroup) badge.getParent()).removeView(badge);
        }
        view.addView(badge);
    }

    /**
     * Every branch logs an analytics event named recording_screen with the tapped control before
     * acting.
     */
    @OnClick({R.id.iv_rotation, R.id.iv_flash, R.id.iv_recording, R.id.iv_video_library, R.id.iv_settings, R.id.fl_bookmark, R.id.iv_close})
    public void click(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_rotation:
                bundle.putString("click_on", "camera rotation");
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("recording_screen", bundle);
                // The preview is closed before chooseCamera opens the camera of the other facing.
                if (1 < Camera.getNumberOfCameras()) {
                    closeCameraView();
                    chooseCamera();
                } else {
                    Toast.makeText(mActivity, "Sorry, your phone has only one camera!", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_flash:
                bundle.putString("click_on", "flash");
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("recording_screen", bundle);
                // Only swaps the icon and flips flash_mode; the torch itself is set from
                // flash_mode in prepareMediaRecorder, and onClickCapture turns it off before
                // stopping.
                if (!flash_mode) {
                    iv_flash.setImageResource(0);
                    iv_flash.setImageResource(R.drawable.ic_flash_on_white);
                    flash_mode = true;
                } else {
                    iv_flash.setImageResource(0);
                    iv_flash.setImageResource(R.drawable.ic_flash_off_white);
                    flash_mode = false;
                }
                break;
            case R.id.iv_recording:
                bundle.putString("click_on", "recording");
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("recording_screen", bundle);
                // The record button starts and stops recording only through this check: with the
                // microphone and storage granted, requestAppPermissions calls
                // onPermissionsGranted, which checks free space and toggles through
                // onClickCapture.
                requestAppPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
                break;
            case R.id.iv_video_library:
                bundle.putString("click_on", "video library");
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("recording_screen", bundle);
                ((DashboardActivity) mActivity).mViewPager.setCurrentItem(0);
                break;
            case R.id.iv_settings:
                bundle.putString("click_on", "settings");
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("recording_screen", bundle);
                ((DashboardActivity) mActivity).mViewPager.setCurrentItem(2);
                break;
            case R.id.fl_bookmark:
                bundle.putString("click_on", "bookmark");
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("recording_screen", bundle);
                // Disabled until setBookmarkdata re-enables it a second after the picture is
                // saved, or until captureImage re-enables it on failure, so only one picture is in
                // flight at a time.
                fl_bookmark.setEnabled(false);
                fl_bookmark.setClickable(false);

                captureImage();
                break;
            case R.id.iv_close:
                bundle.putString("click_on", "cancel recording");
                ElnoVanApp.getInstance().getmFireBaseAnalytics().logEvent("recording_screen", bundle);
                // Yes broadcasts broadcast_terminate_recording with terminate false, so
                // terminateRecording ends the recording without writing a database row and without
                // finishing the activity; No passes no listener.
                DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.cancel_recording), getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("broadcast_terminate_recording");
                        intent.putExtra("terminate", false);
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    }
                }, getString(R.string.str_no), false);
                break;
        }
    }

    /**
     * Besides the delayed permission recheck and receiver registration, this reopens the preview
     * on every resume, after onPause has closed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the check so later resumes do not request again unless the
                    // user has gone back to the settings screen.
                    if (settingPopup) {
                        settingPopup = false;
                        if (ContextCompat.checkSelfPermission(mActivity, CameraPermission) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(mActivity, MicPermission) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(mActivity, StoragePermission) != PackageManager.PERMISSION_GRANTED)
                            requestAppPermissions(new String[]{CameraPermission, MicPermission, StoragePermission}, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
                    }
                }
            }, 500);

            // Registered once per view; the flag stays set across pause and resume, so both
            // receivers keep receiving while the fragment is paused until onDestroyView
            // unregisters them.
            if (!receiver_registered) {
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
                mLocalBroadcastManager.registerReceiver(terminateRecording, new IntentFilter("broadcast_terminate_recording"));
                LocalBroadcastManager.getInstance(mActivity).registerReceiver(update_badge, new IntentFilter("broadcast_profile_call"));
                receiver_registered = true;
            }
            openCameraView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Resets the shared facing so the next view of this fragment starts on the back
            // camera.
            frontFacing = false;
            if (receiver_registered) {
                receiver_registered = false;
                mLocalBroadcastManager.unregisterReceiver(terminateRecording);
                mLocalBroadcastManager.unregisterReceiver(update_badge);
            }
            ((SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen stops and saves an active recording unless terminateRecording has already
     * stopped it, then closes the preview in every case.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!recordingTerminated)
            stopRecording();
        closeCameraView();
    }

    /**
     * Toggles recording: the recording flag decides between stopping and preparing plus starting.
     * Any exception from either path is printed and leaves the state as it was at the point of
     * failure.
     */
    public void onClickCapture() {
        try {
            if (recording) {
                obtainFocus();
                // The torch was set from flash_mode in prepareMediaRecorder, so it is switched off
                // before the recording stops.
                Camera.Parameters parameters = cameraView.getCamera().getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                cameraView.getCamera().setParameters(parameters);

                ((DashboardActivity) mActivity).mViewPager.disableScroll(false);
                // stop recording and release camera
                stopRecording();
            } else {
                // A new recording is stopped again by onPause, whatever an earlier cancel set.
                recordingTerminated = false;
                // initialize video camera
                if (!prepareMediaRecorder()) {
                    // prepare didn't work, inform user
                    Toast.makeText(mActivity, "Camera view not prepaired please start again.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The start runs on the UI thread: controls switch to recording mode, the
                // wall-clock start time is taken, mediaRecorder.start is called, and only after it
                // returns do the timer begin and recording become true. If start throws, recording
                // stays false and releaseMediaRecorder relocks the camera.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ((DashboardActivity) mActivity).mViewPager.disableScroll(true);
                            obtainFocus();
                            Drawable img = getContext().getResources().getDrawable(R.drawable.indicator_circle_dot);
                            tv_recordingTime.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                            tv_recordingTime.setCompoundDrawablePadding(dp_3);
                            iv_recording.setImageResource(R.drawable.stop_recording);
                            fl_bookmark.setVisibility(View.VISIBLE);
                            iv_flash.setVisibility(View.INVISIBLE);
                            iv_rotation.setVisibility(View.INVISIBLE);
                            iv_close.setVisibility(View.VISIBLE);
                            iv_settings.setVisibility(View.GONE);
                            main_layout11.setVisibility(View.GONE);
                            dateFormat.setLenient(false);
                            Date currentDate = new Date();
                            dateFormat.format(currentDate);
                            Calendar currentTime = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss aa", Locale.getDefault());
                            formattedTime = simpleDateFormat.format(currentTime.getTime());
                            mediaRecorder.start();
                            tv_recordingTime.setVisibility(View.VISIBLE);
                            startTime = SystemClock.uptimeMillis();
                            // Zero delay, so the first label update runs as soon as the handler's
                            // queue reaches it.
                            customHandler.postDelayed(updateTimerThread, 0);
                            recording = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            releaseMediaRecorder();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts, one second later, a synthetic ACTION_UP at the view's top-left corner to cameraView,
     * so whatever the view does on touch runs then. The null check covers a view that is gone when
     * the delay ends; each call posts its own runnable.
     */
    private void obtainFocus() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
                    if (cameraView != null)
                        cameraView.dispatchTouchEvent(tap);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true with mediaRecorder prepared and the camera unlocked. On false the recorder has
     * already been released and the camera locked again through releaseMediaRecorder, and
     * onClickCapture only shows a toast.
     */
    private boolean prepareMediaRecorder() {
        // A recorder left from init or an earlier recording is released, so each recording uses a
        // fresh instance.
        if (mediaRecorder != null) mediaRecorder.release();
        mediaRecorder = new MediaRecorder();

        Camera.Parameters parameters = cameraView.getCamera().getParameters();
        // Camera.Parameters reports a null flash mode on a camera without flash, so the torch is
        // set only on cameras that have one.
        hasFlash = parameters.getFlashMode() != null;
        if (hasFlash) {
            parameters.setFlashMode(flash_mode ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            cameraView.getCamera().setParameters(parameters);
        }
        // MediaRecorder can take the camera only after the app unlocks it; releaseMediaRecorder
        // locks it again after recording.
        cameraView.getCamera().unlock();

        // Step 2: Set sources
        mediaRecorder.setCamera(cameraView.getCamera());
        // Sources must be set before setProfile, which applies the output format, encoders, frame
        // size and bit rates; profiles are tried as 720p, then the device's high, then its low
        // profile, and the first one present is used.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Step 2.5: Set camera quality
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        } else {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW)) {
                mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            }
        }
        // Unless the resolution preference is on, the profile's video bit rate is replaced with
        // 4500000 bits per second; the frame rate is then requested as 30 frames per second either
        // way.
        if (!AppSharedPreference.getPreferences(mActivity, "prefvc_resolution_status").equalsIgnoreCase("on")) {
            mediaRecorder.setVideoEncodingBitRate(4500000);
        }
        mediaRecorder.setVideoFrameRate(30);
        // Orientation hint of the recorded video, from the current UI rotation and camera facing
        if (!frontFacing) {
            // Example: back camera after leftRotation set 90 gives hint 0, back camera in portrait
            // (0) gives 90, and front camera in portrait gives 270; rightRotation's 270 gives 180
            // for either facing.
            switch (orientationAngle) {
                case 0:
                    mediaRecorder.setOrientationHint(90);
                    break;
                case 90:
                    mediaRecorder.setOrientationHint(0);
                    break;
                case 180:
                    mediaRecorder.setOrientationHint(90);
                    break;
                case 270:
                    mediaRecorder.setOrientationHint(180);
                    break;
                default:
                    mediaRecorder.setOrientationHint(90);
            }

        } else {
            switch (orientationAngle) {
                case 0:
                    mediaRecorder.setOrientationHint(270);
                    break;
                case 90:
                    mediaRecorder.setOrientationHint(0);
                    break;
                case 180:
                    mediaRecorder.setOrientationHint(90);
                    break;
                case 270:
                    mediaRecorder.setOrientationHint(180);
                    break;
                default:
                    mediaRecorder.setOrientationHint(270);
            }
        }

        // Set the output file
        String model = Build.MODEL.replaceAll(" ", "");
        // The base name goes into videoName, the full path into path_v. saveDataInformation stores
        // both as the video name and path. Spaces are removed from the model, so "Model X 2"
        // becomes "ModelX2".
        videoName = Globals.getSaltString() + "_" + model;
        // path_v keeps this same absolute path so saveDataInformation records where the file was
        // written.
        File mediaFile = new File(Globals.getInstance(mActivity).videoDirPath + File.separator + videoName + ".mp4");
        mediaRecorder.setOutputFile(mediaFile.getAbsolutePath());
        path_v = mediaFile.getAbsolutePath();

        // Step 6: Prepare configured MediaRecorder
        try {
            // prepare throws IllegalStateException when called in the wrong state and IOException
            // when the output cannot be set up; both paths release the recorder and return false.
            mediaRecorder.prepare();
            Log.i("MMMMM", "prepare");
        } catch (IllegalStateException e) {
            Log.i("MMMMM", "IllegalStateException");
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.i("MMMMM", "IOException");
            releaseMediaRecorder();
            return false;
        }
        // Logs every info event with its codes; on the max-file-size event it also sleeps the
        // callback thread for 1024 ms.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                Log.i("LOGTAG", "onInfo " + what + " " + extra);
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    Log.i("LOGTAG", "Max file size reached");
                    try {
                        Thread.sleep(1024);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Runs on customHandler from start until stopRecording or terminateRecording removes it,
     * re-posting itself with no delay each time. Every run rechecks free space, posts an
     * obtainFocus tap and rewrites the label that both stop paths read as the duration.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            free_sapce = Environment.getDataDirectory().getFreeSpace();
            String free_space = formatSize(free_sapce);
            l_space = Double.parseDouble(free_space);
            // Same threshold as onPermissionsGranted, but here it only shows a toast; the
            // recording continues.
            if (l_space < 200) {
                Toast.makeText(mActivity, "Device memory is low", Toast.LENGTH_SHORT).show();
            }
            // Example: 3,725,000 ms elapsed gives hours 1, minutes 62 − 60 = 2 and seconds 3725 −
            // 3720 = 5, shown as 01:02:05.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours
                            (updatedTime),
                    TimeUnit.MILLISECONDS.toMinutes(updatedTime) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(updatedTime)),
                    TimeUnit.MILLISECONDS.toSeconds(updatedTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));

            obtainFocus();
            tv_recordingTime.setText(hms);
            customHandler.postDelayed(this, 0);
        }

    };
    private static final int ORIENTATION_PORTRAIT_NORMAL = 1;
    private static final int ORIENTATION_PORTRAIT_INVERTED = 2;
    private static final int ORIENTATION_LANDSCAPE_NORMAL = 3;
    private static final int ORIENTATION_LANDSCAPE_INVERTED = 4;
    /**
     * Reads the accelerometer's x (values[0]) and y (values[1]) in m/s² and tests four ranges in
     * order, acting on the first match. Layouts change only when not recording and while the
     * fragment is visible, so orientationAngle stays fixed for a whole recording.
     */
    private SensorEventListener mEventListener = new SensorEventListener() {
        int orientation = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Example: x 9.5, y 0.3 passes this test and calls leftRotation; x −9.9, y 0.3 fails
            // the first two and calls rightRotation; x −0.3, y 9.7 reaches the last and calls
            // portrait. A reading that matches none leaves the layout as it is.
            if (event.values[0] >= 9 && event.values[1] >= -1.9) {
                if (!recording && isVisible()) {
                    leftRotation();
                }
            } else if (event.values[0] >= -8.57 && event.values[1] <= -9.8) {
                if (!recording && isVisible()) {
                    upsideDown();
                }
            } else if (event.values[0] <= -9.8 && event.values[1] >= -1.9) {
                if (!recording && isVisible()) {
                    rightRotation();
                    orientation = ORIENTATION_PORTRAIT_INVERTED;
                }
            } else if (event.values[0] <= 0 && event.values[1] >= 9) {
                if (!recording && isVisible()) {
                    portrait();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * Flips the static facing and reopens the preview with the new facing.
     */
    private void invertCamera() {
        frontFacing = !frontFacing;
        closeCameraView();
        openCameraView();
    }

    /**
     * Does nothing unless recording. Otherwise restores the idle controls, stops and releases the
     * recorder, saves the video and its bookmarks when the label is past zero, clears the bookmark
     * lists and starts upload work if the preferences allow.
     */
    private void stopRecording() {
        if (recording) {
            tv_recordingTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            fl_bookmark.setVisibility(View.GONE);
            iv_recording.setImageResource(R.drawable.start_recording);
            iv_rotation.setVisibility(View.VISIBLE);
            iv_flash.setVisibility(View.VISIBLE);
            iv_settings.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            main_layout11.setVisibility(View.VISIBLE);
            // stop recording and release camera
            try {
                // stop throws a RuntimeException when no valid data was recorded, for example
                // right after start; catching it lets the release and save steps still run.
                mediaRecorder.stop();  // stop the recording
            } catch (Exception e) {
                e.printStackTrace();
            }
            releaseMediaRecorder();
            //==================Send intent  update_record==============================================
            Intent intent = new Intent("broadcast_update_record");
            // Sent on every stop, whether or not a row is written afterwards.
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            //=========================================================
            timeSwapBuff = 0L;
            customHandler.removeCallbacks(updateTimerThread);
            // The label is read before the reset below. A label still at 00:00:00 means under one
            // second of timer time, and no row is written for it.
            duration = tv_recordingTime.getText().toString();
            if (!duration.equals("00:00:00")) {
                saveDataInformation();
            }
            tv_recordingTime.setText("00:00:00");
            array_bookmark_img_path.clear();
            array_bookmark_duration.clear();
            array_bookmark_time.clear();
            // Cleared only after saveDataInformation has read the bookmark lists and duration, so
            // the next recording starts with empty lists.
            recording = false;
            if ((AppSharedPreference.getPreferences(mActivity, "PrefVC_Wifi_Status").equalsIgnoreCase("on") || AppSharedPreference.getPreferences(mActivity, "PrefVC_Cellular_Status").equalsIgnoreCase("on")) && !ElnoVanApp.getInstance().upload_in_progress) {
                Intent mServiceIntent = new Intent(mActivity, MyService.class);
                MyService.enqueueWork(mActivity, mServiceIntent);
            }
            // The Reupload, position and ID preferences are emptied after every stop that ran.
            AppSharedPreference.setPreference(mActivity, "Reupload", "");
            AppSharedPreference.setPreference(mActivity, "position", "");
            AppSharedPreference.setPreference(mActivity, "ID", "");
        }
    }

    /**
     * Does nothing when mediaRecorder is already null, so the stop and failure paths can both call
     * it. reset clears the configuration before release; the camera is locked again so the preview
     * holds it, and pager swipes are allowed again.
     */
    private void releaseMediaRecorder() {
        try {
            if (mediaRecorder != null) {
                ((DashboardActivity) mActivity).mViewPager.disableScroll(false);
                mediaRecorder.reset();   // clear recorder configuration
                mediaRecorder.release(); // release the recorder object
                mediaRecorder = null;
                cameraView.getCamera().lock();          // lock camera for later use
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the controls out for the reading with large positive x: the top bar becomes a dp_45 by
     * dp_210 vertical strip with a rounded background, the bookmark and message views move to the
     * left edge, and every control and the badge rotate to 90 degrees over 50 ms. orientationAngle
     * becomes 90 for the next prepareMediaRecorder.
     */
    private void leftRotation() {
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mp.setMargins(0, 0, dp_3, 0);
        mp.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_layout2.setLayoutParams(mp);
        main_layout2.invalidate();

        RelativeLayout.LayoutParams bookmarkLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp_35);
        bookmarkLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bookmarkLP.addRule(RelativeLayout.CENTER_VERTICAL);
        // The negative left margin moves the bookmark button dp_40 past the parent's left edge.
        bookmarkLP.setMargins(-dp_40, 0, 0, 0);
        fl_bookmark.setLayoutParams(bookmarkLP);
        fl_bookmark.invalidate();

        RelativeLayout.LayoutParams toastLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp_30);
        toastLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        toastLP.addRule(RelativeLayout.CENTER_VERTICAL);
        toastLP.setMargins(dp_15, 0, 0, 0);
        fl_toast.setLayoutParams(toastLP);
        fl_toast.invalidate();

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp_80);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        main_layout1.setLayoutParams(lp1);
        main_layout1.invalidate();

        // ll_top sits in a FrameLayout, so it takes FrameLayout params, while the timer, flash and
        // rotation views sit inside ll_top and are cast to LinearLayout params; a different parent
        // would make these casts throw.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(dp_45, dp_210);
        ll_top.setOrientation(LinearLayout.VERTICAL);
        ll_top.setBackground(mActivity.getResources().getDrawable(R.drawable.round_bg));
        ll_top.setLayoutParams(lp2);
        ll_top.invalidate();

        LinearLayout.LayoutParams tv_rec_pm = (LinearLayout.LayoutParams) tv_recordingTime.getLayoutParams();
        tv_recordingTime.setGravity(Gravity.CENTER);
        tv_rec_pm.setMargins(-dp_15, 0, -dp_15, 0);
        tv_recordingTime.setLayoutParams(tv_rec_pm);
        tv_recordingTime.invalidate();
        LinearLayout.LayoutParams iv_flash_pm = (LinearLayout.LayoutParams) iv_flash.getLayoutParams();
        iv_flash.setPadding(dp_10, dp_5, 0, dp_5);
        iv_flash_pm.setMargins(-dp_5, 0, -dp_5, 0);
        iv_flash.setLayoutParams(iv_flash_pm);
        iv_flash.invalidate();
        LinearLayout.LayoutParams iv_rotation_pm = (LinearLayout.LayoutParams) iv_rotation.getLayoutParams();
        iv_rotation.setPadding(0, dp_5, dp_10, dp_5);
        iv_rotation_pm.setMargins(-dp_5, 0, -dp_5, 0);
        iv_rotation.setLayoutParams(iv_rotation_pm);
        iv_rotation.invalidate();

        FrameLayout.LayoutParams iv_video_library_pm = (FrameLayout.LayoutParams) iv_video_library.getLayoutParams();
        iv_video_library.setPadding(dp_10, dp_5, 0, dp_5);
        iv_video_library_pm.setMargins(dp_10, 0, dp_5, dp_5);
        iv_video_library.setLayoutParams(iv_video_library_pm);
        iv_video_library.invalidate();

        FrameLayout.LayoutParams iv_settings_pm = (FrameLayout.LayoutParams) iv_settings.getLayoutParams();
        iv_settings.setPadding(0, dp_5, dp_10, dp_5);
        iv_settings_pm.setMargins(dp_5, 0, dp_10, -dp_8);
        iv_settings.setLayoutParams(iv_settings_pm);
        iv_settings.invalidate();

        FrameLayout.LayoutParams badgeLP = (FrameLayout.LayoutParams) badge.getLayoutParams();
        badge.setPadding(dp_10, dp_5, 0, dp_5);
        badgeLP.setMargins(dp_10, 0, 0, dp_10);
        badge.setForegroundGravity(Gravity.TOP);
        badge.setLayoutParams(badgeLP);
        badge.invalidate();

        fl_bookmark.animate().rotation(90).setDuration(50).start();
        fl_toast.animate().rotation(90).setDuration(50).start();
        iv_flash.animate().rotation(90).setDuration(50).start();
        iv_rotation.animate().rotation(90).setDuration(50).start();
        iv_settings.animate().rotation(90).setDuration(50).start();
        iv_close.animate().rotation(90).setDuration(50).start();
        iv_video_library.animate().rotation(90).setDuration(50).start();
        tv_recordingTime.animate().rotation(90).setDuration(50).start();
        badge.animate().rotation(90).setDuration(50).start();
        orientationAngle = 90;
    }

    /**
     * Restores the default layout: full-size main_layout2, the bookmark above main_layout1, the
     * message above the bookmark, a horizontal dp_45 top bar with a plain colour background, zero
     * margins on the flash and rotation icons and rotation 0 for every control. orientationAngle
     * becomes 0.
     */
    private void portrait() {
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        main_layout2.setLayoutParams(mp);
        main_layout2.invalidate();

        RelativeLayout.LayoutParams bookmarkLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp_35);
        bookmarkLP.setMargins(0, 0, 0, dp_10);
        bookmarkLP.addRule(RelativeLayout.ABOVE, R.id.main_layout1);
        bookmarkLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fl_bookmark.setLayoutParams(bookmarkLP);
        fl_bookmark.invalidate();

        RelativeLayout.LayoutParams toastLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp_30);
        toastLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        toastLP.addRule(RelativeLayout.ABOVE, R.id.fl_bookmark);
        toastLP.setMargins(0, 0, 0, dp_10);
        fl_toast.setLayoutParams(toastLP);
        fl_toast.invalidate();

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp_80);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        main_layout1.setLayoutParams(lp1);
        main_layout1.invalidate();

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp_45);
        ll_top.setOrientation(LinearLayout.HORIZONTAL);
        ll_top.setBackgroundColor(mActivity.getResources().getColor(R.color.light_black_hover));
        ll_top.setLayoutParams(lp2);
        ll_top.invalidate();

        LinearLayout.LayoutParams iv_flash_pm = (LinearLayout.LayoutParams) iv_flash.getLayoutParams();
        iv_flash.setPadding(dp_10, dp_5, 0, dp_5);
        iv_flash_pm.setMargins(0, 0, 0, 0);
        iv_flash.setLayoutParams(iv_flash_pm);
        iv_flash.invalidate();
        LinearLayout.LayoutParams iv_rotation_pm = (LinearLayout.LayoutParams) iv_rotation.getLayoutParams();
        iv_rotation.setPadding(0, dp_5, dp_10, dp_5);
        iv_rotation_pm.setMargins(0, 0, 0, 0);
        iv_rotation.setLayoutParams(iv_rotation_pm);
        iv_rotation.invalidate();

        FrameLayout.LayoutParams iv_video_library_pm = (FrameLayout.LayoutParams) iv_video_library.getLayoutParams();
        iv_video_library.setPadding(dp_10, 0, 0, 0);
        iv_video_library_pm.setMargins(dp_5, 0, 0, 0);
        iv_video_library.setLayoutParams(iv_video_library_pm);
        iv_video_library.invalidate();

        FrameLayout.LayoutParams iv_settings_pm = (FrameLayout.LayoutParams) iv_settings.getLayoutParams();
        iv_settings.setPadding(0, 0, dp_10, 0);
        iv_settings_pm.setMargins(0, 0, dp_5, 0);
        iv_settings.setLayoutParams(iv_settings_pm);
        iv_settings.invalidate();

        FrameLayout.LayoutParams badgeLP = (FrameLayout.LayoutParams) badge.getLayoutParams();
        badge.setPadding(dp_10, 0, 0, 0);
        badgeLP.setMargins(dp_5, dp_8, 0, 0);
        badge.setLayoutParams(badgeLP);
        badge.invalidate();

        fl_bookmark.animate().rotation(0).setDuration(50).start();
        fl_toast.animate().rotation(0).setDuration(50).start();
        iv_flash.animate().rotation(0).setDuration(50).start();
        iv_rotation.animate().rotation(0).setDuration(50).start();
        iv_settings.animate().rotation(0).setDuration(50).start();
        iv_close.animate().rotation(0).setDuration(50).start();
        iv_video_library.animate().rotation(0).setDuration(50).start();
        tv_recordingTime.animate().rotation(0).setDuration(50).start();
        badge.animate().rotation(0).setDuration(50).start();
        orientationAngle = 0;
    }

    private void upsideDown() {
    }

    /**
     * Mirror of leftRotation for the reading with large negative x: the strip and bookmark go to
     * the right edge, the flash and rotation icons swap their paddings, every control rotates to
     * −90 degrees and orientationAngle becomes 270.
     */
    private void rightRotation() {
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mp.setMargins(dp_3, 0, 0, 0);
        mp.addRule(RelativeLayout.CENTER_IN_PARENT);
        main_layout2.setLayoutParams(mp);
        main_layout2.invalidate();

        RelativeLayout.LayoutParams bookmarkLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp_35);
        bookmarkLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bookmarkLP.addRule(RelativeLayout.CENTER_VERTICAL);
        bookmarkLP.setMargins(0, 0, -dp_40, 0);
        fl_bookmark.setLayoutParams(bookmarkLP);
        fl_bookmark.invalidate();

        RelativeLayout.LayoutParams toastLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp_30);
        toastLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toastLP.addRule(RelativeLayout.CENTER_VERTICAL);
        toastLP.setMargins(0, 0, dp_15, 0);
        fl_toast.setLayoutParams(toastLP);
        fl_toast.invalidate();

        LinearLayout.LayoutParams tv_rec_pm = (LinearLayout.LayoutParams) tv_recordingTime.getLayoutParams();
        tv_recordingTime.setGravity(Gravity.CENTER);
        tv_rec_pm.setMargins(-dp_15, 0, -dp_15, 0);
        tv_recordingTime.setLayoutParams(tv_rec_pm);
        tv_recordingTime.invalidate();

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp_80);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        main_layout1.setLayoutParams(lp1);
        main_layout1.invalidate();

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(dp_45, dp_210);
        ll_top.setOrientation(LinearLayout.VERTICAL);
        ll_top.setBackground(mActivity.getResources().getDrawable(R.drawable.round_bg));
        ll_top.setLayoutParams(lp2);
        ll_top.invalidate();

        LinearLayout.LayoutParams iv_rotation_pm = (LinearLayout.LayoutParams) iv_rotation.getLayoutParams();
        iv_rotation.setPadding(dp_10, dp_5, 0, dp_5);
        iv_rotation_pm.setMargins(-dp_5, 0, -dp_5, 0);
        iv_rotation.setLayoutParams(iv_rotation_pm);
        iv_rotation.invalidate();

        LinearLayout.LayoutParams iv_flash_pm = (LinearLayout.LayoutParams) iv_flash.getLayoutParams();
        iv_flash.setPadding(0, dp_5, dp_10, dp_5);
        iv_flash_pm.setMargins(-dp_5, 0, -dp_5, 0);
        iv_flash.setLayoutParams(iv_flash_pm);
        iv_flash.invalidate();

        FrameLayout.LayoutParams iv_video_library_pm = (FrameLayout.LayoutParams) iv_video_library.getLayoutParams();
        iv_video_library.setPadding(dp_10, dp_5, 0, dp_5);
        iv_video_library_pm.setMargins(dp_10, 0, dp_5, -dp_5);
        iv_video_library.setLayoutParams(iv_video_library_pm);
        iv_video_library.invalidate();

        FrameLayout.LayoutParams iv_settings_pm = (FrameLayout.LayoutParams) iv_settings.getLayoutParams();
        iv_settings.setPadding(0, dp_5, dp_10, dp_5);
        iv_settings_pm.setMargins(dp_5, 0, dp_10, dp_5);
        iv_settings.setLayoutParams(iv_settings_pm);
        iv_settings.invalidate();

        FrameLayout.LayoutParams badgeLP = (FrameLayout.LayoutParams) badge.getLayoutParams();
        badge.setPadding(dp_10, dp_5, 0, dp_5);
        badgeLP.setMargins(dp_10, 0, dp_5, -dp_3);
        badge.setLayoutParams(badgeLP);
        badge.invalidate();

        fl_bookmark.animate().rotation(-90).setDuration(50).start();
        fl_toast.animate().rotation(-90).setDuration(50).start();
        iv_flash.animate().rotation(-90).setDuration(50).start();
        iv_rotation.animate().rotation(-90).setDuration(50).start();
        iv_settings.animate().rotation(-90).setDuration(50).start();
        iv_close.animate().rotation(-90).setDuration(50).start();
        iv_video_library.animate().rotation(-90).setDuration(50).start();
        tv_recordingTime.animate().rotation(-90).setDuration(50).start();
        badge.animate().rotation(-90).setDuration(50).start();

        orientationAngle = 270;
    }

    /**
     * FEATURE_CAMERA_ANY counts a camera of any facing, including an external one.
     */
    private boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Does nothing when cameraView is null; otherwise opens, asynchronously, the id that
     * CameraView.findCameraId returns for the current facing and schedules an obtainFocus tap.
     */
    public void openCameraView() {
        if (cameraView != null) {
            cameraView.openAsync(CameraView.findCameraId(getFacing()));
            obtainFocus();
        }
    }

    public void closeCameraView() {
        cameraView.close();
    }

    private int getFacing() {
        return frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Opens and at once releases the camera of the other facing as a check that it can be opened;
     * Camera.open throws if it cannot, which leaves frontFacing unchanged. Only after that is the
     * facing flipped and the preview reopened. With no camera of the other facing nothing happens
     * here.
     */
    public void chooseCamera() {
        if (frontFacing) {
            int idx = findBackFacingCamera();
            if (idx >= 0) {

                mCamera = Camera.open(idx);
                mCamera.release();
                frontFacing = false;
                openCameraView();
            }
        } else {
            int idx = findFrontFacingCamera();
            if (idx >= 0) {
                mCamera = Camera.open(idx);
                mCamera.release();
                frontFacing = true;
                openCameraView();
            }
        }

    }

    /**
     * Returns the index of the first front-facing camera, or −1 when there is none; init and
     * callresume hide the switch button on −1, and chooseCamera uses the index.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Same search for the first back-facing camera, returning −1 when none exists; callresume and
     * chooseCamera open the returned index.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    public void callresume() {
        if (!hasCamera(mActivity)) {
            Toast.makeText(mActivity, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG).show();
        }
        // Runs only while mCamera is null. If opening fails the exception is caught and mCamera
        // stays null, so the next call tries again. The camera opened here is released before the
        // camera view opens it.
        if (mCamera == null) {
            if (findFrontFacingCamera() < 0) {
                Toast.makeText(mActivity, "No front facing camera found.", Toast.LENGTH_LONG).show();
                iv_rotation.setVisibility(View.GONE);
            }
            try {
                //get the Camera instance
                mCamera = Camera.open(findBackFacingCamera());

                //if the camera instance is not null
                if (mCamera != null) {
                    mCamera.release();
                    openCameraView();

                    // A freshly opened camera means no recording is running, so the flag, label
                    // and timer are reset to match.
                    recording = false;
                    tv_recordingTime.setText("00:00:00");
                    timeSwapBuff = 0L;
                    customHandler.removeCallbacks(updateTimerThread);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the cancel broadcast. Unlike stopRecording it restores the idle controls, stops and
     * releases the recorder and clears the bookmark lists, but it writes no database row, sends no
     * update broadcast and starts no upload work.
     */
    private final BroadcastReceiver terminateRecording = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "terminateRecording called");
                // Set before the action check and cleared when the next recording starts. While
                // set, onPause does not call stopRecording.
                recordingTerminated = true;
                if (intent.getAction().equalsIgnoreCase("broadcast_terminate_recording")) {
                    if (recording) {
                        tv_recordingTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        fl_bookmark.setVisibility(View.GONE);
                        iv_recording.setImageResource(R.drawable.start_recording);
                        iv_rotation.setVisibility(View.VISIBLE);
                        iv_flash.setVisibility(View.VISIBLE);
                        iv_settings.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.GONE);
                        main_layout11.setVisibility(View.VISIBLE);
                        // stop recording and release camera
                        try {
                            mediaRecorder.stop();  // stop the recording
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        releaseMediaRecorder();
                        timeSwapBuff = 0L;
                        customHandler.removeCallbacks(updateTimerThread);
                        // duration is read before the label is reset, as in stopRecording,
                        // although this path does not save it.
                        duration = tv_recordingTime.getText().toString();
                        tv_recordingTime.setText("00:00:00");
                        array_bookmark_img_path.clear();
                        array_bookmark_duration.clear();
                        array_bookmark_time.clear();
                        recording = false;
                    }
                    // terminate true also finishes the hosting activity; the cancel button in
                    // click sends false.
                    if (intent.getBooleanExtra("terminate", false)) {
                        mActivity.finish();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * takePicture calls shutterCallback, then rawCallback, then jpegCallback, and the JPEG
     * callback is the one that saves the file and adds the bookmark.
     */
    private void captureImage() {
        fl_bookmark.setEnabled(false);
        try {
            // jpegCallback writes the picture and adds the bookmark at the timer label's time.
            cameraView.getCamera().takePicture(shutterCallback, rawCallback, jpegCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // No picture (the camera refused it): the button works again for the next try.
            fl_bookmark.setEnabled(true);
        }
    }

    /**
     * Appends one bookmark to all four parallel lists so index i lines up across them, shows
     * fl_toast for one second and then re-enables the bookmark button. Example: a picture
     * delivered at label 00:01:23 adds its path, 00:01:23, its millisecond stamp and a single
     * space.
     */
    public void setBookmarkdata( String imagePath, String bookmarkDuration, String imageTimeStamp) {

        array_bookmark_img_path.add(imagePath);
        array_bookmark_duration.add(bookmarkDuration);
        array_bookmark_time.add(imageTimeStamp);
        array_bookmark_description.add(" ");
        fl_toast.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fl_toast.setVisibility(View.GONE);
                fl_bookmark.setEnabled(true);
                fl_bookmark.setClickable(true);
            }
        }, 1000);
    }

    /**
     * With every requested permission granted it goes straight to onPermissionsGranted; otherwise
     * it shows a GRANT snackbar when any requested permission has a rationale, or requests them
     * directly. The snackbar text lists the rationale state of all three permissions, not only the
     * requested ones.
     */
    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        String messages = "";
        if (checkRequestStatus(CameraPermission))
            messages = "Camera";
        if (checkRequestStatus(MicPermission))
            messages = messages + (messages.length() > 0 ? " , " : "") + "Microphone";
        if (checkRequestStatus(StoragePermission))
            messages = messages + (messages.length() > 0 ? " & " : "") + "Storage";
        String message = "Application require " + messages + " permission.";

        // Sum of the permission check results; non-zero when any permission is missing
        int permissionCheck = 0;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(mActivity, permission);
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
        }
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is −1, so the sum stays 0 only when all
        // requested permissions are granted; two missing give −2.
        if (permissionCheck != 0) {
            if (shouldShowRequestPermissionRationale) {
                Snackbar snackbar = Snackbar
                        .make(rl_root, message, Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction("GRANT", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissions(requestedPermissions, requestCode);
                    }
                });
                snackbar.show();
            } else {
                requestPermissions(requestedPermissions, requestCode);
            }
        } else {
            onPermissionsGranted();
        }
    }

    /**
     * Checks free space before toggling: formatSize turns the byte count into a smaller number,
     * and below 200 only a toast appears and onClickCapture is not called. Example: 5 GB free is
     * 5,368,709,120 bytes, formatted as 5120.0, so the toggle goes ahead.
     */
    public void onPermissionsGranted() {
        fl_bookmark.setVisibility(View.GONE);
        free_sapce = Environment.getDataDirectory().getFreeSpace();
        String free_space = formatSize(free_sapce);
        l_space = Double.parseDouble(free_space);
        if (l_space < 200) {
            Toast.makeText(mActivity, "Device memory is low", Toast.LENGTH_SHORT).show();
        } else {
            onClickCapture();
        }
    }

    public void saveDataInformation() {
        String currentDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());

        // Writes one video row with the stored user id, file name, today's date in MMM dd, yyyy
        // form, the start time, file path and duration, and keeps the returned id for the bookmark
        // rows.
        int video_id = video_database.add_video_data(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"), videoName, "", currentDate, formattedTime, path_v, "", "", "", duration);
        for (int i = 0; i < array_bookmark_duration.size(); i++) {
            // Bookmark labels under an hour drop the hours: 00:01:23 splits to 00 first and is
            // stored as 01:23, while 01:02:05 is stored unchanged.
            video_database.add_bookmark_data(video_id, array_bookmark_img_path.get(i), array_bookmark_duration.get(i).split(":")[0].equals("00") ? array_bookmark_duration.get(i).substring(3) : array_bookmark_duration.get(i), "");
        }
        int count_pending = video_database.getPending(AppSharedPreference.getPreferences(mActivity, "PrefVC_UserID"));

        // The pending count read after the insert goes out on broadcast_profile_call, which this
        // fragment's own update_badge receiver turns into the badge.
        Intent intent = new Intent("broadcast_profile_call");
        intent.putExtra("pending_count", count_pending);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

    }

    // Divides the size by 1024 at most twice (bytes to MB for large values)
    public String formatSize(float size) {
        // Example: 157,286,400 becomes 153,600 and then 150.0, returned as 150.0; 2048 becomes 2.0
        // after one division, and values under 1024 are returned as they are.
        if (size >= 1024.0f) {
            size /= 1024.0f;
            if (size >= 1024.0f) {
                size /= 1024.0f;
            }
        }
        return Float.toString(size);
    }
}
