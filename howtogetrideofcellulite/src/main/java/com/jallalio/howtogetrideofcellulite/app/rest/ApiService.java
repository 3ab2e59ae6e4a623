/*
 * Retrofit interface with three calls, each returning the raw Response: a form POST registering an
 * email, a GET of articles filtered by a date query, and a GET of recommended apps.
 */
package com.jallalio.howtogetrideofcellulite.app.rest;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApiService {

    @FormUrlEncoded
    @POST("/register")
    Response register(@Field("email") String email) ;

    @GET("/articles")
    Response articlesList(@Query("date") int date) ;

    @GET("/recommendedApps")
    Response recommendedApps() ;

}
