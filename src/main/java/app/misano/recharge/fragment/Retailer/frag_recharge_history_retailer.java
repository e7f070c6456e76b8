/*
 * Shows the retailer's recharge history as a paged list, with two tabs ("default" and "utility")
 * that post to different report endpoints and a lookup by mobile number. onCreateView reads the
 * user id, token and auth key from shared preferences and loads page 0 of the tab held in the
 * static request_for. Each successful reply appends rows as string maps to rechargeList, rebuilds
 * the adapter through runAdapter, saves and shows both balances on the Dashboard, and advances the
 * static pageIndex. A scroll listener asks for the next page when the last row comes into view,
 * gated by the loading flag. Tab clicks, swipe refresh and search all reset that shared state
 * before sending their own request.
 */
package app.misano.recharge.fragment.Retailer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.Retailer.recharge_history_retailer;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frag_recharge_history_retailer extends Fragment {
    private View view;
    RecyclerView recyclerview;
    LinearLayoutManager linearLayout;
    private List list,list2;
    /**
     * Layout manager state, saved on each scroll outside search mode and restored in runAdapter,
     * so swapping in a new adapter does not jump the list back to the top.
     */
    Parcelable recyclerViewState;
    /**
     * Holds one HashMap<String,String> per recharge and grows page by page. It is cleared on a tab
     * click, when a refresh reply arrives and when a search reply arrives. runAdapter hands this
     * same list to each new adapter.
     */
    ArrayList rechargeList = new ArrayList<>();
    private ImageView search;
    ImageView scrolltotop;
    RelativeLayout progessbar,rl_filter_panel;
    /**
     * Sent as the "index" field of a report request and raised by one after each "Success" reply.
     * It is static, so every instance shares it, and onCreateView, the tab clicks, the searches
     * and a refresh all set it back to 0.
     */
    static int pageIndex=0;
    Dashboard dashboard;

    SharedPreferences sharedPreferences;
    private String userId,auth_key,token;
    /**
     * Set by a swipe refresh. While it is true, get_Report and get_report_utility ask for page 0,
     * and their reply handlers clear the list before adding rows. The reply handlers set it back
     * to false.
     */
    Boolean refreshing;
    public  static RelativeLayout rl;

    /**
     * Gate for pagination. The scroll listener clears it before asking for the next page, and
     * onResponse or onError sets it back, so no further page is requested until an answer has arrived.
     */
    boolean loading = true;
    CustomLoader progressloader;
    Button btndeafult,btnutility;
    AutoCompleteTextView searchrecharge;
    /**
     * True while search results are shown, which stops the scroll listener from loading more
     * pages. The two report methods set it back to false.
     */
    Boolean searchmode;
    /**
     * Either "default" or "utility". It picks the endpoint for the first load, for a refresh and
     * for the next page, and the reply handlers compare against it. It is static, so it outlives
     * this view and a reopened fragment starts on the last tab used.
     */
    public static String request_for;
    /**
     * The last text typed into the search box and checked for length.
     */
    String sreach;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Scratch values for the pagination check. Only the scroll listener reads or writes them.
     */
    int visibleItemCount, firstVisibleIndex;
    int totalItemCount;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() here returns the tree inflated in onCreateView, so the font replacement walks
        // this fragment's own widgets.
        ReplaceFont.replaceFonts((ViewGroup)getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((Dashboard) getActivity()).disableScreenCapture();
        view = inflater.inflate(R.layout.frag_recharge_history_retailer, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF","fonts/open-sans.regular.ttf");

        // pageIndex is static and may still hold a previous instance's count, so the first request
        // of a new view always asks for page 0.
        pageIndex=0;

        searchrecharge=(AutoCompleteTextView) view.findViewById(R.id.filter_action_edittext);
        recyclerview = (RecyclerView)view.findViewById(R.id.recycler_list_view);
        progressloader=new CustomLoader(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        progessbar = (RelativeLayout)view.findViewById(R.id.loadingPanel);
        rl=(RelativeLayout) view.findViewById(R.id.Overlay);
        rl_filter_panel =(RelativeLayout)view.findViewById(R.id.fltr);
        search=(ImageView)view.findViewById(R.id.filter_action_goimg);
        btndeafult=(Button)view.findViewById(R.id.btn_rc_deafult) ;
        btnutility=(Button)view.findViewById(R.id.btn_rc_utility) ;
        scrolltotop=(ImageView)view.findViewById(R.id.scrolltotop);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        searchmode=false;

        dashboard = (Dashboard)getActivity();
        btndeafult.setBackgroundResource(R.color.colorAccent);
        btndeafult.setTextColor(getResources().getColor(R.color.white));

        // These values go into every request body and into the Authentication header. getString
        // returns null for a key that was never stored.
        sharedPreferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE );
        userId=sharedPreferences.getString("userId", null);
        token=sharedPreferences.getString("tokenNumber", null);
        auth_key = sharedPreferences.getString("authoKey", null);

        // set refreshing off default
        refreshing=false;
        // onCreateView can run again for the same fragment instance when its view is recreated.
        // The field initializer does not run a second time, so clearing the list here keeps old
        // rows from being shown twice.
        if (rechargeList!=null){
            rechargeList.clear();
        }

        dashboard.heading.setText("Recharge Report");
        dashboard.heading.setTextSize(16);


        linearLayout = new LinearLayoutManager(getContext());
        recyclerview.setLayoutManager(linearLayout);

        // When offline, no request is sent and no loader is shown. The list stays empty until a
        // tab click or a refresh finds a connection.
        if(!Utils.isNetworkConnectedAvail(getContext())) {
            ShowSnackbar("No Internet Connection");

        }
        else{
            // request_for is null only before any instance has set it, so the first visit opens
            // the default tab.
            if(request_for==null) {
                request_for="default";
            }

            if(request_for.contentEquals("default")){
                request_for="default";
                // The dialog loader stays up until runAdapter, the empty-page branch or onError
                // cancels it.
                progressloader.show();
                get_Report(loading);
                btndeafult.setBackgroundResource(R.color.colorAccent);
                btndeafult.setTextColor(getResources().getColor(R.color.white));
                btnutility.setBackgroundResource(R.color.white);
                btnutility.setTextColor(getResources().getColor(R.color.colorLightBlack));
            }
            else if(request_for.contentEquals("utility")){
                request_for="utility";
                progressloader.show();
                get_report_utility(loading);
                btnutility.setBackgroundResource(R.color.colorAccent);
                btnutility.setTextColor(getResources().getColor(R.color.white));
                btndeafult.setBackgroundResource(R.color.white);
                btndeafult.setTextColor(getResources().getColor(R.color.colorLightBlack));
            }
        }

        // Default tab: shows the filter panel and highlights this button. It then empties the list
        // and redraws it, which also dismisses any loaders, resets paging and loads page 0 of the
        // default report.
        btndeafult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_filter_panel.setVisibility(View.VISIBLE);
                btndeafult.setBackgroundResource(R.color.colorAccent);
                btndeafult.setTextColor(getResources().getColor(R.color.white));
                btnutility.setBackgroundResource(R.color.white);
                btnutility.setTextColor(getResources().getColor(R.color.colorLightBlack));

                if(Utils.isNetworkConnectedAvail(getContext())) {

                    if(rechargeList!=null){
                        rechargeList.clear();
                        runAdapter();
                    }

                    pageIndex = 0;

                    // The reply handler drops any answer whose tab no longer matches request_for,
                    // so the value must be switched by the time the reply comes back.
                    request_for = "default";
                    progressloader.show();
                    get_Report(loading);

                } else {
                    ShowSnackbar("No Internet Connection");
                }
            }
        });

        btnutility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utility tab: the same reset as the default tab, but it hides the filter panel
                // and loads page 0 of the utility report.
                rl_filter_panel.setVisibility(View.GONE);
                btnutility.setBackgroundResource(R.color.colorAccent);
                btnutility.setTextColor(getResources().getColor(R.color.white));
                btndeafult.setBackgroundResource(R.color.white);
                btndeafult.setTextColor(getResources().getColor(R.color.colorLightBlack));

                if(Utils.isNetworkConnectedAvail(getContext())) {
                    if(rechargeList!=null){
                        rechargeList.clear();
                        runAdapter();
                    }
                    pageIndex = 0;

                    request_for = "utility";
                    progressloader.show();
                    get_report_utility(loading);
                }
                else {
                    ShowSnackbar("No Internet Connection");
                }
            }
        });

        // search action by keyboard
        searchrecharge.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a lookup. Returning false leaves the
                // event unconsumed for other handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    Utils.hideSoftKeyboard(getActivity());

                    sreach = searchrecharge.getText().toString();
                    // Only the length is checked, from 6 to 18 characters inclusive. For example,
                    // "98765" has 5 characters and gets the warning, while "9876543210" has 10 and
                    // is searched. Digits are not checked.
                    if (sreach.length() >= 6 && sreach.length() <= 18) {
                        // Search mode turns off scroll paging, because a search reply replaces the
                        // whole list and is not followed by further pages.
                        searchmode = true;
                        progressloader.show();
                        pageIndex=0;
                        search_recharge(sreach);
                    } else {

                        try {
                            ShowSnackbar("Please enter a valid number.");
                        } catch (Exception x) {

                        }
                    }
                }
                return false;
            }
        });

        // search action by search button
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                sreach = searchrecharge.getText().toString();
                if(sreach.length()>=6 && sreach.length()<=18) {
                    searchmode=true;
                    progressloader.show();
                    pageIndex=0;
                    search_recharge(sreach);
                } else {

                    try {

                        ShowSnackbar("Please enter a valid number.");
                    } catch (Exception x) {

                    }
                }
            }
        });



        swipeRefreshLayout.setColorSchemeResources(R.color.colorGreen);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items

                refreshing=true;
                searchrecharge.setText("");

                if (Utils.isNetworkConnectedAvail(getContext())) {
                    if(request_for==null) {
                        progressloader.show();
                        request_for="default";
                        get_Report(loading);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    else if(request_for.contentEquals("default")){
                        request_for="default";
                        progressloader.show();
                        get_Report(loading);

                    }
                    else if(request_for.contentEquals("utility")){
                        request_for="utility";
                        progressloader.show();
                        get_report_utility(loading);
                    }
                    else {
                        return;
                    }

                    // The swipe spinner is stopped as soon as the request is sent. From then on,
                    // the dialog loader shows progress until the reply arrives.
                    swipeRefreshLayout.setRefreshing(false);
                }

                else {
                    ShowSnackbar("No Internet Connection");
                    swipeRefreshLayout.setRefreshing(false);

                }


            }


        });

        scrolltotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only scrolls. The scroll listener shows or hides this button as the first
                // visible row changes.
                recyclerview.smoothScrollToPosition(0);
            }
        });


        // pagination
        recyclerview_scroller();

        return view;

    }


    // get recharge report giving index as per counter
    final void  get_Report(final boolean ss){
        searchmode=false;
        // For example, after three pages pageIndex is 3. A swipe refresh then asks for index "0",
        // and the reply replaces the list instead of adding to it.
        if(refreshing){
            pageIndex=0;
        }
        String pi = Integer.toString(pageIndex);

        JSONObject s = new JSONObject();
        JSONObject c = new JSONObject();
        try {
            c.put("userId", userId);
            c.put("index", pi);
            c.put("tokenNumber", token);
            s.put("Multi", c);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // auth_key travels in the Authentication header. All three requests in this file use the
        // tag "test".
        AndroidNetworking.post(getString(R.string.server_ip)+getString(R.string.api_version)+"/"+getString(R.string.route_recharge)+"/"+getString(R.string.action_recharge_report))
                .addJSONObjectBody(s)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply for the tab the user has left is dropped, so its rows stay out.
                        if (!request_for.contentEquals("default")) return;
                        // The list is cleared only once the reply arrives, so the old rows stay on
                        // screen while a refresh is in flight.
                        if (refreshing){
                            refreshing=false;

                            if(rechargeList!=null){
                                rechargeList.clear();
                            }

                        }

                        try {
                            // Only the "Multi" object is read. A reply without it, or with a
                            // response string other than "Success" or "Fail", changes nothing but
                            // the loading gate below.
                            if(response.has("Multi")) {
                                JSONObject j = new JSONObject(response.toString()).getJSONObject("Multi");

                                String r = j.getString("response");

                                if (r.equals("Success")) {
                                    JSONArray datas = j.getJSONArray("data");

                                    /*storing current & utility balance*/

                                    sharedPreferences.edit().putString("currentBalance",j.getString("currentBalance").toString())
                                            .putString("utilityBalance",j.getString("utilityBalance").toString())
                                            .commit();


                                    dashboard.balance.setText(String.format("%.2f",Float.parseFloat(j.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(j.getString("utilityBalance").toString())));


                                    // check recieved items having count
                                    for(int a=0;a<datas.length();a++) {
                                        JSONObject jo = datas.getJSONObject(a);
                                        HashMap<String, String> hsh = new HashMap<String, String>();
                                        hsh.put("rechargeId", jo.getString("rechargeId"));
                                        hsh.put("userRcId", jo.getString("userRcId"));
                                        hsh.put("addDate", jo.getString("addDate"));
                                        hsh.put("mobileNumber", jo.getString("mobileNumber"));
                                        hsh.put("rechargeAmount", jo.getString("rechargeAmount"));
                                        hsh.put("operatorNumber", jo.getString("operatorNumber"));
                                        hsh.put("status", jo.getString("status"));
                                        hsh.put("operatorName", jo.getString("operatorName"));
                                        hsh.put("operatorId", jo.getString("operatorId"));
                                        hsh.put("complainRecord", jo.getString("complainRecord"));

                                        rechargeList.add(hsh);
                                    }

                                    // runAdapter is also what dismisses the loaders. It only runs
                                    // when there are rows to show; an empty page only dismisses them.
                                    if(rechargeList.size()>0) {
                                        runAdapter();
                                    } else {
                                        progressloader.cancel();
                                        progessbar.setVisibility(View.INVISIBLE);
                                    }

                                    // The index goes up even for an empty page. For example, after
                                    // pages 0 and 1 it holds 2, and the next scroll asks for "2".
                                    pageIndex = pageIndex+1;

                                } else if (r.equals("Fail")) {

                                    // On "Fail" the current list is redrawn unchanged, which
                                    // dismisses the loaders, and then the server's Message is
                                    // shown.
                                    runAdapter();

                                    String message = j.getString("Message");

                                    try {
                                           ShowSnackbar(message);
                                        } catch (Exception mm) {

                                        }

                                }
                            }
                        } catch (JSONException e) {
                        }

                        // Reopens the pagination gate after every reply the handler does not drop,
                        // whether or not it could be parsed.
                        loading = true;
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressloader.cancel();
                        // On a network error the loaders are hidden and a later scroll may ask
                        // again; the list and the page index are kept.
                        progessbar.setVisibility(View.INVISIBLE);
                        loading = true;

                    }
                });

    }

    // get utility recharge report giving index as per counter
    final void  get_report_utility(final boolean ss){
        searchmode=false;
        if(refreshing){
            pageIndex=0;
        }
        String pi = Integer.toString(pageIndex);

        JSONObject s = new JSONObject();
        JSONObject c = new JSONObject();
        try {
            c.put("userId", userId);
            c.put("index", pi);
            c.put("tokenNumber", token);
            s.put("Multi", c);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.server_ip)+getString(R.string.api_version)+"/"+getString(R.string.route_recharge)+"/"+getString(R.string.action_utility_recharge_report))
                .addJSONObjectBody(s)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply for the tab the user has left is dropped, so its rows stay out.
                        if (!request_for.contentEquals("utility")) return;

                        if (refreshing){
                            refreshing=false;

                            if(rechargeList!=null){
                                rechargeList.clear();
                            }

                        }

                        try {
                            if(response.has("Multi")) {
                                JSONObject j = new JSONObject(response.toString()).getJSONObject("Multi");

                                String r = j.getString("response");

                                if (r.equals("Success")) {
                                    JSONArray datas = j.getJSONArray("data");

                                    /*storing current & utility balance*/

                                    sharedPreferences.edit().putString("currentBalance",j.getString("currentBalance").toString())
                                            .putString("utilityBalance",j.getString("utilityBalance").toString())
                                            .commit();


                                    dashboard.balance.setText(String.format("%.2f",Float.parseFloat(j.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(j.getString("utilityBalance").toString())));




                                    // check recieved items having count
                                    for(int a=0;a<datas.length();a++) {


                                        JSONObject jo = datas.getJSONObject(a);
                                        HashMap<String, String> hsh = new HashMap<String, String>();
                                        hsh.put("rechargeId", jo.getString("rechargeId"));
                                        hsh.put("userRcId", jo.getString("userRcId"));
                                        hsh.put("addDate", jo.getString("addDate"));
                                        hsh.put("mobileNumber", jo.getString("mobileNumber"));
                                        hsh.put("rechargeAmount", jo.getString("rechargeAmount"));
                                        hsh.put("operatorNumber", jo.getString("operatorNumber"));
                                        hsh.put("status", jo.getString("status"));
                                        // The service name is stored under "operatorName", so the
                                        // adapter finds the name in the same key for both tabs.
                                        hsh.put("operatorName", jo.getString("serviceName"));
                                        hsh.put("operatorId", jo.getString("operatorId"));

                                        rechargeList.add(hsh);
                                    }

                                    try {
                                        if (rechargeList.size() > 0) {
                                            runAdapter();
                                        } else {
                                            progressloader.cancel();
                                            progessbar.setVisibility(View.INVISIBLE);
                                        }
                                    } catch (Exception zx) {

                                    }

                                    // Same paging rule as the default report: one step per
                                    // "Success" reply, empty pages included.
                                    pageIndex = pageIndex + 1;


                                } else if (r.equals("Fail")) {
                                    runAdapter();

                                    String message = j.getString("Message");

                                    try {
                                        ShowSnackbar(message);
                                    } catch (Exception mm) {

                                    }

                                }
                            }
                        } catch (JSONException e) {
                        }

                        loading = true;
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressloader.cancel();
                        progessbar.setVisibility(View.INVISIBLE);
                        loading = true;
                    }
                });

    }


    // recyclerview scroller
    private void recyclerview_scroller(){
        // Two jobs: it toggles the scroll-to-top button, and outside search mode it requests the
        // next page near the end of the list.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no row
                // is shown. That value matches neither branch, so the button keeps its current
                // state.
                if(linearLayout.findFirstVisibleItemPosition() > 0 ){
                    scrolltotop.setVisibility(View.VISIBLE);
                }else if(linearLayout.findFirstVisibleItemPosition() == 0 ){
                    scrolltotop.setVisibility(View.GONE);
                }

                if(searchmode==false)
                {

                    // this is to remember last scroll position
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();

                    if (Utils.isNetworkConnectedAvail(getContext())) {

                        // Only downward scrolls (positive dy) can trigger a page request.
                        if (dy > 0) //check for scroll down
                        {
                            visibleItemCount = linearLayout.getChildCount();
                            totalItemCount = linearLayout.getItemCount();
                            firstVisibleIndex = linearLayout.findFirstVisibleItemPosition();

                            if (loading) {
                                // Asks for more once the last row is on screen. For example, 10
                                // laid-out children with the first at position 25 and 35 items in
                                // total gives 10 + 25 = 35 ≥ 35, so the next page is requested.
                                if ((visibleItemCount + firstVisibleIndex) >= totalItemCount) {
                                    // The gate closes before the request goes out, so further
                                    // scroll events before the reply cannot send the same page
                                    // twice.
                                    loading = false;
                                    progessbar.setVisibility(View.VISIBLE);
                                    // Any value other than "utility" pages the default report.
                                    if(request_for.contentEquals("utility")) get_report_utility(loading); else get_Report(loading);
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    // common method to enable adapter
    final void runAdapter(){
        // Builds a fresh adapter over the shared rechargeList and plays the fade-in. It then
        // cancels both loaders and restores the last saved scroll position. Every reply handler
        // that shows rows goes through here, and so do the tab clicks.
        recharge_history_retailer ajs= new recharge_history_retailer(getContext(),rechargeList);
        recyclerview.setAdapter(ajs);
        runLayoutAnimation(recyclerview);

        progressloader.cancel();
        progessbar.setVisibility(View.INVISIBLE);

        // set the scroll position
        recyclerview.getLayoutManager().onRestoreInstanceState(recyclerViewState);

    }

    // recyclerview animations
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Loads the fade-in layout animation, then notifies the adapter and schedules the
        // animation, so the rows animate on the next layout pass. The RecyclerView must already
        // have an adapter, which runAdapter sets just before calling this.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fade_in_200);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    // search recharge on both mode on enter or go
    final void  search_recharge(String mobile_search){
        JSONObject s = new JSONObject();
        JSONObject c = new JSONObject();
        try {
            c.put("userId", userId);
            c.put("mobileNumber", mobile_search);
            c.put("tokenNumber", token);
            s.put("Multi", c);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.server_ip)+getString(R.string.api_version)+"/"+getString(R.string.route_recharge)+"/"+getString(R.string.action_search_recharge_report))
                .addJSONObjectBody(s)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Every search answer replaces the whole list, and runAdapter shows the
                        // emptied list and dismisses the loaders at once.
                        if(rechargeList!=null){
                            rechargeList.clear();
                            runAdapter();
                        }

                        try {
                            if(response.has("Multi")) {
                                JSONObject j = new JSONObject(response.toString()).getJSONObject("Multi");

                                String r = j.getString("response");

                                if (r.equals("Success")) {
                                    JSONArray datas = j.getJSONArray("data");

                                    /*storing current & utility balance*/

                                    sharedPreferences.edit().putString("currentBalance",j.getString("currentBalance").toString())
                                            .putString("utilityBalance",j.getString("utilityBalance").toString())
                                            .commit();


                                    // Here the balances are shown as the raw string after a rupee
                                    // sign, unlike the two-decimal format used by the report
                                    // replies.
                                    dashboard.balance.setText("₹ "+j.getString("currentBalance").toString());
                                    dashboard.ubalance.setText("₹ "+j.getString("utilityBalance").toString());

                                    // check recieved items having count
                                    for(int a=0;a<datas.length();a++) {
                                        JSONObject jo = datas.getJSONObject(a);
                                        HashMap<String, String> hsh = new HashMap<String, String>();
                                        hsh.put("rechargeId", jo.getString("rechargeId"));
                                        hsh.put("userRcId", jo.getString("userRcId"));
                                        hsh.put("addDate", jo.getString("addDate"));
                                        hsh.put("operatorId", jo.getString("operatorId"));
                                        hsh.put("mobileNumber", jo.getString("mobileNumber"));
                                        hsh.put("rechargeAmount", jo.getString("rechargeAmount"));
                                        hsh.put("operatorNumber", jo.getString("operatorNumber"));
                                        hsh.put("status", jo.getString("status"));
                                        hsh.put("operatorName", jo.getString("operatorName"));
                                        hsh.put("complainRecord", jo.getString("complainRecord"));
                                        rechargeList.add(hsh);
                                    }

                                    // Needs no else branch: the runAdapter call at the top of this
                                    // handler has already shown the empty list and dismissed the
                                    // loaders.
                                    if(rechargeList.size()>0) {
                                        runAdapter();
                                    }

                                } else if (r.equals("Fail")) {

                                    runAdapter();

                                    String message = j.getString("Message");

                                    try {
                                        ShowSnackbar(message);
                                    } catch (Exception mm) {

                                    }

                                }
                            }
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Only the dialog loader is dismissed, and the list stays as it was before
                        // the search.
                        progressloader.cancel();
                    }
                });


    }

    /**
     * Shows Message in a long Snackbar on the Dashboard's cl view. The stock text view is hidden,
     * and the snack_layout view, centred and white, is inserted as the first child of the Snackbar
     * layout. The dashboard field must already be set, which onCreateView does before its first
     * call here.
     */
    final  void ShowSnackbar(String Message){


        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View snackView = mInflater.inflate(R.layout.snack_layout, null);
        snackView.findViewById(R.id.snack_image);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.snack_text);
        textViewTop.setText(Message);

        textViewTop.setGravity(Gravity.CENTER);

        textViewTop.setTextColor(Color.WHITE);

        // Padding is given in pixels: 10 on the left and 0 on the other sides.
        snackBarView.setPadding(10, 0, 0, 0);
        snackBarView.addView(snackView, 0);
        snackbar.show();

    }


}
