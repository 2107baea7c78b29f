/*
 * Single-method callback run when the host activity is destroyed.
 */
package com.zenvovex.yybs.unit;

/**
 * Told when its host activity is destroyed.
 */
public interface LifecycleListener {
    void onDestroy();
}
