/*
 * Shows the loan schemes on offer for one car series and lets the user pick a style, down payment,
 * repayment period and sort order, then save chosen schemes to favorites or apply for them.
 * onCreate reads the series from the intent, wires the views and popups, and requests the style
 * list (request type 260). handleResponse parses each reply into carModels, loans, sortedLoans or
 * applyId and posts the request type to messageHandler, where the UI reacts. selectCarStyle needs
 * carModels to be filled first; it sets the guide price, pictures and down payment labels, then
 * calls requestLoanSchemes. The down payment tenths (downPaymentPercent), period index
 * (payPeriodIndex), sortAscending and guidePrice are shared fields that every scheme request reads
 * to build its query.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.sybevik.dialog.InputPriceDialog;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.ApplyID;
import com.sybevik.entity.CarLoan;
import com.sybevik.entity.CarModelDetail;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.GridPopupWindow;
import com.sybevik.ui.NoScrollBarListView;
import com.sybevik.ui.ParamPopupWindow;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.ScreenUtil;
import com.sybevik.viewpagerindicator.CirclePageIndicator;
import com.sybevik.viewpagerindicator.ImagePagerAdapter;
import com.sybevik.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and network listener, so onClick, onItemClick and
 * handleResponse all read and write the same fields.
 */
public class OneCarDetailActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener, ResponseHandler{
	ImageView systemBarImage;
	LoadingDialog loadingDialog;
	NoScrollBarListView loanSchemeList;
	/**车型*/
	Button carTypeButton;
	/**分期参数*/
	LinearLayout payParamLayout;
	/**选择首付*/
	RelativeLayout downPaymentLayout;
	/**首付*/
	TextView downPaymentText;
	/**选择还款期数*/
	RelativeLayout payPeriodsLayout;
	/**还款期数*/
	TextView payPeriodsNum;
	/**选择月供*/
	RelativeLayout monthPayLayout;
	/**月供*/
	TextView monthPayNum;
	/**收藏*/
	Button collectionButton;
	/**申请*/
	Button applyButton;
	TextView rightText,titleText,guidePriceText;
	ImageButton searchButton,returnButton,loanSchemeSortButton;
	/**
	 * Lists the schemes held in loans; its checkedPositions are indexes into that list and drive
	 * favorites and applications.
	 */
	CarLoanAdapter loanSchemeAdapter;
	ScrollView scrollView;
	/**无结果时显示的提示*/
	LinearLayout noResultLayout;
	
	/**
	 * Each grid popup has its own grid and adapter: style, period and monthly payment share the
	 * row below the pager, and the down payment labels are rebuilt per style.
	 */
	GridPopupWindow carTypePopup, payPeriodsPopup,monthPayPopup,downPaymentPopup;
	GridView carTypeGrid,payPeriodsGrid,monthPayGrid,downPaymentGrid;
	PopupListAdapter carTypeAdapter,payPeriodsAdapter,monthPayAdapter,downPaymentAdapter;
	ImagePagerAdapter pagerAdapter;
	ViewPager picturePager;
	PageIndicator pageIndicator;
	
	SeekBar downPaymentSeekBar;
	
	ImageButton moreParamButton;
	/**更多参数弹窗*/
	ParamPopupWindow paramPopup;
	/**按钮显示的备选车辆型号*/
	ArrayList<String> styleNames=new ArrayList<String>();
	/**月供排序*/
	RelativeLayout monthPaySortLayout;
	Button period12Button,period24Button,period36Button,confirmButton;
	/**分期首付*/
	ArrayList<String> downPaymentLabels=new ArrayList<String>();
	/**分期期数*/
	ArrayList<String> payPeriodLabels=new ArrayList<String>();
	/**分期月供*/
	ArrayList<String> monthPayLabels=new ArrayList<String>();
	/**图片链接*/
	ArrayList<String> pictureUrls=new ArrayList<String>();
	/**
	 * Filled from the reply to request 260; it is cleared before each fill, so an empty or missing
	 * data array leaves it empty. selectedCarIndex indexes this list.
	 */
	ArrayList<CarModelDetail> carModels=new ArrayList<CarModelDetail>();
	/**
	 * Filled from the reply to request 261. It is cleared and refilled in place rather than
	 * replaced, and onItemClick and submitApplication index it by list position.
	 */
	ArrayList<CarLoan> loans=new ArrayList<CarLoan>();
	
	/**
	 * Filled from the reply to request 276, the scheme list fetched after a period button is
	 * pressed.
	 */
	ArrayList<CarLoan> sortedLoans=new ArrayList<CarLoan>();
	/**
	 * Parsed from the whole reply to the application request (type 1028).
	 */
	ApplyID applyId;
	
