/*
 * Collects the second step of a used-car application: a price, a dealer name and a phone number,
 * which join the brand, model, mileage and licence time passed in by the previous screen. onCreate
 * binds the views and reads those earlier values from the launching Intent into fields. When the
 * user submits, onClick checks that the price is present and in range, then packs all seven values
 * into a UsedCarInputEntity and opens ActivityUsedCarDetail. Otherwise it shows a toast with the
 * reason. The small delete icons clear their own field, and onResume and onPause report the page
 * to AnalyticsAgent.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.sybevik.SybeVikApplication;
import com.sybevik.entity.UsedCarInputEntity;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.ToastUtil;

//二手车申请入口2    
public class ActivityInputUsedCarInfo extends BaseActivity implements View.OnClickListener 
{
    EditText m_buyusedcar_price;
    EditText m_buyusedcar_4sname;
    EditText m_buyusdcar_phone;
    


    
    ImageView systembarimage;
    ImageButton btn_menu_return;
    TextView m_menu_title;
    FrameLayout m_framelayout_right;
    ImageView m_buyusedcar_deleteprice;
    ImageView m_buyusedcar_deletep4s;
    ImageView m_buyusedcar_deletephone;
    Button  m_usedcar_return;
    Button  m_buyusedcar_submit;
    /**
     * Set once in onCreate from the launching Intent's extras; getStringExtra gives null for a
     * missing key, so these can be null when copied into the entity.
     */
    String inputbrand;
    String inputmodel;
    String inputusedcartime;
    String inputusedcarmile;
    /**
     * Refreshed from the edit texts on each submit, not while typing.
     */
    String inputprice;
    String inputP4SName;
    String inputPhoneNum;
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        // The bottom return button and the top-bar return button both close this screen the same
        // way.
        case R.id.btn_activitybutusedcar_return:
        case R.id.menutop_btnreturn:
        {
            finish();
            break;
        }
        case R.id.btn_activitybuyusedcar_submit:  //二手车入口2结束，跳入确认界面
        {
            //提交输入信息
            inputprice = m_buyusedcar_price.getText().toString();
            inputP4SName = m_buyusedcar_4sname.getText().toString();
            inputPhoneNum = m_buyusdcar_phone.getText().toString();
            
            String esString = "";
            // Only the price is required; an empty dealer name or phone still passes and is sent
            // as an empty string.
            if(inputprice.isEmpty())
            {
                esString = "您有必填项未填，请继续完善";
            }
            else
            {
                float priceNum = Float.valueOf(inputprice);
                // Accepted range is 4 inclusive to 200 exclusive, in the unit the message names
                // (ten thousand): "4" and "199.9" pass, "3.5" and "200" fail.
                if(priceNum >=200 ||priceNum<4)
                {
                    esString = "请输入4万至200万之间的车价";
                }
            }
            
            // An empty message means every check passed; any check that fails sets the text that
            // the toast shows instead.
            if(esString.equals(""))
            {
                UsedCarInputEntity entity = new UsedCarInputEntity();
                entity.strBrand = inputbrand;
                entity.strModel = inputmodel;
                entity.strDriveingmile = inputusedcarmile;
                entity.strLicenseTime = inputusedcartime;
                entity.strUsedCarprice = inputprice;
                entity.strUsedCarName = inputP4SName;
                entity.strUsedCarPhone = inputPhoneNum;
                Intent intent =new Intent(getApplicationContext(),ActivityUsedCarDetail.class);
                // The entity goes in as an extra under USEDCARINPUT, so the detail screen must
                // read that key; this activity is not finished and stays on the back stack.
                intent.putExtra("USEDCARINPUT", entity);
                startActivity(intent);
            }
            else
            {
            	ToastUtil.show(this, esString);
            }
            
            break;
        }
        case R.id.imagview_activitybuyusedcar_deleteprice:
        {
            m_buyusedcar_price.setText("");
            break;            
        }
        case R.id.imagview_activitybuyusedcar_deletep4s:
        {
            m_buyusedcar_4sname.setText("");
            break;            
        }
        case R.id.imagview_activitybuyusedcar_deletephone:
        {
            m_buyusdcar_phone.setText("");
            break;            
        }
        }
        
        
    }
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyusedcar_inputinfo);
        
        
        systembarimage = (ImageView)findViewById(R.id.image_systembar_menu_top2);
        // With the legacy layout flag the system-bar spacer image is removed from layout.
        if(SybeVikApplication.legacyLayout) systembarimage.setVisibility(View.GONE); 
        btn_menu_return = (ImageButton)findViewById(R.id.menutop_btnreturn);
        m_menu_title = (TextView)findViewById(R.id.menutop_title);
        m_framelayout_right = (FrameLayout)findViewById(R.id.frametopright);
        m_buyusedcar_price = (EditText)findViewById(R.id.edittext_activitybuyusedcar_price);
        m_buyusedcar_4sname = (EditText)findViewById(R.id.edittext_activitybuyusedcar_4sname);
        m_buyusdcar_phone = (EditText)findViewById(R.id.edittext_activitybuyusdcar_phone);
        m_usedcar_return = (Button)findViewById(R.id.btn_activitybutusedcar_return);
        m_buyusedcar_submit = (Button)findViewById(R.id.btn_activitybuyusedcar_submit);
        m_buyusedcar_deleteprice = (ImageView)findViewById(R.id.imagview_activitybuyusedcar_deleteprice);
        m_buyusedcar_deletep4s = (ImageView)findViewById(R.id.imagview_activitybuyusedcar_deletep4s);
        m_buyusedcar_deletephone = (ImageView)findViewById(R.id.imagview_activitybuyusedcar_deletephone);
        
        m_menu_title.setText("申请信息");
        m_framelayout_right.setVisibility(View.GONE);
        
        m_buyusedcar_deleteprice.setOnClickListener(this);
        m_buyusedcar_deletep4s.setOnClickListener(this);
        m_buyusedcar_deletephone.setOnClickListener(this);
        btn_menu_return.setOnClickListener(this);
        m_usedcar_return.setOnClickListener(this);
        m_buyusedcar_submit.setOnClickListener(this);
        
        // The delete icons start hidden; each field gets its own watcher built with this activity.
        m_buyusedcar_price.requestFocus();
        m_buyusedcar_deleteprice.setVisibility(View.GONE);
        m_buyusedcar_deletep4s.setVisibility(View.GONE);
        m_buyusedcar_deletephone.setVisibility(View.GONE);
        m_buyusedcar_price.addTextChangedListener(new BuyUsedCarPriceWatcher(this));
        m_buyusedcar_4sname.addTextChangedListener(new UsedCarDealerClearWatcher(this));
        m_buyusdcar_phone.addTextChangedListener(new UsedCarPhoneClearWatcher(this));
        
        // Keys must match what the previous screen put in, including the spelling
        // buyusedcarmodell.
        Intent intent = getIntent();  //接受从之前页面传递过来的已经输入好了的车辆信息
        inputbrand = intent.getStringExtra("buyusedcarbrand");
        inputmodel = intent.getStringExtra("buyusedcarmodell");
        inputusedcarmile = intent.getStringExtra("buyusedcarmile");
        inputusedcartime = intent.getStringExtra("buyusedcartime");
        
       
    }



	@Override
	protected void onPause() {
		super.onPause();

		// The page name matches the one passed to onPageStart in onResume, so each visit is
		// reported as a start and end pair.
		AnalyticsAgent.onPageEnd("InputUsedCarInfo2");
		AnalyticsAgent.onPause(this);
		
	}



	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsAgent.onPageStart("InputUsedCarInfo2");
		AnalyticsAgent.onResume(this);
	}
	
    
    
    
}
