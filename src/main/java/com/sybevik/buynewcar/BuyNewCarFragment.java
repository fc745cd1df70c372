/*
 * Shows the new-car browsing screen: a hot-brand grid, body-type buttons, price-range buttons, a
 * budget button and a search box, each of which starts a search or selection activity with Bundle
 * extras. Each onResume sends a network request with id 258, and the reply comes back through
 * handleResponse. handleResponse parses the JSON, stores the brands in the brands field and posts
 * message 258, or message 80 with an error code, to a BuyNewCarHandler. The handler resizes the
 * grid, gives the brands to the adapter and closes the loading dialog opened in onActivityCreated.
 * onActivityCreated must run before any reply is handled, because the handler reads loadingDialog,
 * brandGrid and brandAdapter.
 */
package com.sybevik.buynewcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevik.SybeVikApplication;
import com.sybevik.activity.BudgetSelectPopWindowActivity;
import com.sybevik.activity.FuzzySearchCarActivity;
import com.sybevik.activity.SearchCarActivity;
import com.sybevik.adapter.BrandGridAdapter;
import com.sybevik.dialog.LoadingDialog;
import com.sybevik.entity.CarBrand;
import com.sybevik.entity.CollectionFinancialPlan;
import com.sybevik.util.HttpRequest;
import com.sybevik.leapfrogcar.R;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;
import com.sybevik.ui.NoScrollBarGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * the view of Navigation Fragment "买新车"
 * 
 */
public final class BuyNewCarFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ResponseHandler {
    ImageView searchIcon;
    Button budgetButton, sedanButton, suvButton, mpvButton, sportsCarButton,
            below5Button, below10Button, below15Button, below20Button,
            up20Button, up25Button, up40Button, up60Button;
    NoScrollBarGridView brandGrid;
    TextView searchBox;
    /**
     * Each successful hot-brand reply replaces this list rather than adding to it; onItemClick
     * uses its size to bound positions, and the handler passes it to the adapter.
     */
    ArrayList<CarBrand> brands = new ArrayList<CarBrand>();
    BrandGridAdapter brandAdapter;
    LoadingDialog loadingDialog;
    ArrayList<String> brandNames = new ArrayList<String>();
    ArrayList<String> tags = new ArrayList<String>();
    /**
     * Static, so one flag is shared by every instance of this fragment for the life of the
     * process.
     */
    static boolean firstVisit = true;
    /**
     * Receives the result messages that handleResponse posts; it holds this fragment and checks
     * isAdded before it touches any view.
     */
    Handler handler = new BuyNewCarHandler(this);


