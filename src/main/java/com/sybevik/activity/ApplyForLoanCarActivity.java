/*
 * Collects an applicant and submits one or more financing plans as loan orders. onCreate reads the
 * plan list and submit options from the intent, wipes the per-user idcard and driver picture
 * folders, and requests the default applicant with request id 1540. onResume requests the
 * applicant list with id 1537, which decides whether tapping the applicant row opens the add
 * screen or the select screen. The applicant picked there comes back through onActivityResult,
 * which fills the name, ID card and picture-id lists that onClick checks before it builds the
 * orders JSON and posts it with id 1041. handleResponse routes every reply by request id and
 * passes outcomes to the handler as messages.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.FinancialPlanAdapter;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.entity.PicTypeSerial;
import com.sybevik.entity.ProposerModel;
import com.sybevik.entity.SubmitResult;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.PhoneValidator;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.NoScrollBarListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForLoanCarActivity extends BaseActivity implements OnClickListener,ResponseHandler,OnItemClickListener
{
	ImageButton returnImageButton;
	TextView titleTextView;
	FrameLayout toprightFrameLayout;
	
	RelativeLayout addProposerRelativeLayout,displayProposerRelativeLayout;
	TextView nametextView,idCardtextView;
	
	TextView residencePermitNumTextView,residencePermitDescTextView;
	ImageButton residencePermitImageButton;
	TextView drivingLicenceNumTextView,drivingLicenceDescTextView;
	ImageButton vehicleLicenseImageButton;
	
	NoScrollBarListView applyLoanNoScrollBarListView;
	Button ensureAddLoanButton;
	LoadingDialog loadingDialog;
	/**
	 * Plans shown in the list and submitted. onCreate replaces this with the intent's "applylist"
	 * extra, and each run of items that starts at one with btopmenu set becomes one order.
	 */
	ArrayList<FinancialPlanUI> listPlanUIs=new ArrayList<FinancialPlanUI>();
	/**
	 * Picture ids of the chosen applicant, appended in onActivityResult. Submission needs at least
	 * two entries here (idCardA and idCardB).
	 */
	ArrayList<String> idCardPicIds=new ArrayList<String>();
	/**
	 * Needs at least one entry (drivingLicense) before submission.
	 */
	ArrayList<String> driverPicIds=new ArrayList<String>();
	ArrayList<PicTypeSerial> idCardPicTypes=new ArrayList<PicTypeSerial>(); //身份证照片
	ArrayList<PicTypeSerial> driverPicTypes=new ArrayList<PicTypeSerial>(); //驾驶证照片
	RelativeLayout loanOver5wNoticeLayout;//申请贷款大于5W提示
	FinancialPlanAdapter applyLoanAdapter;
	
	RelativeLayout idCardRelativeLayout;
	RelativeLayout driverLicenceRelativeLayout;
	/**
	 * Stays -1 when the intent has no "applyID"; orders then take each group's own iapplyForId
	 * instead.
	 */
	int applyId;
	/**
	 * Rebuilt from the "data" array of a successful 1041 reply, before the handler receives
	 * message 1041.
	 */
	ArrayList<SubmitResult> submitResults = new ArrayList<SubmitResult>();
	/**
	 * When true, orders go to the favorite endpoint and carry favoriteId and source solution ids
	 * instead of applyId, isNewCar and new solution numbers.
	 */
	boolean flagCollection;
	/**
	 * Defaults to true; when the intent sets it false, applySoluIds is left out of every
	 * non-favorite order.
	 */
	boolean flagSoluNewid = true;
	ImageView systemBarImage;
	String batchNo;
	/**
	 * Set by the 1537 reply: true when the applicant list is empty, so the applicant row opens the
	 * add screen instead of the select screen.
	 */
	boolean flagNoProposer;
	/**
	 * Sent with each order as applicantId; only onActivityResult assigns this field.
	 */
	ProposerModel proposerModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyforloancar);
		
		Intent intent= this.getIntent();
		listPlanUIs = (ArrayList<FinancialPlanUI>) intent.getSerializableExtra("applylist");
		this.applyId = intent.getIntExtra("applyID", -1);
		batchNo= intent.getStringExtra("batchno");
		flagCollection = intent.getBooleanExtra("collectionflag", false);
		flagSoluNewid = intent.getBooleanExtra("submitsoluid", true);
		flagNoProposer = false;
		// Removes picture files left over from an earlier visit before the screen is filled.
		clearCaches();
		systemBarImage =(ImageView)findViewById(R.id.image_systembar_menu_top2);
		if(SybeVikApplication.legacyLayout){
			systemBarImage.setVisibility(View.GONE);
		}
		loadingDialog = new LoadingDialog(this);
		
		returnImageButton= (ImageButton)findViewById(R.id.menutop_btnreturn);
		titleTextView=(TextView)findViewById(R.id.menutop_title);
		toprightFrameLayout=(FrameLayout)findViewById(R.id.frametopright);
		addProposerRelativeLayout=(RelativeLayout)findViewById(R.id.relative_applyforloan_add);
		displayProposerRelativeLayout=(RelativeLayout)findViewById(R.id.relative_applyforloan_show);
		idCardtextView=(TextView)findViewById(R.id.imageview_activity_showidcard);
		nametextView=(TextView)findViewById(R.id.imageview_activity_showname);
		residencePermitNumTextView=(TextView)findViewById(R.id.text_activityapplyforloancar_resicencepermitpicnum);
		residencePermitDescTextView=(TextView)findViewById(R.id.text_activityapplyforloancar_resicencepermitpicdes);
		residencePermitImageButton=(ImageButton)findViewById(R.id.imagebtn_activityapplyforloancar_resicencepermitpic);
		drivingLicenceNumTextView=(TextView)findViewById(R.id.text_activityapplyforloancar_drivinglicencepicnum);
		drivingLicenceDescTextView=(TextView)findViewById(R.id.text_activityapplyforloancar_drivinglicencepicdes);
		vehicleLicenseImageButton=(ImageButton)findViewById(R.id.imagebtn_activityapplyforloancar_drivinglicencepic);
		applyLoanNoScrollBarListView=(NoScrollBarListView)findViewById(R.id.listview_applyforloancar);
		ensureAddLoanButton=(Button)findViewById(R.id.btn_activityappforloancar_ensureaddloan);
		loanOver5wNoticeLayout=(RelativeLayout)findViewById(R.id.layout_activityapplyforloancar_up5wanlayout);
		idCardRelativeLayout=(RelativeLayout)findViewById(R.id.layout_activityapplyforloancar_idcard);
		driverLicenceRelativeLayout=(RelativeLayout)findViewById(R.id.layout_activityapplyforloancar_driverlisence);
		
		applyLoanAdapter=new FinancialPlanAdapter(this, 3,listPlanUIs);
		applyLoanNoScrollBarListView.setAdapter(applyLoanAdapter);
		
		titleTextView.setText("申请");
		toprightFrameLayout.setVisibility(View.GONE);
		
		returnImageButton.setOnClickListener(this);
		residencePermitImageButton.setOnClickListener(this);
		vehicleLicenseImageButton.setOnClickListener(this);
		ensureAddLoanButton.setOnClickListener(this);
		idCardRelativeLayout.setOnClickListener(this);
		driverLicenceRelativeLayout.setOnClickListener(this);
		addProposerRelativeLayout.setOnClickListener(this);
		displayProposerRelativeLayout.setOnClickListener(this);
		applyLoanNoScrollBarListView.setOnItemClickListener(this);
		
		// Asks for the default applicant; the reply reaches handleResponse under id 1540.
		loadingDialog.show();
		String url = "https://203.0.113.10/sybevik/user/get/applicant/list/default.shtml?userId="+SybeVikApplication.userId;
		HttpRequest request = new HttpRequest(url, false , 1540);
		ApkDownloader.startRequest(request, this.getApplicationContext(), this);	
		
		//首次获取到申请人信息
		
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Opens the detail screen for the tapped plan with canapply false. Car_Price uses myPrice
		// unless it is 0, otherwise iprice; Model_Name falls back to strotherID when strmodell is
		// null.
		Intent intent = new Intent(this, OneLoanDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("applyloan", listPlanUIs.get(position));
		bundle.putString("Bank_Name",listPlanUIs.get(position).institutionName+listPlanUIs.get(position).strname);
		if(listPlanUIs.get(position).myPrice!=0) {
			bundle.putFloat("Car_Price", listPlanUIs.get(position).myPrice);
		} else {
			bundle.putFloat("Car_Price", listPlanUIs.get(position).iprice);
		}
		bundle.putString("Batch_No", listPlanUIs.get(position).soluBatchNo);
		bundle.putString("Brand_NAME", listPlanUIs.get(position).strbrand);
		bundle.putString("Style_Name", listPlanUIs.get(position).strstyle);
		bundle.putString("Modell_ID", listPlanUIs.get(position).strmodellID);
		if(listPlanUIs.get(position).strmodell!=null) {
			bundle.putString("Model_Name", listPlanUIs.get(position).strmodell);
		} else {
			bundle.putString("Model_Name", listPlanUIs.get(position).strotherID);
		}
		
		bundle.putString("Brand_ID", listPlanUIs.get(position).strbrandID);
		bundle.putBoolean("canapply", false);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	
	

	/**
	 * Deletes the plain files, but not subfolders, in <filesDir>/<userId>/idcard/ and
	 * <filesDir>/<userId>/driver/. A missing idcard folder is skipped, while a missing driver
	 * folder is created before it is listed.
	 */
	final void clearCaches() {
		String rootFilesDir = getFilesDir().getAbsolutePath();
		String userDir = rootFilesDir+"/"+SybeVikApplication.userId+"/";
		File idCardFileDir = new File(userDir+"idcard/");
		if(idCardFileDir.exists()) {
			File[] filesList = idCardFileDir.listFiles();
			if(filesList.length>0) {
				for(File file : filesList) {
					if(file.isFile()) {
						file.delete();
					}
				}
			}
		}
		File driverFileDir = new File(userDir+"driver/");
		if(!driverFileDir.exists()) {
			driverFileDir.mkdirs();
		}
		File[] filesList1 = driverFileDir.listFiles();
		if(filesList1.length>0) {
			File[] filesList = driverFileDir.listFiles();
			if(filesList.length>0) {
				for(File file: filesList) {
					if(file.isFile()) {
						file.delete();
					}
				}
			}
		}
	}


	@Override
	public void onClick(View v)
	{
		Intent intent;
		Bundle bundle;
		switch(v.getId())
		{
		// Both applicant rows behave the same way. Both target screens use request code 17, and
		// onActivityResult accepts whatever comes back with result code 17.
		case R.id.relative_applyforloan_add:
		case R.id.relative_applyforloan_show:
			if(flagNoProposer) {
				intent = new Intent(this, ActivityAddApplyUser.class);
				startActivityForResult(intent, 17);
			} else {
				intent = new Intent(this, ActivitySelectProposer.class);
				bundle = new Bundle();
				bundle.putSerializable("selectproposer", proposerModel);
				intent.putExtras(bundle);
				startActivityForResult(intent, 17);
			}
			break;
		case R.id.menutop_btnreturn:
			// Back also clears the picture folders, so the next visit starts empty.
			clearCaches();
			finish();
			break;
			
		case R.id.btn_activityappforloancar_ensureaddloan:
			
			View toastView = this.getLayoutInflater().inflate(R.layout.poptoastlayout, null);
			Toast addLoanSuccessToast = new Toast(getApplicationContext());
			addLoanSuccessToast.setView(toastView);
			TextView toastContent = (TextView) toastView.findViewById(R.id.txt_poptoastlayout_content);
			addLoanSuccessToast.setGravity(Gravity.CENTER, 0, 0);
			// Each check shows the same centered custom toast and leaves the switch with break.
			// Nothing is sent until a name, an ID card, two ID card picture ids and one driver
			// picture id are all present.
			if(nametextView.getText().toString().equals("")) {
				toastContent.setText("请先添加申请人");
				addLoanSuccessToast.show();
				break;
			}
			if(idCardtextView.getText().toString().equals("")) {
				toastContent.setText("请先添加申请人");
				addLoanSuccessToast.show();
				break;
			}
			if(idCardPicIds.size() <2||driverPicIds.size()<=0) {
				toastContent.setText("请先添加申请人");
				addLoanSuccessToast.show();			
				break;
			}
			
			String httpUrl;
			if(flagCollection) {
				httpUrl = "https://203.0.113.10/sybevik/v1_1/solnew/submit/solu/favorite.shtml";
			} else {
				httpUrl = "https://203.0.113.10/sybevik/v1_1/solnew/submit/solnew.shtml";
			}
			
			//遍历，如果有的组合ID相同，则只提交序号最小的
			
			ArrayList<Integer> groupStarts = new ArrayList<Integer>();
			for(int i=0;i<listPlanUIs.size();i++) {
				if(listPlanUIs.get(i).btopmenu) {
					groupStarts.add(i);
				}
			}
			// End marker for the last group. If no plan has btopmenu, only this entry remains, the
			// loop below builds no orders, and an empty array is posted.
			groupStarts.add(listPlanUIs.size());
			JSONArray jsonArray = new JSONArray();
			for(int i=0;i<groupStarts.size()-1;i++) {
		    	
		    	int index = groupStarts.get(i);
		    	try {
		    		// Per-order fields come only from the group's first plan.
		    		FinancialPlanUI listPlanUI = listPlanUIs.get(index);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userId", String.valueOf(SybeVikApplication.userId));
					jsonObject.put("applicantId", String.valueOf(proposerModel.id));
					if(flagCollection) {
						jsonObject.put("favoriteId", String.valueOf(listPlanUI.ifavoriteId));
						JSONArray soluIds = new JSONArray();
						int newIndex = groupStarts.get(i+1);
						// Gathers ids from every plan in [this start, next start). Zero ids are
						// skipped, and the key is left out when none remain.
						for(int j = groupStarts.get(i);j<listPlanUIs.size()&&j<newIndex;j++) {
							FinancialPlanUI groupPlan = listPlanUIs.get(j);
							if(groupPlan.isourceSolutionId!=0)
								soluIds.put(String.valueOf(groupPlan.isourceSolutionId));
						}
						if(soluIds.length()>0)
							jsonObject.put("solunewIds", soluIds);
					} else {
						// An applyId from the intent overrides the plan's own id for every order.
						if(applyId!=-1)
							jsonObject.put("applyId", String.valueOf(applyId));
						else
							jsonObject.put("applyId", listPlanUI.iapplyForId);		
			    		if(listPlanUI.bFlagNewCar)
			    			jsonObject.put("isNewCar", "1");
			    		else
							jsonObject.put("isNewCar", "0");
			    		JSONArray soluIds = new JSONArray();
			    		int newIndex = groupStarts.get(i+1);
			    		for(int j = groupStarts.get(i);j<listPlanUIs.size()&&j<newIndex;j++) {
			    			FinancialPlanUI groupPlan = listPlanUIs.get(j);
			    			if(groupPlan.isolutionNewNumber!=0)
			    				soluIds.put(String.valueOf(groupPlan.isolutionNewNumber));
			    		}
						if(flagSoluNewid&&soluIds.length()>0)
			    			jsonObject.put("applySoluIds", soluIds);
					}
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
			System.out.print("fasdfasdfads"+jsonArray.toString());
			// Posted with id 1041, and the reply returns to handleResponse under that id.
			HttpRequest request = new HttpRequest(httpUrl, true, 1041);
			
			request.addParam("orders", jsonArray.toString());
			ApkDownloader.startRequest(request, this.getApplicationContext(), this);
			break;
		}
	}

	@Override
	public final int handleResponse(String jsonString, int id)
	{
		// Reads "code" first. A reply that cannot be parsed leaves code empty and follows the
		// failure path.
		JSONObject json = null;
		String code="";
		try{    			
			json= new JSONObject(jsonString);
			code = json.getString("code");
		}catch(JSONException e){
			e.printStackTrace();
		}
		if(code.equals("0")) {
		}else {
			Message msg = new Message();
			if(id==1540) {
				msg.what = 1541;
				msg.obj = code;
				handler.sendMessage(msg);			
			}else if(id==160){	
				msg.obj = String.valueOf(160);
				msg.what = 80;
				handler.sendMessage(msg);
			}else {
				msg.what = 80;	
				msg.obj = code;
				handler.sendMessage(msg);
			}
			return 0;
		}
		switch (id) {
		case 1041:
			
			// Every plan's iflagapplyfailed is reset to 0 and submitResults is rebuilt. When
			// "data" is absent the list stays empty, and message 1041 is still sent.
			submitResults.clear();
			for(int i =0;i<listPlanUIs.size();i++) {
				listPlanUIs.get(i).iflagapplyfailed = 0;
			}
			JsonArray tempjsonArray;
			Gson Mygson = new Gson();
			JsonObject mMyobj = JsonParser.parseString(jsonString).getAsJsonObject();
			tempjsonArray = mMyobj.getAsJsonArray("data");
			if(tempjsonArray!=null)
			{
				for(int i=0;i<tempjsonArray.size();i++)
				{
					SubmitResult submitResult = Mygson.fromJson(tempjsonArray.get(i), SubmitResult.class);
					submitResults.add(submitResult);
				}
			}
			handler.sendEmptyMessage(1041);
			
			break;

		case 1537://申请人列表数据
			
			JsonObject mMyobj1 = JsonParser.parseString(jsonString).getAsJsonObject();
			JsonArray tempjsonArray1=mMyobj1.getAsJsonArray("data");
			// A reply without a "data" array leaves flagNoProposer unchanged.
			if(tempjsonArray1!=null) {
				if(tempjsonArray1.size() == 0) {
					flagNoProposer = true;
				} else {
					flagNoProposer = false;
				}
			}
			break;
			
		case 1540:
			// This local hides the field of the same name, so the default applicant travels only
			// in the message and does not set proposerModel.
			ProposerModel proposerModel =null;
			Gson gson = new Gson();
			try {
				// A missing or non-object "data" throws here and leaves the model null, which is
				// then reported as what 1541, the same as a failed code.
				proposerModel = gson.fromJson(json.getJSONObject("data").toString(), ProposerModel.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 1540;
			msg.obj = proposerModel;
			if(proposerModel!=null)
				handler.sendMessage(msg);
			else {
				msg = new Message();
				msg.what = 1541;
				msg.obj = code;
				handler.sendMessage(msg);		
				}
			break;

		default:
			break;
		}

		return 0;
	}
	/**
	 * Built with the other field initializers, so it exists before onCreate and before any reply
	 * arrives.
	 */
	Handler handler = new ApplyForLoanHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null) {
			// The result code, not the request code, selects this branch. Each pass appends three
			// picture ids, so the size checks in onClick count every applicant result received.
			if(resultCode==17){
				Bundle bundle = data.getExtras();
				proposerModel = (ProposerModel)bundle.getSerializable("selectproposer");
				nametextView.setText(proposerModel.name);
			    idCardtextView.setText(PhoneValidator.formatIdCard(proposerModel.idCard));
			    idCardPicIds.add(String.valueOf(proposerModel.idCardA));
			    idCardPicIds.add(String.valueOf(proposerModel.idCardB));
			    driverPicIds.add(String.valueOf(proposerModel.drivingLicense));
			    // Swaps the empty "add" row for the filled "show" row.
			    addProposerRelativeLayout.setVisibility(View.GONE);
				displayProposerRelativeLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AnalyticsAgent.onPageEnd("SubmitApply");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsAgent.onPageStart("SubmitApply");
		AnalyticsAgent.onResume(this);
		// Asks for the applicant list again each time the screen comes forward, for example after
		// the add screen closes, so flagNoProposer follows the latest count.
		String url = "https://203.0.113.10/sybevik/user/get/applicant/list.shtml?userId="+SybeVikApplication.userId;
		HttpRequest request = new HttpRequest(url, false , 1537);
		ApkDownloader.startRequest(request, this.getApplicationContext(), this);
	}
	
	
	
	
}
