/*
 * Lets the user pick a car-loan budget from three groups of buttons (down payment with five
 * choices, monthly payment with four, term with three) and hands the choice on. Each group keeps
 * its pick as an index into a matching button array, with -1 for none, and marks that pick by
 * turning the button's text green. budgetMode, read from the launching intent, decides the exit:
 * mode 1 starts SearchCarActivity, while mode 2 restores an earlier pick and returns the new one
 * as result code 6. The back key and the return button both report the values the screen opened
 * with, so any edits are dropped.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.ToastUtil;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class BudgetSelectPopWindowActivity extends BaseActivity implements View.OnClickListener{
    RadioGroup yuegongGroup;
    RadioButton yuegongLessThan1Button;
    RadioButton yuegong1to3Button;
    RadioButton yuegong3to5Button;
    RadioButton yuegongMore5Button;
      
    RadioGroup qishuGroup;
    RadioButton qishu12Button;
    RadioButton qishu24Button;
    RadioButton qishu36Button;
    
    RadioGroup shoufuGroup;
    RadioButton shoufu0Button;
    RadioButton shoufuLessThan3Button;
    RadioButton shoufu3to5Button;
    RadioButton shoufu5to10Button;
    RadioButton shoufuMore10Button;
    
    RadioButton[] shoufuButtons;
    RadioButton[] yuegongButtons;
    RadioButton[] qishuButtons;
    
    Button confirmButton;
    ImageButton returnButton;
    
    /**
     * Current picks, -1 meaning nothing chosen. Each must stay within its button array (0-4
     * shoufu, 0-3 yuegong, 0-2 qishu) because onCreate and the click handlers index with it.
     */
    int yuegongIndex=-1;
    int qishuIndex=-1;
    int shoufuIndex=-1;
    /**
     * Picks as they were on opening. They are set only in mode 2 and are what back and return
     * report, so the caller's earlier choice comes back unchanged.
     */
    int savedYuegong=-1;
    int savedQishu=-1;
    int savedShoufu=-1;
    /**
     * A value of 1 makes confirm open the search screen. Any other value makes confirm return a
     * result instead, and only 2 also restores earlier picks.
     */
    int budgetMode=1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.popwindow_searhcarbudget);
	
	Bundle bundle=this.getIntent().getExtras();
	 // A missing key reads as 0. That skips the restore and, not being 1, makes confirm return a
	 // result.
	 budgetMode=bundle.getInt("tobudgetchoos");
	 
	if(budgetMode==2)
	{
	    // In mode 2 the caller should pass all three indices. A missing one reads as 0 and
	    // preselects the first button, while -1 leaves that group blank.
	    shoufuIndex=bundle.getInt("shoufu");
	    yuegongIndex=bundle.getInt("yuegong");
	    qishuIndex=bundle.getInt("qishu");
	    savedYuegong=yuegongIndex;
	    savedShoufu=shoufuIndex;
	    savedQishu=qishuIndex;
	}
	
		yuegongGroup=(RadioGroup) findViewById(R.id.radiogroupyuegong);
		yuegongLessThan1Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnyuegongless1);
		yuegong1to3Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnyuegong1to3);
		yuegong3to5Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnyuegong3to5);
		yuegongMore5Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnyuegongmore5);
		
		qishuGroup=(RadioGroup) findViewById(R.id.radiogroupqishu);
		qishu12Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnqishu12);
		qishu24Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnqishu24);
		qishu36Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnqishu36);
		
		confirmButton=(Button) findViewById(R.id.searchcarbudget_confirm);
		returnButton=(ImageButton) findViewById(R.id.imagebtn_bugget_return);
		
		shoufuGroup=(RadioGroup) findViewById(R.id.radiogroupshoufu);
		shoufu0Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnshoufu0);
		shoufuLessThan3Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnshoufuless3);
		shoufu3to5Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnshoufu3to5);
		shoufu5to10Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnshoufu5to10);
		shoufuMore10Button=(RadioButton) findViewById(R.id.searchcarbudget_radiobtnshoufumore10);
		
		// Array order defines the index values. For example, yuegong index 2 is the 3000-5000
		// button, which is the label confirm's analytics mapping gives index 2.
		shoufuButtons=new RadioButton[5];
		yuegongButtons=new RadioButton[4];
		qishuButtons=new RadioButton[3];
		
		yuegongButtons[0]=yuegongLessThan1Button;
		yuegongButtons[1]=yuegong1to3Button;
		yuegongButtons[2]=yuegong3to5Button;
		yuegongButtons[3]=yuegongMore5Button;
		
		qishuButtons[0]=qishu12Button;
		qishuButtons[1]=qishu24Button;
		qishuButtons[2]=qishu36Button;
		
	
		shoufuButtons[0]=shoufu0Button;
		shoufuButtons[1]=shoufuLessThan3Button;
		shoufuButtons[2]=shoufu3to5Button;
		shoufuButtons[3]=shoufu5to10Button;
		shoufuButtons[4]=shoufuMore10Button;
		
		confirmButton.setOnClickListener(this);
		yuegongLessThan1Button.setOnClickListener(this);
		yuegong1to3Button.setOnClickListener(this);
		yuegong3to5Button.setOnClickListener(this);
		yuegongMore5Button.setOnClickListener(this);
		
		qishu12Button.setOnClickListener(this);
		qishu24Button.setOnClickListener(this);
		qishu36Button.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		
		shoufu0Button.setOnClickListener(this);
		shoufuLessThan3Button.setOnClickListener(this);
		shoufu3to5Button.setOnClickListener(this);
		shoufu5to10Button.setOnClickListener(this);
		shoufuMore10Button.setOnClickListener(this);
		
		// Restores highlighting for preselected picks. Shoufu goes through showSelectShoufu, which
		// also recolours the rest of its group. The other two groups only colour the chosen
		// button.
		if(shoufuIndex!=-1)
		{
		    showSelectShoufu(shoufuButtons[shoufuIndex]);
		}
		if(yuegongIndex!=-1)
		{
		    yuegongButtons[yuegongIndex].setTextColor(getResources().getColor(R.color.green));
		}
		if(qishuIndex!=-1)
		{
		    qishuButtons[qishuIndex].setTextColor(getResources().getColor(R.color.green));
		}
    }
    
    /**
     * Back sets result 6 with the opening values before the superclass handles the key, so the
     * caller sees no change. Other keys pass straight through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	boolean toRtn;
	if(keyCode==KeyEvent.KEYCODE_BACK)
	{
	    Bundle bundle=new Bundle();
	    bundle.putInt("yuegong", savedYuegong);
	    bundle.putInt("qishu", savedQishu);
	    bundle.putInt("shoufu", savedShoufu);
	    Intent intent=new Intent();
	    intent.putExtras(bundle);
	    this.setResult(6, intent);
	    toRtn=super.onKeyDown(keyCode, event);
	}else {
	    toRtn=super.onKeyDown(keyCode, event);
	}
	
	return toRtn;
    }

    @Override
    public void onClick(View v) {
	
	switch (v.getId()) {
	       case (R.id.searchcarbudget_confirm):
	       {
		   View popView=this.getLayoutInflater().inflate(R.layout.poptoastlayout, null);
		   Toast toast=new Toast(this);
		   toast.setView(popView);
		   popView.findViewById(R.id.txt_poptoastlayout_content);
		   toast.setGravity(Gravity.CENTER, 0, 0);
		   Bundle bundle=new Bundle();
		   
		   HashMap<String, String> hashMap=new HashMap<String, String>();
		   
		   // A down payment is required: without one, a toast asks for it and the screen stays
		   // open. Monthly payment and term are optional.
		   if(shoufuIndex==-1)
		   {
		       ToastUtil.showToast(this, "请选择首付");
		       
		   }else {	
		      
			bundle.putInt("shoufu", shoufuIndex);
				
			// Analytics receives shoufu as its raw index, yuegong as a range label and qishu in
			// months. An unset yuegong or qishu is reported as 0.
			hashMap.put("shoufu", String.valueOf(shoufuIndex));
			
			if(yuegongIndex==-1)
			{
			    hashMap.put("yuegong", String.valueOf(0));
			}else if(yuegongIndex==0)
			{hashMap.put("yuegong", "<1000");}else if(yuegongIndex==1)
			{hashMap.put("yuegong", "1000-3000");}else if(yuegongIndex==2)
			{hashMap.put("yuegong", "3000-5000");}else if(yuegongIndex==3)
			{hashMap.put("yuegong", ">5000");}
			
			if(qishuIndex==-1)
			{
			    hashMap.put("qishu", String.valueOf(0));
			}else {
			    // Converts the index to months: 0→12, 1→24, 2→36. For example, index 2 gives
			    // (2+1)*12 = 36.
			    hashMap.put("qishu", String.valueOf((qishuIndex+1)*12));
			}
			
			SybeVikApplication.trackEvent(BudgetSelectPopWindowActivity.this, "CalcBudgetData", hashMap);
			
			// The bundle carries raw indices, so an unset monthly payment or term reaches the next
			// screen as -1.
			bundle.putInt("yuegong", yuegongIndex);
			bundle.putInt("qishu", qishuIndex);	
			
			// Mode 1 starts a search with Seclect_Type 5 and these indices. Otherwise the picks go
			// back to the caller as result 6. Either way the screen then closes.
			if(budgetMode==1)
			{
			    Intent intent=new Intent(this,SearchCarActivity.class);
		        intent.putExtra("Seclect_Type",5);
		        intent.putExtras(bundle);       
		        startActivity(intent);              
			}else {
			    Intent intent=new Intent();
			    intent.putExtras(bundle);
			    this.setResult(6, intent);
			}
			this.finish();
		   }
		   break;
	       }
	       case (R.id.searchcarbudget_radiobtnyuegongless1):
	       case (R.id.searchcarbudget_radiobtnyuegong1to3):
	       case (R.id.searchcarbudget_radiobtnyuegong3to5):
	       case (R.id.searchcarbudget_radiobtnyuegongmore5):
	       {
			 this.showSelectYuegong(v);
			 break;
	       }
	       case (R.id.searchcarbudget_radiobtnqishu12):
	       case (R.id.searchcarbudget_radiobtnqishu24):
	       case (R.id.searchcarbudget_radiobtnqishu36):
	       {
		 	this.showSelectQishu(v);
		 	break;
	       }
	       /*
	  	 * Return the budget values the screen was opened with
	  	 */
	       case (R.id.imagebtn_bugget_return):
	       {
	    	   // Builds the same result as the back key, but closes the screen explicitly with
	    	   // finish.
	    	   Bundle bundle = new Bundle();
	    	   bundle.putInt("yuegong", savedYuegong);
	    	   bundle.putInt("qishu", savedQishu);
	    	   bundle.putInt("shoufu", savedShoufu);
	    	   Intent i = new Intent();
	    	   i.putExtras(bundle);
	    	   this.setResult(6, i);
	    	   finish();
	    	   break;
	       }
	       case (R.id.searchcarbudget_radiobtnshoufu0):
	       case (R.id.searchcarbudget_radiobtnshoufuless3):
	       case (R.id.searchcarbudget_radiobtnshoufu5to10):
	       case (R.id.searchcarbudget_radiobtnshoufu3to5):
	       case (R.id.searchcarbudget_radiobtnshoufumore10):
	       {	   
		 	 this.showSelectShoufu(v);
		 	 break;
	       }
	}
    }
    /**
     * Matches v by reference against the array, so v should be one of shoufuButtons. A view
     * outside the array greys every button and leaves shoufuIndex as it was.
     */
    public void showSelectShoufu(View v)
    {
	for (int i = 0; i < shoufuButtons.length; i++) {
	    if(shoufuButtons[i]==v)
	    {
		shoufuButtons[i].setTextColor(getResources().getColor(R.color.green));
		shoufuIndex=i;
	    }else {
		shoufuButtons[i].setTextColor(getResources().getColor(R.color.searchcar_lettercolor));
	    }
	}
    }
    
    /**
     * Uses the same scheme as showSelectShoufu for the monthly-payment group: the tapped button
     * turns green and sets yuegongIndex, and the rest return to the default colour.
     */
    public void showSelectYuegong(View v)
    {
	
	for (int i = 0; i < yuegongButtons.length; i++) {
	    if(yuegongButtons[i]==v)
	    {
		yuegongButtons[i].setTextColor(getResources().getColor(R.color.green));
		yuegongIndex=i;
	    }else {
		yuegongButtons[i].setTextColor(getResources().getColor(R.color.searchcar_lettercolor));
	    }
	}
    }
    
  
    
    /**
     * Applies the same highlight-and-index scheme to the three term buttons and qishuIndex.
     */
    public void showSelectQishu(View v)
    {
	for (int i = 0; i < qishuButtons.length; i++) {
	    if(qishuButtons[i]==v)
	    {
		qishuButtons[i].setTextColor(getResources().getColor(R.color.green));
		qishuIndex=i;
	    }else {
		qishuButtons[i].setTextColor(getResources().getColor(R.color.searchcar_lettercolor));
	    }
	}

    }

	/**
	 * The page-end call pairs with the page-start call in onResume under the same page name, so
	 * the analytics agent can bracket each visit.
	 */
	@Override
	protected void onPause() { // 统计
		super.onPause();
		AnalyticsAgent.onPageEnd("BudgetSelect");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("BudgetSelect");
		AnalyticsAgent.onResume(this);
	}
}
