/*
 * Receives the price string that InputPriceDialog accepted, exactly as the user typed it.
 */
package com.sybevik.dialog;

public interface PriceListener {
    public void onPriceConfirmed(String price);
}
