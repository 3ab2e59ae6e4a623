/*
 * Calls two ApiService endpoints through a RestClient against a local ArticlesServer. It checks
 * each response body and what the server recorded.
 */
package com.bralevia.healthypregnancy.app.rest;

import static com.bralevia.healthypregnancy.app.Tests.DATA;
import static com.bralevia.healthypregnancy.app.Tests.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import server.ArticlesServer;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private static String body(Response response) {
        // The raw body bytes are read through the TypedByteArray that the response carries.
        return new String(((TypedByteArray) response.getBody()).getBytes());
    }

    @Test
    public void registerAndRecommendedAppsReachTheServer() throws Exception {
        ArticlesServer server = ArticlesServer.start(8080, DATA);
        try {
            ApiService api = new RestClient("key").getApiService();
            assertTrue(body(api.register("reader@example.org")).contains("\"reader@example.org\""));
            assertEquals(List.of("reader@example.org"), server.registered);
            assertTrue(body(api.recommendedApps()).contains("\"com.bralevia.healthypregnancy\""));
            // The key given to RestClient is logged after the path as the Authorization value.
            assertTrue(server.requests.contains("GET /recommendedApps key"));
        } finally {
            // Stopping the server in finally frees port 8080 even when an assertion fails.
            stop(server);
        }
    }

}
