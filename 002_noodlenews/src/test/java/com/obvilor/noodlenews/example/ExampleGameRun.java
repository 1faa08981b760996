package com.obvilor.noodlenews.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;

import com.obvilor.noodlenews.NewsTestBase;
import com.obvilor.noodlenews.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

/**
 * Launches ExampleGameActivity under Robolectric against the news server's stand-in, runs its main
 * looper until a creative shows, and answers it as a player would. Not a test: the README runs it.
 */
public class ExampleGameRun extends NewsTestBase {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Timber.plant(new Timber.DebugTree());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        DialogFragment shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            shown = (DialogFragment) game.getFragmentManager().findFragmentByTag("noodlenews_creative");
        }
        if (shown == null) throw new AssertionError("no creative was shown");
        System.out.println("player: presses the positive button");
        android.view.View button = shown.getView().findViewById(R.id.positive_button);
        if (button == null) button = shown.getView().findViewById(R.id.textcreative_positive_button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
