/*
 * Lets the user narrow a car search by brand, model, body type and price band, and, when opened
 * from the budget page, by down payment, monthly payment and term, then shows the matching cars.
 * onCreate reads the launch extras into the shared selection fields and builds the views and
 * popups. It may start a search, and it always requests the brand list. Searches go through
 * querySearchCarList, which turns the key and range fields into query parameters and sends request
 * 259. handleResponse parses each reply by its request code (256 brands, 257 models, 259 cars)
 * into the shared lists, then posts that code to carLoadHandler.
 */
package com.sybevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.adapter.PopupListAdapter;
import com.sybevik.adapter.SelectedBrandAdapter;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.CarBrand;
import com.sybevik.entity.CarBrandDetail;
import com.sybevik.entity.CarModel;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.pulltorefresh.PullToRefreshLayout;
import com.sybevik.sortlistview.BrandComparator;
import com.sybevik.sortlistview.CarBrandAdapter;
import com.sybevik.sortlistview.CarModelAdapter;
import com.sybevik.sortlistview.CharacterParser;
import com.sybevik.sortlistview.SideBar;
import com.sybevik.ui.GridPopupWindow;
import com.sybevik.ui.RefreshHeaderView;
import com.sybevik.util.HttpRequest;
import com.sybevik.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类用于实现车源搜索
 * 用户可以自己选择车型品牌和类型 并且相应的车辆列表会被显示出来
 *
 */
public class SearchCarActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ResponseHandler{

    private CharacterParser characterParser;
    private BrandComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    TextView title_txt;
    ImageView image_systembar;
    ListView brand_list;      //显示品牌列表
    private ListView right_drawer;    //显示车型列表
    /**
     * Rows of the model drawer, rebuilt for each brand reply; position 0 is always the added first
     * row, so drawer positions map straight onto this list.
     */
    List<CarModel> carList;
    CarBrandAdapter adapter;
    CarModelAdapter carModelAdapter;
    DrawerLayout mDrawerLayout;
    ImageButton titleBarBack_btn;
    ImageButton titleBarSearch_btn;
    TextView titleBarCar_txt;

    RelativeLayout sortBrand;
    RelativeLayout sortModel;
    RelativeLayout sortPrice;

    TextView brandText;
    TextView modelText;
    TextView priceText;

    ImageButton brandpic;
    ImageButton modelpic;
    ImageButton pricepic;

    LinearLayout noResultLayout;         //没有结果的显示


    RelativeLayout showSelectConditionlayout;
    LinearLayout showSelectConditionlayout2;
    TextView textShoufu;
    TextView textYuegong;
    TextView textQishu;

    ImageButton rechooseButton;
    /**
     * Monthly payment labels, filled in onCreate; the position matches yuegongIndex and the cases
     * 0–3 of selectYuegong, so the list must hold exactly those four entries in that order.
     */
    ArrayList<String> yuegongItems = new ArrayList<String>();
    /**
     * Term labels; position n stands for a term of (n+1)*12 in querySearchCarList, so index 2 is
     * sent as 36.
     */
    ArrayList<String> qishuItems = new ArrayList<String>();
    /**
     * Labels for the body type popup; must stay parallel to carTypeKeyList, since a popup position
     * is used to index both lists.
     */
    ArrayList<String> carTypeList = new ArrayList<String>();
    ArrayList<String> priceTypeList = new ArrayList<String>();
    ArrayList<String> carTypeKeyList=new ArrayList<String>();//保存车型的key值
    GridPopupWindow typePopwnd;
    GridPopupWindow pricePopwnd;
    GridView priceGridView;
    GridView carTypeGridView;
    PopupListAdapter priceAdapter;
    PopupListAdapter carTypeAdapter;

    /**
     * The three payment indexes use -1 for no choice. querySearchCarList then leaves out their
     * parameters, and the label code only indexes the label lists when the value is not -1.
     */
    int yuegongIndex = -1;
    int qishuIndex = -1;
    int shoufuIndex = -1;
    /**
     * Monthly payment bounds as query strings, written only by selectYuegong.
     */
    String minmr="";
    String maxmr="";
    /**
     * Down payment bounds, written only by selectShoufu and sent only while shoufuIndex is not -1.
     */
    int downPaymenMin=0;
    int downPaymenMax=0;

    boolean firstin = true;
    boolean budgetchoose = false ;  //用于记录是否是从预算页进入的
    /**
     * Entry mode; only 5 selects the budget path, and the value stays 4 when the launching intent
     * has no such extra.
     */
    int Select_Type = 4;
    int chooseType = 1;   //点击不同的排序方式会有不同的数据显示, 1-品牌,2-车型,3-价格,4-车型和价格
    int carTypeIndex = -1;   //用户选择的车型
    SelectedBrandAdapter carAdapter;
    /**
     * Search results, cleared and refilled by handleResponse for request 259 before the handler is
     * told.
     */
    ArrayList<CarBrandDetail> brandDetails= new ArrayList<CarBrandDetail>();
    LoadingDialog loadingdialog;
    SearchCarActivity activity;
    /**
     * Brand rows behind the side bar; handleResponse replaces this reference with a newly built,
     * sorted list on each brand reply.
     */
    List<CarBrand> carbrandlist = new ArrayList<CarBrand>();
    private GridView modelGrid;
    private RelativeLayout searchcarShowCarLayout;   //显示车源
    private RelativeLayout searchcarSelectLayout;    //品牌,类型,价格选择
    LinearLayout searchcar_showselectnormalcondition;
    String brandName=new String();   //品牌的名字
    /**
     * True while the brand/model selection pane is up, false while results are up. The brand tab
     * click flips it, and a model pick from the drawer resets it.
     */
    boolean showmenuList=false;      //是否显示了车型列表
    /**
     * Index into priceTypeList, or 9–11 for the combined entries set up in onCreate; -1 means none
     * and makes applyPriceRange keep the earlier range.
     */
    int priceTypeIndex = -1;   //用户选择的价格index

