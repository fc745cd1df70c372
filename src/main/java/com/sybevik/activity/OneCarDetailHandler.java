/*
 * Updates OneCarDetailActivity's fields and views according to msg.what, working from data the
 * activity has already stored; only code 80 reads the message itself, whose obj holds an error
 * code string. Every branch except code 17 first dismisses the loading dialog. Code 1028 turns the
 * loans checked in the scheme adapter into FinancialPlanUI objects and opens
 * ApplyForLoanCarActivity with them.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sybevik.entity.CarLoan;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.ui.ToastUtil;

import java.util.ArrayList;

final class OneCarDetailHandler extends Handler
{
  final OneCarDetailActivity activity;

  OneCarDetailHandler(OneCarDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 260:
      this.activity.loadingDialog.dismiss();
      if (this.activity.carModels.size() > 0)
      {
        this.activity.styleNames.clear();
        for (int j = 0; j<this.activity.carModels.size(); j++)
          this.activity.styleNames.add(this.activity.carModels.get(j).getStyle());
        this.activity.carTypeAdapter.setItems(this.activity.styleNames);
        // The first model becomes the current car, and selectCarStyle(activity, 0) applies it, so
        // index 0 is the default style after each load.
        this.activity.carId = this.activity.carModels.get(0).getId();
        OneCarDetailActivity.selectCarStyle(activity, 0);
      }
      return;
    case 261:
      this.activity.loadingDialog.dismiss();
      this.activity.loanSchemeAdapter.checkedPositions.clear();
      this.activity.loanSchemeAdapter.setLoans(this.activity.loans);
      float lowestPay;
      int  lowestIndex = -1;
      // The start value acts as a ceiling: a loan whose monthly payment is at or above 10000000 is
      // never picked, and if none is below it lowestIndex stays -1 and the label is not changed.
      lowestPay = 10000000F;
      for (int j = 0; j< this.activity.loans.size(); j++)
      {
        float monthpay = this.activity.loans.get(j).getMr();
        if (lowestPay > monthpay)
        {
        	lowestIndex = j;
        	lowestPay = monthpay;
        }
      }
      // The lowest payment is rounded to a whole number and shown with the suffix 起, so 2345.6
      // becomes 2346起.
      if (lowestIndex >= 0)
        this.activity.monthPayNum.setText(String.valueOf(Math.round(this.activity.loans.get(lowestIndex).getMr()))
        		+ "起");
      // An empty result shows the no-result layout and replaces the payment text with 无.
      if (this.activity.loans.size() == 0)
      {
        this.activity.noResultLayout.setVisibility(View.VISIBLE);
        this.activity.monthPayNum.setText("无");
      }
      return;
    case 276:
      this.activity.loadingDialog.dismiss();
      // Same lowest-payment search as code 261, but over sortedLoans and without resetting the
      // adapter's checked positions.
      float minMonthPay = 10000000F;
      int minIndex = -1;
      for (int i = 0; i < this.activity.sortedLoans.size(); i++)
      {
        float monthpay = this.activity.sortedLoans.get(i).getMr();
        if (minMonthPay > monthpay)
        {
          minIndex = i;
          minMonthPay = monthpay;
        }
      }
      if (minIndex >= 0)
        this.activity.monthPayNum.setText(String.valueOf(Math.round(this.activity.sortedLoans.get(minIndex).getMr()))
        		+ "起");
      return;
    case 80:
      this.activity.loadingDialog.dismiss();
      // obj is cast to String and compared by equals, so each code is matched as text, 160
      // included; any code not listed falls to the generic busy message.
      String code = (String)msg.obj;
      String tip="";
	    if(code.equals("-200")){tip="验证失败";} 
      else if(code.equals("-201")){tip="参数填写错误";}
      else if(code.equals("-300")){tip="请重新登陆";}
      else if(code.equals("-400")){tip="找不到用户";}
      else if(code.equals("-401")){tip="超出范围";}
      else if(code.equals("-402")){tip="超出收藏夹数量";}
      else if(code.equals("-403")){tip="同一车款最多申请五个方案，请重新筛选";}
      else if(code.equals("-404")){tip="有方案正在处理中，不能提交申请";}
      else if(code.equals("-405")){tip="方案超出了此车型的方案数量限制";}
      else if(code.equals("-406")){tip="不得同一申请人（身份证号）申请同一金融机构两个或以上方案";}
      else if(code.equals("-600")){tip="短信发送失败";}
      else if(code.equals(String.valueOf(160))){tip="网络连接出错";}
      else {tip="系统繁忙， 请稍候再试";}
      ToastUtil.show(activity.getApplicationContext(), tip);

      return;
    case 17:
      // Clears the checked positions and reloads the same loans, so no plan stays checked after
      // the favorite is saved; this path does not dismiss the loading dialog.
      activity.loanSchemeAdapter.checkedPositions.clear();
      this.activity.loanSchemeAdapter.setLoans(this.activity.loans);
      ToastUtil.show(this.activity.getApplicationContext(), "收藏成功");
      return;
    case 1028:
      this.activity.loadingDialog.dismiss();
      ArrayList checkedPositions = this.activity.loanSchemeAdapter.checkedPositions;
      ArrayList plans = new ArrayList();
      // Only the first plan built gets btopmenu true; each later plan gets false.
      Boolean btopmenu=true;
      for (int l = 0; l < checkedPositions.size(); l++)
      {
          int position=(Integer)checkedPositions.get(l);
        CarLoan carloan = this.activity.loans.get(position);
        FinancialPlanUI plan = new FinancialPlanUI();
        plan.bFlagNewCar=true;
        plan.bflagRight=true;
        plan.btopmenu=btopmenu;
        plan.fRate=carloan.getInterestRate();
        plan.imr=carloan.getMr();
        // Period, solution id and car id are parsed with Integer.parseInt, so a non-numeric value
        // throws NumberFormatException and no activity starts.
        plan.iperiod=Integer.parseInt(carloan.getPeriod());
        plan.myPrice=this.activity.myPrice;
        plan.iprice=Float.valueOf(this.activity.carModels.get(this.activity.selectedCarIndex).getGuidePrice());
        plan.istartPercent=this.activity.downPaymentPercent;
        plan.strname=carloan.name;
        plan.strmodell=this.activity.modelName;
        plan.strmodellID=this.activity.modelId;
        plan.strbrandID=this.activity.brandId;
        plan.strbrand=this.activity.brandName;
        plan.strstyle=this.activity.styleName;
        plan.iloanAmount=this.activity.loanAmount;
        plan.isourceSolutionId=Integer.parseInt(carloan.id);
        plan.institutionName=carloan.getInstitutionName();
        plan.iCardid=Integer.parseInt(this.activity.carModels.get(this.activity.selectedCarIndex).id);
        plan.soluBatchNo=carloan.getBatchNo();
        // The down payment uses the entered price when one is set, else the guide price;
        // istartPercent counts tenths, so 125000 at 3 gives 37500.
        if(this.activity.myPrice!=0){
        	plan.iPayDown=this.activity.myPrice*plan.istartPercent/10.0F;
        }else{
        	plan.iPayDown=plan.iprice*plan.istartPercent/10.0F;
        }
        plans.add(plan);
        btopmenu=false;
      }
      Intent intent = new Intent(this.activity.getApplicationContext(), ApplyForLoanCarActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("applylist", plans);
      bundle.putInt("applyID", this.activity.applyId.data.applyId);
      bundle.putBoolean("submitsoluid", false);
      intent.putExtras(bundle);
      this.activity.startActivity(intent);
    }
  }
}
