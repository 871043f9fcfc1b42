package com.priderio.infotech.theworldfederation.helperclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue and image loader of the app. Each new instance becomes the one
 * getInstance returns; the queue and the loader are static, so they are made once, on first use.
 */
public class AppController {

	private static AppController mInstance;
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	Context mContext;

	public AppController(Context context) {
		// The application context is kept, so the static queue and loader never hold on to an
		// activity.
		this.mContext = context.getApplicationContext();
		// The most recently constructed instance is the one getInstance returns. Before any
		// construction, getInstance returns null.
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}

	public synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// The loader sends its requests through the shared queue.
			mImageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
		}
		return mImageLoader;
	}

	/**
	 * Keeps the loaded images in memory, up to an eighth of the memory the app may use.
	 */
	static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapCache() {
			// The size is in kilobytes. For example, a max memory of 64 MB is 65536 KB, and 65536
			// / 8 = 8192 KB.
			super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// This is in kilobytes so it matches the unit of the maximum size.
			return bitmap.getByteCount() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
