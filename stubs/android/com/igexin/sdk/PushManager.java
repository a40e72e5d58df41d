// Stand-in for the Getui push SDK's PushManager: no push server; a client id kept in the app's preferences, the rest in memory.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private boolean pushOn;
    private Tag[] tags;
    private int silentBegin;
    private int silentDuration;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * This stub only loads or creates a client id kept in preferences; the Getui SDK starts its
     * push service here.
     */
    public synchronized void initialize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        clientId = preferences.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientid", clientId).apply();
        }
    }

    public String getVersion(Context context) {
        // Always "1.0" in this stub; the Getui SDK reports its own version.
        return "1.0";
    }

    public synchronized int setTag(Context context, Tag[] tags) {
        this.tags = tags.clone();
        return 0;
    }

    public synchronized boolean setSilentTime(Context context, int beginHour, int duration) {
        silentBegin = beginHour;
        silentDuration = duration;
        return true;
    }

    public synchronized void stopService(Context context) {
        clientId = null;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return clientId != null;
    }

    public synchronized boolean unBindAlias(Context context, String alias) {
        boolean bound = alias != null && alias.equals(this.alias);
        if (bound) {
            this.alias = null;
        }
        return bound;
    }
}
