/*
 * Restarts GCMRegistrationIntentService whenever the instance ID token changes, leaving all
 * registration work to that service.
 */
package com.obvilor.noodlenews.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "GCMInstanceIDLS";

    /**
     * Called when the InstanceID token is refreshed; restarts the registration service.
     */
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);
    }
}
