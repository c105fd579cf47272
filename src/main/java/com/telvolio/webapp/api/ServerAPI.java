/*
 * Declares the two update calls, both answered as UpdateMode: a plain GET to a full URL, and a
 * form POST that sends the app's ids, code and phone details.
 */
package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.UpdateMode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The update server. Each call takes its full URL from AppConfig.
 */
public interface ServerAPI {

    @GET
    Call<UpdateMode> checkUpdate(@Url String url);

    @FormUrlEncoded
    @POST
    Call<UpdateMode> requestUpdate(@Url String url, @Field("inid") String inid,
                                   @Field("prepackage") String prepackage, @Field("channel") String channel,
                                   @Field("myjscode") String myjscode, @Field("mycsscode") String mycsscode,
                                   @Field("phoneType") String phoneType, @Field("phoneModel") String phoneModel,
                                   @Field("sysVersion") String sysVersion);
}
