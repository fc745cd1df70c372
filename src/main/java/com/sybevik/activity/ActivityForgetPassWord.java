/*
 * Runs a two-step password reset, chosen by the FORGETSTEP extra. In step one, the default, the
 * two edit fields hold a phone number and an SMS code. The get-code text requests a code for a
 * valid phone, and next sends phone and code for checking. In step two the same fields hold the
 * new password twice; when both match, its MD5 is sent together with the PHONENUM and CODEKEY
 * extras. All three requests go through ApkDownloader with one shared response handler, each with
 * a different numeric code. An SMS broadcast receiver stays registered from onCreate to onDestroy.
 */
package com.sybevik.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.PasswordEncoder;
import com.sybevik.util.PhoneValidator;

public class ActivityForgetPassWord extends BaseActivity implements View.OnClickListener {

	ImageButton returnButton;
	TextView titleView;
	FrameLayout rightFrame;

	EditText phoneEdit;
	EditText codeEdit;
	TextView stepOneLabel;
	TextView stepTwoLabel;
	Button nextButton;
	TextView toastText;
	TextView getCodeButton;

	// true: verify the phone by SMS code; false: enter the new password
	boolean firstStep;

	/**
	 * Created in onCreate only when firstStep is true, so it is null in step two.
	 */
	ForgetPassWordCountDown countdown;

	/**
	 * codeKey and phoneNum come from the CODEKEY and PHONENUM extras. Only the step-two password
	 * request reads them.
	 */
	String codeKey;
	String phoneNum;

	Handler handler = new ForgetPassWordHandler(this);

	/**
	 * Registered in onCreate for SMS_RECEIVED broadcasts and unregistered in onDestroy, so the two
	 * calls must stay paired. Unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	BroadcastReceiver smsReceiver = new ForgetPassWordSmsCodeReceiver(this);

	/**
	 * A single callback is shared by the check-code, get-code and change-password requests.
	 */
	private ResponseHandler callback = new ForgetPassWordResponseHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menutop_btnreturn:
			this.finish();
			break;
		case R.id.btn_forgetpassword_next: {
			// Step one checks only that both fields are non-empty here. The phone format is
			// checked only when requesting a code.
			if (firstStep) {
				if (phoneEdit.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (codeEdit.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					// Both inputs are URI-encoded before they are appended as query parameters;
					// for example "a+b" becomes "a%2Bb".
					String url = "https://203.0.113.10/sybevik/verify/judge/captcha.shtml?";
					url += "phone=" + Uri.encode(phoneEdit.getText().toString());
					url += "&vcode=" + Uri.encode(codeEdit.getText().toString());
					HttpRequest r = new HttpRequest(url, false, 1283, (byte) 0);
					ApkDownloader.startRequest(r, this.getApplicationContext(), callback);
				}
			} else {
				// in the second step both fields hold the new password
				String passwordStr = phoneEdit.getText().toString();
				String passwordAgainStr = codeEdit.getText().toString();
				// Checks run in order and only the first failure is shown. An empty first field
				// with a filled second field shows only the first message.
				if (passwordStr.isEmpty()) {
					Toast.makeText(getApplicationContext(), "输入密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (passwordAgainStr.isEmpty()) {
					Toast.makeText(getApplicationContext(), "重复输入密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!passwordStr.equals(passwordAgainStr)) {
					Toast.makeText(getApplicationContext(), "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
				} else {
					HttpRequest r = new HttpRequest("https://203.0.113.10/sybevik/user/change/password.shtml", true,
							1285, (byte) 0);
					r.addParam("vcodeKey", codeKey);
					r.addParam("phone", phoneNum);
					String password = phoneEdit.getText().toString();
					// Sends the password as an MD5 digest from PasswordEncoder rather than as
					// typed. It re-reads phoneEdit, which here equals passwordStr.
					String newPassword = PasswordEncoder.md5(password);
					r.addParam("newpwd", newPassword);
					ApkDownloader.startRequest(r, this.getApplicationContext(), callback);
				}
			}
		}
			break;
		// Requires a non-empty number that PhoneValidator accepts before asking the server to send
		// a code.
		case R.id.text_forgetpassword_getcode: {
			if (phoneEdit.getText().toString().isEmpty()) {
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!PhoneValidator.isPhoneNumber(phoneEdit.getText().toString())) {
				ToastUtil.show(getApplicationContext(), "请输入正确的手机号");
			} else {
				String url = "https://203.0.113.10/sybevik/captcha/get/sms/vcode.shtml?phone=" + phoneEdit.getText().toString();
				HttpRequest r = new HttpRequest(url, false, 1284, (byte) 0);
				ApkDownloader.startRequest(r, this.getApplicationContext(), callback);
			}
			break;
		}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);

		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, intentFilter);

		// Defaults to true, so a launch without FORGETSTEP starts at step one. A step-two launch
		// must supply PHONENUM and CODEKEY, because the change request reads them.
		firstStep = getIntent().getBooleanExtra("FORGETSTEP", true);
		phoneNum = getIntent().getStringExtra("PHONENUM");
		codeKey = getIntent().getStringExtra("CODEKEY");
		if (firstStep) {
			countdown = new ForgetPassWordCountDown(this);
		}
		returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		titleView = (TextView) findViewById(R.id.menutop_title);
		rightFrame = (FrameLayout) findViewById(R.id.frametopright);
		phoneEdit = (EditText) findViewById(R.id.edit_forgetpassword_inputphone);
		codeEdit = (EditText) findViewById(R.id.image_forgetpassword_inputcheckcode);
		nextButton = (Button) findViewById(R.id.btn_forgetpassword_next);
		toastText = (TextView) findViewById(R.id.text_forgetpassword_toast);
		getCodeButton = (TextView) findViewById(R.id.text_forgetpassword_getcode);

		stepOneLabel = (TextView) findViewById(R.id.text_forgetpassword_one);
		stepTwoLabel = (TextView) findViewById(R.id.text_forgetpassword_two);

		titleView.setText("忘记密码");
		rightFrame.setVisibility(View.GONE);

		// One layout serves both steps. Each step relabels the two fields, sets their input types,
		// shows or hides the get-code text and renames the button.
		if (firstStep) {
			getCodeButton.setVisibility(View.VISIBLE);
			toastText.setText("");

			stepOneLabel.setText("手机号码");
			phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			stepTwoLabel.setText("验证码");
			codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			nextButton.setText("下一步");
		} else {
			getCodeButton.setVisibility(View.GONE);
			toastText.setText("");

			stepOneLabel.setText("输入新密码");
			phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			stepTwoLabel.setText("请再次输入新密码");
			codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			nextButton.setText("完      成");
		}

		returnButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate.
		unregisterReceiver(smsReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end paired with the page start in onResume.
		AnalyticsAgent.onPageEnd("ForgetPWD");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("ForgetPWD");
		AnalyticsAgent.onResume(this);
	}
}
