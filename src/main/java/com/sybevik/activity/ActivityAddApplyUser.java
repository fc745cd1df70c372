/*
 * Screen for creating a new applicant record or viewing an existing one, with name, phone, ID
 * number, an SMS code, two ID-card photos and one driving-licence photo. The "bflagshow" extra
 * picks the mode: new entry, where fields are editable and confirm submits, or viewing a passed
 * ProposerModel, where fields are locked and only delete is offered. Clicks start network requests
 * through ApkDownloader with this activity as the ResponseHandler. handleResponse reads the JSON
 * "code" and hands each outcome to the handler as a message keyed by request code. Photo lists are
 * edited in ActivityCameraSelectPic and come back through onActivityResult, which redraws the
 * counts.
 */
package com.sybevik.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.sybevik.SybeVikApplication;
import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.entity.CommonData;
import com.sybevik.entity.PicTypeSerial;
import com.sybevik.entity.ProposerModel;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.IdCardValidator;
import com.sybevik.util.PhoneValidator;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityAddApplyUser extends BaseActivity implements View.OnClickListener, ResponseHandler {
	
	ImageView systemBarView;
	ImageButton returnButton;
	TextView titleText;
	FrameLayout topRightFrame;
	
	EditText nameEdit;
	EditText phoneEdit;
	EditText captchaEdit;
	EditText idCardEdit;
	
	TextView idCardCountText;
	TextView idCardHintText;
	ImageButton idCardButton;
	
	TextView drivingLicenceCountText;
	TextView drivingLicenceHintText;
	ImageButton drivingLicenceButton;
	
	RelativeLayout idCardLayout;
	RelativeLayout drivingLicenceLayout;
	
	TextView addApplyTitleText;
	Button deleteButton;
	Button confirmButton;
	
	TextView sendCaptchaText;
	TextView checkCaptchaText;
	
	/**
	 * Both lists are handed to the photo picker and replaced from its result. saveApplyUser reads
	 * index 0 and 1 of the ID-card list and index 0 of the licence list, so those entries must
	 * exist before it runs.
	 */
	ArrayList<PicTypeSerial> idCardPics = new ArrayList<PicTypeSerial>();
	ArrayList<PicTypeSerial> drivingLicencePics = new ArrayList<PicTypeSerial>();
	
	boolean showExisting;// 是否显示已添加联系人
	/**
	 * Set false in onCreate and never set true in this class. In view mode, both photo pickers
	 * stay blocked until it is true.
	 */
	boolean phoneVerified;
	ProposerModel proposer;
	/**
	 * Holds -1 until an add-applicant response supplies the server's applicantId, which is also
	 * copied into proposer.id.
	 */
	int applicantId;
	VerifyCodeCountDownTimer countDownTimer;
	
	/**
	 * Each code tags an outgoing HttpRequest and comes back as requestCode in handleResponse,
	 * which branches on it. It is then reused as the handler message's what, so the four values
	 * must stay distinct.
	 */
	static final int GET_PHONE_CODE_REQUEST_CODE = 0x504;
	static final int VERIFY_PHONE_CODE_REQUEST_CODE = 0x503;
	static final int ADD_APPLY_USER_REQUEST_CODE = 0x602;
	static final int DELETE_APPLY_USER_REQUEST_CODE = 0x603;
	
	private static final int ADD_ID_CARD_PICS_REQUEST_CODE = 13;
	private static final int ADD_DRIVING_LICENCE_PICS_REQUEST_CODE = 14;
	
	/**
	 * Field initializers run before onCreate, so this handler and smsReceiver below already exist
	 * when onCreate registers the receiver and when responses arrive.
	 */
	Handler handler=new ApplyUserHandler(this);
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addapplyuser);
		
		// 动态注册广播接收器
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// Android reports a leaked receiver or throws when unregistering one that was never
		// registered.
		registerReceiver(smsReceiver, filter);
		
		// Defaults to false, so an intent without this extra opens the editable new-entry form.
		showExisting = getIntent().getBooleanExtra("bflagshow", false);
		phoneVerified = false;
		applicantId = -1;
		countDownTimer = new VerifyCodeCountDownTimer(this);
		
		systemBarView = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		if (SybeVikApplication.legacyLayout) {
			systemBarView.setVisibility(View.GONE);
		}
		
		returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		titleText = (TextView) findViewById(R.id.menutop_title);
		topRightFrame = (FrameLayout) findViewById(R.id.frametopright);
		
		nameEdit = (EditText) findViewById(R.id.edit_activityaddapplyuser_name);
		phoneEdit = (EditText) findViewById(R.id.edit_activityaddapplyuser_phone);
		captchaEdit = (EditText) findViewById(R.id.edit_activityaddapplyuser_identitycard);
		idCardEdit = (EditText) findViewById(R.id.edit_activityaddapplyuser_idcardid);
		
		idCardCountText = (TextView) findViewById(R.id.text_activityaddapplyuser_idcardnum);
		idCardHintText = (TextView) findViewById(R.id.text_activityaddapplyuser_idcard_toast);
		idCardButton = (ImageButton) findViewById(R.id.imagebtn_activityaddapplyuser_idcard);
		
		drivingLicenceCountText = (TextView) findViewById(R.id.text_activityaddapplyuser_drivinglicencepicnum);
		drivingLicenceHintText = (TextView) findViewById(R.id.text_activityaddapplyuserr_drivinglicencepicdes);
		drivingLicenceButton = (ImageButton) findViewById(R.id.imagebtn_activityaddapplyuser_drivinglicencepic);
		
		idCardLayout = (RelativeLayout) findViewById(R.id.layout_activityaddapplyuser_idcard);
		drivingLicenceLayout = (RelativeLayout) findViewById(R.id.layout_activityaddapplyuser_driverlisence);

		addApplyTitleText = (TextView) findViewById(R.id.textview_addapplyuser_title);
		deleteButton = (Button) findViewById(R.id.btn_activitydeleteapplyuser);
		confirmButton = (Button) findViewById(R.id.btn_activityaddapplyuser_confirm);
		
		sendCaptchaText = (TextView) findViewById(R.id.textview_activityaddapplyuser_sendidentity);
		checkCaptchaText = (TextView) findViewById(R.id.textview_activityaddapplyuser_checkidentity);
		
		topRightFrame.setVisibility(View.GONE);
		titleText.setText("申请");
		
		deleteButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		sendCaptchaText.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		checkCaptchaText.setOnClickListener(this);
		idCardButton.setOnClickListener(this);
		drivingLicenceButton.setOnClickListener(this);
		idCardLayout.setOnClickListener(this);
		drivingLicenceLayout.setOnClickListener(this);
		
		// View mode expects a "showselectproposer" extra. If it is absent, proposer is null and
		// the next line throws NullPointerException.
		if (showExisting) {// 显示已添加的联系人
			proposer = (ProposerModel) getIntent().getSerializableExtra("showselectproposer");
			nameEdit.setText(proposer.name);
			phoneEdit.setText(proposer.phone);
			idCardEdit.setText(PhoneValidator.formatIdCard(proposer.idCard));
			idCardCountText.setText("2");
			drivingLicenceCountText.setText("1");
			
			nameEdit.setFocusable(false);
			phoneEdit.setFocusable(false);
			idCardEdit.setFocusable(false);
			
			nameEdit.setEnabled(false);
			phoneEdit.setEnabled(false);
			idCardEdit.setEnabled(false);
			
			// Rebuilding the photo lists from the stored resource ids means the picker opens with
			// the existing photos. It also means the lists already satisfy the size checks that
			// confirm and save depend on.
			PicTypeSerial pic1 = new PicTypeSerial();
			pic1.resourceId = proposer.idCardA;
			
			idCardPics.add(pic1);
			
			PicTypeSerial pic2 = new PicTypeSerial();
			pic2.resourceId = proposer.idCardB;
			
			idCardPics.add(pic2);
			
			PicTypeSerial pic3 = new PicTypeSerial();
			pic3.resourceId = proposer.drivingLicense;
			
			drivingLicencePics.add(pic3);
			
			checkCaptchaText.setVisibility(View.VISIBLE);
			idCardHintText.setVisibility(View.INVISIBLE);
			drivingLicenceHintText.setVisibility(View.INVISIBLE);
			
			idCardButton.setImageResource(R.drawable.arrow_right);
			drivingLicenceButton.setImageResource(R.drawable.arrow_right);
			
			deleteButton.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.INVISIBLE);
			
			addApplyTitleText.setVisibility(View.VISIBLE);
		} else {
			// A fresh model, so handleResponse can fill its fields after a successful save without
			// a null check.
			proposer = new ProposerModel();
			nameEdit.setText("");
			phoneEdit.setText("");
			idCardEdit.setText("");
			idCardCountText.setText("");
			drivingLicenceCountText.setText("");
			
			checkCaptchaText.setVisibility(View.INVISIBLE);
			
			deleteButton.setVisibility(View.INVISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			
			addApplyTitleText.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.menutop_btnreturn:
				finish();	break;
			
			case R.id.btn_activityaddapplyuser_confirm: {// 按确定保存所有申请信息
				// Every one of the four text fields must be non-empty. Whitespace counts as
				// filled, because the text is not trimmed.
				if (!nameEdit.getText().toString().isEmpty() && !phoneEdit.getText().toString().isEmpty() && !idCardEdit.getText().toString().isEmpty() && !captchaEdit.getText().toString().isEmpty()) {// 姓名，电话号码，证件号为必填项
					// Requires at least two ID-card photos and one licence photo, which is exactly
					// what saveApplyUser indexes. For example, one ID-card photo plus one licence
					// photo fails here and shows a toast.
					if (idCardPics.size() >= 2 && drivingLicencePics.size() > 0) {
						String idCardNumber = idCardEdit.getText().toString();
						String checkIdCardResult = null;
						
						// If validate throws ParseException, checkIdCardResult stays null and the
						// check below treats the number as invalid.
						try {
							checkIdCardResult = IdCardValidator.validate(idCardNumber);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						// Only an empty result counts as valid. Any message from the validator, or
						// null, shows the error toast. A valid form leads to verifying the SMS
						// code, not to saving directly.
						if ("".equals(checkIdCardResult)) {
							checkCaptcha();
						} else {
							ToastUtil.show(getApplicationContext(), "您的身份证号码有误，请重新输入");
						}
					} else {
						ToastUtil.show(getApplicationContext(), "请上传两张身份证照片\n一张驾驶证照片");
					}
				} else {
					ToastUtil.show(getApplicationContext(), "您有必填项未填，请输入完整");
				}
			}	break;
			
			case R.id.btn_activitydeleteapplyuser:{
				ArrayList<String> confirmStrings = new ArrayList<String>();
				confirmStrings.add("确认删除该联系人？");
				confirmStrings.add("取消");
				confirmStrings.add("确认");
				// The dialog's buttons come from this list in the order prompt, cancel, confirm.
				// ApplyUserCallback receives the user's choice.
				new ConfirmLoanDialog(this, new ApplyUserCallback(this), confirmStrings).show();
				
			}	break;
			
			case R.id.textview_activityaddapplyuser_sendidentity: 
				if (!phoneEdit.getText().toString().isEmpty()) {// 输入手机号
					// The phone is appended to the URL without encoding. That is acceptable only
					// because it must first pass isPhoneNumber.
					if (PhoneValidator.isPhoneNumber(phoneEdit.getText().toString())) {// 输入的手机号码是合法的
						String url = "https://203.0.113.10/sybevik/captcha/get/sms/vcode.shtml?phone=" + phoneEdit.getText().toString();
						ApkDownloader.startRequest(new HttpRequest(url, false, GET_PHONE_CODE_REQUEST_CODE, (byte) 0), getApplicationContext(), ActivityAddApplyUser.this);// 获取验证码
					} else {
						ToastUtil.show(getApplicationContext(), "请输入正确的手机号码");
					}
				} else {
					ToastUtil.show(getApplicationContext(), "手机号码不能为空");
				}	break;
			
			case R.id.textview_activityaddapplyuser_checkidentity: 
				if (!phoneEdit.getText().toString().isEmpty() && !captchaEdit.getText().toString().isEmpty()) {
					checkCaptcha();
				} else {
					ToastUtil.show(getApplicationContext(), "您有必填项未填，请输入完整");
				}
				break;
			
			case R.id.layout_activityaddapplyuser_idcard:
			case R.id.imagebtn_activityaddapplyuser_idcard: {// 上传身份证照片
				// In view mode the picker opens with PICDELETE false and only after phone
				// verification. New entries get PICDELETE true and no verification step.
				if (showExisting) {
					if (phoneVerified) {
						Intent intent = new Intent(ActivityAddApplyUser.this, ActivityCameraSelectPic.class);
						Bundle bundle = new Bundle();
						bundle.putString("PICTITLENAME", getResources().getString(R.string.str_personalcenter_myapplyinfo_live));
						bundle.putString("PICPATH", "idcard");
						bundle.putBoolean("PICDELETE", false);
						bundle.putSerializable("PicTypeArray", idCardPics);
						intent.putExtras(bundle);
						startActivityForResult(intent, ADD_ID_CARD_PICS_REQUEST_CODE);
					} else {
						ToastUtil.show(getApplicationContext(), "为了保障用户隐私，请先校验手机号码");
					}
				} else {
					Intent intent = new Intent(ActivityAddApplyUser.this, ActivityCameraSelectPic.class);
					Bundle bundle = new Bundle();
					bundle.putString("PICTITLENAME", getResources().getString(R.string.str_personalcenter_myapplyinfo_live));
					bundle.putString("PICPATH", "idcard");
					bundle.putBoolean("PICDELETE", true);
					bundle.putSerializable("PicTypeArray", idCardPics);
					intent.putExtras(bundle);
					startActivityForResult(intent, ADD_ID_CARD_PICS_REQUEST_CODE);
				}	
				
			}	break;
			
			case R.id.layout_activityaddapplyuser_driverlisence:
			case R.id.imagebtn_activityaddapplyuser_drivinglicencepic: {// 上传驾驶证照片
				if (showExisting) {
					if (phoneVerified) {
						Intent intent = new Intent(ActivityAddApplyUser.this, ActivityCameraSelectPic.class);
						Bundle bundle = new Bundle();
						bundle.putString("PICTITLENAME", getResources().getString(R.string.str_personalcenter_myapplyinfo_driver));
						bundle.putString("PICPATH", "driver");
						bundle.putBoolean("PICDELETE", false);
						bundle.putSerializable("PicTypeArray", drivingLicencePics);
						intent.putExtras(bundle);
						startActivityForResult(intent, ADD_DRIVING_LICENCE_PICS_REQUEST_CODE);
					} else {
						ToastUtil.show(getApplicationContext(), "为了保障用户隐私，请先校验手机号码");
					}	
				} else {
					Intent intent = new Intent(ActivityAddApplyUser.this, ActivityCameraSelectPic.class);
					Bundle bundle = new Bundle();
					bundle.putString("PICTITLENAME", getResources().getString(R.string.str_personalcenter_myapplyinfo_driver));
					bundle.putString("PICPATH", "driver");
					bundle.putBoolean("PICDELETE", true);
					bundle.putSerializable("PicTypeArray", drivingLicencePics);
					intent.putExtras(bundle);
					startActivityForResult(intent, ADD_DRIVING_LICENCE_PICS_REQUEST_CODE);
				}	
				
			}	break;
			
			default: 	break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A null intent, for example when the picker is closed without returning data, leaves both
		// lists unchanged. resultCode is not checked.
		if (intent != null) {
			if (requestCode == ADD_ID_CARD_PICS_REQUEST_CODE) {
				// The list is cleared and refilled in place rather than replaced, so the same
				// object that was passed to the picker now holds the returned photos.
				idCardPics.clear();
				
				Bundle bundle = intent.getExtras();
				ArrayList<PicTypeSerial> picTypeArray = (ArrayList<PicTypeSerial>) bundle.getSerializable("PicTypeArray");
				
				for (int nIndex = 0; nIndex < picTypeArray.size(); nIndex++) {
					idCardPics.add(picTypeArray.get(nIndex));
				}
				refreshPicViews();
			} else if (requestCode == ADD_DRIVING_LICENCE_PICS_REQUEST_CODE) {
				drivingLicencePics.clear();
				
				Bundle bundle = intent.getExtras();
				ArrayList<PicTypeSerial> picTypeArray = (ArrayList<PicTypeSerial>) bundle.getSerializable("PicTypeArray");
				
				for (int nIndex = 0; nIndex < picTypeArray.size(); nIndex++) {
					drivingLicencePics.add(picTypeArray.get(nIndex));
				}
				refreshPicViews();
			}
		}
	}
	
	
	/**
	 * Always returns 0. If parsing fails, resultCode stays empty, and for any request other than
	 * 160 the failure branch runs. For example, a malformed reply to a save request sends what=80
	 * with obj "" to the handler.
	 */
	@Override
	public final int handleResponse(String response, final int requestCode) {// 处理返回的json字符串
		JSONTokener jsonTokener;
		JSONObject jsonObject;
		String resultCode="";
		try {
			jsonObject=new JSONObject(response);
			resultCode=jsonObject.getString("code");

		} catch (JSONException e) {
			// A request code of 160 short-circuits here and posts what=80 with obj "160" before
			// the stack trace is printed.
			if(requestCode==160)// 网络异常
			{
				Message msg=new Message();
				msg.obj=String.valueOf(160);
				msg.what=80;
				handler.sendMessage(msg);
				return 0;
			}
			e.printStackTrace();
		}
		// Only code "0" reaches the per-request success handling. Each success case ends by
		// posting an empty message whose what is the request code.
		if (resultCode.equals("0")) {// 服务端返回成功
			
			switch (requestCode) {
				case GET_PHONE_CODE_REQUEST_CODE: {// 获取短信验证码返回
					Gson gson = new Gson();
					gson.fromJson(response, CommonData.class);
					handler.sendEmptyMessage(requestCode);
					break;
				}								
				case VERIFY_PHONE_CODE_REQUEST_CODE: {// 校验短信验证码返回
					jsonTokener = new JSONTokener(response);
					
					try {
						jsonObject = (JSONObject) jsonTokener.nextValue();
						jsonObject.getJSONObject("data").getString("key");// 获取验证ID
						
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					handler.sendEmptyMessage(requestCode);
					break;
				}				
				// A successful save copies the server id and the current form values into
				// proposer. If "data" or "applicantId" is missing, the JSONException stops the
				// copy partway, but the success message is still sent.
				case ADD_APPLY_USER_REQUEST_CODE: {// 申请返回
					jsonTokener = new JSONTokener(response);
					
					try {
						jsonObject = (JSONObject) jsonTokener.nextValue();
						applicantId = jsonObject.getJSONObject("data").getInt("applicantId");
						proposer.id=applicantId;
						proposer.idCard=idCardEdit.getText().toString();
						// Safe to index only because the confirm click required two ID-card photos
						// and one licence photo before the code check that leads to saving.
						proposer.idCardA=idCardPics.get(0).resourceId;
						proposer.idCardB=idCardPics.get(1).resourceId;
						proposer.drivingLicense=drivingLicencePics.get(0).resourceId;
						proposer.name=nameEdit.getText().toString();
						proposer.phone=phoneEdit.getText().toString();
						
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					handler.sendEmptyMessage(requestCode);
					break;
				}
				case DELETE_APPLY_USER_REQUEST_CODE: {//删除返回
					handler.sendEmptyMessage(requestCode);
					break;
				}
				default:
					break;
			}
		} else {// 服务端返回失败
			// Every failure is posted with what=80. obj is "160" for request 160, "-200" for any
			// failed code verification whatever the server returned, and otherwise the server's
			// code string.
			Message msg=new Message();
			if(requestCode==160)
			{
				msg.obj=String.valueOf(160);
				msg.what=80;
				handler.sendMessage(msg);
			}
			else{
			msg.what=80;
			if(VERIFY_PHONE_CODE_REQUEST_CODE==requestCode)
			{
				msg.obj="-200";
			}
			else{
			msg.obj=resultCode;
			}
			handler.sendMessage(msg);
			}
		}
		
		return 0;
	}
	
	private void checkCaptcha() {
		// Phone and code are URL-encoded, so any characters typed into the code field cannot break
		// the query string. The reply is handled under VERIFY_PHONE_CODE_REQUEST_CODE.
		String url = "https://203.0.113.10/sybevik/verify/judge/captcha.shtml?" + "phone=" + Uri.encode(phoneEdit.getText().toString()) + "&vcode=" + Uri.encode(captchaEdit.getText().toString());
		ApkDownloader.startRequest(new HttpRequest(url, false, VERIFY_PHONE_CODE_REQUEST_CODE, (byte) 0), getApplicationContext(), ActivityAddApplyUser.this);// 校验验证码
	}
	
	// 提交申请人信息
	void saveApplyUser() {
		// Sends the current form values rather than proposer's fields. Precondition: at least two
		// ID-card photos and one licence photo, otherwise get() throws IndexOutOfBoundsException.
		HttpRequest request = new HttpRequest("https://203.0.113.10//sybevik/user/save/user/info.shtml", true, ADD_APPLY_USER_REQUEST_CODE, (byte) 0);
		request.addParam("userId", String.valueOf(SybeVikApplication.userId));
		request.addParam("name", nameEdit.getText().toString());
		request.addParam("phone", phoneEdit.getText().toString());
		request.addParam("idCard", idCardEdit.getText().toString());
		request.addParam("idCardA", String.valueOf(idCardPics.get(0).resourceId));
		request.addParam("idCardB", String.valueOf(idCardPics.get(1).resourceId));
		request.addParam("drivingLicense", String.valueOf(drivingLicencePics.get(0).resourceId));
		ApkDownloader.startRequest(request, getApplicationContext(), ActivityAddApplyUser.this);
	}
	
	// 删除联系人
	void deleteApplyUser() {
		// Identifies the record by proposer.id. In view mode that comes from the passed model; in
		// new-entry mode it is set only after a successful save response.
		String url = "https://203.0.113.10/sybevik/user/update/state.shtml?applicantId=" + proposer.id;
		ApkDownloader.startRequest(new HttpRequest(url, false, DELETE_APPLY_USER_REQUEST_CODE, (byte) 0), getApplicationContext(), ActivityAddApplyUser.this);
	}
	
	private void refreshPicViews() {
		// Each list switches between two states. When non-empty, it shows an arrow icon and a
		// visible count such as 2 followed by a unit suffix, and hides the hint. When empty, it
		// shows a camera icon and the hint, and hides the count.
		if (idCardPics.size() > 0) {			
			idCardButton.setImageResource(R.drawable.arrow_right);
			idCardCountText.setVisibility(View.VISIBLE);
			idCardCountText.setText(idCardPics.size() + "张");
			idCardHintText.setVisibility(View.INVISIBLE);
		} else {
			idCardButton.setImageResource(R.drawable.applyforloan_camera);
			idCardCountText.setVisibility(View.INVISIBLE);
			idCardHintText.setVisibility(View.VISIBLE);
		}
		
		if (drivingLicencePics.size() > 0) {
			drivingLicenceButton.setImageResource(R.drawable.arrow_right);
			drivingLicenceCountText.setVisibility(View.VISIBLE);
			drivingLicenceCountText.setText(drivingLicencePics.size() + "张");
			drivingLicenceHintText.setVisibility(View.INVISIBLE);
		} else {
			drivingLicenceButton.setImageResource(R.drawable.applyforloan_camera);
			drivingLicenceCountText.setVisibility(View.INVISIBLE);
			drivingLicenceHintText.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Initialized at construction so that onCreate can register it. It receives this activity,
	 * presumably to fill in the code field; its own code is not part of this class.
	 */
	BroadcastReceiver smsReceiver = new ApplicantSmsCodeReceiver(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(smsReceiver);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    AnalyticsAgent.onPageEnd("AddApplyUser");
	    AnalyticsAgent.onPause(this);
	    // Runs the countdown timer's finish handling directly each time the screen leaves the
	    // foreground.
	    countDownTimer.onFinish();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    AnalyticsAgent.onPageStart("AddApplyUser");
	    AnalyticsAgent.onResume(this);
	}

}
