/*
 * Updates OneLoanDetailActivity by msg.what, dismissing the loading dialog first for every
 * message. Code 262 builds the down-payment options and selects the one matching the plan, and 263
 * fills the loan detail texts and computes the payments. Code 1028 opens ApplyForLoanCarActivity
 * with the activity's single plan. Code 80 is the only one that leaves the switch without
 * returning, and it shows a message for the error code in obj.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sybevik.ui.ToastUtil;
import com.sybevik.util.LoanCalculator;

import java.util.ArrayList;

final class OneLoanDetailHandler extends Handler
{
  final OneLoanDetailActivity activity;

  OneLoanDetailHandler(OneLoanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    this.activity.loadingDialog.dismiss();
    switch (msg.what)
    {
    default:
      return;
    case 17:
      ToastUtil.show(this.activity.getApplicationContext(), "收藏成功");
      return;
    case 262:
      this.activity.percentItems.clear();
      for (int i = 0; i < this.activity.loanPeriods.size(); i++)
      {
        String percent = String.valueOf(this.activity.loanPeriods.get(i).getPercent());
        // The amount is the tenths times guidePrice over 10, truncated; at 125000 and 3 this gives
        // 37500(3成).
        String amount = String.valueOf((int)(this.activity.loanPeriods.get(i).getPercent()*activity.guidePrice/10.0F));
        this.activity.percentItems.add(amount + "(" + percent + "成)");
      }
      this.activity.percentAdapter.setItems(this.activity.percentItems);
      if (this.activity.percentItems.size() > 0)
      {
        int selectedPercent=this.activity.plan.istartPercent;
        // Picks the first option whose tenths equal the plan's istartPercent; when none matches,
        // the index is only reset to 0 if it was still -1.
        for( int j = 0; j <  this.activity.loanPeriods.size(); j++){
        	if(selectedPercent == this.activity.loanPeriods.get(j).getPercent()){
        		this.activity.selectedPercentIndex=j;
        		break;
        	}
        }
        if(this.activity.selectedPercentIndex==-1){this.activity.selectedPercentIndex=0;} 
      
        this.activity.percentAdapter.setSelectedIndex(this.activity.selectedPercentIndex);
        this.activity.selectedPercent=this.activity.loanPeriods.get(this.activity.selectedPercentIndex).getPercent();
        this.activity.downPaymentBtn.setText(this.activity.percentItems.get(this.activity.selectedPercentIndex));
        this.activity.updatePeriodOptions(this.activity.selectedPercentIndex);
      }
      // An empty loanPeriods list leaves the bounds and highlights as they were.
      if (this.activity.loanPeriods.isEmpty()) return;
      this.activity.minPercent=(this.activity.loanPeriods.get(0).getPercent());
      this.activity.maxPercent=(this.activity.loanPeriods.get(this.activity.loanPeriods.size()-1).getPercent());
      // The plan's tenths are multiplied by 10 to reach the scale these methods also receive from
      // percentSeekBar's progress, so 3 tenths becomes 30.
      this.activity.highlightPercent(10 * this.activity.plan.istartPercent);
      this.activity.highlightPeriod(10 * this.activity.plan.istartPercent);
      return;
    case 263:
      if (this.activity.carLoanDetail != null) {

        String applyCondition = this.activity.carLoanDetail.getCondition();
      	this.activity.applyConditionText.setText(applyCondition);
      	this.activity.detailText.setText(this.activity.carLoanDetail.getDetailed());
    	this.activity.repayTypeText.setText(this.activity.carLoanDetail.getRepaymentMethod());
        // The annual rate is divided by 12 and rounded to two decimals: 7 gives 0.5833, then 0.58.
        float bankRate=(float) Math.round((Float.valueOf(this.activity.carLoanDetail.getInterestRate())/(float)12.)*100)/100;
        this.activity.bankRateText.setText(String.valueOf(bankRate));
    	// The loan limit is the unpaid tenths of guidePrice, truncated: 125000 at 3 tenths gives
    	// 87500.
    	int loanLimit = (int)(this.activity.guidePrice*(10-activity.selectedPercent)/10.0F);
    	this.activity.loanLimitText.setText(String.valueOf(loanLimit));
    	// The months are passed as years with their fraction, so 18 months passes 1.5 years.
    	double monthpay=LoanCalculator.calculateMonthlyPayment(activity.selectedPeriod / 12.0, loanLimit, Float
                .valueOf(this.activity.carLoanDetail.getInterestRate()).floatValue());
        String.valueOf(monthpay);
        // The total cost is the monthly payment times the months, minus the loan amount.
        // It is interest only.
        int totalCost=(int) (monthpay
        		* activity.selectedPeriod - (activity.guidePrice*(10-activity.selectedPercent) /10.0F));
        // totalCost subtracts the untruncated float amount rather than loanLimit, and it is cut
        // toward zero before display.
        this.activity.totalCostText.setText(String.valueOf(totalCost));
        // The monthly payment shown is rounded to the nearest whole number, while totalCost uses
        // the unrounded value.
        int monthPay=(int) Math.round(monthpay);
        this.activity.monthPayText.setText(String.valueOf(monthPay));
      }
      return;
    case 275:
    	ToastUtil.show(this.activity.getApplicationContext(), "该方案不支持该设置，请重新选择");
        return;
    case 1028:
        // Only this activity's plan is passed, together with batchNo under the key batchno.
        ArrayList list = new ArrayList();
        list.add(this.activity.plan);
        Intent intent = new Intent(this.activity.getApplicationContext(), ApplyForLoanCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("applylist", list);
        bundle.putInt("applyID", this.activity.applyId.data.applyId);
        bundle.putString("batchno", this.activity.batchNo);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
      return;
    case 80:
    }
    // Reached only for code 80; obj is cast to String and compared as text, so the network case
    // matches the string 160 and unknown codes get the generic busy message.
    String code = (String)msg.obj;
    //当有异常的时候，toast显示错误信息
    String tip="";
    if(code.equals("-200")){tip="验证失败";} 
	else if(code.equals("-201")){tip="参数填写错误";}
	else if(code.equals("-300")){tip="请重新登陆";}
	else if(code.equals("-400")){tip="找不到用户";}
	else if(code.equals("-401")){tip="超出范围";}
	else if(code.equals("-402")){tip="超出收藏夹数量";}
	else if(code.equals("-403")){tip="申请的方案个数超标";}
	else if(code.equals("-404")){tip="有方案正在处理中，不能提交申请";}
	else if(code.equals("-405")){tip="方案超出了此车型的方案数量限制";}
	else if(code.equals("-406")){tip="不得同一申请人（身份证号）申请同一金融机构两个或以上方案";}
	else if(code.equals("-600")){tip="短信发送失败";}
	else if(code.equals(String.valueOf(160))){tip="网络连接出错";}
	else {tip="系统繁忙， 请稍候再试";}
    ToastUtil.show(this.activity.getApplicationContext(), tip);
  }
}
