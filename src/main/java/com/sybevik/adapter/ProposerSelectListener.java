/*
 * Callback that receives a proposer row's position after its check image is tapped and the entry
 * is marked.
 */
package com.sybevik.adapter;

public interface ProposerSelectListener {

	public abstract void onSelect(int position);
}
