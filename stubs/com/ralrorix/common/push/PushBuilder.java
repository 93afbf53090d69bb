// Stand-in for the push vendor's client, whose service can't be had here: only what this project
// calls. It registers this device once, under an id of its own, and keeps the device's bindings.
package com.ralrorix.common.push;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushBuilder {
    private static final String TAG = "PushBuilder";
    private final String registrationId = UUID.randomUUID().toString().replace("-", "");
    private final Set<String> aliases = new LinkedHashSet<>();
    private String account;

    public String getRegistrationID() {
        return registrationId;
    }

    public synchronized void setAlias(String alias) {
        aliases.add(alias);
        logBindings("setAlias " + alias);
    }

    public synchronized void unsetAlias(String alias) {
        aliases.remove(alias);
        logBindings("unsetAlias " + alias);
    }

    public synchronized void setAccount(String account) {
        this.account = account;
        logBindings("setAccount " + account);
    }

    public synchronized void unsetAccount(String account) {
        if (account != null && account.equals(this.account)) {
            this.account = null;
        }
        logBindings("unsetAccount " + account);
    }

    private void logBindings(String change) {
        Log.d(TAG, change + ": device " + registrationId + ", aliases " + aliases + ", account " + account);
    }
}
