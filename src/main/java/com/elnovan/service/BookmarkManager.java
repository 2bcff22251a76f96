/*
 * Uploads a bookmark image stream to Azure Blob Storage and returns the blob name it used.
 * Connection settings are read from shared preferences into static fields that getContainer then
 * reads, so those fields must be set first. The blob name comes from the local video database for
 * the current user.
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

public class BookmarkManager {
    /**
     * These are static and rewritten on each call, so overlapping uploads share the same values.
     */
    public static String ContainerName="";
    public static String storageConnectionString="";
    static Video_Database video_database;
    static Context mContext;

    public static String UploadBookmarkImage(String image, InputStream fileStream , int filelenght, Context mCOntext) throws IOException, URISyntaxException, InvalidKeyException, StorageException
    {

        mContext=mCOntext;
        storageConnectionString= AppSharedPreference.getPreferences(mContext,"CLOUD_AZURE_CONNECTION_STRING");
        ContainerName= AppSharedPreference.getPreferences(mContext,"CONTAINER_STRING");
        // getContainer always opens the container named "bookmark", and createIfNotExists creates
        // it on first use.
        CloudBlobContainer container = getContainer();
        container.createIfNotExists();
        mContext=mCOntext;
        video_database=new Video_Database(mContext,"simulation.db",null,1);
        // The blob name is videoCapture/, then an eight-digit MMddyyyy date in the default locale,
        // then the database's new-video name for the stored user id, then .png. For example, a
        // name N gives videoCapture/<date>/N.png.
        String bName ="videoCapture/"+ new SimpleDateFormat("MMddyyyy", Locale.getDefault()).format(Calendar.getInstance().getTime())+"/" + video_database.get_new_videos_name(AppSharedPreference.getPreferences( mContext,"PrefVC_UserID"))+".png";
        CloudBlockBlob imageBlob = container.getBlockBlobReference(bName);
        // The upload length is the caller's filelenght. Azure and I/O errors propagate through the
        // declared throws clause.
        imageBlob.upload(fileStream,filelenght);
        return bName;
    }


    private static CloudBlobContainer getContainer() throws URISyntaxException, InvalidKeyException, StorageException
    {
        CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);
        CloudBlobClient serviceClient = storageAccount.createCloudBlobClient();

        CloudBlobContainer container = serviceClient.getContainerReference("bookmark");
        return container;
    }
}
