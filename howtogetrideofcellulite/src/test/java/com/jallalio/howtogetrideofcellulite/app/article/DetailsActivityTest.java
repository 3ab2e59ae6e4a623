/*
 * Checks the detail screen against a local ArticlesServer holding the stub data, three articles
 * opened here as RemoteIds 101 to 103. Each test taps a row of ArticlesActivity to reach
 * DetailsActivity. It then checks the article shown, its read and favourite flags, swipes to
 * neighbours and pinch scaling, using touches built by hand with exact positions and times.
 */
package com.jallalio.howtogetrideofcellulite.app.article;

import static com.jallalio.howtogetrideofcellulite.app.Tests.DATA;
import static com.jallalio.howtogetrideofcellulite.app.Tests.stop;
import static com.jallalio.howtogetrideofcellulite.app.Tests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallalio.howtogetrideofcellulite.R;
import com.jallalio.howtogetrideofcellulite.app.articles.ArticlesActivity;
import com.jallalio.howtogetrideofcellulite.app.database.Article;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ArticlesServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	private ArticlesServer server;
	private long time;

	@Before
	public void startServer() throws Exception {
		server = ArticlesServer.start(8080, DATA);
	}

	@After
	public void stopServer() {
		stop(server);
	}

	/** Taps the list's row for this RemoteId, as a user would, and opens what it starts. */
	private DetailsActivity open(int remoteId) throws Exception {
		ArticlesActivity list = Robolectric.setupActivity(ArticlesActivity.class);
		ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		// Positions mean something only once all three rows are loaded.
		waitFor(() -> listView.getAdapter().getCount() == 3);
		// Descending RemoteId order puts 103 at position 0, 102 at 1 and 101 at 2.
		int position = 103 - remoteId;
		listView.performItemClick(null, position, listView.getItemIdAtPosition(position));
		// The click only records the intent it started, so the activity is built from that intent
		// here.
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The title can still be empty when setup returns, so the test waits for it.
		waitFor(() -> ((TextView) details.findViewById(R.id.detail_title)).length() > 0);
		return details;
	}

	/** Sends one touch event with a pointer at each x, all on one line. */
	private void touch(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids follow the order of xs, so the second pointer has id 1, matching the pointer
			// index that a pointer-down action carries.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		time += 10;
		// After the coordinates come meta state 0 and button state 0, precision 1 on both axes,
		// then device, edge flags, source and flags, all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, xs.length, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	private Intent fling(DetailsActivity details, float from, float to) {
		View view = details.findViewById(R.id.linear_foo);
		touch(view, MotionEvent.ACTION_DOWN, from);
		// Two moves fall at thirds of the way: 300 to 150 goes through 250 and 200, which is 150
		// px in 30 ms.
		touch(view, MotionEvent.ACTION_MOVE, (2 * from + to) / 3);
		touch(view, MotionEvent.ACTION_MOVE, (from + 2 * to) / 3);
		touch(view, MotionEvent.ACTION_UP, to);
		return shadowOf(details).getNextStartedActivity();
	}

	private static int iconOf(MenuItem item) {
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	@Test
	public void openShowsTheArticleMarksItReadAndTheStarTogglesItsFavorite() throws Exception {
		DetailsActivity details = open(103);
		Article article = Article.getArticle(103);
		assertEquals("Sleep", ((TextView) details.findViewById(R.id.detail_title)).getText().toString());
		assertEquals(article.text, ((TextView) details.findViewById(R.id.detail_text)).getText().toString());
		assertTrue(article.read);
		// The media request carries the image URL encoded as url, and the match stops at d=.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith(
				"GET /media?url=http%3A%2F%2Flocalhost%3A8080%2Fassets%2Fimages%2Fimage_103.png&d=")));

		Menu menu = shadowOf(details).getOptionsMenu();
		MenuItem star = menu.findItem(R.id.action_favorite);
		assertEquals(R.drawable.ic_action_favorite, iconOf(star));
		// Each tap flips the stored flag and the icon together, and the second tap restores both.
		menu.performIdentifierAction(R.id.action_favorite, 0);
		assertTrue(Article.getArticle(103).favorite);
		assertEquals(R.drawable.ic_action_favorite_active, iconOf(star));
		menu.performIdentifierAction(R.id.action_favorite, 0);
		assertFalse(Article.getArticle(103).favorite);
		assertEquals(R.drawable.ic_action_favorite, iconOf(star));
	}

	@Test
	public void flingsOpenTheNeighbouringArticlesAndNothingAtTheEnds() throws Exception {
		DetailsActivity middle = open(102);
		// A leftward swipe from 102 opens 101 and finishes the screen left behind.
		Intent next = fling(middle, 300, 150);
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, next.getIntExtra(DetailsFragment.ARTICLE_ID, 0));
		assertTrue(middle.isFinishing());

		assertEquals(103, fling(open(102), 150, 300).getIntExtra(DetailsFragment.ARTICLE_ID, 0));
		// A swipe from x 400 to 150 starts nothing, although 300 to 150 opens 101.
		assertNull(fling(open(102), 400, 150));

		DetailsActivity last = open(101);
		// At 101, the lowest id, the same swipe starts nothing and the screen stays open.
		assertNull(fling(last, 300, 150));
		assertFalse(last.isFinishing());
	}

	@Test
	public void pinchScalesTheTextButNeverBelowItsDefaultSize() throws Exception {
		DetailsActivity details = open(103);
		View view = details.findViewById(R.id.linear_foo);
		TextView text = (TextView) details.findViewById(R.id.detail_text);
		// This is the default size in pixels, the lower bound for pinching.
		float defaultSize = details.getResources().getDimension(R.dimen.article_detail_text);

		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 700);
		touch(view, MotionEvent.ACTION_MOVE, 100, 800);
		// The spans are 600, 700 and then 350 px; whatever the spread did, the squeeze must end at
		// the default size.
		touch(view, MotionEvent.ACTION_MOVE, 100, 450);
		assertEquals(defaultSize, text.getTextSize(), 0.01);
		// Slowly, 3 px an event, so that each event scales by less than 1 %.
		for (int x = 453; x <= 800; x += 3) {
			touch(view, MotionEvent.ACTION_MOVE, 100, x);
		}
		// The 116 moves take the span from 350 to 698 px, nearly twice as wide, so the text must
		// end above 1.5 times its default.
		assertTrue(text.getTextSize() > defaultSize * 1.5);
	}

}
