/*
 * Binds rows of an article cursor to list items that show a title, a shortened preview and a
 * thumbnail. newView inflates the item layout and keeps its child views in a ViewHolder stored as
 * the view's tag. bindView runs for each row, including recycled views: it reads that tag, loads
 * an Article from the cursor's current row and fills the views. The image options, screen density
 * and media server address are set once in the constructor and shared by every bind.
 */
package com.bralevia.healthypregnancy.app.articles;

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

import com.bralevia.healthypregnancy.R;
import com.bralevia.healthypregnancy.app.database.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ArticleAdapter extends CursorAdapter {

    private final String LOG_TAG = ArticleAdapter.class.getSimpleName();

    private LayoutInflater mInflater;

    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    private String mDensity;

    private String mMediaServer;


    public ArticleAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached on disk but not in memory, and decoded as RGB_565, which uses 2
        // bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Uses the system display metrics, so a density of 2.0 is sent to the media server as
        // "2.0".
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        mDensity = Float.toString(metrics.density);
        mMediaServer = context.getResources().getString(R.string.media_server);
    }

    // Patro ViewHolder
    static class ViewHolder {
        public TextView title;
        public TextView preview;
        public ImageView image;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_articles, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.list_item_articles_tvTitle);
        holder.preview = (TextView) view.findViewById(R.id.list_item_articles_tvPreview);
        holder.image = (ImageView) view.findViewById(R.id.list_item_articles_ivImage);
        // Stores the holder on the view so bindView can reach the child views without calling
        // findViewById again.
        view.setTag(holder);
        return view;
    }


    // Realitza la vinculacio de les dades amb el cursor
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Depends on newView having set the tag, since CursorAdapter only binds views it created.
        ViewHolder holder = (ViewHolder) view.getTag();

        // Cream un objecte Article i posam la informacio
        Article article = new Article();
        article.loadFromCursor(cursor);

        holder.title.setText(Html.fromHtml(article.title));

        // El titol i la previsualitzacio junts no passen de 90 caracters
        int previewEnd = Math.max(0, Math.min(article.text.length(), 90 - article.title.length()));
        String preview = article.text.substring(0, previewEnd) + "...";

        holder.preview.setText(Html.fromHtml(preview));

        // The thumb is encoded, so one holding "&" or "?" stays a single query value.
        String image_url = mMediaServer + "?url=" + Uri.encode(article.thumb) + "&d=" + mDensity + "&t=thumb";

        // Loads the image asynchronously into the holder's ImageView.
        imageLoader.displayImage(image_url, holder.image, options);

    }
}
