/*
 * Robolectric tests of NoodleNewsClient's session. Each test starts a session through
 * NewsTestBase's startSession. It then checks the client's static getters and the stored
 * preferences. Through player(activity) it also checks the player record the news server keeps,
 * with its session, support_id and acknowledged fields. A resetClient followed by another
 * startSession stands for a later launch, and waitFor polls for results that arrive
 * asynchronously, such as downloads and server acknowledgements.
 */
package com.obvilor.noodlenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.webkit.WebView;

import com.obvilor.noodlenews.common.Utils;
import com.obvilor.noodlenews.gcm.GCMInstanceIDListenerService;
import com.obvilor.noodlenews.gcm.GCMRegistrationIntentService;
import com.obvilor.noodlenews.promotion.Creative;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SessionTest extends NewsTestBase {

    @Test
    public void startSessionReadsGameAndSession() throws Exception {
        prefs().edit().putString("advertising_id", "ad-1").commit();
        Activity activity = startSession(new Intent());
        // The session's game list is stored as a set of bundle ids, and the test data is expected
        // to give three.
        assertEquals(3, prefs().getStringSet("game_bundle_ids", null).size());
        JSONObject session = player(activity).getJSONObject("session");
        // The advertising id written to the preferences before the session must reach the server
        // in the posted session body.
        assertEquals("ad-1", session.getString("advertising_id"));
        assertTrue(session.has("language") && session.has("country") && session.has("games"));
        // The support id the server assigned to this player must be the one the client hands out.
        assertEquals(player(activity).getString("support_id"), NoodleNewsClient.getSupportIdentifier());
    }

    @Test
    public void secondSessionKeepsThePlayersId() throws Exception {
        startSession(new Intent());
        String id = prefs().getString("user_uuid", null);
        // After resetClient the stored user_uuid is posted again. NewsServer's session() keeps an
        // id it already knows and replaces only unknown ones with a random UUID, so the id must
        // stay the same.
        resetClient();
        startSession(new Intent());
        assertEquals(id, prefs().getString("user_uuid", null));
    }

    @Test
    public void callsBeforeASessionAnswerFromThePlaceholder() {
        // With no session started, the static calls must give neutral answers: false, zero and
        // null.
        assertFalse(NoodleNewsClient.hasPendingCreative());
        assertEquals(0, NoodleNewsClient.availableCampaignCount());
        assertEquals(0, NoodleNewsClient.getSupportResponseID());
        assertNull(NoodleNewsClient.getNativeCreative());
        assertNull(NoodleNewsClient.getSupportIdentifier());
        // Before a session, forceShowCreative is expected to throw ClassCastException. If it
        // returns normally, the AssertionError escapes the catch and fails the test.
        try {
            NoodleNewsClient.Debug.forceShowCreative(Creative.Type.TEXT);
            throw new AssertionError("no ClassCastException");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void availableCampaignCountSkipsViewedCampaignsAndNatives() throws Exception {
        // These keys mark creatives 11 and 12 of campaign 1 as viewed once before the session
        // starts, so the count must leave them out.
        prefs().edit().putInt("creativeViewCount-Campaign:1-Creative:11", 1)
                .putInt("creativeViewCount-Campaign:1-Creative:12", 1).commit();
        startSession(new Intent());
        assertEquals(2, NoodleNewsClient.availableCampaignCount());
    }

    @Test
    public void supportResponsesAreReadAndAcknowledged() throws Exception {
        Activity activity = startSession(new Intent());
        // The single-id getter gives 4, and the full list is comma-separated. Content is looked up
        // by id, and an id not in the list, such as 5, gives null.
        assertEquals(4, NoodleNewsClient.getSupportResponseID());
        assertEquals("4,7", NoodleNewsClient.getAllSupportResponseIDs());
        assertEquals("S-1,S-2", NoodleNewsClient.getSupportResponseContent(4));
        assertNull(NoodleNewsClient.getSupportResponseContent(5));

        // Acknowledging shows the response text in an alert dialog and drops 4 from the local list
        // at once. The server records the acknowledgement only later, hence the second waitFor.
        NoodleNewsClient.acknowledgeSupportResponse(4);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Thanks for your report: the missing coins have been added.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("7", NoodleNewsClient.getAllSupportResponseIDs());
        waitFor(() -> {
            try {
                return player(activity).getJSONObject("acknowledged").has("4");
            } catch (Exception ex) {
                return false;
            }
        });
        // NewsServer's session() leaves out the responses this player acknowledged, so a fresh
        // session must bring back only 7.
        resetClient();
        startSession(new Intent());
        assertEquals("7", NoodleNewsClient.getAllSupportResponseIDs());
    }

    @Test
    public void moreGamesLoadsThePageInADialog() throws Exception {
        Activity activity = startSession(new Intent());
        NoodleNewsClient.showMoreGames();
        // The more-games dialog is added as a fragment asynchronously, so the test waits for its
        // tag before reading it.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("noodlenews_more_games") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("noodlenews_more_games");
        assertTrue(dialog.getDialog().isShowing());
        WebView webView = dialog.getView().findViewById(R.id.web_view);
        // The loaded URL carries the platform and this app's bundle id as query parameters.
        assertEquals("https://news.acmegames.example?platform=android&bundle_id=com.obvilor.noodlenews",
                shadowOf(webView).getLastLoadedUrl());
        dialog.getView().findViewById(R.id.close_button).performClick();
        // After the close button the dialog may be gone altogether or only hidden, and either
        // passes.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void pushCampaignFromTheLaunchIntentOrANewIntent() throws Exception {
        // A campaign id in the launch intent's noodlenews_campaign_id extra sets a push campaign
        // when the session starts.
        startSession(new Intent().putExtra("noodlenews_campaign_id", 2));
        assertTrue(NoodleNewsClient.hasPushCampaign());
        // Showing needs creative 21 of campaign 2 to be ready, so the test waits for it first.
        waitFor(() -> creative(2, 21).isReady());
        assertTrue(NoodleNewsClient.showPushCampaign());
        // heard records the delegate events, and the first must be creative 21 shown as video.
        // Showing also clears the push campaign.
        assertEquals("show 21 video", heard.get(0));
        assertFalse(NoodleNewsClient.hasPushCampaign());

        // A new intent carrying -1 leaves no push campaign, while a real id sets one again without
        // a new session.
        NoodleNewsClient.onNewIntent(new Intent().putExtra("noodlenews_campaign_id", -1));
        assertFalse(NoodleNewsClient.hasPushCampaign());
        NoodleNewsClient.onNewIntent(new Intent().putExtra("noodlenews_campaign_id", 1));
        assertTrue(NoodleNewsClient.hasPushCampaign());
    }

    @Test
    public void refreshedPushTokenIsSentWithTheNextSession() throws Exception {
        // A token refresh must start GCMRegistrationIntentService, which the test then runs by
        // hand with the started intent.
        Robolectric.buildService(GCMInstanceIDListenerService.class).create().get().onTokenRefresh();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, started).create().handleIntent();
        String token = prefs().getString("gcm_token", null);
        assertTrue(token.endsWith(":0:GCM"));

        Activity activity = startSession(new Intent());
        // The stored token must go out in the next session's body as push_token.
        assertEquals(token, player(activity).getJSONObject("session").getString("push_token"));
    }

    @Test
    public void videoCacheKeepsCurrentVideosAndSweepsExpiredOnes() throws Exception {
        File videoDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "__nnews_video");
        videoDir.mkdirs();
        // A cached video named with the _1000 suffix must be deleted when the session starts.
        // Names take the form video-campaign-creative_suffix.
        File expired = new File(videoDir, "video-9-99_1000");
        expired.createNewFile();
        startSession(new Intent());
        assertFalse(expired.exists());
        waitFor(() -> creative(2, 21).isReady());
        // The video for campaign 2, creative 21, must be downloaded into the same folder under its
        // own name.
        assertTrue(new File(videoDir, "video-2-21_4102444800000").length() > 0);
        waitFor(() -> creative(1, 12).isReady());
    }

    @Test
    public void maxTextureSizeIsTheDevicesGlValue() {
        // ShadowGLES10 answers GL_MAX_TEXTURE_SIZE with 4096, so Utils must pass the GL value
        // through unchanged.
        assertEquals(4096, Utils.getMaxTextureSize());
    }
}
