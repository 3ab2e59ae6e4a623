/*
 * Robolectric tests of ArticlesActivity against a local ArticlesServer on port 8080. They cover
 * the first load, a later SyncArticles that fetches only newer articles and keeps local flags, the
 * alarm that starts ArticleService, and a failed sync. Outcomes are awaited with waitFor rather
 * than asserted at once.
 */
package com.jallalio.howtogetrideofcellulite.app.articles;

import static com.jallalio.howtogetrideofcellulite.app.Tests.DATA;
import static com.jallalio.howtogetrideofcellulite.app.Tests.stop;
import static com.jallalio.howtogetrideofcellulite.app.Tests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallalio.howtogetrideofcellulite.R;
import com.jallalio.howtogetrideofcellulite.app.database.Article;
import com.jallalio.howtogetrideofcellulite.app.service.ArticleService;
import com.jallalio.howtogetrideofcellulite.app.tasks.SyncArticles;
import com.jallalio.howtogetrideofcellulite.app.tasks.UpdateEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import de.greenrobot.event.EventBus;
import server.ArticlesServer;

@RunWith(RobolectricTestRunner.class)
public class ArticlesActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ArticlesServer server;
	private UpdateEvent update;

	@After
	public void stopServer() {
		// Each test stores its server in this field so that it is stopped here before the next
		// test binds port 8080 again.
		EventBus.getDefault().unregister(this);
		stop(server);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherListsTheServersArticlesAndLaterSyncsOnlyNewerOnes() throws Exception {
		server = ArticlesServer.start(8080, DATA);
		ArticlesActivity activity = Robolectric.setupActivity(ArticlesActivity.class);
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// With nothing stored, the first request uses date 0 and carries the auth_key string as
		// its Authorization header.
		assertTrue(server.requests.contains("GET /articles?date=0 " + activity.getString(R.string.auth_key)));

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sleep", text(row, R.id.list_item_articles_tvTitle));
		// Title and preview share 90 characters before "...": with the five-letter title Sleep,
		// the preview is the first 85 characters of the text.
		assertEquals(Article.getArticle(103).text.substring(0, 90 - "Sleep".length()) + "...",
				text(row, R.id.list_item_articles_tvPreview));
		// Rendering the row requests its thumbnail through /media, with the url encoded and
		// t=thumb; the d parameter is not checked.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith(
				"GET /media?url=http%3A%2F%2Flocalhost%3A8080%2Fassets%2Fthumbs%2Fthumb_103.png&d=") && r.contains("&t=thumb")));

		// These local flags on article 102 must survive the sync below.
		Article old = Article.getArticle(102);
		old.favorite = true;
		old.read = true;
		old.save();
		server.stop();
		Path data = folder.getRoot().toPath();
		// Moves article 102's publishDate to 1800000000 and edits its title, so it is the only
		// article newer than the stored last date.
		Files.writeString(data.resolve("articles.json"), Files.readString(Paths.get(DATA, "articles.json"))
				.replace("\"publishDate\": 1700100000", "\"publishDate\": 1800000000")
				.replace("Gentle exercise", "Gentle exercise, again"));
		server = ArticlesServer.start(8080, data.toString());

		// This sync should ask from 1700200000, the newest stored date, and replace row 102 in
		// place rather than add a fourth row.
		new SyncArticles("key").execute();
		waitFor(() -> Article.getArticle(102).publishDate == 1800000000);
		assertTrue(server.requests.contains("GET /articles?date=1700200000 key"));
		Article again = Article.getArticle(102);
		assertEquals("Gentle exercise, again", again.title);
		assertTrue(again.favorite && again.read);
		assertEquals(3, Article.getAllArticles().size());
	}

	@Test
	public void theLaunchersAlarmStartsArticleServiceWhoseNewArticleTheListShows() throws Exception {
		server = ArticlesServer.start(8080, DATA);
		ArticlesActivity activity = Robolectric.setupActivity(ArticlesActivity.class);
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> list.getAdapter().getCount() == 3);

		// Fires the alarm that the activity scheduled and idles the main looper, so the service
		// start it triggers is recorded.
		shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(activity.getMainLooper()).idle();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(ArticleService.class.getName(), started.getComponent().getClassName());

		// Robolectric only records started services, so the test creates ArticleService from that
		// intent and runs one command.
		Robolectric.buildService(ArticleService.class, started).create().startCommand(0, 1);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// Each of the four rows, the new one included, must render without throwing.
		for (int position = 0; position < 4; position++) {
			list.getAdapter().getView(position, null, list);
		}
	}

	@Test
	public void aSyncThatTheServerCannotAnswerPostsAFailedUpdate() throws Exception {
		// An empty folder leaves the server no articles.json to answer from.
		server = ArticlesServer.start(8080, folder.getRoot().toString());
		EventBus.getDefault().register(this);
		Robolectric.setupActivity(ArticlesActivity.class);
		waitFor(() -> update != null);
		assertFalse(update.success);
		assertEquals(0, Article.getAllArticles().size());
	}

	/**
	 * greenrobot EventBus 2 delivers posts to public methods named onEvent on a registered object.
	 */
	public void onEvent(UpdateEvent event) {
		update = event;
	}

}
