/*
 * Parcelable creator that rebuilds CirclePageIndicator.SavedState from a Parcel and builds typed
 * arrays of it, for restoring the indicator's state.
 */
package com.sybevik.viewpagerindicator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义组件
 *
 */
final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new CirclePageIndicator.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CirclePageIndicator.SavedState[size];
    }
}
