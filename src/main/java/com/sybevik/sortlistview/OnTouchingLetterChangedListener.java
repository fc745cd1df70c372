/*
 * A callback that receives a letter string when the touched letter changes.
 */
package com.sybevik.sortlistview;

public interface OnTouchingLetterChangedListener {

	void onTouchingLetterChanged(String s);

}
