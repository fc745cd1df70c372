/*
 * Shows the signed-in user's profile and counts of loan applications by phase, and routes taps to
 * login, application, collection, help, call and setting screens. On resume, a signed-in user
 * triggers two requests. Their replies come back through handleResponse, which parses them into
 * userInfo and userCenterNums and then posts a message to UserCenterHandler, which updates the
 * views. Logout sends its own request, answered by LogoutCallback through the same handler.
 * SybeVikApplication.userId, where 0 means no user, decides which header views show and whether
 * taps open a screen or the login page.
 */
package com.sybevik.buynewcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.activity.ActivityHelpCenter;
import com.sybevik.activity.ActivityLoginOrRegister;
import com.sybevik.activity.ActivityMyApplyDetail;
import com.sybevik.activity.ActivitySettingCenter;
import com.sybevik.activity.MyCollectionFileActivity;
import com.sybevik.activity.UserInfoActivity;
import com.sybevik.dialog.ConfirmCallNumDialog;
import com.sybevik.entity.UserCenterNum;
import com.sybevik.entity.UserInfo;
import com.sybevik.util.HttpRequest;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.BadgeView;
import com.sybevik.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the response handler for its own profile and count requests, and as the click listener
 * for every tappable row.
 */
public final class UserCenterFragment extends BaseFragment implements View.OnClickListener, ResponseHandler {
	/**
	 * Parsed profile. It is null until the user-info reply arrives and again after logout, and
	 * while null, profile taps go to the login screen.
	 */
	UserInfo userInfo;
	RadioButton locationRadio;
	TextView titleText;
	
	/**
	 * Shared by every avatar load: the same placeholder is used for loading, empty and failed
	 * images, and images are cached in memory and on disk.
	 */
	DisplayImageOptions imageOptions;

	
	ImageView menuTopImage;
	
	LinearLayout personInfoLayout;
	LinearLayout myApplyLayout;
	RelativeLayout myApplyListLayout;
	RelativeLayout userDetailLayout;
	RelativeLayout phoneAndNameLayout;
	CircleImageView userPicView;
	ImageButton userDetailButton;
	TextView userNameText;
	TextView userPhoneText;
	TextView loginText;
	
	LinearLayout applyForLayout;
	LinearLayout checkLayout;
	LinearLayout loanLayout;
	
	
	RelativeLayout collectionLayout;
	
	RelativeLayout helperLayout;
	
	RelativeLayout relationLayout;
	
	RelativeLayout settingLayout;
	
	RelativeLayout loginOutLayout;
	
	
	ImageView applyForImage;
	ImageView checkImage;
	ImageView loanImage;
	
	/**
	 * Badges on the three shortcut icons: applyFor shows the readySubmit count, check shows passed
	 * and loan shows finishGrant.
	 */
	BadgeView applyForBadge;
	
	BadgeView checkBadge;
	
	BadgeView loanBadge;
	
	/**
	 * Parallel lists filled by the handler in reply order. Each index holds a phase code (1
	 * passed, 2 finishGrant, 3 readySignature, 4 readySubmit) and that phase's positive count.
	 */
	ArrayList<Integer> phaseTypes;
	
	ArrayList<Integer> phaseCounts;
	
	/**
	 * Raw per-phase entries from the last condition reply. They are refilled in handleResponse and
	 * read by the handler, so the list must be complete before the message is posted.
	 */
	ArrayList<UserCenterNum> userCenterNums;
	
	/**
	 * Per-badge counts. They start at -1 and are reset to 0 each time a condition reply is
	 * handled, then set from the matching entry.
	 */
	int passedCount;
	
	int finishGrantCount;
	
