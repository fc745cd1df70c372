/*
 * Runs a keyword car search screen: searchCar sends a query, hot-search entries load on open, and
 * tapping a result opens SearchCarActivity for that brand or model. Network replies come back
 * through handleResponse, keyed by the tag given to each HttpRequest (1287 for searches, 1288 for
 * hot words). handleResponse fills carModels or hotCarModels and posts a message to handler, built
 * from FuzzySearchHandler. Search history lives in SharedPreferences "data" under "SearchHistory"
 * as one string of '#'-terminated keywords, newest first. searchHistory mirrors that string, and
 * every change saves the whole string and then reloads it through loadSearchHistory.
 */
package com.sybevik.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.CarModelAdapter;
import com.sybevik.adapter.FuzzySearchHistoryAdapter;
import com.sybevik.adapter.HotSearchAdapter;
import com.sybevik.entity.CarModel;
import com.sybevik.entity.CarModelSearchHot;
import com.sybevik.util.HttpRequest;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FuzzySearchCarActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ResponseHandler{
    ImageView systemBarMenuImage;
    RadioButton locationRadio;
    TextView titleText;
    ImageButton searchButton;
    ImageButton deleteEditButton;
    TextView cancelText;
    EditText searchEdit;
    ListView resultListView;
    GridView resultGridView;    
    ListView historyListView;
    TextView showAllText;
    TextView clearAllText;
    
    LinearLayout noResultLayout;
    CarModelAdapter resultAdapter;
    HotSearchAdapter gridAdapter;
    FuzzySearchHistoryAdapter historyAdapter;
    
   
    /**
     * Parsed copy of the stored history, newest first. Each loadSearchHistory rebuilds it, and
     * searchCar and removeSearchHistory read it, so a load must run before either of them.
     */
    String[] searchHistory;
    
    /**
     * When false, a history longer than three shows only the newest three entries, plus the
     * show-all control.
     */
    boolean showAll=false;
    ArrayList<CarModel> carModels=new ArrayList<CarModel>();
    ArrayList<CarModel> hotCarModels=new ArrayList<CarModel>();
    /**
     * Rows currently shown in the history list, taken from the front of searchHistory. Positions
     * from a history tap index into this list.
     */
    ArrayList<String> historyKeywords=new ArrayList<String>();
    
    
    
    Handler handler=new FuzzySearchHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_fuzzysearchcar);
	
	 systemBarMenuImage = (ImageView) findViewById(R.id.image_systembar_menu_top_fuzzysearch); 
			if(SybeVikApplication.legacyLayout)
				{	systemBarMenuImage.setVisibility(View.GONE);}
	
		locationRadio=(RadioButton) findViewById(R.id.rb_location_fuzzysearch);
		titleText=(TextView)findViewById(R.id.txt_title_fuzzysearch);
		searchButton=(ImageButton) findViewById(R.id.ib_search_fuzzysearch);
		cancelText=(TextView) findViewById(R.id.txt_cancel_fuzzysearch);
		searchEdit=(EditText) findViewById(R.id.edittxt_search_fuzzysearch);
		resultListView=(ListView) findViewById(R.id.list_fuzzysearchcar);
		deleteEditButton=(ImageButton)findViewById(R.id.imagebtn_top_deleteedit_fuzzysearch);
		resultGridView=(GridView) findViewById(R.id.gridview_fuzzesearch_searchresult);
		historyListView=(ListView)findViewById(R.id.listview_fuzzysearch_searchhistory);
		clearAllText=(TextView)findViewById(R.id.textview_fuzzysearch_all_clear);
		showAllText=(TextView)findViewById(R.id.textview_fuzzysearch_all_show);
		noResultLayout=(LinearLayout) findViewById(R.id.relative_fuzzysearch_noresult);
		
		// Puts the top bar into search mode: the edit box, clear button and cancel text are shown,
		// and the title, location and search button are hidden.
		locationRadio.setVisibility(View.GONE);
		cancelText.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.VISIBLE);
		deleteEditButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		
		
		deleteEditButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		resultListView.setOnItemClickListener(this);
		resultGridView.setOnItemClickListener(this);
		historyListView.setOnItemClickListener(this);
		clearAllText.setOnClickListener(this);
		showAllText.setOnClickListener(this);
		
		resultListView.setVisibility(View.GONE);
		searchEdit.setOnEditorActionListener(new FuzzySearchEditorActionListener(this));
				
		resultAdapter=new CarModelAdapter(this);
		resultListView.setAdapter(resultAdapter);
		
		gridAdapter=new HotSearchAdapter(this);
		resultGridView.setAdapter(gridAdapter);
		
		historyAdapter=new FuzzySearchHistoryAdapter(this,this);
		historyListView.setAdapter(historyAdapter);
		
		// Must run after the adapters and the show-all and clear-all views are set up, since
		// loadSearchHistory uses them.
		loadSearchHistory();
		
        	// Hot-search entries load once per creation. Tag 1288 comes back as handleResponse's
        	// flag.
        	HttpRequest hotWordRequest=new HttpRequest("https://203.0.113.10/api/hot/detail.shtml",true,1288,(byte) 0);
    		hotWordRequest.addParam("type", "hotword");
    		ApkDownloader.startRequest(hotWordRequest, getApplicationContext(), this);
	
    }
    
    private void loadSearchHistory()
    {
	// Rebuilds the visible rows from the stored string. For example, "d#a#b#c#" splits to
	// [d,a,b,c], since split drops trailing empty strings; with showAll false only d, a and b are
	// shown, along with show-all.
	historyKeywords.clear();
	
	
	SharedPreferences sharedPreferences=getSharedPreferences("data",Context.MODE_PRIVATE);
	String string="";
	string=sharedPreferences.getString("SearchHistory", "");
	searchHistory=string.split("#");
	
	
	if(searchHistory!=null)
	{
		// An empty store splits to [""] and a cleared store ("null#") to ["null"]. Dropping that
		// leading placeholder leaves an empty history. Only the first slot is checked.
		if(searchHistory[0].equals("null") || searchHistory[0].equals("") )
		{
		    int sLenth = searchHistory.length-1;
		    String[] tem = new String[sLenth];
		    for(int i=1;i<searchHistory.length;i++)
		    {
		    	tem[i-1] = searchHistory[i];
		    }
		    searchHistory=tem;
		}
	    if(searchHistory.length>0)
	    {
		// With three or fewer entries, all are shown and both controls are hidden. With more, the
		// first three are shown with show-all, or every entry with clear-all once expanded.
		if(searchHistory.length>3)
		{
		    if(showAll==false)
		    {   
			for (int i = 0; i < 3; i++) {
			    historyKeywords.add(searchHistory[i]);
			}
			clearAllText.setVisibility(View.GONE);
			showAllText.setVisibility(View.VISIBLE);
		    }else {
			for (int i = 0; i < searchHistory.length; i++) {
			    historyKeywords.add(searchHistory[i]);
			}
			clearAllText.setVisibility(View.VISIBLE);
			showAllText.setVisibility(View.GONE);
		    }
		}else {
		    for (int i = 0; i < searchHistory.length; i++) {
			historyKeywords.add(searchHistory[i]);
		    }
		    showAllText.setVisibility(View.GONE);
		    clearAllText.setVisibility(View.GONE);
		}
	    }else {
		showAllText.setVisibility(View.GONE);
		clearAllText.setVisibility(View.GONE);
	    }
	    
	    
	    historyAdapter.setHistoryItems(historyKeywords);
	    
	   
	}
    	
    }
    
    void searchCar(String keyword)
    {
		
		// Sends the query tagged 1287 even when the keyword is empty. Only a non-empty keyword is
		// recorded in history.
		noResultLayout.setVisibility(View.GONE);
		HttpRequest req=new HttpRequest("https://203.0.113.10/api/car/query.shtml",true,1287,(byte) 0);
		req.addParam("keyword", keyword);
		ApkDownloader.startRequest(req, getApplicationContext(), this);
		
    			//搜索框的关键字全部由本地进行缓存，只显示最新的三条搜索记录
    	if(!keyword.isEmpty())
	{
    	    // A keyword already in history is neither added again nor moved to the front. A new
    	    // one is prepended: "e" onto [d,a,b,c] saves "e#d#a#b#c#".
    	    boolean isHistoricDuplicate=false;
    	    
    	    for (int i = 0; i < searchHistory.length; i++) {
			if(keyword.equals(searchHistory[i]))
			{
			    isHistoricDuplicate=true;
			    break;
			}
		}
    	    if(!isHistoricDuplicate)
    	    {
    		String[] savedKeywords=new String[searchHistory.length+1];
    		
    		savedKeywords[0]=keyword;
    		
    		for (int i = 0; i < searchHistory.length; i++) 
    		{
    			savedKeywords[i+1]=searchHistory[i];
    		}
    		
    		saveSearchHistory("SearchHistory", savedKeywords);
    		loadSearchHistory();
    	    }
    	    
	}
    	
    }
    
    private void saveSearchHistory(String key,String[] saves)
    {
		// Joins the array with a '#' after every entry, so [d,a] is stored as "d#a#". A null
		// element becomes "null#", which loadSearchHistory strips. A null or empty array writes
		// nothing, and commit writes synchronously before the following reload reads it.
		String string="";
    	SharedPreferences sharedPreferences=getSharedPreferences("data",Context.MODE_PRIVATE);
    	if(saves!=null&&saves.length>0)
    	{	   	
    		
    		for(String save:saves)
    		{   			
    			string=string+save+"#";
    		}
    		SharedPreferences.Editor editor=sharedPreferences.edit();
    		editor.putString(key, string);
    		editor.commit();
    		return;
    	}
    }
    

    @Override
    public final int handleResponse(String response, int flag)
    {
		// Handles both request tags. If the body is not JSON or has no code, code stays "" and
		// message 80 is sent, just as for any code other than "0".
		String code="";
	
		try {
			   JSONObject jsonObject;
			   jsonObject=new JSONObject(response);
			   code=jsonObject.getString("code");
			   
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
		if(code.equals("0"))
		{						
				JsonArray value = null;
				Gson gson = null;
				
				// data is read as an array for both tags, but only the 1287 branch uses it.
				value = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");					

			switch (flag) {
				
				case 1287://搜索汽车
				{
					
					carModels.clear();
					gson = new Gson();		
				// Non-empty results post 1287 and an empty array posts 1289. A missing data array
				// posts nothing.
				if(value != null &&value.size() >0  )
					{	    					
						for( int i=0 ; i< value.size() ; i ++)
						{
							CarModel carModel = gson.fromJson(value.get(i), CarModel.class);
							carModels.add(carModel);
						}
					
						handler.sendEmptyMessage(1287);
					}else if(value!=null&&value.size()==0 )
					{
					    handler.sendEmptyMessage(1289);
					}
					break;
				}
				case 1288://热点搜索		
					
					hotCarModels.clear();
					gson=new Gson();
					
		   	     
		   	     // Hot words are read from the whole reply as groups, each holding a details list.
		   	     // These are flattened in order into hotCarModels, so grid positions index that
		   	     // list.
		   	     CarModelSearchHot carModelSearchHot=gson.fromJson(response, CarModelSearchHot.class);
		   	     
		   	     if(carModelSearchHot!=null)
		   	     {
		   		 int groupSize=carModelSearchHot.data.size();
		   		 for (int i = 0; i < groupSize; i++) {
		   		     int length=carModelSearchHot.data.get(i).details.size();
		   		     for (int j = 0; j < length; j++) {
		   			
		   			 hotCarModels.add(carModelSearchHot.data.get(i).details.get(j));
		   		     }
		   		     
		   		 }
		   		handler.sendEmptyMessage(flag);
		   		 
		   	     }
		   	     
					
					
					
					break;
			}
		
		}else {
			handler.sendEmptyMessage(80);
		}
    	
		
	// The return value is always 0.
	return 0;
		
    }

    
    /**
     * 根据下标，删除搜索记录，保存好再刷新历史记录再显示在界面上
     * @param index 下标
     */
    public final void removeSearchHistory(Integer index)
    {
	// Copies every entry except the one at index: removing 1 from [d,a,b] gives [d,b]. index must
	// lie within searchHistory.
	String[] newHistory=new String[searchHistory.length-1];
	for (int i = 0; i < index; i++) {
	    newHistory[i]=searchHistory[i];
	}
	for (int i = index+1; i < searchHistory.length; i++) {
	    newHistory[i-1]=searchHistory[i];
	}
	// Removing the only entry would leave an empty array, which saveSearchHistory ignores. A
	// one-element null array is saved instead, stored as "null#" and read back as an empty
	// history.
	if(newHistory.length<=0)
	{
	    newHistory=new String[1];
	}

	saveSearchHistory("SearchHistory", newHistory);
	loadSearchHistory();
    }
    
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
		case(R.id.rb_location_fuzzysearch):
		{
			Intent intent=new Intent(this,SelectCityActivity.class);
			startActivity(intent);
			break;
		}
		case (R.id.txt_cancel_fuzzysearch):
		{
			finish();
			break;
		}
		case (R.id.imagebtn_top_deleteedit_fuzzysearch):
		{
			
			// Clears the text and results and hides both the result list and the no-result panel.
			// History is left as it was.
			searchEdit.setText("");
			carModels.clear();
			resultAdapter.setModels(carModels);
			resultListView.setVisibility(View.GONE);			
			noResultLayout.setVisibility(View.GONE);
			
			
			break;
		}
		case (R.id.textview_fuzzysearch_all_clear):
		{
			
			// A single null entry saves as "null#", which loadSearchHistory reads as an empty
			// history.
			String[] test=new String[1];
			
			saveSearchHistory("SearchHistory", test);
			loadSearchHistory();
			break;
		}
		case (R.id.textview_fuzzysearch_all_show):
		{
			// Switches between the three-item view and the full history view.
			showAll=!showAll;
			loadSearchHistory();
			break;
		}
	
	}
	
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// Each list has its own source: resultListView indexes carModels, resultGridView indexes
	// hotCarModels, and historyListView indexes historyKeywords.
	if(parent==resultListView)
	{
		
		CarModel carModel=new CarModel();
	    
		carModel=carModels.get(position); 
		
		Intent intent=new Intent(this,SearchCarActivity.class);
		Bundle bundle=new Bundle();
		// Items of type "car_modell" are models: extend1 carries the brand key and key carries the
		// model, with a fixed label as the brand name. Other items are brands, sent with their key
		// and getValueName.
		if(carModel.type.equals("car_modell"))
		{
		    bundle.putString("Brand_KEY", carModel.extend1);//品牌
		    bundle.putString("Model_Car", carModel.key);//车型
		    bundle.putString("Brand_NAME", "品牌");
		    bundle.putInt("Choose_Type", 1);//品牌选择
		}else {
		    bundle.putString("Brand_KEY", carModel.key);//品牌
		    bundle.putString("Brand_NAME", carModel.getValueName());
		    bundle.putInt("Choose_Type", 1);//品牌选择
		}
		
		intent.putExtras(bundle);
		startActivity(intent);
		
	}else if(parent==resultGridView)
	{
	    CarModel carModel=new CarModel();
	    carModel=hotCarModels.get(position); 
	    
	    Intent intent=new Intent(this,SearchCarActivity.class);

	    Bundle bundle=new Bundle();
	    if(carModel.type.equals("car_modell"))
	    {
		bundle.putString("Brand_KEY", carModel.extend1);//品牌
		bundle.putString("Model_Car", carModel.key);//车型
		bundle.putString("Brand_NAME", "品牌");
		bundle.putInt("Choose_Type", 1);//品牌选择
	    }else {
		bundle.putString("Brand_KEY", carModel.key);//品牌
		bundle.putString("Brand_NAME", carModel.getValueName());
		bundle.putInt("Choose_Type", 1);//品牌选择
	    }
	    
	    intent.putExtras(bundle);
	    startActivity(intent);
	    
	}else if (parent==historyListView) {
			// Searching again from a history keyword leaves its place in history unchanged, since
			// searchCar skips keywords it already holds.
			searchEdit.setText(historyKeywords.get(position));
			searchCar(historyKeywords.get(position));
	}
	
    }
	/**
	 * The page-end call pairs with the page-start call in onResume under the same page name,
	 * bracketing each visit for the analytics agent.
	 */
	@Override
	protected void onPause() { // 统计
		super.onPause();
		AnalyticsAgent.onPageEnd("FuzzySearch");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart("FuzzySearch");
		AnalyticsAgent.onResume(this);
	}
	

}
