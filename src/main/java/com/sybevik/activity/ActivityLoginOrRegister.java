/*
 * Runs one screen that switches between logging in and registering with a phone number and
 * password, plus a four-character SMS code for registering. The isLogin flag picks the mode.
 * changeView redraws titles, labels and the code row for that mode, and refreshSubmitButton
 * enables the submit button only when the inputs fit the current mode. onClick checks the fields
 * and starts HTTP requests through ApkDownloader. Each of those requests shares one
 * LoginResponseCallback, and before a login or register request is sent the phone and hashed
 * password are saved in pendingPhone and pendingPasswordHash. An SMS broadcast receiver is
 * registered in onCreate and unregistered in onDestroy, and analytics page events are paired in
 * onResume and onPause.
 */
package com.sybevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.PasswordEncoder;
import com.sybevik.util.PhoneValidator;

public class ActivityLoginOrRegister extends BaseActivity implements View.OnClickListener
{

    TextView   m_TextViewTitleMid;
    TextView   m_TextViewTitleRight;
    RelativeLayout m_RelativeLayout_input_phonenum;
    RelativeLayout m_RelativeLayout_input_identify;
    RelativeLayout m_RelativeLayout_input_password;
    EditText   m_EditText_input_phonenum;
    EditText   m_EditText_input_identify;
    EditText   m_EditText_input_password;
    Button m_btn_delete_phonenum;
    Button m_btn_delete_identify;
    Button m_btn_delete_password;
    TextView   m_TextView_forgetpw;
    Button m_Radiobtn_input_pw;
    Button m_btn_login_or_register;
    ImageButton btn_return;
    TextView m_TextView_bottom;
    TextView m_TextView_top;
    TextView sendCodeView;
    /**
     * True shows the login form and false shows the register form; it starts in login mode and is
     * flipped by either mode-switch text.
     */
    boolean isLogin = true;
    boolean inputTypeFlag =false;
    
    /**
     * Created in onCreate with this activity; nothing in this class starts it.
     */
    LoginCodeCountDown countdown;
    
    
    //上传channelId
    static void saveChannelId(ActivityLoginOrRegister register){
    	// Static, so it takes the activity only for its application context and to build the
    	// callback; it sends the application-wide userId and channelId with phoneType fixed at
    	// "1".
    	HttpRequest req = new HttpRequest("https://203.0.113.10/api/user/saveChannelId.shtml", true, 1792, (byte) 0);
    	req.addParam("id", String.valueOf(SybeVikApplication.userId));
    	req.addParam("channelId", SybeVikApplication.channelId);
    	req.addParam("phoneType", "1");
    	ApkDownloader.startRequest(req, register.getApplicationContext(), new NoOpResponseCallback(register));
    }
    
    //判断手机号码是否有效
    public static boolean isValidPhone(String number){
    	
    	if(TextUtils.isEmpty(number)){
    		return false;
    	}else{
    		// String.matches needs the whole string to match: eleven digits, a leading 1, then 3
    		// to 9. "13812345678" passes, "12812345678" fails on the second digit, and a 10-digit
    		// number fails on length.
    		return number.matches("[1][3456789]\\d{9}");
    	}
    }

    
    
	/**
	 * Built when the instance is created, before onCreate, with a reference to this activity.
	 */
	Handler handler = new LoginHandler(this);