    /**
     * 根据车型进行导航
     * 
     * @param modelType
     */
    private void openSearchByModel(int modelType) {
        // Choose_Type 2 tells SearchCarActivity to filter by body type; onClick passes 1 to 4 for
        // the sedan, SUV, MPV and sports-car buttons.
        Intent intent = new Intent(getActivity(), SearchCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Choose_Type", 2);
        bundle.putInt("Model_Type", modelType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 根据价格区间进行导航
     * 
     * @param priceType
     */
    private void openSearchByPrice(int priceType) {
        // Choose_Type 3 selects a price filter. The key is spelled Price_type with a lowercase t,
        // unlike Model_Type, so a receiver must read that exact key. onClick maps the eight price
        // buttons, below5 through up60, to codes 1 to 8.
        Intent intent = new Intent(getActivity(), SearchCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Choose_Type", 3);
        bundle.putInt("Price_type", priceType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Receives the raw response body and the request id that was given to HttpRequest. The body is
     * parsed twice: once with org.json to read its code field, and again with Gson for the
     * payload. It always returns 0, and results reach the UI only through messages to the handler.
     */
    @Override
    public int handleResponse(String response, int reqId) {
        JSONTokener jsonTokener = new JSONTokener(response);
        JSONObject jsonObject;

        try {
            jsonObject = (JSONObject) jsonTokener.nextValue();
            // getString throws JSONException when the code field is absent, which sends control to
            // the catch block below.
            String result = jsonObject.getString("code");
            // Another code for the brand list goes to the handler as a failure, which closes the
            // loading dialog.
            if (result.equals("0")) {
                switch (reqId) {
                case 258: // hot brand list
                    // Gson turns each element of data into a CarBrand. The list is built locally
                    // and assigned to brands only after the loop, so the handler never sees a
                    // half-filled list. Without a data array no message is sent, and the loading
                    // dialog stays up.
                    Gson gson = new Gson();
                    JsonObject rootObj=JsonParser.parseString(response).getAsJsonObject();
                    ArrayList<CarBrand> localList = new ArrayList<CarBrand>();
                    JsonArray dataArray = rootObj.getAsJsonArray("data");
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.size(); i++) {
                        CarBrand temBrand = gson.fromJson(dataArray.get(i),
                                    CarBrand.class);
                            localList.add(temBrand);
                        }
                        brands = localList;
                        handler.sendEmptyMessage(258);
                    }
                    break;

                case 1025: // collected financial plans
                    gson = new Gson();
                    CollectionFinancialPlan financialPlan = gson.fromJson(
                            response, CollectionFinancialPlan.class);
                    // Message 1025 is sent only when at least one plan is present; the handler
                    // then shows a dialog that can lead to the application detail screen.
                    if (financialPlan.data.size() > 0) {
                        handler.sendEmptyMessage(1025);
                    }
                    break;
                }
            } else if (reqId == 258) {
                // The server's code string travels in obj, and the handler maps it to the text
                // shown to the user.
                Message msg = new Message();
                msg.obj = result;
                msg.what = 80;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // .如果请求失败
            Message msg = new Message();
            // Request id 160 is reported as the code "160", which the handler maps to its own
            // message. Any other id is reported as "-1", which gets the handler's default message.
            if (reqId == 160) {
                msg.obj = String.valueOf(160);
                msg.what = 80;
                handler.sendMessage(msg);
            } else {
                msg.obj = "-1";
                msg.what = 80;
                handler.sendMessage(msg);
            }
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Views are found with getActivity().findViewById, so each id must be present in the
     * activity's view hierarchy, including the layout inflated in onCreateView. Under legacyLayout
     * the top search icon is hidden.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchIcon = (ImageView) getActivity().findViewById(
                R.id.image_systembar_search_newcar);
        if (SybeVikApplication.legacyLayout) {
            searchIcon.setVisibility(View.GONE);
        }
        // The loading dialog opens once here. The handler closes it on message 258 or 80, so it
        // stays up until the first brand reply or error arrives.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        budgetButton = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_budget);
        brandGrid = (NoScrollBarGridView) getActivity().findViewById(
                R.id.buynewcarfragment_gridv_brand);
        searchBox = (TextView) getActivity().findViewById(
                R.id.edittxt_search);
        sedanButton = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_sedan);
        suvButton = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_suv);
        mpvButton = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_mpv);
        sportsCarButton = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_sportscar);
        below5Button = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_below5);
        below10Button = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_below10);
        below15Button = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_below15);
        below20Button = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_below20);
        up20Button = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_up20);
        up25Button = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_up25);
        up40Button = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_up40);
        up60Button = (Button) getActivity().findViewById(
                R.id.buynewcarfragment_btn_up60);

        // The handler fills this adapter later through setBrands, after it has resized brandGrid.
        brandAdapter = new BrandGridAdapter(getActivity());
        brandGrid.setAdapter(brandAdapter);

        // This fragment is the one click listener for all the buttons and the search box; onClick
        // tells them apart by view id.
        budgetButton.setOnClickListener(this);
        brandGrid.setOnItemClickListener(this);
        sedanButton.setOnClickListener(this);
        suvButton.setOnClickListener(this);
        mpvButton.setOnClickListener(this);
        sportsCarButton.setOnClickListener(this);
        below5Button.setOnClickListener(this);
        below10Button.setOnClickListener(this);
        below15Button.setOnClickListener(this);
        below20Button.setOnClickListener(this);
        up20Button.setOnClickListener(this);
        up25Button.setOnClickListener(this);
        up40Button.setOnClickListener(this);
        up60Button.setOnClickListener(this);
        searchBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch returns at once; a click from a view not listed here does nothing.
        switch (view.getId()) {
        case R.id.buynewcarfragment_btn_sedan:
            openSearchByModel(1);
            return;
        case R.id.buynewcarfragment_btn_suv:
            openSearchByModel(2);
            return;
        case R.id.buynewcarfragment_btn_mpv:
            openSearchByModel(3);
            return;
        case R.id.buynewcarfragment_btn_sportscar:
            openSearchByModel(4);
            return;
        case R.id.buynewcarfragment_btn_below5:
            openSearchByPrice(1);
            return;
        case R.id.buynewcarfragment_btn_below10:
            openSearchByPrice(2);
            return;
        case R.id.buynewcarfragment_btn_below15:
            openSearchByPrice(3);
            return;
        case R.id.buynewcarfragment_btn_below20:
            openSearchByPrice(4);
            return;
        case R.id.buynewcarfragment_btn_up20:
            openSearchByPrice(5);
            return;
        case R.id.buynewcarfragment_btn_up25:
            openSearchByPrice(6);
            return;
        case R.id.buynewcarfragment_btn_up40:
            openSearchByPrice(7);
            return;
        case R.id.buynewcarfragment_btn_up60:
            openSearchByPrice(8);
            return;
        case R.id.buynewcarfragment_btn_budget:
            // The budget click is logged as an analytics event before the picker starts. The
            // picker receives tobudgetchoos set to 1 and is launched through the activity.
            AnalyticsAgent.onEvent(getActivity(), "ClickOnBudget");
            Intent intent = new Intent(getActivity(), BudgetSelectPopWindowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tobudgetchoos", 1);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            return;
        case R.id.edittxt_search:
            Intent in=new Intent(getActivity(),FuzzySearchCarActivity.class);
            startActivity(in);
            return;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_buynewcar,
                container, false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clicks are ignored until at least one brand has loaded.
        if (brands.size() > 0) {
            // Positions 0 to 6 are real brands; the cell after them opens the full brand list.
            if (position <= 6 && position < brands.size()) {
                // With 9 brands loaded, position 3 opens that brand's search and positions 7 and 8
                // take the else branch. With only 4 brands, position 4 and above also take the
                // else branch.
                CarBrand brand = (CarBrand) parent.getAdapter()
                        .getItem(position);
                Intent intent = new Intent(getActivity(),
                        SearchCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Choose_Type", 1);
                bundle.putString("Brand_NAME", brand.getName());
                bundle.putString("Brand_KEY", brand.getKey());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // The else branch sends a fixed Brand_NAME and no Brand_KEY, so SearchCarActivity
                // has no brand key to filter by.
                Intent intent = new Intent(getActivity(),
                        SearchCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Choose_Type", 1);
                bundle.putString("Brand_NAME", "\u66f4\u591a");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume bracket the page for analytics under the name BuyNewCar.
        AnalyticsAgent.onPageEnd("BuyNewCar");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("BuyNewCar");

        // The brand list is requested again on every resume, so coming back to the screen
        // refreshes the grid. The loading dialog is not shown again for these later requests.
        ApkDownloader.startRequest(new HttpRequest(
                "https://203.0.113.10/sybevik/car/get/hotbrand/list.shtml", false,
                258, (byte) 0), getActivity(), this);
        // Clears firstVisit once a user is signed in; no other effect follows here.
        if (SybeVikApplication.userId != 0 && firstVisit) {
            firstVisit = false;
        }
    }
}
