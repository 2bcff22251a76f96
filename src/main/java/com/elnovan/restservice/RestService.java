/*
 * Retrofit interface in which each method describes one GET call relative to the base URL given to
 * the rest client. Keys and credentials travel as headers, and the other arguments travel as query
 * parameters. Most calls return the raw ResponseBody for the caller to parse, while qrScan and
 * qrInstituteLogoName are converted by Gson into model objects. Some header names differ between
 * methods only in letter case, which HTTP treats as the same header.
 */
package com.elnovan.restservice;

import com.elnovan.model.namelogo.GetNameLogo;
import com.elnovan.model.qrscan.QRScan;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface RestService {

    /**
     * Registers a participant through the course endpoint. userId, id and profileId are int
     * queries, so all three are always present in the URL.
     */
    @GET("Session.svc/CourseRest/RegisterCourseParticipant")
    Call<ResponseBody> evregisterForSession(@Header("Key") String key,
                                            @Header("LicenseKey") String licenceKey,
                                            @Query("userId") int userId,
                                            @Query("id") int id,
                                            @Query("profileId") int profileId);


    /**
     * Schedule counterpart of the call above: only scheduleId and profileId are sent, both as
     * ints.
     */
    @GET("Session.svc/SessionRest/RegisterScheduleParticipant")
    Call<ResponseBody> scregisterForSession(@Header("Key") String key,
                                            @Header("LicenseKey") String licenceKey,
                                            @Query("scheduleId") int scheduleId,
                                            @Query("profileId") int profileId);


    /**
     * Uses the same endpoint as getBlobParameters, but this variant also sends an
     * Authorization-Key header.
     */
    @GET("Framework.svc/FrameworkRest/GetSystemParameter")
    Call<ResponseBody> getParameters(@Header("key") String key,
                                     @Header("Licensekey") String licenceKey,
                                     @Header("Authorization-Key") String Authorization_key,
                                     @Query("parameterName") String parameter);


    /**
     * Adds a named bookmark to a video. The time is sent as text, exactly as the caller passes it.
     */
    @GET("DigitalAV.svc/DigitalAVRest/AddLiveVideoBookmark")
    Call<ResponseBody> addBookmark(@Header("key") String key,
                                   @Header("Licensekey") String licenceKey,
                                   @Query("VideoId") String videoId,
                                   @Query("Name") String bookmarkName,
                                   @Query("Time") String time,
                                   @Query("CreatedBy") String createdBy);


    /**
     * Only metadata and a file path are sent, not file bytes.
     */
    @GET("DigitalAV.svc/DigitalAVREST/UploadVideo")
    Call<ResponseBody> uploadVideo(@Header("key") String key,
                                   @Header("Licensekey") String licenceKey,
                                   @Query("Name") String name,
                                   @Query("profileId") String profileId,
                                   @Query("filepath") String filePath,
                                   @Query("duration") String duration,
                                   @Query("startTime") String startTime);


    /**
     * Login credentials are sent as LoginId and Password headers, and only the culture goes in the
     * query string.
     */
    @GET("Users.svc/UsersRest/Authenticate2")
    Call<ResponseBody> userLogin(@Header("Key") String key,
                                 @Header("LicenseKey") String licenceKey,
                                 @Header("LoginId") String loginId,
                                 @Header("Password") String password,
                                 @Query("culture") String culture);


    /**
     * messageIds is a single string, so any list of ids must already be joined into the form the
     * server expects.
     */
    @GET("Framework.svc/FrameworkRest/GetMessagesByIds")
    Call<ResponseBody> getErrorMessage(@Header("Key") String key,
                                       @Header("LicenseKey") String licenceKey,
                                       @Query("messageIds") String messageIds,
                                       @Query("culture") String culture);


    /**
     * Reads one system parameter by name, sending only the key and licence headers.
     */
    @GET("Framework.svc/FrameworkRest/GetSystemParameter")
    Call<ResponseBody> getBlobParameters(@Header("key") String key,
                                         @Header("Licensekey") String licenceKey,
                                         @Query("parameterName") String parameterName);

    /**
     * Calls the relative path "ipad" and has Gson parse the response into QRScan. Content-Type is
     * sent as an explicit header value even though the GET carries no body.
     */
    @GET("ipad")
    Call<QRScan> qrScan(@Header("Authorization-Key") String authorization,
                        @Header("Content-Type") String contentType,
                        @Header("Authorization-Token") String token,
                        @Header("key") String key,
                        @Header("Licensekey") String licenseKey,
                        @Query("ip") String ip,
                        @Query("appid") String appId,
                        @Query("device") String device,
                        @Query("license") String license,
                        @Query("DeviceId") String deviceId);

    /**
     * Takes only the two key headers, and Gson converts the response into GetNameLogo.
     */
    @GET("Framework.svc/FrameworkRest/GetHomePageInfo")
    Call<GetNameLogo> qrInstituteLogoName(@Header("Key") String key,
                                          @Header("LicenseKey") String licenceKey);


    /**
     * Looks up schedules by session name and date. With Retrofit, a String query value of null is
     * left out of the URL instead of being sent.
     */
    @GET("Session.svc/SessionRest/GetScheduleByNameAndData")
    Call<ResponseBody> getRegistrationScreenList(@Header("Key") String key,
                                                 @Header("LicenseKey") String licenceKey,
                                                 @Query("sessionName") String sessionName,
                                                 @Query("scheduleDate") String date,
                                                 @Query("culture") String culture);


    /**
     * The three int filters are always sent. Date and culture are strings in whatever format the
     * caller supplies.
     */
    @GET("Session.svc/SessionRest/GetUserDashboardCalendar")
    Call<ResponseBody> getSessionList(@Header("Key") String key,
                                      @Header("LicenseKey") String licenceKey,
                                      @Query("UserId") int userId,
                                      @Query("UserType") int userType,
                                      @Query("userPrivilege") int userPrivilege,
                                      @Query("Date") String date,
                                      @Query("culture") String culture);
}
