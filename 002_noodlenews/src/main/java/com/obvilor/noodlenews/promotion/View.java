/*
 * One showing of a creative: started by Creative.startShow and ended once, either by the player's
 * answer (finish), which the client posts to campaign_view/ and counts, or by an abort.
 */
package com.obvilor.noodlenews.promotion;

import com.obvilor.noodlenews.NoodleNewsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class View {
	
	public enum Action {
		NONE, POSITIVE, NEGATIVE, ABORTED
	}
	
	public static class InternalKey {
		private InternalKey() {}
	}
	
	protected static InternalKey key = new InternalKey();
	
	public final Creative creative;
	public Action action = Action.NONE;
	
	public View(Creative creative) {
		this.creative = creative;
	}
	
	public void abort() {
		action = Action.ABORTED;
		NoodleNewsClient.internal(key).viewAborted(this);
	}
	
	public void finish(Action action) {
		this.action = action;
		NoodleNewsClient.internal(key).viewCompleted(this);
	}
	
	public JSONObject getJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("campaign_id", creative.campaign.id);
		json.put("creative_id", creative.id);
		json.put("type", creative.type.toString());
		json.put("action", action.name().toLowerCase());
		return json;
	}
}
