/*
 * Retrofit interface to the server. Each method blocks and returns the raw Response, so the caller
 * parses the body itself, as SyncArticles does with articlesList.
 */
package com.bralevia.healthypregnancy.app.rest;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApiService {

    @GET("/articles")
    Response articlesList(@Query("date") int lastDate);

    @GET("/recommendedApps")
    Response recommendedApps();

    /**
     * The email is sent as the form field "email".
     */
    @POST("/register")
    @FormUrlEncoded
    Response register(@Field("email") String email);

}