	String brandName,modelName,styleName;
	/**传入的首付与期数选项*/
	int downPaymentIndex,monthNumIndex;
	/**选中的车型款式位置*/
	int selectedCarIndex;
	/**自定义报价*/
	float myPrice=0;
	/**
	 * Set from the selected style in selectCarStyle; both scheme requests and the down payment
	 * text multiply it by the tenths.
	 */
	float guidePrice;
	/**
	 * Sent as carId when a favorite is added and passed on to the loan detail screen.
	 */
	String brandId,modelId, carId="0";
	/**
	 * Minus one means not chosen. downPaymentPercent counts tenths from 0 to 9, payPeriodIndex 0
	 * to 2 maps to 12, 24 or 36 months, and monthPayIndex indexes monthPayLabels.
	 */
	int downPaymentPercent=-1,payPeriodIndex=-1,monthPayIndex=-1;
	/**是否升序*/
	boolean sortAscending=true;
	/**
	 * price, downPaymentAmount and loanAmount are recomputed on each scheme request; onItemClick
	 * forwards the last loanAmount.
	 */
	float minMonthlyPay, price, downPaymentAmount, loanAmount;
	/**主UI线程处理网络结果的Handler*/
	Handler messageHandler = new OneCarDetailHandler(this);
	@Override
	/*
	 * 初始化界面并请求车型款式
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onecardetail);
		Intent intent=getIntent();
		
		brandId =intent.getStringExtra("Brand_ID");//品牌ID
		modelId =intent.getStringExtra("Modell_ID");//车系ID
		// Falls back to 0 when the caller sent no minimum monthly payment.
		minMonthlyPay =intent.getFloatExtra("Yuegong_Least", 0.0f);
		brandName = intent.getStringExtra("Brand_NAME");
		modelName = intent.getStringExtra("Model_Name");
		
		// Both indexes are -1 when the caller did not pass them, which selects the defaults
		// further down.
		monthNumIndex=intent.getIntExtra("MonthNumIndex", -1);
		downPaymentIndex=intent.getIntExtra("MonthShoufuIndex", -1);
		
		systemBarImage=(ImageView) findViewById(R.id.image_systembar_menu_top2);
		// The legacy layout flag hides the top system bar image.
		if(SybeVikApplication.legacyLayout){
			systemBarImage.setVisibility(View.GONE);
		}
		loadingDialog = new LoadingDialog(this);
		
		returnButton=(ImageButton)findViewById(R.id.menutop_btnreturn);
		titleText=(TextView)findViewById(R.id.menutop_title);//标题
		searchButton=(ImageButton)findViewById(R.id.menutop_searchbtn);
		rightText=(TextView)findViewById(R.id.menutop_txtright);
		loanSchemeList = (NoScrollBarListView)findViewById(R.id.list_onecardetail_loanschemesort);
		carTypeButton=(Button)findViewById(R.id.btn_onecardetail_cartype);
		downPaymentLayout=(RelativeLayout)findViewById(R.id.layout_onedetailcar_downpayment);
		downPaymentText=(TextView)findViewById(R.id.text_onedetailcar_downpayment_num);
		payPeriodsLayout=(RelativeLayout)findViewById(R.id.layout_onedetailcar_payperiods);
		payPeriodsNum=(TextView)findViewById(R.id.text_onedetailcar_payperiods_num);
		monthPayLayout=(RelativeLayout)findViewById(R.id.layout_onedetailcar_monthpay);
		monthPayNum = (TextView)findViewById(R.id.text_onedetailcar_monthpay_num);
		collectionButton=(Button)findViewById(R.id.btn_onecardetail_collection);
		applyButton=(Button)findViewById(R.id.btn_onecardetail_applyfor);
		guidePriceText=(TextView)findViewById(R.id.edittext_onecardetail_guidepricenum);
		loanSchemeSortButton=(ImageButton)findViewById(R.id.btn_onecardetail_loanschemesort);
		monthPaySortLayout=(RelativeLayout)findViewById(R.id.layout_onecardetail_mouthpaysort);

		scrollView = (ScrollView) findViewById(R.id.scrollview_onecardetail);
		noResultLayout = (LinearLayout)findViewById(R.id.relative_onecardetail_noresult);
		moreParamButton = (ImageButton)findViewById(R.id.imagebtn_more_param);
		
		// The arrow starts pointing up to match sortAscending's initial true.
		loanSchemeSortButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrow_up));
		titleText.setText(brandName+"-"+modelName);
		searchButton.setVisibility(View.GONE);
		rightText.setText("收藏夹");
		returnButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
		carTypeButton.setOnClickListener(this);
		downPaymentLayout.setOnClickListener(this);
		payPeriodsLayout.setOnClickListener(this);
		monthPayLayout.setOnClickListener(this);
		collectionButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		loanSchemeSortButton.setOnClickListener(this);
		monthPaySortLayout.setOnClickListener(this);
		guidePriceText.setOnClickListener(this);
		moreParamButton.setOnClickListener(this);
		
		
		//ViewPager and Pager Indicator
		pagerAdapter=new ImagePagerAdapter(getSupportFragmentManager(),pictureUrls);
		picturePager=(ViewPager) findViewById(R.id.viewpager_onecar_pager);
		// The pager is kept at an 11:15 height to width ratio using integer division, for example
		// a 1080 px width gives 1080/15*11 = 792 px.
		picturePager.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenWidth(this)/15*11));
		picturePager.setAdapter(pagerAdapter);
		// Bind the indicator to the pager
		pageIndicator = (CirclePageIndicator)findViewById(R.id.viewpager_onecar_indicator);
		pageIndicator.setViewPager(picturePager);
		pageIndicator.setCurrentItem(0);
		// The adapter is built on this fresh list, and later replies refill it in place.
		loans=new ArrayList<CarLoan>();
		loanSchemeAdapter = new CarLoanAdapter(this, loans);
		loanSchemeList.setAdapter(loanSchemeAdapter);
		loanSchemeList.setOnItemClickListener(this);

		//车系popupwindow
		carTypePopup = new GridPopupWindow(this);
		carTypeGrid = carTypePopup.getGridView();
		carTypePopup.setWidth(ScreenUtil.getScreenWidth(this));
		carTypeAdapter=new PopupListAdapter(this, styleNames);
		carTypeGrid.setAdapter(carTypeAdapter);
		// Style taps go to a listener that holds this activity.
		carTypeGrid.setOnItemClickListener(new OneCarDetailStyleClickListener(this));
		
		//首付popupwindow
		int width=(ScreenUtil.getScreenWidth(this)-9)/3;
		downPaymentPopup=new GridPopupWindow(this);
		downPaymentAdapter=new PopupListAdapter(this, downPaymentLabels);
		downPaymentGrid=downPaymentPopup.getGridView();
		downPaymentPopup.setWidth(width);
		downPaymentGrid.setAdapter(downPaymentAdapter);
		downPaymentGrid.setOnItemClickListener(new OneCarDetailPercentClickListener(this));

		
		//还款期数上的popupwindow
		payPeriodsPopup = new GridPopupWindow(this);
		// Label order must match payPeriodIndex, because requests send 12*(index+1) months.
		payPeriodLabels.add("12期");
		payPeriodLabels.add("24期");
		payPeriodLabels.add("36期");
		
		//按传入的期数选项选中期数，未指定时默认36期
		if(monthNumIndex==-1) payPeriodIndex=2;
		else payPeriodIndex=monthNumIndex;
		payPeriodsNum.setText(payPeriodLabels.get(payPeriodIndex));
		
		payPeriodsGrid=payPeriodsPopup.getGridView();
		payPeriodsPopup.setWidth(width);
		payPeriodsAdapter = new PopupListAdapter(this, payPeriodLabels);
		payPeriodsGrid.setAdapter(payPeriodsAdapter);
		payPeriodsGrid.setOnItemClickListener(new OneCarDetailPeriodClickListener(this));
		payPeriodsAdapter.setSelectedIndex(payPeriodIndex);
		//月供popupwindow
		monthPayPopup = new GridPopupWindow(this);
		// Index 0 means no monthly payment filter and is the default.
		monthPayLabels.add("无");
		monthPayLabels.add("<1000");
		monthPayLabels.add("1000-3000");
		monthPayLabels.add("3000-5000");
		monthPayLabels.add(">5000");
		monthPayIndex=0;
		monthPayNum.setText(monthPayLabels.get(monthPayIndex));
		monthPayGrid=monthPayPopup.getGridView();
		monthPayPopup.setWidth(width);
		monthPayAdapter = new PopupListAdapter(this, monthPayLabels);
		monthPayGrid.setAdapter(monthPayAdapter);
		monthPayGrid.setOnItemClickListener(new OneCarDetailMonthPayClickListener(this));
		monthPayAdapter.setSelectedIndex(monthPayIndex);
		
		payParamLayout=(LinearLayout)findViewById(R.id.layout_onedetailcar_payparameter);
		payParamLayout.setOnClickListener(this);
		paramPopup=new ParamPopupWindow(this);
		// The touch interceptor lets a listener see touches on the parameter popup before the
		// popup handles them.
		paramPopup.setTouchInterceptor(new OneCarDetailTouchListener(this));
		// Labels 0 to 9 mark the down payment tenths along the seek bar.
		seekLabel0=paramPopup.getLabel(0);
		seekLabel1=paramPopup.getLabel(1);
		seekLabel2=paramPopup.getLabel(2);
		seekLabel3=paramPopup.getLabel(3);
		seekLabel4=paramPopup.getLabel(4);
		seekLabel5=paramPopup.getLabel(5);
		seekLabel6=paramPopup.getLabel(6);
		seekLabel7=paramPopup.getLabel(7);
		seekLabel8=paramPopup.getLabel(8);
		seekLabel9=paramPopup.getLabel(9);
		// Buttons 0 to 2 are the 12, 24 and 36 month choices, and button 3 confirms the popup.
		period12Button=paramPopup.getButton(0);
		period24Button=paramPopup.getButton(1);
		period36Button=paramPopup.getButton(2);
		confirmButton=paramPopup.getButton(3);
		downPaymentSeekBar=paramPopup.getSeekBar();
		//把seekbar定位在传入的首付选项位置
		if(downPaymentPercent==-1) {
			if(downPaymentIndex==0) downPaymentPercent=0;
			else
				downPaymentPercent=3;
		}
		// Progress is tenths times 10, so 3 tenths gives 30. guidePrice is still 0 until a style
		// is chosen, so the text shows a zero amount.
		selectDownPaymentPercent(downPaymentPercent*10);
		downPaymentSeekBar.setProgress(downPaymentPercent*10);
		
		// All three period buttons are reset to gray, then only the one at payPeriodIndex is
		// turned green.
		period12Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		period12Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		period24Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		period24Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		period36Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
		period36Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		switch (payPeriodIndex) {
		case 0:period12Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			   period12Button.setTextColor(getResources().getColor(R.color.white));
			   break;
		case 1:period24Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			   period24Button.setTextColor(getResources().getColor(R.color.white));
			   break;
		case 2:period36Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			   period36Button.setTextColor(getResources().getColor(R.color.white));
			   break;
		default:
			break;
		}
		period12Button.setOnClickListener(this);
		period24Button.setOnClickListener(this);
		period36Button.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		// Drags on the seek bar go to a listener that holds this activity.
		downPaymentSeekBar.setOnSeekBarChangeListener(new OneCarDetailSeekBarListener(this));

		// Styles are requested only when both IDs are non-empty. Type 260 routes the reply to the
		// style branch of handleResponse.
		if(!brandId.equals("")&&!modelId.equals("")){
			//请求汽车型号
			String url = "https://203.0.113.1/sybevik/car/get/style/modell/id.shtml?brandId="+brandId+"&modellId="+modelId;
			HttpRequest carStyleRequest=new HttpRequest(url, false, 260, (byte) 0);
			ApkDownloader.startRequest(carStyleRequest, getApplicationContext(), this);
			loadingDialog.show();
		}
	}

	/**
	 * 发起贷款方案请求
	 */
	final void requestLoanSchemes() {
		// The no-result view is hidden before each fetch and the loading dialog is shown while it
		// runs.
		noResultLayout.setVisibility(View.GONE);
		loadingDialog.show();
		String url = "https://203.0.113.1/sybevik/solnew/get/solnew/list.shtml?";
		// The dir parameter follows sortAscending, which the sort buttons toggle.
		if (sortAscending) 
			url += "dir=asc";
		else
			url += "dir=desc";
		price = Float.valueOf(guidePrice);
		// The down payment is cut to whole units before the loan amount is taken. For example,
		// price 150000 at 3 tenths gives 150000*3/10 = 45000 and a loan of 105000.
		downPaymentAmount = (int) (price*downPaymentPercent/10);
		loanAmount = price - downPaymentAmount;

		url += "&loanAmount=" + loanAmount;
		// startPercent is sent in tenths, not percent.
		if (downPaymentPercent != -1) {
			url += "&startPercent=" + downPaymentPercent;
		}
		if (payPeriodIndex != -1) {
			// Index 0, 1 or 2 becomes a period of 12, 24 or 36.
			url += "&period=" + 12*(payPeriodIndex+1);
		}
		//标记是新车
		url += "&isNewCar=1";
		// Type 261 routes the reply into loans.
		HttpRequest loanSchemeRequest = new HttpRequest(url, false, 261, (byte) 0);
		ApkDownloader.startRequest(loanSchemeRequest, this.getApplicationContext(), this);
	}