    private void changeView(){
    	
    	// Login mode refills the phone from the user_info preferences (empty if never saved) and
    	// shows the forgot-password link. Register mode clears the phone and shows the code row,
    	// so a switch never carries a half-typed number into registration.
    	if(isLogin){
    		
    		m_TextViewTitleMid.setText(this.getResources().getString(R.string.str_login));
    		m_TextViewTitleRight.setText(this.getResources().getString(R.string.str_register));
    		btn_return.setVisibility(View.VISIBLE);
    		m_RelativeLayout_input_identify.setVisibility(View.GONE);
    		m_TextView_forgetpw.setVisibility(View.VISIBLE);
    		m_TextView_top.setText(this.getResources().getString(R.string.str_not_register));
    		m_TextView_bottom.setText(this.getResources().getString(R.string.str_register));
    		m_btn_login_or_register.setText(this.getResources().getString(R.string.str_login));
    		
    		SharedPreferences sharedPreferences = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    		String phonenumString = sharedPreferences.getString("phonenum", "");
    		m_EditText_input_phonenum.setText(phonenumString);
    		
    		m_EditText_input_phonenum.setFocusable(true);  
    		m_EditText_input_phonenum.setFocusableInTouchMode(true);  
    		m_EditText_input_phonenum.requestFocus();    		
    		
    		
    	}else{
    		m_EditText_input_phonenum.setText("");
    		m_EditText_input_phonenum.setFocusable(true);  
    		m_EditText_input_phonenum.setFocusableInTouchMode(true);  
    		m_EditText_input_phonenum.requestFocus();
    		
    		m_TextViewTitleMid.setText(this.getResources().getString(R.string.str_register));
    		m_TextViewTitleRight.setText(this.getResources().getString(R.string.str_login));
    		
    		m_RelativeLayout_input_identify.setVisibility(View.VISIBLE);
    		m_TextView_forgetpw.setVisibility(View.GONE);
    		m_TextView_top.setText(this.getResources().getString(R.string.str_already_register));
    		m_TextView_bottom.setText(this.getResources().getString(R.string.str_login));
    		m_btn_login_or_register.setText(this.getResources().getString(R.string.str_register));
    	}
    	
    	
    }
    
