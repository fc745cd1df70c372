/*
 * Collects brand, model, car age and mileage for a used-car loan. When all four are filled, it
 * passes them as Bundle extras to ActivityInputUsedCarInfo. onActivityCreated finds the views
 * through the activity and wires the three clear icons and the text watchers; each watcher toggles
 * its own icon, and MileageTextWatcher also limits the mileage. Car age comes from a
 * TimePickerPopup whose TimePickListener writes into timeButton. onResume and onPause bracket the
 * page for AnalyticsAgent.
 */
package com.sybevik.buynewcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.activity.ActivityInputUsedCarInfo;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.TimePickerPopup;
import com.sybevik.ui.ToastUtil;

/**
 * 买车Fragment
 *
 */
public final class BuyUsedCarFragment extends BaseFragment implements View.OnClickListener {

	/**贷款按钮*/
	Button loanButton;
	/**品牌输入框*/
	EditText brandInput;
	/**车型输入框*/
	EditText modelInput;
	/**车龄*/
	Button timeButton;
	/**公里数*/
	EditText mileageInput;
	/**经销商或者地址*/
	RadioButton locationRadio;
	/**标题*/
	TextView titleText;

	/**提示框*/
	LoadingDialog loadingDialog;

	/**车龄选择框*/
	TimePickerPopup timePopup;

	/**
	 * brand, model, time and mileage are snapshots read from the inputs only when the loan button
	 * is clicked.
	 */
	String brand;

	String model;

	String time;

	String mileage;
	
	/**
	 * Like every view here, it is found through the activity. It is hidden when legacyLayout is
	 * set.
	 */
	ImageView menuIcon;

	/** 清空品牌的按钮*/
	ImageView deleteBrandIcon;
	
	/**清空车型按钮*/
	ImageView deleteModelIcon;

	/**清空公里数*/
	ImageView deleteMileIcon;
	

	/**
	 * A Handler built with no arguments uses the Looper of the thread that creates the fragment,
	 * so its messages are handled there.
	 */
	Handler handler = new BuyUsedCarHandler(this);

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_buyusedcar, container, false);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingDialog = new LoadingDialog(getActivity());
		// The views are looked up through getActivity(), so this must run once the fragment's view
		// is in the activity's hierarchy, which holds by onActivityCreated.
		menuIcon = (ImageView)getActivity().findViewById(R.id.image_systembar_menu_top);
		if(SybeVikApplication.legacyLayout){
			menuIcon.setVisibility(View.GONE);
		}
		loanButton = (Button)getActivity().findViewById(R.id.btn_fragmentusedcar_loan);
		brandInput = (EditText)getActivity().findViewById(R.id.edittext_buyusedcar_brand);
		modelInput = (EditText)getActivity().findViewById(R.id.edittext_buyusedcar_modell);
		timeButton = (Button)getActivity().findViewById(R.id.btn_buyusdcar_time);
		mileageInput = (EditText)getActivity().findViewById(R.id.btn_buyusdcar_mileage);
		locationRadio = (RadioButton)getActivity().findViewById(R.id.rb_location);
		titleText = (TextView)getActivity().findViewById(R.id.txt_title);
		deleteBrandIcon = (ImageView)getActivity().findViewById(R.id.btn_buyusdcar_deletebrand);
		deleteModelIcon = (ImageView)getActivity().findViewById(R.id.btn_buyusdcar_deletemodell);
		deleteMileIcon = (ImageView)getActivity().findViewById(R.id.btn_buyusdcar_deletemile);
		
		// The view with id rb_location is hidden on this page; HomeFragment uses the same id for
		// its city selector.
		locationRadio.setVisibility(View.GONE);
		titleText.setText("申请信息");
		loanButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		deleteBrandIcon.setOnClickListener(this);
		deleteModelIcon.setOnClickListener(this);
		deleteMileIcon.setOnClickListener(this);
		// The clear icons start hidden, and each watcher shows its icon once its field has text.
		deleteBrandIcon.setVisibility(View.GONE);
		deleteModelIcon.setVisibility(View.GONE);
		deleteMileIcon.setVisibility(View.GONE);
		// Besides toggling its icon, this watcher trims extra decimals and clears any value over
		// 15.
		mileageInput.addTextChangedListener(new MileageTextWatcher(this));
		brandInput.addTextChangedListener(new BrandTextWatcher(this));
		modelInput.addTextChangedListener(new ModelTextWatcher(this));
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragmentusedcar_loan://点击按钮
			brand = brandInput.getText().toString();
			model = modelInput.getText().toString();
			time = timeButton.getText().toString();
			mileage = mileageInput.getText().toString();
			// An empty error string means every field passed. Any blank field sets the message, so
			// the intent is sent only when all four values are present.
			String error = ""; 
			if(brand.isEmpty()||model.isEmpty()||time.isEmpty()||mileage.isEmpty())error = "您有必填项未填，请继续完善";
			if(error.equals("")){ //跳转页面
				// The analytics event is recorded before the next screen starts.
				AnalyticsAgent.onEvent(getActivity(), "ClickOnLoan");
				Intent intent = new Intent(getActivity(),ActivityInputUsedCarInfo.class);
				Bundle bundle = new Bundle();
				bundle.putString("buyusedcarbrand", brand);
				bundle.putString("buyusedcarmodell", model);
				bundle.putString("buyusedcarmile", mileage);
				bundle.putString("buyusedcartime", time);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				ToastUtil.show(getActivity(), error);
			}
			break;
		case R.id.btn_buyusdcar_deletebrand:
			brandInput.setText("");
			break;
		case R.id.btn_buyusdcar_deletemodell:
			modelInput.setText("");
			break;
		case R.id.btn_buyusdcar_time:
			// Hides the soft keyboard before showing the picker, which is anchored to the bottom
			// of relative_fragment_buyusedcar.
			InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(timeButton.getWindowToken(), 0);
			// Each click builds a new popup and replaces the previous timePopup reference.
			timePopup = new TimePickerPopup(getActivity(),new TimePickListener(this));
			timePopup.showAtLocation((View) getActivity().findViewById(R.id.relative_fragment_buyusedcar), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_buyusdcar_deletemile:
			mileageInput.setText("");
			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("BuyUsedCar");
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("BuyUsedCar");
	}



}
