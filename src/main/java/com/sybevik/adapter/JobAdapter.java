/*
 * Lists five fixed job titles for a single choice, showing a mark only beside the row at
 * selectedPosition. The caller passes the initial choice and changes it through
 * setSelectedPosition, which redraws; a position outside 0 to 4, such as -1, leaves every mark
 * hidden.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class JobAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public int selectedPosition;// 选中的位置
	public ArrayList<String> jobs;
	
	/**
	 * 
	 * @param context
	 * @param position
	 *            选中的位置
	 */
	public JobAdapter(Context context, int position) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.selectedPosition = position;
		this.jobs = new ArrayList<String>();
		// The order of these adds fixes the positions that selectedPosition refers to.
		jobs.add("自由职业");
		jobs.add("公司职员");
		jobs.add("个体户");
		jobs.add("公务员");
		jobs.add("企业主");
	}
	public final void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return jobs.size();
	}

	@Override
	public final Object getItem(int position) {
		return jobs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		JobViewHolder holder = null;
		// Recycled views reuse the JobViewHolder kept in their tag.
		if(view == null){
			view = inflater.inflate(R.layout.adapter_changejobitem, null);
			holder = new JobViewHolder(this);
			holder.selectImage = (ImageView) view.findViewById(R.id.imagebtnselect);
			holder.titleText = (TextView) view.findViewById(R.id.textviewchangejob);
			view.setTag(holder);
		}else{
			holder = (JobViewHolder) view.getTag();
		}
		if(holder != null){
			holder.titleText.setText(jobs.get(position));
			// INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or
			// not a row is chosen.
			if(selectedPosition == position){
				holder.selectImage.setVisibility(View.VISIBLE);
			}else{
				holder.selectImage.setVisibility(View.INVISIBLE);
			}
		}
		
		return view;
	}

}