	int readySubmitCount;
	
	
	/**
	 * Each value both tags the outgoing request and becomes the handler message code for its
	 * reply, so the two uses must stay equal.
	 */
	static final int GET_USER_CENTER_INFO_MSG = 1026;
	static final int GET_USER_INFO_MSG = 1029;
	static final int LOGOUT_MSG = 1286;
	
	
	/**
	 * Created in the constructor without a looper, so it runs on the thread that builds the
	 * fragment. Every view update for a reply goes through it.
	 */
	Handler handler;
	
	
	public UserCenterFragment(){
		this.phaseTypes = new ArrayList<Integer>();
		this.phaseCounts = new ArrayList<Integer>();
		this.userCenterNums = new ArrayList<UserCenterNum>();
		this.passedCount = -1;
		this.finishGrantCount = -1;
		this.readySubmitCount = -1;

		this.handler = new UserCenterHandler(this);
	}
	
	@Override
	public int handleResponse(String jsonString, int type) {
		// Starts empty so that a reply which is not valid JSON falls past the success check below
		// and changes nothing.
		String responseCode = "";
		try {
			responseCode = new JSONObject(jsonString).getString("code");
		} catch (final JSONException e) {
			// 160 marks a network failure; report it to the user
			if(type == 160) {
				Message message = new Message();
				message.obj = String.valueOf(160);
				// Code 80 makes the handler show a toast, and the string "160" selects its
				// network-error text.
				message.what = 80;
				this.handler.sendMessage(message);
			}
			e.printStackTrace();
		}
		
		// Only code "0" counts as success; any other code is ignored here without a message.
		if (responseCode.equals("0")) {
			switch (type) {
			case GET_USER_CENTER_INFO_MSG:
				// Cleared first so a reply replaces the previous entries instead of adding to
				// them. A missing or empty data array leaves the list empty, and every badge then
				// hides.
				this.userCenterNums.clear();
				Gson gson = new Gson();
				JsonArray jsonArray = JsonParser.parseString(jsonString).getAsJsonObject().getAsJsonArray("data");
				if(jsonArray != null && jsonArray.size() > 0) {
					for(int i = 0; i < jsonArray.size(); i++){
						UserCenterNum userCenterNum = gson.fromJson(jsonArray.get(i), UserCenterNum.class);
						this.userCenterNums.add(userCenterNum);
					}
				}
				
				// The message carries no data; the handler reads userCenterNums directly.
				this.handler.sendEmptyMessage(GET_USER_CENTER_INFO_MSG);
				break;

			case GET_USER_INFO_MSG:
				gson = new Gson();
				
				// The whole reply, not only its data field, maps onto UserInfo, whose data member
				// holds the profile.
				this.userInfo = gson.fromJson(jsonString, UserInfo.class);
				this.handler.sendEmptyMessage(GET_USER_INFO_MSG);
				
				break;
			default:
				break;
			}
		}
		return 0;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);     
		// Views are found through the activity rather than the fragment's own view, so lookups can
		// reach views outside the inflated layout, such as the title bar. This needs onCreateView
		// to have run first.
		this.menuTopImage =(ImageView)this.getActivity().findViewById(R.id.image_systembar_menu_top);
		if(SybeVikApplication.legacyLayout)
		{
			this.menuTopImage.setVisibility(View.GONE);
		}
		this.imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.carlist_faild)
		.showImageForEmptyUri(R.drawable.carlist_faild) 
		.showImageOnFail(R.drawable.carlist_faild)
		.cacheInMemory(true)
		.cacheOnDisc(true) 
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		this.personInfoLayout = (LinearLayout)this.getActivity().findViewById(R.id.relative_usrcenter_personinfo);
		this.myApplyLayout = (LinearLayout)this.getActivity().findViewById(R.id.relativew_usrcenter_myapply);
		this.myApplyListLayout = (RelativeLayout)this.getActivity().findViewById(R.id.relative_usrcenter_myapplylistview);
		this.userDetailLayout = (RelativeLayout)this.getActivity().findViewById(R.id.relative_usrcenter_usrdetail);
		this.phoneAndNameLayout =(RelativeLayout)this.getActivity().findViewById(R.id.relative_usrcenter_phoneandname);
		this.userPicView =(CircleImageView)this.getActivity().findViewById(R.id.relative_usrcenter_usrpic);
		this.userDetailButton =(ImageButton)this.getActivity().findViewById(R.id.imagebuttonusrdetail);
		this.userNameText =(TextView)this.getActivity().findViewById(R.id.text_usrcenter_usrname);
		this.userPhoneText =(TextView)this.getActivity().findViewById(R.id.text_usrcenter_usrphone);
		this.loginText =(TextView)this.getActivity().findViewById(R.id.textview_usrcenter_login);
		this.applyForLayout =(LinearLayout)this.getActivity().findViewById(R.id.linearlayout_applyfor);
		this.checkLayout =(LinearLayout)this.getActivity().findViewById(R.id.linearlayout_check);
		this.loanLayout =(LinearLayout)this.getActivity().findViewById(R.id.linearlayout_loan);
		this.collectionLayout =(RelativeLayout)this.getActivity().findViewById(R.id.personcenter_collection_layout);
		this.helperLayout = (RelativeLayout)this.getActivity().findViewById(R.id.personcenter_helper_layout);
		this.relationLayout =(RelativeLayout)this.getActivity().findViewById(R.id.personcenter_relation_layout);
		this.settingLayout =(RelativeLayout)this.getActivity().findViewById(R.id.personcenter_setting_layout);
		this.loginOutLayout =(RelativeLayout)this.getActivity().findViewById(R.id.personcenter_loginout_layout);
		
		
		this.titleText = (TextView) this.getActivity().findViewById(R.id.txt_title);
		this.locationRadio = (RadioButton) this.getActivity().findViewById(R.id.rb_location);
		// The shared title shows the user center label, and the location button is hidden while
		// this fragment is set up.
		this.titleText.setText(this.getResources().getString(R.string.str_menu_usercenter));
		this.locationRadio.setVisibility(View.GONE);
		
		
		this.applyForImage = (ImageView)this.getActivity().findViewById(R.id.image_applyfor);
		this.checkImage = (ImageView)this.getActivity().findViewById(R.id.image_check);
		this.loanImage = (ImageView)this.getActivity().findViewById(R.id.image_loan);
		
		// Each badge is attached to its icon image and styled with text size 9.
		this.applyForBadge = new BadgeView(this.getActivity(), this.applyForImage);
		this.applyForBadge.initStyle();
		this.applyForBadge.setTextSize(9);
		
		this.checkBadge = new BadgeView(this.getActivity(), this.checkImage);
		this.checkBadge.initStyle();
		this.checkBadge.setTextSize(9);
		
		this.loanBadge = new BadgeView(this.getActivity(), this.loanImage);
		this.loanBadge.initStyle();
		this.loanBadge.setTextSize(9);
		
		// The fragment handles every tap itself in onClick by switching on the view id.
		this.applyForLayout.setOnClickListener(this);
		this.checkLayout.setOnClickListener(this);
		this.loanLayout.setOnClickListener(this);
		this.collectionLayout.setOnClickListener(this);
		this.helperLayout.setOnClickListener(this);
		this.relationLayout.setOnClickListener(this);
		this.settingLayout.setOnClickListener(this);
		this.loginOutLayout.setOnClickListener(this);
		this.loginText.setOnClickListener(this);
    	this.myApplyLayout.setOnClickListener(this);
    	
    	
    	this.userPicView.setOnClickListener(this);
    	
    	this.phoneAndNameLayout.setOnClickListener(this);
    	
    	this.userDetailButton.setOnClickListener(this);
		
		// Header state follows userId. At 0 only the login prompt shows; otherwise the name,
		// phone, logout row and detail button show even before the profile has loaded.
		if(SybeVikApplication.userId == 0) {
			this.loginText.setVisibility(View.VISIBLE);
			this.userNameText.setVisibility(View.GONE);
			this.userPhoneText.setVisibility(View.GONE);
			this.loginOutLayout.setVisibility(View.GONE);
			this.userDetailButton.setVisibility(View.GONE);

		} else {
			this.loginText.setVisibility(View.GONE);
			this.userNameText.setVisibility(View.VISIBLE);
			this.userPhoneText.setVisibility(View.VISIBLE);
			this.loginOutLayout.setVisibility(View.VISIBLE);
			this.userDetailButton.setVisibility(View.VISIBLE);
		}
			    
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Edits come back as extras under the same keys sent in onClick. The request code is not
		// checked, so any result carrying data is applied this way, and the avatar reloads from
		// the returned icon id and the current userId.
		if (data != null) {
			Bundle bundle = data.getExtras();
			this.userInfo.data.nickname = bundle.getString("yonghuming");
			this.userInfo.data.career = bundle.getString("job");
			this.userInfo.data.city = bundle.getString("city");
			this.userInfo.data.icon = bundle.getString("icon");
			this.userNameText.setText(this.userInfo.data.nickname);
			ImageLoader.getInstance().displayImage("https://203.0.113.1/sybevik/file/download/file.shtml?objId=" + SybeVikApplication.userId + "&resourceId=" + this.userInfo.data.icon,this.userPicView, this.imageOptions);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		
		// Protected entries open their screen when userId is nonzero. Otherwise they log a
		// LoginOrReg event and open the login page with INPUTTYPE set to true.
		switch (v.getId()) {
 
	    case R.id.relative_usrcenter_usrpic:
    	case R.id.relative_usrcenter_phoneandname:
    	case R.id.imagebuttonusrdetail:
			// The avatar, name row and detail button open the profile editor only once userInfo
			// has loaded. Before that they open the login page without the INPUTTYPE extra.
			if(this.userInfo != null) {
				intent = new Intent(this.getActivity(), UserInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("yonghuming", this.userInfo.data.nickname);
				bundle.putString("job", this.userInfo.data.career);
				bundle.putString("city", this.userInfo.data.city);
				bundle.putString("icon",this.userInfo.data.icon);
				intent.putExtras(bundle);
			    // Request code 10; the edited values come back in onActivityResult.
			    this.startActivityForResult(intent, 10);
			} else {
				AnalyticsAgent.onEvent(this.getActivity(), "LoginOrReg");
				intent = new Intent(this.getActivity(), ActivityLoginOrRegister.class);
				this.startActivity(intent);
			}
			break;
		case R.id.textview_usrcenter_login:
			AnalyticsAgent.onEvent(this.getActivity(), "LoginOrReg");
			intent = new Intent(this.getActivity(), ActivityLoginOrRegister.class);
			intent.putExtra("INPUTTYPE",true);
			this.startActivity(intent);
			break;
		case R.id.relativew_usrcenter_myapply:
			if(SybeVikApplication.userId != 0){
				intent = new Intent(this.getActivity(), ActivityMyApplyDetail.class);
				this.getActivity().startActivity(intent);
			} else {
				AnalyticsAgent.onEvent(this.getActivity(), "LoginOrReg");
				intent = new Intent(this.getActivity(), ActivityLoginOrRegister.class);
				intent.putExtra("INPUTTYPE",true);
				
				this.startActivity(intent);
			}
			break;
		case R.id.linearlayout_applyfor:
			if(SybeVikApplication.userId != 0){
				intent = new Intent(this.getActivity(), ActivityMyApplyDetail.class);
				this.getActivity().startActivity(intent);
			} else {
				AnalyticsAgent.onEvent(this.getActivity(), "LoginOrReg");
				intent = new Intent(this.getActivity(), ActivityLoginOrRegister.class);
				intent.putExtra("INPUTTYPE", true);
				this.startActivity(intent);
			}
			break;
		// bundletype picks what the detail screen shows: check sends 1 and loan sends 2, while
		// applyFor and my-apply send none.
		case R.id.linearlayout_check:
			if(SybeVikApplication.userId != 0){
				intent = new Intent(this.getActivity(), ActivityMyApplyDetail.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bundletype", 1);
				intent.putExtras(bundle);
				this.getActivity().startActivity(intent);
			} else {
				AnalyticsAgent.onEvent(this.getActivity(), "LoginOrReg");
				intent = new Intent(this.getActivity(), ActivityLoginOrRegister.class);
				intent.putExtra("INPUTTYPE", true);
				this.startActivity(intent);
			}
			break;
		case R.id.linearlayout_loan:
			if(SybeVikApplication.userId != 0){
				intent = new Intent(this.getActivity(), ActivityMyApplyDetail.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bundletype", 2);
				intent.putExtras(bundle);
				this.getActivity().startActivity(intent);
			} else {
				AnalyticsAgent.onEvent(this.getActivity(), "LoginOrReg");
				intent = new Intent(this.getActivity(), ActivityLoginOrRegister.class);
				intent.putExtra("INPUTTYPE", true);
				this.startActivity(intent);
			}
			break;
		case R.id.personcenter_collection_layout:
			if(SybeVikApplication.userId != 0){
				intent = new Intent(this.getActivity(), MyCollectionFileActivity.class);
				this.getActivity().startActivity(intent);
			} else {
				AnalyticsAgent.onEvent(this.getActivity(), "LoginOrReg");
				intent = new Intent(this.getActivity(), ActivityLoginOrRegister.class);
				intent.putExtra("INPUTTYPE", true);
				this.startActivity(intent);
			}
			break;
		case R.id.personcenter_helper_layout:
			intent = new Intent(this.getActivity(), ActivityHelpCenter.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.personcenter_relation_layout:
			// Labels for the call dialog. CallPhoneListener dials only for index 2, the confirm
			// entry, so the order of this list matters.
			ArrayList<String> call = new ArrayList<String>();
			call.add("");
			call.add("取消");
			call.add("确认");
			ConfirmCallNumDialog dialog = new ConfirmCallNumDialog(this.getActivity(), new CallPhoneListener(this), call);
			dialog.show();
			break;
		case R.id.personcenter_setting_layout:
			intent = new Intent(this.getActivity(), ActivitySettingCenter.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.personcenter_loginout_layout:
			// Logout is answered by LogoutCallback rather than this fragment, and its reply
			// reaches the handler as LOGOUT_MSG.
			ApkDownloader.startRequest(new HttpRequest("https://203.0.113.1/sybevik/user/logout.shtml", true, LOGOUT_MSG, (byte) 0), this.getActivity().getApplicationContext(), new LogoutCallback(this));
			break;
		default:
			break;
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to the container here, because the fragment manager adds it.
		return inflater.inflate(R.layout.fragment_personalcenter, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page timing pairs with onPageStart in onResume.
		AnalyticsAgent.onPageEnd("UserCenter");
	}

	@Override
	public void onResume() {
		super.onResume();
        AnalyticsAgent.onPageStart("UserCenter");
        // Re-checked on every resume, so a login or logout made on another screen shows when the
        // user returns.
        if(SybeVikApplication.userId == 0) {
			this.loginText.setVisibility(View.VISIBLE);
			this.userNameText.setVisibility(View.GONE);
			this.userPhoneText.setVisibility(View.GONE);
			this.loginOutLayout.setVisibility(View.GONE);
			this.userDetailButton.setVisibility(View.GONE);
		}else {
			StringBuilder sb = new StringBuilder("https://203.0.113.1/sybevik/user/get/baseinfo.shtml");
			sb.append("?").append("id=").append(SybeVikApplication.userId);
			
			// Both requests answer to handleResponse, which tells them apart by type; results
			// arrive in no fixed order.
			ApkDownloader.startRequest(new HttpRequest(sb.toString(),false, GET_USER_INFO_MSG, (byte) 0), this.getActivity(), this);
			
			sb = new StringBuilder("https://203.0.113.1/sybevik/solnew/get/condition.shtml");
			sb.append("?").append("userId=").append(SybeVikApplication.userId);
			
			ApkDownloader.startRequest(new HttpRequest(sb.toString(),false, GET_USER_CENTER_INFO_MSG, (byte) 0), this.getActivity(), this);
		}
	}
}
