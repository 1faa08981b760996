/*
 * Base type for promotional creatives read from campaign JSON, plus the dialog fragments that show
 * them. A subclass's show calls startShow, which fills the fragment arguments and creates the view
 * object tracking that showing; the fragment later reports the user's choice through the static
 * doAbortView, doNegativeAction and doPositiveAction helpers, which find the creative again by
 * campaign and creative id through the client, then finish and clear its view object. Ids rather
 * than object references travel in bundles, so a dialog can be rebuilt after its activity is
 * recreated.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class Creative implements Comparable<Creative> {
	public static final String TAG = "[NN]Creative";
	
	public enum Type {
		TEXT("textalert_creative"),
		IMAGE("image_creative"),
		VIDEO("video_creative"),
		NATIVE("native_creative"),
		UNKNOWN("unknown_creative");
		
		private String key;
		private Type(String key) { this.key = key; }
		
		/**
		 * Matches on the JSON key string, not the enum name; any unmatched text, including null,
		 * yields UNKNOWN.
		 */
		public static Type fromString(String text) {
			for (Type type : EnumSet.allOf(Type.class)) {
				if (type.key.equals(text)) {
					return type;
				}
			}
			return Type.UNKNOWN;
		}
		
		@Override
		public String toString() {
			return this.key;
		}
	};
	
	public static class InternalKey {
		/**
		 * The private constructor means only code inside Creative can make an instance; the single
		 * one is the static key passed to the client's internal accessor.
		 */
		private InternalKey() {}
	}
	
	public final Campaign campaign;
	public final Type type;
	
	public final int id;
	public String positiveText;
	public String positiveAction;
	public String negativeText;
	public int viewCount;
	public int order;
	
	private final boolean persistent;
	private final boolean branded;
	
	protected static InternalKey key = new InternalKey();
	
	/**
	 * Set by startShow and cleared by each helper, so it is non-null only while a showing is in
	 * progress; the helpers dereference it, so each showing can be finished only once.
	 */
	private View view;
	
	protected static void doAbortView(int campaignId, int creativeId) {
		// Any NullPointerException, such as from an unknown campaign id or a creative with no
		// active view, is swallowed and the call has no effect.
		try {
			Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
			Creative creative = campaign.getCreativeById(creativeId);
			doAbortView(creative);
		} catch (NullPointerException ex) {}
	}
	
	protected static void doAbortView(Creative creative) {
		if (creative != null) {
			creative.view.abort();
			creative.view = null;
		}
	}
	
	protected static void doNegativeAction(int campaignId, int creativeId) {
		try {
			Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
			Creative creative = campaign.getCreativeById(creativeId);
			doNegativeAction(creative);
		} catch (NullPointerException ex) {}
	}
	
	protected static void doNegativeAction(Creative creative) {
		if (creative != null) {
			creative.view.finish(View.Action.NEGATIVE);
			creative.view = null;
		}
	}
	
	protected static void doPositiveAction(int campaignId, int creativeId, Activity activity) {
		try {
			Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
			Creative creative = campaign.getCreativeById(creativeId);
			doPositiveAction(creative, activity);
		} catch (NullPointerException ex) {}
	}
	
	/**
	 * Carries out the positive action of the given creative.
	 */
	protected static void doPositiveAction(Creative creative, Activity activity) {
		if (creative != null) {
			if (creative.positiveAction != null) {
				// The positive action is treated as a URI and opened with ACTION_VIEW; a null
				// activity, or a URI that no app opens, is tolerated by swallowing the exception.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(creative.positiveAction));
				try {
					activity.startActivity(intent);
				} catch(NullPointerException | ActivityNotFoundException ex) {
					
				}
			}
			
			// The view is finished as positive whether or not an action was launched.
			creative.view.finish(View.Action.POSITIVE);
			creative.view = null;
		}
	}
	
	public Creative(Type type, Campaign campaign, JSONObject jsonData) throws JSONException {
		this.type = type;
		this.campaign = campaign;
		
		this.id = jsonData.getInt("id");
		this.branded = jsonData.getBoolean("branded");
		this.persistent = jsonData.getBoolean("persistent");
		
		this.positiveAction = jsonData.getString("positive_action");
		// org.json returns a JSON null as the string "null", so that string is turned back into
		// Java null; buttons whose text is null are hidden by VisualCreativeFragment.
		if (positiveAction.equals("null")) {
			this.positiveAction = null;
		}
		
		this.positiveText = jsonData.getString("positive_text");
		if (positiveText.equals("null")) {
			this.positiveText = null;
		}
		
		this.negativeText = jsonData.getString("negative_text");
		if (negativeText.equals("null")) {
			this.negativeText = null;
		}
		
		this.viewCount = 0;
	}
	
	@Override
	public int compareTo(Creative other) {
		// Ascending by order, so Collections.sort yields JSON array order.
		return order - other.order;
	}
	
	public boolean hasBeenViewed() {
		return viewCount > 0;
	}
	
	public boolean isPersistent() {
		return persistent;
	}
	
	public abstract boolean isReady();
	
	public abstract void show(Activity activity);
	
	/**
	 * The bundle keys written here are the ones CreativeFragment.setArguments reads, so they must
	 * stay in sync; a null args skips them but still creates a fresh view object, replacing any
	 * earlier one.
	 */
	protected void startShow(Activity activity, Bundle args) {
		if (args != null) {
			args.putInt("creative_id", id);
			args.putInt("campaign_id", campaign.id);
			args.putBoolean("branded", branded);
			args.putString("positive_text", positiveText);
			args.putString("negative_text", negativeText);
		}
		
		view = new View(this);
	}
	
	/** Starts a showing and shows it in the given dialog fragment, with these arguments. */
	protected void showInDialog(Activity activity, Bundle args, CreativeFragment fragment) {
		startShow(activity, args);
		fragment.setArguments(args);
		fragment.show(activity.getFragmentManager(), "noodlenews_creative");
	}
	
	@Override
	public String toString() {
		// Falls back to {} if building the JSON fails.
		String result = "{}";
		try {
			JSONObject asJSON = new JSONObject();
			asJSON.put("nnid", id);
			asJSON.put("type", type.toString());
			asJSON.put("positive_text", positiveText);
			asJSON.put("negative_text", negativeText);
			asJSON.put("positive_action", positiveAction);
			asJSON.put("is_branded", branded);
			asJSON.put("is_persistent", persistent);
			asJSON.put("view_count", viewCount);
			asJSON.put("order", order);
			result = asJSON.toString();
		} catch (JSONException ex) {
			Timber.e(ex.getStackTrace().toString());
		}
		return result;
	}
	
	/***********************************************************
	 *
	 * CreativeFragment
	 *
	 ***********************************************************/
	public static class CreativeFragment extends DialogFragment {
		
		/**
		 * -1 marks a fragment that hasn't received arguments or a saved state yet.
		 */
		int campaignId = -1;
		int creativeId = -1;
		
		boolean branded;
		
		String positiveText;
		String negativeText;
		
		protected void abortView() {
			// Dismissing rather than cancelling avoids onCancel, so an abort isn't also reported
			// as a negative action.
			getDialog().dismiss();
			Creative.doAbortView(campaignId, creativeId);
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			// Every cancel path, the back key, the close button and the negative button, ends here
			// as the negative action.
			Creative.doNegativeAction(campaignId, creativeId);
		}
		
		@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoodleNewsDialog);
        }
		
		@Override
		public void onSaveInstanceState(Bundle outState) {			
			// Saves the same keys startShow writes, so parseBundle can restore the fragment after
			// it is recreated.
			outState.putInt("creative_id", creativeId);
			outState.putInt("campaign_id", campaignId);
			outState.putBoolean("branded", branded);
			outState.putString("positive_text", positiveText);
			outState.putString("negative_text", negativeText);
			super.onSaveInstanceState(outState);
		}
		
		protected void parseBundle(Bundle savedInstanceState) {
			this.campaignId = savedInstanceState.getInt("campaign_id");
			this.creativeId = savedInstanceState.getInt("creative_id");
			this.branded = savedInstanceState.getBoolean("branded");
			this.positiveText = savedInstanceState.getString("positive_text");
			this.negativeText = savedInstanceState.getString("negative_text");
		}
		
		protected void positiveClicked() {			
			// The action runs before dismissal, and dismiss doesn't call onCancel, so a positive
			// click isn't also counted as negative.
			Creative.doPositiveAction(campaignId, creativeId, this.getActivity());
			getDialog().dismiss();
		}
		
		/**
		 * Labels the two answer buttons and wires them to the answers; a positive click takes the
		 * positive action, a negative one cancels the dialog.
		 */
		protected void setupButtons(Button positiveButton, Button negativeButton) {
			// A null text both disables and hides the button so it can't be reached.
			if (positiveText == null) {
				positiveButton.setEnabled(false);
				positiveButton.setVisibility(android.view.View.GONE);
			} else {
				positiveButton.setText(positiveText);
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						positiveClicked();
					}
				});
			}
			
			if (negativeText == null) {
				negativeButton.setEnabled(false);
				negativeButton.setVisibility(android.view.View.GONE);
			} else {
				negativeButton.setText(negativeText);
				negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						getDialog().cancel();
					}
				});
			}
		}
		
		@Override
		public void setArguments(Bundle args) {
			// Copies the values into fields before handing the bundle on; args must not be null.
			this.creativeId = args.getInt("creative_id");
			this.campaignId = args.getInt("campaign_id");
			this.branded = args.getBoolean("branded");
			this.positiveText = args.getString("positive_text");
			this.negativeText = args.getString("negative_text");
			
			super.setArguments(args);
		}
	}
	
	/***********************************************************
	 *
	 * VisualCreativeFragment
	 *
	 ***********************************************************/
	public static class VisualCreativeFragment extends CreativeFragment {
		
		int selectedVisualId = -1;
		
		public void applyBranding(android.view.View dialogView) {
			// Branded dialogs lose the close button and keep the top and bottom bars; unbranded
			// ones are the reverse.
			if (branded) {
				ImageButton closeButton = (ImageButton)dialogView.findViewById(R.id.close_button);
				closeButton.setVisibility(android.view.View.GONE);
			} else {
				android.view.View topBar = dialogView.findViewById(R.id.branded_top_bar);
				topBar.setVisibility(android.view.View.GONE);
				android.view.View bottomBar = dialogView.findViewById(R.id.branded_bottom_bar);
				bottomBar.setVisibility(android.view.View.GONE);
			}
		}
		
		public android.view.View setupDialog(LayoutInflater inflater, int selectedVisualId) {
			// Inflated without a parent, as the dialog supplies the container.
			android.view.View dialogView = inflater.inflate(R.layout.news_visual_layout, null);
			
			this.selectedVisualId = selectedVisualId;
			
			// Cleanup layout
			android.view.View otherVisualLayout = dialogView.findViewById(
					(selectedVisualId == R.id.news_image) ? R.id.news_video : R.id.news_image);
            // Any id other than news_image hides the image view, e.g. passing news_video shows the
            // video and hides news_image.
            otherVisualLayout.setVisibility(android.view.View.GONE);

            ImageButton closeButton = (ImageButton)dialogView.findViewById(R.id.close_button);
			closeButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View view) {
					getDialog().cancel();
				}
			});
			
			setupButtons((Button)dialogView.findViewById(R.id.positive_button),
					(Button)dialogView.findViewById(R.id.negative_button));
			
			return dialogView;
		}

	}
	
}
