/*
 * Runs the SDK tests under Robolectric. Once per JVM it starts the test news server in a child
 * process and waits for it to listen, and before each test it replaces the client's static field
 * by reflection. Helpers start a session with the shared recording delegate and poll conditions
 * while running the main looper. Others read the default preferences, the creative dialog now
 * showing and the server's record of this device's player.
 */
package com.obvilor.noodlenews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.obvilor.noodlenews.promotion.Creative;

/** Starts the news server's stand-in from stubs/ once, and a game activity for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class NewsTestBase {
    /**
     * Holds delegate calls in the order made, as "show <id>" with " video" for videos and "dismiss
     * <id>" with " positive" for positive answers, so a test can compare the whole sequence as one
     * string.
     */
    protected final List<String> heard = new ArrayList<>();
    protected final INoodleNewsClientDelegate delegate = new INoodleNewsClientDelegate() {
        @Override
        public void willShowCreative(Creative creative, boolean isVideo) {
            heard.add("show " + creative.id + (isVideo ? " video" : ""));
        }

        @Override
        public void didDismissCreative(Creative creative, boolean positive) {
            heard.add("dismiss " + creative.id + (positive ? " positive" : ""));
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // A server already listening, for instance one started by an earlier test class, is
        // reused.
        if (listening()) return;
        // Runs the server class in a separate JVM on this test classpath, with news.root set to
        // the stubs directory and its output merged into target/news-server.log.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dnews.root=../stubs", "-cp", System.getProperty("java.class.path"), "com.acmegames.news.NewsServer")
                .redirectErrorStream(true).redirectOutput(new File("target/news-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Gives the server up to 100 checks 100 ms apart, about ten seconds, to start listening.
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(100);
    }

    private static boolean listening() {
        // Connecting to the local HTTPS port is the readiness check; any failure reads as not
        // listening.
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /** Each test starts with no client, as a newly launched game does. */
    @Before
    public void resetClient() throws Exception {
        // The static field and the nested ExceptionStateClient class are reached by reflection
        // with setAccessible before a new instance is stored.
        java.lang.reflect.Field client = NoodleNewsClient.class.getDeclaredField("client");
        client.setAccessible(true);
        java.lang.reflect.Constructor<?> placeholder = Class.forName("com.obvilor.noodlenews.NoodleNewsClient$ExceptionStateClient").getDeclaredConstructor();
        placeholder.setAccessible(true);
        client.set(null, placeholder.newInstance());
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds 50 ms apart, about ten seconds. Each round first idles the main
        // looper so work the SDK posted there runs before the condition is checked, and a last
        // check fails with "timed out".
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts a session from a game activity and waits until its campaigns are read. */
    protected Activity startSession(Intent launch) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        NoodleNewsClient.startSession(activity, "android");
        NoodleNewsClient.setDelegate(delegate);
        // Campaign 3 being readable through the internal key is taken as the sign that the
        // session's campaigns are read.
        waitFor(() -> NoodleNewsClient.internal(NoodleNewsClient.Debug.key).getCampaignById(3) != null);
        return activity;
    }

    protected static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The creative dialog now showing, after the main looper has run. */
    protected static android.app.DialogFragment shownCreative(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Creative dialogs are added under the tag noodlenews_creative; this answers null when
        // none is there.
        return (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("noodlenews_creative");
    }

    protected static Creative creative(int campaignId, int creativeId) {
        return NoodleNewsClient.internal(NoodleNewsClient.Debug.key).getCampaignById(campaignId).getCreativeById(creativeId);
    }

    /** What the server's stand-in holds of this device's player. */
    protected static JSONObject player(Activity activity) throws Exception {
        // The player id is the user_uuid the SDK keeps in the default preferences, or empty before
        // any session stored one.
        String id = PreferenceManager.getDefaultSharedPreferences(activity).getString("user_uuid", "");
        // The \A delimiter makes the scanner return the whole response body as one token.
        try (Scanner in = new Scanner(new URL("https://news.acmegames.example/player/?id=" + id).openStream()).useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }
}