    //验证码输入框检测
    public final void refreshSubmitButton() {
		// Login needs a valid phone and a password of 6 to 12 characters; register also needs a
		// code of exactly 4 characters. A 5-character password, or a 3-digit code in register
		// mode, leaves the button gray and disabled.
		String phoneNumString = this.m_EditText_input_phonenum.getText()
				.toString();
		String identifyString = this.m_EditText_input_identify.getText()
				.toString();
		String pwString = this.m_EditText_input_password.getText().toString();
		if (isLogin) {
			if (isValidPhone(phoneNumString) && pwString.length() >= 6 && pwString.length()<=12) {
				m_btn_login_or_register
						.setBackground(this.getResources().getDrawable(
								R.drawable.roundbtnselectormiddlegreen));
				m_btn_login_or_register.setEnabled(true);
			} else {
				m_btn_login_or_register.setBackground(this.getResources().getDrawable(
								R.drawable.roundbtnselectormiddlegray20));
				m_btn_login_or_register.setEnabled(false);
			}
		} else {
			if (isValidPhone(phoneNumString) && pwString.length() >= 6 && pwString.length()<=12 && identifyString.length()==4) {
				m_btn_login_or_register
						.setBackground(this.getResources().getDrawable(
								R.drawable.roundbtnselectormiddlegreen));
				m_btn_login_or_register.setEnabled(true);
			} else {
				m_btn_login_or_register
						.setBackground(this.getResources().getDrawable(
								R.drawable.roundbtnselectormiddlegray20));
				m_btn_login_or_register.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();	    
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_return: {
		    finish();	     	
			break;
		}
		case R.id.textview_title_right: {
			// Only the password and code are cleared here; changeView then sets the phone field
			// for the new mode.
			isLogin = !(isLogin);
			m_EditText_input_password.setText("");
			m_EditText_input_identify.setText("");
			this.changeView();
			break;
		}
		case R.id.btn_delete_phonenum:
		    m_EditText_input_phonenum.setText("");
		    break;
		case R.id.textview_loginregister_sendidentify: {	
				// Only checks that the field is not empty; the number is URL-encoded into the
				// query string and the reply goes to the shared callback.
				if(m_EditText_input_phonenum.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(),"请输入手机号", Toast.LENGTH_SHORT).show();					            	
				} else {
					String url = "https://203.0.113.10/api/captcha/get/sms/vcode.shtml?phone=" + 
                                 Uri.encode(m_EditText_input_phonenum.getText().toString());
                    HttpRequest req = new HttpRequest(url, false, 1284, (byte) 0);
                    ApkDownloader.startRequest(req,getApplicationContext(),this.responseCallback);
				}
			break;
		}
		case R.id.btn_delete_identify:
			m_EditText_input_identify.setText("");
			break;
		case R.id.btn_delete_password:
			m_EditText_input_password.setText("");
			break;
		case R.id.textview_loginregister_forget: {
			//forget 忘记密码
			Intent intent =new Intent(this,ActivityForgetPassWord.class);
			intent.putExtra("FORGETSTEP", true);
	    	startActivity(intent);
			break;
		}
		case R.id.btn_login_or_register: {
			// login or re
			if(m_EditText_input_phonenum.getText().toString().isEmpty()){
				ToastUtil.show(this.getApplicationContext(),"请输入手机号");
			}else{
				if(!PhoneValidator.isPhoneNumber(m_EditText_input_phonenum.getText().toString())){
					ToastUtil.show( this.getApplicationContext(), "请输入有效的手机号码");
				}else{
					if(m_EditText_input_password.getText().toString().isEmpty()){
						ToastUtil.show( this.getApplicationContext(), "请输入密码");				        
					}else{
						    
						    if(isLogin){
						    	String url = "https://203.0.113.10/api/user/login.shtml";
								HttpRequest req = new HttpRequest(url, true, 1281, (byte) 0);
						    	req.addParam("phone",m_EditText_input_phonenum.getText().toString());						    	
								// The password is sent only as the PasswordEncoder.md5 result,
								// never as the typed text, in both login and register requests.
								req.addParam("pwd",PasswordEncoder.md5(m_EditText_input_password.getText().toString()));
								
								// Phone and hash are kept on the activity after the request
								// starts; the callback is constructed with this activity rather
								// than handed these values.
								this.pendingPhone = m_EditText_input_phonenum.getText().toString();
								this.pendingPasswordHash = PasswordEncoder.md5(m_EditText_input_password.getText().toString());
 
								ApkDownloader.startRequest(req,getApplicationContext(),this.responseCallback);
								
							}else{
							    if(m_EditText_input_identify.getText().toString().isEmpty()){
							        ToastUtil.show(this.getApplicationContext(), "请输入验证码");
							    }else{
							        String strCode = m_EditText_input_identify.getText().toString();
							        String url = "https://203.0.113.10/api/v1_2/user/reg.shtml";
							        HttpRequest req = new HttpRequest(url,true,1282,(byte) 0);
							        
							        req.addParam("phone",m_EditText_input_phonenum.getText().toString());
							        
							        req.addParam("pwd",PasswordEncoder.md5(m_EditText_input_password.getText().toString()));
							        
							        req.addParam("vcode",strCode);
							        this.pendingPhone = m_EditText_input_phonenum.getText().toString();
							        this.pendingPasswordHash = PasswordEncoder.md5(m_EditText_input_password.getText().toString());
							        ApkDownloader.startRequest(req,getApplicationContext(),this.responseCallback);
							    }
								
							}
					}
				}
			}
			
			break;
		}
		case R.id.textview_login_title2: {
			// Same toggle as the title-right text, so both controls keep the mode and the cleared
			// fields in step.
			isLogin = !isLogin;
			m_EditText_input_password.setText("");
			m_EditText_input_identify.setText("");
			this.changeView();
			break;
		}
		default:
			break;
		}
	}
	
	
    //网络请求回调
    private ResponseHandler responseCallback = new LoginResponseCallback(this);
    
