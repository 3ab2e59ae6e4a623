package com.jallalio.howtogetrideofcellulite.app.rest;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Builds the ApiService on the articles server; every request carries the auth key as its
 * Authorization header.
 */
public class RestClient {

	/**
	 * The tests start their ArticlesServer on port 8080 to answer here.
	 */
	private static final String BASE_URL = "http://localhost:8080";

	private ApiService apiService;

	public RestClient(final String authKey) {
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(BASE_URL)
				.setRequestInterceptor(new RequestInterceptor() {
					@Override
					public void intercept(RequestFacade request) {
						// The key goes in as the whole header value, with no scheme before it.
						request.addHeader("Authorization", authKey);
					}
				})
				.build();

		apiService = restAdapter.create(ApiService.class);
	}

	public ApiService getApiService() {
		return apiService;
	}

}
