/*
 * Shows popular cars as tall rows with a remote picture, brand plus model name and a price line
 * built from details.mr. Images load through the Universal Image Loader singleton with one set of
 * display options built in the constructor. The items list is public with no setter, so callers
 * change it directly and must call notifyDataSetChanged themselves.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevik.entity.HotCarEntity;
import com.sybevik.util.ScreenUtil;
import com.sybevik.leapfrogcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public final class HotCarAdapter extends BaseAdapter
{
	private LayoutInflater   inflater;
	private Context          context;
	public ArrayList<HotCarEntity> items;
	private DisplayImageOptions displayOptions;

	public HotCarAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		// The same drawable stands in while loading, for an empty URI and on failure; RGB_565 uses
		// two bytes per pixel instead of four, and results are cached in memory and on disk.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.cardetail_faild)
		        .showImageForEmptyUri(R.drawable.cardetail_faild)
		        .showImageOnFail(R.drawable.cardetail_faild)
		        .displayer(new RoundedBitmapDisplayer(20))
		        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .build();

		this.items = new ArrayList<HotCarEntity>();
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// The item is read before any view work, so an out-of-range position throws before a row
		// is built.
		final HotCarEntity item = items.get(position);

		HotCarViewHolder holder;

		if(convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.adapter_fragmenthomeitem, null);
			holder = new HotCarViewHolder(this);

			holder.image = (ImageView)convertView.findViewById(R.id.homeaction_image);
			holder.name = (TextView)convertView.findViewById(R.id.homeactionname_text);
			holder.price = (TextView)convertView.findViewById(R.id.homeactionmoney_text);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HotCarViewHolder)convertView.getTag();
		}

		// The picture id is appended as the resourceId query value of a fixed download address.
		ImageLoader.getInstance().displayImage("https://203.0.113.10/app/file/download/file.shtml?resourceId=" + item.details.picture,
				holder.image, displayOptions);

		holder.name.setText(item.details.carBrandName + item.details.carModellName);
		holder.price.setText("月供" + String.valueOf(item.details.mr) + "起");
		// Each row is a third of the screen height, e.g. 640 pixels on a 1920-pixel screen.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this.context)/3));
		return convertView;
	}

}
