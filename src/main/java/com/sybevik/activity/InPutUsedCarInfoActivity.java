/*
 * Runs a used-car application form: the user enters name, phone, an SMS code, brand, model,
 * license date, mileage and price, plus optional seller details. onCreate binds the views,
 * registers an SMS receiver, builds the popup grids for brand, model and time choices, and
 * requests the brand list from the server. The helper listeners, watchers, timer and handler are
 * all given this activity, so they share its fields: brands, models, brandIndex, modelIndex and
 * inputEntity. Each network reply comes back through handleResponse, which wraps it in a Message
 * for handler, so the follow-up work happens in InputUsedCarInfoHandler rather than in the
 * callback. Posting validates the form, fills inputEntity and then asks the server to check the
 * SMS code.
 */
package com.sybevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.adapter.PopupListAdapter;
import com.sybevik.entity.CarBrand;
import com.sybevik.entity.CarModel;
import com.sybevik.entity.CommonData;
import com.sybevik.entity.UsedCarInputEntity;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.GridPopupWindow;
import com.sybevik.ui.TimePickerPopup;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.PhoneValidator;
import com.sybevik.util.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InPutUsedCarInfoActivity extends BaseActivity implements View.OnClickListener, ResponseHandler {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver stays active only
		// while this activity exists.
		unregisterReceiver(smsReceiver);
	}

	private void requestCaptcha() {
		// The phone and code are appended as typed, and the response comes back to handleResponse
		// with event 1283.
		String str = "https://203.0.113.10/sybevik/verify/judge/captcha.shtml?";
		str += "phone=" + phoneEdit.getText().toString();
		str += "&vcode=" + codeEdit.getText().toString();
		// The event number travels with the request and comes back as the event argument of
		// handleResponse, which uses it to pick a branch.
		HttpRequest request = new HttpRequest(str, false, 1283, (byte) 0);
		ApkDownloader.startRequest(request, getApplicationContext(), this);
	}

	@Override
	public final int handleResponse(String data, int event) {
		// One Message carries every result; what starts as the event number and is only
		// overwritten on the failure path.
		Message msg = new Message();
		msg.what = event;
		JSONObject object = null;
		// If the body is not JSON or has no code field, code stays empty, so the reply takes the
		// failure branch below.
		String code = "";
		try {
			object = new JSONObject(data);
			code = object.getString("code");
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}

		if (code.equals("0")) {
			switch (event) {
			// Both code requests only need a signal on success, so the message is sent with no
			// payload.
			case 1284:
			case 1283: {
				handler.sendMessage(msg);
			}
				break;
			case 256: {
				Gson g = new Gson();
				JsonArray ja = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data");
				// A missing or empty data array sends no message at all, so the brand grid keeps
				// its current entries.
				if (ja != null && ja.size() > 0) {
					// The rows are gathered here; InputUsedCarInfoHandler puts them in the shown lists.
					ArrayList<CarBrand> newBrands = new ArrayList<CarBrand>();
					for (int i = 0; i < ja.size(); i++) {
						newBrands.add(g.fromJson(ja.get(i), CarBrand.class));
					}
					msg.obj = newBrands;
					handler.sendMessage(msg);
				}
			}
				break;

			default:
				break;
			}

		} else {
			// A body that failed to parse yields an empty CommonData, so the handler always gets a
			// non-null object; arg1 keeps the original event so the handler can tell which request
			// failed.
			msg.obj = object == null ? new CommonData() : new Gson().fromJson(data, CommonData.class);
			msg.what = 80;
			msg.arg1 = event;
			handler.sendMessage(msg);
		}
		// The return value is always 0, whatever the outcome.
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_inputusedcar_getcode:
			// A blank number gets a prompt; a non-blank number must also pass PhoneValidator
			// before any request is sent.
			if (phoneEdit.getText().toString().isEmpty()) {
				ToastUtil.showToast(getApplicationContext(), "请输入电话号码再点获取");
			} else {
				if (PhoneValidator.isPhoneNumber(phoneEdit.getText().toString())) {

					String url = "https://203.0.113.10/sybevik/captcha/get/sms/vcode.shtml?phone=" + phoneEdit.getText().toString();
					HttpRequest request = new HttpRequest(url, false, 1284, (byte) 0);
					ApkDownloader.startRequest(request, getApplicationContext(), this);
					// The countdown starts as soon as the request is queued, without waiting for
					// the server's reply.
					countDownTimer.start();

				} else {
					ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号码");
				}
			}

			break;
		case R.id.text_inputusedcar_getcodeagain:

			break;
		case R.id.btn_inputusedcar_brandselect:
			if (brandPopup != null) {
				if (brandPopup.isShowing()) {
					brandPopup.dismiss();
				} else {
					brandPopup.showAsDropDown(brandSelectLayout, 0, 0);
				}

			}
			// Any tap on the brand button resets the model text, so a model chosen under an
			// earlier brand is cleared.
			carModelButton.setText("选择车型");
			break;
		case R.id.btn_inputusedcar_carmodelselect:
			// The brand button still showing its default string resource means no brand was picked
			// yet, so the model popup is blocked.
			if (brandButton.getText().toString().equals(getResources().getString(R.string.str_btn_inputusedcar_brandselect))) {

				ToastUtil.showToast(this, "请先输入品牌，再选择型号");
				return;
			}
			if (carModelPopup != null) {
				if (carModelPopup.isShowing()) {
					carModelPopup.dismiss();
				} else {
					carModelPopup.showAsDropDown(carModelLayout, 0, 0);
				}
			}
			break;
		case R.id.btn_inputusedcar_licensetimeselect:
			// A new picker is built on every tap and shown at the bottom of the root layout;
			// LicenseDateListener receives the chosen date.
			licenseTimePicker = new TimePickerPopup(this, new LicenseDateListener(this));
			licenseTimePicker.showAtLocation((View) findViewById(R.id.usedcarinputmain), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_inputusedcar_cartimeselect:
			break;
		case R.id.menutop_btnreturn:
			finish();
			break;
		case R.id.btn_inputusedcarinfo_post:

			LayoutInflater inflater = getLayoutInflater();
			// This custom toast is used only for the price-limit message; the other prompts go
			// through ToastUtil.
			View layout = inflater.inflate(R.layout.poptoastlayout, null);

			final Toast toast = new Toast(this);
			toast.setView(layout);

			TextView text = (TextView) layout.findViewById(R.id.txt_poptoastlayout_content);
			toast.setGravity(Gravity.CENTER, 0, 0);

			// 必须填写的几项
			if (nameEdit.getText().toString().isEmpty() || phoneEdit.getText().toString().isEmpty() || codeEdit.getText().toString().isEmpty() || brandButton.getText().toString().equals(getResources().getString(R.string.str_btn_inputusedcar_brandselect)) || licenseTimeButton.getText().toString().equals(getResources().getString(R.string.str_btn_inputusedcar_licensetimeselect))
					|| carModelButton.getText().toString().equals(getResources().getString(R.string.str_edit_inputusedcar_othercarmodel)) || mileageEdit.getText().toString().isEmpty() || priceEdit.getText().toString().isEmpty()) {
				ToastUtil.showToast(getApplicationContext(), "亲，有必填项没有填");
				return;
			}
			// When the model shown matches the single entry placed in otherModelNames, the
			// free-text model field becomes required as well.
			if (carModelButton.getText().toString().equals("其他")) {
				if (otherModelEdit.getText().toString().isEmpty()) {

					ToastUtil.showToast(getApplicationContext(), "亲，有必填项没有填");
					return;
				}

			}
			inputEntity.strname = nameEdit.getText().toString();
			inputEntity.strPhonenum = phoneEdit.getText().toString();
			inputEntity.strBrand = brandButton.getText().toString();
			inputEntity.strModel = carModelButton.getText().toString();
			inputEntity.strLicenseTime = licenseTimeButton.getText().toString();
			inputEntity.strDriveingmile = mileageEdit.getText().toString();
			inputEntity.strUsedCarprice = priceEdit.getText().toString();

			String strprice = priceEdit.getText().toString();
			// A dot after the first character makes the price parse as a float, otherwise as an
			// int; either way 200 or more is rejected, so "199.5" passes while "200" shows the
			// limit toast.
			if (strprice.indexOf(".") > 0) {

				float priceNum = Float.valueOf(strprice).floatValue();
				if (priceNum >= 200) {
					text.setText("您的申请金额已达车贷上限，请重新输入");
					toast.show();
					return;
				}

			} else {

				int priceNum = Integer.valueOf(strprice);
				if (priceNum >= 200) {
					text.setText("您的申请金额已达车贷上限，请重新输入");
					toast.show();
					return;
				}
			}
            
			
			// An index at or past the end of models means no fetched model was chosen; with 3
			// models, index 3 takes this branch and the typed model text is stored as both the
			// model and its id.
			if (models.size() <= modelIndex) {
				inputEntity.strOtherId = otherModelEdit.getText().toString();
				// A brand index outside the fetched list leaves the brand id empty instead of
				// reading past the end.
				inputEntity.strBrandId=brandIndex < brands.size() ? brands.get(brandIndex).getKey() : "";
				inputEntity.strModel=inputEntity.strOtherId;
			} else {
				inputEntity.strBrandId=brandIndex < brands.size() ? brands.get(brandIndex).getKey() : "";
				inputEntity.strModelId = models.get(modelIndex).getKey();
			}
			
			// The seller phone and name are optional and are copied only when filled.
			if (!sellPhoneEdit.getText().toString().isEmpty()) {
				inputEntity.strUsedCarPhone = sellPhoneEdit.getText().toString();

			}
			if (!sellCarNameEdit.getText().toString().isEmpty()) {

				inputEntity.strUsedCarName = sellCarNameEdit.getText().toString();
			}
			
			// The form data now sits in inputEntity; what happens next depends on the server's
			// verdict on the code, which arrives in handleResponse with event 1283.
			requestCaptcha();
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the field, before onCreate runs, so onCreate only has to register it.
	 */
	BroadcastReceiver smsReceiver = new UsedCarFormSmsCodeReceiver(this);
	SendCodeTimer countDownTimer;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usedcarinputinfo);
		// Listens for the platform's incoming-SMS broadcast; UsedCarFormSmsCodeReceiver gets this
		// activity and so can reach its fields.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
		countDownTimer = new SendCodeTimer(this);
		context = this;
		backButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		titleText = (TextView) findViewById(R.id.menutop_title);
		topRightFrame = (FrameLayout) findViewById(R.id.frametopright);
		nameEdit = (EditText) findViewById(R.id.edit_inputusedcar_inputname);
		phoneEdit = (EditText) findViewById(R.id.edit_inputusedcar_inputphone);
		codeEdit = (EditText) findViewById(R.id.edit_inputusedcar_inputidentifyingcode);
		getCodeText = (TextView) findViewById(R.id.text_inputusedcar_getcode);
		getCodeAgainText = (TextView) findViewById(R.id.text_inputusedcar_getcodeagain);
		brandButton = (Button) findViewById(R.id.btn_inputusedcar_brandselect);
		carModelButton = (Button) findViewById(R.id.btn_inputusedcar_carmodelselect);
		otherModelEdit = (EditText) findViewById(R.id.edit_inputusedcar_othercarmodel);
		licenseTimeButton = (Button) findViewById(R.id.btn_inputusedcar_licensetimeselect);
		carTimeButton = (Button) findViewById(R.id.btn_inputusedcar_cartimeselect);
		mileageEdit = (EditText) findViewById(R.id.edit_inputusedcar_cartimeselect);
		priceEdit = (EditText) findViewById(R.id.edit_inputusedcar_usedcarprice);
		sellPhoneEdit = (EditText) findViewById(R.id.edit_inputusedcar_sellphone);
		sellCarNameEdit = (EditText) findViewById(R.id.edit_inputusedcar_sellcarname);
		postButton = (Button) findViewById(R.id.btn_inputusedcarinfo_post);
		brandSelectLayout = (RelativeLayout) findViewById(R.id.layout_inputusedcar_selectbrand);
		carModelLayout = (RelativeLayout) findViewById(R.id.layout_inputusedcar_carmodelname);

		titleText.setText("二手车表单");
		topRightFrame.setVisibility(View.GONE);

		backButton.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
		getCodeAgainText.setOnClickListener(this);
		brandButton.setOnClickListener(this);
		carModelButton.setOnClickListener(this);
		licenseTimeButton.setOnClickListener(this);
		carTimeButton.setOnClickListener(this);
		postButton.setOnClickListener(this);
		// The price and mileage fields are watched as the user types, so their rules apply before
		// posting.
		priceEdit.addTextChangedListener(new PriceInputWatcher(this));
		mileageEdit.addTextChangedListener(new MileageInputWatcher(this));

		ApkDownloader.startRequest(new HttpRequest("https://203.0.113.10/sybevik/car/get/brand/list.shtml", false, 256, (byte) 0), getApplicationContext(), this);

		float scr = ScreenUtil.getScreenWidth(getApplicationContext());
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The popups are 60 density-independent units narrower than the screen; at density 3 that
		// takes 180 off the screen width.
		int width = (int) (scr - dm.density * 60);
		brandPopup = new GridPopupWindow(this);

		// These fixed names are what the brand grid shows until a brand list reply arrives.
		brandNames.add("奥迪");
		brandNames.add("奔驰");
		brandNames.add("大众");
		brandNames.add("劳斯莱斯");
		brandPopup.setWidth(width);
		brandGrid = brandPopup.getGridView();
		brandGrid.setAdapter(new PopupListAdapter(this.getApplicationContext(), brandNames));
		brandGrid.setOnItemClickListener(new BrandItemClickListener(this));

		carModelPopup = new GridPopupWindow(this);

		// The model grid starts with this single entry, whose text onClick checks to decide
		// whether the free-text model field is required.
		otherModelNames.add("其他");
		carModelPopup.setWidth(width);
		carModelGrid = carModelPopup.getGridView();
		carModelGrid.setAdapter(new PopupListAdapter(this.getApplicationContext(), otherModelNames));
		carModelGrid.setOnItemClickListener(new ModelSelectListener(this));

		licenseTimePopup = new GridPopupWindow(this);
		licenseTimePopup.setWidth(width);
		licenseTimeGrid = licenseTimePopup.getGridView();
		// The license-time and car-time grids are both built over the same optionNames list.
		licenseTimeGrid.setAdapter(new PopupListAdapter(this.getApplicationContext(), optionNames));
		licenseTimeGrid.setOnItemClickListener(new LicenseTimeSelectListener(this));

		carTimePopup = new GridPopupWindow(this);
		carTimePopup.setWidth(width);
		carTimeGrid = carTimePopup.getGridView();
		carTimeGrid.setAdapter(new PopupListAdapter(this.getApplicationContext(), optionNames));
		carTimeGrid.setOnItemClickListener(new CarTimeSelectListener(this));

		ApkDownloader.startRequest(new HttpRequest("https://203.0.113.10/sybevik/car/get/brand/list.shtml", false, 256, (byte) 0), getApplicationContext(), this);
	}

	ImageButton backButton;
	TextView titleText;
	FrameLayout topRightFrame;

	EditText nameEdit;
	EditText phoneEdit;
	EditText codeEdit;
	TextView getCodeText;
	TextView getCodeAgainText;
	Button brandButton;
	Button carModelButton;
	EditText otherModelEdit;
	Button licenseTimeButton;
	Button carTimeButton;
	/**
	 * Public, unlike its neighbours, so the mileage watcher and other helper classes can reach
	 * this field.
	 */
	public EditText mileageEdit;
	EditText priceEdit;
	EditText sellPhoneEdit;
	EditText sellCarNameEdit;
	Button postButton;
	RelativeLayout brandSelectLayout;

	GridPopupWindow brandPopup;
	GridView brandGrid;
	ArrayList<String> brandNames = new ArrayList<String>();
	RelativeLayout carModelLayout;
	ArrayList<String> otherModelNames = new ArrayList<String>();
	GridPopupWindow carModelPopup;
	GridView carModelGrid;

	// indexes of the selected brand and model
	int brandIndex;
	int modelIndex;

	GridPopupWindow licenseTimePopup;
	GridView licenseTimeGrid;
	ArrayList<String> optionNames = new ArrayList<String>();
	GridPopupWindow carTimePopup;
	GridView carTimeGrid;

	TimePickerPopup licenseTimePicker;

	/**
	 * Filled field by field in onClick during posting; each post overwrites the earlier values.
	 */
	UsedCarInputEntity inputEntity = new UsedCarInputEntity();
	/**
	 * Server data for the brand list; brandIndex and the id lookup during posting read from it.
	 */
	ArrayList<CarBrand> brands = new ArrayList<CarBrand>();;
	ArrayList<CarModel> models = new ArrayList<CarModel>();

	/**
	 * Receives every Message built in handleResponse, including the failure message whose what is
	 * 80.
	 */
	Handler handler = new InputUsedCarInfoHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one in onResume so the analytics agent can pair the start
		// and end of each visit.
		AnalyticsAgent.onPageEnd("InputUsedCarInfo");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("InputUsedCarInfo");
		AnalyticsAgent.onResume(this);
	}

}
