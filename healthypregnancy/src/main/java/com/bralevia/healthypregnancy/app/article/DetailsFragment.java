/*
 * Shows one article chosen by the ARTICLE_ID argument. A CursorLoader reads the Article row whose
 * RemoteId matches through the ActiveAndroid content provider, and onLoadFinished fills in the
 * title, the HTML body and an image fetched through the media server. Creating the loader also
 * marks the article read. The favorite menu item toggles and saves the article's favorite flag.
 * Touches on the article layout go to two detectors: a fling opens a fresh DetailsActivity for the
 * next or previous article and finishes this one, and a pinch rescales the body text.
 */
package com.bralevia.healthypregnancy.app.article;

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
import android.util.Log;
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
import com.bralevia.healthypregnancy.R;
import com.bralevia.healthypregnancy.app.database.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Shows a single article; swiping moves to the next or previous article and pinching scales the text.
 */
public class DetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final String LOG_TAG = DetailsFragment.class.getSimpleName();
    public static final String ARTICLE_ID = "article_id";

    private View mContainerView;
    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Running pinch zoom, multiplied by every detector step and never below 1. It lives as long as
     * the fragment, so a second pinch continues from where the first stopped.
     */
    private float mScaleFactor = 1.f;
    /**
     * True only between onScaleBegin and onScaleEnd.
     */
    private boolean mInScale = false;

    private ImageView mImageView;
    private TextView mTextView;
    private TextView mTitleView;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Base address from R.string.media_server; onLoadFinished builds every image URL on top of it.
     */
    private String mMediaServer;

    /**
     * RemoteId of the article on screen; the menu and fling handlers look the Article up by it.
     */
    private int mArticleId;

    /**
     * Screen density as text, for example "2.0" on a 2x screen, sent with each image request as
     * the d parameter.
     */
    private String mDensity;

    private static final int DETAIL_LOADER = 1;

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add this line in order for this fragment to handle menu events.
        setHasOptionsMenu(true);

        imageLoader = ImageLoader.getInstance();
        // Images go to the disk cache but not the memory cache, and are decoded as RGB_565, which
        // uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        mDensity = Float.toString(metrics.density);

        mMediaServer = this.getActivity().getResources().getString(R.string.media_server);

        // Fetch the RemoteId from Arguments
        mArticleId = getArguments().getInt(ARTICLE_ID);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARTICLE_ID)) {
            // This uses the activity's loader manager, so loader id 1 is shared with the whole
            // activity. Each restart runs onCreateLoader again, which marks the article read
            // again.
            getActivity().getSupportLoaderManager().restartLoader(DETAIL_LOADER, null, this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.articlesfragment, menu);
        // The first item of the inflated menu is taken as the favorite toggle, so it has to stay
        // first in R.menu.articlesfragment.
        MenuItem item = menu.getItem(0);
        Article a = Article.getArticle(mArticleId);
        if(a.favorite) {
            item.setIcon(R.drawable.ic_action_favorite_active);
        } else {
            item.setIcon(R.drawable.ic_action_favorite);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == R.id.action_favorite) {
            Article a = Article.getArticle(mArticleId);
            // Flips the flag in memory, matches the icon to the new state, and then persists the
            // change with save().
            a.favorite = !a.favorite;
            if(a.favorite) {
                item.setIcon(R.drawable.ic_action_favorite_active);
            } else {
                item.setIcon(R.drawable.ic_action_favorite);
            }
            a.save();
            ret =  true;
        } else {
            // Any other menu item is left to the default handling.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The DetailsFragment contains a title, and some text fields
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

        mContainerView = rootView;

        mTitleView = (TextView)rootView.findViewById(R.id.detail_title);
        mImageView = (ImageView)rootView.findViewById(R.id.detail_image);
        mTextView = (TextView)rootView.findViewById(R.id.detail_text);
        // Gestures are caught on this inner layout, not on the root view.
        LinearLayout articleLayout = (LinearLayout)rootView.findViewById(R.id.linear_foo);

        mDetector = new GestureDetector(getActivity(), new Gesture());
        mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGesture());

        articleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to both detectors, so a pinch and a fling can be recognised
                // from the same stream. Returning true keeps the move and up events of the gesture
                // flowing to this listener.
                mDetector.onTouchEvent(event);
                mScaleGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARTICLE_ID)) {
            // Repeats the restart done in onResume; together they reload the row whenever the
            // fragment comes back.
            getActivity().getSupportLoaderManager().restartLoader(DETAIL_LOADER, null, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Marks the article as read and loads its row
        mArticleId = getArguments().getInt(ARTICLE_ID);

        // Happens every time the loader is created, before any data is shown.
        Article a = Article.getArticle(mArticleId);
        a.read = true;
        a.save();

        // Selects by server id; for example id 42 becomes the single selection argument "42".
        return new CursorLoader(getActivity(), ContentProvider.createUri(Article.class, null),
                null,
                "RemoteId=?",
                new String[]{Integer.toString(mArticleId)},
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor leaves the views as they were.
        if (data.moveToFirst()) {
            mTitleView.setText(Html.fromHtml(data.getString(data.getColumnIndexOrThrow("Title"))));
            // Uri.encode escapes the stored image path before it is appended. For example, "pics/a
            // b.jpg" at density 2.0 becomes the media server address followed by
            // ?url=pics%2Fa%20b.jpg&d=2.0.
            String image_url = mMediaServer + "?url=" + Uri.encode(data.getString(data.getColumnIndexOrThrow("Images"))) + "&d=" + mDensity;
            imageLoader.displayImage(image_url, mImageView, options);
            mTextView.setText(Html.fromHtml(data.getString(data.getColumnIndexOrThrow("Text"))));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public class ScaleGesture extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        private final static String DEBUG_TAG = "Scale Gesture";

        public ScaleGesture()
        {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Pinching inward below 1 snaps back to 1, so the text never shrinks below its default
            // size.
            mScaleFactor = (mScaleFactor < 1.0f ? 1.0f : mScaleFactor);
            // Truncates the applied scale to two decimals, for example 1.2378 becomes 1.23.
            float scale = (int)(mScaleFactor * 100) / 100f;
            float density = Resources.getSystem().getDisplayMetrics().density;
            // getDimension returns pixels; dividing by density and truncating gives the base size.
            // For example, 32px at density 2.0 gives 16, and at scale 1.23 setTextSize receives
            // 19.68 sp.
            int default_size = (int)(getResources().getDimension(R.dimen.article_detail_text)/density);
            mTextView.setTextSize(default_size * scale);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mInScale = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mInScale = false;
        }
    }
    public class Gesture extends GestureDetector.SimpleOnGestureListener
    {
        private final static String DEBUG_TAG = "Gestures";

        /**
         * Distances are compared against MotionEvent pixel coordinates, and the velocity is in
         * pixels per second.
         */
        private static final int SWIPE_MIN_DISTANCE = 70;
        private static final int SWIPE_MAX_DISTANCE = 410;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        public Gesture()
        {
        }


        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.e(DEBUG_TAG, "onFling: " + e1.toString());
            Log.e("onFling Velocity", String.valueOf(Math.abs(velocityX)));
            Log.e("onFling Distance", String.valueOf(Math.abs(e2.getX() - e1.getX())));
            try {
                // A swipe drifting more than 250 px vertically is not treated as horizontal. For
                // example, 100 px left with 300 px down is ignored.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    Log.e("onFling Distance", String.valueOf(e1.getX() - e2.getX()));
                    // Next article
                    Article a = Article.getNextArticle(mArticleId);
                    Intent intent = new Intent(getActivity(), DetailsActivity.class)
                            .putExtra(DetailsFragment.ARTICLE_ID, a.id);
                    startActivity(intent);
                    // Finishing replaces this screen rather than stacking a new one on top of it.
                    getActivity().finish();
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    Log.e("onFling Distance", String.valueOf(e2.getX() - e1.getX()));
                    // Previous article
                    Article a = Article.getPreviousArticle(mArticleId);
                    Intent intent = new Intent(getActivity(), DetailsActivity.class)
                            .putExtra(DetailsFragment.ARTICLE_ID, a.id);
                    startActivity(intent);
                    getActivity().finish();
                }
            } catch (Exception e) {
            }

            // SimpleOnGestureListener.onFling returns false, so the result does not depend on
            // whether a swipe was acted on.
            return super.onFling(e1, e2, velocityX, velocityY);

        }
    }
}
