/*
 * Wraps a Retrofit interface for the SDK's server and hands back unexecuted Calls; callers such as
 * the alarm receivers enqueue them and read ResponseTo in their callbacks. Each RestManager builds
 * its own Retrofit from the context's server URL resource, while all instances share one static
 * OkHttpClient. The send calls look up the user id through AppOptions.getProfile() when the Call
 * is built, so AppOptions must be initialised before a send method is called, as the receivers do.
 */
package com.lanravik.crbt2.retrofitManager;

import android.content.Context;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.dbModels.TblProfile;
import com.lanravik.crbt2.models.AdLogTo;
import com.lanravik.crbt2.models.AdTo;
import com.lanravik.crbt2.models.CharityTo;
import com.lanravik.crbt2.models.ContentsTo;
import com.lanravik.crbt2.models.LinkTo;
import com.lanravik.crbt2.models.NotificationTo;
import com.lanravik.crbt2.models.PersonCallLogTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.models.ShowedNotificationTo;
import com.lanravik.crbt2.models.WinnerTo;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The SDK's server calls. The server's address is the string resource crbt_server_url. The calls
 * that send something carry the user's id; the profile also carries softwareId and fcmToken.
 */
public class RestManager {
    /**
     * Shared by every instance, so all the Retrofit builds use one connection pool and one thread
     * pool rather than one per RestManager.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Api api;

    /**
     * Paths without a leading slash resolve against crbt_server_url, and the Gson converter maps
     * each JSON body onto the ResponseTo type that the method declares.
     */
    interface Api {
        @GET("contents")
        Call<ResponseTo<ContentsTo>> getContents();

        @GET("ads")
        Call<ResponseTo<ArrayList<AdTo>>> getAds();

        @GET("charities")
        Call<ResponseTo<ArrayList<CharityTo>>> getCharities();

        @GET("notifications")
        Call<ResponseTo<ArrayList<NotificationTo>>> getNotifications();

        @GET("winners")
        Call<ResponseTo<ArrayList<WinnerTo>>> getWinners();

        @GET("video-link")
        Call<ResponseTo<LinkTo>> getVideoLink(@Query("adId") int adId);

        @GET
        Call<ResponseBody> downloadFile(@Url String fileUrl);

        /**
         * Form-encoded: the log list travels as one JSON string inside the logs field, not as a
         * JSON body.
         */
        @FormUrlEncoded
        @POST("ad-logs")
        Call<ResponseTo<ArrayList<AdLogTo>>> sendAdLogs(@Field("userid") String userid, @Field("logs") String logs);

        @FormUrlEncoded
        @POST("notification-logs")
        Call<ResponseTo<ArrayList<ShowedNotificationTo>>> sendNotificationLogs(@Field("userid") String userid,
                                                                               @Field("logs") String logs);

        @FormUrlEncoded
        @POST("person-call-log")
        Call<ResponseTo<PersonCallLogTo>> sendPersonCallLog(@Field("userid") String userid, @Field("calls") int calls,
                                                            @Field("adCalls") int adCalls, @Field("startTime") int startTime,
                                                            @Field("endTime") int endTime, @Field("date") long date);

        @FormUrlEncoded
        @POST("activation")
        Call<ResponseTo<Boolean>> setActivation(@Field("userid") String userid, @Field("active") boolean active);

        @FormUrlEncoded
        @POST("profile")
        Call<ResponseTo<String>> sendProfile(@Field("userid") String userid, @Field("phoneNumber") String phoneNumber,
                                             @Field("ageRange") String ageRange, @Field("gender") int gender,
                                             @Field("state") int state, @Field("referId") int referId,
                                             @Field("score") int score, @Field("serial") String serial,
                                             @Field("imei") String imei, @Field("brand") String brand,
                                             @Field("model") String model, @Field("version") String version,
                                             @Field("softwareId") int softwareId, @Field("fcmToken") String fcmToken);
    }

    public RestManager(Context context) {
        // Built per instance, so the server address is read from resources each time a RestManager
        // is made; Retrofit's baseUrl throws if that string is not a valid URL ending in a slash.
        api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.crbt_server_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Read on every call rather than cached, so a user id stored by a later successful profile
     * upload is used by the next send.
     */
    private static String userid() {
        return AppOptions.getProfile().getUserid();
    }

    /**
     * Each returned Call runs only once; a retry needs a fresh Call from the same method or
     * call.clone().
     */
    public Call<ResponseTo<ContentsTo>> getContents() {
        return api.getContents();
    }

    public Call<ResponseTo<ArrayList<AdTo>>> getAds() {
        return api.getAds();
    }

    public Call<ResponseTo<ArrayList<CharityTo>>> getCharities() {
        return api.getCharities();
    }

    public Call<ResponseTo<ArrayList<NotificationTo>>> getNotifications() {
        return api.getNotifications();
    }

    public Call<ResponseTo<ArrayList<WinnerTo>>> getWinners() {
        return api.getWinners();
    }

    public Call<ResponseTo<LinkTo>> getVideoLink(int adId) {
        return api.getVideoLink(adId);
    }

    /** fileUrl is absolute, as the ad and charity lists give it. */
    public Call<ResponseBody> downloadFile(String fileUrl) {
        return api.downloadFile(fileUrl);
    }

    /** logsJson is the JSON list of AdLogTo; the answer lists the logs the server took. */
    public Call<ResponseTo<ArrayList<AdLogTo>>> sendAdLogs(String logsJson) {
        return api.sendAdLogs(userid(), logsJson);
    }

    /** logsJson is the JSON list of ShowedNotificationTo. */
    public Call<ResponseTo<ArrayList<ShowedNotificationTo>>> sendNotificationLogs(String logsJson) {
        return api.sendNotificationLogs(userid(), logsJson);
    }

    /** One day's counters; date is that day's local midnight in milliseconds. */
    public Call<ResponseTo<PersonCallLogTo>> sendPersonCallLog(int calls, int adCalls, int startTime, int endTime,
                                                               long date) {
        return api.sendPersonCallLog(userid(), calls, adCalls, startTime, endTime, date);
    }

    public Call<ResponseTo<Boolean>> setActivation(boolean active) {
        return api.setActivation(userid(), active);
    }

    /** The answer holds the user's id on the server. */
    public Call<ResponseTo<String>> sendProfile(TblProfile profile) {
        // The user id comes from the given profile, not from userid(); softwareId and fcmToken
        // come from AppOptions rather than from the profile.
        return api.sendProfile(profile.getUserid(), profile.getPhoneNumber(), profile.getAgeRange(),
                profile.getGender(), profile.getState(), profile.getReferId(), profile.getScore(),
                profile.getSerial(), profile.getImei(), profile.getBrand(), profile.getModel(),
                profile.getVersion(), AppOptions.getSoftwareId(), AppOptions.getFcmToken());
    }
}