	/**
	 * 发起按期数选择的贷款方案请求
	 */
	final void requestLoanSchemesByPeriod(){
		noResultLayout.setVisibility(View.GONE);
		loadingDialog.show();
		String url = "https://203.0.113.1/sybevik/solnew/get/solnew/list.shtml?";
		if (sortAscending)
			url += "dir=asc";
		else
			url += "dir=desc";
		price = Float.valueOf(guidePrice);
		downPaymentAmount = (int) (price*downPaymentPercent/10);
		loanAmount = price - downPaymentAmount;

		url += "&loanAmount=" + loanAmount;
		if (downPaymentPercent != -1) {
			url += "&startPercent=" + downPaymentPercent;
		}
		if (payPeriodIndex != -1) {
			url += "&period=" + 12*(payPeriodIndex+1);
		}
		//标记是新车
		url += "&isNewCar=1";
		HttpRequest loanSchemeRequest = new HttpRequest(url, false, 276, (byte) 0);
		ApkDownloader.startRequest(loanSchemeRequest, this.getApplicationContext(), this);
	}

	/**
	 * 选中车型款式后刷新指导价、图片和首付选项，并重新请求贷款方案
	 */
	static void selectCarStyle(OneCarDetailActivity activity, int index) {
		// Static, taking the activity explicitly, so style-click listeners can call it without
		// holding an inner reference.
		activity.selectedCarIndex = index;
		activity.guidePrice = activity.carModels.get(index).getGuidePrice();
		activity.guidePriceText.setText("");
		// The hint shows the price in units of ten thousand, for example 158000 becomes 15.8.
		activity.guidePriceText.setHint("官方指导价" + String.valueOf(Float.valueOf(activity.guidePrice).floatValue() / 10000.0F));
		activity.styleName = activity.styleNames.get(index);
		activity.carTypeButton.setText(activity.styleNames.get(index));
		activity.pictureUrls.clear();
		String pictures = activity.carModels.get(index).getPictures();
		//图片资源ID用单引号括起，记录每个单引号的位置
		ArrayList<Integer> quotePositions = new ArrayList<Integer>();
		// Records the index of every single quote in the pictures string. Each advance starts just
		// past the last quote found, so the loop ends when none is left.
		for (int i = 0; pictures.indexOf("'", i) != -1; i = pictures.indexOf("'", i) + 1) {
			quotePositions.add(Integer.valueOf(pictures.indexOf("'", i)));
		}
		// Quotes are taken in pairs, and the text between each pair is one resource ID. For
		// example "'a1','b2'" has quotes at 0, 3, 5 and 8, giving a1 and b2. An unmatched last
		// quote is dropped by the halving.
		for (int i = 0; i < quotePositions.size() / 2; i++) {
			activity.pictureUrls.add("https://203.0.113.1/sybevik/file/download/file.shtml?resourceId="
					+ pictures.substring(quotePositions.get(i * 2).intValue() + 1, quotePositions.get(i * 2 + 1).intValue()));
		}
		activity.pagerAdapter.setUrls(activity.pictureUrls);
		Float carPrice = activity.carModels.get(index).getGuidePrice();
		//有自定义报价时按报价计算首付，否则按指导价
		float basePrice = activity.myPrice != 0.0F ? activity.myPrice : carPrice.floatValue();
		// Label i is the price times i tenths, so the label index equals the tenths value stored
		// in downPaymentPercent.
		double[] ratios = {0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9};
		activity.downPaymentLabels.clear();
		for (int i = 0; i < ratios.length; i++) {
			// For example, a base of 150000 at i = 3 gives "45000(3成)".
			activity.downPaymentLabels.add(String.valueOf((int) (basePrice * ratios[i])) + "(" + i + "成)");
		}
		// Changing style keeps a zero down payment and resets any other choice to 3 tenths.
		if (activity.downPaymentPercent != 0) {
			activity.downPaymentPercent = 3;
		}
		// The selected index doubles as the tenths value because labels are in tenths order.
		activity.downPaymentAdapter.setSelectedIndex(activity.downPaymentPercent);
		activity.downPaymentAdapter.setItems(activity.downPaymentLabels);
		activity.downPaymentText.setText(activity.downPaymentLabels.get(activity.downPaymentPercent));
		activity.requestLoanSchemes();
	}

