/*
 * Reads an image creative's image_url and starts loading it as soon as the creative is built,
 * through one ImageLoader shared by the class. The creative reports ready only once a bitmap has
 * come back. Showing hands the url, not the bitmap, to a fragment that asks the same loader again
 * to fill its ImageView.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvilor.noodlenews.R;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/** An image shown in the visual dialog; ready once its image has loaded. */
public class ImageCreative extends Creative {
	
	/**
	 * Set through setImageLoader. A creative built while this is null starts no load, so its
	 * bitmap stays null and it never becomes ready.
	 */
	private static ImageLoader imageLoader;
	
	public final String imageUrl;
	private Bitmap bitmap;
	
	public static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}
	
	public ImageCreative(Campaign campaign, JSONObject jsonData) throws JSONException {
		super(Type.IMAGE, campaign, jsonData);
		imageUrl = jsonData.getString("image_url");
		if (imageLoader != null) {
			imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley may call onResponse at once with a null bitmap while the request is
					// still in flight, so only a real bitmap is kept.
					if (response.getBitmap() != null) bitmap = response.getBitmap();
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Timber.e("Image " + imageUrl + " failed to load");
				}
			});
		}
	}
	
	@Override
	public boolean isReady() {
		return bitmap != null;
	}
	
	@Override
	public void show(Activity activity) {
		Bundle args = new Bundle();
		args.putString("image_url", imageUrl);
		showInDialog(activity, args, new ImageCreativeFragment());
	}
	
	public static class ImageCreativeFragment extends VisualCreativeFragment {
		
		@Override
		public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (savedInstanceState != null) parseBundle(savedInstanceState);
			android.view.View dialogView = setupDialog(inflater, R.id.news_image);
			applyBranding(dialogView);
			ImageView imageView = (ImageView)dialogView.findViewById(R.id.news_image);
			// Resource ids of 0 make Volley's listener set neither a placeholder nor an error
			// image, so the view stays empty until the bitmap arrives.
			imageLoader.get(getArguments().getString("image_url"), ImageLoader.getImageListener(imageView, 0, 0));
			return dialogView;
		}
	}
}
