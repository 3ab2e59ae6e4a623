/*
 * AsyncTask that fetches articles published since the newest stored publish date. It parses the
 * "data" array of the JSON body into Article objects with Gson and inserts each new one or
 * refreshes the existing row with the same RemoteId. On the main thread it then posts an
 * UpdateEvent on EventBus saying whether this succeeded.
 */
package com.jallalio.howtogetrideofcellulite.app.tasks;

import android.os.AsyncTask;

import com.jallalio.howtogetrideofcellulite.app.database.Article;
import com.jallalio.howtogetrideofcellulite.app.rest.ApiService;
import com.jallalio.howtogetrideofcellulite.app.rest.RestClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SyncArticles extends AsyncTask<Void, Void, Boolean> {

    private final String LOG_TAG = SyncArticles.class.getSimpleName();

    private RestClient restClient;
    private ApiService server;

    public SyncArticles(String authKey){
        // The client is built on the calling thread; the network call happens later, in
        // doInBackground.
        restClient = new RestClient(authKey);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            server = restClient.getApiService();

            // 0 on an empty table, so the server is asked for all articles.
            int lastUpdate = Article.getLastDate();

            Response response = server.articlesList(lastUpdate);
            ArrayList<Article> articles = new ArrayList<Article>();

            Gson gson = new Gson();
            // The body is read as a TypedByteArray and decoded with the platform default charset.
            String jstring = new String(((TypedByteArray) response.getBody()).getBytes());

            JsonParser parser = new JsonParser();
            JsonElement e = parser.parse(jstring);

            JsonObject object = e.getAsJsonObject();
            // The body must be an object like {"data":[...]}. A missing "data" key gives null, and
            // the next line then throws, so the task returns false.
            JsonElement data = object.get("data");

            JsonArray jArray = data.getAsJsonArray();
            for (JsonElement obj : jArray ) {
                // Gson fills fields by their Java names, such as id, title and publishDate, not by
                // the column names.
                Article article = gson.fromJson( obj, Article.class );
                articles.add(article);
            }

            for (Article a: articles) {
                if(Article.existsArticle(a.id)) {
                    Article oldArticle = Article.getArticle(a.id);
                    int oldArticleDate = oldArticle.publishDate;
                    // Only a publish date at least as new as the stored one overwrites the row.
                    if(a.publishDate >= oldArticleDate) {
                        // favorite and read are not copied, so the user's flags survive the
                        // refresh.
                        oldArticle.title = a.title;
                        oldArticle.text = a.text;
                        oldArticle.publishDate = a.publishDate;
                        oldArticle.thumb = a.thumb;
                        oldArticle.images = a.images;
                        oldArticle.save();
                    }
                } else {
                    a.save();
                }
            }

            return true;
        } catch (RuntimeException e) {
            // No network, a server error or an unexpected body: the sync failed.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Runs on the main thread and reports whether doInBackground got through the sync.
        EventBus.getDefault().post(new UpdateEvent(success));
    }
}
