package com.sybevik.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.sybevik.leapfrogcar.R;

/**
 * Drop-down popup holding one grid of choices; callers fill the grid and may narrow the popup.
 * A touch outside closes it.
 */
public final class GridPopupWindow extends PopupWindow {
    private GridView gridView;

    public GridPopupWindow(Context context) {
        super(context);
        // Inflated without a root, so the layout's own size params are dropped; setWidth and
        // setHeight decide the size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.gridpopupwindow, null);
        gridView = (GridView) contentView.findViewById(R.id.gridview_gridpopupwindow);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets a touch outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with focusable, a touch outside or the back key dismisses the popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Same as the one-argument constructor; the byte is ignored.
     */
    public GridPopupWindow(Context context, byte unused) {
        this(context);
    }

    public final GridView getGridView() {
        return gridView;
    }
}
