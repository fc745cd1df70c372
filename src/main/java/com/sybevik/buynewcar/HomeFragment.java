/*
 * Builds the home screen. onActivityCreated finds views through the activity, wires click
 * listeners, sizes the banner pager and starts two requests: hot cars (id 1793) and the banner
 * list (id 272). handleResponse parses each reply with JSONTokener and Gson and passes the result
 * to HomeHandler as a Message whose what is the request id, or 80 with a code on failure, so all
 * UI updates happen in HomeHandler. BannerAutoScrollTask on autoScrollHandler drives banner
 * rotation, and onDestroy cancels it. The loan rows switch tabs through switchListener; the other
 * rows and the search box start activities.
 */
package com.sybevik.buynewcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybevik.SybeVikApplication;
import com.sybevik.activity.FuzzySearchCarActivity;
import com.sybevik.activity.MainActivity;
import com.sybevik.activity.OneCarDetailActivity;
import com.sybevik.activity.SearchCarActivity;
import com.sybevik.activity.SelectCityActivity;
import com.sybevik.adapter.HotCarAdapter;
import com.sybevik.entity.HotCarEntity;
import com.sybevik.entity.NewCarBanner;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.ListeningScrollView;
import com.sybevik.ui.NoScrollBarGridView;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.ScreenUtil;
import com.sybevik.viewpagerindicator.ImageViewPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 首页Fragment
 * 
 */
public final class HomeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,ResponseHandler {

	//画bannerview
	/**
	 * 绘图数据
	 */
	DisplayImageOptions displayOptions;
	/**
	 * banner视图
	 */
	ImageViewPagerAdapter bannerAdapter;
	ArrayList<String> bannerNames = new ArrayList<String>();// 图片名称集合
	/**
	 * bannerUrls is indexed like bannerImages: entry i is the link for image i. Both are refilled
	 * by HomeHandler on each banner reply.
	 */
	ArrayList<String> bannerUrls = new ArrayList<String>();// 图片链接集合
	ImageView[] bannerImages;//图片
	/**
	 * 装载点
	 */
	ImageView[] dots;
	/**
	 * Holds one dot view per banner. It is emptied and refilled on each banner reply.
	 */
	ViewGroup dotContainer;
	
	ViewPager bannerPager;//广告位
	
	/**
	 * 5000 ms between automatic banner steps. This is also the first delay after the banners load.
	 */
	int autoScrollDelay = 5 * 1000;// 画廊切换时间
	/**
	 * Built with no arguments, so BannerAutoScrollTask runs on the Looper of the thread that
	 * creates the fragment.
	 */
	Handler autoScrollHandler = new Handler();// 画廊循环控制器

	/**
	 * Set to null in onDestroy.
	 */
	public RadioButton locationRadio;
	
	ImageView searchIcon;
	TextView searchText;//搜索
	
	NoScrollBarGridView hotCarGrid;//热门车网格
	HotCarAdapter hotCarAdapter;
	
	RelativeLayout newCarLoanLayout;//新车贷款条
	
	RelativeLayout usedCarLoanLayout;//二手车贷款条
	
	LinearLayout moonliteLayout;//上下班
	
	LinearLayout bossLayout;//商务
	
	RelativeLayout familyLayout;//家用
	
	LinearLayout workerLayout;//工作
	
	ListeningScrollView scrollView;//监听滚动窗口类
	
	FrameLayout searchLayout;//搜索整体
	
	/**
	 * Set only by the one-argument constructor. onClick calls onProgress on it for the two loan
	 * rows.
	 */
	ValueCallback switchListener;
	/**
	 * Receives the parsed replies from handleResponse. HomeHandler drops them once the fragment is
	 * no longer added.
	 */
	Handler handler = new HomeHandler(this);

	/**
	 * A single instance, so onDestroy can remove exactly the callback that HomeHandler and the
	 * task itself post.
	 */
	Runnable autoScrollTask = new BannerAutoScrollTask(this);

	public HomeFragment() {
	}


