/*
 * Holds a text alert's title and message, read from its JSON when the creative is built, and shows
 * them in a branded dialog whose two buttons are wired by CreativeFragment.setupButtons. Being
 * text only, it is ready at once.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvilor.noodlenews.R;

import org.json.JSONException;
import org.json.JSONObject;

/** A text alert: a title, a message and the two answers. */
public class TextCreative extends Creative {
	
	public final String title;
	public final String message;
	
	public TextCreative(Campaign campaign, JSONObject jsonData) throws JSONException {
		super(Type.TEXT, campaign, jsonData);
		// getString throws JSONException when a key is missing, so a creative lacking a title or a
		// message cannot be built.
		title = jsonData.getString("title");
		message = jsonData.getString("message");
	}
	
	@Override
	public boolean isReady() {
		return true;
	}
	
	@Override
	public void show(Activity activity) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		// Only the strings travel in the argument Bundle, so the fragment can rebuild the alert
		// from its arguments alone.
		showInDialog(activity, args, new TextCreativeFragment());
	}
	
	public static class TextCreativeFragment extends CreativeFragment {
		
		@Override
		public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (savedInstanceState != null) parseBundle(savedInstanceState);
			android.view.View dialogView = inflater.inflate(R.layout.news_text_alert_branded, container, false);
			((TextView)dialogView.findViewById(R.id.textcreative_title)).setText(getArguments().getString("title"));
			((TextView)dialogView.findViewById(R.id.textcreative_body)).setText(getArguments().getString("message"));
			
			// setupButtons gives the buttons their texts and answers; as CreativeTest shows, a
			// null positive_text leaves the positive button hidden.
			setupButtons((Button)dialogView.findViewById(R.id.textcreative_positive_button),
					(Button)dialogView.findViewById(R.id.textcreative_negative_button));
			return dialogView;
		}
	}
}
