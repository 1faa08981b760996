/*
 * Gets this device's instance-id token for the SDK's GCM project and stores it, so that the next
 * session sends it to the server as push_token.
 */
package com.obvilor.noodlenews.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.obvilor.noodlenews.R;
import com.obvilor.noodlenews.common.Database;

import timber.log.Timber;

public class GCMRegistrationIntentService extends IntentService {
    private static final String TAG = "GCMRegIntentService";

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.nn_gcm_project_number), InstanceID.SCOPE_GCM);
            new Database(this).setGCMToken(token);
        } catch (Exception ex) {
            Timber.e("GCM registration failed: " + ex.getMessage());
        }
    }
}
