/*
 * Grid adapter for a list of photo resource ids, each cell (screen width - 60) / 3 pixels high.
 * With two or more entries, every entry but the last loads from the server with 5-pixel rounded
 * corners, and the last cell shows the newphoto image. A single entry shows takephoto, and an
 * empty list shows no cells. Callers edit the public photos list directly and then notify the
 * adapter.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sybevik.util.ScreenUtil;
import com.sybevik.leapfrogcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public final class CameraPhotoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public ArrayList<String> photos;
    private DisplayImageOptions imageOptions;

    public CameraPhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        photos = new ArrayList<String>();

        imageOptions = new DisplayImageOptions.Builder()
                // 图片在下载期间显示的图片
                .showStubImage(R.drawable.activity_carame)
                // 图片Uri地址为空的时候显示的图片
                .showImageForEmptyUri(R.drawable.activity_carame)
                // 图片加载或者解码出现问题的显示图片
                .showImageOnFail(R.drawable.activity_carame)
                // 加载后的图片是否缓存到内存
                .cacheInMemory(true)
                // 加载后的图片是否缓存到硬盘
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(5)).build();

    }

    @Override
    public final int getCount() {
        return photos.size();
    }

    @Override
    public final Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CameraPhotoHolder holder;
        // For example, a screen 1080 pixels wide gives (1080 - 60) / 3 = 340 pixels.
        int h = (ScreenUtil.getScreenWidth(context) - 60) / 3;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cameraphotosadapter_item,
                    null);
            holder = new CameraPhotoHolder(this, (byte) 0);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageview_photosadapter_image);
            convertView.setTag(holder);
        } else {
            convertView = inflater.inflate(R.layout.cameraphotosadapter_item,
                    null);
            holder = new CameraPhotoHolder(this, (byte) 0);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageview_photosadapter_image);
            convertView.setTag(holder);
        }
        if (photos.size() > 1) {
            // The last entry's own id is never loaded; its cell always shows the newphoto image.
            if (position == (photos.size() - 1)) {
                holder.imageView.setImageResource(R.drawable.newphoto);
            } else {
                ImageLoader.getInstance().displayImage(
                        "https://203.0.113.1/sybevik/file/download/file.shtml?resourceId="
                                + photos.get(position), holder.imageView,
                        imageOptions);
            }
        } else {
            // This branch covers exactly one entry, because getCount is 0 for an empty list.
            holder.imageView.setImageResource(R.drawable.takephoto);
        }
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, h));
        return convertView;
    }
}
