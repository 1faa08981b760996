package com.obvilor.noodlenews.support;

import java.util.List;

/** A support team's answer to the player, from the session/ answer. */
public class SupportResponse {
	public final int id;
	public final String message;
	public final List<String> identifiers;
	
	public SupportResponse(int id, String message, List<String> identifiers) {
		this.id = id;
		this.message = message;
		this.identifiers = identifiers;
	}
}
