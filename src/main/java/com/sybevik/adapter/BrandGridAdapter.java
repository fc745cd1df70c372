/*
 * Grid adapter for car brands. It shows up to seven brand cells with logo and name, then fills
 * every remaining cell with a "更多" cell, and sizes each cell to one seventh of the screen height.
 * getCount reports one more cell than there are brands, so the last cell is never a brand.
 * setBrands replaces the list and redraws. Logos load through the shared ImageLoader, with
 * faildcar as the stub, empty and failure image and caching in memory and on disk.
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

import com.sybevik.entity.CarBrand;
import com.sybevik.util.ScreenUtil;
import com.sybevik.leapfrogcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class BrandGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    /**
     * Set only while cell 0 is bound, to the sum of the measured heights of its name and image
     * views.
     */
    int headerHeight = 0;
    /**
     * setBrands stores the caller's list itself, not a copy.
     */
    public ArrayList<CarBrand> brands;

    public BrandGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        imageOptions = new DisplayImageOptions.Builder()
                // 图片在下载期间显示的图片
                .showStubImage(R.drawable.faildcar)
                // 图片Uri地址为空的时候显示的图片
                .showImageForEmptyUri(R.drawable.faildcar)
                // 图片加载或者解码出现问题的显示图片
                .showImageOnFail(R.drawable.faildcar)
                // 加载后的图片是否缓存到内存
                .cacheInMemory(true)
                // 加载后的图片是否缓存到硬盘
                .cacheOnDisc(true).build();

        brands = new ArrayList<CarBrand>();
    }

    public final void setBrands(ArrayList<CarBrand> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // For example, 3 brands give 4 cells: three brands and one "更多".
        return brands.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        // The extra last cell has no brand, so asking for its item makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return brands.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        BrandHolder holder;

        // New cells inflate the layout and keep their views in a BrandHolder tag; recycled cells
        // take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_buynewcarbranditem,
                    null);
            holder = new BrandHolder(this, (byte) 0);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.image_carbrand);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.text_carbrandname);
            convertView.setTag(holder);
        } else {
            holder = (BrandHolder) convertView.getTag();
        }

        // Positions 0 to 6 show brands while there are brands (an empty list shows one
        // placeholder); the cells after them show "更多".
        if (position <= 6 && position < Math.max(brands.size(), 1)) {
            if (brands.size() > 0) {
                ImageLoader.getInstance().displayImage(
                        "https://203.0.113.1//sybevik/file/download/file.shtml?resourceId="
                                + brands.get(position).extend1, holder.imageView,
                        imageOptions);
                holder.nameView.setText(brands.get(position).value);
            } else {
                holder.imageView.setImageResource(R.drawable.faildcar);
            }

        } else {
            // 最后一项显示“更多”
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837608", holder.imageView,
                    imageOptions);
            holder.nameView.setText("更多");
        }

        if (position == 0) {
            int h1 = 0, h2 = 0;
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each view reports its natural
            // height.
            holder.nameView.measure(h1, h2);
            h1 = holder.nameView.getMeasuredHeight();
            holder.imageView.measure(0, 0);
            h2 = holder.imageView.getMeasuredHeight();
            headerHeight = h1 + h2;
        }

        // For example, a 1920-pixel-tall screen gives cells 1920 / 7 = 274 pixels high.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, ScreenUtil.getScreenHeight(context)
                        / 7));

        return convertView;
    }
}
