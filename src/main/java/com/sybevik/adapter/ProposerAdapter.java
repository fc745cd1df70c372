/*
 * List adapter for proposers. Each row shows the name, the ID card number as formatted by
 * PhoneValidator.formatIdCard, and a check image chosen by the entry's bflagselect flag. Tapping
 * the check image goes to a ProposerClickListener, which marks the entry, redraws the list and
 * passes the position to the ProposerSelectListener given to the constructor. Rows are one ninth
 * of the screen height.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevik.entity.ProposerModel;
import com.sybevik.util.PhoneValidator;
import com.sybevik.util.ScreenUtil;
import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class ProposerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private so that ProposerClickListener can call it after each tap.
     */
    ProposerSelectListener listener;
    private LayoutInflater inflater;
    public ArrayList<ProposerModel> proposers;

    public ProposerAdapter(Context context, ProposerSelectListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        proposers = new ArrayList<ProposerModel>();
    }

    @Override
    public final int getCount() {
        return proposers.size();
    }

    @Override
    public final Object getItem(int position) {
        return proposers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
        ProposerHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_selectproposeritem,
                    null);

            holder = new ProposerHolder(this, (byte) 0);
            holder.checkView = (ImageView) convertView
                    .findViewById(R.id.imagebtn_selectitem);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textviewname);

            holder.idCardView = (TextView) convertView
                    .findViewById(R.id.textviewcardidnumber);

            convertView.setTag(holder);
        } else {
            holder = (ProposerHolder) convertView.getTag();
        }

        // 设置每个item 的详细属性
        holder.nameView.setText(proposers.get(position).name);
        // The ID card number is shown only through PhoneValidator.formatIdCard.
        holder.idCardView.setText(PhoneValidator
                .formatIdCard(proposers.get(position).idCard));

        // The flag is read on every bind, so a recycled row shows its current entry's state rather
        // than the previous one's.
        if (proposers.get(position).bflagselect) {
            holder.checkView.setImageResource(R.drawable.proposerspherechoose);
        } else {
            holder.checkView.setImageResource(R.drawable.proposerspherenon);
        }

        // The position is stored again on each bind because rows are recycled; the click listener
        // reads it back as an Integer.
        holder.checkView.setTag(position);
        holder.checkView.setOnClickListener(new ProposerClickListener(this));
        // For example, a screen 1920 pixels tall gives rows 1920 / 9 = 213 pixels high.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, ScreenUtil.getScreenHeight(context)
                        / 9));

        return convertView;
    }
}
