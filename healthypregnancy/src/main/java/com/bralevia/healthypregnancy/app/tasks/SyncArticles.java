package com.bralevia.healthypregnancy.app.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralevia.healthypregnancy.app.database.Article;
import com.bralevia.healthypregnancy.app.rest.ApiService;
import com.bralevia.healthypregnancy.app.rest.RestClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Pulls articles published after the newest stored date, upserts them by RemoteId, and then
 * announces the update.
 */
public class SyncArticles extends AsyncTask<Void, Void, Boolean> {
    private final String LOG_TAG = SyncArticles.class.getSimpleName();

    private ApiService server;

    private RestClient restClient;

    public SyncArticles(String authKey) {
        restClient = new RestClient(authKey);
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Obtenim el servei per fer la consulta a l'api
            server = restClient.getApiService();

            // Obtenim la data de l'ultim article obtingut
            int lastUpdate = Article.getLastDate();

            // Carregam els articles que hi ha
            Response response = server.articlesList(lastUpdate);


            // Tots els articles nous
            ArrayList<Article> articles = new ArrayList<>();

            // De la response, obtenim els articles nous que hi hagi

            // El objecte Article esta mapejat
            Gson gson = new Gson();

            // Assumes the body is a TypedByteArray. The bytes are decoded with the platform charset.
            String jstring = new String(((TypedByteArray) response.getBody()).getBytes());
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(jstring);

            JsonObject object = element.getAsJsonObject();
            // Expects an object shaped like {"data":[...]}. If "data" is missing, getAsJsonArray
            // throws on null.
            JsonElement data = object.get("data");
            JsonArray jArray = data.getAsJsonArray();

            //Para cada objeto
            for (JsonElement obj : jArray) {
                // Gson fills the public fields by their Java names, such as id, title and publishDate,
                // not by column names.
                Article article = gson.fromJson(obj, Article.class);
                articles.add(article);
            }


            // Recorregut per totes les dades noves i faig un Insert or update
            for (Article article : articles) {
                // Checks existence, then loads the row again, so it runs two queries per article.
                if (Article.existsArticle(article.id)) {

                    Article oldArticle = Article.getArticle(article.id);

                    // An update leaves favorite and read untouched, which keeps the user's own flags.
                    if (article.publishDate >= oldArticle.publishDate) {
                        oldArticle.title = article.title;
                        oldArticle.text = article.text;
                        oldArticle.publishDate = article.publishDate;
                        oldArticle.thumb = article.thumb;
                        oldArticle.images = article.images;
                        oldArticle.save();
                    }

                } else {
                    article.save();
                }
            }


            return true;
        } catch (RuntimeException e) {
            // No network, a server error or an unexpected body: the sync failed.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Posts whether doInBackground got through the sync.
        EventBus.getDefault().post(new UpdateEvent(result));

    }
}
