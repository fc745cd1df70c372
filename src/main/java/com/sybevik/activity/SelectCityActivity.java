/*
 * Builds an alphabetical city picker from MainActivity's city names, grouped by the uppercase
 * first letter of each name's pinyin, with a side bar of those letters and a final "other cities"
 * entry. Province names are read from a SQLite file in app storage. A location callback uses them
 * to set the current city and whether it lies in a served province. Choosing the located city or
 * any list entry stores the name in SybeVikApplication.city, sets result code 2305 and closes the
 * screen.
 */
package com.sybevik.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.baidu.location.BDLocation;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.CityNameAdapter;
import com.sybevik.adapter.CityNameComparator;
import com.sybevik.entity.CityNameModel;
import com.sybevik.util.CityLocator;
import com.sybevik.util.LocationHelper;
import com.sybevik.util.LocationListener;
import com.sybevik.leapfrogcar.R;
import com.sybevik.sortlistview.CharacterParser;
import com.sybevik.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity implements 
	OnClickListener,
	OnItemClickListener,
	LocationListener {
	
	ImageView systemBarMenuImage;
	TextView localCityText;		//当前城市
	ListView cityList;
	ImageButton returnButton;
	TextView titleText;
	FrameLayout topRightFrame;
	SideBar sideBar;

	private ArrayList<String> cityNames = new ArrayList<String>();
	private List<CityNameModel> cityModels;
	private CharacterParser characterParser;
	private CityNameComparator pinyinComparator;
	LocationHelper locationHelper;
	CityNameAdapter cityAdapter;
	
	String dbPath;
	String dbFileName = "/sybevik/db_prosandcitys.db";
	/**
	 * Set only by onLocated; until then it is null.
	 */
	String currentCity;
	/**
	 * Row order from the provinces table matters, because onLocated compares each row's index with
	 * a fixed list of indexes.
	 */
	ArrayList<String> provinceNames = new ArrayList<String>();
	ArrayList<String> cityNamesList = new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_selectcity);

		// The helper is initialized only once per process, and its shared instance is reused.
		if (!LocationHelper.isInitialized(this)) {
			LocationHelper.initialize(this);
		}
		locationHelper = LocationHelper.getInstance(this);
		locationHelper.start();
		locationHelper.setLocationListener(this);
        
        systemBarMenuImage = (ImageView) findViewById(R.id.image_systembar_menu_top2);
        if(SybeVikApplication.legacyLayout){
         	systemBarMenuImage.setVisibility(View.GONE);
        }

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CityNameComparator();
        
        localCityText = (TextView)findViewById(R.id.selectcity_txt_local);
        cityList = (ListView)findViewById(R.id.selectcity_list_city);
        returnButton = (ImageButton)findViewById(R.id.menutop_btnreturn);
        titleText = (TextView)findViewById(R.id.menutop_title);
        topRightFrame = (FrameLayout)findViewById(R.id.frametopright);
        sideBar = (SideBar) findViewById(R.id.searchcity_sidebar);
        
        returnButton.setOnClickListener(this);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.str_selectcity_textselectcity));
        topRightFrame.setVisibility(View.GONE);
        
        cityList.setOnItemClickListener(this);
        localCityText.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new CityLetterListener(this));

        new CityLocator().prepare(this);
        
        // The database path is a file under the app's private files directory.
        dbPath = getFilesDir().getAbsolutePath() + dbFileName;
        
        cityNames = MainActivity.cityNames;
        cityModels = buildCityModels(cityNames);
        
        // Sorting puts equal first letters next to each other, which the letter loop below relies
        // on.
        Collections.sort(cityModels, pinyinComparator);
        
        //显示字母
        String[] strs = new String[0]; //字母排序
        for (int i = 0, limit = cityModels.size(); i < limit; i++) {
			String s = cityModels.get(i).getSortLetters();
			// Because the list is sorted, comparing with the last stored letter is enough to skip
			// repeats: letters A, A, B give [A, B].
			if(strs.length == 0 || !strs[strs.length - 1].equals(s)){
                strs = Arrays.copyOf(strs, strs.length + 1);
                strs[strs.length - 1] = s;
            }
		}
        
        // The "other" letter is always added last, matching the extra entry appended to the list
        // below.
        strs = Arrays.copyOf(strs, strs.length + 1);
        strs[strs.length - 1] = "其他";
        sideBar.letters = strs;
        
        CityNameModel temp = new CityNameModel();
        temp.setName("其他城市");
        temp.setSortLetters("其他");
        // Added after sorting so it stays at the last position; onItemClick treats that position
        // as outside the service area.
        cityModels.add(temp);
        
        cityAdapter = new CityNameAdapter(this, cityModels);
        cityList.setAdapter(cityAdapter);
        
        // The returned list is not used; the call matters only for filling provinceNames.
        loadProvinces();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.selectcity_txt_local:
			// Uses the located city, which stays null if no location has arrived yet.
			SybeVikApplication.city = currentCity;
			setResult(2305, getIntent());
			finish();
			break;
			
		case R.id.menutop_btnreturn:
			finish();
			break;
		}
	}

	
    private ArrayList<String> loadProvinces() {
    	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
     	// Reads every row of the provinces table in cursor order and keeps only the name column;
     	// getColumnIndexOrThrow fails if that column is missing.
     	Cursor cursor = db.query("provinces", null, null, null, null, null, null);
    	while(cursor.moveToNext()){
    		String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    		provinceNames.add(name);
    	}
    	cursor.close();
    	db.close();
    	
    	return provinceNames;
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SybeVikApplication.city = cityAdapter.cities.get(position).getName();
		setResult(2305, getIntent());

		// Only the trailing "other cities" entry marks the user as outside the service area; every
		// named city marks them inside.
		if (position == cityAdapter.cities.size() - 1) {
			MainActivity.inServiceArea = false;
		} else {
			MainActivity.inServiceArea = true;
		}
		finish();
	}

	private List<CityNameModel> buildCityModels(ArrayList<String> names) {
    	List<CityNameModel> cityModels = new ArrayList<CityNameModel>();
    	CityNameModel cityModel;
    	String pinyin;
    	
        for(int i = 0; i < names.size(); i++){
        	cityModel = new CityNameModel();
        	cityModel.setName(names.get(i));
        	
        	//汉字转换成拼音
            pinyin = characterParser.getSpelling(names.get(i));
            // Only the first letter of the pinyin is kept; any character outside A-Z, such as a
            // digit, is grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
            	cityModel.setSortLetters(sortString.toUpperCase());
            } else {
            	cityModel.setSortLetters("#");
            }
            
            cityModels.add(cityModel);
        }
        
		return cityModels;
	}


	@Override
	protected void onDestroy() {
		// Stops location updates before the activity is torn down.
		locationHelper.stop(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("SelectCity");
		AnalyticsAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("SelectCity");
		AnalyticsAgent.onResume(this);
	}


	/**
	 * 定位回调 
	 */
	@Override
	public final void onLocated() {
		BDLocation location = locationHelper.getLocation();
		String province = location.getProvince();
		String city = location.getCity();
		
		// Indexes into provinceNames, not province codes; a province counts as served when its row
		// index is in this list.
		int[] servedProvinces = {0, 1, 2, 3, 7, 8, 10, 11, 17, 18, 19, 20, 21, 22, 23, 24, 26, 27};
		// When the location has no province or city, the user is treated as outside the service
		// area and the city is set to the "other" label.
		if (province == null || city == null) {
			MainActivity.inServiceArea = false;
			SybeVikApplication.city = "其他";
		} else {
			SybeVikApplication.city = location.getCity();
			MainActivity.inServiceArea = false;
			for(int i = 0; i < provinceNames.size(); i++){
				// Matches by substring: the located province name must contain the stored name.
				// For example, if it contains the name at index 3, which is in the list, the flag
				// becomes true; a match only at index 4 leaves it false and the search continues.
				if(province.indexOf(provinceNames.get(i)) >= 0){
					for(int j = 0; j < servedProvinces.length; j++){
						if(servedProvinces[j] == i){
							MainActivity.inServiceArea = true;
							break;
						}
					}
				}
				
				if(MainActivity.inServiceArea == true)
					break;
			}
		}
		
		// Stores the result so a later tap on the located city label reuses it.
		currentCity = SybeVikApplication.city;
		localCityText.setText(SybeVikApplication.city);
	}
}
