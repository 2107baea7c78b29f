/*
 * Single-method callback a caller passes in to hear that an unlock request finished.
 */
package com.zenvovex.yybs.unit;

/**
 * Called when an unlock request is done and the unlocked action may run.
 */
public interface OnFinishListener {
    void onFinish();
}
