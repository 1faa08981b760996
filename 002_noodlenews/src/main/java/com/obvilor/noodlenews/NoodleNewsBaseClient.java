/*
 * Loads promotional campaigns and support messages from a remote service and decides which
 * creative to show the user and when. startSession builds a Volley queue and image loader and
 * calls getGameDetails; that GET's success stores the game config and game list, then chains a
 * background task that POSTs the session request. The session response refills the campaigns and
 * supportResponses lists and the user IDs. The selection methods read those lists together with
 * per-creative view counts from the Database and the user's last view time, and showing or
 * finishing a creative writes those back. Any method that enqueues a request must run after
 * startSession, since that is where the queue is created.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obvilor.noodlenews.common.CacheManager;
import com.obvilor.noodlenews.common.Database;
import com.obvilor.noodlenews.common.GameConfig;
import com.obvilor.noodlenews.common.NoodleImageCache;
import com.obvilor.noodlenews.common.User;
import com.obvilor.noodlenews.promotion.Campaign;
import com.obvilor.noodlenews.promotion.Creative;
import com.obvilor.noodlenews.promotion.ImageCreative;
import com.obvilor.noodlenews.promotion.MoreGamesFragment;
import com.obvilor.noodlenews.promotion.NativeCreative;
import com.obvilor.noodlenews.support.SupportResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NoodleNewsBaseClient extends NoodleNewsClient.NoodleNewsClientInternal implements INoodleNewsBaseClient {
    /**
     * One thread for all instances; in this code it only schedules the reset of the session flag.
     */
    private static final ScheduledThreadPoolExecutor sessionTimeoutExecutor = new ScheduledThreadPoolExecutor(1);
    /**
     * Set by startSession and cleared on the executor thread two minutes later; while true,
     * startSession only swaps the activity.
     */
    protected boolean _sessionStarted = false;
    protected Activity activity;
    /**
     * Holds the campaign id from a push intent; null or a negative value means no push is pending,
     * and it is cleared once showPushCampaign shows something.
     */
    protected Integer pushedCampaignId = null;
    /**
     * Stays null until startSession, so requests cannot be enqueued before then.
     */
    private RequestQueue _volleyQueue;
    /**
     * Optional listener; every call to it is null-checked, so leaving it unset just drops the
     * callbacks.
     */
    private INoodleNewsClientDelegate delegate;
    private GameConfig gameConfig;
    private Database database;
    private User user;
    private String platform;
    /**
     * Replaced on each session response; its order decides which creative getCreative prefers.
     */
    protected List<Campaign> campaigns = new LinkedList<>();
    protected List<SupportResponse> supportResponses = new LinkedList<>();

    public NoodleNewsBaseClient(Activity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
        gameConfig = new GameConfig();
        database = new Database(this.activity);
        user = database.getUser();
        delegate = null;
        onNewIntentPrivate(this.activity.getIntent());
    }

    private enum AvailableCountType {
        CAMPAIGN, CREATIVE
    }

    /**
     * Counts unviewed, non-native creatives without checking readiness or view delays. In CAMPAIGN
     * mode the break stops after the first match in each campaign, so a campaign with three
     * unviewed image creatives adds 3 in CREATIVE mode but only 1 in CAMPAIGN mode.
     */
    private int getAvailableCount(AvailableCountType type) {
        int count = 0;
        for (Campaign campaign : campaigns) {
            for (Creative creative : campaign.getAllCreatives()) {
                if (!creative.hasBeenViewed() && creative.type != Creative.Type.NATIVE) {
                    count++;
                    if (type == AvailableCountType.CAMPAIGN) break;
                }
            }
        }
        return count;
    }

    /**
     * Walks campaigns from last to first and applies the time gates, readiness and view rules to
     * each creative. A non-persistent match replaces any earlier pick, while a persistent one is
     * taken only if nothing is picked yet. So the result is the last non-persistent match reached,
     * which comes from the earliest campaign in the list, or else the first persistent match, from
     * the latest campaign. With campaigns A and B, where B has persistent b1 and then b2 and A has
     * a1, all eligible, the walk picks b1, then b2, then a1, and returns a1.
     */
    private Creative getCreative(Creative.Type creativeType, boolean allowViewed) {
        Timber.d("Checking for creative " + (creativeType != null ? creativeType.name() : ""));

        Creative finalCreative = null;
        // True while the game-wide gap since the last view has not passed. For example, a last
        // view at 1000 with a 60-second gap makes this true until 1060.
        boolean waitingForGameDelay = user.lastViewSecondsSinceEpoch + gameConfig.secondsBetweenViews > System.currentTimeMillis() / 1000L;

        List<Campaign> reverseCampaignList = new LinkedList<>(campaigns);
        Collections.reverse(reverseCampaignList);
        for (Campaign campaign : reverseCampaignList) {
            // only persistent creatives may ignore the view delays
            boolean canShowCampaign = !waitingForGameDelay && user.lastViewSecondsSinceEpoch + campaign.secondsBetweenViews <= System.currentTimeMillis() / 1000L;

            List<Creative> creatives = new LinkedList<>();
            // A null type takes the campaign's own combined list, while a given type copies only
            // that type's list; an unmatched type such as UNKNOWN falls back to all creatives.
            if (creativeType == null) {
                creatives = campaign.getAllCreatives();
            } else {
                switch (creativeType) {
                    case TEXT:
                        creatives.addAll(campaign.textCreatives);
                        break;
                    case IMAGE:
                        creatives.addAll(campaign.imageCreatives);
                        break;
                    case VIDEO:
                        creatives.addAll(campaign.videoCreatives);
                        break;
                    case NATIVE:
                        creatives.addAll(campaign.nativeCreatives);
                        break;
                    default:
                        creatives = campaign.getAllCreatives();
                }
            }

            Timber.d("Sifting through creatives " + creatives);
            for (Creative creative : creatives) {
                // Native creatives are left to the host through getNativeCreative, so they are
                // only picked when NATIVE was asked for explicitly.
                if (creativeType != Creative.Type.NATIVE && creative.type == Creative.Type.NATIVE) continue;
                Timber.d("Creative " + creative.id + " ready? " + (creative.isReady() ? "YES" : "NO") + " / viewed? " + (creative.hasBeenViewed() ? "YES" : "NO"));

                // A viewed creative passes only when allowViewed is set and it is persistent, and
                // persistent creatives also skip the time gates.
                if ((canShowCampaign || creative.isPersistent()) && creative.isReady() && (!creative.hasBeenViewed() || (allowViewed && creative.isPersistent())) && (finalCreative == null || !creative.isPersistent())) {
                    finalCreative = creative;
                }
            }
        }

        return finalCreative;
    }

    /**
     * The list is cleared only after the campaigns array is found, so a response without one keeps
     * the old list. A bad entry part-way through keeps the campaigns added before it.
     */
    private void parseCampaigns(JSONObject update) {
        try {
            JSONArray campaignArray = update.getJSONArray("campaigns");
            campaigns.clear();
            for (int i = 0; i < campaignArray.length(); i++) {
                JSONObject campaignObj = campaignArray.getJSONObject(i);
                Campaign campaign = new Campaign(campaignObj);
                for (Creative creative : campaign.getAllCreatives()) {
                    // Seeds each creative's count from stored data so viewed state carries over
                    // between sessions.
                    creative.viewCount = database.getViewCount(creative);
                }
                campaigns.add(campaign);
                Timber.d("Added campaign to list.");
            }
        } catch (Exception ex) {
            Timber.e("Uh-oh! - " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private void parseGameDetails(JSONObject update) throws JSONException {
        // Missing keys fall back to no game-wide delay and not child-directed.
        gameConfig.secondsBetweenViews = update.optInt("seconds_between_views", 0);
        gameConfig.childDirected = update.optBoolean("child_directed", false);
    }

    /**
     * The server sends games as an object, and only its key names are kept, in the order names()
     * returns them. An empty object saves an empty set, and any error skips the save.
     */
    private void parseGameList(JSONObject update) {
        try {
            JSONObject gameArray = update.getJSONObject("games");
            Set<String> games = new LinkedHashSet<>(gameArray.length());
            for (int i = 0; i < gameArray.length(); i++) {
                games.add(gameArray.names().getString(i));
            }
            database.saveGameList(games, user);
        } catch (Exception ex) {
            Timber.e("Uh-oh! - " + ex.getMessage());
        }
    }

    /**
     * The list is cleared before the array is read, so a missing or malformed array leaves it
     * empty and throws to the session listener, which then reports failure.
     */
    private void parseSupportResponses(JSONObject update) throws JSONException {
        supportResponses.clear();
        JSONArray responseArray = update.getJSONArray("support_responses");
        for( int i = 0; i < responseArray.length(); i++ ) {
            JSONObject responseObj = responseArray.getJSONObject(i);
            int responseId = responseObj.getInt("id");
            String responseMsg = responseObj.getString("message");
            JSONArray userIds = responseObj.getJSONArray("identifiers");
            List<String> identifiers = new LinkedList<>();
            for( int k = 0; k < userIds.length(); k++ ) {
                identifiers.add(userIds.getString(k));
            }
            SupportResponse response = new SupportResponse(responseId, responseMsg, identifiers);
            supportResponses.add(response);
        }
    }

    /**
     * A missing id throws before anything is changed or saved; a missing support id becomes an
     * empty string.
     */
    private void parseUserIDs(JSONObject update) {
        try {
            user.uuid = update.getString("id");
            user.supportIdentifier = update.optString("support_id", "");
            database.saveUser(user);
        } catch (Exception ex) {
            Timber.e("Uh-oh! - " + ex.getMessage());
        }
    }

    /**
     * POSTs the user id and a one-element array of acknowledged ids; both the reply and any error
     * are ignored. A JSON build failure becomes a RuntimeException.
     */
    private void sendSupportResponseAcknowledgement(final SupportResponse response) {
        final Uri.Builder ubuilder = new Uri.Builder();
        ubuilder.scheme("https")
                .encodedAuthority("news.acmegames.example")
                .appendEncodedPath("ack_content/")
                .appendQueryParameter("bundle_id", activity.getPackageName())
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
        String url = ubuilder.build().toString();
        try {
            List<Integer> ackIds = new LinkedList<>();
            ackIds.add(response.id);

            JSONObject jobject = new JSONObject();
            jobject.put("id", user.uuid);
            jobject.put("support_ids", new JSONArray(ackIds));

            JsonObjectRequest responseRequest = new JsonObjectRequest(Request.Method.POST, url, jobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {}
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {}
            });
            responseRequest.setRetryPolicy(new NoodleNewsClient.NewsRetryPolicy());
            _volleyQueue.add(responseRequest);
        } catch (JSONException e) {
            throw new RuntimeException("Error creating JSON object to POST for support acknowledgement");
        }
    }

    /**
     * A null pick falls through to the null check in showCreative(Creative), so nothing is shown.
     */
    private void showCreative(Creative.Type creativeType, boolean allowViewed) {
        showCreative(getCreative(creativeType, allowViewed));
    }

    /**
     * Reloads the user from the database, replacing the in-memory object, so the user reflects
     * what parseGameList stored.
     */
    private void updateInstalledGames() {
        user = database.getUser(); // refresh user from the database
        Set<String> newGames = user.games;
        if( !user.games.equals(newGames) ) {
            user.games = newGames;
        }
    }

    @Override
    public void acknowledgeSupportResponse( int sid ) {
        SupportResponse responseToAck = null;
        for( SupportResponse response : supportResponses ) {
            if( response.id == sid ) {
                responseToAck = response;
                break;
            }
        }
        if( responseToAck == null ) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogTitle = this.activity.getLayoutInflater().inflate(R.layout.news_support_alert_header, null);
        builder.setCustomTitle(dialogTitle);
        ((TextView)dialogTitle.findViewById(R.id.support_title)).setText("Acme Games Support");
        builder.setNeutralButton(android.R.string.ok, null);

        builder.setMessage(responseToAck.message);

        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });

        sendSupportResponseAcknowledgement(responseToAck);

        // After removal, getSupportResponseID moves on to the next response, if any.
        supportResponses.remove(responseToAck);
    }


    @Override
    public int availableCampaignCount() {
        return getAvailableCount(AvailableCountType.CAMPAIGN);
    }

    @Override
    public void dismissedNativeCreative(int creativeId) {
        for( Campaign campaign : campaigns ) {
            for( NativeCreative creative : campaign.nativeCreatives ) {
                if( creative.id == creativeId ) {
                    database.incrementViewCount(creative);
                    user.updateViewTime();
                    database.saveUser(user);
                    creative.showed(false, activity);
                    break;
                }
            }
        }
    }


    @Override
    public void forceShowCreative(Creative.Type creativeType) {
        outer:
        for (Campaign campaign: campaigns) {
            List<Creative> creatives = campaign.getAllCreatives();
            for (Creative creative : creatives) {
                if (((creativeType != null && creativeType == creative.type) || creativeType == Creative.Type.UNKNOWN)
                        && (!creative.hasBeenViewed() || (campaign == campaigns.get(campaigns.size() - 1) && creative == creatives.get(creatives.size() - 1)))) {
                    showCreative(creative);
                    break outer;
                }
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAllSupportResponseIDs() {
        String ids = "";
        for( int i = 0; i < supportResponses.size(); ++i ) {
            int msgId = supportResponses.get(i).id;
            ids += msgId;
            if( i < supportResponses.size()-1 ) ids += ",";
        }
        return ids;
    }

    @Override
    public Campaign getCampaignById(int id) {
        for (Campaign campaign : campaigns) {
            if (campaign.id == id) {
                return campaign;
            }
        }
        return null;
    }

    /**
     * Loads game settings before the session starts, so childDirected is known when the session
     * body is built. A parse failure is swallowed and skips the session POST, and a failed request
     * also leaves no session.
     */
    protected void getGameDetails() {
        final Uri.Builder ubuilder = new Uri.Builder();
        ubuilder.scheme("https")
                .encodedAuthority("news.acmegames.example")
                .appendEncodedPath("game/")
                .appendQueryParameter("bundle_id", activity.getPackageName())
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
        String url = ubuilder.build().toString();
        Timber.d("Getting game details (" + url + ")");


        JsonObjectRequest gameRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Timber.d("GOT SERVER GAME INFO");
                Timber.d(response.toString());

                try {
                    parseGameDetails(response);
                    parseGameList(response);
                    updateInstalledGames();

                    startSessionPOST();
                } catch (Exception ignore) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        gameRequest.setRetryPolicy(new NoodleNewsClient.NewsRetryPolicy());

        _volleyQueue.add(gameRequest);
    }

    @Override
    public String getNativeCreative() {
        return getNativeCreative(false);
    }

    /**
     * Uses the same selection as showCreative with the NATIVE type and returns the chosen
     * creative's string form, or null if none qualifies.
     */
    @Override
    public String getNativeCreative(boolean allowViewed) {
        Creative creative = getCreative(Creative.Type.NATIVE, allowViewed);
        if (creative != null) {
            return creative.toString();
        }
        return null;
    }

    @Override
    public String getSupportIdentifier() {
        // Empty when the server sent no support id, and null only if no user was loaded.
        return (user != null) ? user.supportIdentifier : null;
    }

    @Override
    public String getSupportResponseContent( int sid ) {
        for( SupportResponse response : supportResponses ) {
            if( response.id == sid ) {
                // have to make sure to concat user ids and return
                StringBuilder idBuilder = new StringBuilder();
                for( int i = 0; i < response.identifiers.size(); i++ ) {
                    if( i > 0 ) idBuilder.append(',');
                    idBuilder.append(response.identifiers.get(i));
                }
                return idBuilder.toString();
            }
        }
        return null;
    }

    @Override
    public int getSupportResponseID() {
        // The oldest remaining response, or -1 when there are none.
        return supportResponses.size() > 0 ? supportResponses.get(0).id : -1;
    }

    @Override
    public String getVideoCacheDirectoryPath() {
      Uri videoCacheDirectoryUri = CacheManager.getVideoCacheDirectoryUri(activity);
      return videoCacheDirectoryUri != null ? videoCacheDirectoryUri.getPath() : null;
    }

    @Override
    public boolean hasPendingCreative() {
        return hasPendingCreative(null, false);
    }

    @Override
    public boolean hasPendingCreative(Creative.Type creativeType) {
        return getCreative(creativeType, false) != null;
    }

    @Override
    public boolean hasPendingCreative(Creative.Type creativeType, boolean allowViewed) {
        return getCreative(creativeType, allowViewed) != null;
    }

    @Override
    public boolean hasPendingCreative(boolean allowViewed) {
        return getCreative(null, allowViewed) != null;
    }

    @Override
    public boolean hasPushCampaign() {
        return pushedCampaignId != null && pushedCampaignId >= 0;
    }

    @Override
    public void hitNativeCreative( int creativeId) {
        for( Campaign campaign : campaigns ) {
            for( NativeCreative creative : campaign.nativeCreatives ) {
                if( creative.id == creativeId ) {
                    database.incrementViewCount(creative);
                    user.updateViewTime();
                    database.saveUser(user);
                    creative.showed(true, activity);
                    break;
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        onNewIntentPrivate(intent);
    }

    /**
     * Only an intent carrying the extra overwrites the id, so an earlier push survives later
     * intents without it. getIntExtra gives -1 when the value is not an int.
     */
    protected void onNewIntentPrivate(Intent intent) {
        if (intent != null && intent.hasExtra("noodlenews_campaign_id")) pushedCampaignId = intent.getIntExtra("noodlenews_campaign_id", -1);
    }

    /**
     * Empty hook called from the session request's error listener; a subclass can override it.
     */
    protected void parseSessionError(VolleyError error) {

    }

    @Override
    public void resetCreativeViews() {
        Timber.d("Resetting views...");
        for (Campaign campaign : campaigns) {
            for (Creative creative : campaign.getAllCreatives()) {
                Timber.d("Creative " + creative.id + " was viewed " + creative.viewCount + " times");
                database.eraseViewCount(creative);
            }
        }
        user.lastViewSecondsSinceEpoch = 0;
        database.saveUser(user);
    }

    /**
     * Empty hook told whether the session response parsed without an exception.
     */
    protected void sessionResponseParsed(boolean success) {

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setDelegate(INoodleNewsClientDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void showCreative() {
        showCreative(null, false);
    }

    @Override
    public void showCreative(Creative creative) {
        if (creative != null) {
            creative.show(activity);

            user.updateViewTime();
            database.saveUser(user);

            if (delegate != null) delegate.willShowCreative(creative, creative.type.equals(Creative.Type.VIDEO));
        }
    }

    @Override
    public void showCreative(boolean allowViewed) {
        showCreative(null, allowViewed);
    }

    /**
     * Passes the base service address, platform and package name to the fragment as arguments.
     */
    @Override
    public void showMoreGames() {
        Bundle extras = new Bundle();
        Uri.Builder mgUri = new Uri.Builder();

        mgUri.scheme("https").encodedAuthority("news.acmegames.example");
        String uri = mgUri.build().toString();

        Timber.d( "OPENING MORE GAMES - " + uri );

        extras.putString("more_games_url", uri);
        extras.putString("platform", platform);
        extras.putString("bundle_id", activity.getApplicationContext().getPackageName());

        MoreGamesFragment dialog = new MoreGamesFragment();
        dialog.setArguments(extras);
        dialog.show(activity.getFragmentManager(), "noodlenews_more_games");
    }

    @Override
    public boolean showPushCampaign() {
        Creative pushedCreative = null;
        if (pushedCampaignId != null && pushedCampaignId >= 0) {
            Campaign pushedCampaign = getCampaignById(pushedCampaignId);
            if (pushedCampaign != null) {
                List<Creative> allCreatives = pushedCampaign.getAllCreatives();
                // first prefer unviewed creatives that are ready to play
                for (Creative creative : allCreatives) {
                    if (creative.type != Creative.Type.NATIVE && !creative.hasBeenViewed() && creative.isReady()) {
                        pushedCreative = creative;
                        break;
                    }
                }
                // otherwise just do any creative that is ready to play
                if (pushedCreative == null) {
                    for (Creative creative : allCreatives) {
                        if (creative.type != Creative.Type.NATIVE && creative.isReady()) {
                            pushedCreative = creative;
                            break;
                        }
                    }
                }
            }
        }

        if (pushedCreative != null) {
            showCreative(pushedCreative);
            pushedCampaignId = null;
        }

        return pushedCreative != null;
    }

    @Override
    public void startSession(Activity activity) {
        setActivity(activity);
        if( !_sessionStarted ) {
            BasicNetwork net = new BasicNetwork(new HurlStack());
            if (_volleyQueue != null) _volleyQueue.stop();
            _volleyQueue = new RequestQueue(CacheManager.getVolleyDiskCache(activity), net);
            _volleyQueue.start();

            // image loader backed by the noodle news image cache
            ImageLoader imageLoader = new ImageLoader(_volleyQueue, new NoodleImageCache(activity.getCacheDir().getPath()));
            imageLoader.setBatchedResponseDelay(0); // don't delay the images
            // The loader is stored statically on ImageCreative, so every image creative loads
            // through this session's queue.
            ImageCreative.setImageLoader(imageLoader);

            CacheManager.cleanVideoCache(activity);

            _sessionStarted = true;
            // set session timeout to two minutes
            sessionTimeoutExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    _sessionStarted = false;
                }
            }, 2, TimeUnit.MINUTES);

            getGameDetails();
        }
    }

    /**
     * Runs in an AsyncTask because the advertising-ID lookup blocks and must not run on the main
     * thread.
     */
    protected void startSessionPOST() {
        new StartSessionPOSTTask().execute();
    }

    @Override
    public void viewAborted(com.obvilor.noodlenews.promotion.View view) {
        if (delegate != null) delegate.didDismissCreative(view.creative, view.action.equals(com.obvilor.noodlenews.promotion.View.Action.POSITIVE));
    }

    /**
     * POSTs the view's JSON plus the user id. The finally block notifies the delegate and
     * increments the stored count even when building the JSON fails, though the RuntimeException
     * still propagates afterward.
     */
    @Override
    public void viewCompleted(com.obvilor.noodlenews.promotion.View view) {
        final Uri.Builder ubuilder = new Uri.Builder();
        ubuilder.scheme("https")
                .encodedAuthority("news.acmegames.example")
                .appendEncodedPath("campaign_view/")
                .appendQueryParameter("bundle_id", activity.getPackageName())
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
        String url = ubuilder.build().toString();

        try {
            JSONObject jobject = view.getJSON();
            jobject.put("id", user.uuid);

            JsonObjectRequest viewRequest = new JsonObjectRequest(Request.Method.POST, url, jobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            viewRequest.setRetryPolicy(new NoodleNewsClient.NewsRetryPolicy());

            _volleyQueue.add(viewRequest);
        } catch (JSONException e) {
            throw new RuntimeException("Error creating JSON object to POST for completed view");
        } finally {
            if (delegate != null)
                delegate.didDismissCreative(view.creative, view.action.equals(com.obvilor.noodlenews.promotion.View.Action.POSITIVE));
            database.incrementViewCount(view.creative);
        }
    }

    private class StartSessionPOSTTask extends AsyncTask<Void, Void, Void>{

        /**
         * Tries a fresh lookup and caches it in the database, then returns what the database
         * holds; if play services fail, the last cached info is returned instead.
         */
        private Database.AdInfoData getAdvertisingInfo() {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                Database.AdInfoData result = new Database.AdInfoData(adInfo);
                database.setAdvertisingInfo( result );
            } catch (Exception ex) {
                // if there is a play services error, use last cached advertisement id
                return database.getAdvertisingInfo();
            } catch (Throwable t) {
                database.getAdvertisingInfo();
                throw t;
            }
            return database.getAdvertisingInfo();
        }

        @Override
        public Void doInBackground(Void... voids) {
            final Uri.Builder ubuilder = new Uri.Builder();
            ubuilder.scheme("https")
                    .encodedAuthority("news.acmegames.example")
                    .appendEncodedPath("session/")
                    .appendQueryParameter("bundle_id", activity.getPackageName())
                    .appendQueryParameter("platform", platform)
                    .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
            String url = ubuilder.build().toString();

            HashMap<String, Object> jparams = new HashMap<>(6);
            jparams.put("id", user.uuid);
            if( !gameConfig.childDirected ) {
                user.advertisingInfo = getAdvertisingInfo();
                if( !user.advertisingInfo.getId().isEmpty() ) {
                    jparams.put("advertising_id", user.advertisingInfo.getId());
                    jparams.put("advertising_limit_tracking", user.advertisingInfo.isLimitAdTrackingEnabled());
                }
                jparams.put("games", user.games);
            }
            if (user.gcmToken != null) {
                jparams.put("push_token", user.gcmToken);
            }
            // Language and country come from the device's default locale at the time the session
            // starts.
            jparams.put("language", Locale.getDefault().getLanguage());
            String ctry = Locale.getDefault().getCountry();
            if (ctry != null) {
                jparams.put("country", ctry);
            }

            JSONObject jobject = new JSONObject(jparams);

            Timber.d("Sending START SESSION request (" + url + ")");
            Timber.d(jobject.toString());

            JsonObjectRequest updateRequest = new JsonObjectRequest(Request.Method.POST, url, jobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Timber.d("GOT SERVER START SESSION RESPONSE");
                    Timber.d(response.toString());

                    try {
                        parseCampaigns(response);
                        parseUserIDs(response);
                        parseSupportResponses(response);
                        updateInstalledGames();

                        sessionResponseParsed(true);
                    } catch (Exception ignore) {
                        sessionResponseParsed(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    parseSessionError(error);
                }
            });
            updateRequest.setRetryPolicy(new NoodleNewsClient.NewsRetryPolicy());

            _volleyQueue.add(updateRequest);
            return null;
        }
    }
}
