package com.jallalio.howtogetrideofcellulite.app.articles;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallalio.howtogetrideofcellulite.R;
import com.jallalio.howtogetrideofcellulite.app.database.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Adapter for list of articles
 */
public class ArticleAdapter extends CursorAdapter {
	private final String LOG_TAG = ArticleAdapter.class.getSimpleName();

	private LayoutInflater mInflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private String mDensity;
	private String mMediaServer;

	/**
	 * Generic constructor
	 *
	 * @param context
	 * @param c
	 * @param flags
     */
	public ArticleAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// imageLoader options
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		mDensity = Float.toString(metrics.density);
		mMediaServer = context.getResources().getString(R.string.media_server);
	}

	/**
	 * Creating view for article
	 *
	 * @param context
	 * @param cursor
	 * @param parent
     * @return
     */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates without attaching to the parent; the holder caches the child views so bindView
		// does not search for them again.
		View view = mInflater.inflate(R.layout.list_item_articles, parent, false);

		ViewHolder holder = new ViewHolder();
		holder.title = (TextView)view.findViewById(R.id.list_item_articles_tvTitle);
		holder.preview = (TextView)view.findViewById(R.id.list_item_articles_tvPreview);
		holder.image = (ImageView) view.findViewById(R.id.list_item_articles_ivImage);
		view.setTag(holder);

		return view;
	}

	/**
	 * Binds article
	 *
	 * @param view
	 * @param context
	 * @param cursor
     */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();

		// getting article
		Article article = new Article();
		// Builds a detached Article from the current cursor row, no database lookup.
		article.loadFromCursor(cursor);

		holder.title.setText(Html.fromHtml(article.title));
		// preview length shrinks as the title grows, bounded by the text length
		int previewEnd = Math.max(0, Math.min(article.text.length(), 90 - article.title.length()));
		// The cut is on raw characters, so it can split an HTML tag or entity before Html.fromHtml
		// parses it.
		String preview = article.text.substring(0, previewEnd) + "...";
		holder.preview.setText(Html.fromHtml(preview));

		// getting image url
		String image_url = mMediaServer + "?url=" + Uri.encode(article.thumb) + "&d=" + mDensity + "&t=thumb";

		imageLoader.displayImage(image_url, holder.image, options);
	}

	/**
	 * This class contains all the views you need to set data on or from
	 */
	static class ViewHolder {
		public TextView title;
		public TextView preview;
		public ImageView image;
	}
}
