package com.sybevik.ui.wheel;

/**
 * Told each time a wheel's current item changes.
 */
public interface WheelChangeListener {
    /**
     * Called after the wheel has moved and rebuilt; read the new item from the wheel.
     */
    void onChanged();
}
