/*
 * Base for handlers bound to a given looper that reach their owner through mOwner. get() on mOwner
 * returns null once the owner has been collected, so subclasses must check for it.
 */
package com.vivo.newfeaturedemo.v7;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner only weakly, so pending messages do not keep it alive.
 */
public class StaticHandler<T> extends Handler {

    protected final WeakReference<T> mOwner;

    public StaticHandler(T owner, Looper looper) {
        super(looper);
        mOwner = new WeakReference<T>(owner);
    }
}
