/*
 * Copies the ARTICLE_ID extra of the launching intent into a new DetailsFragment's arguments and
 * adds that fragment to the window's content view.
 */
package com.bralevia.healthypregnancy.app.article;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts a DetailsFragment for the article whose RemoteId the intent carries as ARTICLE_ID.
 */
public class DetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the restored fragment is already there, so adding it again would stack a
        // second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // A missing extra is passed on as 0.
            arguments.putInt(DetailsFragment.ARTICLE_ID,
                    getIntent().getIntExtra(DetailsFragment.ARTICLE_ID, 0));

            DetailsFragment fragment = new DetailsFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

}