    /**
     * Empty or null keys are left out of the search URL.
     */
    String brandKey="";          //保存Brand的key值
    String typeKey="";          //保存车型key值,例如Sport等
    String modelKey="";	        //保存按车型key值查找小车型
    String searchLeftPrice="";				//价格的搜索最小值
    String searchRightPrice="";

    /**
     * handleResponse does no view work itself; it only posts its request code, or 80 for a failed
     * status, to this handler.
     */
    Handler carLoadHandler = new SearchCarHandler(
            this);

    /**
     * 初始化品牌的列表
     */
    private List<CarBrand> prepareBrands(List<CarBrand> brandlist) {
        // Fills in the display name and index letter of each brand. The same CarBrand objects are
        // changed in place and returned in a new list in input order; an empty input gives an
        // empty list.
        List<CarBrand> result = new ArrayList<CarBrand>();
        for (int i = 0; i < brandlist.size(); i++) {
            CarBrand car =  brandlist.get(i);
            car.setName(brandlist.get(i).value);
            // Takes the spelling of the first character of value, keeps its first letter and
            // uppercases it; value must be non-empty or substring throws.
            String pinyin = characterParser.getSpelling(brandlist.get(i).value.substring(0, 1)).substring(0, 1).toUpperCase(); // first letter of the pinyin of the first character
            if(brandlist.get(i).value.substring(0, 1).equals("\u8bb4")){    //当品牌的首字是讴时,值自动化为O而不是归类到#里
            	pinyin = "O";
            }
            // Any result that is not exactly one letter A–Z is grouped under "#", which the side
            // bar then shows as an entry of its own.
            if (pinyin.matches("[A-Z]")) {
                car.setSortLetters(pinyin.toUpperCase());//设置拼音的首字母
            } else {
                car.setSortLetters("#");
            }
            result.add(car);
        }
        return result;
    }


    //搜索车源
    final void querySearchCarList(){
        // The dialog is shown before the request goes out. Each call sends a new request 259,
        // whose reply replaces brandDetails.
        loadingdialog.show();
        noResultLayout.setVisibility(View.GONE);

        //先进行价格选择
        applyPriceRange(priceTypeIndex);

        // applyPriceRange has just run, so the price bounds match priceTypeIndex; with -1 it keeps
        // whatever bounds were set before. The type id, when set, is the first parameter, and
        // every other filter is appended with "&".
        String url = "https://203.0.113.33/sybevik/car/get/list.shtml?";
        if(!typeKey.equals("")){
            url = "https://203.0.113.33/sybevik/car/get/list.shtml?"+"typeId="+typeKey;
        }
        if(brandKey!=null&&!brandKey.equals("")){
            url += "&brandId="+brandKey;
        }
        if(modelKey!=null&&!modelKey.equals("")){    //车型选择后对查询的筛选
			url += "&modellId="+modelKey;
        }

        if(!searchLeftPrice.equals("")&&!searchRightPrice.equals("")){	  //价格选择后的查询筛选
            url+="&leftPrice="+searchLeftPrice+"&rightPrice="+searchRightPrice;
        }
        // Term index to months: 0 gives 12, 1 gives 24 and 2 gives 36.
        if(qishuIndex!=-1){
            url += "&period=" + String.valueOf((qishuIndex+1)*12);
        }

        // The bounds come from the last selectShoufu call; shoufuIndex 0 sends 0 and 0.
        if(shoufuIndex!=-1){
            url += "&downPaymenMin="+String.valueOf(downPaymenMin);
            url += "&downPaymenMax="+String.valueOf(downPaymenMax);
        }

        // minmr and maxmr must already have been set by selectYuegong for this index, as onCreate
        // and onActivityResult do before calling here.
        if(yuegongIndex!=-1){
            url+="&minMr="+minmr+"&maxMr="+maxmr;      //月供的最小查询范围
        }
        // Code 259 tags the request, so handleResponse on this activity can tell the reply apart
        // from the brand (256) and model (257) replies.
        HttpRequest request = new HttpRequest(url, false,
                259, (byte) 0);
        ApkDownloader.startRequest(request, getApplicationContext(), activity);

    }


    //选择月供
    private void selectYuegong(int value){
        // Maps a monthly payment index to string bounds; for example, 1 gives "1000" to "3000". -1
        // clears both bounds, and any value outside -1 to 3 leaves the earlier bounds in place.
        // Index 3 sends "0" as its upper value.
        switch(value){
            case -1:
                minmr="";
                maxmr="";
                break;
            case 0:
                minmr="0";
                maxmr="1000";
                break;
            case 1:
                minmr="1000";
                maxmr="3000";
                break;
            case 2:
                minmr="3000";
                maxmr="5000";
                break;
            case 3:
                minmr="5000";
                maxmr="0";
                break;
        }

    }

