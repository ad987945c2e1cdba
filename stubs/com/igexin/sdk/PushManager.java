/* Stand-in for the GeTui push SDK's PushManager: once the push service is initialized and an intent service
   registered, it hands the app a client id (random, kept for the process) on the main looper. */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String CLIENT_ID = UUID.randomUUID().toString().replace("-", "");
    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> service) {
        initialized = true;
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        deliverClientId(context);
    }

    private void deliverClientId(Context context) {
        if (!initialized || intentService == null) {
            return;
        }
        final Class<? extends GTIntentService> receiver = intentService;
        initialized = false;
        intentService = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                receiver.getDeclaredConstructor().newInstance().onReceiveClientId(context, CLIENT_ID);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
