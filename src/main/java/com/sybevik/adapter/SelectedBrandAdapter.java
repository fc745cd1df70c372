/*
 * List adapter for the car models of a chosen brand. Each row loads the model picture from the
 * server by its getPic id, shows the model name, and shows getMinMr rounded to a whole number.
 * Rows are two sevenths of the screen height. setDetails stores a shallow copy of the given list
 * and redraws, so later adds and removes on the caller's list do not reach the adapter.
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

import com.sybevik.entity.CarBrandDetail;
import com.sybevik.util.ScreenUtil;
import com.sybevik.leapfrogcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class SelectedBrandAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    public ArrayList<CarBrandDetail> details;

    public SelectedBrandAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.imageOptions = new DisplayImageOptions.Builder()
                // 图片在下载期间显示的图片
                .showStubImage(R.drawable.carlist_faild)
                // 图片Uri地址为空的时候显示的图片
                .showImageForEmptyUri(R.drawable.carlist_faild)
                // 图片加载或者解码出现问题的显示图片
                .showImageOnFail(R.drawable.carlist_faild)
                // 加载后的图片是否缓存到内存
                .cacheInMemory(true)
                // 加载后的图片是否缓存到硬盘
                .cacheOnDisc(true).build();
        details = new ArrayList<CarBrandDetail>();
    }

    public final void setDetails(ArrayList<CarBrandDetail> details) {
        // clone copies only the list; changes to the CarBrandDetail objects themselves still show
        // up on the next redraw.
        this.details = (ArrayList<CarBrandDetail>) details.clone();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return details.size();
    }

    @Override
    public final Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SelectedBrandHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_selectedbranditem,
                    null);
            holder = new SelectedBrandHolder(this, (byte) 0);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.image_carbrand);
            holder.modelNameView = (TextView) convertView
                    .findViewById(R.id.text_carmodelname);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.text_caryuegongnum);
            convertView.setTag(holder);
        } else {
            holder = (SelectedBrandHolder) convertView.getTag();
        }

        // With an empty list nothing is bound, and only the row height below is set.
        if (details.size() > 0) {
            ImageLoader.getInstance().displayImage(
                    "https://203.0.113.1/sybevik/file/download/file.shtml?&resourceId="
                            + details.get(position).getPic(),
                    holder.imageView, imageOptions);

            holder.modelNameView.setText(details.get(position).getModellName());
            // Math.round rounds half up, so for example 1234.5 is shown as "1235".
            holder.countView.setText(""
                    + Math.round(details.get(position).getMinMr()));
        }
        // For example, a screen 1920 pixels tall gives rows 1920 * 2 / 7 = 548 pixels high.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, ScreenUtil.getScreenHeight(context)
                        * 2 / 7));
        return convertView;
    }
}
