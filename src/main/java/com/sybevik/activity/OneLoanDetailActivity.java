/*
 * Shows the detail screen for one car-loan plan. It reads the car and plan from the launching
 * Intent and fills a new-car or used-car header. It then asks the server which down-payment shares
 * and repayment periods the plan offers, and afterwards for the loan detail of the chosen pair.
 * The user picks the down payment in tenths of the price on a popup seek bar and the period with
 * 12/24/36 buttons; the confirm button requests the detail again. Every response goes through
 * handleResponse, which parses the JSON and posts a message with the request code to the handler.
 * The apply and favorite buttons send forms and need a logged-in user.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.PopupListAdapter;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.ApplyID;
import com.sybevik.entity.CarLoanDetail;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.entity.LoanPercentandPeriod;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.DateUtil;
import com.sybevik.ui.GridPopupWindow;
import com.sybevik.ui.ParamPopupWindow;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.ScreenUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every button, including those inside paramPopup, and
 * its own ResponseHandler for all its requests, so onClick switches on the view id and
 * handleResponse switches on the request code.
 */
public class OneLoanDetailActivity extends BaseActivity implements
		View.OnClickListener, ResponseHandler {
	/**
	 * 在外部传递的参数
	 */
	String bankName; // 放贷银行
	/**
	 * Divided by 10000 for display next to the 万 unit; it is -1 when the launching Intent lacks
	 * the extra.
	 */
	float guidePrice; // 汽车价格
	String batchNo; // 批次ID
	
	String brandName; // 汽车品牌
	String modelName; // 汽车型号

	String brandId;
	String modelId;
	String styleName; // 汽车款式
	/**
	 * The empty initial value is replaced in onCreate by getStringExtra, which returns null when
	 * the extra is absent.
	 */
	String solutionIdsText="";
	String carId;
	/**
	 * Must be supplied by the caller, because onCreate reads its fields with no null check.
	 */
	FinancialPlanUI plan;
	/**
	 * Defaults to true when the extra is missing; it controls whether the bottom bar with apply
	 * and favorite is shown.
	 */
	boolean canApply;
	/**
	 * 界面对象
	 */

	// 车品牌型号、金额月供、搜索列表控件
	TextView bankRateText;
	TextView applyConditionText;
	TextView detailText;
	TextView loanLimitText;
	TextView loanBankText;
	TextView totalCostText;
	TextView monthPayText;
	TextView guidePriceText;
	TextView carPrice;
	TextView carTypeText;
	TextView carNameText;
	TextView repayTypeText;
	ImageButton backButton;
	TextView titleText;
	FrameLayout topRightFrame;
	TextView driveMileage;
	TextView licenseYear;
	TextView secondCarTitle;
	Button downPaymentBtn;
	Button applyButton;
	Button collectionButton;
	
	RelativeLayout downPaymentLayout;
	RelativeLayout periodsLayout;

	Button periodBtn;
	ImageButton moreParamButton;
	RelativeLayout newCarLayout;
	LinearLayout secondCarLayout;
	/**
	 * 核心装载组件
	 */
	GridPopupWindow percentPopup;
	GridPopupWindow periodPopup;
	LinearLayout bottomLayout;
	GridView percentGrid;
	GridView periodGrid;
	PopupListAdapter percentAdapter;
	PopupListAdapter periodAdapter;
	ParamPopupWindow paramPopup;
	ImageView topBarImage;
	/**
	 * 常用变量
	 */
	/**
	 * 本方案拥有的最小首付和最大首付
	 */
	int minPercent;
	/**
	 * With minPercent, the allowed down-payment range in tenths of the price (0 to 9); syncSeekBar
	 * clamps to it and highlightPercent greys ticks outside it.
	 */
	int maxPercent;
	/**
	 * The same list objects are passed to the popup adapters, so clearing and refilling them
	 * changes what those adapters hold.
	 */
	ArrayList<String> percentItems = new ArrayList<String>();
	ArrayList<String> periodItems = new ArrayList<String>();

	/**
	 * Months offered for the share last chosen in updatePeriodOptions, taken from the matching
	 * loanPeriods entry.
	 */
	int[] periodMonths;
	// 后台请求得到的信息
	ArrayList<LoanPercentandPeriod> loanPeriods = new ArrayList<LoanPercentandPeriod>();
	// 全部参数
	CarLoanDetail carLoanDetail = new CarLoanDetail();
	/**
	 * Filled from the whole response body of a successful apply submission.
	 */
	ApplyID applyId ;
	// 内部的当前选择信息
	int selectedPercentIndex = -1;
	/**
	 * -1 means nothing chosen yet; highlightPercent sets selectedPercent to 0 to 9 and
	 * requestLoanDetail sends both values exactly as held.
	 */
	int selectedPercent = -1;
	int selectedPeriodIndex = -1;
	int selectedPeriod = -1;
	// 弹出框上的按钮控件
	Button periodBtn12;
	Button periodBtn24;
	Button periodBtn36;
	Button confirmButton;
	
	/**
	 * Tick labels for 0 to 9 tenths; tick k stands for seek bar progress 10*k.
	 */
	TextView percentTick0;
	TextView percentTick1;
	TextView percentTick2;
	TextView percentTick3;
	TextView percentTick4;
	TextView percentTick5;
	TextView percentTick6;
	TextView percentTick7;
	TextView percentTick8;
	TextView percentTick9;

	LoadingDialog loadingDialog;
	/**
	 * Progress is ten times the share in tenths, so progress 30 means 3 tenths.
	 */
	SeekBar percentSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneloandetail);
		Intent intent = getIntent();
		// 获取从外部传递的参数
		bankName = intent.getStringExtra("Bank_Name");
		// -1 marks a missing price, and that value then flows into the displayed price and the
		// down-payment text.
		guidePrice = intent.getFloatExtra("Car_Price", -1);
		batchNo = intent.getStringExtra("Batch_No");
		brandName = intent.getStringExtra("Brand_NAME");
		modelName = intent.getStringExtra("Model_Name");
		// The key is read exactly as spelled, with the doubled l.
		modelId = intent.getStringExtra("Modell_ID");
		brandId = intent.getStringExtra("Brand_ID");
		styleName = intent.getStringExtra("Style_Name");
		plan = (FinancialPlanUI) intent.getSerializableExtra("applyloan");
		canApply = intent.getBooleanExtra("canapply", true);
		solutionIdsText = intent
				.getStringExtra("solutionsId");
		carId = intent.getStringExtra("Car_ID");
		topBarImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		// In the legacy layout the top bar image is hidden entirely.
		if (SybeVikApplication.legacyLayout)
			topBarImage.setVisibility(View.GONE);
		loadingDialog = new LoadingDialog(this);
		// 获取界面对象
		backButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		titleText = (TextView) findViewById(R.id.menutop_title);
		topRightFrame = (FrameLayout) findViewById(R.id.frametopright);
		downPaymentBtn = (Button) findViewById(R.id.btn_oneloaddetail_downpaymentnum);
		periodBtn = (Button) findViewById(R.id.btn_oneloaddetail_periodsnum);
		downPaymentLayout = (RelativeLayout) findViewById(R.id.layout_oneloandetail_downpayment);
		guidePriceText = (TextView) findViewById(R.id.text_activityoneloandetail_guidepricenum);
		carNameText = (TextView) findViewById(R.id.text_activityoneloandetail_carname);
		carTypeText = (TextView) findViewById(R.id.text_activityoneloandetail_cartype);
		periodsLayout = (RelativeLayout) findViewById(R.id.layout_oneloandetail_periods);
		loanBankText = (TextView) findViewById(R.id.textview_oneloandetail_loanbank);
		loanLimitText = (TextView) findViewById(R.id.text_oneloandetail_loanlimitnum);
		repayTypeText = (TextView) findViewById(R.id.text_oneloandetail_repaymenttypename);
		monthPayText = (TextView) findViewById(R.id.text_oneloandetail_monthpaynum);
		bankRateText = (TextView) findViewById(R.id.text_oneloandetail_bankratenum);
		totalCostText = (TextView) findViewById(R.id.text_oneloandetail_totalcostnum);
		applyConditionText = (TextView) findViewById(R.id.textviewapplyconditon);
		detailText = (TextView) findViewById(R.id.text_oneloandetail_loandetaildesshowcontent);
		applyButton = (Button) findViewById(R.id.btn_oneloandetail_applyfor);
		collectionButton = (Button) findViewById(R.id.btn_oneloandetail__collection);
		bottomLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom);
		moreParamButton = (ImageButton) findViewById(R.id.oneloandetail_imagebtn_more_param);
		secondCarLayout = (LinearLayout)findViewById(R.id.linear_activityoneloandetail_secondcar);
		newCarLayout = (RelativeLayout)findViewById(R.id.relative_activityoneloandetail_newcar);
		secondCarTitle = (TextView)findViewById(R.id.text_activityoneloandetail_secondcar_title);
		driveMileage = (TextView)findViewById(R.id.text_activityoneloandetail_driveingmile);
		carPrice = (TextView)findViewById(R.id.text_activityoneloandetail_carprice);
		licenseYear = (TextView)findViewById(R.id.text_activityoneloandetail_licenseyear);
		// 填充界面文字
		titleText.setText("方案详情");
		loanBankText.setText(bankName);
		carNameText.setText(brandName + "-" + modelName);
		carTypeText.setText(styleName);
		// New cars show the guide price; used cars show the license date, mileage and price in a
		// separate layout.
		if (plan.bFlagNewCar){
			newCarLayout.setVisibility(View.VISIBLE);
			secondCarLayout.setVisibility(View.GONE);
			secondCarTitle.setVisibility(View.GONE);
			// For example, 150000 is shown as 15.0.
			guidePriceText.setText(String.valueOf(guidePrice / 10000));
		}else{
			//获取上牌时间和行驶公里数
			String licenseDate = plan.licenseTime;
			//最终日期
			Date parsedLicenseDate;
			parsedLicenseDate = null;
			try {
				// The first attempt parses the stored text as it is; a failure is only printed and
				// leaves the date null.
				parsedLicenseDate = DateUtil.parseDate(licenseDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A date-only value gets a midnight time appended and is parsed again.
			if(parsedLicenseDate==null){
				//处理其他的日期格式
				String licenseDate1 = licenseDate + " 00:00:00";
				
				try {
					parsedLicenseDate = DateUtil.parseDate(licenseDate1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			// 两种格式都解析不了时显示原文
			String licenTime = parsedLicenseDate == null ? licenseDate : parsedLicenseDate.getYear()+1900+"-"+parsedLicenseDate.getMonth()+"-"+parsedLicenseDate.getDay();
			// If both attempts fail, the raw license text is shown instead of the yyyy-MM-dd form.
			String licenseDateTime = parsedLicenseDate == null ? licenseDate : dateFormat.format(parsedLicenseDate);

			newCarLayout.setVisibility(View.GONE);
			secondCarLayout.setVisibility(View.VISIBLE);
			// Converts to units of 10000 km with one decimal: 123456 becomes 123.456, rounds to
			// 123, then 12.3, shown as 12.3万公里.
			float miles = Math.round(plan.idrivingRange / 1000f) / 10f;
			driveMileage.setText(String.valueOf(miles)+"万公里");
			licenseYear.setText(licenseDateTime);
			secondCarTitle.setVisibility(View.VISIBLE);
			// Same 10000 scaling as the new-car price, with the 万 unit appended.
			carPrice.setText(String.valueOf(guidePrice/10000)+"万");
			
		}
		
		
		
		topRightFrame.setVisibility(View.GONE);

		// 绑定事件
		backButton.setOnClickListener(this);
		downPaymentBtn.setOnClickListener(this);
		periodBtn.setOnClickListener(this);
		downPaymentLayout.setOnClickListener(this);
		periodsLayout.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		moreParamButton.setOnClickListener(this);
		// 设置PopupWindow的显示范围
		int wide = ScreenUtil.getScreenWidth(this) / 2 - 2;
		// 初始化PopupWindow
		percentPopup = new GridPopupWindow(this);
		percentAdapter = new PopupListAdapter(this, percentItems);
		percentGrid = percentPopup.getGridView();
		// Each grid popup is half the screen width minus 2 pixels.
		percentPopup.setWidth(wide);
		percentGrid.setAdapter(percentAdapter);
		percentGrid
				.setOnItemClickListener(new OneLoanDetailPercentClickListener(
						this));
		periodPopup = new GridPopupWindow(this);
		periodAdapter = new PopupListAdapter(this, periodItems);
		periodGrid = periodPopup.getGridView();
		periodPopup.setWidth(wide);
		periodGrid.setAdapter(periodAdapter);
		periodGrid
				.setOnItemClickListener(new OneLoanDetailPeriodClickListener(
						this));
		// 修改界面的可见性
		bottomLayout.setVisibility(canApply ? View.VISIBLE : View.GONE);
		// 初始化滑动PopupWindow
		paramPopup = new ParamPopupWindow(this);
		// Touches on the parameter popup go to the interceptor listener before the popup handles
		// them.
		paramPopup.setTouchInterceptor(new OneLoanDetailTouchListener(this));
		// Ticks are fetched by index 0 to 9 so highlightPercent can recolour them one by one.
		percentTick0 = paramPopup.getPercentTick(0);
		percentTick1 = paramPopup.getPercentTick(1);
		percentTick2 = paramPopup.getPercentTick(2);
		percentTick3 = paramPopup.getPercentTick(3);
		percentTick4 = paramPopup.getPercentTick(4);
		percentTick5 = paramPopup.getPercentTick(5);
		percentTick6 = paramPopup.getPercentTick(6);
		percentTick7 = paramPopup.getPercentTick(7);
		percentTick8 = paramPopup.getPercentTick(8);
		percentTick9 = paramPopup.getPercentTick(9);
		
		// Indexes 0 to 2 are the 12, 24 and 36 month buttons; index 3 is the confirm button.
		periodBtn12 = paramPopup.getPeriodButton(0);
		periodBtn24 = paramPopup.getPeriodButton(1);
		periodBtn36 = paramPopup.getPeriodButton(2);
		confirmButton = paramPopup.getPeriodButton(3);
		percentSeekBar = paramPopup.getSeekBar();
		
		// The plan's starting share is in tenths, so it is scaled to progress units: istartPercent
		// 3 gives progress 30, tick 3 and selectedPercent 3.
		highlightPercent(plan.istartPercent * 10);// 默认选中方案的起始首付
		percentSeekBar.setProgress(plan.istartPercent*10);
		// 绑定相关事件
		periodBtn12.setOnClickListener(this);
		periodBtn24.setOnClickListener(this);
		periodBtn36.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Seek bar moves are handled by a separate listener that receives this activity.
		percentSeekBar.setOnSeekBarChangeListener(new OneLoanDetailSeekBarListener(this));

		// 开始获取本方案能提供的首付金额(百分比)和能提供的还款期数
		String url = "https://203.0.113.10/loanapi/solnew/get/period/list/batch.shtml?batchNo="
				+ batchNo;
		// Request code 262 comes back to handleResponse, which fills loanPeriods from the
		// response's data array.
		HttpRequest req = new HttpRequest(url, false, 262, (byte) 0);
		ApkDownloader.startRequest(req, getApplicationContext(), this);
		// The dialog is shown once the request has started; every request below follows the same
		// order.
		loadingDialog.show();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing started in onResume under the same page name.
		AnalyticsAgent.onPageEnd("OneLoanDetail");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The page name must match the one in onPause so the start and end pair up.
		AnalyticsAgent.onPageStart("OneLoanDetail");
		AnalyticsAgent.onResume(this);
	}

	/**
	 * 重新请求本方案的参数细节，用于第一次请求和修改首付或期数后请求更新详情
	 */
	final void requestLoanDetail() {
		// The query carries the batch and the current selectedPercent and selectedPeriod, so both
		// must be set before calling, otherwise -1 is sent.
		String url = "https://203.0.113.10/loanapi/solnew/get/solnew/info.shtml?";
		url = url + "batchNo=" + batchNo;
		url = url + "&percent=" + selectedPercent;
		url = url + "&period=" + selectedPeriod;
		// Request code 263 routes the reply to the CarLoanDetail parsing branch of handleResponse.
		HttpRequest req = new HttpRequest(url, false, 263, (byte) 0);
		ApkDownloader.startRequest(req, getApplicationContext(), this);
		loadingDialog.show();
	}

	/**
	 * 当请求完毕，重新更新期数选项
	 */
	final void updatePeriodOptions(int percentIndex) {
		
		// Cleared before refilling because periodAdapter holds this same list.
		periodItems.clear();
		// percentIndex is a position in loanPeriods, not a share value; an index outside the list
		// throws.
		periodMonths = loanPeriods.get(percentIndex).getPeriod();
		if (periodMonths != null) {
			// Preselects the entry equal to the plan's period; if several match, the last one
			// wins, and with no match the previous selectedPeriodIndex carries over.
			int fp=plan.iperiod;
			for (int i = 0; i < periodMonths.length; i++) {
				if(fp==periodMonths[i]){
					selectedPeriodIndex=i;
				}
				periodItems.add(String.valueOf(periodMonths[i]) + "期");
			}
			periodAdapter.setItems(periodItems);
			// With no earlier choice and no match, the first offered period is taken.
			if (selectedPeriodIndex==-1)
				selectedPeriodIndex = 0;
			periodAdapter.setSelectedIndex(selectedPeriodIndex);
			selectedPeriod = periodMonths[selectedPeriodIndex];
			periodBtn.setText(periodItems.get(selectedPeriodIndex));
			// Chains the detail request so the shown figures follow the new period; when the entry
			// has no periods nothing is requested.
			requestLoanDetail();
		}
	}

	/**
	 * 同步滑动条和首付按钮
	 */
	public final void syncSeekBar(int index) {
		// Rounds the progress to the nearest tenth: 47 gives 4.7, which rounds to 5, and then
		// progress 50 is set.
		int factor = (int) Math.round(Double.valueOf(index) / 10);
		// Values outside minPercent..maxPercent are clamped, so with minPercent 2 a progress of 12
		// snaps to 20.
		if(factor<minPercent){
			percentSeekBar.setProgress(minPercent*10);
		}
		else if(factor>maxPercent){
			percentSeekBar.setProgress(maxPercent*10);
		}
		else
		{
			percentSeekBar.setProgress(factor*10);
		}
	}

	/**
	 * 高亮显示目标首付
	 */
	public final void highlightPercent(int firstPayPercent) {
		// Every tick is first reset to the normal colour and size so highlights from earlier calls
		// do not remain.
		percentTick0.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick1.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick2.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick3.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick4.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick5.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick6.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick7.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick8.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		percentTick9.setTextColor(getResources().getColor(
				R.color.seekbar_num_gray));
		percentTick9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		// Ticks below minPercent are greyed: with minPercent 2, ticks 0 and 1.
		for(int index=0;index<minPercent;index++){
			switch(index){
			case 0:
				percentTick0.setTextColor(getResources().getColor(R.color.gray));
				percentTick0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 1:
				percentTick1.setTextColor(getResources().getColor(R.color.gray));
				percentTick1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 2:
				percentTick2.setTextColor(getResources().getColor(R.color.gray));
				percentTick2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 3:
				percentTick3.setTextColor(getResources().getColor(R.color.gray));
				percentTick3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 4:
				percentTick4.setTextColor(getResources().getColor(R.color.gray));
				percentTick4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 5:
				percentTick5.setTextColor(getResources().getColor(R.color.gray));
				percentTick5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 6:
				percentTick6.setTextColor(getResources().getColor(R.color.gray));
				percentTick6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 7:
				percentTick7.setTextColor(getResources().getColor(R.color.gray));
				percentTick7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 8:
				percentTick8.setTextColor(getResources().getColor(R.color.gray));
				percentTick8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 9:
				percentTick9.setTextColor(getResources().getColor(R.color.gray));
				percentTick9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			}
		}

		// The switch uses index+1, so ticks from maxPercent+1 to 9 are greyed: with maxPercent 7,
		// ticks 8 and 9; index 9 gives 10, which matches no case.
		for(int index=maxPercent;index<10;index++){
			switch(index+1){
			case 0:
				percentTick0.setTextColor(getResources().getColor(R.color.gray));
				percentTick0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 1:
				percentTick1.setTextColor(getResources().getColor(R.color.gray));
				percentTick1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 2:
				percentTick2.setTextColor(getResources().getColor(R.color.gray));
				percentTick2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 3:
				percentTick3.setTextColor(getResources().getColor(R.color.gray));
				percentTick3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 4:
				percentTick4.setTextColor(getResources().getColor(R.color.gray));
				percentTick4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 5:
				percentTick5.setTextColor(getResources().getColor(R.color.gray));
				percentTick5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 6:
				percentTick6.setTextColor(getResources().getColor(R.color.gray));
				percentTick6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 7:
				percentTick7.setTextColor(getResources().getColor(R.color.gray));
				percentTick7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 8:
				percentTick8.setTextColor(getResources().getColor(R.color.gray));
				percentTick8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			case 9:
				percentTick9.setTextColor(getResources().getColor(R.color.gray));
				percentTick9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				break;
			}
		}
		// The chosen tick is drawn green and larger and also becomes selectedPercent; a progress
		// outside 0 to 99 matches no case and leaves selectedPercent as it was.
		switch (firstPayPercent / 10) {
		case 0:
			percentTick0.setTextColor(getResources().getColor(
					R.color.green));
			percentTick0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 0;
			break;
		case 1:
			percentTick1.setTextColor(getResources().getColor(
					R.color.green));
			percentTick1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 1;
			break;
		case 2:
			percentTick2.setTextColor(getResources().getColor(
					R.color.green));
			percentTick2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 2;
			break;
		case 3:
			percentTick3.setTextColor(getResources().getColor(
					R.color.green));
			percentTick3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 3;
			break;
		case 4:
			percentTick4.setTextColor(getResources().getColor(
					R.color.green));
			percentTick4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 4;
			break;
		case 5:
			percentTick5.setTextColor(getResources().getColor(
					R.color.green));
			percentTick5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 5;
			break;
		case 6:
			percentTick6.setTextColor(getResources().getColor(
					R.color.green));
			percentTick6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 6;
			break;
		case 7:
			percentTick7.setTextColor(getResources().getColor(
					R.color.green));
			percentTick7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 7;
			break;
		case 8:
			percentTick8.setTextColor(getResources().getColor(
					R.color.green));
			percentTick8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 8;
			break;
		case 9:
			percentTick9.setTextColor(getResources().getColor(
					R.color.green));
			percentTick9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			selectedPercent = 9;
			break;
		}

		// Down payment is tenths times 0.1 times the price, truncated: progress 30 with price
		// 150000 gives 45000, shown as 45000(3成).
		downPaymentBtn.setText(String.valueOf((int) ((firstPayPercent / 10) * 0.1 * guidePrice))+"("+String.valueOf(firstPayPercent / 10)+"成)");

	}
	/**
	 * 显示期数
	 */
	public final void highlightPeriod(int firstPayPercent) {
		// Converts progress to tenths with integer division, so 37 gives 3.
		int factor = firstPayPercent / 10;
		LoanPercentandPeriod temp = new LoanPercentandPeriod();
		int len = loanPeriods.size();
		// Takes the first loanPeriods entry whose percent equals that share; with no match it
		// falls back to a freshly built record.
		for (int i = 0; i < len; i++) {
			if (factor == loanPeriods.get(i).getPercent()) {
				temp = loanPeriods.get(i);
				break;
			}
		}
		// All three period buttons start grey and disabled, so only periods that the matching
		// entry offers become usable.
		periodBtn12.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		periodBtn24.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		periodBtn36.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		periodBtn12.setEnabled(false);
		periodBtn12.setTextColor(getResources().getColor(R.color.seekbar_num_graynoenable));
		periodBtn24.setEnabled(false);
		periodBtn24.setTextColor(getResources().getColor(R.color.seekbar_num_graynoenable));
		periodBtn36.setEnabled(false);
		periodBtn36.setTextColor(getResources().getColor(R.color.seekbar_num_graynoenable));	
		int nums[] = temp.getPeriod();
		// Periods other than 12, 24 and 36 enable no button.
		for (int n : nums) {
			switch (n) {
			case 12:
				periodBtn12.setEnabled(true);
				periodBtn12.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
				break;
			case 24:
				periodBtn24.setEnabled(true);
				periodBtn24.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
				break;
			case 36:
				periodBtn36.setEnabled(true);
				periodBtn36.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
				break;
			}
		}
		// Dividing by 12 picks the button to turn green: 12 gives 1, 24 gives 2, 36 gives 3.
		switch (selectedPeriod / 12) {
		case 1:
			periodBtn12.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			periodBtn12.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			periodBtn24.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			periodBtn24.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			periodBtn36.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			periodBtn36.setTextColor(getResources().getColor(R.color.white));
			break;
		}
		
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 申请贷款按钮
		case R.id.btn_oneloandetail_applyfor:
			// Applying is allowed only when the user is inside the service area; otherwise a toast
			// is shown and nothing is sent.
			if(MainActivity.inServiceArea){
				// A userId of 0 stands for no logged-in user, so the login-or-register screen
				// opens instead of a request.
				if (SybeVikApplication.userId==0) {//如果用户没有登录或者注册
					AnalyticsAgent.onEvent(this, "LoginOrReg");
					Intent mIntent = new Intent(OneLoanDetailActivity.this,ActivityLoginOrRegister.class);
					startActivity(mIntent);
				}
				else{
					String url = "https://203.0.113.10/loanapi/apply/submit/apply.shtml";
					// Request code 1028 makes handleResponse parse the reply into applyId.
					HttpRequest req = new HttpRequest(url, true, 1028, (byte) 0);
					req.addParam("userId", String.valueOf(SybeVikApplication.userId));	
					if (plan.bFlagNewCar){//新车
						req.addParam("isNewCar", String.valueOf(1));
					}else{//二手车
						req.addParam("isNewCar", String.valueOf(0));
						req.addParam("name", plan.strusedcarbuyname);
						req.addParam("phone", plan.strusedcarbuyphone);
						req.addParam("carBrandId", plan.strbrandID);
						// A non-empty custom model id is sent as otherModell in place of
						// carModellId; the two are never sent together in an application.
						if(plan.strotherID!=null&&!plan.strotherID.isEmpty()){
							req.addParam("otherModell", plan.strotherID);
						}
						else{
							req.addParam("carModellId", plan.strmodellID);
						}
						req.addParam("licensingTime", plan.licenseTime);
						req.addParam("drivingRange", String.valueOf(plan.idrivingRange));
						req.addParam("automobileDealerPhone", plan.strusedcarDealerphone);
						req.addParam("automobileDealerName", plan.strusedcarDealername);
					}
					//车辆ID：
					if (plan.iCardid!=-1)
						req.addParam("carId", String.valueOf(plan.iCardid));
					req.addParam("solunewIds", String.valueOf(solutionIdsText));					
					// A nonzero user price takes precedence; otherwise the plan's own price is
					// sent.
					if (plan.myPrice!=0)
						req.addParam("myPrice", String.valueOf(plan.myPrice));
					else
						req.addParam("myPrice", String.valueOf(plan.iprice));
					ApkDownloader.startRequest(req, getApplicationContext(), this);
					loadingDialog.show();
				} 	
			}
			else 
				ToastUtil.show(getApplicationContext(), "您所在的 城市不在我们业务范围！");

			break;
			// 收藏按钮
		case R.id.btn_oneloandetail__collection:
			// Favoriting needs login in the same way as applying, but skips the service-area
			// check.
			if (SybeVikApplication.userId==0) {//如果用户没有登录或者注册
				AnalyticsAgent.onEvent(this, "LoginOrReg");
				Intent mIntent = new Intent(OneLoanDetailActivity.this,ActivityLoginOrRegister.class);
				startActivity(mIntent);
			}
			else{
				String url = "https://203.0.113.10/loanapi/favorite/add/favorite.shtml";
				HttpRequest req = new HttpRequest(url, true, 17, (byte) 0);					
				if (plan.bFlagNewCar){//新车
					// New cars use the Car_ID extra here, while the application above uses
					// plan.iCardid.
					req.addParam("carId", carId);
					req.addParam("isNewCar", String.valueOf(1));
				}else{//二手车
					req.addParam("isNewCar", String.valueOf(0));
					req.addParam("phone", plan.strusedcarbuyphone);
					req.addParam("carBrandId", plan.strbrandID);
					// Unlike the application, the favorite always sends carModellId and adds
					// otherModell when it is present.
					req.addParam("carModellId", plan.strmodellID);
					if(plan.strotherID!=null&&!plan.strotherID.isEmpty()){
						req.addParam("otherModell", plan.strotherID);
					}
					req.addParam("licensingTime", plan.licenseTime);
					req.addParam("drivingRange", String.valueOf(plan.idrivingRange));
					req.addParam("automobileDealerPhone", plan.strusedcarDealerphone);
					req.addParam("automobileDealerName", plan.strusedcarDealername);
				}		
				req.addParam("userId", String.valueOf(SybeVikApplication.userId));
				// The favorite records the guide price from the Intent rather than plan.myPrice.
				req.addParam("myPrice", String.valueOf(guidePrice));
				req.addParam("solunewIds", solutionIdsText);
				ApkDownloader.startRequest(req, this, this);
				loadingDialog.show();
			}

			break;
			// 首付按钮
		case R.id.layout_oneloandetail_downpayment:
		case R.id.btn_oneloaddetail_downpaymentnum:
			// Both the down-payment and period controls open the same popup, anchored under the
			// tapped view.
			paramPopup.showAsDropDown(v);
			break;
			// 期数按钮
		case R.id.layout_oneloandetail_periods:
		case R.id.btn_oneloaddetail_periodsnum:
			paramPopup.showAsDropDown(v);
			break;
			// 更多参数
		case R.id.oneloandetail_imagebtn_more_param:
			// The more-parameters icon anchors the popup under the down-payment row instead of
			// itself.
			paramPopup.showAsDropDown(downPaymentLayout);	
			break;
			// 标题栏左边按钮
		case R.id.menutop_btnreturn:
			finish();
			break;
			// 期数弹出框上的按钮
		case R.id.pop_payperiod_12:
			// Period buttons only update the label, selectedPeriod and the button colours; no
			// detail is requested until confirm is pressed.
			periodBtn.setText("12期");
			selectedPeriod = 12;
			highlightPeriod(percentSeekBar.getProgress());
			break;
		case R.id.pop_payperiod_24:
			periodBtn.setText("24期");
			selectedPeriod = 24;
			highlightPeriod(percentSeekBar.getProgress());
			break;
		case R.id.pop_payperiod_36:
			periodBtn.setText("36期");
			selectedPeriod = 36;
			highlightPeriod(percentSeekBar.getProgress());
			break;
		// 弹出框上的确定按钮
		case R.id.pop_sure_param:
			// Confirm toggles the popup and always requests detail for the current share and
			// period, even if the popup was hidden.
			if (paramPopup != null) {
				if (paramPopup.isShowing()) {
					paramPopup.dismiss();
				} else {
					paramPopup.showAsDropDown(v);
				}
			}
			requestLoanDetail();
			break;
		}
	}

	/**
	 * Checks the top-level code field first; on code "0" it parses the body by request code,
	 * otherwise it posts an error message. Screen updates are left to the handler messages.
	 */
	@Override
	public final int handleResponse(String response, int requestCode) {

		// 首先判断返回是否正确
		String returnCode = "";
		// If the body is not JSON or lacks code, returnCode stays empty and the response is
		// treated as a failure.
		try {
			JSONObject json = new JSONObject(response);
			returnCode = json.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (returnCode.equals("0")) {
			switch (requestCode) {
			// 收藏方案
			case 17:
				handler.sendEmptyMessage(17);
				break;
			// 获取本方案能提供的首付百分比和期数
			case 262:
				// Cleared first so repeated responses do not append duplicate entries.
				loanPeriods.clear();
				JsonArray array;
				Gson gson1;
				gson1 = new Gson();
				array = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");
				LoanPercentandPeriod record;
				// A missing or empty data array sends no message.
				if (array != null && array.size() > 0) {
					int length = array.size();
					for (int i = 0; i < length; i++) {
						record = gson1.fromJson(array.get(i),
								LoanPercentandPeriod.class);
						loanPeriods.add(record);
					}
					handler.sendEmptyMessage(262);
				}
				break;
			// 获取批次的贷款详情
			case 263:
				// The detail object is replaced from the data field on each success.
				carLoanDetail = new CarLoanDetail();
				Gson gson;
				gson = new Gson();
				carLoanDetail = gson.fromJson(JsonParser.parseString(response).getAsJsonObject().get("data"), CarLoanDetail.class);
				handler.sendEmptyMessage(263);
				
				break;
			// 提交贷款申请
			case 1028:
				Gson gson2;
				gson2 = new Gson();
				// Unlike the other branches, ApplyID is parsed from the whole response, not from
				// its data field.
				applyId = gson2.fromJson(response,ApplyID.class);
				handler.sendEmptyMessage(1028);
				break;
			default:
				break;
			}
		} else {
			// A failed detail request gets its own message 275; every other failure posts message
			// 80, carrying "160" for request 160 and the server's code otherwise.
			if (requestCode == 263) {
				handler.sendEmptyMessage(275);
			} else {
				Message msg = new Message();
				if (requestCode == 160) {
					msg.obj = String.valueOf(160);
					msg.what = 80;
					handler.sendMessage(msg);
				} else {
					msg.what = 80;
					msg.obj = returnCode;
					handler.sendMessage(msg);
				}
			}
		}
		// Always returns 0, whatever the outcome.
		return 0;
	}

	/**
	 * Created during field initialisation, so it exists before onCreate starts any request that
	 * posts to it.
	 */
	Handler handler = new OneLoanDetailHandler(this);
}
