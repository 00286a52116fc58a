package com.belronor.android.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that can replace pending messages of the same type with a new one.
 */
public class WSIHandler extends android.os.Handler {
    public WSIHandler(Handler.Callback callback) {
        super(callback);
    }

    public WSIHandler(Looper looper) {
        super(looper);
    }

    public WSIHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /**
     * Removes every pending message with the same what, whatever its obj, before queuing msg.
     * Returns false if the looper is quitting.
     */
    public final boolean removeThenSendMessage(Message msg) {
        removeMessages(msg.what);
        return super.sendMessage(msg);
    }
}
