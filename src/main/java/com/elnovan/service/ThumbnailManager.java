/*
 * Uploads a thumbnail image stream to Azure Blob Storage and returns the blob name, which is built
 * from the date and the user's new-video name. Unlike the bookmark upload, the container used here
 * is the one named in the CONTAINER_STRING preference.
 */
package com.elnovan.service;

import android.content.Context;

import com.elnovan.database.Video_Database;
import com.elnovan.utils.AppSharedPreference;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

public class ThumbnailManager {
    /**
     * These static fields are shared by all calls. getContainer reads them, so UploadImage must
     * assign both before it calls getContainer.
     */
    public static String ContainerName="";
    public static String storageConnectionString="";
    static Video_Database video_database;
    static Context mContext;

    public static String UploadImage( InputStream fileStream , int filelenght, Context mCOntext) throws IOException, URISyntaxException, InvalidKeyException, StorageException
    {

        mContext=mCOntext;
        storageConnectionString= AppSharedPreference.getPreferences(mContext,"CLOUD_AZURE_CONNECTION_STRING");
        ContainerName= AppSharedPreference.getPreferences(mContext,"CONTAINER_STRING");
        CloudBlobContainer container = getContainer();
        // Creates the container on first use; later calls leave it as it is.
        container.createIfNotExists();
        video_database=new Video_Database(mContext,"simulation.db",null,1);
        // Eight digits in MMddyyyy order, formatted with the default locale, used as a per-day
        // folder.
        String dateFolder= new SimpleDateFormat("MMddyyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        String bName = video_database.get_new_videos_name(AppSharedPreference.getPreferences( mContext,"PrefVC_UserID"));
       // This gives videoCapture/<date>/<name>.png, with a capital C, unlike the lowercase
       // videocapture folder used for videos.
       bName = "videoCapture/"+dateFolder+"/" +bName+".png";

        CloudBlockBlob imageBlob = container.getBlockBlobReference(bName);
        // Exceptions are not caught here; they reach the caller through the method's throws
        // clause.
        imageBlob.upload(fileStream,filelenght);
        return bName;
    }


    private static CloudBlobContainer getContainer() throws URISyntaxException, InvalidKeyException, StorageException
    {
        CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);
        CloudBlobClient serviceClient = storageAccount.createCloudBlobClient();
        CloudBlobContainer container = serviceClient.getContainerReference(ContainerName);
        return container;
    }
}
