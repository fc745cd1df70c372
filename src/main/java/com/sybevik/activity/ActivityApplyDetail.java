/*
 * Shows the detail of one loan plan picked from a list passed in the starting intent. It also lets
 * the user switch to another plan in the same group, cancel, apply again, or confirm the plan.
 * onCreate reads the plan list and two parallel index lists and selects the current plan by
 * position. It gathers the other plans that share its group into the lower list, fills every view,
 * and requests the plan's stage records. Server replies reach handleResponse, which checks the
 * code field and forwards each result to the handler as a message; the stage records are kept in
 * serials for showApplyTimes. updateStatus and updateProgress turn the plan's phase string into
 * status text, bottom buttons and a four-step progress bar, and onItemClick refills the same views
 * for a newly picked sibling plan.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.dialog.ConfirmLoanDialog;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.dialog.LoanListener;
import com.sybevik.adapter.FinancialPlanAdapter;
import com.sybevik.entity.ApplyDetailSerial;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.util.HttpRequest;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.DateUtil;
import com.sybevik.ui.NoScrollBarListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item, dialog-choice and network-response listener, so all user
 * actions and server replies come back to methods of this one instance and share the fields below,
 * above all currentPlan, the plan lists and serials.
 */
public class ActivityApplyDetail extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, LoanListener, ResponseHandler {

	/*
	 * 总时间布局 --> 标题时间和显示时间的线性布局
	 */
	LinearLayout linearTime;

	/*
	 * 各种状态下 的 标题
	 */
	TextView textStepTitle;
	/*
	 * 各种状态下 的 标题时间
	 */
	TextView textTitleTime;
	/*
	 * 银行名称
	 */
	TextView textBankName;
	/*
	 * 银行额度不同时的的 布局
	 */
	RelativeLayout relativeBankLoanLimit;
	/*
	 * 额度不同银行的银行额度数字
	 */
	TextView textBankLoanLimitNum;
	/*
	 * 额度相同的组别下的贷款额度数字
	 */
	TextView textLoanLimitNum;
	/*
	 * 还款方式名称
	 */
	TextView textRepaymentTypeName;
	/*
	 * 还款期数
	 */
	TextView textRepaymentPeriodNum;
	/*
	 * 首付
	 */
	TextView textDownPaymentNum;
	/*
	 * 月供
	 */
	TextView textMonthPayNum;
	/*
	 * 银行利率
	 */
	TextView textBankRateNum;
	/*
	 * 总成本
	 */
	TextView textTotalCostNum;
	/*
	 * 编号下面的灰色一行的布局
	 */
	RelativeLayout relativeNum;
	/*
	 * 申请时间的整个布局
	 */
	RelativeLayout relativeApplyTime;
	/*
	 * 提交时间的整个布局
	 */
	RelativeLayout relativeSubmitTime;
	/*
	 * 通过时间的整个布局
	 */
	RelativeLayout relativePassTime;
	/*
	 * 确认时间的整个布局
	 */
	RelativeLayout relativeConfirmTime;
	/*
	 * 合同时间的整个布局
	 */
	RelativeLayout relativeContractTime;
	/*
	 * 放款时间的整个布局
	 */
	RelativeLayout relativeLoanTime;
	/*
	 * 编号
	 */
	TextView textNumDetail;
	/*
	 * 申请人用户名
	 */
	TextView textApplyUserName;
	/*
	 * 申请人手机号码
	 */
	TextView textPhoneNum;

	/**
	 * Top status-bar image; onCreate hides it when SybeVikApplication.legacyLayout is set and
	 * otherwise leaves the layout's own visibility.
	 */
	ImageView systemBarImage;
	/*
	 * 申请时间详情
	 */
	TextView textApplyTimeDetail;
	/*
	 * 提交时间详情
	 */
	TextView textSubmitTimeDetail;
	/*
	 * 通过时间详情
	 */
	TextView textPassTimeDetail;
	/*
	 * 确认时间详情
	 */
	TextView textConfirmTimeDetail;
	/*
	 * 合同时间详情
	 */
	TextView textContractTimeDetail;
	/*
	 * 放款时间详情
	 */
	TextView textLoanTimeDetail;
	/*
	 * 拨打4s店电话 的 布局
	 */
	RelativeLayout relativeCallTo4s;
	/*
	 * 4S店名称
	 */
	TextView text4sName;
	/*
	 * 4S店电话号码
	 */
	TextView text4sPhone;
	/*
	 * 合同说明布局
	 */
	RelativeLayout relativeContractNote;
	/*
	 * 合同说明 详情
	 */
	TextView textContractDetail;
	/*
	 * 原来方案显示布局
	 */
	RelativeLayout relativeOldPlan;
	/*
	 * 原来方案的listview
	 */
	NoScrollBarListView listOldPlan;
	/*
	 * 其它方案的布局
	 */
	RelativeLayout relativeOtherPlan;
	/*
	 * 其它方案的listview
	 */
	NoScrollBarListView listOtherPlans;
	/*
	 * 方案的适配器
	 */
	FinancialPlanAdapter planAdapter;

