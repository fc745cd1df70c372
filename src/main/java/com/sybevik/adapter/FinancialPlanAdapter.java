/*
 * Renders FinancialPlanUI loan plans as rows showing a new- or used-car title, a price divided by
 * 10000, lender, loan amount, down payment and monthly payment, plus optional status and
 * submit-result labels. listType picks the selection mode: 1 toggles checkboxes tracked in
 * checkedIds, 2 allows one "passed" plan per group tracked in three aligned lists, and 3 hides the
 * selection column. SelectTouchListener and EditTouchListener read row positions from view tags
 * set in getView; the edit path runs through PriceInputListener, PriceCallback and RefreshHandler,
 * which redraws via setPlans.
 */
package com.sybevik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.util.ScreenUtil;
import com.sybevik.util.SelectAllListener;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class FinancialPlanAdapter extends BaseAdapter {
	/**
	 * Expected to be 1, 2 or 3; getView and SelectTouchListener branch on it, and the first
	 * constructor fixes it at 1.
	 */
	int listType;
	boolean showStatus;
	/**
	 * Set by enableEditIcons and cleared only by the constructors; it shows the pencil icon and
	 * lets EditTouchListener open the price dialog.
	 */
	boolean showEditIcon;
	boolean pendingFlag;
	int stateCode;
	/**
	 * Row positions ticked in list type 1; setPlans empties it, and SelectTouchListener compares
	 * its size with plans to report select-all.
	 */
	public ArrayList<Integer> checkedIds = new ArrayList();
	SelectAllListener selectionListener;
	/**
	 * Index-aligned with selectedGroupIds and selectedPositions: entry k of each of the three
	 * lists describes the same group's pick in list type 2.
	 */
	public ArrayList<Integer> selectedItemIds = new ArrayList();
	public ArrayList<Integer> selectedPositions = new ArrayList();
	public ArrayList<Integer> selectedGroupIds = new ArrayList();
	/**
	 * Per-row group and item numbers supplied by setGroupIndexes and setItemIndexes;
	 * SelectTouchListener reads them by row position.
	 */
	ArrayList<Integer> groupIndexes = new ArrayList();
	ArrayList<Integer> itemIndexes = new ArrayList();
	public int selectedRow = -1;
	/**
	 * Static, so one value is shared by every adapter instance; it holds the row whose price is
	 * being edited.
	 */
	public static int selectedIndex = -1;
	/**
	 * Also static; holds the confirmed price already multiplied by 10000, written by
	 * PriceInputListener and read by PriceCallback.
	 */
	static float selectedPrice;
	/**
	 * Created with the constructing thread's looper, so PriceCallback's message makes setPlans run
	 * on that thread.
	 */
	Handler refreshHandler = new RefreshHandler(this);
	public ArrayList<FinancialPlanUI> plans;
	/**
	 * One callback object is reused for every price-update request.
	 */
	ResponseHandler priceCallback = new PriceCallback(this);
	Context context;
	LoadingDialog loadingDialog; 

	/**
	 * Checkbox-list constructor: listType is fixed at 1 and the listener is told whether all rows
	 * are ticked.
	 */
	public FinancialPlanAdapter(Context context, ArrayList<FinancialPlanUI> plans, SelectAllListener listener) {
		this.context = context;
		this.listType = 1;
		this.plans = plans;
		this.selectionListener = listener;
		this.loadingDialog = new LoadingDialog(context);
		resetFlags();
	}
	
	/**
	 * No select-all listener is set here, so SelectTouchListener skips that notification.
	 */
	public FinancialPlanAdapter(Context context, int type, ArrayList<FinancialPlanUI> plans) {
		this.context = context;
		this.listType = type;
		this.plans = plans;
		this.loadingDialog = new LoadingDialog(context);
		resetFlags();
	}
	
	/**
	 * Both constructors call this so status labels and edit icons start switched off.
	 */
	private void resetFlags() {
		this.stateCode = 1;
		this.showStatus = false;
		this.pendingFlag = false;
		this.showEditIcon = false;
	}

	public final void enableEditIcons() {
		this.showEditIcon = true;
	}

	public final void setListType(int type) {
		this.listType = type;
	}

	/**
	 * Must be index-aligned with plans; SelectTouchListener looks up indexes by row position.
	 */
	public final void setGroupIndexes(ArrayList<Integer> groupIndexes) {
		this.groupIndexes = groupIndexes;
	}

	public final void enableStatus() {
		this.showStatus = true;
	}

	/**
	 * Like groupIndexes, this needs an entry for every row position that can be tapped in list
	 * type 2.
	 */
	public final void setItemIndexes(ArrayList<Integer> itemIndexes) {
		this.itemIndexes = itemIndexes;
	}

	/**
	 * Redraws without touching any selection list.
	 */
	public final void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Clearing checkedIds keeps type-1 ticks from carrying over to the new list, while the type-2
	 * selection lists are left as they are; RefreshHandler's call with the same list therefore
	 * still drops type-1 ticks.
	 */
	public final void setPlans(ArrayList<FinancialPlanUI> plans) {
		this.plans = plans;
		this.checkedIds.clear();
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.plans.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.plans.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		AbsListView.LayoutParams itemParams = null;
		// Placeholder for an out-of-range position; the binding block below runs only when the
		// position is in range.
		FinancialPlanUI plan = new FinancialPlanUI();
		if (plans.size() > position) {
			plan = plans.get(position);
		}
		FinancialPlanViewHolder holder = null;
		if (view == null) {
			holder = new FinancialPlanViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_financialplanitem, null);
			holder.detailLayout = ((LinearLayout) view.findViewById(R.id.linearfinancialdetail));
			holder.aboveLayout = ((FrameLayout) view.findViewById(R.id.framelayout_financial_above));
			holder.usedCarTitleLayout = ((LinearLayout) view.findViewById(R.id.linear_myapply_secondhand_title));
			holder.newCarTitleLayout = ((LinearLayout) view.findViewById(R.id.linear_financial_newcar_title));
			holder.leftLayout = ((RelativeLayout) view.findViewById(R.id.relativefinancialplanleft));
			holder.rightLayout = ((RelativeLayout) view.findViewById(R.id.relativefinancialplanright));
			holder.usedCarNameText = ((TextView) view.findViewById(R.id.textview_secondhand_tittle_carname));
			holder.usedCarMileageText = ((TextView) view.findViewById(R.id.textview_secondhand_long));
			holder.usedCarPriceText = ((TextView) view.findViewById(R.id.textview_secondhand_tittle_carprice));
			holder.newCarNameText = ((TextView) view.findViewById(R.id.textview_newcar_tittle_carname));
			holder.newCarModelText = ((TextView) view.findViewById(R.id.textview_newcar_model));
			holder.newCarPriceText = ((TextView) view.findViewById(R.id.textview_newcar_tittle_carprice));
			holder.bankNameText = ((TextView) view.findViewById(R.id.text_financialplan_bankname));
			holder.statusText = ((TextView) view.findViewById(R.id.textview_financialplan_status));
			holder.loanAmountText = ((TextView) view.findViewById(R.id.text_loanlimitnum));
			holder.downPaymentText = ((TextView) view.findViewById(R.id.textview_shoufu_detailnum));
			holder.monthlyPaymentText = ((TextView) view.findViewById(R.id.textview_yuegong_detailnum));
			holder.checkImage = ((ImageView) view.findViewById(R.id.image_onecardetailloanitem_checkbox));
			holder.editImage = ((ImageView) view.findViewById(R.id.imageview_second_change));
			holder.submitStatusText = ((TextView) view.findViewById(R.id.textview_financialplan_submitstatus));
			view.setTag(holder);
		} else {
			holder = (FinancialPlanViewHolder) view.getTag();
		}
		// SelectTouchListener reads the row position from this tag, so it is rewritten on every
		// bind, including recycled views.
		holder.checkImage.setTag(position);
		if ((holder != null) && (plans.size() > position)) {
			// Attaches a click listener whose body is empty.
			holder.usedCarPriceText.setOnClickListener(new NoOpClickListener(this));
			// Sets the default mark for the list type; for types 1 and 2 the selection checks
			// further down then override it.
			switch (listType) {
			case 1:
				holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.checkboxnot));
				holder.leftLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				// In type 2 only "passed" plans get the pickable mark; any other phase shows the
				// grey one.
				if (plans.get(position).strphasestate.equals("passed"))
					holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.proposerspherenon));
				else
					holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.radiograynot));
				holder.leftLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.leftLayout.setVisibility(View.GONE);
				break;
			}

			// A fresh listener on each bind; it holds only the adapter and takes the row from the
			// tag.
			holder.checkImage.setOnTouchListener(new SelectTouchListener(this));
			// A row shows as chosen when its position is in selectedPositions; the tag holds an
			// Integer, so equals matches by value.
			if (listType == 2) {
				boolean found = false;
				for (int i = 0; i < this.selectedPositions.size(); ++i) {
					if (!this.selectedPositions.get(i).equals(holder.checkImage.getTag()))
						continue;
					found = true;
					break;
				}
				if (found)
					holder.checkImage.setImageResource(R.drawable.proposerspherechoose);
				else if (this.plans.get(position).strphasestate
						.equals("passed"))
					holder.checkImage.setImageResource(R.drawable.proposerspherenon);
				else
					holder.checkImage.setImageResource(R.drawable.radiograynot);
			}
			// A row shows as ticked when its position is in checkedIds.
			if (listType == 1) {
				boolean found = false;
				for (int i = 0; i < this.checkedIds.size(); ++i) {
					if (!this.checkedIds.get(i).equals(holder.checkImage.getTag()))
						continue;
					found = true;
					break;
				}
				if (!found)
					holder.checkImage.setImageResource(R.drawable.checkboxnot);
				else {
					holder.checkImage.setImageResource(R.drawable.checkboxselect);
				}
			}

			// Maps the phase string to a label and colour; a phase not listed here leaves the
			// label's previous text and colour unchanged.
			if (this.showStatus) {
				holder.statusText.setVisibility(View.VISIBLE);
				String status = plan.strphasestate;
				TextView statusText = holder.statusText;
				if (status.equals("readySubmit")) {
					statusText.setText("待提交");
					statusText.setTextColor(this.context.getResources().getColor(
									R.color.applydetal_cancel_red));
				} else if (status.equals("passed")) {
					statusText.setText("已通过");
					statusText.setTextColor(this.context.getResources().getColor(
									R.color.appmaingreen));
				} else if (status.equals("notPassed")) {
					statusText.setTextColor(this.context.getResources().getColor(
									R.color.applydetal_cancel_red));
					statusText.setText("未通过");
				} else if (status.equals("checking")) {
					statusText.setTextColor(this.context.getResources().getColor(
									R.color.graymidll));
					statusText.setText("审核中");
				} else if (status.equals("confirmed")) {
					statusText.setTextColor(this.context.getResources().getColor(
									R.color.appmaingreen));
					statusText.setText("已确认");
				} else if (status.equals("readySignature")) {
					statusText.setTextColor(this.context.getResources().getColor(
									R.color.applydetal_cancel_red));
					statusText.setText("待签合同");
				} else if (status.equals("readyGrant")) {
					statusText.setTextColor(this.context.getResources().getColor(
									R.color.applydetal_cancel_red));
					statusText.setText("待放款");
				} else if (status.equals("finishGrant")) {
					statusText.setTextColor(this.context.getResources().getColor(
									R.color.appmaingreen));
					statusText.setText("已放款");
				}
			} else {
				holder.statusText.setVisibility(View.GONE);
			}
			// New and used cars have separate title blocks, and exactly one of them is visible.
			if (plan.bFlagNewCar) {
				holder.usedCarTitleLayout.setVisibility(View.GONE);
				holder.newCarTitleLayout.setVisibility(View.VISIBLE);
			} else {
				holder.usedCarTitleLayout.setVisibility(View.VISIBLE);
				holder.newCarTitleLayout.setVisibility(View.GONE);
			}
			// The drawable's bounds use its minimum width for both sides, giving a square icon.
			if (this.showEditIcon) {
				holder.editImage.setVisibility(View.VISIBLE);
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.collection_pencil);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumWidth());
				holder.newCarPriceText.setCompoundDrawables(null, null, drawable, null);
			} else {
				holder.newCarPriceText.setCompoundDrawables(null, null, null, null);
			}
			// EditTouchListener reads the row position from the edit icon's tag.
			holder.newCarPriceText.setTag(position);
			holder.editImage.setTag(position);
			holder.editImage.setOnTouchListener(new EditTouchListener(this));
			// Date.getYear counts from 1900, so 1900 is added back before subtracting from the
			// current calendar year; a registration three calendar years back gives 3, whatever
			// the month.
			int year = Calendar.getInstance().get(Calendar.YEAR);
			if (plan.licenseTime != null) {
				// A parse failure is only logged, and idrivingyear keeps its previous value.
				try {
					Date registrationDate = plan.bFlagNewCar ? DateUtil
							.parseNewCarDate(plan.licenseTime) : DateUtil
							.parseUsedCarDate(plan.licenseTime);
					plan.idrivingyear = (year - (registrationDate
							.getYear() + 1900));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (plan.bFlagNewCar) {
				holder.newCarNameText.setText(plan.strbrand + "-" + plan.strmodell);
				holder.newCarModelText.setText(plan.strstyle);
				// A user-set myPrice takes precedence over the listed iprice; either is shown
				// divided by 10000, so 158000 shows as 15.8.
				if (plan.myPrice != 0) {
					float myPrice = plan.myPrice / 10000;
					String price = String.valueOf(myPrice);
					holder.newCarPriceText.setText(price+ "万元");
				} else {
					String price = String.valueOf(plan.iprice / 10000.0F);
					holder.newCarPriceText.setText(price + "万元");
				}
			} else {
				// Falls back to strotherID when the used car has no model name.
				if (plan.strmodell == null)
					holder.usedCarNameText.setText(plan.strbrand + "-" + plan.strotherID);
				else {
					holder.usedCarNameText.setText(plan.strbrand + "-" + plan.strmodell);
				}
				// Mileage is shown divided by 10000, followed by the driving years computed above.
				holder.usedCarMileageText.setText(plan.idrivingRange / 10000 + "万公里/"
						+ String.valueOf(plan.idrivingyear) + "年");
				if (plan.myPrice != 0) {
					float myPrice = plan.myPrice / 10000;
					String price = String.valueOf(myPrice);
					holder.usedCarPriceText.setText(price+ "万元");
				} else {
					String price = String.valueOf(plan.iprice / 10000.0F);
					holder.usedCarPriceText.setText(price + "万元");
				}

			}
			// Lender and plan names are joined with no separator.
			holder.bankNameText.setText(plan.institutionName + plan.strname);
			// The loan amount is shown divided by 10000.0 as a double, so 120000 shows as 12.0.
			holder.loanAmountText.setText(plan.iloanAmount / 10000.0 + "");
			// The down payment is truncated to a whole number, while the monthly payment is
			// rounded.
			holder.downPaymentText.setText((int) plan.iPayDown + "");
			holder.monthlyPaymentText.setText(Math.round(plan.imr) + "");
			holder.leftLayout.measure(0, 0);
			holder.leftLayout.getMeasuredHeight();
			holder.aboveLayout.measure(0, 0);
			holder.aboveLayout.getMeasuredHeight();
			// 1 shows a red failure label and a red frame, 0 hides the label, and 2 shows a green
			// success label; any other value leaves the view's previous state.
			if (plan.iflagapplyfailed == 1) {
				holder.detailLayout.setBackgroundResource(R.drawable.roundbtnselectorred);
				holder.submitStatusText.setText("提交失败");
				holder.submitStatusText.setTextColor(0xFFFF0000);
				holder.submitStatusText.setVisibility(View.VISIBLE);
			} else if (plan.iflagapplyfailed == 0) {
				holder.submitStatusText.setVisibility(View.GONE);
				holder.detailLayout.setBackgroundResource(R.drawable.roundbtnselector2);
			} else if (plan.iflagapplyfailed == 2) {
				holder.submitStatusText.setText("提交成功");
				holder.submitStatusText.setTextColor(0xFF71C986);
				holder.submitStatusText.setVisibility(View.VISIBLE);
				holder.detailLayout.setBackgroundResource(R.drawable.roundbtnselector2);
			}
			// bflagRight decides whether the right-hand block is shown.
			if (!plan.bflagRight)
				holder.rightLayout.setVisibility(View.GONE);
			else
				holder.rightLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams detailParams;
			// Rows without the top header are 3/20 of the screen height and header rows 3/12, with
			// the detail block at 3/20 in both; on a 2000-pixel screen that is 300 versus 498
			// pixels after integer division.
			if (!plan.btopmenu) {
				itemParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) (3.0F * (ScreenUtil.getScreenHeight(context) / 20)));
				holder.aboveLayout.setVisibility(View.GONE);
				detailParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) (3.0F * (ScreenUtil.getScreenHeight(context) / 20)));
				// Layout margins are in raw pixels.
				detailParams.topMargin = 5;
			} else {
				itemParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) (3.0F * (ScreenUtil.getScreenHeight(context) / 12)));
				holder.aboveLayout.setVisibility(View.VISIBLE);
				detailParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (int) (3.0F * (ScreenUtil.getScreenHeight(context) / 20)));
				// ALIGN_PARENT_BOTTOM places the detail block under the header.
				detailParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, holder.aboveLayout.getId());
				detailParams.bottomMargin = 5;
			}
			// Both layout params are replaced on every bind, so recycled views switch between the
			// two heights.
			holder.detailLayout.setLayoutParams(detailParams);
			view.setLayoutParams(itemParams);
		}
		return view;
	}
}
