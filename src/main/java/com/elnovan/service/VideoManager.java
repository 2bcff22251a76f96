/*
 * Uploads a recorded video stream to an Azure blob container and records the outcome. On success
 * it sets the app's fileUploaded flag and returns the blob name. On any failure it marks the video
 * with status "4" in the local database and returns null. Storage settings and the user id come
 * from shared preferences, and the video's name comes from the local database, so the blob name
 * matches that record.
 */
package com.elnovan.service;

import android.content.Context;
import android.util.Log;

import com.elnovan.ElnoVanApp;
import com.elnovan.database.Video_Database;
import com.elnovan.utils.AppSharedPreference;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.OperationContext;
import com.microsoft.azure.storage.RetryExponentialRetry;
import com.microsoft.azure.storage.SendingRequestEvent;
import com.microsoft.azure.storage.StorageEvent;
import com.microsoft.azure.storage.StorageEventMultiCaster;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

public class VideoManager {
     /**
      * These are static, so every VideoManager and every call shares them, and UploadVideo
      * rewrites both from preferences on each call.
      */
     public static String ContainerName = "";
    public static String storageConnectionString = "";
    static Video_Database video_database;
    static Context mContext;
    public int percentage;
    public String mVideoId;
    public String mFileName;
    public long totalBytes=1024;
    public long fileLength;
    MyService mService;

    /**
     * Builds a container reference from the static connection string and name, so it gives a
     * usable result only after both static fields have been set.
     */
    private static CloudBlobContainer getContainer() throws URISyntaxException, InvalidKeyException, StorageException
    {
        CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);
        CloudBlobClient serviceClient = storageAccount.createCloudBlobClient();
        CloudBlobContainer container = serviceClient.getContainerReference(ContainerName);
        return container;
    }


    public String UploadVideo(MyService mService,String videoPath, String FileName, String videoID,InputStream fileStream, Context mCOntext) {


        // Resets the app-wide uploadedBytes before every upload attempt.
        ElnoVanApp.getInstance().uploadedBytes=0;
        mContext=mCOntext;
        this.mVideoId=videoID;
        this.mFileName=FileName;
        this.mService=mService;
        String url="";
        storageConnectionString = AppSharedPreference.getPreferences(mContext, "CLOUD_AZURE_CONNECTION_STRING");
        ContainerName = AppSharedPreference.getPreferences(mContext, "CONTAINER_STRING");

        Log.e("ContainerName", ContainerName);


        // The database is opened before the try block so that the failure path can still update
        // the video's record.
        video_database = new Video_Database(mContext, "simulation.db", null, 1);


        String videoName = video_database.getVideosName(AppSharedPreference.getPreferences(mContext, "PrefVC_UserID"), this.mVideoId);
        // The blob name is returned only once the upload has gone through. The folder is the
        // lowercase "videocapture" plus an eight-digit MMddyyyy date, and the suffix is
        // "_videocaptureenterprise.mp4".
        String bName = "videocapture/" + new SimpleDateFormat("MMddyyyy", Locale.getDefault()).format(Calendar.getInstance().getTime()) + "/" + videoName + "_videocaptureenterprise.mp4";

        try {
            CloudStorageAccount storageAccount =
                    CloudStorageAccount.parse(storageConnectionString);

            CloudBlobClient serviceClient = storageAccount.createCloudBlobClient();


            BlobRequestOptions options = new BlobRequestOptions();
            // Blobs larger than 1048576 bytes (1 MiB) are sent as separate blocks instead of in
            // one put. For example, a 5 MiB file is uploaded in blocks.
            options.setSingleBlobPutThresholdInBytes(1048576); // 1Mb = 1048576



            // Exponential retry with a 5000 ms minimum backoff, a 5000 ms delta backoff, a 10000
            // ms maximum backoff, and at most 5 attempts per request.
            options.setRetryPolicyFactory(new RetryExponentialRetry(5000,
                    5000, 10000, 5));





                CloudBlobContainer container = serviceClient.getContainerReference(ContainerName);
                    container.createIfNotExists();// azure




                    BlobContainerPermissions permissions = null;
                    OperationContext operationContext = null;
                    StorageEventMultiCaster progressListener = null;

                    permissions = new BlobContainerPermissions();
                    operationContext = new OperationContext();
                    progressListener = new StorageEventMultiCaster<>();

                    // CONTAINER access lets anonymous clients read and list the container's blobs.
                    // uploadPermissions applies this setting on every call.
                    permissions.setPublicAccess(BlobContainerPublicAccessType.CONTAINER);

                    // Fires once for each HTTP request the SDK sends, so block uploads and retries
                    // each log their own line.
                    progressListener.addListener(new StorageEvent<SendingRequestEvent>() {
                        @Override
                        public void eventOccurred(SendingRequestEvent eventArg) {
                            Log.e("VideoManager","eventArg----------------"+eventArg.toString());
                        }
                    });
                    operationContext.setSendingRequestEventHandler(progressListener);

                    container.uploadPermissions(permissions); // On container level.

                    CloudBlockBlob videoBlob = container.getBlockBlobReference(bName);

                    percentage=0;
                    // fileLength keeps the available() count read just before the upload, which is
                    // the same count passed as the upload length.
                    fileLength=fileStream.available();
                    videoBlob.upload(fileStream, fileStream.available(), null, options, operationContext);//azure
                    // This line is reached only when upload returns without throwing; any
                    // exception skips straight to the catch block.
                    fileStream.close();


                    // The full blob URL is only logged; callers get the blob name, not the URL.
                    url=videoBlob.getUri().toString();

                // Only the failure path clears upload_in_progress; a successful upload leaves it
                // as it was.
                ElnoVanApp.getInstance().fileUploaded=true;
                Log.e("VideoManager", "url----------------" + url);



        } catch (Throwable e) {
            // A failed upload marks the video failed (4), ends the upload and returns no name.
            e.printStackTrace();
            video_database.Update_add_video_data("4", videoID);
            video_database.set_complete_status(videoID, "4");
            ElnoVanApp.getInstance().upload_in_progress = false;
            return null;
        }

        return bName;
    }
}
