package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sybevik.entity.CarLoan;
import com.sybevik.entity.FinancialPlanUI;
import com.sybevik.ui.ToastUtil;

import java.util.ArrayList;

final class OneCarDetailHandler extends Handler
{
  final OneCarDetailActivity activity;

  OneCarDetailHandler(OneCarDetailActivity paramOneCarDetailActivity)
  {
    this.activity = paramOneCarDetailActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 260:
      this.activity.loadingDialog.dismiss();
      // With no car models the type list and guide price are left as they were, but the loading
      // dialog is still dismissed.
      if (this.activity.carModels.size() > 0)
      {
        this.activity.styleNames.clear();
        for (int j = 0; j<this.activity.carModels.size(); j++)
          this.activity.styleNames.add(this.activity.carModels.get(j).getStyle());
        this.activity.carTypeAdapter.setItems(this.activity.styleNames);
        // The first model becomes the default car, so the guide price is requested for index 0 to
        // match.
        this.activity.carId = this.activity.carModels.get(0).getId();
        OneCarDetailActivity.selectCarStyle(activity, 0);
      }
      return;
    case 261:
      this.activity.loadingDialog.dismiss();
      // The old selections are cleared before the new loans are bound, because they are indexes
      // into the previous list.
      this.activity.loanSchemeAdapter.checkedPositions.clear();
      this.activity.loanSchemeAdapter.setLoans(this.activity.loans);
      float 
      	f;
      int  value = -1;
      // This sentinel stays above any real monthly payment, so the first loan always wins the
      // first comparison. A payment of 10000000 or more would never be picked.
      f = 10000000F;
      for (int j = 0; j< this.activity.loans.size(); j++)
      {
        float monthpay = this.activity.loans.get(j).getMr();
        // Strict less-than keeps the earliest loan when payments tie.
        if (f > monthpay)
        {
        	value = j;
        	f = monthpay;
        }
      }
      if (value >= 0)
        this.activity.monthPayNum.setText(String.valueOf(Math.round(this.activity.loans.get(value).getMr()))
        		+ "起");
      // An empty list shows the no-result layout and "无" in place of a price.
      if (this.activity.loans.size() == 0)
      {
        this.activity.noResultLayout.setVisibility(0);
        this.activity.monthPayNum.setText("无");
      }
      return;
    case 276:
      this.activity.loadingDialog.dismiss();
      // This uses the same minimum search as the loan list but over smarts, and it does not touch
      // the no-result layout.
      float minMonthPay = 10000000F;
      int minIndex = -1;
      for (int i = 0; i < this.activity.sortedLoans.size(); i++)
      {
        float monthpay2 = this.activity.sortedLoans.get(i).getMr();
        if (minMonthPay > monthpay2)
        {
          minIndex = i;
          minMonthPay = monthpay2;
        }
      }
      if (minIndex >= 0)
        this.activity.monthPayNum.setText(String.valueOf(Math.round(this.activity.sortedLoans.get(minIndex).getMr()))
        		+ "起");
      return;
    case 80:
      this.activity.loadingDialog.dismiss();
      // obj must be a non-null String here, or the cast or equals fails.
      String str = (String)paramMessage.obj;
      String tip="";
	    if(str.equals("-200")){tip="验证失败";} 
      else if(str.equals("-201")){tip="参数填写错误";}
      else if(str.equals("-300")){tip="请重新登陆";}
      else if(str.equals("-400")){tip="找不到用户";}
      else if(str.equals("-401")){tip="超出范围";}
      else if(str.equals("-402")){tip="超出收藏夹数量";}
      else if(str.equals("-403")){tip="同一车款最多申请五个方案，请重新筛选";}
      else if(str.equals("-404")){tip="有方案正在处理中，不能提交申请";}
      else if(str.equals("-405")){tip="方案超出了此车型的方案数量限制";}
      else if(str.equals("-406")){tip="不得同一申请人（身份证号）申请同一金融机构两个或以上方案";}
      else if(str.equals("-600")){tip="短信发送失败";}
      else if(str.equals(String.valueOf(160))){tip="网络连接出错";}
      else {tip="系统繁忙， 请稍候再试";}
      ToastUtil.show(activity.getApplicationContext(), tip);

      return;
    case 17:
      // Selections are cleared after a favorite succeeds, so the same schemes are not resubmitted.
      activity.loanSchemeAdapter.checkedPositions.clear();
      this.activity.loanSchemeAdapter.setLoans(this.activity.loans);
      ToastUtil.show(this.activity.getApplicationContext(), "收藏成功");
      return;
    case 1028:
      this.activity.loadingDialog.dismiss();
      ArrayList localArrayList = this.activity.loanSchemeAdapter.checkedPositions;
      ArrayList localArrayList1 = new ArrayList();
      Boolean btopmenu=true;
      // Each selected position indexes into loans, so the loans list must not change between
      // selection and this message.
      for (int l = 0; l < localArrayList.size(); l++)
      {
          int loanId=(Integer)localArrayList.get(l);
        CarLoan carloan = this.activity.loans.get(loanId);
        FinancialPlanUI localFinancialPlanUI = new FinancialPlanUI();
        localFinancialPlanUI.bFlagNewCar=true;
        localFinancialPlanUI.bflagRight=true;
        // Only the first plan in the list gets btopmenu true, because the flag is set false after
        // the first pass.
        localFinancialPlanUI.btopmenu=btopmenu;
        localFinancialPlanUI.fRate=carloan.getInterestRate();
        localFinancialPlanUI.imr=carloan.getMr();
        localFinancialPlanUI.iperiod=Integer.parseInt(carloan.getPeriod());
        localFinancialPlanUI.myPrice=this.activity.myPrice;
        localFinancialPlanUI.iprice=Float.valueOf(this.activity.carModels.get(this.activity.selectedCarIndex).getGuidePrice());
        localFinancialPlanUI.istartPercent=this.activity.downPaymentPercent;
        localFinancialPlanUI.strname=carloan.name;
        localFinancialPlanUI.strmodell=this.activity.modelName;
        localFinancialPlanUI.strmodellID=this.activity.modelId;
        localFinancialPlanUI.strbrandID=this.activity.brandId;
        localFinancialPlanUI.strbrand=this.activity.brandName;
        localFinancialPlanUI.strstyle=this.activity.styleName;
        localFinancialPlanUI.iloanAmount=this.activity.loanAmount;
        localFinancialPlanUI.isourceSolutionId=Integer.parseInt(carloan.id);
        localFinancialPlanUI.institutionName=carloan.getInstitutionName();
        localFinancialPlanUI.iCardid=Integer.parseInt(this.activity.carModels.get(this.activity.selectedCarIndex).id);
        localFinancialPlanUI.soluBatchNo=carloan.getBatchNo();
        // The entered price wins over the guide price whenever it is nonzero. istartPercent counts
        // tenths, so a price of 200000 at 3 gives a down payment of 60000.
        if(this.activity.myPrice!=0){
        	localFinancialPlanUI.iPayDown=(Float)(this.activity.myPrice*localFinancialPlanUI.istartPercent/10.0F);
        }else{
        	localFinancialPlanUI.iPayDown=(Float)(localFinancialPlanUI.iprice*localFinancialPlanUI.istartPercent/10.0F);
        }
        localArrayList1.add(localFinancialPlanUI);
        btopmenu=false;
      }
      Intent localObject = new Intent(this.activity.getApplicationContext(), ApplyForLoanCarActivity.class);
      Bundle localBundle = new Bundle();
      localBundle.putSerializable("applylist", localArrayList1);
      // applyId and its data must already be set by the request that posted this message.
      localBundle.putInt("applyID", this.activity.applyId.data.applyId);
      localBundle.putBoolean("submitsoluid", false);
      ((Intent)localObject).putExtras(localBundle);
      this.activity.startActivity((Intent)localObject);
    }
  }
}