	/**
	 * Index into loanList, planGroupIndexes and planIndexes for the plan to show first; read from
	 * the "position" extra, so all three lists must be at least this long.
	 */
	int position;
	/*
	 * 加载动画
	 */
	LoadingDialog loadingDialog;
	/**
	 * Reference to this same activity, assigned at the start of onCreate.
	 */
	ActivityApplyDetail activity;
	// 标题
	TextView textTitle;
	// 返回按钮
	ImageButton backButton;
	// 标题右边按钮布局
	FrameLayout frameTopRight;
	// 标题右边文字
	TextView textTopRight;
	// 拨打电话按钮
	ImageButton callButton;
	// 滚动布局
	ScrollView scrollView;
	// 提交状态
	Button submitButton;
	// 审核
	Button examineButton;
	// 合同
	Button contractButton;
	// 放款
	Button repaymentButton;
	// 进度条
	ImageView processImage;
	/*
	 * 新车的显示布局
	 */
	RelativeLayout relativeNewCar;
	/*
	 * 二手车显示布局
	 */
	LinearLayout linearSecond;
	/*
	 * 车辆价格
	 */
	TextView textCarPrice;
	/*
	 * 上牌时间
	 */
	TextView textLicenseYear;
	/*
	 * 行驶里程
	 */
	TextView textDrivingMile;
	/*
	 * 底部方案确认与取消
	 */
	FrameLayout frameBottom;
	/*
	 * 待提交时候显示的控件
	 */
	LinearLayout linearCancelTitle;
	/*
	 * 通过时候显示的控件
	 */
	LinearLayout linearConfirmTitle;
	/*
	 * 取消按钮
	 */
	Button cancelButton;
	/*
	 * 申请按钮
	 */
	Button applyButton;
	/*
	 * 确认方案
	 */
	Button confirmLoanButton;
	/*
	 * 2手车辆显示，里程或者没用显示文字
	 */
	TextView textSecond;
	/*
	 * 其它方案
	 */
	ArrayList<FinancialPlanUI> planList = new ArrayList<FinancialPlanUI>();
	/*
	 * 传过来的参数，准备比对后删除不用的方案
	 */
	ArrayList<FinancialPlanUI> loanList = new ArrayList<FinancialPlanUI>();
	/**
	 * Every plan in the current plan's group, the current plan included, in intent order;
	 * onItemClick picks the new current plan from here and rebuilds planList from it.
	 */
	ArrayList<FinancialPlanUI> allPlans = new ArrayList<FinancialPlanUI>();
	/**
	 * Group index of each entry of loanList, read from the "plan" extra; onCreate's grouping loop
	 * expects these values in ascending order because it stops at the first larger one.
	 */
	ArrayList<Integer> planGroupIndexes = new ArrayList<Integer>();
	/**
	 * Position of each entry of loanList inside its group, read from the "planindex" extra and
	 * parallel to planGroupIndexes.
	 */
	ArrayList<Integer> planIndexes = new ArrayList<Integer>();
	/*
	 * 剩下的需要显示方案的坐标
	 */
	ArrayList<Integer> planIndexList = new ArrayList<Integer>();
	/*
	 * 当前选择的方案
	 */
	FinancialPlanUI currentPlan = new FinancialPlanUI();
	/*
	 * 车型名称
	 */
	TextView textCarName;
	/*
	 * 车型款式
	 */
	TextView textCarModel;
	/*
	 * 车辆价格
	 */
	TextView textPrice;
	/*
	 * 当前申请状态
	 */
	TextView textStatus;
	/*
	 * 请求编号用的数组
	 */
	ArrayList<ApplyDetailSerial> serials = new ArrayList<ApplyDetailSerial>();
	/**
	 * 消息处理
	 */
	Handler handler = new ApplyDetailHandler(this);

	/**
	 * 获取编号
	 */
	private void requestSerial() {
		// Asks for the stage records of currentPlan; the query carries the user id and the plan's
		// isolutionNewNumber, so currentPlan must be set before this is called.
		String url = "https://203.0.113.10/app/apply/get/serial.shtml?";
		url += "userId=" + SybeVikApplication.userId;
		url += "&applySoluId=" + currentPlan.isolutionNewNumber;
		// Request type 1047 travels with the request and comes back in handleResponse, where it
		// selects the branch that rebuilds serials from the reply.
		HttpRequest request = new HttpRequest(url, false, 1047, (byte) 0);
		ApkDownloader.startRequest(request, this.getApplicationContext(), this);
	}

