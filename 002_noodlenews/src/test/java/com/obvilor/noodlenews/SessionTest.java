package com.obvilor.noodlenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

public class SessionTest extends NewsTestBase {

    @Test
    public void startSessionReadsGameAndSession() throws Exception {
        Activity activity = startSession(new Intent());
        assertEquals(3, NoodleNewsClient.availableCampaignCount());
        assertEquals("4,7", NoodleNewsClient.getAllSupportResponseIDs());
        JSONObject player = player(activity);
        assertEquals(player.getString("support_id"), NoodleNewsClient.getSupportIdentifier());
        assertTrue(player.getJSONObject("session").has("language"));
    }
}