	public HomeFragment(ValueCallback switchListener) {
		this.switchListener = switchListener;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homepage, null);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		searchIcon = (ImageView)getActivity().findViewById(R.id.image_systembar_search);
		// With legacyLayout set, the search icon is hidden.
		if(SybeVikApplication.legacyLayout)searchIcon.setVisibility(View.GONE);
		searchText = (TextView)getActivity().findViewById(R.id.edittxt_search);
		hotCarGrid = (NoScrollBarGridView)getActivity().findViewById(R.id.noscrollbargridview_home);
		newCarLoanLayout = (RelativeLayout)getActivity().findViewById(R.id.relative_newcarloan);
		usedCarLoanLayout = (RelativeLayout)getActivity().findViewById(R.id.relative_usedcarloan);
		moonliteLayout = (LinearLayout)getActivity().findViewById(R.id.layout_moonlite);
		bossLayout = (LinearLayout)getActivity().findViewById(R.id.layout_boss);
		familyLayout = (RelativeLayout)getActivity().findViewById(R.id.layout_family);
		workerLayout = (LinearLayout)getActivity().findViewById(R.id.layout_worker);
		locationRadio = (RadioButton)getActivity().findViewById(R.id.rb_location);
		scrollView  = (ListeningScrollView)getActivity().findViewById(R.id.homepage_scrollview);
		searchLayout = (FrameLayout)getActivity().findViewById(R.id.frame_searchlayout);
		
		//地址赋值
		if(!SybeVikApplication.city.isEmpty()){
			locationRadio.setText(SybeVikApplication.city);
		}
		//热门车
		hotCarAdapter= new HotCarAdapter(getActivity());
		hotCarGrid.setAdapter(hotCarAdapter);
		hotCarGrid.setFocusable(false);
		
		
		//设置监听器
		newCarLoanLayout.setOnClickListener(this);
		usedCarLoanLayout.setOnClickListener(this);
		searchText.setOnClickListener(this);
		hotCarGrid.setOnItemClickListener(this);
		moonliteLayout.setOnClickListener(this);
		bossLayout.setOnClickListener(this);
		familyLayout.setOnClickListener(this);
		workerLayout.setOnClickListener(this);
		locationRadio.setOnClickListener(this);
		
		//获取热门车
		HttpRequest request = new HttpRequest("https://203.0.113.10/app/hot/detail.shtml",true,1793,(byte)0);
		request.addParam("type", "hotcar");
		ApkDownloader.startRequest(request, getActivity(), this);
		// The banner request, id 272, carries no parameters. Both replies come back through this
		// object's handleResponse.
		ApkDownloader.startRequest(new HttpRequest("https://203.0.113.10/app/act/get/home/activity.shtml",false,272,(byte)0), getActivity(), this);

