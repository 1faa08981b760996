/*
 * Persists user, game list, ad-tracking and per-creative view-count data in the default
 * SharedPreferences, and rebuilds a User from them. Every write ends in commit(), which writes
 * synchronously, so a value is stored when the method returns. Stored game bundle ids are filtered
 * through the PackageManager on read, so a User only ever sees games installed right now.
 */
package com.obvilor.noodlenews.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obvilor.noodlenews.promotion.Creative;

import java.util.LinkedHashSet;
import java.util.Set;

import timber.log.Timber;

public class Database {
	public static final String UUID_KEY = "user_uuid";
	public static final String GAMELIST_KEY = "game_bundle_ids";
	public static final String CREATIVE_VIEW_KEY = "last_view_seconds_since_epoch";
	public static final String GCM_TOKEN = "gcm_token";
	public static final String SUPPORT_IDENTIFIER = "support_identifier";
	
	private SharedPreferences preferences;
	private Context context;
	
	public Database(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * An app counts as installed when getPackageInfo finds its package; NameNotFoundException is
	 * the only not-installed signal.
	 */
	private boolean isAppInstalled(String bundleId) {
	    PackageManager packageManager = context.getPackageManager();
	    try {
	        packageManager.getPackageInfo(bundleId, PackageManager.GET_ACTIVITIES);
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	    return true;
	}
	
	private String viewCountKey(Creative creative) {
		// Keys are per campaign and creative, e.g. campaign 3, creative 7 gives
		// creativeViewCount-Campaign:3-Creative:7, so equal creative ids in different campaigns
		// don't share a count.
		return "creativeViewCount-Campaign:" + creative.campaign.id + "-Creative:" + creative.id;
	}
	
	
	public void eraseViewCount(Creative creative) {
		Timber.d("Erasing views for creative " + creative.id);
		String key = viewCountKey(creative);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, 0);
		editor.commit();
		
		// The in-memory count is kept in step with the stored one so hasBeenViewed agrees with
		// storage.
		creative.viewCount = 0;
	}
	
	public AdInfoData getAdvertisingInfo() {
		return new AdInfoData(preferences.getString("advertising_id", ""),
							  preferences.getBoolean("advertising_limit_tracking", false));
	}
	
	public Set<String> getInstalledGames(Set<String> gamesByBundleId) {
		Set<String> result = new LinkedHashSet<>();
		for (String bundleId : gamesByBundleId) {
			if (isAppInstalled(bundleId)) {
				result.add(bundleId);
			}
		}
		return result;
	}
	
	public User getUser() {
		// Missing values fall back: no UUID gives null, no game list gives an empty set, no view
		// time gives 0.
		User user = new User(preferences.getString(UUID_KEY, null), getInstalledGames(preferences.getStringSet(GAMELIST_KEY, new LinkedHashSet<String>())));
		user.lastViewSecondsSinceEpoch = preferences.getLong(CREATIVE_VIEW_KEY, 0);
		user.gcmToken = preferences.getString(GCM_TOKEN, null);
		user.supportIdentifier = preferences.getString(SUPPORT_IDENTIFIER, null);
		return user;
	}
	
	public int getViewCount(Creative creative) {
		String key = viewCountKey(creative);
		return preferences.getInt(key, 0);
	}
	
	public void incrementViewCount(Creative creative) {
		// Reads the stored count rather than creative.viewCount, e.g. stored 2 becomes 3, is
		// written back and mirrored into the creative.
		int currentViewCount = getViewCount(creative) + 1;
		String key = viewCountKey(creative);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, currentViewCount);
		editor.commit();
		
		creative.viewCount = currentViewCount;
	}
	
	public void saveGameList(Set<String> gamesByBundleId, User user) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet(GAMELIST_KEY, gamesByBundleId);
		editor.commit();
		
		// The full list is stored, but the user receives only the installed subset.
		user.games = getInstalledGames(gamesByBundleId);
	}
	
	public void saveUser(User user) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(UUID_KEY, user.uuid);
		editor.putLong(CREATIVE_VIEW_KEY, user.lastViewSecondsSinceEpoch);
		// Skipping null keeps a previously saved identifier instead of erasing it; the GCM token
		// is written only by setGCMToken.
		if (user.supportIdentifier != null) {
			editor.putString(SUPPORT_IDENTIFIER, user.supportIdentifier);
		}
		editor.commit();
	}
	
	public void setAdvertisingInfo(AdInfoData info) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("advertising_id", info.getId());
		editor.putBoolean("advertising_limit_tracking", info.isLimitAdTrackingEnabled());
		editor.commit();
	}
	
	public void setGCMToken(String gcmToken) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(GCM_TOKEN, gcmToken);
		editor.commit();
	}
	
	//--------------------------------------------------------------------------------
	
	public static class AdInfoData extends Pair<String, Boolean> {
		/**
		 * Copies the id and limit-tracking flag from the Play services result so they can be
		 * stored and passed around as a Pair.
		 */
		public AdInfoData(AdvertisingIdClient.Info info) {
			super(info.getId(), info.isLimitAdTrackingEnabled());
		}
		
		public AdInfoData(String id, Boolean isLimitedEnabled) {
			super(id, isLimitedEnabled);
		}
		
		public String getId() {
			return first;
		}
		
		public boolean isLimitAdTrackingEnabled() {
			// second is unboxed here, so the flag passed in must not be null.
			return second;
		}
	}
	
}
