/*
 * Declares the client that NoodleNewsConfiguration names for NoodleNewsClient.startSession to
 * build by reflection. It starts a session on an activity and answers whether creatives are
 * pending and shows them. It passes native creatives to the game as JSON strings, takes back hits
 * and dismissals by id, and reads support responses by id.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.content.Intent;

import com.obvilor.noodlenews.promotion.Creative;

public interface INoodleNewsBaseClient
{
    void setDelegate(INoodleNewsClientDelegate delegate);
    void startSession(Activity activity);
    void onNewIntent(Intent newIntent);
    boolean hasPendingCreative();
    boolean hasPendingCreative(boolean ignoreShownOnce);
    boolean hasPendingCreative(Creative.Type type);
    boolean hasPendingCreative(Creative.Type type, boolean ignoreShownOnce);
    void dismissedNativeCreative(int id);
    void hitNativeCreative(int id);
    void acknowledgeSupportResponse(int id);
    String getNativeCreative();
    String getNativeCreative(boolean ignoreShownOnce);
    String getSupportIdentifier();
    int getSupportResponseID();
    String getSupportResponseContent(int response_id);
    String getAllSupportResponseIDs();
    void showCreative();
    void showCreative(boolean ignoreShownOnce);
    void showMoreGames();
    boolean hasPushCampaign();
    boolean showPushCampaign();
    int availableCampaignCount();
}
