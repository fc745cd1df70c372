/*
 * Shows an Android screen that lists loan schemes for one used car and lets the user filter, sort,
 * save to favourites and apply for them. onCreate reads the car from the launching Intent, builds
 * the filter popups with defaults of 3 tenths down, 36 periods and no monthly-payment limit, then
 * sends the first list request. Clicks and popup listeners change the filter fields
 * (downPaymentPercent, periodMonths, minMr, maxMr, ascending) and send list requests again; each
 * request carries a type number that handleResponse switches on. handleResponse refills carLoans
 * from the server JSON and passes results to eventHandler as Messages whose what is that type, or
 * 80 when the code is not "0".
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.CarLoanAdapter;
import com.sybevik.adapter.PopupListAdapter;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.CarLoan;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.entity.UsedCarInputEntity;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.GridPopupWindow;
import com.sybevik.ui.NoScrollBarListView;
import com.sybevik.ui.ParamPopupWindow;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and network-response listener, so each view registered with
 * setOnClickListener(this) is routed through the onClick switch by view id.
 */
public class ActivityUsedCarDetail extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResponseHandler {

	// 状态栏图标
	ImageView systemBarImage;

	// 顶部菜单

	/**
	 * 标题栏
	 */
	ImageButton backButton;
	TextView titleText;
	ImageButton searchButton;
	TextView rightText;

	/**
	 * 顶部筛选栏，车的比例　期数　月供
	 */
	RelativeLayout downPaymentLayout;// 首期比例内布局
	TextView downPaymentNumText;
	GridPopupWindow downPaymentPopup;

	RelativeLayout payPeriodsLayout;// 期数布局
	/**
	 * (现在显示的是文字比如：36期，根据文字判断)
	 */
	TextView payPeriodsNumText;
	GridPopupWindow payPeriodsPopup;

	RelativeLayout monthPayLayout;
	TextView monthPayNumText;
	GridPopupWindow monthPayPopup;

	// 车信息 各个text（比如：别克-凯越,20.2万，2012年）
	TextView carStyleText;
	TextView carPriceText;
	TextView licenseYearText;
	TextView driveMileageText;

	// 贷款方案列表
	NoScrollBarListView loanSchemeList;

	LinearLayout noResultLayout;
	// 我来申请 text
	TextView applyNowText;
	TextView collectionText;

	// 月供排序
	RelativeLayout monthPaySortLayout;
	ImageButton loanSchemeSortButton;

	// 更多筛选
	ParamPopupWindow paramPopup;
	ImageButton moreParamButton;

	/**
	 * 百分之0-90 的字
	 */
	TextView rateLabel0;
	TextView rateLabel1;
	TextView rateLabel2;
	TextView rateLabel3;
	TextView rateLabel4;
	TextView rateLabel5;
	TextView rateLabel6;
	TextView rateLabel7;
	TextView rateLabel8;
	TextView rateLabel9;

	Button payPeriod12Button;
	Button payPeriod24Button;
	Button payPeriod36Button;
	Button confirmButton;

	SeekBar downPaymentSeekBar;

	/**
	 * Down payment as a count of tenths of the car price, set to a digit string from "0" to "9" by
	 * the code here; "3" means 30 percent. It is parsed back with Integer.valueOf wherever a loan
	 * amount is computed, so it must stay numeric.
	 */
	String downPaymentPercent;
	/**
	 * Loan term in months as a string, "12", "24" or "36" in this code; onCreate divides it by 12
	 * to pick which period button to highlight.
	 */
	String periodMonths;
	/**
	 * Monthly-payment bounds sent as minMr and maxMr. An empty string means no bound, and
	 * requestLoanListWithFilters then leaves that parameter out; onCreate starts both empty.
	 */
	String minMr;
	String maxMr;

	/**
	 * 页面打开时，对应的车的款式
	 */
	UsedCarInputEntity usedCarInput;

	GridView downPaymentGrid;
	PopupListAdapter downPaymentAdapter;
	ArrayList<String> downPaymentOptions = new ArrayList<String>();

	GridView payPeriodsGrid;
	PopupListAdapter payPeriodsAdapter;
	ArrayList<String> payPeriodOptions = new ArrayList<String>();

	GridView monthPayGrid;
	PopupListAdapter monthPayAdapter;
	ArrayList<String> monthPayOptions = new ArrayList<String>();

	ArrayList<CarLoan> carLoans = new ArrayList<CarLoan>();// 所有方案
	/**
	 * 所有方案适配器
	 */
	CarLoanAdapter loanAdapter;

	/**
	 * Car price in whole units, derived in onCreate from the price entered in units of ten
	 * thousand, e.g. "12.5" becomes 125000. Every down payment and loan amount on this screen is
	 * built from it.
	 */
	int carPrice;
	/**
	 * Smallest monthly rate (mr) among the loans of the last successful list response; it keeps
	 * its old value when a response returns no loans.
	 */
	float minMonthlyRate;

	/**
	 * Receives what handleResponse produces as Messages: what is the request type (17, 276, 261 or
	 * 1028), or 80 for a failed request.
	 */
	Handler eventHandler = new UsedCarDetailHandler(this);

