package com.jallalio.howtogetrideofcellulite.app.article;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.content.ContentProvider;
import com.jallalio.howtogetrideofcellulite.R;
import com.jallalio.howtogetrideofcellulite.app.database.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Fragment showing a single article
 */
public class DetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Argument key read in onCreate and onCreateLoader; onCreate calls getInt on getArguments()
	 * without a null check, so the fragment needs an arguments bundle.
	 */
	public static final String ARTICLE_ID = "article_id";
	private static final int DETAIL_LOADER = 1;
	private final String LOG_TAG = DetailsFragment.class.getSimpleName();

	private View mContainerView;

	private TextView mTitleView;
	private ImageView mImageView;
	private TextView mTextView;

	// zoom
	private ScaleGestureDetector mScaleGestureDetector;
	private float mScaleFactor = 1.0f;
	private boolean mInScale = false;

	private String mMediaServer;

	private int mArticleId;

	// image loader and it's options
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String mDensity;

	// gestures
	private GestureDetector mDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// getting screen density and media server location from resources
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		mDensity = Float.toString(metrics.density);
		mMediaServer = getActivity().getResources().getString(R.string.media_server);

		// getting article id from fragment arguments
		mArticleId = getArguments().getInt(ARTICLE_ID);
	}

	@Override
	public void onResume() {
		super.onResume();

		// reloading article data if an article id was passed
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey(ARTICLE_ID)) {
			// restartLoader rather than initLoader, so onCreateLoader runs again on every resume,
			// re-querying the article and marking it read each time.
			getActivity().getSupportLoaderManager().restartLoader(DETAIL_LOADER, null, this);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.articlesfragment, menu);

		// setting corresponding star icon
		MenuItem star = menu.getItem(0);
		// Looks the article up again instead of caching it, so the star always reflects the saved
		// favorite flag.
		Article article = Article.getArticle(mArticleId);
		if (article.favorite) {
			star.setIcon(R.drawable.ic_action_favorite_active);
		} else {
			star.setIcon(R.drawable.ic_action_favorite);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// if favorites icon was pressed
		if (id == R.id.action_favorite) {
			// making changes to model
			Article article = Article.getArticle(mArticleId);
			// Flips the flag, swaps the icon to match, then saves; the icon is set before save, so
			// it still changes if save fails.
			article.favorite = !article.favorite;

			// changing icon according to model
			if (article.favorite) {
				item.setIcon(R.drawable.ic_action_favorite_active);
			} else {
				item.setIcon(R.drawable.ic_action_favorite);
			}

			article.save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
		mContainerView = rootView;
		mTitleView = (TextView) rootView.findViewById(R.id.detail_title);
		mImageView = (ImageView) rootView.findViewById(R.id.detail_image);
		mTextView = (TextView) rootView.findViewById(R.id.detail_text);

		// touch detectors
		LinearLayout articleLayout = (LinearLayout) rootView.findViewById(R.id.linear_foo);
		// Both detectors share one listener on the linear layout; returning true consumes every
		// touch, so child views of that layout never receive touches.
		mDetector = new GestureDetector(getActivity(), new Gesture());
		mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGesture());

		// setting touch listener
		articleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);
				return true;
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey(ARTICLE_ID)) {
			// Starts the same loader that onResume restarts, so the query usually runs twice when
			// the fragment first appears.
			getActivity().getSupportLoaderManager().restartLoader(DETAIL_LOADER, null, this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		// getting article id from fragment arguments again
		mArticleId = getArguments().getInt(ARTICLE_ID);

		// marking article as read
		Article article = Article.getArticle(mArticleId);
		// Opening the detail view counts as reading it; this write happens on the main thread each
		// time the loader is created.
		article.read = true;
		article.save();

		// searching for article
		return new CursorLoader(
				getActivity(),
				ContentProvider.createUri(Article.class, null),
				null,
				"RemoteId=?",
				new String[]{Integer.toString(mArticleId)},
				null
		);
	}

	/**
	 * Filling up the view with article data
	 *
	 * @param loader
	 * @param data
     */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// An empty cursor leaves the views unchanged.
		if (data.moveToFirst()) {
			// filling up text view with title
			mTitleView.setText(Html.fromHtml(data.getString(data.getColumnIndexOrThrow("Title"))));

			// getting image url
			String image_url = mMediaServer + "?url=" + Uri.encode(data.getString(data.getColumnIndexOrThrow("Images")))
					+ "&d=" + mDensity;
			// URL format is media server + "?url=" + encoded image path + "&d=" + density, e.g.
			// "…?url=a.jpg&d=2.0"; the image is cached on disk only.
			imageLoader.displayImage(image_url, mImageView, options);

			// text
			mTextView.setText(Html.fromHtml(data.getString(data.getColumnIndexOrThrow("Text"))));
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Swipe gestures for moving to the next or previous article
	 */
	public class Gesture extends GestureDetector.SimpleOnGestureListener {

		private static final String DEBUG_TAG = "Gestures";
		/**
		 * A horizontal swipe counts only when its length is strictly between 100 and 200 pixels
		 * and its speed exceeds 130; vertical drift over 250 cancels it.
		 */
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_MAX_DISTANCE = 200;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 130;

		/**
		 * Returning true from onDown is needed, otherwise GestureDetector does not deliver the
		 * later onFling.
		 */
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
							   float velocityX, float velocityY) {
			// Any exception here, such as having no next or previous article, is swallowed and the
			// swipe is ignored.
			try {
				// check max swipe offset
				if (Math.abs(event1.getY() - event2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// check distance, velocity and start new activity
				if (event1.getX() - event2.getX() > SWIPE_MIN_DISTANCE
						&& event1.getX() - event2.getX() < SWIPE_MAX_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// nextArticle
					Article article = Article.getNextArticle(mArticleId);
					// Opens a new detail activity and finishes this one, so swiping through
					// articles does not pile them onto the back stack.
					Intent detailIntent = new Intent(getActivity(), DetailsActivity.class)
							.putExtra(DetailsFragment.ARTICLE_ID, article.id);
					startActivity(detailIntent);
					getActivity().finish();
				} else if (event2.getX() - event1.getX() > SWIPE_MIN_DISTANCE
						&& event2.getX() - event1.getX() < SWIPE_MAX_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// previousArticle
					Article article = Article.getPreviousArticle(mArticleId);
					Intent detailIntent = new Intent(getActivity(), DetailsActivity.class)
							.putExtra(DetailsFragment.ARTICLE_ID, article.id);
					startActivity(detailIntent);
					getActivity().finish();
				}
			} catch (Exception e) {

			}
			return super.onFling(event1, event2, velocityX, velocityY);
		}
	}

	/**
	 * Class for scale gestures
	 *
	 */
	public class ScaleGesture extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private static final String DEBUG_TAG = "Scale Gesture";

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Scale accumulates across gestures and never drops below 1.0; the applied scale is
			// truncated to two decimals, e.g. 1.237 becomes 1.23.
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the text get smaller than its default size.
			mScaleFactor = (mScaleFactor < 1.0f) ? 1.0f : mScaleFactor;
			float scale = (int)(mScaleFactor * 100.0f) / 100.0f;

			// calculating new font size according to resource dimension ans screen density
			float density = Resources.getSystem().getDisplayMetrics().density;
			// Converts the pixel dimension back to sp/dp units because setTextSize(float) expects
			// scaled units; e.g. 32px at density 2.0 gives 16, times 1.5 scale gives 24.
			int default_size = (int)( getResources().getDimension(R.dimen.article_detail_text) / density);
			mTextView.setTextSize(default_size * scale);

			return true;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Tracks whether a pinch is in progress.
			mInScale = true;
			return true;
		}
		public void onScaleEnd(ScaleGestureDetector detector) {
			mInScale = false;
		}
	}
}
