package com.obvilor.noodlenews.promotion;

import android.app.Activity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** A creative the game draws itself from its JSON; the game reports a hit or a dismissal. */
public class NativeCreative extends Creative {
	
	private final JSONObject jsonData;
	
	public NativeCreative(Campaign campaign, JSONObject jsonData) throws JSONException {
		super(Type.NATIVE, campaign, jsonData);
		this.jsonData = jsonData;
	}
	
	@Override
	public boolean isReady() {
		return true;
	}
	
	/** Natives are drawn by the game, not by the SDK. */
	@Override
	public void show(Activity activity) {}
	
	/** Ends a showing that the game drew: a hit takes the positive action, else the negative. */
	public void showed(boolean hit, Activity activity) {
		startShow(activity, null);
		if (hit) {
			doPositiveAction(this, activity);
		} else {
			doNegativeAction(this);
		}
	}
	
	/** The creative's JSON with the native's own content (its title, text, image and so on). */
	@Override
	public String toString() {
		try {
			JSONObject result = new JSONObject(super.toString());
			for (Iterator<String> keys = jsonData.keys(); keys.hasNext(); ) {
				String name = keys.next();
				if (!result.has(name)) result.put(name, jsonData.get(name));
			}
			return result.toString();
		} catch (JSONException ex) {
			return super.toString();
		}
	}
}
