/*
 * Keeps one shared INoodleNewsBaseClient in a static field and forwards every public static call
 * to it, so all callers reach the same instance. The field starts as a no-op stub; startSession
 * swaps in an instance of the class named by NoodleNewsConfiguration.NOODLENEWS_CLASS, built by
 * reflection from the activity and app key. If construction fails, the stub stays in place and
 * every query answers false, null or 0. The internal overloads hand the same instance, cast to
 * NoodleNewsClientInternal, to holders of a non-null key object, and Debug uses its own key that
 * way.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.obvilor.noodlenews.promotion.Campaign;
import com.obvilor.noodlenews.promotion.Creative;
import com.obvilor.noodlenews.promotion.View;

public class NoodleNewsClient
{
    public static final String CLIENT_VERSION = "1.4.1";
    /**
     * Starting with the stub lets any facade method be called before startSession without a null
     * check. Calls made then are silently ignored.
     */
    private static INoodleNewsBaseClient client = new ExceptionStateClient();

    public static void startSession(Activity activity, String appKey)
    {
        // An instance of the configured class is kept across repeated startSession calls so its
        // state survives. Only the stub is replaced, so after a failed construction each later
        // startSession tries again.
        if (!NoodleNewsConfiguration.NOODLENEWS_CLASS.isInstance(client))
        {
            client = makeClient(activity, appKey);
        }
        // This runs for whichever client is current, including the stub, whose startSession does
        // nothing.
        client.startSession(activity);
    }

    /**
     * Instantiates the configured client class; falls back to a no-op client on failure.
     *
     * @param activity Current activity
     * @param appKey Passed to the client constructor
     */
    private static INoodleNewsBaseClient makeClient(Activity activity, String appKey)
    {
        INoodleNewsBaseClient c;
        try
        {
            // This needs a public constructor taking (Activity, String). A missing constructor, an
            // abstract class, a class that does not implement the interface (ClassCastException)
            // and an exception thrown by the constructor all land in the catch below.
            c = (INoodleNewsBaseClient) NoodleNewsConfiguration.NOODLENEWS_CLASS.getConstructor(Activity.class, String.class)
                    .newInstance(activity, appKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A fresh stub is returned here, so the later isInstance check in startSession fails
            // and construction is retried on the next session start.
            c = new ExceptionStateClient();
        }
        return c;
    }

    /**
     * Activity onNewIntent pass through
     */
    public static void onNewIntent(Intent newIntent){ client.onNewIntent(newIntent); }

    public static void setDelegate(INoodleNewsClientDelegate delegate){ client.setDelegate(delegate); }

    /**
     * The type and ignoreShownOnce overloads are passed through unchanged. With the stub in place,
     * every variant returns false.
     */
    public static boolean hasPendingCreative(){ return client.hasPendingCreative(); }
    public static boolean hasPendingCreative(Creative.Type type){ return client.hasPendingCreative(type); }

    public static boolean hasPendingCreative(boolean ignoreShownOnce) { return client.hasPendingCreative(ignoreShownOnce); }
    public static boolean hasPendingCreative(Creative.Type type, boolean ignoreShownOnce) {return client.hasPendingCreative(type, ignoreShownOnce);}
    public static void dismissedNativeCreative(int id){ client.dismissedNativeCreative(id); }
    public static void hitNativeCreative(int id){ client.hitNativeCreative(id); }
    public static void acknowledgeSupportResponse(int id){ client.acknowledgeSupportResponse(id); }
    /**
     * Callers must handle null, which the stub returns here, and 0 from getSupportResponseID.
     */
    public static String getNativeCreative(){ return client.getNativeCreative(); }

    public static String getNativeCreative(boolean ignoreShownOnce) { return client.getNativeCreative(ignoreShownOnce); }

    public static String getSupportIdentifier(){ return client.getSupportIdentifier(); }
    public static int getSupportResponseID(){ return client.getSupportResponseID(); }
    public static String getSupportResponseContent(int response_id){ return client.getSupportResponseContent(response_id); }
    public static String getAllSupportResponseIDs(){ return client.getAllSupportResponseIDs(); }
    public static void showCreative(){ client.showCreative(); }
    public static void showCreative(boolean ignoreShownOnce) { client.showCreative(ignoreShownOnce); }
    public static void showMoreGames(){ client.showMoreGames(); }
    public static boolean hasPushCampaign(){ return client.hasPushCampaign(); }
    public static boolean showPushCampaign(){ return client.showPushCampaign(); }
    public static int availableCampaignCount(){ return  client.availableCampaignCount(); }

    /**
     * These bodies come from a native library registered through JNI. Calling one before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeInitialized(int sdkVersion);
    public static native void nativeDidDismissCreative(boolean forcedClosed);
    public static native void nativeWillShowCreative(boolean responseShown);

    /**
     * A null key yields null. With a key, the cast only succeeds once startSession has installed a
     * client extending NoodleNewsClientInternal; the stub does not extend it, so casting the stub
     * throws ClassCastException.
     */
    public static NoodleNewsClientInternal internal(InternalKey key)
    {
        return key != null ? (NoodleNewsClientInternal)client : null;
    }

    public static NoodleNewsClientInternal internal(Creative.InternalKey key)
    {
        return key != null ? (NoodleNewsClientInternal)client : null;
    }

    public static NoodleNewsClientInternal internal(View.InternalKey key)
    {
        return key != null ? (NoodleNewsClientInternal)client : null;
    }

    public static class Debug
    {
        /**
         * InternalKey's constructor is private, but Java lets nested classes of NoodleNewsClient
         * call it, so Debug can hold a key.
         */
        protected static InternalKey key = new InternalKey();

        public static void forceShowCreative(Creative.Type type)
        {
            // This calls through internal(key), so it carries the same requirement that a
            // configured client is already installed.
            internal(key).forceShowCreative(type);
        }

        public static native void nativeShowCreative();

        /// Reset the count of views on all creatives for the current user/device. This method is meant for debugging.
        public static void resetCreativeViews()
        {
            internal(key).resetCreativeViews();
        }

        public static native boolean nativeHasPendingCreative();
        public static native void nativeDismissedNativeCreative(int id);
        public static native void nativeHitNativeCreative(int id);
        public static native void nativeAcknowledgeSupportResponse(int id);
        public static native String nativeGetNativeCreative();
        public static native String nativeGetSupportIdentifier();
        public static native int nativeGetSupportResponseID();
        public static native String nativeGetSupportResponseContent(int response_id);
        public static native void nativeShowMoreGames();
    }

    /**
     * The timeout is 30000 ms with zero retries, so a request makes one attempt and fails after 30
     * s without a response. The backoff multiplier of 1 would only lengthen the timeout of a
     * retry, and none occurs.
     */
    protected static class NewsRetryPolicy extends DefaultRetryPolicy
    {
        public static final int NN_TIMEOUT_MS = 30000;
        public static final int NN_MAX_RETRIES = 0;
        public static final float NN_BACKOFF_MULT = 1f;

        public NewsRetryPolicy()
        {
            super(NN_TIMEOUT_MS, NN_MAX_RETRIES, NN_BACKOFF_MULT);
        }
    }

    /**
     * Only code nested in NoodleNewsClient can construct a key, which is what limits who can
     * obtain a non-null result from internal(InternalKey).
     */
    public static class InternalKey
    {
        private InternalKey() {}
    }

    /**
     * These are the operations the installed client must expose to promotion code such as Creative
     * and View, through the internal accessors.
     */
    public static abstract class NoodleNewsClientInternal
    {
        public abstract String getVideoCacheDirectoryPath();
        public abstract void showCreative(final Creative innerCreative);
        public abstract void viewCompleted(View view);
        public abstract void viewAborted(View view);
        public abstract Campaign getCampaignById(int campaignId);
        public abstract void resetCreativeViews();
        public abstract void forceShowCreative(Creative.Type type);
    }

    /**
     * This stub is the fallback client: every method does nothing, and queries return false, null
     * or 0, so facade calls never fail on it.
     */
    private static class ExceptionStateClient implements INoodleNewsBaseClient
    {
        @Override
        public void setDelegate(INoodleNewsClientDelegate delegate) {}

        @Override
        public void startSession(Activity activity) {}

        @Override
        public void onNewIntent(Intent newIntent) {}

        @Override
        public boolean hasPendingCreative()
        {
            return false;
        }
        @Override
        public boolean hasPendingCreative(boolean ignoreShownOnce) {
            return false;
        }

        @Override
        public void dismissedNativeCreative(int id) {}

        @Override
        public void hitNativeCreative(int id) {}

        @Override
        public void acknowledgeSupportResponse(int id) {}

        @Override
        public String getNativeCreative() {
            return null;
        }

        @Override
        public String getNativeCreative(boolean ignoreShownOnce) {
            return null;
        }

        @Override
        public String getSupportIdentifier() {
            return null;
        }

        @Override
        public int getSupportResponseID() {
            return 0;
        }

        @Override
        public String getSupportResponseContent(int response_id) { return null;}

        @Override
        public String getAllSupportResponseIDs() {
            return null;
        }

        @Override
        public void showCreative() {}

        @Override
        public void showCreative(boolean ignoreShownOnce) {}

        @Override
        public void showMoreGames() {

        }

        @Override
        public boolean hasPushCampaign()
        {
            return false;
        }

        @Override
        public boolean showPushCampaign()
        {
            return false;
        }

        @Override
        public int availableCampaignCount()
        {
            return 0;
        }

        @Override
        public boolean hasPendingCreative(Creative.Type type) {
            return false;
        }

        @Override
        public boolean hasPendingCreative(Creative.Type type, boolean ignoreShownOnce) {
            return false;
        }
    }
}
