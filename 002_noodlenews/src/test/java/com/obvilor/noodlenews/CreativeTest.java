/*
 * Drives the SDK end to end against the test news server. Each test starts a session or builds a
 * Campaign by hand, then shows or reports a creative. It checks the delegate's heard log, the
 * per-creative view counts in the default shared preferences, and the views the server recorded
 * for the player. The asserts rely on the served data: campaign 1 with text 11 and image 12,
 * campaign 2 with video 21, campaign 3 with text 31, and a native 13.
 */
package com.obvilor.noodlenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.VideoView;

import com.obvilor.noodlenews.promotion.Campaign;
import com.obvilor.noodlenews.promotion.Creative;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CreativeTest extends NewsTestBase {

    /**
     * Image 12 is ready only once its bitmap loads and video 21 only once its file is downloaded,
     * so tests that expect either to show wait for both first.
     */
    private Activity startWhenAllReady() throws Exception {
        Activity activity = startSession(new Intent());
        waitFor(() -> creative(1, 12).isReady() && creative(2, 21).isReady());
        return activity;
    }

    /**
     * Polls the server's record of the player, since views reach it asynchronously. Any exception,
     * such as a record without a views array yet, counts as not yet.
     */
    private void waitForViews(Activity activity, int count) throws InterruptedException {
        waitFor(() -> {
            try {
                return player(activity).getJSONArray("views").length() == count;
            } catch (Exception ex) {
                return false;
            }
        });
    }

    @Test
    public void showCreativeShowsTheLastReadyNonPersistentCreative() throws Exception {
        Activity activity = startWhenAllReady();
        assertTrue(NoodleNewsClient.hasPendingCreative());
        NoodleNewsClient.showCreative();
        DialogFragment dialog = shownCreative(activity);
        assertTrue(dialog.getDialog().isShowing());
        // One show and no dismissal: the dialog stays open until it is answered.
        assertEquals("[show 12]", heard.toString());
        // the image creative has no negative text: its button is hidden
        assertEquals(android.view.View.GONE, dialog.getView().findViewById(R.id.negative_button).getVisibility());
    }

    @Test
    public void positiveAnswerOpensTheActionPostsAndCountsTheView() throws Exception {
        Activity activity = startWhenAllReady();
        NoodleNewsClient.showCreative();
        shownCreative(activity).getView().findViewById(R.id.positive_button).performClick();
        // The positive action is started as an ACTION_VIEW intent, which Robolectric records
        // instead of launching.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.acmegames.example/", opened.getDataString());
        assertEquals("[show 12, dismiss 12 positive]", heard.toString());
        // Counts live in the default preferences under creativeViewCount-Campaign:<campaign
        // id>-Creative:<creative id>; one positive finish of 12 in campaign 1 leaves 1.
        assertEquals(1, prefs().getInt("creativeViewCount-Campaign:1-Creative:12", 0));
        waitForViews(activity, 1);
        JSONObject view = player(activity).getJSONArray("views").getJSONObject(0);
        assertEquals(12, view.getInt("creative_id"));
        assertEquals("positive", view.getString("action"));
    }

    @Test
    public void positiveActionThatNoAppOpensStillFinishesTheView() throws Exception {
        Activity activity = startWhenAllReady();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves. This checks that the dismissal and the posted view still happen when
        // the action cannot open.
        shadowOf(activity.getApplication()).checkActivities(true);
        NoodleNewsClient.showCreative();
        shownCreative(activity).getView().findViewById(R.id.positive_button).performClick();
        assertEquals("[show 12, dismiss 12 positive]", heard.toString());
        waitForViews(activity, 1);
    }

    @Test
    public void nullPositiveTextHidesThePositiveButton() throws Exception {
        // Uses a bare activity and a Campaign built directly, with no session, to show one
        // creative by hand.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // org.json reads the unquoted values leniently, and a bare null becomes JSONObject.NULL.
        JSONObject text = new JSONObject("{id: 1, type: textalert_creative, branded: true, persistent: false, title: t,"
                + " message: m, positive_action: null, positive_text: null, negative_text: Close}");
        new Campaign(new JSONObject().put("id", 5).put("seconds_between_views", 0)
                .put("creatives", new JSONArray().put(text)).put("natives", new JSONArray())).getCreativeById(1).show(activity);
        android.view.View positive = shownCreative(activity).getView().findViewById(R.id.textcreative_positive_button);
        assertEquals(android.view.View.GONE, positive.getVisibility());
    }

    @Test
    public void negativeAnswerOnATextCreativeIsPostedAsNegative() throws Exception {
        Activity activity = startSession(new Intent());
        // Shows a creative of the asked type without a showCreative choice; here that is text 11,
        // which needs no wait because text is ready at once.
        NoodleNewsClient.Debug.forceShowCreative(Creative.Type.TEXT);
        DialogFragment dialog = shownCreative(activity);
        assertEquals("Noodle Pop is out", ((android.widget.TextView) dialog.getView().findViewById(R.id.textcreative_title)).getText().toString());
        dialog.getView().findViewById(R.id.textcreative_negative_button).performClick();
        // The looper is idled so any work the answer posted to the main thread has run before the
        // log is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[show 11, dismiss 11]", heard.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForViews(activity, 1);
        assertEquals("negative", player(activity).getJSONArray("views").getJSONObject(0).getString("action"));
    }

    @Test
    public void videoThatCannotPlayAbortsTheViewUncounted() throws Exception {
        Activity activity = startWhenAllReady();
        NoodleNewsClient.Debug.forceShowCreative(Creative.Type.VIDEO);
        DialogFragment dialog = shownCreative(activity);
        VideoView video = dialog.getView().findViewById(R.id.news_video);
        // Calls the VideoView's error listener directly, as a failed playback would, so the
        // fragment aborts the view.
        shadowOf(video).getOnErrorListener().onError(null, 0, 0);
        // An abort still tells the delegate of a dismissal, without positive, but the next asserts
        // show it is neither counted nor posted.
        assertEquals("[show 21 video, dismiss 21]", heard.toString());
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertEquals(0, prefs().getInt("creativeViewCount-Campaign:2-Creative:21", 0));
        assertEquals(0, player(activity).getJSONArray("views").length());
    }

    @Test
    public void nativeCreativeGivesItsJsonAndCountsHitsAndDismissals() throws Exception {
        Activity activity = startSession(new Intent());
        // The native comes back as a JSON string carrying the native's own keys, such as nnid and
        // title, besides the creative's.
        JSONObject creative = new JSONObject(NoodleNewsClient.getNativeCreative());
        assertEquals(13, creative.getInt("nnid"));
        assertEquals("Dumpling Dash", creative.getString("title"));

        NoodleNewsClient.hitNativeCreative(13);
        assertEquals("https://news.acmegames.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // After the hit, getNativeCreative answers null.
        assertNull(NoodleNewsClient.getNativeCreative());
        // A dismissal of the same id is still recorded, so the server ends with two views in
        // order: first positive, then negative.
        NoodleNewsClient.dismissedNativeCreative(13);
        waitForViews(activity, 2);
        JSONArray views = player(activity).getJSONArray("views");
        assertEquals("positive", views.getJSONObject(0).getString("action"));
        assertEquals("negative", views.getJSONObject(1).getString("action"));
    }

    @Test
    public void delaysLeaveOnlyPersistentCreatives() throws Exception {
        // Putting the last view at the current second leaves a view delay running. Image 12 is
        // then not pending, while text 31 still is and is the one shown.
        prefs().edit().putLong("last_view_seconds_since_epoch", System.currentTimeMillis() / 1000L).commit();
        startWhenAllReady();
        assertFalse(NoodleNewsClient.hasPendingCreative(Creative.Type.IMAGE));
        assertTrue(NoodleNewsClient.hasPendingCreative());
        NoodleNewsClient.showCreative();
        assertEquals("[show 31]", heard.toString());
    }

    @Test
    public void viewedPersistentCreativeComesBackOnlyWhenViewedAreAllowed() throws Exception {
        // Marks every creative except the native as viewed once.
        prefs().edit().putInt("creativeViewCount-Campaign:1-Creative:11", 1)
                .putInt("creativeViewCount-Campaign:1-Creative:12", 1)
                .putInt("creativeViewCount-Campaign:2-Creative:21", 1)
                .putInt("creativeViewCount-Campaign:3-Creative:31", 1).commit();
        startSession(new Intent());
        // With viewed creatives excluded nothing is pending. With them allowed, a text creative is
        // pending again and 31 is the one shown.
        assertFalse(NoodleNewsClient.hasPendingCreative(false));
        assertTrue(NoodleNewsClient.hasPendingCreative(Creative.Type.TEXT, true));
        NoodleNewsClient.showCreative(true);
        assertEquals("[show 31]", heard.toString());
    }

    @Test
    public void forceShowFallsBackOnlyToTheLastCreativeOfTheLastCampaign() throws Exception {
        // Marks 11, 12 and 31 as viewed but leaves video 21 unviewed.
        prefs().edit().putInt("creativeViewCount-Campaign:1-Creative:11", 1)
                .putInt("creativeViewCount-Campaign:1-Creative:12", 1)
                .putInt("creativeViewCount-Campaign:3-Creative:31", 1).commit();
        startWhenAllReady();
        // Forcing an image shows nothing because 12 is viewed, yet forcing text then shows 31 even
        // though it is viewed too.
        NoodleNewsClient.Debug.forceShowCreative(Creative.Type.IMAGE);
        assertTrue(heard.isEmpty());
        NoodleNewsClient.Debug.forceShowCreative(Creative.Type.TEXT);
        assertEquals("[show 31]", heard.toString());
    }

    @Test
    public void resetCreativeViewsMakesViewedCreativesPendingAgain() throws Exception {
        // Views of 11 and 31, together with a view delay running from now, keep every text
        // creative from pending.
        prefs().edit().putInt("creativeViewCount-Campaign:1-Creative:11", 1)
                .putInt("creativeViewCount-Campaign:3-Creative:31", 1)
                .putLong("last_view_seconds_since_epoch", System.currentTimeMillis() / 1000L).commit();
        startSession(new Intent());
        assertFalse(NoodleNewsClient.hasPendingCreative(Creative.Type.TEXT));
        NoodleNewsClient.Debug.resetCreativeViews();
        assertTrue(NoodleNewsClient.hasPendingCreative(Creative.Type.TEXT));
        // The reset writes the count as 0 rather than removing the key, since the default of -1 is
        // not what comes back.
        assertEquals(0, prefs().getInt("creativeViewCount-Campaign:1-Creative:11", -1));
    }

    @Test
    public void campaignLackingAKeyIsNotRead() throws Exception {
        // A JSON null for positive_action is read as a Java null, as the assert on positiveAction
        // shows.
        JSONObject text = new JSONObject("{id: 1, type: textalert_creative, branded: true, persistent: false, title: t,"
                + " message: m, positive_action: null, positive_text: Ok, negative_text: null}");
        Campaign campaign = new Campaign(new JSONObject().put("id", 5).put("seconds_between_views", 0)
                .put("creatives", new JSONArray().put(text)).put("natives", new JSONArray()));
        assertNull(campaign.getCreativeById(1).positiveAction);
        // Dropping either natives or seconds_between_views from an otherwise good campaign must
        // make the constructor throw JSONException.
        for (String key : new String[] {"natives", "seconds_between_views"}) {
            JSONObject lacking = new JSONObject().put("id", 5).put("seconds_between_views", 0)
                    .put("creatives", new JSONArray().put(text)).put("natives", new JSONArray());
            lacking.remove(key);
            try {
                new Campaign(lacking);
                throw new AssertionError("read without " + key);
            } catch (JSONException expected) {
            }
        }
        // A single creative without persistent fails the read of the whole campaign.
        text.remove("persistent");
        try {
            new Campaign(new JSONObject().put("id", 5).put("seconds_between_views", 0)
                    .put("creatives", new JSONArray().put(text)).put("natives", new JSONArray()));
            throw new AssertionError("read a creative without persistent");
        } catch (JSONException expected) {
        }
    }
}
