/*
 * Edits the user name and returns it to the caller under the "yonghuming" extra with result code
 * 9. onCreate fills the edit box with the incoming name and puts the cursor at its end. The return
 * button sends the original name back. The save text sends the edited name only when it is
 * non-empty and differs from the original, and shows a centered custom toast when the field is
 * empty.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.leapfrogcar.R;

public class ActivityChangeUsrname extends BaseActivity implements View.OnClickListener {

	ImageView systemBarImage;
	TextView titleView;
	TextView saveButton;
	ImageButton returnButton;
	EditText nameEdit;

	String currentUsername;

	@Override
	public void onClick(View v) {
		// On the return path the caller always gets code 9 carrying the unchanged name.
		if (v.getId() == R.id.menutop_btnreturn) {
			Bundle b = new Bundle();
			Intent data = new Intent();
			b.putString("yonghuming", currentUsername);
			data.putExtras(b);
			this.setResult(9, data);
			this.finish();
		} else if (v.getId() == R.id.menutop_txtright) {
			// Empty input keeps the activity open. Whitespace-only text is not equal to "" and
			// passes this check.
			if (!nameEdit.getText().toString().equals("")) {
				// only report a result when the name was actually changed
				if (!currentUsername.equals(nameEdit.getText().toString())) {
					Bundle b = new Bundle();
					Intent data = new Intent();
					b.putString("yonghuming", nameEdit.getText().toString());
					data.putExtras(b);
					this.setResult(9, data);
				}
				// Finishes even when the name is unchanged. In that case no setResult was made, so
				// the caller sees the platform default, RESULT_CANCELED with no data.
				this.finish();
			} else {
				// Builds the toast from the inflated poptoastlayout view rather than
				// Toast.makeText, so the message is set on that view's TextView.
				View toastRoot = getLayoutInflater().inflate(R.layout.poptoastlayout, null);
				Toast toast = new Toast(getApplicationContext());
				toast.setView(toastRoot);
				TextView tv = (TextView) toastRoot.findViewById(R.id.txt_poptoastlayout_content);
				tv.setText("用户名输入不能为空");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaneusrname);

		currentUsername = getIntent().getStringExtra("yonghuming");

		systemBarImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		if (SybeVikApplication.legacyLayout) {
			systemBarImage.setVisibility(View.GONE);
		}
		returnButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		saveButton = (TextView) findViewById(R.id.menutop_txtright);
		titleView = (TextView) findViewById(R.id.menutop_title);
		nameEdit = (EditText) findViewById(R.id.edit_changeusrname);
		saveButton.setText("保存");
		titleView.setText("用户名");

		nameEdit.setText(currentUsername);

		// Places the cursor after the prefilled text; a 5-character name gives selection 5.
		nameEdit.setSelection(currentUsername.length());

		returnButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end paired with the page start in onResume.
		AnalyticsAgent.onPageEnd("ChangeUserName");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("ChangeUserName");
		AnalyticsAgent.onResume(this);
	}
}
