/*
 * Lets the user pick a province or city and returns it to the caller with result code 7 under the
 * city extra. The list first shows provinces read from a local SQLite file. Tapping one either
 * returns it at once (six fixed positions) or turns inCityLevel on and lists that province's
 * cities; the return button steps back to provinces before leaving. A location helper runs from
 * onCreate to onDestroy, and its callback fills the location row with Province.City text, which
 * the row returns when tapped.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.baidu.location.BDLocation;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.ProvinceCityAdapter;
import com.sybevik.leapfrogcar.R;
import com.sybevik.util.CityLocator;
import com.sybevik.util.LocationHelper;
import com.sybevik.util.LocationListener;

import java.io.File;
import java.util.ArrayList;

public class ActivityChangeCity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,LocationListener
{
	ImageView systemBarImage;
	ImageButton returnButton; //返回
	
	RelativeLayout locationLayout; //定位
	TextView locationText; //定位
	
	RelativeLayout jobLocationLayout;
	
	ListView cityListView; //城市列表
	
	FrameLayout rightFrame; //标题显示
	TextView titleView;
	
	String dbPath; //数据库路径

    ProvinceCityAdapter cityAdapter;

	String selectedProvince;
	String selectedCity;
	String currentCity;

	LocationHelper locator;

	private ArrayList<String> provinceNames = new ArrayList<String>();
    private ArrayList<String> cityNames = new ArrayList<String>();
	
	private File weatherDbFile = new File("/sdcard/weather/db_weather.db");
	
	ArrayList<String> currentList = new ArrayList<String>();
	
	String dbFileName = "/sybevik/db_prosandcitys.db";
	
	/**
	 * Which level the list shows. onClick and onItemClick both branch on it, so it must change
	 * together with the adapter's items.
	 */
	boolean inCityLevel = false;
	
    /**
     * Clears and refills the cityNames field and returns that same list, so any list returned
     * earlier changes too. The database is opened and closed on each call.
     */
    private ArrayList<String> loadCities(int provinceId)
    {
        cityNames.clear();
  
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath,null);
        // province_id is matched against the number passed in; onItemClick passes the tapped row
        // position.
        Cursor cursor = db.query("citys", null, "province_id=" + provinceId, null, null, null, null);
        while(cursor.moveToNext())
        {
            String cityName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            cityNames.add(cityName);
        }
        cursor.close();
        db.close();
        
        return cityNames;
    }

    /**
     * Like loadCities: refills and returns the same provinceNames list, reading every row of the
     * provinces table in cursor order.
     */
    private ArrayList<String> loadProvinces()
    {
        provinceNames.clear();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath,null);
        Cursor cursor = db.query("provinces", null, null, null, null, null, null);
        while(cursor.moveToNext())
        {
            String provinceName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            provinceNames.add(provinceName);
        }
        cursor.close();
        db.close();
        
        return provinceNames;
    }

	@Override
	public final void onLocated()
    {
    	BDLocation location = locator.getLocation();

		String tmpCity = location.getCity(); //城市名+市
		
		if(location.getCity()!=null && !location.getCity().isEmpty())
		{
			tmpCity = location.getCity();
		}
		else
		{
			tmpCity = "杭州";
		}
		
		String tmpProvince;
		if(location.getProvince()!=null && !location.getProvince().isEmpty())
		{
			if(location.getProvince().indexOf("省") != -1)
			{
				tmpProvince = location.getProvince().substring(0,location.getProvince().lastIndexOf("省"));
			}
			else
			{
				tmpProvince = location.getProvince();
			}
		}
		else
		{
			tmpProvince = "浙江";
		}
		
		
		if(tmpCity.indexOf("市") != -1)
		{
			tmpCity = tmpCity.substring(0,tmpCity.lastIndexOf("市"));
		}

		tmpProvince = (tmpProvince == null?"浙江":tmpProvince);
		
		locationText.setText(tmpProvince+"."+tmpCity);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
	    	case R.id.menutop_btnreturn: //一级和二级页面设置
	    	{
	            // At city level this only goes back to the province list and shows
	            // jobLocationLayout again. At province level it leaves and returns the city extra
	            // it was started with, unchanged.
	            if(inCityLevel)
	            {
	            	jobLocationLayout.setVisibility(View.VISIBLE);
	            	inCityLevel = false;
	            	currentList = loadProvinces();
	                cityAdapter.setItems(currentList, inCityLevel);
	            } 
	            else
	            {
	            	Bundle bundle = new Bundle(); 
	            	Intent intent = new Intent(); 
	            	bundle.putString("city", currentCity); 
	            	intent.putExtras(bundle);
	            	setResult(7, intent);
	            	ActivityChangeCity.this.finish(); 
	            }
	    		
	            break;
	    	}
	    	case R.id.relavtive_location: //定位
	    	{
	    		Bundle bundle = new Bundle(); 
            	Intent intent = new Intent(); 
            	// Returns whatever text the location row shows, which onLocated fills.
            	bundle.putString("city", locationText.getText().toString()); 
            	intent.putExtras(bundle);
            	setResult(7, intent);
            	ActivityChangeCity.this.finish();
            	break;
	    	}
    	    default:
			{
                break;
			}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changecity);
        
        Intent intent = getIntent();
        currentCity = intent.getStringExtra("city");

		// The helper is initialised only when isInitialized reports false. It is then started, and
		// this activity is registered as its listener.
		if(!LocationHelper.isInitialized(this))
		{
			LocationHelper.initialize(this);
		}

		this.locator = LocationHelper.getInstance(this);
		this.locator.start();
		this.locator.setLocationListener(this);
        
        systemBarImage = (ImageView)findViewById(R.id.image_systembar_menu_top2);
        if(SybeVikApplication.legacyLayout)
        {
        	systemBarImage.setVisibility(View.GONE);
        }
        
        returnButton = (ImageButton)this.findViewById(R.id.menutop_btnreturn); //按钮返回键
        locationLayout = (RelativeLayout)findViewById(R.id.relavtive_location); //当前定位
        jobLocationLayout = (RelativeLayout)findViewById(R.id.relavite_changjob_loaction);
        
        locationText = (TextView)findViewById(R.id.textviewlocation);
        cityListView = (ListView)findViewById(R.id.listview_citylist); //城市列表
        rightFrame = (FrameLayout)findViewById(R.id.frametopright);
         
        //定义并且设置标题
        titleView = (TextView)this.findViewById(R.id.menutop_title);//初始化标题
        titleView.setText("地区");
        
        rightFrame.setVisibility(View.GONE);
        
        returnButton.setOnClickListener(this); //注册按钮
        cityListView.setOnItemClickListener(this);
        locationLayout.setOnClickListener(this); //定位

        inCityLevel = false;
        // dbPath is filesDir plus dbFileName. CityLocator.prepare runs before loadProvinces reads
        // that file.
        dbPath = getFilesDir().getAbsolutePath();
        dbPath = dbPath + dbFileName;
        new CityLocator().prepare(this);
				        
        currentList = loadProvinces();
        
        cityAdapter = new ProvinceCityAdapter(this, currentList,inCityLevel);
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        
        // A pick at city level finishes the activity. A city equal to its province name is
        // returned alone; otherwise it is returned as Province.City.
        if(inCityLevel)
        {
        	selectedCity  = parent.getItemAtPosition(position).toString();
        	
        	Bundle bundle = new Bundle(); 
        	Intent intent = new Intent(); 
        	if(selectedProvince.equals(selectedCity)) //如果点击的是直辖市
        	{
        		bundle.putString("city", selectedCity); 
        	}
        	else
        	{
        		bundle.putString("city", selectedProvince+"."+selectedCity);
        	}
        	
        	intent.putExtras(bundle);
        	setResult(7, intent);
            ActivityChangeCity.this.finish();
        } 
        else
        {
        	//这些位置的条目直接返回，不进入城市列表
        	if(0  == position || 1 == position ||  2 == position || 3 == position || 31 == position || 32 == position)
        	{
        		// Rows 0 to 3, 31 and 32 return the row's text directly, without opening a city
        		// list.
        		selectedProvince = (String) parent.getAdapter().getItem(position);	    
	    		Bundle bundle = new Bundle(); 
	    		Intent intent = new Intent(); 
	    		bundle.putString("city", selectedProvince); 
	    		intent.putExtras(bundle);
	    		setResult(7, intent);
	            ActivityChangeCity.this.finish();
        		return;
        	}
        	
        	selectedProvince = (String) parent.getAdapter().getItem(position);
            inCityLevel = true;
            // The tapped row's position is the id passed to loadCities.
            currentList = loadCities(position);
            cityAdapter.setItems(currentList,inCityLevel);
            
            // Hidden while cities are listed; the return button shows it again.
            jobLocationLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Stops the location helper before the activity is destroyed.
        this.locator.stop(this);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pause and resume bracket the analytics page named ChangeCity.
        AnalyticsAgent.onPageEnd("ChangeCity");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        AnalyticsAgent.onPageStart("ChangeCity");
        AnalyticsAgent.onResume(this);
    }
}
