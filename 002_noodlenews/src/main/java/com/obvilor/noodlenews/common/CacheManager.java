/*
 * Manages three caches: a directory of downloaded videos whose file names carry an expiry time,
 * one shared in-memory image cache, and a size-capped disk cache for Volley responses.
 * getVideoCacheDirectoryUri picks and creates the video directory, and cleanVideoCache relies on
 * it to find the files to sweep. All methods are static and use the Activity only for context
 * access.
 */
package com.obvilor.noodlenews.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import timber.log.Timber;

public class CacheManager {
	
	public static final String VOLLEY_CACHE_NAME = "noodlenews_volley_cache";
	public static final String VIDEO_CACHE_NAME = "__nnews_video";
	
	/**
	 * 30 * 1024 * 1024 = 31,457,280 bytes, the cap handed to DiskBasedCache.
	 */
	public static final int VOLLEY_CACHE_MAX_SIZE = 30 * 1024 * 1024;
	
	/**
	 * Created on the first call of the image-cache getter and then shared for the life of the
	 * process.
	 */
	private static NoodleImageCache _imageCache = null;
	
	public static void cleanVideoCache(Activity activity) {
		Uri videoCacheUri = getVideoCacheDirectoryUri(activity);
		if (videoCacheUri != null) {
			File videoCacheDir = new File(videoCacheUri.getPath());
			LinkedList<File> filesToRemove = new LinkedList<>();
			
			// Iterate over all saved videos and construct a list of files that are past the expiration
			// date.
			for (File file : videoCacheDir.listFiles()) {
				// Each file name must end in an underscore followed by its expiry in milliseconds
				// since the epoch, e.g. clip_5000 expired 5000 ms after the epoch and is
				// collected; a last segment that isn't a number makes Long.parseLong throw out of
				// the sweep.
				String[] segments = file.getName().split("_");
				String datePart = segments[segments.length - 1];
				Date expires = new Date(Long.parseLong(datePart));
				Date now = new Date();
				
				if (now.after(expires)) {
					filesToRemove.add(file);
				}
			}
			
			// Deletion runs in a second pass so the directory isn't changed while it is being
			// listed; a file that can't be deleted now is scheduled for deletion when the VM
			// exits.
			for (File file : filesToRemove) {
				boolean success = file.delete();
				if (!success) {
					file.deleteOnExit();
				}
			}
		}
	}
	
	public static NoodleImageCache getNoodleImageMemoryCache(Activity activity) {
		if (_imageCache == null) {
			_imageCache = new NoodleImageCache(activity.getCacheDir().getPath());
		}
		return _imageCache;
	}
	
	public static Uri getVideoCacheDirectoryUri(Activity activity) {
		Uri result = null;
		File externalCacheDir = null;
		
		/**
		 * First, try to use the external storage directory.
		 */
		boolean videoDirExists = true;
		
		try {
			int permissionCheckResult = ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
			String state = Environment.getExternalStorageState();
			if (permissionCheckResult == PackageManager.PERMISSION_GRANTED
					&& Environment.MEDIA_MOUNTED.equals(state)) {
				externalCacheDir = activity.getExternalCacheDir();
				Timber.i("NoodleNews cache: using external storage");
		    } else {
		    	Timber.i("NoodleNews cache: no external storage permission");
		    }
		} catch (Exception ex) {
			Timber.i("NoodleNews cache: permission check error -- assuming no external storage permission");
		}
		
		/**
		 * As a last resort, use cache storage.
		 */
		boolean useExternal = externalCacheDir != null && externalCacheDir.exists();
		// External cache is used only when permission was granted, media is mounted and the
		// directory exists; any other case, including an exception in the check, falls back to
		// internal cache storage.
		File directory = useExternal ? externalCacheDir : activity.getCacheDir();
		
		if (directory != null) {
			String pathToVideoDir = directory.getPath() + File.separator + VIDEO_CACHE_NAME;
			File videoDir = new File(pathToVideoDir);
			if (!videoDir.exists()) {
				videoDirExists = videoDir.mkdir();
			}
			// Null is returned when the directory couldn't be created, so callers must check for
			// it.
			if (videoDirExists) {
				result = Uri.fromFile(videoDir);
			}
		}
		
		return result;
	}
	
	public static DiskBasedCache getVolleyDiskCache(Activity activity) {
		File cacheDir = new File(activity.getCacheDir().getPath(), VOLLEY_CACHE_NAME);
		return new DiskBasedCache(cacheDir, VOLLEY_CACHE_MAX_SIZE);
	}
	
}
