/*
 * Shows and edits the signed-in user's profile: nickname, job, city and avatar. Each field opens
 * another screen with startActivityForResult. onActivityResult compares the returned value with
 * the held one and sends an edit request only when it changed. The avatar runs camera (request 1)
 * or gallery (2) into a crop (3), saves the cropped JPEG under the app files directory, and
 * uploads it (1033). handleResponse then posts the returned resource id as the user's icon (1042).
 * Server errors reach handler as message 80, and the back button returns the current values with
 * result code 10.
 */
package com.sybevik.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.sybevik.SybeVikApplication;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.PicType;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.AvatarPickerPopup;
import com.sybevik.ui.CircleImageView;
import com.sybevik.ui.ToastUtil;
import com.sybevik.util.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener, ResponseHandler {

	TextView titleText;
	ImageButton backButton;
	FrameLayout topRightFrame;
	RelativeLayout usernameLayout, jobLayout, cityLayout;
	CircleImageView avatarImage;
	TextView usernameText, jobText, cityText;
	/**
	 * Path of the chosen image: set from the gallery row or camera file, then replaced by the
	 * saved head file, which is what the upload sends.
	 */
	String photoPath = "";
	
	Button feedbackButton;
	String tempValue = "";

	/**
	 * Current profile values: onCreate fills them from the launching intent, edit results replace
	 * them, and the back button returns them.
	 */
	String userName = "";
	String job = "";
	String city = "";
	String iconId = "";
	/**
	 * Text shown in the name row; it differs from userName only when the name is the placeholder
	 * 用户名, which shows a prompt instead.
	 */
	String displayName = "";
	ImageView systemBarImage;
	// 以当前时间生成图片文件名
	private static String createImageFileName() {
		Date date=new Date(System.currentTimeMillis());  
        // IMG is quoted as literal text, so names take the form IMG_, date, underscore, time,
        // .jpg; two calls within the same second return the same name.
        SimpleDateFormat dateFormat=new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");  
        return dateFormat.format(date)+".jpg";
	}

	/**
	 * Asks a crop activity for a square 300x300 image returned inline in the data extra, which
	 * case 3 of onActivityResult reads.
	 */
	private void cropImage(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");

		// 宽高的比例

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 返回图片的宽高

		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data makes the cropped Bitmap come back in the result extras instead of being
		// written to a file.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);

	}

	LoadingDialog loadingDialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 80:
				// Any server error ends the loading state first; unmatched codes, including the
				// empty string, give the busy message.
				loadingDialog.dismiss();
				String errTxt = (String) msg.obj;
				String err = "";
				if (errTxt.equals("-200")) {
					err = "验证失败";
				} else if (errTxt.equals("-201")) {
					err = "参数填写错误";
				} else if (errTxt.equals("-300")) {
					err = "请重新登陆";
				} else if (errTxt.equals("-400")) {
					err = "找不到用户";
				} else if (errTxt.equals("-401")) {
					err = "超出范围";
				} else if (errTxt.equals("-402")) {
					err = "超出收藏夹数量";
				} else if (errTxt.equals("-403")) {
					err = "申请的方案个数超标";
				} else if (errTxt.equals("-404")) {
					err = "有方案正在处理中，不能提交申请";
				} else if (errTxt.equals("-405")) {
					err = "方案超出了此车型的方案数量限制";
				} else if (errTxt.equals("-406")) {
					err = "不得同一申请人（身份证号）申请同一金融机构两个或以上方案";
				} else if (errTxt.equals("-600")) {
					err = "短信发送失败";
				} else {
					err = "系统繁忙， 请稍候再试";
				}

				ToastUtil.show(getApplicationContext(), err);
				break;
			}
		};
	};

	/**
	 * Initial capture target; the camera menu item swaps in a freshly named file before each
	 * capture, and case 1 crops whichever file is current.
	 */
	File photoFile = new File(Environment.getExternalStorageDirectory(),
			createImageFileName());

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			// The camera writes to photoFile through EXTRA_OUTPUT, so the crop starts from that
			// file's URI, not from data, and only on RESULT_OK.
			Uri uri = Uri.fromFile(photoFile);
			if (resultCode == RESULT_OK) {
				cropImage(uri);
			}
			break;

		case 2:
			// For a gallery pick, the file path is read from the MediaStore data column; if the
			// lookup fails it is logged and the crop still starts from the picked URI.
			if (data != null) {
				ContentResolver resolver = getContentResolver();
				try 
				{
					Uri originalUri = data.getData();
					MediaStore.Images.Media.getBitmap(resolver,
							originalUri); 
					
					Cursor cursor = managedQuery(originalUri, new String[]{MediaColumns.DATA}, null, null, null);
					int column = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
					cursor.moveToFirst();

					photoPath = cursor.getString(column);
				} 
				catch (Exception e) 
				{
					Log.e(null, e.toString());
				}

				cropImage(data.getData());
			}
			break;

		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop result holds the image under data because cropImage set
					// return-data.
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						avatarImage.setImageBitmap(photo);
						if (photoPath.isEmpty()) {
							photoPath = photoFile.getAbsolutePath();
						}

					}
					ByteArrayOutputStream baos = null;
					try {
						baos = new ByteArrayOutputStream();
						// The bitmap is re-encoded as JPEG at quality 100 and written to
						// files/userId/myheadpic/ under a time-based name; the folder is created
						// on first use.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] b = baos.toByteArray();
						String dirstr = getFilesDir().getAbsolutePath();
						String userdir = dirstr + "/"
								+ String.valueOf(SybeVikApplication.userId)
								+ "/";
						String filedir = userdir + "myheadpic/";
						File f = new File(filedir);
						if (f.exists() == false) {
							f.mkdirs();
						}

						String fileName = createImageFileName();
						File headFile = new File(filedir, fileName);
						FileOutputStream outStream = new FileOutputStream(headFile);
						outStream.write(b);

						outStream.flush();
						outStream.close();
						
						// Whatever the source was, photoPath ends as the saved head file, and that
						// file is what the multipart upload sends.
						photoPath = headFile.getAbsolutePath();

						// Request code 1033 routes the upload reply to the 1033 case of
						// handleResponse; objId is the user id and fileType is sent as icon.
						HttpRequest requestInfo = new HttpRequest(
								"https://203.0.113.10/sybevik/file/upload/file.shtml",
								true, 1033, (byte) 0);
						requestInfo.setMultipart();
						requestInfo.addParam("objId",
								String.valueOf(SybeVikApplication.userId));
						requestInfo.addParam("fileType", "icon");
						requestInfo.addFile(headFile.getName(), photoPath);
						// shown before the upload starts, so a quick reply can dismiss it
						loadingDialog.show();
						ApkDownloader.startRequest(requestInfo, getApplicationContext(),
								this);

					} catch (Exception e) {
						e.getStackTrace();
						// Any failure while saving or starting the upload shows an upload-failed
						// toast; baos is closed in finally either way.
						ToastUtil.show(getApplicationContext(), "头像上传失败");
					} finally {
						try {
							if (baos != null)
								baos.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}

			break;


			case 7:
				if (data != null) {

					Bundle bundle = data.getExtras();

					if (bundle != null) {
						// An edit request (1032) is sent only when the returned city differs from
						// the held one; the label is refreshed either way.
						if (!city.equals(bundle.getString("city")))
						{
							
							city = bundle.getString("city");
							// handleResponse has no case for 1030, 1031 or 1032, so a successful
							// edit is silent and only an error code produces a toast.
							HttpRequest editRequest = new HttpRequest(
									"https://203.0.113.10/sybevik/user/edit/info.shtml",
									true, 1032, (byte) 0);
							editRequest.addParam("userId",
									String.valueOf(SybeVikApplication.userId));
							editRequest.addParam("city", city);
							ApkDownloader.startRequest(editRequest, getApplicationContext(),
									this);
						}
						city = bundle.getString("city");
						cityText.setText(city);
					}
				}
				break;
			case 8:
				if (data != null) {
					Bundle bundle = data.getExtras();

					// Same pattern for job: request 1031 sends it as career, and only when the
					// value changed.
					if (!job.equals(bundle.getString("job")))
					{
						job = bundle.getString("job");
						HttpRequest editRequest = new HttpRequest(
								"https://203.0.113.10/sybevik/user/edit/info.shtml",
								true, 1031, (byte) 0);
						editRequest.addParam("userId",
								String.valueOf(SybeVikApplication.userId));
						editRequest.addParam("career", job);
						ApkDownloader.startRequest(editRequest, getApplicationContext(),
								this);
					}
					jobText.setText(job);
				}
				break;
			case 9:
				if (data != null) {
					Bundle bundle = data.getExtras();
					// Same pattern for the nickname with request 1030.
					if (!userName.equals(bundle.getString("yonghuming")))
					{
						userName = bundle.getString("yonghuming");
						HttpRequest editRequest = new HttpRequest(
								"https://203.0.113.10/sybevik/user/edit/info.shtml",
								true, 1030, (byte) 0);
						editRequest.addParam("userId",
								String.valueOf(SybeVikApplication.userId));
						editRequest.addParam("nickname", userName);
						ApkDownloader.startRequest(editRequest, getApplicationContext(),
								this);
					}
					userName = bundle.getString("yonghuming");
					// displayName takes the new name as-is, so the placeholder prompt from
					// onCreate is not applied again.
					displayName = userName;
					usernameText.setText(displayName);
				}
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	private DisplayImageOptions imageOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_userinfo);
		Intent intent = this.getIntent();
		// The caller passes yonghuming, job, city and icon; yonghuming must be present because
		// equals is called on it, while a missing job or city falls back to a not-chosen text.
		userName = intent.getStringExtra("yonghuming");
		job = intent.getStringExtra("job");
		city = intent.getStringExtra("city");
		iconId = intent.getStringExtra("icon");
		// The same failure drawable shows while loading, for an empty URI and on error; images are
		// cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.carlist_faild)
        .showImageForEmptyUri(R.drawable.carlist_faild)
        .showImageOnFail(R.drawable.carlist_faild)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .cacheOnDisc(true)
        .build();

		if (userName.equals("用户名")) {
			displayName = "请输入用户名";
		} else {
			displayName = userName;
		}

		if (job == null) {
			job = "您还没有选择";
		}

		if (city == null) {
			city = "您还没有选择";
		}
		
		systemBarImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
		// With legacyLayout the system bar image is hidden.
		if (SybeVikApplication.legacyLayout)
		{
			systemBarImage.setVisibility(View.GONE);
		}
		loadingDialog = new LoadingDialog(UserInfoActivity.this);

		titleText = (TextView) findViewById(R.id.menutop_title);
		backButton = (ImageButton) findViewById(R.id.menutop_btnreturn);
		topRightFrame = (FrameLayout) findViewById(R.id.frametopright);
		usernameLayout = (RelativeLayout) findViewById(R.id.relative_usrinfo_usrname);
		jobLayout = (RelativeLayout) findViewById(R.id.relative_usrinfo_job);
		cityLayout = (RelativeLayout) findViewById(R.id.relative_usrinfo_city);
		avatarImage = (CircleImageView) findViewById(R.id.relative_usrinfo_usrpic);
		usernameText = (TextView) findViewById(R.id.text_usrinfo_usrname);
		jobText = (TextView) findViewById(R.id.text_usrinfo_job);
		cityText = (TextView) findViewById(R.id.text_usrinfo_city);

		logoutButton = (Button) findViewById(R.id.btn_personalcenter_loginout);
		feedbackButton = (Button) findViewById(R.id.btn_personalcenter_feedback);
		usernameText.setText(displayName);
		jobText.setText(job);
		cityText.setText(city);
		titleText.setText(getResources().getString(R.string.str_usrinfo));
		topRightFrame.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);

		usernameLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		
		// The avatar URL is built from userId and the iconId passed in; after a new upload, case 3
		// has already set the cropped bitmap directly.
		ImageLoader.getInstance().displayImage("https://203.0.113.10/sybevik/"
        		+ "file/download/file.shtml?objId=" + SybeVikApplication.userId + "&resourceId=" + iconId, avatarImage,imageOptions);
	}
	
	

	AvatarPickerPopup avatarPopup;
	/**
	 * Camera picks a fresh photoFile and starts capture as request 1, photo opens the gallery as
	 * request 2, and every choice, cancel included, dismisses avatarPopup.
	 */
	private View.OnClickListener avatarMenuListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.camera: {
				photoFile = new File(Environment.getExternalStorageDirectory(),
						createImageFileName());
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, 1);
				break;
			}
			case R.id.photo: {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
				break;
			}
			case R.id.cancel:
				break;

			}
			avatarPopup.dismiss();
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.menutop_btnreturn: {
			// Current values go back under the same keys they arrived with, using result code 10,
			// so the caller sees the edits and any new iconId.
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("city", city);
			bundle.putString("yonghuming", userName);
			bundle.putString("job", job);
			bundle.putString("icon", iconId);
			intent.putExtras(bundle);
			this.setResult(10, intent);
			finish();
			break;
		}
		case R.id.relative_usrinfo_usrpic: {
			avatarPopup = new AvatarPickerPopup(this,
					new UserInfoPhotoClickListener(this));
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			// Dims the window to half alpha while the avatar popup is shown.
			lp.alpha = 0.5f;
			this.getWindow().setAttributes(lp);
			avatarPopup.showAtLocation(
					(View) findViewById(R.id.layout_mainactivityuserinfo),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
		case R.id.relative_usrinfo_usrname: {
			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this, ActivityChangeUsrname.class);
			Bundle bundle = new Bundle();
			bundle.putString("yonghuming", userName);
			intent.putExtras(bundle);
			startActivityForResult(intent, 9);
			break;
		}
		case R.id.relative_usrinfo_job: {
			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this, ActivityChangeJob.class);
			Bundle bundle = new Bundle();
			bundle.putString("job", jobText.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 8);
			break;
		}
		case R.id.relative_usrinfo_city: {
			Intent intent = new Intent();
			intent.setClass(UserInfoActivity.this,
					ActivityChangeCity.class);
			Bundle bundle = new Bundle();
			bundle.putString("city", cityText.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 7);
			break;
		}
		case R.id.btn_personalcenter_feedback: {
			Intent intent = new Intent();
			intent.setClass(this, ActivityFeedBack.class);
			startActivity(intent);
			break;
		}
		}

	}

	Button logoutButton;

	@Override
	public final int handleResponse(String result, int requestCode) {
		
		String code = "";
		JSONObject json;
		try {
			json = new JSONObject(result);
			code = json.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (code.equals("0")) {
		switch (requestCode) {




		case 1033:
			Gson g = new Gson();
			PicType picResult = g.fromJson(result, PicType.class);
			this.iconId = String.valueOf(picResult.data.resourceId);
			HttpRequest editIcon = new HttpRequest(
					"https://203.0.113.10/sybevik/user/edit/info.shtml", true,
					1042, (byte) 0);
			editIcon.addParam("userId", String.valueOf(SybeVikApplication.userId));
			editIcon.addParam(picResult.data.fileType,
					String.valueOf(picResult.data.resourceId));
			ApkDownloader.startRequest(editIcon, getApplicationContext(), this);
		
			break;

		case 1042:
			loadingDialog.dismiss();
		break;
			
		}
		} else {
			// Errors go through handler, so the toast and dialog dismissal run on the handler's
			// thread even when this reply comes from another thread.
			Message msg = new Message();
			msg.obj = code;
			msg.what = 80;
			handler.sendMessage(msg);
		}

		return 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking uses the same UserInfo name in onPause and onResume, so each
		// start has a matching end.
		AnalyticsAgent.onPageEnd("UserInfo");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("UserInfo");
		AnalyticsAgent.onResume(this);
	}	

}
