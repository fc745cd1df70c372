/*
 * Shows the signed-in user's saved financing plans in two tabs, new-car and used-car, and lets
 * them view, delete or apply for them. Each tab click clears the shared plan list and group
 * indexes and then requests that tab's list. Selection lives in the adapter's checkedIds, a list
 * of list positions. The delete, select-all and apply actions all read and reset that same list.
 * Applying copies the checked plans into new objects, checks them against per-group and
 * per-institution limits, and hands the batch to the loan application screen.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.FinancialPlanAdapter;
import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.SelectAllListener;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

public class MyCollectionFileActivity extends BaseActivity implements 
	OnClickListener,
	OnItemClickListener,
	SelectAllListener {
	
	ImageView systemBarMenuImage;
	LinearLayout newCarLayout, usedCarLayout;
	ImageView newCarLine, usedCarLine;
	TextView newCarText, usedCarText;
	ListView collectionList;
	Button deleteButton, applyButton;
	ImageButton selectAllButton;
	TextView deleteAllText;
	ImageButton returnButton;
	TextView titleText;
	FrameLayout topRightFrame;
	LinearLayout noResultLayout;
	ImageButton turnToOtherButton;
	RelativeLayout selectLayout;
	LinearLayout bottomLayout;
	
	/**
	 * Number of plan groups; it sizes the per-group counters in the apply action, so every value
	 * in planGroupIndexes must be below it.
	 */
	int groupCount = 0;
	
	ArrayList<FinancialPlanUI> financialPlans;
	FinancialPlanAdapter collectionAdapter;
	boolean newCarFlag;
	/**
	 * Indexed by list position, giving the group each plan belongs to; cleared together with
	 * financialPlans whenever the tab changes.
	 */
	ArrayList<Integer> planGroupIndexes = new ArrayList<Integer>();
	
	/**
	 * Mirrors the select-all checkbox icon; toggled by the select-all button and by the adapter
	 * through setSelectAll.
	 */
	public boolean allSelected;
	
	LoadingDialog loadingDialog;
	
	Handler handler = new CollectionHandler(this);
	/**
	 * Passed with every favorite request, whether list or delete, so all responses arrive at this
	 * one handler.
	 */
	ResponseHandler callback = new CollectionRequestCallback(this);
	
	//逐个删除选中的收藏方案
	static void deleteSelectedFavorites(MyCollectionFileActivity activity) {
		int size = activity.collectionAdapter.checkedIds.size();
		for (int i = 0; i < size; i++) {
			int position = activity.collectionAdapter.checkedIds.get(i);
			HttpRequest request = new HttpRequest("https://203.0.113.10/sybevik/favorite/delete.shtml", true, 515, (byte) 0);
			request.addParam("userId", String.valueOf(SybeVikApplication.userId));
			request.addParam("favoriteId", String.valueOf(activity.collectionAdapter.plans.get(position).ifavoriteId));
			request.addParam("favoriteSoluIds", String.valueOf(activity.collectionAdapter.plans.get(position).iId));
			ApkDownloader.startRequest(request, activity.getApplicationContext(), activity.callback);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.layout_collection_newcar:
			// The flag is set before the request so the apply action and the jump to the main
			// screen later read the tab that is showing.
			newCarFlag = true;
			// Empties the list the adapter shows, so stale plans from the other tab are not shown
			// while the new list loads.
			financialPlans.clear();
			
			newCarText.setTextColor(getResources().getColor(R.color.appmaingreen));
			usedCarText.setTextColor(getResources().getColor(R.color.buynewcar_textblack));
			newCarText.setBackgroundColor(Color.WHITE);
			usedCarText.setBackgroundColor(0xffeeeeee);
			newCarLine.setBackgroundResource(R.color.appmaingreen);
			usedCarLine.setBackgroundResource(R.color.gray);
			
			planGroupIndexes.clear();
			// Request code 513 marks the new-car list and 514 the used-car list; the loading
			// dialog is shown inside requestFavoriteList.
			requestFavoriteList("&isNew=1", 513);
			break;
			
		case R.id.layout_collection_usedcar:
			newCarFlag = false;
			financialPlans.clear();
			
			newCarText.setTextColor(getResources().getColor(R.color.buynewcar_textblack));
			usedCarText.setTextColor(getResources().getColor(R.color.appmaingreen));
			newCarText.setBackgroundColor(0xffeeeeee);
			usedCarText.setBackgroundColor(Color.WHITE);
			newCarLine.setBackgroundResource(R.color.gray);
			usedCarLine.setBackgroundResource(R.color.appmaingreen);
			
			planGroupIndexes.clear();
			requestFavoriteList("&isNew=0", 514);
			break;
			
		//删除
		case R.id.btn_collection_delete:
			// Nothing is sent when no plan is checked; otherwise deletion waits for the user to
			// confirm in the dialog.
			if (collectionAdapter.checkedIds.size() == 0) {
				ToastUtil.show(this, "请至少选择一个方案");
			} else {
				ArrayList<String> dialogTexts = new ArrayList<String>();
				dialogTexts.add("确认删除如上选项？");
				dialogTexts.add("取消");
				dialogTexts.add("删除");
				ConfirmLoanDialog deleteDialog = new ConfirmLoanDialog(this, new DeleteConfirmListener(this), dialogTexts);
				deleteDialog.show();
			}
			break;
			
		//申请
		case R.id.btn_collection_applyfor:
			ArrayList<Integer> checkedPositions = 
			collectionAdapter.checkedIds;
			if(checkedPositions.size() > 0){
				// 按列表顺序处理勾选的方案，同一车型的方案才能归入一组
				Collections.sort(checkedPositions);
				ArrayList<FinancialPlanUI> plansSend = new ArrayList<FinancialPlanUI>();
				// One counter per group. Within each group, the first checked plan, taken in list
				// order, is marked btopmenu so the next screen can treat it as that group's first
				// row.
				int[] groupPlanCounts = new int[groupCount];
				for(int i = 0; i < groupPlanCounts.length; i++){
					groupPlanCounts[i] = 0;
				}
				int nNum = 0;
				// hasTop counts checked plans whose source plan is a header row. nNum counts
				// checked plans since the last such header and is reset to 0 on each header.
				int hasTop = 0;
				
				for(int i = 0; i < checkedPositions.size(); i++){
					
					int position = checkedPositions.get(i);
					FinancialPlanUI fpsend = new FinancialPlanUI();
					fpsend.bFlagNewCar = newCarFlag;
					fpsend.fRate = collectionAdapter.plans.get(position).fRate;
					fpsend.imr = collectionAdapter.plans.get(position).imr;
					fpsend.iperiod = collectionAdapter.plans.get(position).iperiod;
					fpsend.iprice = collectionAdapter.plans.get(position).iprice;
					fpsend.myPrice = collectionAdapter.plans.get(position).myPrice;
					fpsend.istartPercent = collectionAdapter.plans.get(position).istartPercent;
					fpsend.strname = collectionAdapter.plans.get(position).strname;
					fpsend.strmodellID = collectionAdapter.plans.get(position).strmodellID;
					fpsend.strbrandID = collectionAdapter.plans.get(position).strbrandID;
					fpsend.strstyle = collectionAdapter.plans.get(position).strstyle;
					fpsend.iloanAmount = collectionAdapter.plans.get(position).iloanAmount;
					fpsend.iCardid = collectionAdapter.plans.get(position).iCardid;
					// The source plan's iId is sent under a different field name,
					// isolutionNewNumber.
					fpsend.isolutionNewNumber = collectionAdapter.plans.get(position).iId;
					fpsend.iapplyForId = collectionAdapter.plans.get(position).iapplyForId;
					fpsend.institutionName = collectionAdapter.plans.get(position).institutionName;
					fpsend.ifavoriteId = collectionAdapter.plans.get(position).ifavoriteId;
					fpsend.isourceSolutionId = collectionAdapter.plans.get(position).isourceSolutionId;
					fpsend.strmodell = collectionAdapter.plans.get(position).strmodell;
					fpsend.strbrand = collectionAdapter.plans.get(position).strbrand;
					fpsend.soluBatchNo = collectionAdapter.plans.get(position).soluBatchNo;
					
					// Driving range and driving years are copied only for used-car plans.
					if(!newCarFlag){
						fpsend.idrivingRange = collectionAdapter.plans.get(position).idrivingRange;
						fpsend.idrivingyear = collectionAdapter.plans.get(position).idrivingyear;
					}
					
					if(fpsend.myPrice != 0){
						// Down payment is the price times istartPercent over ten, using myPrice
						// when it is non-zero and otherwise the list price iprice; for example,
						// myPrice 20 and istartPercent 3 give 6.
						fpsend.iPayDown = fpsend.myPrice * fpsend.istartPercent / 10;
					}else{
						fpsend.iPayDown = fpsend.iprice * fpsend.istartPercent / 10;
					}
					
					int group = planGroupIndexes.get(checkedPositions.get(i));
					if (groupPlanCounts[group] == 0) {
						fpsend.btopmenu = true;
						groupPlanCounts[group]++;
					} else {
						fpsend.btopmenu = false;
						groupPlanCounts[group]++;
					}
					
					// Trace: check a header plan and the five plans under it. The header leaves
					// nNum at 0, the next four take it to 4 and are added, and the fifth makes it
					// 5, so the loop stops before adding it.
					nNum++;
					if(collectionAdapter.plans.get(position).btopmenu){
						hasTop++;
						nNum = 0;
					}
					
					// Both limits break before the plan is added, so plansSend holds only the
					// plans accepted before the limit was hit.
					if(hasTop > 2){
						break;
					}else if(nNum > 4){
						break;
					}
					
					plansSend.add(fpsend);
				}
				
				// Compares every pair of accepted plans by institution name. The break only leaves
				// the inner loop, but one match is enough to set the flag.
				boolean sameBank = false;
				for(int i=0;i<plansSend.size();i++){
					for (int j = i+1; j < plansSend.size(); j++) {
						if(plansSend.get(i).institutionName.equals(plansSend.get(j).institutionName)){
							sameBank = true;
							break;
						}
					}
				}
				// The institution check runs before the limit messages, so it wins when both
				// apply. Each rejection clears the selection and redraws the list.
				if(sameBank){
					
					ToastUtil.show(this, "用户不能申请相同金融机构的两个方案");
					checkedPositions.clear();
					collectionAdapter.notifyDataSetChanged();
					return;
				}
				
				if(hasTop > 2){
					
					ToastUtil.show(this, "一次最多只能申请两个车型");
					
					checkedPositions.clear();
					collectionAdapter.notifyDataSetChanged();
					return;
				}else if(nNum > 4){
					ToastUtil.show(this, "同一车款最多申请5个方案，请重新筛选");
					checkedPositions.clear();
					collectionAdapter.notifyDataSetChanged();
					// Only this rejection also resets the select-all icon.
					selectAllButton.setImageResource(R.drawable.checkboxnot);
					return;
				}
				
				Intent intent = new Intent(this, ApplyForLoanCarActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("applylist", plansSend);
				// Tells the application screen that the plans came from the saved-plans list.
				bundle.putBoolean("collectionflag", true);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}else{
				// With nothing checked, a custom toast layout centered on screen shows the message
				// instead of ToastUtil.
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.poptoastlayout,null);
				Toast toast = new Toast(MyCollectionFileActivity.this);
				toast.setView(layout);
				
				TextView textToast = (TextView)layout.findViewById(R.id.txt_poptoastlayout_content);
				textToast.setText("请至少选择一个方案");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
			
		//全选
		case R.id.imagebtn_collection_selectall:
			if(allSelected == false){
				// Selecting all first clears the list and then adds every position from 0 to
				// plans.size()-1, so no position appears twice.
				collectionAdapter.checkedIds.clear();
				for(int i = 0; i < collectionAdapter.plans.size(); i++){
					collectionAdapter.checkedIds.add(i);
				}
				selectAllButton.setImageResource(R.drawable.checkboxselect);
				allSelected = true;
			}else{
				collectionAdapter.checkedIds.clear();
				selectAllButton.setImageResource(R.drawable.checkboxnot);
				allSelected = false;
			}
			collectionAdapter.notifyDataSetChanged();
			break;
			
		case R.id.text_collection_deleteall:
			ArrayList<String> dialogTexts = new ArrayList<String>();
			dialogTexts.add("确认清空所有？");
			dialogTexts.add("取消");
			dialogTexts.add("清空");
			ConfirmLoanDialog deleteDialog = new ConfirmLoanDialog(this, new DeleteAllConfirmListener(this), dialogTexts);
			deleteDialog.show();
			break;
			
		case R.id.imageviewturntootheractivity:
			Intent intent = new Intent();
			intent.setClass(MyCollectionFileActivity.this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity instance if one is on the stack, and
			// the extra carries the current tab.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Bundle bundle = new Bundle();
			
			if(newCarFlag){
				bundle.putBoolean("FLAGNEWCAR", true);
			}else{
				bundle.putBoolean("FLAGNEWCAR", false);
			}
			
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.menutop_btnreturn:
			finish();
			break;
			
		}
	}
	
	@Override
	public final void setSelectAll(Boolean selectAll) {
		if (selectAll) {
			selectAllButton.setImageResource(R.drawable.checkboxselect);
			allSelected = true;
		} else {
			selectAllButton.setImageResource(R.drawable.checkboxnot);
			allSelected = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Uses the same price rule as the down payment, myPrice when non-zero and otherwise
		// iprice; position indexes financialPlans, the list the adapter shows.
		Float price = financialPlans.get(position).myPrice != 0 ? financialPlans.get(position).myPrice : financialPlans.get(position).iprice;
		Intent intent = new Intent(this, OneLoanDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("applyloan", financialPlans.get(position));
		bundle.putString("Bank_Name", financialPlans.get(position).institutionName + financialPlans.get(position).strname);
		bundle.putFloat("Car_Price", price);
		bundle.putString("Brand_NAME", financialPlans.get(position).strbrand);
		bundle.putString("Style_Name", financialPlans.get(position).strstyle);
		bundle.putString("Modell_ID", financialPlans.get(position).strmodellID);
		bundle.putString("Model_Name", financialPlans.get(position).strmodell);
		bundle.putString("Batch_No", financialPlans.get(position).soluBatchNo);
		bundle.putString("Brand_ID", financialPlans.get(position).strbrandID);
		// The detail screen is opened for viewing only, since applying goes through the apply
		// button here.
		bundle.putBoolean("canapply", false);
		intent.putExtras(bundle);
		
		startActivity(intent);
	}

	/**
	 * Builds the list URL from the current userId plus the caller's extra query text, which must
	 * start with "&". It starts the request and then shows the loading dialog, so loadingDialog
	 * must exist before the first call.
	 */
	final void requestFavoriteList(String appendParams, int requestCode) {
		String url = "https://203.0.113.10/sybevik/favorite/get/favorite/list.shtml?userId=" + SybeVikApplication.userId + appendParams;
		HttpRequest request = new HttpRequest(url, false, requestCode, (byte) 0);
		ApkDownloader.startRequest(request, this, callback);
		loadingDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_collectionfilelayout);
		
		Intent intent = getIntent();
		newCarFlag = intent.getBooleanExtra("NEW_CAR_FLAG", true);
		
		// Starts unchecked, matching a selection that is still empty.
		allSelected = false;
			
		// With no signed-in user, only the login screen is started. None of the views, the dialog
		// or the adapter are set up, and no list is requested.
		if (SybeVikApplication.userId == 0) {
			AnalyticsAgent.onEvent(this, "LoginOrReg");
			Intent loginIntent = new Intent(MyCollectionFileActivity.this, ActivityLoginOrRegister.class);
			loginIntent.putExtra("INPUTTYPE", true);
			startActivity(loginIntent);
		} else {
			systemBarMenuImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
	        if(SybeVikApplication.legacyLayout){
	         	systemBarMenuImage.setVisibility(View.GONE);
	        }
	        
			loadingDialog = new LoadingDialog(this);
			
			financialPlans = new ArrayList<FinancialPlanUI>();
			
			newCarLayout = (LinearLayout)findViewById(R.id.layout_collection_newcar);
			usedCarLayout = (LinearLayout)findViewById(R.id.layout_collection_usedcar);
			newCarText = (TextView)findViewById(R.id.text_collection_newcar);
			usedCarText = (TextView)findViewById(R.id.text_collection_usedcar);
			collectionList = (ListView)findViewById(R.id.list_collection_listview);
			deleteButton = (Button)findViewById(R.id.btn_collection_delete);
			applyButton = (Button)findViewById(R.id.btn_collection_applyfor);
			selectAllButton = (ImageButton)findViewById(R.id.imagebtn_collection_selectall);
			deleteAllText = (TextView)findViewById(R.id.text_collection_deleteall);
			newCarLine = (ImageView)findViewById(R.id.image_collection_newcarline);
			usedCarLine = (ImageView)findViewById(R.id.image_collection_usedcarline);
			noResultLayout = (LinearLayout)findViewById(R.id.relative_collection_noresult);
			returnButton = (ImageButton)findViewById(R.id.menutop_btnreturn);
			titleText = (TextView)findViewById(R.id.menutop_title);
			topRightFrame = (FrameLayout)findViewById(R.id.frametopright);
			turnToOtherButton = (ImageButton) findViewById(R.id.imageviewturntootheractivity);
			selectLayout = (RelativeLayout) findViewById(R.id.relativelayout_collection_select);
			bottomLayout = (LinearLayout) findViewById(R.id.linearlatyout_bottom);
			
			returnButton.setOnClickListener(this);
			titleText.setText(getResources().getString(R.string.str_menu_collection));
			topRightFrame.setVisibility(View.GONE);
			turnToOtherButton.setOnClickListener(this);
			newCarLayout.setOnClickListener(this);
			usedCarLayout.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			applyButton.setOnClickListener(this);
			selectAllButton.setOnClickListener(this);
			deleteAllText.setOnClickListener(this);
			collectionList.setOnItemClickListener(this);
			
			financialPlans.clear();
			
			// The adapter wraps financialPlans itself, so clearing or filling that list and
			// calling notifyDataSetChanged is how the screen updates.
			collectionAdapter = new FinancialPlanAdapter(this, financialPlans, this);
			collectionAdapter.enableEditIcons();
			
			collectionList.setAdapter(collectionAdapter);
			
			// The first tab is chosen by calling onClick directly. This must come after the list,
			// dialog and adapter exist, because that path uses all three.
			if(newCarFlag == true){
				onClick(newCarLayout);
			}else{
				onClick(usedCarLayout);
			}
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("Collection");
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("Collection");
	}
}
