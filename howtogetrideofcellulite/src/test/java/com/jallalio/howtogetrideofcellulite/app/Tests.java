package com.jallalio.howtogetrideofcellulite.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.function.BooleanSupplier;

import server.ArticlesServer;

/**
 * Runs the main looper until the work of other threads (sync, loaders, images) shows, and ends
 * a test's server and image loader, whose cache would outlive the test's app.
 */
public final class Tests {

	/**
	 * Relative, so it resolves against the test run's working directory.
	 */
	public static final String DATA = "../stubs/data";

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of at least 20 ms sleep: some ten seconds before the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	public static void stop(ArticlesServer server) {
		server.stop();
		ImageLoader.getInstance().destroy();
	}

}
