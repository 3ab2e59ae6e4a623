/*
 * Background service that, for each intent it handles, builds a REST client with the app's auth
 * key and saves a generated Article. AlarmReceiver starts it when its broadcast arrives.
 * IntentService handles intents one at a time on a worker thread.
 */
package com.bralevia.healthypregnancy.app.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bralevia.healthypregnancy.R;
import com.bralevia.healthypregnancy.app.database.Article;
import com.bralevia.healthypregnancy.app.rest.ApiService;
import com.bralevia.healthypregnancy.app.rest.RestClient;

import java.util.Random;

public class ArticleService extends IntentService {

    private final String LOG_TAG = ArticleService.class.getSimpleName();

    private ApiService server;

    private RestClient restClient;



    /**
     * The system needs a no-argument constructor to create the service. The name is used for its
     * worker thread.
     */
    public ArticleService() {
        super("ArticleService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Built as SyncArticles builds it, with the app's auth key.
        restClient = new RestClient(getString(R.string.auth_key));
        server = restClient.getApiService();

        Article article = new Article();

        // nextInt(10000) returns 0 to 9999, so the RemoteId falls between 1 and 10000.
        article.id = new Random().nextInt(10000) + 1;
        // nextInt() can return any int, including a negative one, for example "Foo hello World i
        // -42".
        article.title = "Foo hello World i " + String.valueOf(new Random().nextInt());
        article.text = "Hello World";
        article.images = "http://media.example/assets/thumbs/th_1831_1.jpg";
        article.save();

        Log.d(LOG_TAG, "Recibiendo mensajes");
    }

    /**
     * Static so the system can create the receiver without an instance of the service.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // L'alarma engega el ArticleService
            Intent sendIntent = new Intent(context, ArticleService.class);

            // Queues the intent. The service stops itself once its queue is empty.
            context.startService(sendIntent);

        }
    }
}
