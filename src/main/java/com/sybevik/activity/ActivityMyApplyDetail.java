/*
 * Screen listing the user's loan applications under three phase tabs (applying, under examination,
 * loan granted), fetched from the server one phase at a time. Each tab switch clears the adapter's
 * selections and requests that phase's solutions. handleResponse flattens the cars and their
 * solutions into plans plus two parallel index lists, then posts the request id to handler. In the
 * applying phase the bottom button validates the checked plans and opens ApplyForLoanCarActivity.
 * In the examination phase it asks for confirmation and, through onChoose, sends one confirm
 * request per selected plan. Returning from either launched screen refetches the current phase.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.FinancialPlanAdapter;
import com.sybevik.adapter.PopupListAdapter;
import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.dialog.LoanListener;
import com.sybevik.entity.CollectionFinancialPlan;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.util.HttpRequest;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.GridPopupWindow;
import com.sybevik.ui.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyApplyDetail extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,LoanListener,ResponseHandler{
	ImageView systemBarImage;
	TextView titleText;
	ImageButton backButton;
    FrameLayout topRightFrame;
    RelativeLayout applyingLayout;
    RelativeLayout examineLayout;
    RelativeLayout loanLayout;
    LinearLayout applyingGreenLine;
    LinearLayout examineGreenLine;
    LinearLayout loanGreenLine;
    RelativeLayout conditionDetailLayout;
    RelativeLayout saveLayout;
    TextView conditionDetailText;
    ListView listView;
    GridPopupWindow conditionPopup;
    GridView gridView;
    Button saveButton;
    LinearLayout noResultLayout;
    LoadingDialog loadingDialog;
    
    FinancialPlanAdapter adapter;
    ArrayList<FinancialPlanUI> plans=new ArrayList<FinancialPlanUI>();
    ArrayList<String> conditionNames=new ArrayList<String>();
    
    /**
     * Current tab: 1 applying, 2 examination, 3 loan. It selects the query name sent to the
     * server, the adapter's list type and what the bottom button does.
     */
    int phase=1;
    
    /**
     * Parallel to plans: entry k is the index of the car group that plans entry k came from, while
     * planIndexes holds its solution index within that car. Both are rebuilt on every successful
     * 1025 response.
     */
    ArrayList<Integer> planGroupIndexes = new ArrayList();
    ArrayList<Integer> planIndexes = new ArrayList();
    /**
     * Number of car groups in the last list response. It sizes the per-group counter array used
     * when submitting, so every value in planGroupIndexes is below it.
     */
    int planCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myapply);
		
		Intent intent = getIntent();
		// map the caller's list type to the phase tab shown first
		int bundletype = intent.getIntExtra("bundletype", -1);
		// A missing extra gives -1 and, like any unmatched value, leaves phase at its default 1. A
		// value of 1 maps to 2, and both 2 and 3 map to 3.
		if (bundletype == 2) phase = 3;
		else if (bundletype == 1) phase = 2; 
		else if (bundletype == 3) phase = 3; 
		else if (bundletype == 4) phase = 1; 
		
		systemBarImage=(ImageView) findViewById(R.id.image_systembar_menu_top2);
		if(SybeVikApplication.legacyLayout){
			systemBarImage.setVisibility(View.GONE);
		}
		loadingDialog=new LoadingDialog(ActivityMyApplyDetail.this);
		
        titleText=(TextView) findViewById(R.id.menutop_title);
        backButton=(ImageButton) findViewById(R.id.menutop_btnreturn);
        topRightFrame=(FrameLayout) findViewById(R.id.frametopright);
        
        applyingLayout=(RelativeLayout) findViewById(R.id.relative_myapply_applying);
        examineLayout=(RelativeLayout) findViewById(R.id.relative_myapply_examine);
        loanLayout=(RelativeLayout) findViewById(R.id.relative_myapply_loan);
        applyingGreenLine=(LinearLayout) findViewById(R.id.linearlinmyapply_applyinggreen);
        examineGreenLine=(LinearLayout) findViewById(R.id.linearlinmyapply_examinegreen);
        loanGreenLine=(LinearLayout) findViewById(R.id.linearlinemyapply_loadgreen);
        
        conditionDetailLayout=(RelativeLayout) findViewById(R.id.relative_myapply_conditiondetail);
        saveLayout=(RelativeLayout) findViewById(R.id.relative_applyinfo_save);
        saveButton=(Button) findViewById(R.id.btn_applyinfo_save);
        conditionDetailText=(TextView) findViewById(R.id.textviewmyapply_condition_detail);
        listView=(ListView) findViewById(R.id.listview_myapply_list);
        noResultLayout=(LinearLayout) findViewById(R.id.relative_myapply_noresult);
        
        
        titleText.setText(getResources().getString(R.string.str_myapply));
        topRightFrame.setVisibility(View.GONE);
        
        applyingLayout.setOnClickListener(this);
        examineLayout.setOnClickListener(this);
        loanLayout.setOnClickListener(this);
        conditionDetailLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        // The adapter must exist before setPhase runs at the end of onCreate, because setPhase
        // sets its list type and requestSolutions clears its selection lists.
        adapter=new FinancialPlanAdapter(ActivityMyApplyDetail.this, phase, plans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(ActivityMyApplyDetail.this);
        
        conditionPopup=new GridPopupWindow(ActivityMyApplyDetail.this);
        conditionNames.add(getResources().getString(R.string.str_myapply_condition_pass));
        conditionNames.add(getResources().getString(R.string.str_myapply_condition_not_pass));
        conditionNames.add(getResources().getString(R.string.str_myapply_condition_examine));
        conditionNames.add(getResources().getString(R.string.str_myapply_condition_none));
        // The popup's grid offers the four status names added just above, and its clicks go to
        // MyApplyDetailItemClickListener.
        gridView=conditionPopup.getGridView();
        gridView.setAdapter(new PopupListAdapter(ActivityMyApplyDetail.this, conditionNames));
        gridView.setOnItemClickListener(new MyApplyDetailItemClickListener(ActivityMyApplyDetail.this));
        
        // Draws the chosen tab and issues the first list request.
        setPhase(phase);
	}
	/**
	 * Every call, including a tap on the tab already shown, refetches the list. A value outside 1
	 * to 3 leaves the tab views unchanged but is still passed to the adapter and requested as the
	 * apply phase.
	 */
	private void setPhase(int p){
		phase=p;
		switch(phase){
		case 1:
			applyingGreenLine.setVisibility(View.VISIBLE);
			examineGreenLine.setVisibility(View.INVISIBLE);
			loanGreenLine.setVisibility(View.INVISIBLE);
			saveLayout.setVisibility(View.VISIBLE);
			saveButton.setText(getResources().getString(R.string.str_myapply_bottombtn_apply));
			break;
		case 2:
			applyingGreenLine.setVisibility(View.INVISIBLE);
			examineGreenLine.setVisibility(View.VISIBLE);
			loanGreenLine.setVisibility(View.INVISIBLE);
			saveLayout.setVisibility(View.VISIBLE);
			saveButton.setText(getResources().getString(R.string.str_myapply_bottombtn_confirmloan));
			break;
		case 3:
			applyingGreenLine.setVisibility(View.INVISIBLE);
			examineGreenLine.setVisibility(View.INVISIBLE);
			loanGreenLine.setVisibility(View.VISIBLE);
			// The loan tab hides the bottom button area, so the save-button branch in onClick only
			// acts in phases 1 and 2.
			saveLayout.setVisibility(View.GONE);
			break;
		}
		adapter.setListType(phase);
		requestSolutions();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.relative_myapply_applying:
			setPhase(1);
			break;
		case R.id.relative_myapply_examine:
			setPhase(2);
			break;
		case R.id.relative_myapply_loan:
			setPhase(3);
			break;
		case R.id.relative_myapply_conditiondetail:
			// Tapping the status bar toggles the popup, anchored below it.
			if(conditionPopup!=null){
				if(conditionPopup.isShowing()){
					conditionPopup.dismiss();
				}else{
					conditionPopup.showAsDropDown(v);
				}
			}
			break;
		case R.id.btn_applyinfo_save:
			if (phase==1) {
				// checkedIds holds the adapter positions of the plans ticked in the applying tab.
				if (adapter.checkedIds.size()>0) {
					ArrayList<Integer> checked = adapter.checkedIds;
					
					// count selected car models and the plans selected under the current model
                    int countbybrand = 0;
                    int countbymodel = 0;
                    // Walks the positions in stored order. Each item with btopmenu set counts as a
                    // new model and restarts the per-model count at 0, so the header counts as
                    // zero and later items count 1, 2 and so on. For example, a header followed by
                    // five more ticked plans reaches countbymodel 5 and stops the loop, while
                    // three headers stop it at countbybrand 3.
                    for (int m=0;m<checked.size();m++){
                        int pos = checked.get(m);
                        countbymodel++;
                        if (adapter.plans.get(pos).btopmenu) {
                        	countbybrand++;
                        	countbymodel = 0;
                        }
                        if ((countbybrand>2) || (countbymodel>4)) {
                        	break;
                        }
                    }
                    
                    // Compares every pair of ticked plans by institutionName; a single match is
                    // enough to reject the whole selection.
                    boolean hasSameBank = false;
                    for (int i=0;i<checked.size();i++) {
                    	for (int j=i+1;j<checked.size();j++) {
                    		if (adapter.plans.get(checked.get(i)).institutionName.equals(adapter.plans.get(checked.get(j)).institutionName)) {
                    			hasSameBank = true;
                    			break;
                    		}
                    	}
                    }
                    
                    if (hasSameBank) {
                    	ToastUtil.show(ActivityMyApplyDetail.this, "用户不能申请相同金融机构的两个方案");
                        // On a duplicate institution the selection is cleared and the list
                        // redrawn, whereas the two limit errors keep the ticks so the user can
                        // adjust them.
                        checked.clear();
                        adapter.notifyDataSetChanged();
                    } else if (countbybrand>2) {
                         ToastUtil.show(ActivityMyApplyDetail.this, "用户一次申请不能超过两个车型");
                    } else if (countbymodel>4) {
                         ToastUtil.show(ActivityMyApplyDetail.this, "用户一次申请的同一车型不得超过5个金融方案");
                    } else {
                    	ArrayList checkPlans = new ArrayList();
                    	FinancialPlanUI f;
                    	
                    	// One counter per car group, indexed through planGroupIndexes, which is
                    	// why it is sized by planCount from the same response.
                    	int[] groupPlanCounts = new int[planCount];
                    	
                        for (int i=0;i<planCount;i++) {
                            groupPlanCounts[i] = 0;
                        }
                        
                        // the first selected plan of each car model carries the model header
                        for (int i=0;i<checked.size();i++){
                            f = plans.get(checked.get(i));
                            int groupIndex = planGroupIndexes.get(checked.get(i));
                            // Header flags are rewritten on the plan objects themselves. If the
                            // checked positions fall in groups 0, 0 and 1, the first gets true,
                            // the second false and the third true, whatever the flags were before.
                            if(groupPlanCounts[groupIndex]==0){
                                f.btopmenu = true;
                                groupPlanCounts[groupIndex]++;
                            }else{
                                f.btopmenu = false;
                                groupPlanCounts[groupIndex]++;
                            }
                            checkPlans.add(f);
                        }
                    	
                    	Intent intent = new Intent(ActivityMyApplyDetail.this, ApplyForLoanCarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("applylist", checkPlans);
                        intent.putExtras(bundle);
                        // Request code 16 makes onActivityResult refetch the list when that screen
                        // returns.
                        startActivityForResult(intent, 16);
                    }
					
					
				} else {
					ToastUtil.show(ActivityMyApplyDetail.this, "请至少选择一个方案");
				}
			} else if(phase==2) {
				
				// In the examination phase the choice is held in the adapter's selectedPositions,
				// not in checkedIds.
				if (adapter.selectedPositions.size()==0) {
					ToastUtil.show(ActivityMyApplyDetail.this, "请至少选择一个方案");
				} else {
					ArrayList<String> list=new ArrayList<>();
					list.add("确定选择此方案吗？");
					list.add("取消");
					list.add("确认");
					// The dialog reports back through onChoose, since this activity is passed as
					// its LoanListener.
					new ConfirmLoanDialog(ActivityMyApplyDetail.this, ActivityMyApplyDetail.this, list).show();
				}
			}
			break;
		case R.id.menutop_btnreturn:
        	this.finish();
        	break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands over the whole list with both parallel index lists and the tapped position, so the
		// detail screen can locate the plan's car and solution. Request code 15 triggers a refetch
		// on return.
		Intent intent=new Intent(ActivityMyApplyDetail.this, ActivityApplyDetail.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("loanlist", plans);
		bundle.putIntegerArrayList("plan", planGroupIndexes);
        bundle.putIntegerArrayList("planindex", planIndexes);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivityForResult(intent, 15);
	}

	@Override
	public void onChoose(int type) {
		switch(type){
		case 2:
			// One confirm request with id 1027 is sent per selected plan, identified by its
			// applyForId and solution number. The loading dialog is shown again for each.
			for(int i=0;i<adapter.selectedPositions.size();i++){
				FinancialPlanUI loan=plans.get(adapter.selectedPositions.get(i));
				
				String loanurl="https://203.0.113.10/app/apply/confirm/apply.shtml?userId="+SybeVikApplication.userId;
				loanurl+="&applyForId="+loan.iapplyForId;
				loanurl+="&applySoluId="+loan.isolutionNewNumber;
				HttpRequest request=new HttpRequest(loanurl,false,1027,(byte) 0);
				ApkDownloader.startRequest(request, ActivityMyApplyDetail.this, ActivityMyApplyDetail.this);
				loadingDialog.show();
			}
			break;
		}
	}
	/**
	 * Builds the list URL for the current phase and resets the adapter's selected index and all
	 * four selection lists, so no stale position points into the list about to be replaced. It
	 * then starts the request with id 1025, whose response arrives in handleResponse.
	 */
	final void requestSolutions(){
		noResultLayout.setVisibility(View.GONE);
		String loanurl="https://203.0.113.10/app/apply/get/apply/solu.shtml?userId="+SybeVikApplication.userId;
		
		String phaseName = "";
		if(phase==1){
			phaseName = "apply";
		}else if(phase ==2){
			phaseName = "check";
		}else if(phase==3){
			phaseName = "grant";
		}else{
			phaseName = "apply";
		}
		
		loanurl += "&phase="+phaseName;
		
		HttpRequest request=new HttpRequest(loanurl,false,1025,(byte) 0);
		adapter.selectedIndex = -1;
		
		adapter.checkedIds.clear();
		adapter.selectedItemIds.clear();
		adapter.selectedGroupIds.clear();
	    adapter.selectedPositions.clear();
		
		ApkDownloader.startRequest(request, ActivityMyApplyDetail.this, ActivityMyApplyDetail.this);
		loadingDialog.show();
	}

	@Override
	public int handleResponse(String json, int id) {
		// If the body cannot be parsed or has no code, errorcode keeps this initial value, which
		// is not "0", so the error branch runs.
		String errorcode="";
		
		JSONObject jo =null;
		try {
			jo=new JSONObject(json);
			errorcode=jo.getString("code");
        } catch (JSONException e) {
        	e.printStackTrace();
        }
		 Gson g = null;
		 CollectionFinancialPlan data = null;
		 
		// Only code "0" counts as success; on success, ids without a case below are ignored.
		if(errorcode.equals("0"))
		{
			switch(id){
			case 1025:
				plans = new ArrayList<FinancialPlanUI>(); // a new list: the adapter shows the old one until the handler hands this on
				
				// The two index lists are reused and refilled in step with plans, keeping entry k
				// of each aligned.
				planGroupIndexes.clear();
	            planIndexes.clear();
	            
				g=new Gson();
				data = g.fromJson(json, CollectionFinancialPlan.class);

				// flatten every car's solutions into one list, remembering car and solution index
				planCount = data.data.size();
				// For two cars with 3 and 2 solutions this yields five plans, planGroupIndexes
				// [0,0,0,1,1], planIndexes [0,1,2,0,1], and btopmenu true at positions 0 and 3.
				for(int plan=0;plan < planCount;plan++){
					int solutionCount = data.data.get(plan).solutionNews.size();
	                for(int sol=0;sol < solutionCount ;sol++){
	                    planGroupIndexes.add(plan);
	                    planIndexes.add(sol);
	                    FinancialPlanUI item = new FinancialPlanUI();
	                    item.strmodell = data.data.get(plan).carModellName;
	                    item.strbrand = data.data.get(plan).carBrandName;
	                    // A zero guide price is not copied, so iprice keeps the value a new
	                    // FinancialPlanUI starts with.
	                    if(data.data.get(plan).guidePrice !=0){
	                        item.iprice = data.data.get(plan).guidePrice ;
	                    }
	                    item.strstyle = data.data.get(plan).carStyle;
	                    item.iloanAmount = data.data.get(plan).solutionNews.get(sol).loanPrice;
	                    item.imr = data.data.get(plan).solutionNews.get(sol).mr;
	                    item.istartPercent = data.data.get(plan).solutionNews.get(sol).startPercent;
	                    item.strname = data.data.get(plan).solutionNews.get(sol).name;
	                    item.isolutionNewNumber = data.data.get(plan).solutionNews.get(sol).id;
	                    item.iperiod = data.data.get(plan).solutionNews.get(sol).period;
	                    // Only the exact string "1" sets bFlagNewCar; any other value clears it.
	                    if(data.data.get(plan).isNewCar .equals("1")){
	                        item.bFlagNewCar = true;
	                    }else{
	                        item.bFlagNewCar = false;
	                    }
	                    item.strRepayment = data.data.get(plan).solutionNews.get(sol).repaymentMethod;
	                    item.fRate = data.data.get(plan).solutionNews.get(sol).interestRate;
	                    item.strphasestate = data.data.get(plan).solutionNews.get(sol).phaseState;
	                    item.bflagRight = true;
	                    item.strmodellID = data.data.get(plan).carModellId;
	                    item.strbrandID = data.data.get(plan).carBrandId;
	                    item.iapplyForId = data.data.get(plan).solutionNews.get(sol).applyForId;
	                    item.iCardid = data.data.get(plan).carSourceId;
	                    item.creattime = data.data.get(plan).solutionNews.get(sol).createTime;
	                    item.institutionName = data.data.get(plan).solutionNews.get(sol).institutionName;
	                    item.myPrice = data.data.get(plan).myPrice;
	                    item.idrivingRange = data.data.get(plan).drivingRange;
	                    item.licenseTime = data.data.get(plan).licensingTime;
	                    item.soluBatchNo = data.data.get(plan).solutionNews.get(sol).soluBatchNo;
	                    item.batchNo = data.data.get(plan).solutionNews.get(sol).batchNo;
	                    item.iPayDown = data.data.get(plan).solutionNews.get(sol).paydown;
	                    item.isourceSolutionId = data.data.get(plan).solutionNews.get(sol).sourceSolutionId;
	                    item.strphone4s =  data.data.get(plan).automobileDealerPhone;
	                    item.strname4s = data.data.get(plan).automobileDealerName;
	                    item.strcontractNotice = data.data.get(plan).contractNotice;
	                    item.strloanpname =data.data.get(plan).name;
	                    item.strloanpphone =data.data.get(plan).phone;
	                    // A null otherModell and an empty one both become an empty string.
	                    if(data.data.get(plan).otherModell!=null){
	                         if(!data.data.get(plan).otherModell.equals("")){
	                             item.strotherID =data.data.get(plan).otherModell;
	                         }else{
	                             item.strotherID ="";
	                         }
	                    }else{
	                        item.strotherID ="";
	                    }
	       
	                    // The first solution of each car is flagged as the group header. The
	                    // applying-phase validation in onClick counts models by this flag.
	                    if(sol == 0){
	                        item.btopmenu = true;
	                    }else{
	                        item.btopmenu = false;
	                    }
	                    
	                    plans.add(item);
	                }
				}
	            // plans and both index lists are fully built before this message is posted.
	            handler.sendEmptyMessage(1025);
				break;
			case 1027:
				handler.sendEmptyMessage(1027);
				break;
			case 1028:
				handler.sendEmptyMessage(1028);
				break;
			}
		}else{
			Message msg=new Message();
			// Errors post what 80. For request id 160 the message carries "160" instead of the
			// server code.
			if(id==160){
				msg.obj = String.valueOf(160);
			}else{
				msg.obj =errorcode;
			}
			msg.what = 80;
			handler.sendMessage(msg);
		}
		return 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both request codes refetch the current phase regardless of resultCode, which also drops
		// any selections.
		switch(requestCode){
        	case 15: 
        		requestSolutions();
        		break;
        		
        	case 16:
        		requestSolutions();
				break;
        }
	}
	/**
	 * Field initializers run during construction, so handler exists before onCreate starts any
	 * request.
	 */
	Handler handler=new MyApplyDetailHandler(this);
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with onPageEnd in onPause under the same page
        // name.
        AnalyticsAgent.onPageStart("MyApply");
        AnalyticsAgent.onResume(ActivityMyApplyDetail.this);
    };
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("MyApply");
        AnalyticsAgent.onPause(ActivityMyApplyDetail.this);
    };
}
