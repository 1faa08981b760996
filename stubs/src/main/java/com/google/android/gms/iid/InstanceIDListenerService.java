/*
 * Stand-in for Google's instance-id listener service (not served): the service that the system
 * starts when this device's instance-id token has to be refreshed.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /** Called when the token changes; subclasses register the new one. */
    public void onTokenRefresh() {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