	/**
	 * Sort direction for the list: true sends dir=asc, false sends dir=desc. It starts true in
	 * onCreate and is flipped by the sort controls.
	 */
	boolean ascending;// 方案列表按月供排序

	/**
	 * Rebuilt on each apply click with one FinancialPlanUI per checked loan, in the order of
	 * loanAdapter.checkedPositions.
	 */
	ArrayList<FinancialPlanUI> financialPlans = new ArrayList<FinancialPlanUI>();

	LoadingDialog loadingDialog;

	ArrayList<CarLoan> carLoanBuffer = new ArrayList<CarLoan>();
	/**
	 * Requests the full loan list for the current down payment and period, tagged with type 276 so
	 * handleResponse refills carLoans. It hides the no-result view and shows the loading dialog
	 * first, and sends no minMr or maxMr bounds.
	 */
	final void requestLoanList() {
		noResultLayout.setVisibility(View.GONE);
		loadingDialog.show();
		String url = "https://203.0.113.10/sybevik/solnew/get/solnew/list.shtml?";
		if (ascending) {
			url += "dir=asc";
		} else {
			url += "dir=desc"; 
		}
		url += ("&startPercent=" + downPaymentPercent);
		url += "&period=" + periodMonths;
		// Loan amount is the price less the down payment, computed in double: with carPrice 125000
		// and "3", 125000 - 3 * 0.1 * 125000 gives about 87500, and String.valueOf writes it with
		// a decimal part, unlike the integer arithmetic used for the filtered requests.
		double money = carPrice - Integer.valueOf(downPaymentPercent) * 0.1 * carPrice;
		url += ("&loanAmount=" + String.valueOf(money));

		url += "&isNewCar=0";// 表明是二手车
		// Type 276 selects the full-list branch of handleResponse when the response comes back.
		HttpRequest request = new HttpRequest(url, false, 276, (byte) 0);
		ApkDownloader.startRequest(request, getApplicationContext(),
				ActivityUsedCarDetail.this);
	}

	/**
	 * 筛选条件为空时不限，否则按对应条件筛选
	 */
	final void requestLoanListWithFilters(String downPaymentPercent,
			String periodMonths, String money, String minMr, String maxMr,
			String orderby) {
		// Builds the filtered list request from the given strings as they are and tags it with
		// type 261. Unlike requestLoanList it does not show the loading dialog and reads none of
		// the filter fields, so callers pass the current filters themselves. minMr, maxMr and
		// orderby must be non-null because isEmpty is called on them.
		noResultLayout.setVisibility(View.GONE);
		String url = "https://203.0.113.10/sybevik/solnew/get/solnew/list.shtml";
		url += "?&startPercent=" + downPaymentPercent;
		url += "&period=" + periodMonths;

		url += "&loanAmount=" + money;
		// An empty bound or order string means no limit, so the matching parameter is left out of
		// the URL entirely.
		if (!minMr.isEmpty()) {
			url += "&minMr=" + minMr;
		}
		if (!maxMr.isEmpty()) {
			url += "&maxMr=" + maxMr;
		}

		if (!orderby.isEmpty()) {
			url += "&dir=" + orderby;
		}
		url += "&isNewCar=0";
		HttpRequest request = new HttpRequest(url, false, 261, (byte) 0);
		ApkDownloader.startRequest(request, getApplicationContext(),
				ActivityUsedCarDetail.this);
	}

	/**
	 * Saves the checked loans to the user's favourites with request type 17. A logged-in user
	 * (userId not 0) is required; otherwise it logs an analytics event and opens the
	 * login/register screen. With nothing checked it only shows a toast and sends nothing.
	 */
	private void collectSelectedLoans() {
		if (SybeVikApplication.userId != 0) {

			int selectedSizeNumber = loanAdapter.checkedPositions.size();

			if (selectedSizeNumber > 0) {
				String url = "https://203.0.113.10/sybevik/v1_2/favorite/add/favorite.shtml";
				HttpRequest request = new HttpRequest(url, true,
						17, (byte) 0);
				request.addParam("isNewCar","0");
				request.addParam("userId", String.valueOf(SybeVikApplication.userId));
				request.addParam("myPrice", String.valueOf(carPrice));
				request.addParam("carBrandName", usedCarInput.strBrand);
				request.addParam("carModellName", usedCarInput.strModel);
				request.addParam("licensingTime", usedCarInput.strLicenseTime);
				// Mileage is entered in units of ten thousand km, so "3.5" is sent as 35000; a
				// non-numeric string makes Float.valueOf throw.
				request.addParam("drivingRange", String.valueOf((int) (Float.valueOf(usedCarInput.strDriveingmile) * 10000)));
				request.addParam("automobileDealerPhone", usedCarInput.strUsedCarPhone);
				request.addParam("automobileDealerName", usedCarInput.strUsedCarName);

				// Each checked position adds its own solunewIds parameter, so the request carries
				// that key once per selected loan. Positions here index loanAdapter.loans.
				for (int i = 0; i < selectedSizeNumber; i++) {

					int pos = loanAdapter.checkedPositions.get(i);
					CarLoan loan = loanAdapter.loans.get(pos);
					String str = loan.getId();
					request.addParam("solunewIds", str);
				}

				ApkDownloader.startRequest(request, this, this);
			} else {
				ToastUtil.show(getApplicationContext(), "请至少选择一个方案");
			}

		} else {
			// 统计-登陆注册
			AnalyticsAgent.onEvent(this,"LoginOrReg");
			Intent intent = new Intent(this, ActivityLoginOrRegister.class);
			startActivity(intent);
		}

	}