    //广播接收验证码
    BroadcastReceiver smsCodeReceiver = new LoginSmsCodeReceiver(this);

	
	//登陆手机号密码
	String pendingPhone;
	String pendingPasswordHash;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_register);
        
        IntentFilter myfilter =new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(smsCodeReceiver, myfilter);
        
        this.countdown = new LoginCodeCountDown(this);
        
        
        Intent intent = getIntent();

        // Read into a field here; nothing else in this class reads it.
        inputTypeFlag = intent.getBooleanExtra("INPUTTYPE", false);
        

        m_TextViewTitleMid = (TextView)findViewById(R.id.textview_title_midlle);
        m_TextViewTitleRight = (TextView)findViewById(R.id.textview_title_right);
        m_RelativeLayout_input_phonenum = (RelativeLayout)findViewById(R.id.relative_loginregister_phonenum);
        m_RelativeLayout_input_identify = (RelativeLayout)findViewById(R.id.relative_loginregister_identify);
        m_RelativeLayout_input_password = (RelativeLayout)findViewById(R.id.relative_loginregister_password);
        m_EditText_input_phonenum = (EditText)findViewById(R.id.edittext_loginregiter_phonenum);
        m_EditText_input_identify = (EditText)findViewById(R.id.edittext_loginregiter_identify);
        m_EditText_input_password = (EditText)findViewById(R.id.edittext_loginregiter_password);
        m_btn_delete_phonenum = (Button)findViewById(R.id.btn_delete_phonenum);
        m_btn_delete_identify = (Button)findViewById(R.id.btn_delete_identify);
        m_btn_delete_password = (Button)findViewById(R.id.btn_delete_password);
        m_Radiobtn_input_pw = (Button)findViewById(R.id.radiobtn_loginregister_password);
        m_TextView_forgetpw = (TextView)findViewById(R.id.textview_loginregister_forget);
        m_btn_login_or_register = (Button)findViewById(R.id.btn_login_or_register);
        m_TextView_bottom = (TextView)findViewById(R.id.textview_login_title2);
        m_TextView_top = (TextView)findViewById(R.id.textview_login_title);
        sendCodeView = (TextView)findViewById(R.id.textview_loginregister_sendidentify);
        btn_return =(ImageButton)findViewById(R.id.imagebutton_return);
        
        // The send-code control starts hidden; onClick only handles it once something makes it
        // visible.
        sendCodeView.setVisibility(View.GONE);
        
        // Starts disabled with the same gray drawable refreshSubmitButton uses for the disabled
        // state, since all fields are empty at this point.
        m_btn_login_or_register.setEnabled(false);
        m_btn_login_or_register
                .setBackground(this.getResources().getDrawable(
                        R.drawable.roundbtnselectormiddlegray20));

        btn_return.setOnClickListener(this);
        
        m_TextViewTitleRight.setOnClickListener(this);
        m_btn_login_or_register.setOnClickListener(this);        
        m_TextView_bottom.setOnClickListener(this);
        m_TextView_forgetpw.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        
        m_btn_delete_phonenum.setOnClickListener(this);
        m_btn_delete_identify.setOnClickListener(this);
        m_btn_delete_password.setOnClickListener(this);        
        m_btn_delete_phonenum.setVisibility(View.GONE);
        m_btn_delete_identify.setVisibility(View.GONE);
        m_btn_delete_password.setVisibility(View.GONE);
        
        // Watchers are attached before changeView, so the saved phone number that changeView
        // writes into the field passes through the phone watcher.
        m_EditText_input_phonenum.addTextChangedListener(new PhoneInputWatcher(this));
        m_EditText_input_identify.addTextChangedListener(new LoginCodeWatcher(this));
        m_EditText_input_password.addTextChangedListener(new LoginPasswordWatcher(this));
        // Must run after every view is found, because it writes to the title, label, code-row and
        // phone views.
        this.changeView();  
    }

    


	@Override
	protected void onDestroy() {		
		super.onDestroy();
		unregisterReceiver(smsCodeReceiver);
	}



	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("LoginORReg");
		AnalyticsAgent.onPause(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("LoginORReg");
		AnalyticsAgent.onResume(this);
	}

	
}
