package com.obvilor.noodlenews.common;

import java.util.Set;

/** The player as the server and the Database know them. */
public class User {
	public String uuid;
	public Set<String> games;
	public long lastViewSecondsSinceEpoch = 0;
	public String gcmToken;
	public String supportIdentifier;
	public Database.AdInfoData advertisingInfo;
	
	public User(String uuid, Set<String> games) {
		this.uuid = uuid;
		this.games = games;
	}
	
	public void updateViewTime() {
		lastViewSecondsSinceEpoch = System.currentTimeMillis() / 1000L;
	}
}
