package com.bralevia.healthypregnancy.app;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Opens the database and sets up the image loader before any screen needs them.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity, service or receiver touches Article or the
        // image loader singleton.
        ActiveAndroid.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

}
