/*
 * Lets the user pick among their loan applicants. The list is fetched from the server on every
 * resume and parsed in handleResponse, which marks the applicant passed in by the caller as
 * selected. handleResponse fills the adapter's list and posts the request id, or 80 with the error
 * code, to handler. Tapping a row opens ActivityAddApplyUser for that applicant. The add and
 * select buttons open it with no applicant, as long as fewer than 20 are listed.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.ProposerAdapter;
import com.sybevik.adapter.ProposerSelectListener;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.ProposerModel;
import com.sybevik.util.HttpRequest;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectProposer extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,ResponseHandler{
	ImageView systemBarImage;
	ImageButton backButton;
    TextView titleText;
    FrameLayout topRightFrame;
    RelativeLayout addProposerLayout;
    ListView proposerList;
    Button selectProposerButton;
    LoadingDialog loadingDialog;
    
    ProposerAdapter adapter;
    boolean loaded;
    /**
     * Handed to the adapter so its selection events reach SelectProposerItemListener.
     */
    ProposerSelectListener proposerListener=new SelectProposerItemListener(this);
    ProposerModel selectedProposer;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectproposer);
		

		Bundle b= getIntent().getExtras();
		// The caller must pass extras containing "selectproposer", because handleResponse reads
		// this applicant's id for every parsed entry.
		selectedProposer = (ProposerModel) b.getSerializable("selectproposer");
		
		systemBarImage=(ImageView) findViewById(R.id.image_systembar_menu_top2);
		if(SybeVikApplication.legacyLayout){
			systemBarImage.setVisibility(View.GONE);
		}
		loadingDialog=new LoadingDialog(ActivitySelectProposer.this);
		// Shown before any request. The first fetch starts in onResume, which runs after onCreate.
		loadingDialog.show();
        backButton=(ImageButton) findViewById(R.id.menutop_btnreturn);
        titleText=(TextView) findViewById(R.id.menutop_title);
        topRightFrame=(FrameLayout) findViewById(R.id.frametopright);
        addProposerLayout=(RelativeLayout) findViewById(R.id.btn_addproposer);
        proposerList=(ListView) findViewById(R.id.list_selectproposer);
        selectProposerButton=(Button) findViewById(R.id.btn_selectproposer);
        
        adapter=new ProposerAdapter(ActivitySelectProposer.this, proposerListener);
        proposerList.setAdapter(adapter);
        loaded=false;
        
        topRightFrame.setVisibility(View.GONE);
        titleText.setText("选择申请人");
        
        backButton.setOnClickListener(this);
        addProposerLayout.setOnClickListener(this);
        proposerList.setOnItemClickListener(this);
        proposerList.setOnItemLongClickListener(this);
        selectProposerButton.setOnClickListener(this);
	}
	/**
	 * Created with the activity, before onResume starts the first request.
	 */
	Handler handler=new SelectProposerHandler(this);
	@Override
	public int handleResponse(String json,int id) {
		String errorcode="";
		
		JSONObject jo =null;
		try {
			jo=new JSONObject(json);
			errorcode=jo.getString("code");
        } catch (JSONException e) {
        	e.printStackTrace();
        }
		 
		 Gson g = null;
		if(errorcode.equals("0"))
		{
			switch(id){
			case 1537:
				// Cleared before refilling so that repeated resumes do not duplicate applicants.
				adapter.proposers.clear();
				g=new Gson();
				JsonArray jarray = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data");
				// A missing or empty data array leaves the list empty, but the handler is still
				// notified with id 1537.
				if (jarray!=null && jarray.size()>0) {
					for(int i=0;i<jarray.size();i++){
	        			ProposerModel m = g.fromJson(jarray.get(i), ProposerModel.class);
	        			// mark the applicant that was passed in as already selected
	        			if(selectedProposer.id ==m.id){
	        				m.bflagselect = true;
	        			}
	            		adapter.proposers.add(m);
	            	}
				}
        		handler.sendEmptyMessage(id);
				break;
			}
		}else{
			Message msg=new Message();
			// Failures, including a body that cannot be parsed, post what 80 with whatever code
			// was read.
			msg.what = 80;
			msg.obj =errorcode;
			handler.sendMessage(msg);
		}
		return 0;
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	// Refetching on every resume lets the list pick up applicants added in
    	// ActivityAddApplyUser.
    	String applicantListUrl = "https://203.0.113.10/app/user/get/applicant/list.shtml?userId=" +String.valueOf(SybeVikApplication.userId);
    	HttpRequest request=new HttpRequest(applicantListUrl,false,1537,(byte) 0);
		ApkDownloader.startRequest(request, getApplicationContext(),ActivitySelectProposer.this);
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// Passes the tapped applicant with bflagshow true; the add buttons pass false and no
		// applicant.
		b.putSerializable("showselectproposer", adapter.proposers.get(position));
		b.putBoolean("bflagshow", true);
		intent.putExtras(b);
		intent.setClass(ActivitySelectProposer.this,ActivityAddApplyUser.class);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		// Returning false leaves long presses unconsumed, so they trigger nothing here.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.menutop_btnreturn:
			finish();
			break;
		// Both buttons share the same add path.
		case R.id.btn_addproposer:
		case R.id.btn_selectproposer:
			// At 20 or more applicants the add screen is not opened and a toast is shown instead.
			if(adapter.proposers.size()<20){
				Intent intent =new Intent();
				Bundle b = new Bundle();
				b.putBoolean("bflagshow", false);
				intent.putExtras(b);
				intent.setClass(ActivitySelectProposer.this,ActivityAddApplyUser.class);
				startActivity(intent);
			}else{
				ToastUtil.show(getApplicationContext(), "申请人列表不能超过20人");
			}
			break;
		}
	}
}