    //选择首付
    private void selectShoufu(int value){
        // Maps a down payment index to integer bounds; for example, 2 gives 30001 to 50000. Each
        // lower bound is one above the previous upper bound, so the bands do not overlap. There is
        // no -1 case, so callers only call this for a chosen index, and unknown values keep the
        // earlier bounds.
        switch(value){
            case 0:
                downPaymenMin=0;
                downPaymenMax=0;
                break;
            case 1:
                downPaymenMin=1;
                downPaymenMax=30000;
                break;
            case 2:
                downPaymenMin=30001;
                downPaymenMax=50000;
                break;
            case 3:
                downPaymenMin=50001;
                downPaymenMax=100000;
                break;
            case 4:
                downPaymenMin=100001;
                downPaymenMax=2000000;
                break;
        }

    }

    /*
     * 主要用于handler中获取数据后进行重绘界面时掉用.
     * @see com.sybevik.net.ResponseHandler#handleResponse( java.lang.String, int)
     */
    @Override
    public final int handleResponse(String data, int request) {
        // status stays empty if data is not JSON or has no "code"; control then reaches the final
        // else branch with an empty status.
        String status = "";
        try {
            JSONObject obj = new JSONObject(data);
            status = obj.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only code "0" is parsed. The text is read a second time with Gson's parser, and a
        // missing "data" array gives null, which skips both branches below without posting
        // anything.
        if (status.equals("0")) {
            Gson gson = new Gson();
            JsonObject json_object = JsonParser.parseString(data).getAsJsonObject();
            ArrayList<CarBrand> tempbrandlist = new ArrayList<CarBrand>();

            JsonArray result = json_object.getAsJsonArray("data");

            // An empty array only matters for the car search: results are cleared and 259 is still
            // posted, so the screen can show that nothing matched. Empty brand or model replies
            // post nothing and leave the old lists as they were.
            if (result != null && result.size() == 0) {		//返回的结果为零
                switch (request) {
                    case 259:         //从服务端进行车源搜索后返回的显示车源的数据

                        brandDetails.clear();
                        carLoadHandler.sendEmptyMessage(259);
                        break;
                }


            }else if(result!=null&&result.size()>0){
                switch (request) {

                    case 256:   //处理请求品牌后生成的数据,

                        // The brand list is rebuilt from scratch: each element is mapped onto
                        // CarBrand by field name, given its letter by prepareBrands, and then
                        // sorted.
                        carbrandlist.clear();
                        for (int i = 0;i<result.size(); i++) {
                            CarBrand car = gson.fromJson(result.get(i), CarBrand.class);
                            tempbrandlist.add(car);
                        }
                        carbrandlist =prepareBrands(tempbrandlist);   //初始化品牌列表
                        Collections.sort(carbrandlist, pinyinComparator);    //根据BrandComparator中的规则进行排序
                        // Builds the side bar letters by keeping a letter only when it differs
                        // from the last one kept; for example, sorted letters A, A, B, # give A,
                        // B, #. This needs the sort to keep equal letters together. The array
                        // grows by one slot for each new letter.
                        String brandLetters[] = new String[]{};
                        for (int i = 0; i < carbrandlist.size(); i++) {
                            String letter=carbrandlist.get(i).getSortLetters();
                            if (brandLetters.length==0||!brandLetters[brandLetters.length-1].equals(letter)) {
								brandLetters= Arrays.copyOf(brandLetters, brandLetters.length+1);
                                brandLetters[brandLetters.length-1]=letter;
                            }
                        }
                        // The letters are stored before 256 is posted, so they are in place when
                        // the handler runs.
                        sideBar.letters=brandLetters;                    //设置侧边栏显示的字母
                        carLoadHandler.sendEmptyMessage(256);
                        break;
                    case 257:  //请求车型的返回
                        // Models are replaced, not merged, so picking another brand drops the
                        // previous brand's models.
                        carList.clear();
                        // The first row is always the "no limit" model, with an empty key. Picking
                        // it sets modelKey to "", and querySearchCarList then leaves out the
                        // modellId parameter. This also shifts every server model down by one, so
                        // drawer position 0 is never a server model.
                        CarModel carmodel1 = new CarModel();
                        carmodel1.setKey("");
                        carmodel1.setValueName("\u4e0d\u9650");
                        carList.add(carmodel1);
                        if (result!=null&&result.size()>0) {

                            for (int i = 0;i<result.size(); i++) {
                                CarModel carmodel = gson.fromJson(result.get(i), CarModel.class);
                                carList.add(carmodel);
                            }
                            carLoadHandler.sendEmptyMessage(257);
                        }
                        break;
                    case 259:         //从服务端进行车源搜索后返回的显示车源的数据
                        //把数据解析存入List<CarBrandDetail>中做为车源的数据保存
                        brandDetails.clear();
                        if (result!=null&&result.size()>0) {
                            for (int i = 0;i<result.size(); i++) {
                                CarBrandDetail carBrandDetail =gson.fromJson(result.get(i), CarBrandDetail.class);
                                brandDetails.add(carBrandDetail);
                            }
                            carLoadHandler.sendEmptyMessage(259);
                        }

                        break;
                }
            }

        } else {
            // A failed or missing status posts what=80. The message object carries the status,
            // except for request 160, where it carries the string "160" instead.
            Message mess = new Message();
            if(request == 160){
                mess.obj = String.valueOf(160);
                mess.what = 80;
                carLoadHandler.sendMessage(mess);
            }else{
                mess.what = 80;
                mess.obj = status;
                carLoadHandler.sendMessage(mess);
            }

        }

        return 0;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 6 is handled, the code the rechoose button uses when it starts the
        // budget page, and data must carry extras in that case. A missing key reads as 0, which is
        // a valid index here.
        if(6==resultCode){            //判断回传结果是否为对的
            Bundle bundle = data.getExtras();
            this.shoufuIndex = bundle.getInt("shoufu");
            this.yuegongIndex = bundle.getInt("yuegong");
            this.qishuIndex = bundle.getInt("qishu");

            // Mirrors the budget block at the end of onCreate: the index is first turned into
            // bounds, then into a label, and the search runs last.
            if(shoufuIndex!=-1){
                selectShoufu(shoufuIndex);
                switch(shoufuIndex){
                    case 0:
                        this.textShoufu.setText("0"+getResources().getString(R.string.shoufu));
                        break;
                    case 1:
                        this.textShoufu.setText(getResources().getString(R.string.shoufu)+"3\u4e07\u4ee5\u4e0b");
                        break;
                    case 2:
                        this.textShoufu.setText(getResources().getString(R.string.shoufu)+"3\u4e07-5\u4e07");
                        break;
                    case 3:
                        this.textShoufu.setText(getResources().getString(R.string.shoufu)+"5\u4e07-10\u4e07");
                        break;
                    case 4:
                        this.textShoufu.setText(getResources().getString(R.string.shoufu)+"10\u4e07\u4ee5\u4e0a");
                        break;

                }
            }
            else
                this.textShoufu.setText(getResources().getString(R.string.shoufu)+getResources().getString(R.string.nolimit));





            // yuegongIndex must be 0–3 and qishuIndex 0–2 here, the sizes of the two label lists.
            if(yuegongIndex!=-1){
                selectYuegong(yuegongIndex);
                this.textYuegong.setText(getResources().getString(R.string.yuegong)+yuegongItems.get(yuegongIndex));
            }
            else
                this.textYuegong.setText(getResources().getString(R.string.yuegong)+getResources().getString(R.string.nolimit));

            if(qishuIndex!=-1)
                this.textQishu.setText(qishuItems.get(qishuIndex));
            else
                this.textQishu.setText(getResources().getString(R.string.qi)+getResources().getString(R.string.nolimit));


            //把得到的最新条件查询车源
            querySearchCarList();

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menutop_btnreturn:
                finish();
                break;
            case R.id.menutop_searchbtn:
                Intent intent=new Intent(SearchCarActivity.this,FuzzySearchCarActivity.class);
                startActivity(intent);
                break;
            // Toggles between the selection pane and the results, closing both popups so that only
            // one overlay shows. showmenuList is flipped after the branch, so it then describes
            // the pane now shown.
            case R.id.includesortbrand:   //进行品牌的选择与车型的选择
                if(!showmenuList){        //当前没有显示车型的选择则打开
                    showSelectConditionlayout.setVisibility(View.GONE);
                    setSortTextColors(1);
                    if (pricePopwnd != null && pricePopwnd.isShowing()) {
                        pricePopwnd.dismiss();
                    }
                    if (typePopwnd != null && typePopwnd.isShowing()) {
                        typePopwnd.dismiss();
                    }
                    searchcarSelectLayout.setVisibility(View.VISIBLE);
                    searchcarShowCarLayout.setVisibility(View.INVISIBLE);

                }else{                   //显示车型的情况则把他关闭
                    if (pricePopwnd != null && pricePopwnd.isShowing()) {
                        pricePopwnd.dismiss();
                    }
                    if (typePopwnd != null && typePopwnd.isShowing()) {
                        typePopwnd.dismiss();
                    }
                    searchcarSelectLayout.setVisibility(View.INVISIBLE);
                    searchcarShowCarLayout.setVisibility(View.VISIBLE);
                    showSelectConditionlayout.setVisibility(View.VISIBLE);
                    mDrawerLayout.closeDrawers();
                }

                showmenuList=!showmenuList;
                break;
            // Closes the drawer and the price popup, then opens the body type popup, or closes it
            // if it is already open; the results stay visible under it.
            case R.id.includesortmodel:
                setSortTextColors(2);
                mDrawerLayout.closeDrawers();
                if (pricePopwnd != null && pricePopwnd.isShowing()) {
                    pricePopwnd.dismiss();
                }
                if (typePopwnd != null) {
                    if (typePopwnd.isShowing()) {
                        typePopwnd.dismiss();
                    }else {
                        typePopwnd.showAsDropDown(v);
                    }
                }


                searchcarSelectLayout.setVisibility(View.INVISIBLE);
                searchcarShowCarLayout.setVisibility(View.VISIBLE);
                showSelectConditionlayout.setVisibility(View.VISIBLE);


                break;
            // Works like the body type tab with the roles of the two popups swapped: the price
            // popup opens or closes, and the type popup is closed first.
            case R.id.includesortprice:
                setSortTextColors(3);
                mDrawerLayout.closeDrawers();

                if (typePopwnd != null && typePopwnd.isShowing()) {
                    typePopwnd.dismiss();
                }
                if (pricePopwnd != null) {
                    if (pricePopwnd.isShowing()) {
                        pricePopwnd.dismiss();
                    }else {



                        pricePopwnd.showAsDropDown(v);
                    }
                }


                searchcarSelectLayout.setVisibility(View.INVISIBLE);
                searchcarShowCarLayout.setVisibility(View.VISIBLE);
                showSelectConditionlayout.setVisibility(View.VISIBLE);

                break;
            // Reopens the budget page with the current indexes; its answer comes back through
            // onActivityResult under result code 6.
            case R.id.imagebtn_rechoosecondition:
                Intent intent2=new Intent();
                intent2.setClass(this, BudgetSelectPopWindowActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("tobudgetchoos", 2);    //0是第一次问答 2是第一次问答之后的再次选择
                bundle.putInt("yuegong", this.yuegongIndex);
                bundle.putInt("qishu", this.qishuIndex);
                bundle.putInt("shoufu", this.shoufuIndex);
                intent2.putExtras(bundle);
                startActivityForResult(intent2, 6);

                break;

        }


    }

    /**
     * 设置排序按钮文字颜色的变化
     * @param tag:1,2,3分别表示品牌,车型,价格
     */
    private void setSortTextColors(int tag) {
        // Highlights one tab in 0xff71C986 and greys the other two with 0xff3F3F3F; any other tag,
        // such as 4 or -1, highlights brand just like tag 1.
        switch (tag) {

            case 1:
                brandText.setTextColor(0xff71C986);
                modelText.setTextColor(0xff3F3F3F);
                priceText.setTextColor(0xff3F3F3F);
                break;
            case 2:
                brandText.setTextColor(0xff3F3F3F);
                modelText.setTextColor(0xff71C986);
                priceText.setTextColor(0xff3F3F3F);

                break;
            case 3:
                brandText.setTextColor(0xff3F3F3F);
                modelText.setTextColor(0xff3F3F3F);
                priceText.setTextColor(0xff71C986);

                break;

            default:
                brandText.setTextColor(0xff71C986);
                modelText.setTextColor(0xff3F3F3F);
                priceText.setTextColor(0xff3F3F3F);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcar);
        // activity is the response target for querySearchCarList and the side bar listener, so it
        // is set before either can run.
        activity =this;
        typeKey="";
        brandKey="";

        Intent dataIntent = getIntent();


        Select_Type = dataIntent.getIntExtra("Seclect_Type", Select_Type);   //用于判断按照不同方式进入车源搜索

        // In the budget path chooseType keeps its default of 1. The brand branch further down
        // therefore runs with the empty brandName and sends no query; the query comes from the
        // budget block at the end.
        if(Select_Type == 5){                //直接从预算页面进入
            budgetchoose=true;
            this.shoufuIndex = dataIntent.getIntExtra("shoufu", -1);
            this.yuegongIndex = dataIntent.getIntExtra("yuegong", -1);
            this.qishuIndex = dataIntent.getIntExtra("qishu", -1);
        }else{                               //从其他地方进行车源搜索
            // With no "Choose_Type" extra, chooseType becomes -1. setSortTextColors then falls into its
            // default case and highlights brand, and none of the per-type branches below run.
            chooseType = dataIntent.getIntExtra("Choose_Type", -1);   //如:品牌的选择,类型的选择,价格的选择等

            if(chooseType == 1){


                // brandName is compared with equals further down, so this path expects Brand_NAME
                // to be present.
                brandName = dataIntent.getStringExtra("Brand_NAME");
                // These extras may be missing and come back as null. querySearchCarList checks
                // brandKey and modelKey for null for this reason.
                brandKey = dataIntent.getStringExtra("Brand_KEY");
                modelKey = dataIntent.getStringExtra("Model_Car");

            }else if(chooseType == 2) { //2表示类型选择
                carTypeIndex = dataIntent.getIntExtra("Model_Type", -1);
            }else if(chooseType == 3){
                // The range is applied now, before any view exists, so the later check on
                // searchLeftPrice in the type 3 branch sees it.
                priceTypeIndex = dataIntent.getIntExtra("Price_type",-1);   //对于首页传过来的搜索价格条件直接存储下来
                applyPriceRange(priceTypeIndex);

            }else if(chooseType == 4){
                carTypeIndex = dataIntent.getIntExtra("Model_Type", -1);
                priceTypeIndex = dataIntent.getIntExtra("Price_type",-1);   //对于首页传过来的搜索价格条件直接存储下来
                applyPriceRange(priceTypeIndex);
            }
        }

        // Views are looked up only after the extras are read, and every label update below needs
        // them, so those updates come after this block.
        loadingdialog = new LoadingDialog(this);

        image_systembar = (ImageView)findViewById(R.id.image_systembar_menu_top2);

        if(SybeVikApplication.legacyLayout)
            image_systembar.setVisibility(View.GONE);


        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new BrandComparator();

        title_txt = (TextView)findViewById(R.id.menutop_title);
        titleBarSearch_btn = (ImageButton)findViewById(R.id.menutop_searchbtn);
        titleBarBack_btn = (ImageButton)findViewById(R.id.menutop_btnreturn);
        titleBarCar_txt = (TextView)findViewById(R.id.menutop_txtright);

        sortBrand = (RelativeLayout)findViewById(R.id.includesortbrand);
        brandText = (TextView)findViewById(R.id.includetextbrand);
        brandpic = (ImageButton)findViewById(R.id.includeimagebtnbrand);

        sortModel = (RelativeLayout)findViewById(R.id.includesortmodel);
        modelText = (TextView)findViewById(R.id.includetextmodel);
        modelpic = (ImageButton)findViewById(R.id.includeimagebtnmodel);

        sortPrice = (RelativeLayout)findViewById(R.id.includesortprice);
        priceText = (TextView)findViewById(R.id.includetextprice);
        pricepic = (ImageButton)findViewById(R.id.includeimagebtnprice);

        rechooseButton = (ImageButton)findViewById(R.id.imagebtn_rechoosecondition);

        noResultLayout = (LinearLayout)findViewById(R.id.relative_searchcar_noresult);    //无结果的显示

        showSelectConditionlayout = (RelativeLayout)findViewById(R.id.relative_searchcar_showselectcondition);







        // 侧边字母栏
        sideBar = (SideBar) findViewById(R.id.searchcar_sidebar);
        // 品牌列表
        brand_list = (ListView) findViewById(R.id.searchcar_listview);
        dialog = (TextView) findViewById(R.id.searchcar_showletter);


        //车型选择
        mDrawerLayout = (DrawerLayout)findViewById(R.id.seachcar_drawerlayout);
        right_drawer = (ListView)findViewById(R.id.right_drawer);

        searchcarShowCarLayout = (RelativeLayout)findViewById(R.id.searchcar_showcarlayout);
        searchcarSelectLayout = (RelativeLayout)findViewById(R.id.searchcar_selectlayout);

        showSelectConditionlayout2 = (LinearLayout)findViewById(R.id.searchcar_showselectcondition);
        this.textShoufu = (TextView)findViewById(R.id.textview_showselectshoufu);
        textYuegong =  (TextView)findViewById(R.id.textview_showselectyuegong);
        textQishu = (TextView)findViewById(R.id.textview_showselectqishu);

        searchcar_showselectnormalcondition = (LinearLayout)findViewById(R.id.searchcar_showselectnormalcondition);

        // The results grid lives inside the pull-to-refresh layout, so modelGrid is taken from it
        // rather than looked up by id.
        PullToRefreshLayout showcarPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.searchcar_showcargridview);
        RefreshHeaderView ref2 = new RefreshHeaderView();
        showcarPullToRefreshLayout.setRefreshHeader(ref2);
        showcarPullToRefreshLayout.setOnRefreshListener(new SearchCarRefreshListener(this));
        modelGrid = (GridView)showcarPullToRefreshLayout.getRefreshableView();
        // The drawer is locked closed, so it cannot be swiped open; the tab and model handlers
        // still call closeDrawers.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        titleBarCar_txt.setVisibility(View.INVISIBLE);
        titleBarSearch_btn.setOnClickListener(this);
        titleBarBack_btn.setOnClickListener(this);

        sortBrand.setOnClickListener(this);
        sortModel.setOnClickListener(this);
        sortPrice.setOnClickListener(this);

        rechooseButton.setOnClickListener(this);

        //设置右边触摸监听
        sideBar.setTextView(dialog);



        sideBar.setOnTouchingLetterChangedListener(new SearchCarLetterListener(activity));

        //品牌列表显示listview 对应的点击监听
        brand_list.setOnItemClickListener(this);
        //车型列表listview对应的点击监听
        right_drawer.setOnItemClickListener(this);

        // chooseType may be -1, 1, 2, 3 or 4 here, and setSortTextColors handles each.
        setSortTextColors(chooseType);


        adapter = new CarBrandAdapter(this, carbrandlist);

        brand_list.setAdapter(adapter);
        carList= new ArrayList<CarModel>();
        carModelAdapter = new CarModelAdapter(this);

        right_drawer.setAdapter(carModelAdapter);

        ScreenUtil.getScreenWidth(this);

        /*----------------------------------------------------类型选择数据初始化------------------------------------------------*/
        typePopwnd = new GridPopupWindow(this, (byte) 0);            //显示车型选择效果

        // carTypeList and carTypeKeyList must stay parallel: position n of the label list is sent
        // as the key at position n; for example, 2 gives "suv", and position 0 gives "none".
        carTypeList.add("\u4e0d\u9650");
        carTypeList.add("\u5c0f\u8f7f\u8f66");
        carTypeList.add("SUV");
        carTypeList.add("MPV");
        carTypeList.add("\u8dd1\u8f66");


        carTypeKeyList.add("none");
        carTypeKeyList.add("sedan");
        carTypeKeyList.add("suv");
        carTypeKeyList.add("mpv");
        carTypeKeyList.add("sportscar");

        yuegongItems.add(getResources().getString(R.string.yuegongless1000));
        yuegongItems.add(getResources().getString(R.string.yuegong1to3));
        yuegongItems.add(getResources().getString(R.string.yuegong3to5));
        yuegongItems.add(getResources().getString(R.string.yuegongmore5000));

        qishuItems.add(getResources().getString(R.string.qishu12));
        qishuItems.add(getResources().getString(R.string.qishu24));
        qishuItems.add(getResources().getString(R.string.qishu36));

        carTypeGridView = typePopwnd.getGridView();
        //车型选择
        carTypeAdapter = new PopupListAdapter(this,carTypeList);
        carTypeGridView.setAdapter(carTypeAdapter);

        //监听Pupopwindow子item的点击
        carTypeGridView.setOnItemClickListener(new CarTypeItemClickListener(this));

        /*----------------------------------------------------价格选择数据初始化------------------------------------------------*/
        pricePopwnd = new GridPopupWindow(this, (byte) 0);            //显示价格选择效果
        // Positions 0–8 match cases 0–8 of applyPriceRange. The combined indexes 9–11 have no
        // entry here, so priceTypeList.get must only ever see 0–8.
        priceTypeList.add("\u4e0d\u9650");
        priceTypeList.add("8\u4e07\u4ee5\u4e0b");
        priceTypeList.add("8-12\u4e07");
        priceTypeList.add("12-16\u4e07");
        priceTypeList.add("16-20\u4e07");
        priceTypeList.add("20-25\u4e07");
        priceTypeList.add("25-30\u4e07");
        priceTypeList.add("30-50\u4e07");
        priceTypeList.add("50\u4e07\u4ee5\u4e0a");

        priceGridView = pricePopwnd.getGridView();
        //价格选择
        priceAdapter = new PopupListAdapter(this,priceTypeList);
        priceGridView.setAdapter(priceAdapter);

        //监听Pupopwindow子item的点击
        priceGridView.setOnItemClickListener(new PriceItemClickListener(this));

        carAdapter = new SelectedBrandAdapter(this);
        modelGrid.setAdapter(carAdapter);
        modelGrid.setOnItemClickListener(new CarDetailClickListener(this));



        // Both branches set the same title; they differ only in which pane and which condition bar
        // are shown.
        if(budgetchoose){           //如果是预算页过来的则直接重新布局
            title_txt.setText(getResources().getString(R.string.choose));
            searchcarSelectLayout.setVisibility(View.INVISIBLE);
            searchcarShowCarLayout.setVisibility(View.VISIBLE);
            showSelectConditionlayout2.setVisibility(View.VISIBLE);
            searchcar_showselectnormalcondition.setVisibility(View.GONE);
        }
        else{
            title_txt.setText(getResources().getString(R.string.choose));
            searchcarSelectLayout.setVisibility(View.VISIBLE);
            searchcarShowCarLayout.setVisibility(View.INVISIBLE);
            showSelectConditionlayout2.setVisibility(View.GONE);
            searchcar_showselectnormalcondition.setVisibility(View.VISIBLE);
        }



        // Sets up each entry mode: every branch picks the visible pane and sends a query only when
        // its selection gives a filter.
        if(chooseType == 1){
            if(brandName.equals("\u66f4\u591a")){    //标识直接进行品牌选择
                // With this name the selection pane stays up and showmenuList is true, so the next
                // brand tab click switches to the results.
                this.showmenuList=true;
                searchcarSelectLayout.setVisibility(View.VISIBLE);
                searchcarShowCarLayout.setVisibility(View.INVISIBLE);
                showSelectConditionlayout.setVisibility(View.GONE);

            }else{
                this.showmenuList=false;
                // An empty name, as in the budget path, skips the query and leaves brandText
                // unchanged.
                if(!brandName.equals("")){                  //显示指定品牌的车型
                    brandText.setText(brandName);
                    querySearchCarList();
                }
                searchcarSelectLayout.setVisibility(View.INVISIBLE);
                searchcarShowCarLayout.setVisibility(View.VISIBLE);

            }

        }else if(chooseType == 2){          //显示指定类型的车型

            // For example, carTypeIndex 1 gives typeKey "sedan" and the label at position 1.
            if(carTypeIndex!=-1){

                typeKey = carTypeKeyList.get(carTypeIndex);
                querySearchCarList();
                modelText.setText(carTypeList.get(carTypeIndex));
            }

            searchcarSelectLayout.setVisibility(View.INVISIBLE);
            searchcarShowCarLayout.setVisibility(View.VISIBLE);
        }else if(chooseType == 3){          //显示指定价格段的车型
            if(priceTypeIndex!=-1){
                // Index 0 clears the range in applyPriceRange, so it sets the label but sends no
                // query.
                if(!searchLeftPrice.equals("")&&!searchRightPrice.equals(""))
                    querySearchCarList();
                priceText.setText(priceTypeList.get(priceTypeIndex));     //显示查询价格种类
            }
            searchcarSelectLayout.setVisibility(View.INVISIBLE);
            searchcarShowCarLayout.setVisibility(View.VISIBLE);
        }else if(chooseType == 4){          //显示指定类型的车型和指定价格段的车型需要同时进行查询
            searchcarSelectLayout.setVisibility(View.INVISIBLE);
            searchcarShowCarLayout.setVisibility(View.VISIBLE);

            //首先选择车型
            if(carTypeIndex!=-1){
                typeKey = carTypeKeyList.get(carTypeIndex);
                modelText.setText(carTypeList.get(carTypeIndex));
            }
            //然后选择价格
            String chosePrice = "";
            // Indexes 9–11 get their labels here, since priceTypeList has no entries for them; any
            // other index leaves the label empty. The query always runs, with whatever type and
            // range were set above.
            if(priceTypeIndex == 9){
                chosePrice = "12\u4e07\u4ee5\u4e0b";
            }else if(priceTypeIndex == 10){
                chosePrice = "20\u4e07\u4ee5\u4e0a";
            }else if(priceTypeIndex ==11){
                chosePrice = "12\u4e07-20\u4e07";
            }
            priceText.setText(chosePrice);
            querySearchCarList();
        }

        //如果是从预算页面
        if (Select_Type ==5) {
            // Works like onActivityResult: the indexes from the launching intent become bounds and
            // labels, and then a search is sent.
            if(shoufuIndex!=-1){
                selectShoufu(shoufuIndex);
                switch(shoufuIndex){
                    case 0:
                        this.textShoufu.setText("0"+getResources().getString(R.string.shoufu));
                        break;
                    case 1:
                        this.textShoufu.setText(getResources().getString(R.string.shoufu)+"3\u4e07\u4ee5\u4e0b");
                        break;
                    case 2:
                        this.textShoufu.setText(getResources().getString(R.string.shoufu)+"3\u4e07-5\u4e07");
                        break;
                    case 3:
                        this.textShoufu.setText(getResources().getString(R.string.shoufu)+"5\u4e07-10\u4e07");
                        break;
                    case 4:
                        this.textShoufu.setText(getResources().getString(R.string.shoufu)+"10\u4e07\u4ee5\u4e0a");
                        break;

                }
            }
            else
                this.textShoufu.setText(getResources().getString(R.string.shoufu)+getResources().getString(R.string.nolimit));




            //首先需要对传过来的参数进行应用:yuegong,qishu,shoufu
            if(this.yuegongIndex!=-1){
                selectYuegong(this.yuegongIndex);
                this.textYuegong.setText(getResources().getString(R.string.yuegong)+yuegongItems.get(this.yuegongIndex));
            }
            else
                this.textYuegong.setText(getResources().getString(R.string.yuegong)+getResources().getString(R.string.nolimit));

            if(this.qishuIndex!=-1)
                this.textQishu.setText(qishuItems.get(this.qishuIndex));
            else
                this.textQishu.setText(getResources().getString(R.string.qi)+getResources().getString(R.string.nolimit));

            querySearchCarList();
        }

        // The brand list is requested on every launch, whatever the mode, alongside any search
        // started above; the replies are told apart by code 256.
        HttpRequest mRequest = new HttpRequest("https://203.0.113.33/sybevik/car/get/brand/list.shtml", false,256, (byte) 0);
        ApkDownloader.startRequest(mRequest , getApplicationContext(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A brand click only fetches that brand's models under code 257; the search runs later,
        // when a model is picked from the drawer.
        if (parent.getId() == R.id.searchcar_listview) {

            showmenuList =true;                          //显示当前车型列表 这个用于点击品牌的查询功能上来查型显示
            brandText.setText( ((CarBrand)adapter.getItem(position)).getName() );
            brandKey=((CarBrand)adapter.getItem(position)).getKey();       //将品牌的key保存在brandKey中,用于进行品牌的网络请求
            brandName=((CarBrand)adapter.getItem(position)).getName();     //将品牌的名字保存在brandName中,代表了所选的品牌
            // Clearing modelKey stops a model of the old brand from being sent together with the
            // new brandId.
            modelKey = "";                                            //重置车型的选择
            String url = "https://203.0.113.33/sybevik/car/get/modell/brand/id.shtml?id="+brandKey;
            String url2 = url+"&isNewCar="+1;
            HttpRequest mRequest = new HttpRequest(url2, false,257, (byte) 0);   //查品牌下车型列表
            ApkDownloader.startRequest(mRequest , getApplicationContext(), this);                      //由品牌种类先来查询车型的种类

        } else if(parent.getId() == R.id.right_drawer) {
            // position indexes carList directly because of the added first row; the search keeps
            // the brandKey from the earlier brand click.
            showmenuList = false;
            modelKey = carList.get(position).getKey();   //保存车型的key
            querySearchCarList();
            searchcarShowCarLayout.setVisibility(View.VISIBLE);
            searchcarSelectLayout.setVisibility(View.INVISIBLE);
            mDrawerLayout.closeDrawers();
            showSelectConditionlayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onPause() {
        // Page end and pause are reported together, paired with the start and resume calls in
        // onResume.
        super.onPause();
        AnalyticsAgent.onPageEnd("SearchCar");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("SearchCar");
        AnalyticsAgent.onResume(this);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstin is cleared only on focus gain, and only in budget mode.
        if (hasFocus) {

            if (budgetchoose) {
                if (firstin) {
                    firstin = false;
                }
            }
        }
    }

    //筛选搜索条件
    private void applyPriceRange(int pos) {
        // Maps a price index to string bounds; for example, 3 gives "120000" to "160000". Cases
        // 9–11 cover the wider bands used when the screen is opened with Choose_Type 4. Index 0
        // clears both bounds, so querySearchCarList leaves out the price filter; any other value,
        // including -1, keeps the earlier bounds. Cases 8 and 10 send "0" as the upper value.
        switch (pos) {
            case 0:
                searchLeftPrice = "";
                searchRightPrice = "";
                break;
            case 1:
                searchLeftPrice = "0";
                searchRightPrice = "80000";
                break;
            case 2:
                searchLeftPrice = "80000";
                searchRightPrice = "120000";
                break;
            case 3:
                searchLeftPrice = "120000";
                searchRightPrice = "160000";
                break;
            case 4:
                searchLeftPrice = "160000";
                searchRightPrice = "200000";
                break;
            case 5:
                searchLeftPrice = "200000";
                searchRightPrice = "250000";
                break;
            case 6:
                searchLeftPrice = "250000";
                searchRightPrice = "300000";
                break;
            case 7:
                searchLeftPrice = "300000";
                searchRightPrice = "500000";
                break;
            case 8:
                searchLeftPrice = "500000";
                searchRightPrice = "0";
                break;
            case 9:
                searchLeftPrice = "0";
                searchRightPrice = "120000";
                break;
            case 10:
                searchLeftPrice = "200000";
                searchRightPrice = "0";
                break;
            case 11:
                searchLeftPrice = "120000";
                searchRightPrice = "200000";
                break;
            default:
                break;
        }
    }

}
