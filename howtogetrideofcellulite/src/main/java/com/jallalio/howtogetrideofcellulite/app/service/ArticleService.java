/*
 * IntentService that AlarmReceiver starts on every broadcast it receives. Each time the service
 * handles an intent, it builds a REST client and then saves a generated Article with a random
 * RemoteId and title. IntentService runs the intents one after another on a worker thread.
 */
package com.jallalio.howtogetrideofcellulite.app.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jallalio.howtogetrideofcellulite.R;
import com.jallalio.howtogetrideofcellulite.app.database.Article;
import com.jallalio.howtogetrideofcellulite.app.rest.ApiService;
import com.jallalio.howtogetrideofcellulite.app.rest.RestClient;

import java.util.Random;

public class ArticleService extends IntentService {
    private final String LOG_TAG = ArticleService.class.getSimpleName();

    private RestClient restClient;
    private ApiService server;

    public ArticleService(){
        super("ArticleService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Built as SyncArticles builds it, with the app's auth key.
        restClient = new RestClient(getString(R.string.auth_key));
        server = restClient.getApiService();

        Article article = new Article();
        // nextInt(10000) + 1 gives a RemoteId from 1 to 10000.
        article.id = new Random().nextInt(10000) + 1;
        article.title = "Foo hello World i " + String.valueOf(new Random().nextInt());
        article.text = "Hello World";
        article.images = "http://assets.example/assets/thumbs/th_1831_1.jpg";
        article.save();

        Log.d(LOG_TAG, "Recibiendo mensajes");
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starting the service again while it is busy only queues one more intent.
            Intent sendIntent = new Intent(context, ArticleService.class);
            context.startService(sendIntent);
        }
    }
}
