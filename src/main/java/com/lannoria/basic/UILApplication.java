/*
 * Holds one lazily created instance whose initImageLoader configures the shared ImageLoader
 * singleton; it has to run before ImageLoader displays any image.
 */
package com.lannoria.basic;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Sets up the process-wide image loader that the lobby's adapters display game icons with.
 */
public class UILApplication {

	private static UILApplication sInstance;

	public static synchronized UILApplication getInstance() {
		if (sInstance == null) {
			sInstance = new UILApplication();
		}
		return sInstance;
	}

	public void initImageLoader(Context context) {
		// Loads below normal thread priority, keeps one decoded size per image in memory, names
		// disk-cache files by the MD5 of the URI, and serves the most recently queued request
		// first, so icons just scrolled into view load before older ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
