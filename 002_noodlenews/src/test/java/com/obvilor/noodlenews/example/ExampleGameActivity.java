/*
 * A minimal game activity. In onCreate it starts a NoodleNews session, registers itself as the
 * delegate, and then polls every 500 ms on the main looper until a creative is pending, which it
 * shows. New intents are forwarded so that push campaign ids reach the client, and the delegate
 * callbacks only print.
 */
package com.obvilor.noodlenews.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvilor.noodlenews.INoodleNewsClientDelegate;
import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.promotion.Creative;

/** A game's part: start the session, pass new intents on, show a creative once one is pending. */
public class ExampleGameActivity extends Activity implements INoodleNewsClientDelegate {
    /**
     * Bound to the main looper, so the polling and showCreative run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoodleNewsClient.startSession(this, "android");
        NoodleNewsClient.setDelegate(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (NoodleNewsClient.hasPendingCreative()) {
                    NoodleNewsClient.showCreative();
                } else {
                    // Only this branch reposts the runnable, so once a creative is shown the
                    // polling ends.
                    handler.postDelayed(this, 500);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NoodleNewsClient.onNewIntent(intent);
    }

    @Override
    public void willShowCreative(Creative creative, boolean isVideo) {
        System.out.println("game: willShowCreative " + creative + (isVideo ? " (video)" : ""));
    }

    @Override
    public void didDismissCreative(Creative creative, boolean positive) {
        // Only the creative's id is printed here, while willShowCreative prints the whole object.
        System.out.println("game: didDismissCreative " + creative.id + (positive ? " (positive)" : " (negative)"));
    }
}
