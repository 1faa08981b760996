/*
 * Builds a campaign from its JSON description, sorting each creative into a per-type list, and
 * serves them back as one list ordered by their position in the JSON. A missing required key makes
 * the constructor throw JSONException, so a campaign is either fully read or not created.
 */
package com.obvilor.noodlenews.promotion;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaign {
	
	public final int id;
	
	public List<TextCreative> textCreatives;
	public List<ImageCreative> imageCreatives;
	public List<VideoCreative> videoCreatives;
	public List<NativeCreative> nativeCreatives;
	
	public final int secondsBetweenViews;
	
	//--------------------------------------------------------------------------------
	
	public Campaign(JSONObject jsonData) throws JSONException {
		id = jsonData.getInt("id");
		textCreatives = new LinkedList<>();
		imageCreatives = new LinkedList<>();
		videoCreatives = new LinkedList<>();
		nativeCreatives = new LinkedList<>();
		secondsBetweenViews = jsonData.getInt("seconds_between_views");
		
		JSONArray creatives = jsonData.getJSONArray("creatives");
		// A creative's order is its index j in the creatives array; entries of any type other than
		// text, image and video, including native and unknown, are skipped here.
		for (int j = 0; j < creatives.length(); j++) {
			JSONObject creative = creatives.getJSONObject(j);
			
			Creative.Type type = Creative.Type.fromString(creative.getString("type"));
			Creative readCreative = null;
			switch(type) {
				case TEXT:
					TextCreative text = new TextCreative(this, creative);
					textCreatives.add(text);
					readCreative = text;
					break;
				case IMAGE:
					ImageCreative image = new ImageCreative(this, creative);
					imageCreatives.add(image);
					readCreative = image;
					break;
				case VIDEO:
					VideoCreative video = new VideoCreative(this, creative);
					videoCreatives.add(video);
					readCreative = video;
					break;
				default:
					break;
			}
			if (readCreative != null) {
				readCreative.order = j;
			}
		}
		
		// Natives come from their own natives array, which must be present even if empty.
		JSONArray native_creatives = jsonData.getJSONArray("natives");
		for (int j = 0; j < native_creatives.length(); j++) {
			JSONObject creative = native_creatives.getJSONObject(j);
			nativeCreatives.add(new NativeCreative(this, creative));
		}
	}
	
	public List<Creative> getAllCreatives() {
		List<Creative> creatives = new LinkedList<>();
		creatives.addAll(textCreatives);
		creatives.addAll(imageCreatives);
		creatives.addAll(videoCreatives);
		creatives.addAll(nativeCreatives);
		// Sorting is stable, so equal orders keep insertion order; e.g. creatives [image, text]
		// get orders 0 and 1 and sort as the image, then the text.
		Collections.sort(creatives);
		return creatives;
	}
	
	/**
	 * Linear search returning the first creative with a matching id, or null.
	 */
	public Creative getCreativeById(int id) {
		List<Creative> allCreatives = getAllCreatives();
		allCreatives.addAll(nativeCreatives);
		
		for (Creative creative : allCreatives) {
			if (creative.id == id) {
				return creative;
			}
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		return 	"Campaign {" + "\n" +
				"\ttextCreatives:" + textCreatives + "\n" +
				"\timageCreatives:" + imageCreatives + "\n" +
				"\tvideoCreatives:" + videoCreatives + "\n" +
				"}";
	}
	
}
