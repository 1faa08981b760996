package com.obvilor.noodlenews.common;

/** The game's settings from the game/ answer. */
public class GameConfig {
	public int secondsBetweenViews = 0;
	public boolean childDirected = false;
}
