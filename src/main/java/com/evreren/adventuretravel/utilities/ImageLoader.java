/*
 * DisplayImage records which address each view wants and answers from the memory cache when it
 * can. Otherwise it clears the view and queues a download. The worker stores the decoded bitmap in
 * the static cache and posts to the main thread. There the view is set only if its latest request
 * is still that address. Failed downloads are logged and leave the view empty.
 */
package com.evreren.adventuretravel.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the image host. Downloads run on a small thread pool, and the bitmap is set on
 * the UI thread, only if the view still waits for that same address (list rows are recycled).
 * Loaded bitmaps stay in a memory cache shared by all loaders.
 */
public class ImageLoader {

	/**
	 * Static, so one cache and one pool of three threads serve every ImageLoader. Nothing in this
	 * class removes cache entries.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Weak keys let views that are gone drop out. The value is the last address requested for that
	 * view.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The request is recorded before the cache check, so even a cache hit overrides an older
		// pending download for this view.
		imageViews.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The view is cleared so a recycled row doesn't show its previous image while loading.
		imageView.setImageDrawable(null);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A result for an address the view no longer wants is dropped, even though
						// it stays cached.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The request allows 20 s to connect and 30 s to read, after which it fails and
			// returns null.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				// decodeStream gives null for data that isn't an image, and DisplayImage then
				// skips the view.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("ImageLoader", url + ": " + e.toString());
			return null;
		}
	}
}