	/**
	 * 根据申请记录显示各阶段的时间和相关布局。
	 */
	static void showApplyTimes(ActivityApplyDetail detail) {
		// Every optional row starts hidden, so that rows left over from a previously shown plan
		// disappear; the checks below then show only the rows the current phase and the stage
		// records call for.
		detail.relativeCallTo4s.setVisibility(View.GONE);
		detail.relativeContractNote.setVisibility(View.GONE);
		detail.relativeOldPlan.setVisibility(View.GONE);
		detail.relativeApplyTime.setVisibility(View.GONE);
		detail.relativeSubmitTime.setVisibility(View.GONE);
		detail.relativePassTime.setVisibility(View.GONE);
		detail.relativeConfirmTime.setVisibility(View.GONE);
		detail.relativeContractTime.setVisibility(View.GONE);
		detail.relativeLoanTime.setVisibility(View.GONE);
		detail.relativeBankLoanLimit.setVisibility(View.GONE);
		// equals is called on strphasestate, so the current plan must carry a non-null phase
		// string for this method to run.
		if (detail.currentPlan.strphasestate.equals("readySignature")) {
			detail.relativeCallTo4s.setVisibility(View.VISIBLE);
			detail.relativeContractNote.setVisibility(View.VISIBLE);
			if (detail.currentPlan.strname4s != null) {
				detail.text4sName.setText(detail.currentPlan.strname4s);
			} else {
				detail.text4sName.setText("");
			}
			if (detail.currentPlan.strphone4s != null) {
				detail.text4sPhone.setText(detail.currentPlan.strphone4s);
			} else {
				detail.text4sPhone.setText("");
			}
			if (detail.currentPlan.strcontractNotice != null) {
				detail.textContractDetail.setText(detail.currentPlan.strcontractNotice);
			} else {
				detail.textContractDetail.setText(" ");
			}
		}
		// In the passed phase the bank-limit row shows iloanAmount, which onCreate hides by
		// default.
		if (detail.currentPlan.strphasestate.equals("passed")) {
			detail.relativeBankLoanLimit.setVisibility(View.VISIBLE);
			detail.textBankLoanLimitNum.setText(String.valueOf(detail.currentPlan.iloanAmount));
		}
		// Walks serials as handleResponse filled it from the 1047 reply; each record's type picks
		// one time row, and when several records match the same row the last one in the list wins.
		for (int i = 0; i < detail.serials.size(); i++) {
			String updateTime = detail.serials.get(i).updateTime;
			Date date;
			try {
				// A record whose updateTime cannot be parsed is skipped entirely, so its row stays
				// hidden.
				date = DateUtil.parse(updateTime);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			// Renders the parsed time with the Chinese year, month and day marks and a 24-hour
			// clock, in the CHINA locale.
			DateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss", Locale.CHINA);
			String timeText = format.format(date);
			if (detail.serials.get(i).type.equals("apply")) {
				detail.relativeApplyTime.setVisibility(View.VISIBLE);
				detail.textApplyTimeDetail.setText(timeText);
				if (detail.currentPlan.strphasestate.equals("readySubmit")) {
					// 剩余时间 = 14天 减去已过去的时间
					long elapsed = new Date().getTime() - date.getTime();
					// Whole days and the leftover hours since the record time. For 2 days 5 hours
					// elapsed, days is 2, hours is 5, remainDays is 11 and remainHours is 19,
					// giving "11天19小时", which together with the 2 days 5 hours makes 14 days.
					long days = elapsed / 86400000L;
					long hours = elapsed / 3600000L - 24L * days;
					long remainDays = 13L - days;
					// hours is below zero only when the record time is ahead of the device clock.
					// For example, at -1 hour days truncates to 0, so the text becomes 13 days and
					// 23 hours.
					long remainHours = hours < 0L ? hours + 24L : 24L - hours;
					detail.textTitleTime.setText(remainDays + "天" + remainHours + "小时");
				}
			} else if (detail.serials.get(i).type.equals("submitApply")) {
				detail.relativeSubmitTime.setVisibility(View.VISIBLE);
				detail.textSubmitTimeDetail.setText(timeText);
			} else if (detail.serials.get(i).type.equals("passed")) {
				detail.relativePassTime.setVisibility(View.VISIBLE);
				detail.textPassTimeDetail.setText(timeText);
				if (detail.currentPlan.strphasestate.equals("passed")) {
					// The same countdown as for the apply record, now counted from the pass time
					// while the plan is still in the passed phase.
					long elapsed = new Date().getTime() - date.getTime();
					long days = elapsed / 86400000L;
					long hours = elapsed / 3600000L - 24L * days;
					long remainDays = 13L - days;
					long remainHours = hours < 0L ? hours + 24L : 24L - hours;
					detail.textTitleTime.setText(remainDays + "天" + remainHours + "小时");
				}
			} else if (detail.serials.get(i).type.equals("confirmed")) {
				detail.relativeConfirmTime.setVisibility(View.VISIBLE);
				detail.textConfirmTimeDetail.setText(timeText);
				// In the readySignature phase the countdown starts from the confirmation time.
				if (detail.currentPlan.strphasestate.equals("readySignature")) {
					long elapsed = new Date().getTime() - date.getTime();
					long days = elapsed / 86400000L;
					long hours = elapsed / 3600000L - 24L * days;
					long remainDays = 13L - days;
					long remainHours = hours < 0L ? hours + 24L : 24L - hours;
					detail.textTitleTime.setText(remainDays + "天" + remainHours + "小时");
				}
			} else if (detail.serials.get(i).type.equals("signature")) {
				detail.relativeContractTime.setVisibility(View.VISIBLE);
				detail.textContractTimeDetail.setText(timeText);
			} else if (detail.serials.get(i).type.equals("grant")) {
				detail.relativeLoanTime.setVisibility(View.VISIBLE);
				detail.textLoanTimeDetail.setText(timeText);
			}
		}
	}

	/**
	 * 根据不同的申请状态去设置界面。
	 * 
	 * @param status
	 */
	private void updateStatus(String status) {
		// Each known phase sets the status text and colour and decides whether the countdown row
		// is shown; a phase string not listed here leaves every view as it was.
		if (status.equals("readySubmit")) {
			textStatus.setText("待提交");
			textStatus.setTextColor(getResources().getColor(
					R.color.applydetal_cancel_red));
			// 底部的控件
			linearCancelTitle.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden button row's space inside the bottom
			// frame, so the row swapped in occupies the same area.
			linearConfirmTitle.setVisibility(View.INVISIBLE);
			// 签写时间的控件
			linearTime.setVisibility(View.VISIBLE);
			textStepTitle.setText("提交资料");
		} else if (status.equals("passed")) {
			textStatus.setText("已通过");
			textStatus.setTextColor(getResources().getColor(R.color.appmaingreen));
			// 底部的控件
			linearCancelTitle.setVisibility(View.INVISIBLE);
			linearConfirmTitle.setVisibility(View.VISIBLE);
			// 签写时间
			linearTime.setVisibility(View.VISIBLE);
			// 第二栏文字
			textStepTitle.setText("进行确认");
		} else if (status.equals("notPassed")) {
			// From here down every phase hides the whole bottom frame, so the cancel, apply and
			// confirm buttons are reachable only in readySubmit and passed.
			textStatus.setTextColor(getResources().getColor(
					R.color.applydetal_cancel_red));
			textStatus.setText("未通过");
			// 底部按钮隐藏
			frameBottom.setVisibility(View.GONE);
			// 签写时间隐藏
			linearTime.setVisibility(View.GONE);
		} else if (status.equals("checking")) {
			textStatus.setTextColor(getResources().getColor(R.color.graymidll));
			textStatus.setText("审核中");
			// 底部按钮隐藏
			frameBottom.setVisibility(View.GONE);
			// 签写时间隐藏
			linearTime.setVisibility(View.GONE);
		} else if (status.equals("confirmed")) {
			textStatus.setTextColor(getResources().getColor(R.color.appmaingreen));
			textStatus.setText("已确认");
			// 底部按钮隐藏
			frameBottom.setVisibility(View.GONE);
			// 签写时间隐藏
			linearTime.setVisibility(View.GONE);
		} else if (status.equals("readySignature")) {
			textStatus.setTextColor(getResources().getColor(
					R.color.applydetal_cancel_red));
			textStatus.setText("待签合同");
			// 底部按钮隐藏
			frameBottom.setVisibility(View.GONE);
			// 签写时间显示
			linearTime.setVisibility(View.VISIBLE);

			textStepTitle.setText("签订合同");
		} else if (status.equals("readyGrant")) {
			textStatus.setTextColor(getResources().getColor(
					R.color.applydetal_cancel_red));
			textStatus.setText("待放款");
			// 底部按钮隐藏
			frameBottom.setVisibility(View.GONE);
			// 签写时间隐藏
			linearTime.setVisibility(View.GONE);
		} else if (status.equals("finishGrant")) {
			textStatus.setTextColor(getResources().getColor(R.color.appmaingreen));
			textStatus.setText("已放款, 请联系车行办理提车");
			// 底部按钮隐藏
			frameBottom.setVisibility(View.GONE);
			// 签写时间隐藏
			linearTime.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据状态设置进度条。
	 * 
	 * @param status
	 */
	private void updateProgress(String status) {
		// Folds the phase string into one of four progress steps: 1 for readySubmit; 2 for passed,
		// notPassed, checking or confirmed; 3 for readySignature; 4 for readyGrant or finishGrant.
		// An unknown phase keeps -1.
		int type = -1;
		if (status.equals("readySubmit")) {
			type = 1;
		} else if (status.equals("passed")
				|| status.equals("notPassed")
				|| status.equals("checking")
				|| status.equals("confirmed")) {
			type = 2;
		} else if (status.equals("readySignature")) {
			type = 3;
		} else if (status.equals("readyGrant")
				|| status.equals("finishGrant")) {
			type = 4;
		}
		// In each step the button for that step gets the highlighted background, the other three
		// get the plain one, and the progress image with the matching number is shown.
		switch (type) {
		case 1:
			// 待提交
			submitButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectorframeyellow1middlewhite10));
			examineButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			contractButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			repaymentButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			processImage.setImageDrawable(getResources().getDrawable(
					R.drawable.applyprocess1));
			break;

		case 2:
			// 审核
			submitButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			examineButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectorframeyellow1middlewhite10));
			contractButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			repaymentButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			processImage.setImageDrawable(getResources().getDrawable(
					R.drawable.applyprocess2));
			break;

		case 3:
			// 待合同
			submitButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			examineButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			contractButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectorframeyellow1middlewhite10));
			repaymentButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			processImage.setImageDrawable(getResources().getDrawable(
					R.drawable.applyprocess3));

			break;

		case 4:
			// 放款
			submitButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			examineButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			contractButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectormiddlewhitewholecircle));
			repaymentButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.roundbtnselectorframeyellow1middlewhite10));
			processImage.setImageDrawable(getResources().getDrawable(
					R.drawable.applyprocess4));
			break;

		// Step -1 changes nothing, so the progress bar keeps whatever the layout or an earlier
		// call set.
		default:
			break;
		}
	}

	@Override
	public final int handleResponse(String response, int requestType) {
		// Stays empty when the body is not JSON or has no code field; that sends the reply to the
		// failure branch with an empty code.
		String code = "";
		try {
			JSONObject jsonObject = new JSONObject(response);
			code = jsonObject.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only code "0" counts as success; views are not touched here, and every outcome is
		// forwarded to the handler as a message whose what value is the request type.
		if (code.equals("0")) {
			switch (requestType) {
			// 确认申请
			case 1027:
				handler.sendEmptyMessage(requestType);
				break;
			// 取消申请
			case 1045:
				handler.sendEmptyMessage(requestType);
				break;
			// 获取编号
			case 1047:
				// Clearing first keeps records from an earlier plan out of the list when
				// onItemClick has requested records for a new plan.
				serials.clear();
				Gson gson = new Gson();
				// The body is parsed again with Gson's tree parser to reach the data array; the
				// null check covers a reply with no data member, which leaves serials empty but
				// still sends the message.
				JsonArray array = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");
				if (array != null) {
					if (array.size() > 0) {
						for (int i = 0; i < array.size(); i++) {
							ApplyDetailSerial serial = gson.fromJson(array.get(i),
									ApplyDetailSerial.class);
							serials.add(serial);
						}
					}
				}
				handler.sendEmptyMessage(requestType);
				break;

			default:
				break;
			}

		} else {
			// Failures go out as message 80; for request type 160 the object is the text "160",
			// and for any other type it is the returned code, which may be the empty string.
			Message msg = new Message();
			if (requestType == 160) {
				msg.obj = String.valueOf(160);
				msg.what = 80;
				handler.sendMessage(msg);
			} else {
				msg.what = 80;
				msg.obj = code;
				handler.sendMessage(msg);
			}
		}

		// Returns 0 on every path, success or failure.
		return 0;
	}

	@Override
	public final void onChoose(int choice) {
		// Only choice 2 from the confirm dialog sends the confirmation request, with the user id,
		// the application id and the plan id; any other choice does nothing. The reply returns as
		// request type 1027.
		if (choice == 2) {
			// 确认
			String url = "https://203.0.113.10/app/apply/confirm/apply.shtml?";
			url += "userId=" + SybeVikApplication.userId;
			url += "&applyForId=" + currentPlan.iapplyForId;
			url += "&applySoluId=" + currentPlan.isolutionNewNumber;
			HttpRequest request = new HttpRequest(url, false, 1027, (byte) 0);
			ApkDownloader.startRequest(request, this.getApplicationContext(),
					this);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; only the back, call, cancel, apply and confirm buttons
		// registered in onCreate reach this method.
		switch (v.getId()) {
		// 返回按钮
		case R.id.menutop_btnreturn:
			finish();
			break;
		// 拨打电话
		case R.id.menutop_searchbtn:
			// Uses the CALL action, which dials directly instead of opening the dialer.
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000")); 
			startActivity(intent);
			break;
		// 取消申请
		case R.id.btn_applydetail_cancel:
			ArrayList<String> cancelData = new ArrayList<String>();
			cancelData.add("确定取消申请此方案吗？");
			cancelData.add("取消");
			cancelData.add("确认");
			// The cancel dialog reports to a separate ApplyDetailCancelListener, while the confirm
			// dialog further down reports back to this activity's onChoose.
			ConfirmLoanDialog cancelLoanDialog = new ConfirmLoanDialog(this,
					new ApplyDetailCancelListener(this), cancelData);
			cancelLoanDialog.show();
			break;
		// 申请
		case R.id.btn_applydetail_apply:
			ArrayList<FinancialPlanUI> applyPlans = new ArrayList<FinancialPlanUI>();
			// currentPlan is the same object held in loanList and allPlans, so setting btopmenu
			// here also changes those entries.
			currentPlan.btopmenu = true;
			applyPlans.add(currentPlan);
			Intent applyIntent = new Intent(this,
					ApplyForLoanCarActivity.class);
			Bundle applyBundle = new Bundle();
			applyBundle.putSerializable("applylist", applyPlans);

			applyIntent.putExtras(applyBundle);
			startActivity(applyIntent);
			break;
		// 确认方案
		case R.id.btn_applydetail_confirm_loan:
			ArrayList<String> confirmData = new ArrayList<String>();
			confirmData.add("确定选择此方案吗？");
			confirmData.add("取消");
			confirmData.add("确认");
			// The three strings are the question, then the cancel label, then the confirm label;
			// onChoose receives the user's choice.
			ConfirmLoanDialog confirmLoanDialog = new ConfirmLoanDialog(this,
					this, confirmData);
			confirmLoanDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applydetail);

		// Intent extras are read before any view lookup. loanList, the "plan" list and the
		// "planindex" list must be parallel and of equal length.
		activity = this;
		Intent intent = this.getIntent();
		loanList = (ArrayList<FinancialPlanUI>) intent
				.getSerializableExtra("loanlist");
		planGroupIndexes = intent.getIntegerArrayListExtra("plan");
		planIndexes = intent.getIntegerArrayListExtra("planindex");
		position = intent.getIntExtra("position", -1);

		systemBarImage = (ImageView) this
				.findViewById(R.id.image_systembar_menu_top2);
		// Legacy layouts drop the extra system-bar image.
		if (SybeVikApplication.legacyLayout)
			systemBarImage.setVisibility(View.GONE);

		loadingDialog = new LoadingDialog(this);
		// 页面标题
		textTitle = (TextView) this.findViewById(R.id.menutop_title);
		// 返回按钮
		backButton = (ImageButton) this.findViewById(R.id.menutop_btnreturn);
		// 右边按钮布局
		frameTopRight = (FrameLayout) this.findViewById(R.id.frametopright);
		// 右边按钮布局的文字
		textTopRight = (TextView) this.findViewById(R.id.menutop_txtright);
		// 右边按钮布局的按钮
		callButton = (ImageButton) this.findViewById(R.id.menutop_searchbtn);
		// 中间滚动的布局
		scrollView = (ScrollView) this
				.findViewById(R.id.scrollview_applydetial);
		// 提交
		submitButton = (Button) this.findViewById(R.id.btn_applystatus_submit);
		// 审核
		examineButton = (Button) this.findViewById(R.id.btn_applystatus_examine);
		// 合同
		contractButton = (Button) this
				.findViewById(R.id.btn_applystatus_contract);
		// 放款
		repaymentButton = (Button) this
				.findViewById(R.id.btn_applystatus_repayment);
		processImage = (ImageView) this
				.findViewById(R.id.imageview_applydetaial_process);
		// 新车显示
		relativeNewCar = (RelativeLayout) this
				.findViewById(R.id.relative_applydetial_new);
		// 二手车显示
		linearSecond = (LinearLayout) this
				.findViewById(R.id.linearlatyou_applydetail_second);
		// 车辆价格
		textCarPrice = (TextView) this
				.findViewById(R.id.text_applydetail_carprice);
		// 上牌时间
		textLicenseYear = (TextView) this
				.findViewById(R.id.text_applydetail_licenseyear);
		// 行驶里程
		textDrivingMile = (TextView) this
				.findViewById(R.id.text_applydetail_driveingmile);

		// 底部方案确认与取消
		frameBottom = (FrameLayout) this
				.findViewById(R.id.frame_applytail_bottom);
		// 待提交的时候显示两个按钮
		linearCancelTitle = (LinearLayout) this
				.findViewById(R.id.linear_applydetail_titile_cancel);
		// 通过的时候显示两个按钮
		linearConfirmTitle = (LinearLayout) this
				.findViewById(R.id.linear_applydetail_title_confirm);
		cancelButton = (Button) this.findViewById(R.id.btn_applydetail_cancel);
		applyButton = (Button) this.findViewById(R.id.btn_applydetail_apply);
		confirmLoanButton = (Button) this
				.findViewById(R.id.btn_applydetail_confirm_loan);
		// 二手车显示没用里程
		textSecond = (TextView) this
				.findViewById(R.id.textview_applydetail_second);

		// 车型名称
		textCarName = (TextView) this
				.findViewById(R.id.textview_applydetail_carname);
		// 车模型
		textCarModel = (TextView) this
				.findViewById(R.id.textview_applydetail_carmodel);
		// 车价
		textPrice = (TextView) this.findViewById(R.id.textview_appdetail_price);
		// 状态
		textStatus = (TextView) this
				.findViewById(R.id.textview_appdetail_status);
		// 签写时间总的布局
		linearTime = (LinearLayout) this
				.findViewById(R.id.linear_apptail_time);
		// 标题时间
		textTitleTime = (TextView) this
				.findViewById(R.id.textview_appdetail_titile_time);
		// 标题时间旁边的标题
		textStepTitle = (TextView) this
				.findViewById(R.id.textview_appdetail_titile2);
		// 银行名称
		textBankName = (TextView) this
				.findViewById(R.id.textview_applydetail_bankname);
		// 银行额度不同时候的布局
		relativeBankLoanLimit = (RelativeLayout) this
				.findViewById(R.id.relative_applydetail_bank_loanlimit_notthesame);
		// 不同银行额度不同显示
		textBankLoanLimitNum = (TextView) this
				.findViewById(R.id.textview_applydetail_bankloanlimitnum);
		// 银行相同，以组做位置 的额度显示
		textLoanLimitNum = (TextView) this
				.findViewById(R.id.text_appdetail_loanlimitnum);
		// 还款方式
		textRepaymentTypeName = (TextView) this
				.findViewById(R.id.text_appdetail_repaymenttypename);
		// 还款期数
		textRepaymentPeriodNum = (TextView) this
				.findViewById(R.id.text_appdetail_repaymentqishunum);
		// 首付
		textDownPaymentNum = (TextView) this
				.findViewById(R.id.text_appdetail_shoufunum);
		// 月供
		textMonthPayNum = (TextView) this
				.findViewById(R.id.text_appdetail_monthpaynum);
		// 银行利率
		textBankRateNum = (TextView) this
				.findViewById(R.id.text_appdetail_bankratenum);
		// 总成本
		textTotalCostNum = (TextView) this
				.findViewById(R.id.text_appdetail_totalcostnum);
		// 编号下一行的灰色布局
		relativeNum = (RelativeLayout) this.findViewById(R.id.linear_num);
		// 申请时间整个布局
		relativeApplyTime = (RelativeLayout) this
				.findViewById(R.id.linear_applytime);
		// 提交时间整个布局
		relativeSubmitTime = (RelativeLayout) this
				.findViewById(R.id.linear_submittime);
		// 通过时间整个布局
		relativePassTime = (RelativeLayout) this
				.findViewById(R.id.linear_passtime);
		// 确认时间整个布局
		relativeConfirmTime = (RelativeLayout) this
				.findViewById(R.id.linear_confirmtime);
		// 合同时间整个布局
		relativeContractTime = (RelativeLayout) this
				.findViewById(R.id.linear_contracttime);
		// 放款时间整个布局
		relativeLoanTime = (RelativeLayout) this
				.findViewById(R.id.linear_loantime);
		// 编号详情
		textNumDetail = (TextView) this
				.findViewById(R.id.textview_num_detail);
		// 申请人姓名
		textApplyUserName = (TextView) this
				.findViewById(R.id.textview_applyuser_name);
		// 申请人电话
		textPhoneNum = (TextView) this.findViewById(R.id.textview_phone_num);
		// 申请时间的详情
		textApplyTimeDetail = (TextView) this
				.findViewById(R.id.textview_applytime_detail);
		// 提交时间的详情
		textSubmitTimeDetail = (TextView) this
				.findViewById(R.id.textview_submittime_detail);
		// 通过时间的详情
		textPassTimeDetail = (TextView) this
				.findViewById(R.id.textview_passtime_detail);
		// 确认时间的详情
		textConfirmTimeDetail = (TextView) this
				.findViewById(R.id.textview_confirmtime_detail);
		// 合同时间的详情
		textContractTimeDetail = (TextView) this
				.findViewById(R.id.textview_contracttime_detail);
		// 放款时间的详情
		textLoanTimeDetail = (TextView) this
				.findViewById(R.id.textview_loantime_detail);
		// 拨打电话给4s店的 布局
		relativeCallTo4s = (RelativeLayout) this
				.findViewById(R.id.relative_applydetail_callto4s);
		// 显示4S店名称
		text4sName = (TextView) this
				.findViewById(R.id.textview_applydetail_4sdetail_namedetail);
		// 显示4S店电话
		text4sPhone = (TextView) this
				.findViewById(R.id.textview_applydetail_4sdetail_phonenum);
		// 合同说明整个布局
		relativeContractNote = (RelativeLayout) this
				.findViewById(R.id.relative_applydetail_contractsnote);
		// 合同说明详情
		textContractDetail = (TextView) this
				.findViewById(R.id.textview_applydetail_contract_detail);
		// 原始方案布局
		relativeOldPlan = (RelativeLayout) this
				.findViewById(R.id.relative_applydetail_oldplan);
		// 原始方案列表
		listOldPlan = (NoScrollBarListView) this
				.findViewById(R.id.listview_applydetail_lodplan);
		// 其它方案布局
		relativeOtherPlan = (RelativeLayout) this
				.findViewById(R.id.relative_applydetail_otherplan);
		// 其它方案列表
		listOtherPlans = (NoScrollBarListView) this
				.findViewById(R.id.listview_applydetail_othersplan);

		// The right-hand slot of the top bar shows the phone button instead of text.
		frameTopRight.setVisibility(View.VISIBLE);
		textTopRight.setVisibility(View.GONE);
		relativeBankLoanLimit.setVisibility(View.GONE);

		backButton.setOnClickListener(this);

		listOtherPlans.setOnItemClickListener(this);
		confirmLoanButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		callButton.setOnClickListener(this);

		textTitle.setText("申请详情");

		callButton.setVisibility(View.VISIBLE);
		callButton.setImageDrawable(getResources().getDrawable(R.drawable.phone_white));
		
		// The stage-record request is sent once the current plan is known, so its reply can fill
		// serials while the views below are being populated.
		currentPlan = loanList.get(position);
		requestSerial();

		// Group and in-group position of the current plan, used to collect its siblings.
		int groupIndex = planGroupIndexes.get(position);
		int planIndex = planIndexes.get(position);

		// For example, with group indexes [0,0,1,1,1,2], in-group positions [0,1,0,1,2,0] and
		// position 3, entries 2 to 4 form group 1. allPlans gets all three, planList gets entries
		// 2 and 4, and planIndexList gets 0 and 2. The loop stops at entry 5.
		for (int u = 0; u < planGroupIndexes.size(); u++) {
			if (groupIndex == planGroupIndexes.get(u)) {
				if (planIndex != planIndexes.get(u)) {
					planList.add(loanList.get(u));
					planIndexList.add(planIndexes.get(u));
				}
				allPlans.add(loanList.get(u));
			} else if (groupIndex < planGroupIndexes.get(u)) {
				break;
			}
		}

		// Sets the flags the adapter reads for the lower list: no top-menu flag and the right-hand
		// flag on for every other plan.
		for (int i = 0; i < planList.size(); i++) {
			planList.get(i).btopmenu = false;
			planList.get(i).bflagRight = true;
		}

		// The adapter keeps a reference to planList itself, which onItemClick clears and refills
		// before calling setPlans.
		planAdapter = new FinancialPlanAdapter(this, 3, planList);
		planAdapter.enableStatus();
		listOtherPlans.setAdapter(planAdapter);

		// New cars show the style and the price in units of 10000; used cars show the license
		// date, mileage and price rows instead.
		if (currentPlan.bFlagNewCar) {

			relativeNewCar.setVisibility(View.VISIBLE);
			linearSecond.setVisibility(View.GONE);
			textSecond.setVisibility(View.GONE);
			textCarModel.setText(currentPlan.strstyle);

			// A non-zero myPrice takes precedence over iprice. For example, 250000 is shown as
			// "25.0".
			if (currentPlan.myPrice != 0) {
				textPrice.setText(String.valueOf(currentPlan.myPrice / 10000.0F));
			} else {
				textPrice.setText(String.valueOf(currentPlan.iprice / 10000.0F));
			}

		} else {

			relativeNewCar.setVisibility(View.GONE);
			linearSecond.setVisibility(View.VISIBLE);
			textSecond.setVisibility(View.VISIBLE);
			// The license date is parsed only when present and non-empty; a parse failure leaves
			// it null, and then neither the license row nor the mileage row is filled.
			Date licenseDate = null;
			try {
				if (currentPlan.licenseTime != null
						&& !currentPlan.licenseTime.isEmpty()) {
					licenseDate = DateUtil.parse(currentPlan.licenseTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (licenseDate != null) {
				// Date.getYear counts from 1900 and getMonth from 0, hence the additions; the
				// parts are not zero-padded, so single-digit months and days print as one digit.
				int year = 1900 + licenseDate.getYear();
				textLicenseYear.setText(year + "-" + (licenseDate.getMonth() + 1)
						+ "-" + licenseDate.getDate());
				// Mileage is divided by 10000 and shown with the 万公里 unit, and only when a license
				// date was parsed.
				textDrivingMile.setText(String.valueOf(currentPlan.idrivingRange / 10000) + "万公里");
			}

			if (currentPlan.myPrice != 0) {
				textCarPrice.setText(String.valueOf(currentPlan.myPrice / 10000.0F) + "万");
			} else {
				textCarPrice.setText(String.valueOf(currentPlan.iprice / 10000.0F) + "万");
			}

		}

		// When strmodell is missing, strotherID takes its place after the brand.
		if (currentPlan.strmodell != null) {
			textCarName.setText(currentPlan.strbrand + "-" + currentPlan.strmodell);
		} else {
			textCarName.setText(currentPlan.strbrand + "-" + currentPlan.strotherID);
		}

		// iPayDown is rounded for display.
		textDownPaymentNum.setText(String.valueOf(Math
				.round(currentPlan.iPayDown)));

		textBankName.setText(currentPlan.strname);
		textNumDetail.setText(currentPlan.batchNo);
		if (currentPlan.strloanpname == null) {
			textApplyUserName.setText("期待您的申请");
		} else {
			textApplyUserName.setText(currentPlan.strloanpname);
		}
		if (currentPlan.strloanpphone == null) {
			textPhoneNum.setText("期待您的申请");
		} else {
			textPhoneNum.setText(currentPlan.strloanpphone);
		}
		textLoanLimitNum.setText(String.valueOf(Math
				.round(currentPlan.iloanAmount)));
		textRepaymentTypeName.setText(currentPlan.strRepayment);
		textRepaymentPeriodNum.setText(String.valueOf(currentPlan.iperiod)
				+ "期");
		// Cuts the monthly payment's text at the decimal point, e.g. 3456.78 becomes "3456"; the
		// text must contain a "." or substring throws.
		textMonthPayNum.setText(String.valueOf(currentPlan.imr).substring(0,
				String.valueOf(currentPlan.imr).indexOf(".")));

		// Divides fRate by 12 and keeps two decimals: fRate 5.0 gives 500/12 = 41.67, rounded to
		// 42, shown as 0.42.
		float bankRate = Math.round((currentPlan.fRate * 100.0F) / 12.0F) / 100.0F;
		textBankRateNum.setText(String.valueOf(bankRate));

		// Whole monthly payment times the number of periods, minus the loan amount: 3456 × 36 −
		// 100000 = 24416.
		int totalCost = (int) (((int) currentPlan.imr * currentPlan.iperiod) - currentPlan.iloanAmount);
		textTotalCostNum.setText(String.valueOf(totalCost));
		// Both are driven by the same phase string, and showApplyTimes also reads it, so all three
		// describe the same stage.
		updateProgress(currentPlan.strphasestate);
		updateStatus(currentPlan.strphasestate);
		// With no sibling plans the whole lower section is hidden.
		if (planList.size() == 0) {
			relativeOtherPlan.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only clicks in the sibling-plan list count; the position parameter here shadows the
		// position field.
		if (parent == listOtherPlans) {
			// Turns the tapped row into a position in allPlans; planIndexList holds in-group
			// positions after onCreate and allPlans positions after each rebuild below.
			int index = planIndexList.get(position);
			loadingDialog.show();
			// The chosen plan becomes current before requestSerial runs, so the new record request
			// carries its ids.
			currentPlan = allPlans.get(index);
			requestSerial();
			// Both lists are emptied and rebuilt from allPlans, leaving out the chosen plan and
			// recording the allPlans position of each remaining row.
			planIndexList.clear();
			planList.clear();
			// The chosen entry gets bflagRight false and every other entry true.
			for (int i = 0; i < allPlans.size(); i++) {
				if (i != index) {
					allPlans.get(i).bflagRight = true;
					planList.add(allPlans.get(i));
					planIndexList.add(i);
				} else {
					allPlans.get(i).bflagRight = false;
				}
			}
			// Every plan left in the list also gets btopmenu cleared before the adapter is
			// refreshed.
			for (int i = 0; i < planList.size(); i++) {
				planList.get(i).btopmenu = false;
				planList.get(i).bflagRight = true;
			}
			// planList is the same list the adapter was built with, now holding the refreshed
			// rows.
			planAdapter.setPlans(planList);

			if (currentPlan.strmodell != null) {
				textCarName.setText(currentPlan.strbrand + "-" + currentPlan.strmodell);
			} else {
				textCarName.setText(currentPlan.strbrand + "-" + currentPlan.strotherID);
			}

			if (currentPlan.bFlagNewCar) {
				relativeNewCar.setVisibility(View.VISIBLE);
				linearSecond.setVisibility(View.GONE);
				textSecond.setVisibility(View.GONE);
				textCarModel.setText(currentPlan.strstyle);
				if (currentPlan.myPrice != 0) {
					textPrice.setText(String
							.valueOf(currentPlan.myPrice / 10000.0F));
					// Here the down payment is computed from istartPercent, counted in tenths of
					// the price. For example, 3 with a price of 200000 gives 3 × 200000 / 10 =
					// 60000.0. onCreate shows iPayDown instead.
					textDownPaymentNum.setText(String
							.valueOf((currentPlan.istartPercent)
									* (currentPlan.myPrice) / 10.0F));
				} else {
					textDownPaymentNum.setText(String
							.valueOf((currentPlan.istartPercent)
									* (currentPlan.iprice) / 10.0F));
					textPrice.setText(String.valueOf(currentPlan.iprice / 10000.0F));
				}

			} else {
				relativeNewCar.setVisibility(View.GONE);
				linearSecond.setVisibility(View.VISIBLE);
				textSecond.setVisibility(View.VISIBLE);
				Date licenseDate = null;
				try {
					// No empty-string check is made here; a parse failure is caught and leaves
					// licenseDate null, so the license and mileage rows keep their earlier text.
					licenseDate = DateUtil.parse(currentPlan.licenseTime);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (licenseDate != null) {
					int year = 1900 + licenseDate.getYear();
					textLicenseYear.setText(year + "-" + (licenseDate.getMonth() + 1)
							+ "-" + licenseDate.getDate());
					textDrivingMile.setText(String.valueOf(currentPlan.idrivingRange / 10000) + "万公里");
				}

				if (currentPlan.myPrice != 0) {
					textCarPrice.setText(String
							.valueOf(currentPlan.myPrice / 10000.0F) + "万");
					textDownPaymentNum.setText(String
							.valueOf((currentPlan.istartPercent)
									* (currentPlan.myPrice) / 10.0F));
				} else {
					textDownPaymentNum.setText(String
							.valueOf((currentPlan.istartPercent)
									* (currentPlan.iprice) / 10.0F));
					textCarPrice.setText(String
							.valueOf(currentPlan.iprice / 10000.0F) + "万");
				}
			}

			textBankName.setText(currentPlan.strname);
			textNumDetail.setText(currentPlan.batchNo);
			if (currentPlan.strloanpname == null) {
				textApplyUserName.setText("期待您的申请");
			} else {
				textApplyUserName.setText(currentPlan.strloanpname);
			}
			if (currentPlan.strloanpphone == null) {
				textPhoneNum.setText("期待您的申请");
			} else {
				textPhoneNum.setText(currentPlan.strloanpphone);
			}
			// Shown without the rounding onCreate applies to the same field.
			textLoanLimitNum.setText(String.valueOf(currentPlan.iloanAmount));
			textRepaymentTypeName.setText(currentPlan.strRepayment);
			textRepaymentPeriodNum.setText(String
					.valueOf(currentPlan.iperiod) + "期");
			textMonthPayNum.setText(String.valueOf(currentPlan.imr).substring(
					0,
					String.valueOf(currentPlan.imr).indexOf(".")));
			float bankRate = Math.round((currentPlan.fRate * 100.0F) / 12.0F) / 100.0F;
			textBankRateNum.setText(String.valueOf(bankRate));
			// The loan amount is derived from the price instead of using iloanAmount. For example,
			// price 200000 with istartPercent 3 gives 200000 × 7 / 10 = 140000, so 3456 × 36 −
			// 140000 = −15584.
			int totalCost = 0;
			if (currentPlan.myPrice != 0) {
				float loanAmount = currentPlan.myPrice * (10 - currentPlan.istartPercent) / 10.0F;
				totalCost = (int) (((int) currentPlan.imr * currentPlan.iperiod) - loanAmount);
			} else {
				float loanAmount = currentPlan.iprice * (10 - currentPlan.istartPercent) / 10.0F;
				totalCost = (int) (((int) currentPlan.imr * currentPlan.iperiod) - loanAmount);
			}

			textTotalCostNum.setText(String.valueOf(totalCost));
			updateProgress(currentPlan.strphasestate);
			updateStatus(currentPlan.strphasestate);

			// Scrolls near the top so the refreshed plan details come into view.
			scrollView.scrollTo(10, 10);
			// The loading dialog opened at the start of this method is closed here at its end; the
			// record request started above is not awaited.
			loadingDialog.dismiss();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause are recorded under the same "ApplyDetail" name that onResume starts,
		// so each visit is counted as one page view.
		AnalyticsAgent.onPageEnd("ApplyDetail");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the "ApplyDetail" page timing each time the activity returns to the foreground;
		// onPause ends it under the same name.
		AnalyticsAgent.onPageStart("ApplyDetail");
		AnalyticsAgent.onResume(this);
	}

}
