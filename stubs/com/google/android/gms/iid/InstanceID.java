/* Stand-in for Google Play services' InstanceID: no Google server, so a token is a random id made for the sender and
 * scope, kept until the instance id is deleted. */
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class InstanceID {

    private static final InstanceID INSTANCE = new InstanceID();

    private final Map<String, String> mTokens = new HashMap<String, String>();

    private InstanceID() {
    }

    public static InstanceID getInstance(final Context context) {
        return INSTANCE;
    }

    public synchronized String getToken(final String authorizedEntity, final String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.length() == 0) {
            throw new IOException("INVALID_PARAMETERS");
        }
        final String key = authorizedEntity + "/" + scope;
        String token = mTokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mTokens.put(key, token);
        }
        return token;
    }

    public synchronized void deleteInstanceID() throws IOException {
        mTokens.clear();
    }
}
