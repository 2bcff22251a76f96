/*
 * Uploads recorded videos from a background job and then registers each upload with a REST
 * service. onHandleWork runs first and sets context, the notification managers, the database and
 * the preference fields that every other method reads. It picks one video, either the head of the
 * force-upload queue in ElnoVanApp or the newest pending video from the database, chosen by
 * network type and user preferences, and passes it to uploadFile. uploadFile hands it to
 * BlobuploadFile, which starts a thread that streams the file through VideoManager and uploads a
 * thumbnail. upload_Video then calls FindArroundUser, whose callbacks write the final status, send
 * bookmarks, update the app-wide queue and upload_in_progress flag, and broadcast the result.
 */
package com.elnovan.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovan.ElnoVanApp;
import com.elnovan.DashboardActivity;
import com.elnovan.R;
import com.elnovan.database.Video_Database;
import com.elnovan.model.M_Video_bookmark;
import com.elnovan.network_utils.NetworkUtil;
import com.elnovan.utils.AppSharedPreference;
import com.elnovan.utils.DateFactory;
import com.elnovan.utils.Globals;
import com.elnovan.utils.NetworkFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs as a JobIntentService, so onHandleWork is called on a background thread, once for each
 * enqueued Intent.
 */
public class MyService extends JobIntentService {
    /**
     * Filled from the "ExceptionDetail" field of the last uploadVideo response. It only decides
     * whether an extra "Upload Interrupted" notification is shown.
     */
    String ExceptionDetail;
    Context context;
    /**
     * Video_Id holds the server id from the last response and is overwritten on every upload.
     * upload_file_name holds the value returned by VideoManager.UploadVideo, which the blob branch
     * of upload_Video sends as the file path.
     */
    String upload_file_name, videoname, video_Id, Video_Id, Again_V_name, Again_V_ID;
    String sessionDuration;
    /**
     * builder and mNM belong to the single progress notification posted under id NOTIFICATION.
     * cancel() sets mNM to null until onHandleWork assigns it again.
     */
    public NotificationCompat.Builder builder;
    public NotificationManager mNM;
    int port;
    Video_Database video_database;
    public VideoManager mVideoManager;
    /**
     * Set to true on the main thread once an upload thread starts, and never reset in this class.
     * After that, onHandleWork on the same instance does no further selection.
     */
    public boolean complete = false;
    /**
     * The CLOUD_FTP_* preferences are copied into these fields by onHandleWork on every call.
     */
    String SFTPHOST = "", SFTPUSER = "", SFTPPASS = "", SFTPDIRT = "", SFTPPORT = "", SFTPFOLDER = "", Video_Type = "", ID = "", profileId, Reupload_position = "";
    Handler handler = new Handler();
    public int NOTIFICATION = 1; //Just some code to identify the notification
    /**
     * Counter shared by both status-notification methods. Each call posts under a new id, so
     * status notifications stack instead of replacing each other.
     */
    private int currentNotificationID = NOTIFICATION;
    private final String TAG = MyService.class.getName();
    String file_path;
    String videopath;
    LocalBroadcastManager mLocalBroadcastManager;
    Thread worker;
    public MyService()
    {
    }
    Runnable runnable;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Bitmap icon;
    SharedPreferences preferences;
    /**
     * JobIntentService needs one fixed job id for each service class, so every enqueueWork call
     * uses 1010.
     */
    public static final int JOB_ID = 1010;
    String UnitName;
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MyService.class, JOB_ID, work);
    }
    /**
     * Registers an uploaded video with the REST uploadVideo call. The call is asynchronous, so
     * this method returns before any status is written. Without a network it only clears
     * upload_in_progress and leaves the video's database status unchanged.
     */
    private void FindArroundUser(final String UnitName, String profileId, String file_path, String sessionDuration, final String dateTime, final String v_id) {
        if (NetworkFactory.getInstance().isNetworkAvailable(context)) {
            ElnoVanApp.getRestClient2().getRestService().uploadVideo("123", "YOUR_API_KEY", UnitName, profileId, file_path, sessionDuration, dateTime).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String responseString;
                    try {
                        // Retrofit gives a null body for non-2xx responses. A 500, for example,
                        // becomes a failure with the message "HTTP 500" and the video is marked 4.
                        if (response.body() == null) {
                            onFailure(call, new Exception("HTTP " + response.code()));
                            return;
                        }
                        responseString = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    if (responseString != null) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            // The response must look like
                            // {"UploadVideoResult":{"IntProperty":…,"ExceptionDetail":…}}. A
                            // missing key throws, and the catch below sends it to onFailure.
                            JSONObject jsonResult = json.getJSONObject("UploadVideoResult");
                            // Video_Id is a field, so a response that can't be read counts as a
                            // failure rather than leaving it at the previous video's id.
                            Video_Id = jsonResult.getString("IntProperty");
                            ExceptionDetail = jsonResult.getString("ExceptionDetail");
                            // A detail longer than 20 characters, such as a 25-character error
                            // text, posts an "Upload Interrupted" notification. Processing still
                            // continues with the returned Video_Id.
                            if (ExceptionDetail != null) {
                                if (ExceptionDetail.length() > 20) {
                                    sendNotification("Upload Interrupted","Please try again!");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(call, e);
                            return;
                        }
                        try {
                            if (Video_Id.equals("0")) {
                                // The text is set and then cleared, so the progress notification
                                // ends with empty text and no progress bar.
                                builder.setContentText("Video Not Upload");
                                builder.setProgress(0, 0, false);
                                builder.setContentText("");
                                builder.setProgress(0, 0, false);
                                mNM.notify(NOTIFICATION, builder.build());
                                // Refused: the video is not marked uploaded, so it can be sent again.
                                onFailure(call, new Exception("UploadVideo refused"));
                                return;
                            } else {
                                builder.setContentText("Upload finished");
                                builder.setProgress(0, 0, false);
                                mNM.notify(NOTIFICATION, builder.build());
                                // Bookmarks are looked up by the local id v_id but are stored and
                                // sent under the server id Video_Id.
                                ArrayList<M_Video_bookmark> mBookmarkArrayList = video_database.get_bookmarks_data_by_id(v_id);
                                String profileID = "";
                                // The profile comes from the database row when a database exists,
                                // and otherwise from the logged-in user preference.
                                if (video_database != null) {
                                    profileID = video_database.getProfileID(v_id);
                                } else {
                                    profileID = AppSharedPreference.getPreferences(getApplicationContext(), "PrefVC_UserID");
                                }
                                if (mBookmarkArrayList != null) {
                                    if (mBookmarkArrayList.size() != 0) {
                                        for (int i = 0; i < mBookmarkArrayList.size(); i++) {
                                            String tempDura = "";
                                            String description = "";
                                            tempDura = mBookmarkArrayList.get(i).getB_duration();
                                            description = mBookmarkArrayList.get(i).getB_description();
                                            Log.e("TempDura", tempDura);
                                            // Durations of "" and "0" are passed on unchanged. Any
                                            // other value is converted by
                                            // DateFactory.convertSeconds and then turned into
                                            // text.
                                            if (!tempDura.equals("") && !tempDura.equals("0")) {
                                                tempDura = String.valueOf(DateFactory.getInstance().convertSeconds(tempDura));
                                                if (tempDura == null) {
                                                    tempDura = "";
                                                }
                                            }
                                            // Each bookmark is stored locally with status "-1" and
                                            // "false", then posted with BookmarkCall. A blank
                                            // description becomes "Untitled". An exception on one
                                            // bookmark is logged and the loop moves to the next.
                                            try {
                                                if (description.trim().isEmpty()) {
                                                    video_database.add_uploadvideo_data(Video_Id, "Untitled", tempDura, profileID, "", "", "", "", "-1", "false", v_id);
                                                    BookmarkCall(Video_Id, "Untitled", tempDura, profileID);
                                                } else {
                                                    video_database.add_uploadvideo_data(Video_Id, description, tempDura, profileID, "", "", "", "", "-1", "false", v_id);
                                                    BookmarkCall(Video_Id, description, tempDura, profileID);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Once the server has accepted the video this block marks it "1" locally, clears
                    // upload_in_progress and drops the head of mVideoArrayList. The "forceupload"
                    // flag is cleared once the list is empty after the removal.
                    try {
                        // If the database was never opened here, the same "simulation.db" is
                        // opened again so the status can still be written.
                        if (video_database == null)
                            video_database = new Video_Database(context, "simulation.db", null, 1);
                        video_database.Update_add_video_data("1", v_id);
                        video_database.set_complete_status(v_id, "1");
                        ElnoVanApp.getInstance().upload_in_progress = false;
                        // The head is removed by position and is not compared with v_id.
                        if (ElnoVanApp.getInstance().mVideoArrayList.size() > 0)
                            ElnoVanApp.getInstance().mVideoArrayList.remove(0);
                        if(ElnoVanApp.getInstance().mVideoArrayList.size()==0)
                        {
                            AppSharedPreference.setPreference(context, "forceupload","");
                        }
                        // Listeners get two broadcasts: first the completed video id, then the
                        // pending count for the current user so the profile can refresh.
                        Intent intentCompleted = new Intent("broadcast_update_status_completed");
                        intentCompleted.putExtra("video_id", v_id);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentCompleted);
                        sendNotificationStartComplete("Upload finished","");
                        int mNumTotal = video_database.getPending(AppSharedPreference.getPreferences(context, "PrefVC_UserID"));
                        Intent intentProfile = new Intent("broadcast_profile_call");
                        intentProfile.putExtra("pending_count", mNumTotal);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "throwable----  " + t.getMessage());
                    // Not registered: the video is marked failed (4) and later uploads may start.
                    ElnoVanApp.getInstance().upload_in_progress = false;
                    video_database.Update_add_video_data("4", v_id);
                    video_database.set_complete_status(v_id, "4");
                    sendNotification("Upload Interrupted","Please try again!");
                }
            });
        }else{
            // Clearing the flag lets a later job start a new upload, while the video keeps
            // whatever status it had.
            ElnoVanApp.getInstance().upload_in_progress = false;
        }
    }

    /**
     * Sends one bookmark to the addBookmark endpoint. The reply is only logged, indented four
     * spaces, and failures are only logged. Nothing is retried, and the local row written before
     * this call stays as it is.
     */
    private void BookmarkCall(String  Video_Id, String description, String  tempDura, String  profileID) {
        if (NetworkFactory.getInstance().isNetworkAvailable(context)) {
            ElnoVanApp.getRestClient2().getRestService().addBookmark("123","YOUR_API_KEY",Video_Id, description, tempDura, profileID).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String responseString = response.body().string();
                            if (responseString != null) {
                                try {
                                    JSONObject json = new JSONObject(responseString);
                                    Log.e(TAG, json.toString(4));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * Posts an auto-cancelling status notification with sound on channel "capture_02", high
     * importance. Tapping it opens DashboardActivity.
     */
    private void sendNotification(String Title, String Body) {
        Intent resultIntent = new Intent(this, DashboardActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT is also used by sendNotificationStartComplete,
        // so both kinds of notification share one PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder= new NotificationCompat.Builder(this, "capture_02");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setContentTitle(Title);
        notificationBuilder.setContentText(Body);
        notificationBuilder.setContentIntent(contentIntent);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The id counter is shared with sendNotificationStartComplete and starts at NOTIFICATION,
        // so the first id handed out is the one after the progress notification's. Only the single
        // value Integer.MAX_VALUE - 1 is mapped to 0, and the counter itself keeps counting past it.
        currentNotificationID++;
        int notificationId = currentNotificationID;
        if (notificationId == Integer.MAX_VALUE - 1)
            notificationId = 0;
        try {
            // On Android O and later a notification is not shown without its channel. Creating a
            // channel whose id already exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "capture_02";
                CharSequence name = "Channel human readable title";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationManager.notify(notificationId, notification);
    }
    /**
     * Works like sendNotification but on channel "capture_03". It posts the "Upload started" and
     * "Upload finished" messages and draws from the same id counter.
     */
    private void sendNotificationStartComplete(String Title,String Message) {
        Intent resultIntent = new Intent(this, DashboardActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder= new NotificationCompat.Builder(this, "capture_03");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setContentTitle(Title);
        notificationBuilder.setContentText(Message);
        notificationBuilder.setContentIntent(contentIntent);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        currentNotificationID++;
        int notificationId = currentNotificationID;
        if (notificationId == Integer.MAX_VALUE - 1)
            notificationId = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "capture_03";
                CharSequence name = "Channel human readable title";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationManager.notify(notificationId, notification);
    }
    /**
     * Every call overwrites the single file thumbnail.png in videoDirPath, and name does not
     * affect the path. If the thumbnail is null, compress throws and cancel() removes this
     * service's notifications; the stream is closed either way.
     */
    private void SaveImage(Bitmap finalBitmap, String name) {
        // BlobuploadFile reads this same directory and file name back right after the call.
        String root = Globals.getInstance(context).videoDirPath;
        File myDir = new File(root + File.separator);
        String fname = "thumbnail" + ".png";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            cancel();
        }
    }

    /**
     * Posts the ongoing progress notification under the fixed id NOTIFICATION on the
     * low-importance channel "capture_01", titled name plus ".mp4". FindArroundUser later rewrites
     * it through builder and mNM.
     */
    private void showNotification(String name, final String v_id) {
        Intent notificationIntent = new Intent(this, DashboardActivity.class);
        // Request code 1 keeps this PendingIntent separate from the status notifications' request
        // code 0.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, 0);
        builder = new NotificationCompat.Builder(getBaseContext(), "capture_01");
        builder.setContentTitle(name + ".mp4");
        builder.setContentText("Uploading...");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "capture_01";
                CharSequence channelName = "Channel human readable title";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
                mNM.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Send the notification.
        Notification notification = builder.getNotification();
        mNM.notify(NOTIFICATION, notification);
    }


    /**
     * Order of steps: the "Upload started" notice, status 5 in the database, an "uploading"
     * broadcast, opening the file, then the flag and the thread. A missing file throws before
     * upload_in_progress is set, so the video stays at status 5.
     */
    public void BlobuploadFile(final String v_id, final String v_name, final String myPath) {
        try {
            sendNotificationStartComplete("Upload started","");
            video_database.Update_add_video_data("5", v_id);
            video_database.set_complete_status(v_id, "5");
            Intent intentUpdateStatus = new Intent("broadcast_update_status_uploading");
            intentUpdateStatus.putExtra("video_id", v_id);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentUpdateStatus);
            final InputStream videoStream = new FileInputStream(myPath);
            // The handler is bound to the main looper, so showNotification and the complete flag
            // run on the main thread. Because the work is posted, it may run after UploadVideo has
            // already begun.
            final Handler handler = new Handler(Looper.getMainLooper());
            ElnoVanApp.getInstance().upload_in_progress = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.post(new Runnable() {
                            public void run() {
                                complete = true;
                                showNotification(v_name, v_id);
                            }
                        });
                        // The manager is also stored in ElnoVanApp, which is how upload_Video
                        // later resets its counters.
                        ElnoVanApp.getInstance().mVideoManager = mVideoManager = new VideoManager();
                        // Blocks this thread for the whole upload. The returned name is kept for
                        // upload_Video's blob branch.
                        upload_file_name = mVideoManager.UploadVideo(MyService.this, myPath, v_name, v_id, videoStream, context);
                        // MICRO_KIND asks for a small thumbnail. SaveImage then writes it to the
                        // fixed thumbnail.png path that is read back below.
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(myPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        SaveImage(thumb, upload_file_name);
                        String file_path_thumb = Globals.getInstance(context).videoDirPath + File.separator + "thumbnail.png";
                        InputStream mInputStream = new FileInputStream(file_path_thumb);
                        // available() on the freshly opened file stream is passed as the
                        // thumbnail's byte count.
                        ThumbnailManager.UploadImage(mInputStream, mInputStream.available(), context);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the progress notification, then every notification this app has posted, and drops
     * mNM. stopForeground(true) runs even when mNM was already null.
     */
    public void cancel() {
        try {
            if (mNM != null) {
                mNM.cancel(NOTIFICATION);
                mNM.cancelAll();
                mNM = null;
            }
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "MMM dd, yyyy hh:mm:ss a" in the device's locale and zone and re-formats it as "dd
     * MMMM yyyy hh:mm:ss a" with US month names, in the same zone. Empty or unparseable input
     * gives "". A null TimeStamp throws NullPointerException, which is not caught here.
     */
    public String getLocalTime(String TimeStamp) {
        String finalTime = "";
        try {
            if (!TimeStamp.isEmpty()) {
                SimpleDateFormat such_format = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
                such_format.setTimeZone(TimeZone.getDefault());
                Date date = such_format.parse(TimeStamp);//You will get date object relative to server/client timezone wherever it is parsed
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy hh:mm:ss a",Locale.US); //If you need time just put specific format for time like 'HH:mm:ss'
                finalTime = formatter.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalTime;
    }

    /**
     * Parses like getLocalTime but formats in UTC. On a device at UTC+2, for example, 02:30:15 PM
     * local becomes 12:30:15 PM. Empty or unparseable input gives "".
     */
    public String getTimeUTC(String TimeStamp) {
        String finalTime = "";
        try {
            if (!TimeStamp.isEmpty()) {
                SimpleDateFormat such_format = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
                such_format.setTimeZone(TimeZone.getDefault());
                Date date = such_format.parse(TimeStamp);//You will get date object relative to server/client timezone wherever it is parsed
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy hh:mm:ss a",Locale.US); //If you need time just put specific format for time like 'HH:mm:ss'
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                finalTime = formatter.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalTime;
    }


    /**
     * Cleanup runs only when no upload is in progress, so fields and notifications used by the
     * upload thread and the callbacks are left in place during an upload; super.onDestroy always
     * runs.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy Called");
        try {
            if (!ElnoVanApp.getInstance().upload_in_progress) {
                ElnoVanApp.getInstance().upload_in_progress = false;
                if (worker != null) {
                    // The field is cleared before the interrupt, so the later worker check finds
                    // it null.
                    Thread dummy = worker;
                    worker = null;
                    dummy.interrupt();
                }
                stopSelf();
                cancel();
                if (worker != null)
                    worker.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        context = this;
        // Publishes this instance through ElnoVanApp so other parts of the app can reach the
        // running service.
        ElnoVanApp.getInstance().myService = this;
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        video_database = new Video_Database(this, "simulation.db", null, 1);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lets this worker thread do disk and network work without StrictMode
            // penalties.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        preferences= PreferenceManager.getDefaultSharedPreferences(this);
        
        try {
            SFTPHOST = AppSharedPreference.getPreferences(this, "CLOUD_FTP_SERVER");
            SFTPUSER = AppSharedPreference.getPreferences(this, "CLOUD_FTP_SERVER_USERNAME");
            SFTPPASS = AppSharedPreference.getPreferences(this, "CLOUD_FTP_SERVER_PASSWORD");
            SFTPPORT = AppSharedPreference.getPreferences(this, "CLOUD_FTP_SERVER_PORT");
            SFTPDIRT = AppSharedPreference.getPreferences(this, "CLOUD_FTP_SERVER_PHYSICAL_FOLDER");
            SFTPFOLDER = AppSharedPreference.getPreferences(this, "CLOUD_FTP_SERVER_FOLDER");
            // port is set to 21 only when the port preference is empty or reading the preferences
            // threw.
            if (SFTPPORT.equals("")) {
                port = 21;
            }
        } catch (Exception e) {
            e.printStackTrace();
            port = 21;
        }
        Video_Type = AppSharedPreference.getPreferences(context, "Reupload");
        Reupload_position = AppSharedPreference.getPreferences(context, "position");
        ID = AppSharedPreference.getPreferences(context, "ID");
        profileId = AppSharedPreference.getPreferences(context, "PrefVC_UserID");
        worker = new Thread();
        try {
            if (!complete) {
                // Selection order: the force-upload queue head comes first, then Wi-Fi (type 1)
                // with the Wi-Fi preference on, then mobile (type 2) with the cellular preference
                // on, then the cellular preference with mobile data available while on Wi-Fi.
                if (AppSharedPreference.getPreferences(context, "forceupload").equalsIgnoreCase("ForceUpload") && ElnoVanApp.getInstance().mVideoArrayList.size() > 0) {
                    String videoPath = ElnoVanApp.getInstance().mVideoArrayList.get(0).getSession_path();
                    String videoId = ElnoVanApp.getInstance().mVideoArrayList.get(0).getId();
                    videoname = ElnoVanApp.getInstance().mVideoArrayList.get(0).getSession_name();
                    // An empty queue name is replaced by the current time in milliseconds, an
                    // underscore and a salt string, so the checks below pass.
                    if (videoname.isEmpty()) {
                        videoname = System.currentTimeMillis() + "_" + Globals.getSaltString();
                    }
                    File file = new File(videoPath);
                    // The literal text "null" and empty values stop the upload, and the queue
                    // entry is left in place.
                    if (!videoname.equals("null") && !videoname.equals("") && !videoPath.equals("")) {
                        uploadFile(file, videoId, videoname, videoPath);
                    }
                }
                else if (AppSharedPreference.getPreferences(context, "PrefVC_Wifi_Status").equalsIgnoreCase("on") && NetworkUtil.getConnectivityStatusint(this) == NetworkUtil.TYPE_WIFI) {
                    // The three database lookups each use profileId and are expected to describe
                    // the same newest pending video.
                    videopath = video_database.get_new_videos(profileId);
                    String videoId = video_database.get_new_videos_id(profileId);
                    videoname = video_database.get_new_videos_name(profileId);
                    File file = new File(videopath);
                    if (!videoname.equals("null") && !videopath.equals("")) {
                        uploadFile(file, videoId, videoname, videopath);
                    }
                } else if (AppSharedPreference.getPreferences(context, "PrefVC_Cellular_Status").equalsIgnoreCase("on") && NetworkUtil.getConnectivityStatusint(this) == NetworkUtil.TYPE_MOBILE) {
                    String videoId;
                    String videoPath = video_database.get_new_videos(profileId);
                    videoId = video_database.get_new_videos_id(profileId);
                    videoname = video_database.get_new_videos_name(profileId);
                    File file = new File(videoPath);
                    if (!videoname.equals("null") && !videoname.equals("") && !videoPath.equals("")) {
                        uploadFile(file, videoId, videoname, videoPath);
                    }

                } else if (AppSharedPreference.getPreferences(context, "PrefVC_Cellular_Status").equalsIgnoreCase("on") && NetworkUtil.getMobileConnectivityStatus(this) && NetworkUtil.getConnectivityStatusint(this) == NetworkUtil.TYPE_WIFI) {
                    String videoId;
                    String videoPath = video_database.get_new_videos(profileId);
                    videoId = video_database.get_new_videos_id(profileId);
                    videoname = video_database.get_new_videos_name(profileId);
                    File file = new File(videoPath);
                    if (!videoname.equals("null") && !videoname.equals("") && !videoPath.equals("")) {
                        uploadFile(file, videoId, videoname, videoPath);
                    }

                } else {
                    // No rule matched, for example with no connection or both network preferences
                    // off, so the service stops without uploading.
                    stopSelf();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Product type 8 skips everything. Otherwise the video is set to status 0, and the upload only
     * starts when the "BlobType" preference is "BLOBTYPE". With any other value the status stays
     * at 0.
     */
    public void uploadFile(File file, String videoId, String fileName, String videoPath) {
        video_Id = AppSharedPreference.getPreferences(this, "Save_Video_ID");
        try {
            int productType = AppSharedPreference.getPreferencesInt(getApplicationContext(), "PrefVC_ProductType");
            if (productType != 8) {
                try {
                    video_database.Update_add_video_data("0", videoId);
                    video_database.set_complete_status(videoId, "0");
                    if (AppSharedPreference.getPreferences(this,"BlobType").equalsIgnoreCase("BLOBTYPE")) {
                        BlobuploadFile(videoId, videoname, videoPath);
                    }
                } catch (Exception e) {
                    video_database.Update_add_video_data("4", videoId);
                    video_database.set_complete_status(videoId, "4");
                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void upload_Video(String nombre, String v_id) {
        try {
            Again_V_name = nombre;
            Again_V_ID = v_id;
            // An empty "SET_LOCAL" preference sends the stored date-time in local form, and any
            // other value sends it in UTC.
            String finaltime = (AppSharedPreference.getPreferences(this,"SET_LOCAL").isEmpty())?getLocalTime(video_database.getDateTime(v_id)):getTimeUTC(video_database.getDateTime(v_id));
            profileId = video_database.getProfileID(v_id);
            // The stored session duration is converted by DateFactory.convertMinutes and sent as
            // text.
            sessionDuration = String.valueOf(DateFactory.getInstance().convertMinutes(video_database.getSessionDuration(v_id)));
            if (AppSharedPreference.getPreferences(this,"BlobType").equalsIgnoreCase("BLOBTYPE")) {
                // The blob branch sends the fixed unit "MyVideo" and, as the path, the name
                // returned by the latest UploadVideo call.
                FindArroundUser("MyVideo", profileId, upload_file_name, sessionDuration, finaltime, v_id);
            } else {
                String phyFolder = AppSharedPreference.getPreferences(this, "CLOUD_FTP_SERVER_PHYSICAL_FOLDER");
                String folderName = AppSharedPreference.getPreferences(this, "CLOUD_FTP_SERVER_FOLDER");
                profileId = video_database.getProfileID(v_id);
                sessionDuration = String.valueOf(DateFactory.getInstance().convertMinutes(video_database.getSessionDuration(v_id)));
                // The path is joined with %5C, the percent-encoded backslash. Each literal
                // backslash-t in the physical folder is also encoded. For example, folder "root",
                // folder name "clips" and nombre "v1" give "root%5Cclips%5Cv1.mp4".
                file_path = phyFolder.replace("\\t", "%5Ct") + "%5C" + folderName + "%5C" + nombre + ".mp4";
                // A stored unit name of "0" is sent as "TestVideo".
                if ((UnitName = AppSharedPreference.getPreferences(this, "UnitName")).equals("0")) {
                    UnitName = "TestVideo";
                }
                FindArroundUser(UnitName, profileId, file_path, sessionDuration, finaltime, v_id);
            }
            try {
                // Blocks the calling thread for 5 seconds after the request is queued. Then the
                // VideoManager counters and the app-wide uploaded byte count are reset to zero for
                // the next upload.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ElnoVanApp.getInstance().mVideoManager.percentage = 0;
            ElnoVanApp.getInstance().uploadedBytes = 0;
            ElnoVanApp.getInstance().mVideoManager.totalBytes = 0;
            ElnoVanApp.getInstance().mVideoManager.fileLength = 0;
        } catch (Exception e) {
            e.printStackTrace();
            cancel();
        }
    }

}
