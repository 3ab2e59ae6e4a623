/*
 * Fills a ListView through ArticleAdapter from a CursorLoader that queries every stored Article,
 * highest RemoteId first. Tapping a row opens DetailsActivity for that row's RemoteId. onCreate
 * also launches a SyncArticles task and arms the alarm. While the activity is started, each
 * UpdateEvent from EventBus reruns the query so synced rows appear.
 */
package com.jallalio.howtogetrideofcellulite.app.articles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.content.ContentProvider;
import com.jallalio.howtogetrideofcellulite.R;
import com.jallalio.howtogetrideofcellulite.app.article.DetailsActivity;
import com.jallalio.howtogetrideofcellulite.app.article.DetailsFragment;
import com.jallalio.howtogetrideofcellulite.app.database.Article;
import com.jallalio.howtogetrideofcellulite.app.service.ArticleService;
import com.jallalio.howtogetrideofcellulite.app.tasks.SyncArticles;
import com.jallalio.howtogetrideofcellulite.app.tasks.UpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * Lists the stored articles, newest RemoteId first, syncs them with the server and sets the
 * alarm for ArticleService on start, and opens the tapped one.
 */
public class ArticlesActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Both initLoader and restartLoader use this id, so a restart replaces this one query.
	 */
	private static final int ARTICLES_LOADER = 0;

	private ArticleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter starts without a cursor; onLoadFinished supplies it.
		mAdapter = new ArticleAdapter(this, null, 0);
		ListView listView = new ListView(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For a cursor adapter, getItem positions the shared cursor on this row and
				// returns it.
				Cursor cursor = (Cursor) mAdapter.getItem(position);
				Intent intent = new Intent(ArticlesActivity.this, DetailsActivity.class)
						.putExtra(DetailsFragment.ARTICLE_ID,
								cursor.getInt(cursor.getColumnIndexOrThrow("RemoteId")));
				startActivity(intent);
			}
		});
		setContentView(listView);

		getSupportLoaderManager().initLoader(ARTICLES_LOADER, null, this);

		new SyncArticles(getString(R.string.auth_key)).execute();

		// A one-shot alarm a few seconds ahead starts ArticleService
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(this, ArticleService.AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 5000, alarmIntent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The activity is registered only while started, so updates posted while it is stopped do
		// not reach onEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	// Called by EventBus when a sync finishes
	public void onEvent(UpdateEvent event) {
		// A restart throws away the old loader's result and queries again; the new cursor arrives
		// in onLoadFinished.
		getSupportLoaderManager().restartLoader(ARTICLES_LOADER, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// With no projection or selection, the query returns all columns of all rows, ordered by
		// RemoteId descending.
		return new CursorLoader(this, ContentProvider.createUri(Article.class, null),
				null, null, null, "RemoteId DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The old cursor is not closed here, because the loader closes it.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releasing the cursor before the loader closes it keeps the adapter from touching a
		// closed cursor.
		mAdapter.swapCursor(null);
	}

}
