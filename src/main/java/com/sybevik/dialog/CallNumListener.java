/*
 * Callback that ConfirmCallNumDialog calls with 1 for its left button and 2 for its right button.
 */
package com.sybevik.dialog;

public interface CallNumListener {
    public void onChoose(int choose);
}
