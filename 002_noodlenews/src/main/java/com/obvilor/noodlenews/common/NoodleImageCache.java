/*
 * In-memory bitmap cache for Volley's ImageLoader, bounded to one eighth of the maximum heap and
 * measured in kilobytes.
 */
package com.obvilor.noodlenews.common;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.util.UUID;

public class NoodleImageCache implements ImageLoader.ImageCache {
	
	public static final String TAG = "[NN]NoodleImageCache";
	
	/**
	 * Budget and sizeOf share kilobyte units; a 256 MiB heap gives 262144 / 8 = 32768 KB.
	 */
	LruCache<String, Bitmap> _memoryStore = new LruCache<String, Bitmap>(
			(int)(Runtime.getRuntime().maxMemory() / 1024) / 8) {
		
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};
	
	public NoodleImageCache(String baseDirectory) {	}
	
	@Override
	public Bitmap getBitmap(String uri) {
		// Keys are name-based UUIDs of the URI's bytes, so the same URI always maps to the same
		// key.
		String key = UUID.nameUUIDFromBytes(uri.getBytes()).toString();
		return _memoryStore.get(key);
	}
	
	@Override
	public void putBitmap(String uri, Bitmap bmp) {
		String key = UUID.nameUUIDFromBytes(uri.getBytes()).toString();
		Bitmap existingBitmap = getBitmap(uri);
		if (existingBitmap == null) {
			_memoryStore.put(key, bmp);
		}
	}
	
}
