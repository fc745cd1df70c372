/*
 * Binds car loan offers to rows showing the institution and product name, a monthly rate, a
 * rounded payment, a feature line and a checkbox image. The adapter keeps its own shallow copy of
 * the loans, replaced through setLoans, plus a list of checked positions that getView scans to
 * pick the checkbox image. Each checkbox is tagged with its position and given a
 * ToggleSelectTouchListener built with this adapter.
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

import com.sybevik.entity.CarLoan;
import com.sybevik.util.ScreenUtil;
import com.sybevik.leapfrogcar.R;

import java.util.ArrayList;

public final class CarLoanAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;

	float rate;
	public ArrayList<CarLoan> loans;
	/**
	 * Holds row positions, not loans; setLoans does not clear it, so the same positions stay
	 * checked after the list is swapped.
	 */
	public ArrayList<Integer> checkedPositions = new ArrayList<Integer>();

	public CarLoanAdapter(Context context, ArrayList<CarLoan> loans)
	{
		this.context = context;

		this.inflater = LayoutInflater.from(this.context);
		// Shallow copy: the list is the adapter's own, but the CarLoan objects are shared with the
		// caller.
		this.loans = (ArrayList<CarLoan>) loans.clone();
		rate = 0;
	}

	public final void setLoans(ArrayList<CarLoan> loans)
	{
		if(loans != null)
		{
			this.loans = (ArrayList<CarLoan>) loans.clone();
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount()
	{
		return loans.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return loans.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		CarLoanHolder holder;
		if(convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.adapter_onecardetailoanitem, null);
			holder = new CarLoanHolder(this, (byte) 0);

			holder.checkImage = (ImageView)convertView.findViewById(R.id.image_onecardetailloanitem_checkbox);

			holder.bankNameText = (TextView)convertView.findViewById(R.id.text_onecardetailloanitem_bankname);
			holder.monthlyRateText = (TextView)convertView.findViewById(R.id.text_onecardetailloanitem_bankrate);
			holder.monthlyPaymentText = (TextView) convertView.findViewById(R.id.text_onecardetailloanitem_monthpay);
			holder.featureText = (TextView) convertView.findViewById(R.id.text_onecardetailloanitem_bank_use);

			convertView.setTag(holder);
		}
		else
		{
			holder = (CarLoanHolder)convertView.getTag();
		}

		if(holder != null && position < loans.size() && loans.size() > 0)
		{
			holder.bankNameText.setText(loans.get(position).getInstitutionName() + loans.get(position).getName());

			float monthlyPayment = loans.get(position).getMr();
			loans.get(position).getPeriod();
			// Example: a getMr value of 1234.56 rounds to 1235.0 and is shown as 1235.
			float roundedPayment = Math.round(monthlyPayment);
			// Treats the stored rate as yearly and divides by 12 for a monthly rate.
			float interestRate = loans.get(position).getInterestRate() / 12;
			// Rounds to two decimals: a stored 5.0 gives 0.41666 per month, 41.666 after scaling,
			// 42 after rounding, shown as 0.42.
			float monthlyRate = Math.round(100 * interestRate) / 100.0f;
			holder.monthlyRateText.setText(String.valueOf(monthlyRate));
			holder.monthlyPaymentText.setText(String.valueOf((int)roundedPayment));

			holder.checkImage.setTag(position);
			holder.checkImage.setOnTouchListener(new ToggleSelectTouchListener(this));

			boolean checked = false;
			for(int i = 0 ; i < this.checkedPositions.size() ; i++)
			{
				if(position == this.checkedPositions.get(i))
				{
					checked = true;
					break;
				}
			}
			holder.featureText.setText(loans.get(position).feature);
			if(checked)
				holder.checkImage.setImageResource(R.drawable.checkboxselect);
			else
				holder.checkImage.setImageResource(R.drawable.checkboxnot);
		}
		// Rows are a ninth of the screen height, e.g. 213 pixels on a 1920-pixel screen, even when
		// the guard above skips binding.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this.context)/9));
		return convertView;
	}
}
