/*
 * Checks Article's queries against rows saved out of id order. The last date is the largest
 * publishDate, or 0 with no rows, and next and previous follow publishDate rather than id.
 */
package com.jallalio.howtogetrideofcellulite.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * id holds the remote id that the neighbour queries return.
	 */
	private static void save(int remoteId, int publishDate) {
		Article article = new Article();
		article.id = remoteId;
		article.title = "Title " + remoteId;
		article.text = "Text " + remoteId;
		article.publishDate = publishDate;
		article.save();
	}

	@Test
	public void lastDateAndNeighboursFollowTheStoredRows() {
		assertEquals(0, Article.getLastDate());

		save(20, 300);
		save(10, 500);
		save(30, 100);

		assertEquals(500, Article.getLastDate());
		assertEquals(10, Article.getNextArticle(20).id);
		assertEquals(30, Article.getPreviousArticle(20).id);
		assertNull(Article.getNextArticle(10));
		assertNull(Article.getPreviousArticle(30));
	}

}