		//得到轮播器及布局
		if (MainActivity.supportFragmentManager != null) {
			dotContainer = (ViewGroup)getActivity().findViewById(R.id.viewGroup);//存放点
			bannerPager = (ViewPager) getActivity().findViewById(R.id.home_pager);
	        // The height is three fifths of the screen width in integer math, dividing first: a
	        // width of 1080 gives 1080/5*3 = 648, and 1082 also gives 216*3 = 648.
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(getActivity()), ScreenUtil.getScreenWidth(getActivity())/5*3);
			bannerPager.setLayoutParams(lp);
		}
		// Page changes recolour the dots through BannerPageListener.
		bannerPager.setOnPageChangeListener(new BannerPageListener(this));
		bannerPager.setOnClickListener(this);
		scrollView.setScrollListener(new SearchBarScrollListener(this));

		// HomeHandler uses these options for each banner image. Pending, empty-URI and failed
		// loads show cardetail_faild; images are cached in memory and on disk and drawn with
		// corners rounded by 5 pixels.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cardetail_faild)
		.showImageForEmptyUri(R.drawable.cardetail_faild).showImageOnFail(R.drawable.cardetail_faild)
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.relative_newcarloan:
			// Tab switches go through switchListener with 2 or 3; the callback decides what each
			// one selects.
			switchListener.onProgress(2);
			break;
		case R.id.relative_usedcarloan:
			switchListener.onProgress(3);
			break;
		case R.id.edittxt_search:
			intent = new Intent(getActivity(), FuzzySearchCarActivity.class);
			startActivity(intent);
			break;
		case R.id.rb_location:
			intent = new Intent();
			intent.setClass(getActivity(), SelectCityActivity.class);
			// Started on the activity rather than the fragment, so the result for request code
			// 2305 is delivered to the activity's onActivityResult.
			getActivity().startActivityForResult(intent, 2305);
			break;
		case R.id.layout_moonlite://上下班
			// Each purpose row maps to a model type and a price type for SearchCarActivity. For
			// example, commuting passes 1 and 9.
			openSearchCar(1, 9);
			break;
		case R.id.layout_family://家用
			openSearchCar(2, 11);
			break;
		case R.id.layout_boss://商务
			openSearchCar(0, 10);
			break;
		case R.id.layout_worker://工作
			openSearchCar(3, 9);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the SearchCarActivity extras: Model_Type only when type is non-zero, so the business
	 * row (type 0) sends none; Choose_Type always 4; and Price_type as given.
	 */
	private void openSearchCar(int type,int pricetype) {
		Intent intent = new Intent(getActivity(),SearchCarActivity.class);
		Bundle bundle = new Bundle();
		if(type!=0)bundle.putInt("Model_Type", type);
		bundle.putInt("Choose_Type", 4);
		bundle.putInt("Price_type", pricetype);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}



	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner loop. Without this, BannerAutoScrollTask keeps reposting itself while
		// holding a reference to this fragment.
		autoScrollHandler.removeCallbacks(autoScrollTask);
		locationRadio = null;
	}



	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes hotCarAdapter.items, which HomeHandler fills from the 1793 reply. The
		// detail screen receives the model and brand ids and names, plus the mr value as
		// Yuegong_Least.
		Intent intent = new Intent(getActivity().getApplicationContext(), OneCarDetailActivity.class);
		Bundle bundle = new Bundle();
		HotCarEntity hotCar = hotCarAdapter.items.get(position);
		bundle.putString("Modell_ID", hotCar.details.carModellId);
		bundle.putString("Brand_ID", hotCar.details.carBrandId);
		bundle.putString("Brand_NAME", hotCar.details.carBrandName);
		bundle.putString("Model_Name", hotCar.details.carModellName);
		bundle.putFloat("Yuegong_Least", hotCar.details.mr);
		intent.putExtras(bundle);
		startActivity(intent);
	}



	/* (non-Javadoc)
	 * @see com.sybevik.net.ResponseHandler#handleResponse(java.lang.String, int)
	 */
	@Override
	public int handleResponse(String response, int requestID) {
		JSONTokener jsonParser = new JSONTokener(response);
		Message message = new Message();
		try {
			// A reply that is not a JSON object, or that has no code, throws here and lands in the
			// catch block.
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String code = obj.getString("code");
			// Only code "0" counts as success. Any other code is forwarded as message 80 carrying
			// the code string, which HomeHandler maps to toast text.
			if (code.equals("0")) {// 返回成功
				switch (requestID) {
				case 272:// banner
				{
					// For banners, the whole reply is parsed again with Gson into NewCarBanner
					// instead of being read from obj.
					NewCarBanner newcarbanner = new Gson().fromJson(response, NewCarBanner.class);
					message.obj = newcarbanner;
					message.what = 272;
					handler.sendMessage(message);

				}
				break;
				case 1793:// 热门车
					JSONArray arr = obj.getJSONArray("data");
					int size = arr.length();
					ArrayList<HotCarEntity> hotCars = new ArrayList<HotCarEntity>();
					for (int i = 0; i < size; i++) {
						// Each array element is turned back into a string and parsed by a new Gson
						// instance.
						HotCarEntity h = new Gson().fromJson(arr.get(i).toString(),HotCarEntity.class);
						// Items are gathered here, then added to the adapter's list and refreshed
						// on the main thread when 1793 arrives.
						hotCars.add(h);
					}
					message.obj = hotCars;
					message.what = 1793;
					handler.sendMessage(message);
					break;
				default:
					break;
				}
			} else {
				message.obj = code;
				message.what = 80;
				handler.sendMessage(message);
			}
		} catch (Exception ex) {
			// On a parse failure, the payload is "160" for request id 160 and "-1" for any other
			// id. HomeHandler shows a network-error text for 160 and the generic busy text for -1.
			if (requestID == 160) {
				message.obj = String.valueOf(160);
				message.what = 80;
				handler.sendMessage(message);
			} else {
				message.obj = "-1";
				message.what = 80;
				handler.sendMessage(message);
			}
		}
		// Returns 0 whatever the outcome.
		return 0;
	}


}