	/**
	 * 申请贷款
	 */
	private void submitApplication() {
		// A userId of 0 means nobody is logged in, which leads to the login screen instead.
		if (SybeVikApplication.userId != 0) {
			if (loanSchemeAdapter.checkedPositions.size() > 0) {
//				同一金融机构的方案不能同时申请
				boolean flag = false;
				// Compares every pair of checked schemes by institution name; the break ends only
				// the inner loop, but flag stays set once any pair matches.
				for (int i = 0; i < loanSchemeAdapter.checkedPositions.size(); i++) {
					for (int j = i+1; j < loanSchemeAdapter.checkedPositions.size(); j++) {
						if(loanSchemeAdapter.loans.get(loanSchemeAdapter.checkedPositions.get(i))
								.institutionName.equals(loanSchemeAdapter.loans.get(loanSchemeAdapter.checkedPositions.get(j)).institutionName)) {
							flag = true;
							break;
						}
					}
				}
				if (flag) {
					ToastUtil.show(this, "用户不能申请相同金融机构的两个方案");
					// On a duplicate, every selection is cleared, not only the clashing ones, so
					// the user must choose again.
					loanSchemeAdapter.checkedPositions.clear();
					loanSchemeAdapter.notifyDataSetChanged();
					return;
				}
				// Type 1028 routes the reply to the applyId branch.
				HttpRequest applyRequest = new HttpRequest("https://203.0.113.1/sybevik/v1_2/apply/submit/apply.shtml", true, 1028, (byte) 0);
				applyRequest.addParam("userId", String.valueOf(SybeVikApplication.userId));
				applyRequest.addParam("isNewCar", "1");
				applyRequest.addParam("carId",carModels.get(selectedCarIndex).id);
				// Each checked scheme adds one more solunewIds parameter, so the server gets the
				// name repeated once per scheme.
				for(int a:loanSchemeAdapter.checkedPositions){
					applyRequest.addParam("solunewIds", loans.get(a).id);
				}
				if(myPrice!=0){
					applyRequest.addParam("myPrice",String.valueOf(myPrice));
				}
				ApkDownloader.startRequest(applyRequest, this.getApplicationContext(), this);
				loadingDialog.show();

			} else {
				// With nothing selected, a custom toast layout is shown centered instead of
				// sending a request.
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.poptoastlayout,null);
				Toast toast=new Toast(this.getApplicationContext());
		        toast.setView(layout);
		        TextView notice = (TextView) layout.findViewById(R.id.txt_poptoastlayout_content);
		        notice.setText("请至少选择一个方案");
		        toast.setGravity(Gravity.CENTER, 0,0 );//居中显示
		        toast.show();
			}
		} else {
			AnalyticsAgent.onEvent(this, "LoginOrReg");
			Intent intent = new Intent(this, ActivityLoginOrRegister.class);
			startActivity(intent);
		}
	}

	/**
	 * 处理网络请求结果
	 */
	@Override
	public final int handleResponse(String resultStr, int requestType) {
		// returnCode stays empty if the reply is not valid JSON or has no code, so that reply
		// falls to the error branch.
		String returnCode="";
		try {
			JSONObject result=new JSONObject(resultStr);
			returnCode = result.getString("code");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Only code "0" counts as success. The branch parses data with Gson and then signals
		// messageHandler with the request type.
		if(returnCode.equals("0")){
			JsonArray arrayLoans = null;
			Gson gsonParser;
			switch(requestType) {
			case 260:/*请求车型号*/
				carModels.clear();
				gsonParser=new Gson();
				arrayLoans=JsonParser.parseString(resultStr).getAsJsonObject().getAsJsonArray("data");
				// A missing or empty data array leaves the just-cleared list empty, and the
				// message is still sent so the UI can show the no-result state.
				if(arrayLoans!=null&&arrayLoans.size()>0){
					for(int i=0;i<arrayLoans.size();i++){
						CarModelDetail model = gsonParser.fromJson(arrayLoans.get(i),CarModelDetail.class);
						carModels.add(model);
					}
				}
				messageHandler.sendEmptyMessage(260);
				break;
			case 261:/*成功获取方案*/
				loans.clear();
				gsonParser=new Gson();
				arrayLoans=JsonParser.parseString(resultStr).getAsJsonObject().getAsJsonArray("data");
				if(arrayLoans!=null&&arrayLoans.size()>0){
					for(int i=0;i<arrayLoans.size();i++){
						CarLoan loan = gsonParser.fromJson(arrayLoans.get(i),CarLoan.class);
						loans.add(loan);
					}
				}
				messageHandler.sendEmptyMessage(261);
				break;
			// Type 17 is the favorite request; its reply body is not parsed.
			case 17:
				messageHandler.sendEmptyMessage(17);
				break;
			case 276:/*按贷款期数获取方案*/
				sortedLoans.clear();
				gsonParser=new Gson();
				arrayLoans=JsonParser.parseString(resultStr).getAsJsonObject().getAsJsonArray("data");
				if(arrayLoans!=null&&arrayLoans.size()>0){
					for(int i=0;i<arrayLoans.size();i++){
						CarLoan loan = gsonParser.fromJson(arrayLoans.get(i),CarLoan.class);
						sortedLoans.add(loan);
					}
				}
				messageHandler.sendEmptyMessage(276);
				break;
			case 1028:
				applyId = new Gson().fromJson(resultStr, ApplyID.class);
				messageHandler.sendEmptyMessage(1028);
				break;
			default:
			}	
		}else{
			Message msg = new Message();
			if(requestType==160){
				msg.obj = String.valueOf(160);
				msg.what = 80;
				messageHandler.sendMessage(msg);
			}else{
				msg.what=80;
				msg.obj=returnCode;
				messageHandler.sendMessage(msg);
			}
		}
		// The return value is always 0.
		return 0;
	}
	

	/**根据当前拖动条所在位置自动靠齐到整十*/
	public final void syncDownPaymentSeekBar(int displayProgress) {
		// Snaps to the nearest tenth, for example 34 gives 3.4 and rounds to 30, while 35 gives
		// 3.5 and rounds to 40.
		int budgetPortion=(int)Math.round(Double.valueOf(displayProgress)/10.0);
		downPaymentSeekBar.setProgress(budgetPortion*10);

	}
	
	/**根据seekbar的进度使对应文字变绿放大高亮，记录首付成数并更新首付显示*/
	public final void selectDownPaymentPercent(int progress){
		// All ten labels are first reset to gray at 11 sp so that only the current tenth stays
		// highlighted.
		seekLabel0.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel1.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel2.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel3.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel4.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel5.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel6.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel7.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel8.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		seekLabel9.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
		seekLabel9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// Integer division maps a progress of 0 to 99 to tenths 0 to 9, for example 57 gives 5.
		// Progress outside that range leaves downPaymentPercent unchanged.
		switch(progress/10){
		case 0:
			seekLabel0.setTextColor(getResources().getColor(R.color.green));
			seekLabel0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=0;
			break;
		case 1:
			seekLabel1.setTextColor(getResources().getColor(R.color.green));
			seekLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=1;
			break;
		case 2:
			seekLabel2.setTextColor(getResources().getColor(R.color.green));
			seekLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=2;
			break;
		case 3:
			seekLabel3.setTextColor(getResources().getColor(R.color.green));
			seekLabel3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=3;
			break;
		case 4:
			seekLabel4.setTextColor(getResources().getColor(R.color.green));
			seekLabel4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=4;
			break;
		case 5:
			seekLabel5.setTextColor(getResources().getColor(R.color.green));
			seekLabel5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=5;
			break;
		case 6:
			seekLabel6.setTextColor(getResources().getColor(R.color.green));
			seekLabel6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=6;
			break;
		case 7:
			seekLabel7.setTextColor(getResources().getColor(R.color.green));
			seekLabel7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=7;
			break;
		case 8:
			seekLabel8.setTextColor(getResources().getColor(R.color.green));
			seekLabel8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=8;
			break;
		case 9:
			seekLabel9.setTextColor(getResources().getColor(R.color.green));
			seekLabel9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			downPaymentPercent=9;
			break;
		default:
				break;
		}
		// Uses the tenths from progress, not the stored field. For example, 30 with a guide price
		// of 150000 gives 3*0.1*150000, cast to 45000, and the text "45000(3成)".
		downPaymentText.setText(String.valueOf((int)(progress/10*0.1*guidePrice))+"("+String.valueOf(progress/10)+"成)");
	}
	TextView seekLabel0,seekLabel1,seekLabel2,seekLabel3,seekLabel4,seekLabel5,seekLabel6,seekLabel7,seekLabel8,seekLabel9;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menutop_btnreturn:
			finish();
			break;
		case R.id.menutop_txtright:
			// The favorites list opens only when MainActivity reports the user is inside the
			// service area.
			if(MainActivity.inServiceArea){
				Intent intent2 = new Intent(getApplicationContext(), MyCollectionFileActivity.class);
				startActivity(intent2);
			}else{
				ToastUtil.show(getApplicationContext(), "您所在的 城市不在我们业务范围！");return;
			}
			break;
		case R.id.imagebtn_more_param:
			// Scrolls past the picture pager first so the popup dropped below the parameter row
			// has room on screen.
			scrollView.scrollTo(0, picturePager.getHeight());
			paramPopup.showAsDropDown(payParamLayout);
			break;
		case R.id.btn_onecardetail_cartype: // 车系
			if (carTypePopup != null) {
				if (carTypePopup.isShowing()) {
					carTypePopup.dismiss();
				} else {
					carTypePopup.showAsDropDown(v);
				}
			}
			break;
		// The parameter row and each of its three cells all open the same parameter popup anchored
		// under the row.
		case R.id.layout_onedetailcar_payparameter:// 分期参数
			scrollView.scrollTo(0, picturePager.getHeight());
			paramPopup.showAsDropDown(v);
			break;
		case R.id.layout_onedetailcar_downpayment:// 分期参数
			scrollView.scrollTo(0, picturePager.getHeight());
			paramPopup.showAsDropDown(payParamLayout);
			break;
		case R.id.layout_onedetailcar_payperiods:// 分期参数
			scrollView.scrollTo(0, picturePager.getHeight());
			paramPopup.showAsDropDown(payParamLayout);
			break;
		case R.id.layout_onedetailcar_monthpay:// 分期参数
			scrollView.scrollTo(0, picturePager.getHeight());
			paramPopup.showAsDropDown(payParamLayout);
			break;
		// Each period button moves the green highlight, updates the period text and index, then
		// fetches at once with type 276, before the popup is confirmed.
		case R.id.pop_payperiod_12:// 更多参数
			period12Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			period12Button.setTextColor(getResources().getColor(R.color.white));
			period24Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			period24Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
			period36Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			period36Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
			payPeriodsNum.setText("12期");
			payPeriodIndex=0;
			requestLoanSchemesByPeriod();
			break;
		case R.id.pop_payperiod_24:// 更多参数
			period12Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			period12Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
			period24Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			period24Button.setTextColor(getResources().getColor(R.color.white));
			period36Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			period36Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
			payPeriodsNum.setText("24期");
			payPeriodIndex=1;
			requestLoanSchemesByPeriod();
			break;
		case R.id.pop_payperiod_36:// 更多参数
			period12Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			period12Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
			period24Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegray);
			period24Button.setTextColor(getResources().getColor(R.color.seekbar_num_gray));
			period36Button.setBackgroundResource(R.drawable.roundbtnselectormiddlegreen);
			period36Button.setTextColor(getResources().getColor(R.color.white));
			payPeriodsNum.setText("36期");
			payPeriodIndex=2;
			requestLoanSchemesByPeriod();
			break;
		// Confirming closes the popup and refetches with the current tenths and period. If the
		// popup was somehow closed, the tap just reopens it.
		case R.id.pop_sure_param:// 更多参数
			if (paramPopup != null) {
				if (paramPopup.isShowing()) {
					paramPopup.dismiss();
					requestLoanSchemes();
				} else {
					paramPopup.showAsDropDown(v);
				}
			}
			break;
		case R.id.layout_onecardetail_mouthpaysort:
		case R.id.btn_onecardetail_loanschemesort:
			// 各排序按钮，依次排序
			sortAscending = !sortAscending;
			if(sortAscending){
				loanSchemeSortButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrow_up));
			}else{
				loanSchemeSortButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrow_down));
			}
			requestLoanSchemes();
			break;
		//报价
		case R.id.edittext_onecardetail_guidepricenum:
				//新窗口输入推荐价格
			ScreenUtil.getScreenWidth(getApplicationContext());
				// The price dialog reports the entered quote through a listener that holds this
				// activity. It dims the screen behind it and closes on an outside touch.
				InputPriceDialog dialog=new InputPriceDialog(this, new OneCarDetailPriceInputListener(this));
				Window dialogWin = dialog.getWindow();
				WindowManager.LayoutParams layoutParams = dialogWin.getAttributes();
				dialogWin.setAttributes(layoutParams);
				dialogWin.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			break;
		//收藏
		case R.id.btn_onecardetail_collection:// 收藏
			// Adding a favorite needs the service area, a logged-in user and at least one checked
			// scheme, checked in that order.
			if(MainActivity.inServiceArea){
			if (SybeVikApplication.userId == 0) {
				//未登录
				AnalyticsAgent.onEvent(this, "LoginOrReg");
				Intent intent = new Intent(this, ActivityLoginOrRegister.class);
				startActivity(intent);
			} else {
				if (loanSchemeAdapter.checkedPositions.size() > 0) {
					int max = loanSchemeAdapter.checkedPositions.size();
					//登陆
					// 每个方案ID单独作为一个solunewIds参数
					HttpRequest request = new HttpRequest("https://203.0.113.1/sybevik/v1_2/favorite/add/favorite.shtml", true,
							17, (byte) 0);
					request.addParam("carId", carId);
					request.addParam("isNewCar", "1");
					request.addParam("userId", String.valueOf(SybeVikApplication.userId));
					if(myPrice!=0){
						request.addParam("myPrice", String.valueOf(myPrice));
					}
					// As with applications, each checked scheme adds its own solunewIds parameter
					// to the request.
					for (int a = 0; a < max; a++) {
						int b = loanSchemeAdapter.checkedPositions.get(a);
						request.addParam("solunewIds", loanSchemeAdapter.loans.get(b).getId());
					}
					ApkDownloader
							.startRequest(request, OneCarDetailActivity.this, this);
				} else {
					ToastUtil.show(getApplicationContext(), "请至少选择一个方案");return;
				}
			}
			}else{
				ToastUtil.show(getApplicationContext(), "您所在的 城市不在我们业务范围！");return;
			}
			break;
		case R.id.btn_onecardetail_applyfor:// 申请贷款
			// Outside the service area the apply button only shows a toast.
			if(!MainActivity.inServiceArea){
				ToastUtil.show(getApplicationContext(), "您所在的 城市不在我们业务范围！");return;
			}
			submitApplication();
			break;
		default:

		}

	}

	@Override
	/*
	 * 处理贷款方案列表点击，进入方案详情
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list position indexes loans directly, so this relies on the adapter showing loans in
		// the same order.
		CarLoan loan = loans.get(position);
	
		// The plan combines the chosen loan's terms with the selected style and with the down
		// payment tenths and loan amount from the last scheme request.
		FinancialPlanUI plan = new FinancialPlanUI();

		plan.bFlagNewCar=true;
		plan.bflagRight=true;
		plan.btopmenu=true;
		plan.fRate=Float.valueOf(loan.getInterestRate());
		plan.imr=Float.valueOf(loan.getMr());
		plan.iperiod=Integer.valueOf(loan.getPeriod());
		
		plan.myPrice=Float.valueOf(guidePrice);
		plan.isourceSolutionId=Integer.valueOf(loan.id);
		plan.iprice = Float.valueOf(carModels.get(selectedCarIndex).getGuidePrice());
		
		
		plan.istartPercent=downPaymentPercent;
		plan.strname=loan.name;
		plan.strmodell=modelName;
		plan.strbrand=brandName;
		plan.strmodellID=modelId;
		plan.strbrandID=brandId;
		plan.strstyle=styleName;
		plan.iloanAmount=loanAmount;
		plan.iCardid=Integer.valueOf(carModels.get(selectedCarIndex).id);
		plan.institutionName = loan.getInstitutionName();
		plan.soluBatchNo = loan.getBatchNo();

	
		// The detail screen gets the plan as a serializable extra plus plain copies of the names
		// and IDs, and slides in from the bottom.
		Intent intent = new Intent(OneCarDetailActivity.this,
				OneLoanDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("applyloan", plan);
		bundle.putString("Bank_Name", loan.getInstitutionName() + loan.name);
		bundle.putFloat("Car_Price", Float.valueOf(guidePrice));
		bundle.putString("Batch_No",loan.getBatchNo());
		bundle.putString("Brand_NAME", brandName);
		bundle.putString("Brand_ID", brandId);
		bundle.putString("Style_Name", styleName);
		bundle.putString("Modell_ID", modelId);
		bundle.putString("Model_Name", modelName);
		bundle.putString("solutionsId", loan.id);
		bundle.putString("Car_ID", carId);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in,R.anim.push_buttom_out);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page and session timing that onResume starts, keeping the analytics calls
		// paired.
		AnalyticsAgent.onPageEnd("OneCarDetail");
		AnalyticsAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("OneCarDetail");
		AnalyticsAgent.onResume(this);
	}
}
