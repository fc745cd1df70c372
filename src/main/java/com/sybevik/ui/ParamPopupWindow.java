/*
 * Builds a screen-wide popup from pop_selectloancondition holding a payment seek bar, ten pay text
 * views, three period buttons and a confirm button. The window itself only handles dismissal,
 * through LoanPopupKeyListener on its focusable content view and through outside touches. Callers
 * reach the widgets through the index-based getters and attach their own behaviour. The
 * constructor needs an Activity, since it casts the context to read the display width.
 */
package com.sybevik.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sybevik.leapfrogcar.R;

public final class ParamPopupWindow extends PopupWindow {
    public View contentView;
    private LayoutInflater inflater;
    private int layoutId;
    private Context context;
    private SeekBar paySeekBar;
    /**
     * Index n in getPayText returns payTextn, for n from 0 to 9.
     */
    TextView payText0;
    TextView payText1;
    TextView payText2;
    TextView payText3;
    TextView payText4;
    TextView payText5;
    TextView payText6;
    TextView payText7;
    TextView payText8;
    TextView payText9;
    /**
     * getPeriodButton returns these as indexes 0 to 2, with sureButton at 3.
     */
    Button period12Button;
    Button period24Button;
    Button period36Button;
    Button sureButton;

    public ParamPopupWindow(Context context) {
        super(context);
        this.context = context;
        layoutId = R.layout.pop_selectloancondition;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(layoutId, null);
        // The content view must be able to hold focus, or key events never reach the
        // LoanPopupKeyListener set below.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        paySeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_pay);
        payText0 = (TextView) contentView.findViewById(R.id.pop_pay_loan0);
        payText1 = (TextView) contentView.findViewById(R.id.pop_pay_loan1);
        payText2 = (TextView) contentView.findViewById(R.id.pop_pay_loan2);
        payText3 = (TextView) contentView.findViewById(R.id.pop_pay_loan3);
        payText4 = (TextView) contentView.findViewById(R.id.pop_pay_loan4);
        payText5 = (TextView) contentView.findViewById(R.id.pop_pay_loan5);
        payText6 = (TextView) contentView.findViewById(R.id.pop_pay_loan6);
        payText7 = (TextView) contentView.findViewById(R.id.pop_pay_loan7);
        payText8 = (TextView) contentView.findViewById(R.id.pop_pay_loan8);
        payText9 = (TextView) contentView.findViewById(R.id.pop_pay_loan9);
        period12Button = (Button) contentView.findViewById(R.id.pop_payperiod_12);
        period24Button = (Button) contentView.findViewById(R.id.pop_payperiod_24);
        period36Button = (Button) contentView.findViewById(R.id.pop_payperiod_36);
        sureButton = (Button) contentView.findViewById(R.id.pop_sure_param);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new LoanPopupKeyListener(this));
        // Passing a non-Activity context throws ClassCastException here; the width is the default
        // display's pixel width, read once at construction.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setContentView(contentView);
        setWidth(displayMetrics.widthPixels);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Grey at alpha 124 of 255, roughly half transparent; PopupWindow needs a background so
        // that outside touches and the back key can dismiss it on older Android releases.
        setBackgroundDrawable(new ColorDrawable(Color.argb(124, 128, 128, 128)));
        setTouchable(true);
        setFocusable(true);
        // Together with setFocusable, a touch outside the window dismisses it.
        setOutsideTouchable(true);
    }

    /**
     * Indexes 0 to 2 give the period buttons and 3 the confirm button; any other index returns
     * null, so callers must check.
     */
    public final Button getPeriodButton(int index) {
        Button button = null;
        switch (index) {
            case 0:
                button = period12Button;
                break;
            case 1:
                button = period24Button;
                break;
            case 2:
                button = period36Button;
                break;
            case 3:
                button = sureButton;
                break;
        }
        return button;
    }

    public final SeekBar getPaySeekBar() {
        return paySeekBar;
    }

    /**
     * These aliases add no mapping of their own: getButton matches getPeriodButton, and getLabel,
     * getPercentTick and getRateLabel all return getPayText's view, so getLabel(4) and
     * getRateLabel(4) are both payText4.
     */
    public final Button getButton(int index) { return getPeriodButton(index); }
    public final SeekBar getSeekBar() { return getPaySeekBar(); }
    public final TextView getLabel(int index) { return getPayText(index); }
    public final TextView getPercentTick(int index) { return getPayText(index); }
    public final TextView getRateLabel(int index) { return getPayText(index); }

    /**
     * Negative or above 9 returns null.
     */
    public final TextView getPayText(int index) {
        TextView textView = null;
        switch (index) {
            case 0:
                textView = payText0;
                break;
            case 1:
                textView = payText1;
                break;
            case 2:
                textView = payText2;
                break;
            case 3:
                textView = payText3;
                break;
            case 4:
                textView = payText4;
                break;
            case 5:
                textView = payText5;
                break;
            case 6:
                textView = payText6;
                break;
            case 7:
                textView = payText7;
                break;
            case 8:
                textView = payText8;
                break;
            case 9:
                textView = payText9;
                break;

        }
        return textView;
    }
}