	/**
	 * 适配参数popwindow界面的seekbar，监听数值变化 显示百分比0-90%
	 * 
	 * @param downPaymentPercent
	 */
	public final void updateDownPaymentSelection(int downPaymentPercent) {
		// Resets all ten labels to gray 11sp first, so that after the switch only the label for
		// the current tenth is green and larger.
		rateLabel0.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));// 百分之0-90 的字 分别显示
		rateLabel0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel1.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel2.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel3.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel4.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel5.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel6.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel7.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel8.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		rateLabel9.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		rateLabel9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// Integer division maps seek bar progress to tenths: 0 to 9 gives 0, 37 gives 3, 90 gives
		// 9. A value of 100 or more matches no case, so no label is highlighted and
		// downPaymentPercent keeps its previous value.
		int sel = downPaymentPercent / 10;// 算出百分之几
		switch (sel) {
		case 0:
			rateLabel0.setTextColor(getResources().getColor(R.color.green));
			rateLabel0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(0);
			break;
		case 1:
			rateLabel1.setTextColor(getResources().getColor(R.color.green));
			rateLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(1);
			break;
		case 2:
			rateLabel2.setTextColor(getResources().getColor(R.color.green));
			rateLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(2);
			break;
		case 3:
			rateLabel3.setTextColor(getResources().getColor(R.color.green));
			rateLabel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(3);
			break;
		case 4:
			rateLabel4.setTextColor(getResources().getColor(R.color.green));
			rateLabel4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(4);
			break;
		case 5:
			rateLabel5.setTextColor(getResources().getColor(R.color.green));
			rateLabel5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(5);
			break;
		case 6:
			rateLabel6.setTextColor(getResources().getColor(R.color.green));
			rateLabel6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(6);
			break;
		case 7:
			rateLabel7.setTextColor(getResources().getColor(R.color.green));
			rateLabel7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(7);
			break;
		case 8:
			rateLabel8.setTextColor(getResources().getColor(R.color.green));
			rateLabel8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(8);
			break;
		case 9:
			rateLabel9.setTextColor(getResources().getColor(R.color.green));
			rateLabel9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			this.downPaymentPercent = String.valueOf(9);
			break;
		}
		// The header shows the down payment amount and its tenths, e.g. carPrice 125000 and sel 3
		// give "37500(3成)". It uses sel directly, so it follows the progress even when the switch
		// matched no case.
		downPaymentNumText.setText(String.valueOf((carPrice * sel / 10))
				+ "(" + String.valueOf(sel) + "成)");// 这个string 显示选择的part
	}



	/**
	 * Dispatches each click registered with this activity by view id. Period buttons and sort
	 * controls send a new list request at once; the three header layouts only toggle the parameter
	 * popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menutop_btnreturn:
			finish();
			break;
		case R.id.menutop_txtright:
			// The favourites screen opens only when MainActivity.inServiceArea is set, and is
			// started with NEW_CAR_FLAG set to false.
			if (MainActivity.inServiceArea) {
				// 我的收藏夹
				Intent intent1 = new Intent(getApplicationContext(),MyCollectionFileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("NEW_CAR_FLAG", false);
				intent1.putExtras(bundle);
				startActivity(intent1);
			} else
				ToastUtil.show(getApplicationContext(),"您所在的 城市不在我们业务范围！");
			break;
		// Each of the three header layouts toggles the same parameter popup, anchored below the
		// tapped view.
		case R.id.layout_usedcardetail_downpayment:
			if (paramPopup != null) {
				
				if (paramPopup.isShowing()) {
					paramPopup.dismiss();
					
				} else {
					paramPopup.showAsDropDown(v);
				}
			}
			break;

		case R.id.layout_usedcardetail_payperiods:
			if (paramPopup != null) {
				if (paramPopup.isShowing()) {
					paramPopup.dismiss();
				} else {
					paramPopup.showAsDropDown(v);
				}
			}
			break;
		case R.id.layout_usedcardetail_monthpay:
			if (paramPopup != null) {
				
				if (paramPopup.isShowing()) {
					paramPopup.dismiss();
				} else {
					paramPopup.showAsDropDown(v);
				}
			}
			break;
		// This button only shows the popup; it does not dismiss it when it is already showing, and
		// paramPopup is not checked for null.
		case R.id.usedcardetail_imagebtn_more_param:
			paramPopup.showAsDropDown(v);
			break;
		// Each period button highlights itself, grays the other two, stores the new term and
		// requests the full list again; the down payment and sort direction stay as they are.
		case R.id.pop_payperiod_12:
			payPeriod12Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			payPeriod12Button
					.setTextColor(getResources().getColor(R.color.white));

			payPeriod24Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			payPeriod24Button.setTextColor(getResources().getColor(
					R.color.seekbar_num_gray));

			payPeriod36Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			payPeriod36Button.setTextColor(getResources().getColor(
					R.color.seekbar_num_gray));

			payPeriodsNumText.setText("12期");
			this.periodMonths = "12";
			requestLoanList();
			break;
		case R.id.pop_payperiod_24:
			
			payPeriod12Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			payPeriod12Button.setTextColor(getResources().getColor(
					R.color.seekbar_num_gray));

			payPeriod24Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			payPeriod24Button
					.setTextColor(getResources().getColor(R.color.white));

			payPeriod36Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			payPeriod36Button.setTextColor(getResources().getColor(
					R.color.seekbar_num_gray));
			payPeriodsNumText.setText("24期");
			this.periodMonths = "24";
			requestLoanList();
			
			break;
		case R.id.pop_payperiod_36:
			
			payPeriod12Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			payPeriod12Button.setTextColor(getResources().getColor(
					R.color.seekbar_num_gray));

			payPeriod24Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			payPeriod24Button.setTextColor(getResources().getColor(
					R.color.seekbar_num_gray));

			payPeriod36Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			payPeriod36Button
					.setTextColor(getResources().getColor(R.color.white));
			payPeriodsNumText.setText("36期");
			this.periodMonths = "36";
			requestLoanList();          
			
			break;
		// Confirm in the parameter popup: if the popup is showing it is closed and the full list
		// is requested, otherwise it is shown. In either case a filtered request with the current
		// bounds and ascending order is then sent too, and whichever response is handled last
		// decides what carLoans holds.
		case R.id.pop_sure_param:

			if (paramPopup != null) {
				if (paramPopup.isShowing()) {
					paramPopup.dismiss();
					requestLoanList();
				} else {
					paramPopup.showAsDropDown(v);
				}
			}
			// Loan amount here uses integer arithmetic: carPrice 125000 with "3" gives 125000 -
			// 375000 / 10 = 87500, sent as "87500".
			requestLoanListWithFilters(downPaymentPercent, periodMonths, String
					.valueOf(carPrice - carPrice
							* (Integer.valueOf(downPaymentPercent)) / 10), minMr, maxMr, "asc");
			break;
		case R.id.text_usedcardetail_nowapply:// 申请：填充FinancialPlanUI并提交所选方案

			// Apply: needs a logged-in user and at least one checked loan. It sends one apply
			// request (type 1028) listing the id of each checked loan and, at the same time,
			// rebuilds financialPlans with the matching plan details.
			if (SybeVikApplication.userId != 0) {

				int selectedSizeNumber = loanAdapter.checkedPositions.size();

				if (selectedSizeNumber > 0) {
					String url = "https://203.0.113.10/sybevik/v1_2/apply/submit/apply.shtml";
					HttpRequest request = new HttpRequest(url, true, 1028, (byte) 0);
					request.addParam("userId", String.valueOf(SybeVikApplication.userId));
					request.addParam("isNewCar","0");
					request.addParam("carBrandName", usedCarInput.strBrand);
					request.addParam("carModellName", usedCarInput.strModel);
					request.addParam("licensingTime", usedCarInput.strLicenseTime);
					request.addParam("drivingRange", String.valueOf((int) (Float.valueOf(usedCarInput.strDriveingmile) * 10000)));
					request.addParam("automobileDealerPhone", usedCarInput.strUsedCarPhone);
					request.addParam("automobileDealerName", usedCarInput.strUsedCarName);
					request.addParam("myPrice", String.valueOf(carPrice));

                    // Checked positions are looked up in carLoans, so they refer to the list as
                    // last filled by handleResponse.
                    ArrayList<Integer> checkedPositions = loanAdapter.checkedPositions;

                    financialPlans = new ArrayList<FinancialPlanUI>();

                    // Only the first plan built gets btopmenu true; with two checked loans the
                    // first is true and the second false.
                    boolean isTopMenu = true;
                    for (int p = 0; p < checkedPositions.size(); p++) {
                        int pos = checkedPositions.get(p);
                        CarLoan loan = carLoans.get(pos);
                        FinancialPlanUI solution = new FinancialPlanUI();
                        solution.bFlagNewCar = false; // 修改：二手车
                        solution.bflagRight = true; // 修改是否有效
                        solution.btopmenu = isTopMenu;
                        solution.fRate = Float.valueOf(loan.getInterestRate());
                        solution.imr = Float.valueOf(loan.getMr());
                        solution.iperiod = Integer
                                .valueOf(loan.getPeriod());
                        solution.myPrice = carPrice;
                        solution.iprice = carPrice; // 还需要吗？
                        solution.istartPercent = Integer
                                .valueOf(downPaymentPercent);
                        if (isTopMenu)
                            isTopMenu = false;
                        solution.strname = loan.name;// 方案名称
                        solution.institutionName = loan
                                .getInstitutionName();// 金融机构

                        solution.strmodellID = usedCarInput.strModelId;
                        solution.strbrandID = usedCarInput.strBrandId;
                        solution.strbrand = usedCarInput.strBrand;
                        solution.strmodell = usedCarInput.strModel;

                        // Multiplication runs left to right, so carPrice 125000 with "3" gives
                        // 375000 * 0.1 = 37500 down and 125000 - 37500 = 87500 loaned; the int
                        // cast drops any fraction.
                        solution.iloanAmount = (int) (carPrice - carPrice
                                * (Integer.valueOf(downPaymentPercent)) * 0.1);// 贷款金额
                        solution.isourceSolutionId = Integer.valueOf(loan.id);

                        solution.idrivingRange = (int) (Float.valueOf(usedCarInput.strDriveingmile) * 10000);

                        solution.soluBatchNo = loan.getBatchNo();// 批次号

                        solution.iPayDown = (float) (carPrice
                                * (Integer.valueOf(downPaymentPercent)) * 0.1);
                        try {
                            solution.licenseTime = usedCarInput.strLicenseTime;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        financialPlans.add(solution);

                        // Adds one solunewIds parameter per checked loan, in the same order as the
                        // entries added to financialPlans.
                        request.addParam("solunewIds", loan.id);
                    }

					ApkDownloader.startRequest(request,
							getApplicationContext(),
							ActivityUsedCarDetail.this);
				} else {
					// With nothing checked, a centred custom toast inflated from poptoastlayout is
					// shown instead of using ToastUtil, and no request is sent.
					LayoutInflater layoutInflater = ActivityUsedCarDetail.this.getLayoutInflater();
					View layout = layoutInflater.inflate(R.layout.poptoastlayout, null);
					Toast toastStart = new Toast(getApplicationContext());
					toastStart.setView(layout);
					TextView title = (TextView) layout
							.findViewById(R.id.txt_poptoastlayout_content);
					title.setText("请至少选择一个方案");
					toastStart.setGravity(Gravity.CENTER, 0, 0);

					toastStart.show();
				}

			} else {
				// 统计-登陆注册
				AnalyticsAgent.onEvent(this,"LoginOrReg");
				Intent intent = new Intent(
						ActivityUsedCarDetail.this,
						ActivityLoginOrRegister.class);
				startActivity(intent);
			}
			break;
		case R.id.text_usedcardetail_collection:
			collectSelectedLoans();
			break;
		// The sort header and its arrow button share one branch: each tap flips ascending, swaps
		// the arrow icon and sends a filtered request in the new direction with the current
		// bounds.
		case R.id.layout_usedcardetail_mouthpaysort:
		case R.id.btn_usedcardetail_loanschemesort:
			if (ascending) {

				loanSchemeSortButton
						.setImageResource(R.drawable.arrow_down);
				ascending = false;
				requestLoanListWithFilters(downPaymentPercent, periodMonths,
						String.valueOf(carPrice - carPrice
								* (Integer.valueOf(downPaymentPercent)) / 10),
						minMr, maxMr, "desc");
			} else {
				loanSchemeSortButton.setImageResource(R.drawable.arrow_up);
				ascending = true;
				requestLoanListWithFilters(downPaymentPercent, periodMonths,
						String.valueOf(carPrice - carPrice
								* (Integer.valueOf(downPaymentPercent)) / 10),
						minMr, maxMr, "asc");
			}
			break;
		}
	}

	/**
	 * Requires the launching Intent to carry a UsedCarInputEntity under "USEDCARINPUT" whose price
	 * and mileage strings are numeric; a missing extra or a non-numeric string throws here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usedcardetail);

		Intent intent = getIntent();
		usedCarInput = (UsedCarInputEntity) intent
				.getSerializableExtra("USEDCARINPUT");

		carPrice = (int) (Float.valueOf(usedCarInput.strUsedCarprice) * 10000);

		ascending = true;

		// Created before any request is made, since requestLoanList shows it.
		loadingDialog = new LoadingDialog(this);

		systemBarImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		if(SybeVikApplication.legacyLayout){
			systemBarImage.setVisibility(View.GONE);
		}

		backButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		titleText = (TextView) findViewById(R.id.menutop_title);
		searchButton = (ImageButton) findViewById(R.id.menutop_searchbtn);
		rightText = (TextView) findViewById(R.id.menutop_txtright);

		downPaymentLayout = (RelativeLayout) findViewById(R.id.layout_usedcardetail_downpayment);

		downPaymentNumText = (TextView) findViewById(R.id.text_usedcardetail_downpayment_num);
		payPeriodsLayout = (RelativeLayout) findViewById(R.id.layout_usedcardetail_payperiods);

		payPeriodsNumText = (TextView) findViewById(R.id.text_usedcardetail_payperiods_num);

		monthPayLayout = (RelativeLayout) findViewById(R.id.layout_usedcardetail_monthpay);
		monthPayNumText = (TextView) findViewById(R.id.text_usedcardetail_monthpay_num);

		loanSchemeList = (NoScrollBarListView) findViewById(R.id.list_usedcardetail_loanschemesort);

		carStyleText = (TextView) findViewById(R.id.text_usedcardetail_carstyle);
		carPriceText = (TextView) findViewById(R.id.text_usedcardetail_carprice);
		licenseYearText = (TextView) findViewById(R.id.text_usedcardetail_licenseyear);
		driveMileageText = (TextView) findViewById(R.id.text_usedcardetail_driveingmile);
		applyNowText = (TextView) findViewById(R.id.text_usedcardetail_nowapply);
		collectionText = (TextView) findViewById(R.id.text_usedcardetail_collection);

		monthPaySortLayout = (RelativeLayout) findViewById(R.id.layout_usedcardetail_mouthpaysort);
		loanSchemeSortButton = (ImageButton) findViewById(R.id.btn_usedcardetail_loanschemesort);

		noResultLayout = (LinearLayout) findViewById(R.id.relative_usedcardetail_noresult);

		moreParamButton = (ImageButton) findViewById(R.id.usedcardetail_imagebtn_more_param);

		// Price and mileage are echoed back through Float.valueOf, so "12.50" is shown as "12.5万".
		carStyleText.setText(usedCarInput.strBrand + "-"
				+ usedCarInput.strModel);

		carPriceText.setText((String.valueOf(Float
				.valueOf(usedCarInput.strUsedCarprice)) + "万"));
		licenseYearText.setText(usedCarInput.strLicenseTime);
		driveMileageText.setText(String.valueOf(Float
				.valueOf(usedCarInput.strDriveingmile))
				+ "万公里");
		// A new list replaces the one from the field initializer and is handed to loanAdapter;
		// handleResponse clears and refills this same list object rather than assigning a new one.
		carLoans = new ArrayList<CarLoan>();

		loanAdapter = new CarLoanAdapter(this, carLoans);
		loanSchemeList.setAdapter(loanAdapter);
		loanSchemeList.setOnItemClickListener(this);

		titleText.setText("车型详情");
		searchButton.setVisibility(View.GONE);
		rightText.setText("收藏夹");
		backButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
		loanSchemeSortButton.setOnClickListener(this);
		downPaymentLayout.setOnClickListener(this);
		payPeriodsLayout.setOnClickListener(this);
		monthPayLayout.setOnClickListener(this);
		applyNowText.setOnClickListener(this);
		collectionText.setOnClickListener(this);
		monthPaySortLayout.setOnClickListener(this);
		moreParamButton.setOnClickListener(this);

		int screenWidth = ScreenUtil.getScreenWidth(this);
		// Each filter popup is a third of the screen width less a small margin: a 1080-pixel
		// screen gives (1080 - 9) / 3 = 357.
		int popupWidth = (screenWidth - 9) / 3;
		// Down payment options are the amount for 0 to 9 tenths followed by the tenth, so list
		// index equals tenths; carPrice 125000 gives "0(0成)" through "112500(9成)".
		downPaymentPopup = new GridPopupWindow(this);
		// 成数40% 是4 成
		downPaymentOptions.add(( String.valueOf((carPrice * 0 / 10)) + "(0成)"));
		downPaymentOptions.add(( String.valueOf((carPrice * 1 / 10))+ "(1成)"));	
		downPaymentOptions.add((String.valueOf( (carPrice * 2 / 10)) + "(2成)"));
		downPaymentOptions.add((String.valueOf( (carPrice * 3 / 10)) + "(3成)"));
		downPaymentOptions.add((String.valueOf( (carPrice * 4 / 10)) + "(4成)"));
		downPaymentOptions.add((String.valueOf( (carPrice * 5 / 10)) + "(5成)"));
		downPaymentOptions.add((String.valueOf( (carPrice * 6 / 10)) + "(6成)"));
		downPaymentOptions.add((String.valueOf( (carPrice * 7 / 10)) + "(7成)"));
		downPaymentOptions.add((String.valueOf( (carPrice * 8 / 10)) + "(8成)"));
		downPaymentOptions.add((String.valueOf( (carPrice * 9 / 10)) + "(9成)"));

		downPaymentAdapter = new PopupListAdapter(this, downPaymentOptions);
		downPaymentGrid = downPaymentPopup.getGridView();
		downPaymentPopup.setWidth(popupWidth);
		downPaymentGrid.setAdapter(downPaymentAdapter);
		downPaymentGrid
				.setOnItemClickListener(new UsedCarDownPaymentItemListener(this));
		// Default is 3 tenths, kept in step across the field, the grid selection and the header
		// text; index 3 works because index equals tenths.
		downPaymentPercent = String.valueOf(3);
		downPaymentAdapter.setSelectedIndex(3);
		downPaymentNumText.setText(downPaymentOptions.get(3));

		payPeriodsPopup = new GridPopupWindow(this);
		payPeriodOptions.add("12期");
		payPeriodOptions.add("24期");
		payPeriodOptions.add("36期");

		payPeriodsGrid = payPeriodsPopup.getGridView();
		payPeriodsPopup.setWidth(popupWidth);
		payPeriodsAdapter = new PopupListAdapter(this, payPeriodOptions);
		payPeriodsGrid.setAdapter(payPeriodsAdapter);
		payPeriodsGrid.setOnItemClickListener(new UsedCarPeriodItemListener(this));
		// Default term is 36 months, which is index 2 of the period options.
		payPeriodsNumText.setText("36期");
		this.periodMonths = "36";
		payPeriodsAdapter.setSelectedIndex(2);

		monthPayPopup = new GridPopupWindow(this);
		monthPayOptions.add("不限");
		monthPayOptions.add("<1000");
		monthPayOptions.add("1000-3000");
		monthPayOptions.add("3000-5000");
		monthPayOptions.add(">5000");

		monthPayGrid = monthPayPopup.getGridView();
		monthPayPopup.setWidth(popupWidth);
		monthPayAdapter = new PopupListAdapter(this, monthPayOptions);
		monthPayGrid.setAdapter(monthPayAdapter);
		monthPayGrid.setOnItemClickListener(new UsedCarMonthPayItemListener(this));

		monthPayAdapter.setSelectedIndex(0);
		monthPayNumText.setText("不限");

		// Both bounds start empty, matching the "不限" selection, so no monthly-payment filter is
		// sent.
		this.minMr=""; 
		this.maxMr="";
		
		// The rate labels, period buttons and seek bar all come from this popup, so it must exist
		// before updateDownPaymentSelection and the button setup below run.
		paramPopup = new ParamPopupWindow(this);
		paramPopup.setTouchInterceptor(new UsedCarDetailTouchListener(this));
		rateLabel0 = paramPopup.getRateLabel(0);
		rateLabel1 = paramPopup.getRateLabel(1);
		rateLabel2 = paramPopup.getRateLabel(2);
		rateLabel3 = paramPopup.getRateLabel(3);
		rateLabel4 = paramPopup.getRateLabel(4);
		rateLabel5 = paramPopup.getRateLabel(5);
		rateLabel6 = paramPopup.getRateLabel(6);
		rateLabel7 = paramPopup.getRateLabel(7);
		rateLabel8 = paramPopup.getRateLabel(8);
		rateLabel9 = paramPopup.getRateLabel(9);

		payPeriod12Button = paramPopup.getPeriodButton(0);
		payPeriod24Button = paramPopup.getPeriodButton(1);
		payPeriod36Button = paramPopup.getPeriodButton(2);
		confirmButton = paramPopup.getPeriodButton(3);

		downPaymentSeekBar = paramPopup.getSeekBar();

		if (downPaymentPercent.isEmpty())
			downPaymentPercent = String.valueOf(3);// 成数

		// Progress is tenths times ten, so the default "3" puts the seek bar at 30 and highlights
		// label 3.
		updateDownPaymentSelection((Integer.valueOf(downPaymentPercent)) * 10); // 更新一下seekbar界面显示
		downPaymentSeekBar.setProgress((Integer.valueOf(downPaymentPercent)) * 10);
		payPeriod12Button
				.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		payPeriod12Button.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		payPeriod24Button
				.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		payPeriod24Button.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		payPeriod36Button
				.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		payPeriod36Button.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));

		// Months divided by 12 picks the button, e.g. 36 gives case 3; after the gray reset above,
		// only the matching button turns green.
		switch ((Integer.valueOf(periodMonths) / 12)) {
		// (参数界面 12期)
		case 1:
			payPeriod12Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			payPeriod12Button
					.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			payPeriod24Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			payPeriod24Button
					.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			payPeriod36Button
					.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			payPeriod36Button
					.setTextColor(getResources().getColor(R.color.white));
			break;
		}

		payPeriod12Button.setOnClickListener(this);
		payPeriod24Button.setOnClickListener(this);
		payPeriod36Button.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		downPaymentSeekBar
				.setOnSeekBarChangeListener(new UsedCarDetailSeekBarListener(
						this));

		// The first load passes literal values equal to the defaults set above: 3 tenths, 36
		// months, a loan of 125000 - 375000 / 10 = 87500 for a 125000 car, no bounds, ascending.
		requestLoanListWithFilters("3", "36",
				String.valueOf(carPrice - carPrice
						* (Integer.valueOf("3")) / 10), "", "", "asc");

	}

	/**
	 * Page-end and pause analytics pair with the page-start and resume calls in onResume under the
	 * same page name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("UsedCarDetail");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("UsedCarDetail");
		AnalyticsAgent.onResume(this);
	}

	/**
	 * Opens the detail screen for the tapped loan, using position directly as an index into
	 * carLoans. The FinancialPlanUI built here is passed as "applyloan" along with separate extras
	 * for the name, price, batch number and car ids.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		
		CarLoan loan = carLoans.get(position);
		FinancialPlanUI solution = new FinancialPlanUI();

		solution.bFlagNewCar = false; // 修改：二手车
		solution.bflagRight = true; // 修改是否有效
		solution.btopmenu = true;
		solution.fRate = Float.valueOf(loan.getInterestRate());
		solution.imr = Float.valueOf((loan.getMr()));
		solution.iperiod = Integer.valueOf((loan.getPeriod()));
		solution.myPrice = Float.valueOf(carPrice);
		solution.isolutionNewNumber = Integer.valueOf(loan.id);

		solution.iprice = Float.valueOf(carPrice); // 还需要吗？
		solution.istartPercent = Integer.valueOf(downPaymentPercent);

		solution.strname = loan.name;// 方案名称
		solution.strmodell = usedCarInput.strModel;
		solution.strbrand = usedCarInput.strBrand;

		solution.strmodellID = usedCarInput.strModelId;

		solution.strbrandID = usedCarInput.strBrandId;

		// Same double formula as requestLoanList, so a 125000 car with "3" gives a loan of about
		// 87500.
		solution.iloanAmount = (float) (carPrice - (solution.istartPercent) * 0.1 * carPrice);
		solution.institutionName = loan.getInstitutionName();// 金融机构
		solution.soluBatchNo = loan.getBatchNo();// 批次号

		solution.bFlagNewCar = false; // 修改：二手车
		solution.licenseTime = usedCarInput.strLicenseTime;

		// Mileage strings are in units of ten thousand km, so "3.5" becomes 35000.
		solution.idrivingRange = (int) (Float.valueOf(usedCarInput.strDriveingmile) * 10000);
		solution.strusedcarbuyname = usedCarInput.strname;// 买家
		solution.strusedcarbuyphone = usedCarInput.strPhonenum;

		solution.strusedcarDealerphone = usedCarInput.strUsedCarPhone;
		solution.strusedcarDealername = usedCarInput.strUsedCarName;
		solution.strotherID = usedCarInput.strOtherId;


		Intent myIntent = new Intent(this,OneLoanDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("applyloan", solution);
		// Bank_Name is the institution name directly followed by the scheme name, with no
		// separator.
		bundle.putString("Bank_Name", loan.getInstitutionName()+loan.name);
		bundle.putFloat("Car_Price", Float.valueOf(carPrice));
		bundle.putString("Batch_No", loan.getBatchNo());
		bundle.putString("Brand_NAME", usedCarInput.strBrand);
		bundle.putString("Brand_ID", usedCarInput.strBrandId);
		bundle.putString("Modell_ID", usedCarInput.strModelId);
		bundle.putString("Model_Name", usedCarInput.strModel);
		bundle.putString("solutionsId", loan.id);// 详情加载
		
		myIntent.putExtras(bundle);
		startActivity(myIntent);

	}

	/**
	 * Handles the responses of all request types on one path: the code field is read first, and
	 * only "0" leads to the per-type branch. If the body is not JSON, code stays "" and the
	 * failure branch runs. The return value is 0 on every path.
	 */
	@Override
	public final int handleResponse(String data, int type) {
		// {"code":"0","msg":"加载列表成功！","data":[]}
		String code = "";
		JSONObject jsb = null;
		try {
			jsb = new JSONObject(data);
			code = jsb.getString("code");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (code.equals("0")) {
			switch (type) {
			// Favourite success only sends an empty message 17; the body's data is not read.
			case 17:// 收藏
				eventHandler.sendEmptyMessage(17);
				break;
			case 276:// 方案列表
				// carLoans is cleared before parsing, so an empty data array leaves the list empty
				// and message 276 is still sent.
				carLoans.clear();
				Gson gson6 = new Gson();
				
		        JsonArray loanArray = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data");
				
				if (loanArray.size()> 0) {

					for (int i = 0; i < loanArray
							.size(); i++) {
						CarLoan loan = gson6.fromJson(loanArray.get(i), CarLoan.class);
						// Tracks the minimum monthly rate: the first loan seeds it and later
						// smaller values replace it, e.g. mr values 0.8, 0.6, 0.7 give 0.6.
						if (i == 0) {
                            minMonthlyRate =                            Float.valueOf(loan.getMr());// 记录最小月费率
						} else if ( minMonthlyRate > Float
								.valueOf(loan.getMr())) {
                            minMonthlyRate = Float.valueOf(loan.getMr());
						}

						carLoans.add(loan);
					}

				}
				eventHandler.sendEmptyMessage(276);
				break;
			case 261:// 筛选后的方案列表
				carLoans.clear();
				Gson gson7 = new Gson();
				
		        JsonArray filteredLoanArray = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data");
				
				// Same parsing as type 276, but here a missing data array is checked for and
				// leaves carLoans empty before message 261 is sent.
				if (filteredLoanArray != null && filteredLoanArray.size()> 0) {

					for (int i = 0; i < filteredLoanArray
							.size(); i++) {
						CarLoan loan = gson7.fromJson(filteredLoanArray.get(i), CarLoan.class);

						if (i == 0) {
                            minMonthlyRate =                            Float.valueOf(loan.getMr());// 记录最小月费率
						} else if ( minMonthlyRate >                            Float
								.valueOf(loan.getMr())) {
                            minMonthlyRate = Float.valueOf(loan.getMr());
						}

						carLoans.add(loan);
					}

				}
				eventHandler.sendEmptyMessage(261);

				break;
			case 1028:// 提交申请
				// applyId stays 0 when data or applyId is missing from the body; the id is sent in
				// msg.obj with what 1028.
				int applyId = 0;
				try {
					JSONObject dataJson = jsb.getJSONObject("data");
					applyId = dataJson.getInt("applyId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj=applyId;
				msg.what=type;
				eventHandler.sendMessage(msg);

				break;
			}
		} else {
			// Any code other than "0", including "" from an unreadable body, is reported as what
			// 80, with the code in obj and the request type in arg1.
			Message msg = new Message();
			msg.obj = code;
			msg.what = 80;// 请求失败
			msg.arg1 = type;
			eventHandler.sendMessage(msg);
		}

		return 0;
	}

	/**
	 * Snaps a seek bar progress to the nearest multiple of ten: 34 becomes 30 and 35 becomes 40,
	 * since Math.round rounds halves up.
	 */
	public final void setSeekBarProgress(int progress) {
		int num = progress;
		int sel = (int) Math.round((Double.valueOf(num)) / 10);

		downPaymentSeekBar.setProgress(sel * 10);
	}
}
