/*
 * Shows a paged transfer report in a RecyclerView with two tabs, "default" and "utility", each fed
 * by its own POST endpoint. onCreateView reads the user's credentials from shared preferences,
 * selects the default tab and asks for page 0. The tab listeners reset the page, clear the shared
 * row list and ask again. Each reply listener appends rows, rebuilds the adapter, refreshes the
 * dashboard balances and advances pageIndex. The scroll listener asks for the next page once the
 * last row is on screen, gated by the loading flag, and request_for must name the shown tab before
 * replies arrive, since each listener drops replies for the other tab.
 */
package app.misano.recharge.fragment.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.others.transfer_report;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frag_transfer_report extends Fragment
{
    Button defaultTabButton,utilityTabButton;
    RecyclerView recyclerView;
    ImageView scrollToTopButton;
    /**
     * Written by the scroll listener on each downward scroll and read only by its end-of-list
     * check.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    RelativeLayout progressLayout;
    LinearLayoutManager layoutManager;
    CustomLoader loader;
    /**
     * Rows as HashMaps, shared by both tabs. It is cleared on view creation and on tab switch, and
     * the reply listeners append to it. Each new adapter gets the whole list.
     */
    ArrayList items=new ArrayList<>();
    /**
     * True when another page may be requested. The scroll listener sets it false before a request,
     * and every reply for the shown tab, or error, sets it back to true.
     */
    boolean loading=true;
    /**
     * Read once in onCreateView and null when the key is missing. userId and token go into each
     * request body, and auth_key goes into the Authentication header.
     */
    private String auth_key,userId,token;
    Dashboard dashboard;
    /**
     * Static, so it is shared by every instance of this fragment. It is the zero-based page sent
     * as "index", set to 0 on view creation and tab switch, and raised by one after each Success
     * reply.
     */
    static int pageIndex;
    /**
     * Holds "default" or "utility". The scroll listener uses it to pick the endpoint, and the
     * reply listeners use it to keep only replies for the shown tab.
     */
    public static String request_for;
    private View rootView;
    /**
     * Layout-manager state saved on every scroll and restored after each adapter rebuild, so
     * appending a page keeps the position. It is null until the first scroll.
     */
    Parcelable recyclerState;
    SharedPreferences preferences ;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_viewreport,container,false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        
        // Both statics outlive the view, so they are reset here to start on the default tab at
        // page 0.
        pageIndex=0;
        request_for="default";
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recycler_view);
        defaultTabButton=(Button) rootView.findViewById(R.id.default_tab);
        utilityTabButton=(Button) rootView.findViewById(R.id.utility_tab);
        scrollToTopButton=(ImageView) rootView.findViewById(R.id.scrollToTop);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        progressLayout=(RelativeLayout) rootView.findViewById(R.id.progressLayout);
    
        // Credentials are read from the "Mypreference" file under the keys userId, tokenNumber and
        // authoKey.
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId",null);
        token = preferences.getString("tokenNumber",null);
        auth_key = preferences.getString("authoKey",null);
        
        if(items!=null)
        {
            // Drops rows left from an earlier view of this same fragment instance.
            items.clear();
        }
    
        // The cast requires a Dashboard host. Any other activity throws ClassCastException here.
        dashboard=(Dashboard)getActivity();
        
        dashboard.heading.setText("Transfer Report");
        dashboard.heading.setTextSize(16);
    
        defaultTabButton.setBackgroundResource(R.color.button_selected);
        defaultTabButton.setTextColor(getResources().getColor(R.color.white));
        
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        
        // Without a network, only the snackbar shows. No loader is shown and nothing loads until a
        // tab is tapped or the list is scrolled.
        if(Utils.isNetworkConnectedAvail(getContext()))
        {
            // The loader is dismissed by runAdapter, an empty page or onError.
            loader.show();
            get_request(loading);
        }
        else
        {
            ShowSnackbar("No Internet Connection");
        }
        
        defaultTabButton.setOnClickListener(new DefaultTabClickListener(this));
    
        utilityTabButton.setOnClickListener(new UtilityTabClickListener(this));
    
        scrollToTopButton.setOnClickListener(new ScrollToTopClickListener(this));
        
        // The scroll listener is attached after the first request, so paging starts only once the
        // user scrolls down.
        recyclerview_scroller();
        return rootView;
    
    
    }
    
    //------------------------------------------------------------------------------------------------
    //--To show snakbar--------
    final void ShowSnackbar(String message)
    {
        // The snackbar anchors to the dashboard's cl view with empty text. Its own text view is
        // hidden, and the custom layout is inserted at index 0 to carry the message.
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        
        TextView txt = (TextView) snackbarLayout.findViewById(android.support.design.R.id.snackbar_text);
        txt.setVisibility(View.INVISIBLE);
        
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.custom_message, null);
        
        snackView.findViewById(R.id.img1);
        TextView txt1 =(TextView) snackView.findViewById(R.id.snack_txt);
        txt1.setText(message);
        txt1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        txt1.setTextColor(Color.WHITE);
    
        snackbarLayout.setPadding(10,0,0,0);
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    
    }
    
    //------------------------------------------------------------------------------------------------
    //-- HttpRequest--------
    final void get_request(boolean loading)
    {
        // The page number goes as a string. For example, pageIndex 2 sends "index":"2".
        String index = Integer.toString(pageIndex);
        // Body shape: {"Multi":{"userId":…,"index":…,"tokenNumber":…}}. A JSONException is only
        // printed, and the request is still sent.
        JSONObject parentObject = new JSONObject();
        JSONObject jObj = new JSONObject();
        try
        {
            jObj.put("userId", userId);
            jObj.put("index", index);
            jObj.put("tokenNumber",token);
            parentObject.put("Multi",jObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        // URL = http + ip + "/" + webjmt + "/" + the default-report endpoint, all from string
        // resources. The reply goes to DefaultReportListener, which ignores it once the utility
        // tab is shown.
        AndroidNetworking.post
                (
                        getString(R.string.http)+
                                getString(R.string.ip)+
                                "/"+
                                getString(R.string.webjmt)+
                                "/"+
                                getString(R.string.multi_tansferreport)
                )
                .addJSONObjectBody(parentObject)  // posting json
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new DefaultReportListener(this));
    }
    
    //------------------------------------------------------------------------------------------------
    //-- HttpRequest for utility transfer report--------
    final void get_request_utility(boolean loading)
    {
        // Builds the same body as get_request from the current pageIndex.
        String index = Integer.toString(pageIndex);
        JSONObject parentObject = new JSONObject();
        JSONObject jObj = new JSONObject();
        try
        {
            jObj.put("userId", userId);
            jObj.put("index", index);
            jObj.put("tokenNumber",token);
            parentObject.put("Multi",jObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        // Only the endpoint resource and the reply listener differ from get_request.
        AndroidNetworking.post
                (
                        getString(R.string.http)+
                                getString(R.string.ip)+
                                "/"+
                                getString(R.string.webjmt)+
                                "/"+
                                getString(R.string.multi_uttansferreport)
                )
                .addJSONObjectBody(parentObject)  // posting json
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new UtilityReportListener(this));
    }
    
    //------------------------------------------------------------------------------------------------------------------------
    //-----------------------------Creating endless recyclerview scroller---------------------------
    private void recyclerview_scroller()
    {
        recyclerView.addOnScrollListener(new EndlessScrollListener(this));
    }




    /**
     * A new adapter is made on each call over the whole items list, so the fall-down animation
     * replays after every page. The tab listeners also call it with an empty list to blank the
     * display and cancel the loader.
     */
    final void runAdapter()
    {
        transfer_report adapter = new transfer_report(getContext(), items);
        recyclerView.setAdapter(adapter);
        runLayoutAnimation(recyclerView);
        loader.cancel();
        progressLayout.setVisibility(View.INVISIBLE);
        // Runs after setAdapter so the saved scroll position is reapplied. Without it, each page
        // would jump the list back to the top.
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerState);
    }
    
    private void runLayoutAnimation(final RecyclerView recyclerView)
    {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);


        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged followed by scheduleLayoutAnimation makes the animation play on the
        // next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Fonts are replaced across the view tree only here, once getView() returns the inflated
        // root.
        ReplaceFont.replaceFonts((ViewGroup) getView());
    }

    static class DefaultTabClickListener implements View.OnClickListener
    {
        private frag_transfer_report fragment;
    
        DefaultTabClickListener(frag_transfer_report fragment)
        {
            this.fragment = fragment;
        }
    
        @Override
        public void onClick(View v)
        {
            // request_for is set first, so a utility reply still in flight is dropped by its
            // listener from now on.
            fragment.request_for = "default";
            fragment.pageIndex=0;
            if (fragment.items != null) {
                fragment.items.clear();
            }
            // Blanks the list and hides the loader before the first default page is requested.
            fragment.runAdapter();
            fragment.defaultTabButton.setBackgroundResource(R.color.button_selected);
            fragment.defaultTabButton.setTextColor(fragment.getResources().getColor(R.color.white));
        
            fragment.utilityTabButton.setBackgroundResource(R.color.white);
            fragment.utilityTabButton.setTextColor(fragment.getResources().getColor(R.color.gray));
        
        
            if(Utils.isNetworkConnectedAvail(fragment.getContext()))
            {
                fragment.loader.show();
                // The tab request ignores the loading flag. Its reply sets the flag back to true.
                fragment.get_request(fragment.loading);
            }
            else
            {
                fragment.ShowSnackbar("No Internet Connection");
            }
        }
    }

    static class UtilityTabClickListener implements View.OnClickListener
    {
        private frag_transfer_report fragment;
    
        UtilityTabClickListener(frag_transfer_report fragment)
        {
            this.fragment = fragment;
        }
    
        @Override
        public void onClick(View v)
        {
            // Mirrors the default tab, except the buttons are restyled before the list is cleared.
            fragment.request_for = "utility";
            fragment.pageIndex=0;
        
            fragment.utilityTabButton.setBackgroundResource(R.color.button_selected);
            fragment.utilityTabButton.setTextColor(fragment.getResources().getColor(R.color.white));
        
            fragment.defaultTabButton.setBackgroundResource(R.color.white);
            fragment.defaultTabButton.setTextColor(fragment.getResources().getColor(R.color.gray));
        
            if (fragment.items != null) {
                fragment.items.clear();
            }
            fragment.runAdapter();
        
            if(Utils.isNetworkConnectedAvail(fragment.getContext()))
            {
                fragment.loader.show();
                // The reply goes to UtilityReportListener, which keeps it only while request_for
                // is still "utility".
                fragment.get_request_utility(fragment.loading);
            }
            else
            {
                fragment.ShowSnackbar("No Internet Connection");
            }
        }
    }

    static class ScrollToTopClickListener implements View.OnClickListener
    {
        private frag_transfer_report fragment;
    
        ScrollToTopClickListener(frag_transfer_report fragment)
        {
            this.fragment = fragment;
        }
    
        @Override
        public void onClick(View v)
        {
            // Scrolls to row 0. The scroll listener then hides this button when the first visible
            // position reaches 0.
            fragment.recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Handles utility-report pages. It matches the default-tab listener except for the endpoint that
     * feeds it and the tab it checks.
     */
    static class UtilityReportListener implements JSONObjectRequestListener
    {
        private frag_transfer_report fragment;
    
        UtilityReportListener(frag_transfer_report fragment)
        {
            this.fragment = fragment;
        }
    
        @Override
        public void onResponse(JSONObject response)
        {
            // A reply for the tab the user has left is dropped, so its rows and page count stay out.
            if (!fragment.request_for.contentEquals("utility"))
            {
                return;
            }
            try
            {
            
                // A reply without "Multi" adds no rows and keeps pageIndex. Only the loading flag
                // is reset.
                if (response.has("Multi"))
                {
                    // Re-parses the reply from its string form before reading the "Multi" object.
                    JSONObject jobject_xml_response=new JSONObject(response.toString());
                    JSONObject jObject = jobject_xml_response.getJSONObject("Multi");
                    // Only "Success" and "Fail" are handled. Any other status adds nothing and
                    // leaves pageIndex as is.
                    String status = jObject.getString("response");
                
                    if (status.equals("Success"))
                    {
                        JSONArray data = jObject.getJSONArray("data");
                        // Both balances are committed to preferences as strings and shown on the
                        // dashboard with two decimals. For example, "1234.5" shows as "1234.50". A
                        // non-numeric balance makes parseFloat throw NumberFormatException, which
                        // the JSONException catch below does not cover.
                        fragment.preferences.edit().putString("currentBalance", jObject.getString("currentBalance").toString()).putString("utilityBalance", jObject.getString("utilityBalance").toString()).commit();
                        fragment.dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jObject.getString("currentBalance").toString())));
                        fragment.dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(jObject.getString("utilityBalance").toString())));
                    
                        // Each row becomes a map with four string keys. A row missing any key
                        // throws JSONException, which ends this page. Rows already added stay, and
                        // pageIndex is not raised.
                        for (int i = 0; i < data.length(); i++)
                        {
                            JSONObject obj = data.getJSONObject(i);
                            HashMap listItems = new HashMap();
                            listItems.put("transferAmount",obj.getString("transferAmount"));
                            listItems.put("companyName",obj.getString("companyName"));
                            listItems.put("mobileNumber",obj.getString("mobileNumber"));
                            listItems.put("addDate",obj.getString("addDate"));
                        
                            fragment.items.add(listItems);
                        }
                        // items.size() counts every page loaded so far. With 40 rows and an empty
                        // new page, the adapter is still rebuilt. With an empty first page, only
                        // the loaders are hidden.
                        if(fragment.items.size()>0)
                        {
                            fragment.runAdapter();
                        }
                        else
                        {
                            fragment.loader.cancel();
                            fragment.progressLayout.setVisibility(View.INVISIBLE);
                        }
                    
                        // Raised even for an empty page, so the next scroll asks for the following
                        // index.
                        fragment.pageIndex++;
                    
                    }
                    else if (status.equals("Fail"))
                    {
                        // The current rows are redisplayed and the loaders hidden before the
                        // message is read. A missing "Message" throws JSONException into the outer
                        // catch, so no snackbar appears.
                        fragment.runAdapter();
                        String alertMsg=jObject.getString("Message");
                        try
                        {
                            fragment.ShowSnackbar(alertMsg);
                        }
                        catch (Exception e)
                        {
                        
                        }
                    }
                }
            }
            catch (JSONException e)
            {
            
            }
            // Reached after a parse failure too, because the catch above swallows the exception.
            // Only the early return for the other tab skips it.
            fragment.loading=true;
        }
    
        @Override
        public void onError(ANError anError)
        {
            // Hides the loading UI and lets a later scroll ask again. The list and pageIndex are left
            // unchanged.
            fragment.loader.cancel();
            fragment.progressLayout.setVisibility(View.INVISIBLE);
            fragment.loading=true;
        }
    }

    static class EndlessScrollListener extends RecyclerView.OnScrollListener
    {
        private frag_transfer_report fragment;
    
        EndlessScrollListener(frag_transfer_report fragment)
        {
            this.fragment = fragment;
        }
    
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            //scroll to top button as per visibility of RecyclerView
            if (fragment.layoutManager.findFirstVisibleItemPosition() > 0)
            {
                fragment.scrollToTopButton.setVisibility(View.VISIBLE);
            }
            else if (fragment.layoutManager.findFirstVisibleItemPosition() == 0)
            {
                fragment.scrollToTopButton.setVisibility(View.GONE);
            }
            // Saved on every scroll, including upward ones, for runAdapter to restore.
            fragment.recyclerState= recyclerView.getLayoutManager().onSaveInstanceState();
        
            //To Load more items while DOWN scrolling
            if (Utils.isNetworkConnectedAvail(fragment.getContext()) && dy > 0)
            {
            
            
            
            
                fragment.visibleItemCount = fragment.layoutManager.getChildCount();
                fragment.totalItemCount = fragment.layoutManager.getItemCount();
                fragment.firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
            
                // Fires when the last visible row reaches the end. For example, 10 visible from
                // position 30 with 40 total gives 40 >= 40. The loading gate stops repeated calls
                // during the same fling.
                if (fragment.loading && ((fragment.visibleItemCount + fragment.firstVisibleItem) >= fragment.totalItemCount))
                {
                
                    // Cleared before the request so further scroll events cannot send a second
                    // request for the same page.
                    fragment.loading = false;
                    fragment.progressLayout.setVisibility(View.VISIBLE);
                
                
                    // The endpoint follows the shown tab. Any other request_for value sends
                    // nothing and leaves loading false.
                    if (fragment.request_for.contentEquals("default"))
                    {
                        fragment.get_request(fragment.loading);
                    }
                    else if (fragment.request_for.contentEquals("utility"))
                    {
                        fragment.get_request_utility(fragment.loading);
                    }
                
                }
     
            }
        }
    }

    /**
     * Handles default-report pages. It matches the utility listener except for the endpoint that feeds
     * it and the tab it checks.
     */
    static class DefaultReportListener implements JSONObjectRequestListener
    {
        private frag_transfer_report fragment;
    
        DefaultReportListener(frag_transfer_report fragment)
        {
            this.fragment = fragment;
        }
    
        @Override
        public void onResponse(JSONObject response)
        {
            // A reply for the tab the user has left is dropped, so its rows and page count stay out.
            if (!fragment.request_for.contentEquals("default"))
            {
                return;
            }
            try
            {
            
                // Replies without "Multi" only reset loading, as in the utility listener.
                if (response.has("Multi"))
                {
                    JSONObject jobject_xml_response=new JSONObject(response.toString());
                    JSONObject jObject = jobject_xml_response.getJSONObject("Multi");
                    String status = jObject.getString("response");
                
                    if (status.equals("Success"))
                    {
                        JSONArray data = jObject.getJSONArray("data");
                        // Stores and shows both balances from the default endpoint too, so either
                        // tab keeps the dashboard current.
                        fragment.preferences.edit().putString("currentBalance", jObject.getString("currentBalance").toString()).putString("utilityBalance", jObject.getString("utilityBalance").toString()).commit();
                        fragment.dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jObject.getString("currentBalance").toString())));
                        fragment.dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(jObject.getString("utilityBalance").toString())));
                        // Same row mapping as the utility listener. A missing field ends the page
                        // early and keeps pageIndex.
                        for (int i = 0; i < data.length(); i++)
                        {
                            JSONObject obj = data.getJSONObject(i);
                            HashMap listItems = new HashMap();
                            listItems.put("transferAmount",obj.getString("transferAmount"));
                            listItems.put("companyName",obj.getString("companyName"));
                            listItems.put("mobileNumber",obj.getString("mobileNumber"));
                            listItems.put("addDate",obj.getString("addDate"));
                        
                            fragment.items.add(listItems);
                        }
                        if(fragment.items.size()>0)
                        {
                            fragment.runAdapter();
                        }
                        else
                        {
                            fragment.loader.cancel();
                            fragment.progressLayout.setVisibility(View.INVISIBLE);
                        }
                    
                        // Raised only on Success, so a failed or partly parsed page is requested
                        // again with the same index.
                        fragment.pageIndex++;
                    
                    }
                    else if (status.equals("Fail"))
                    {
                        // Redisplays the rows already loaded and cancels the loader before showing
                        // the server's message.
                        fragment.runAdapter();
                        String alertMsg=jObject.getString("Message");
                        try
                        {
                            fragment.ShowSnackbar(alertMsg);
                        }
                        catch (Exception e)
                        {
                        
                        }
                    }
                }
            }
            catch (JSONException e)
            {
            
            }
            // Unblocks the scroll listener after any reply for this tab, whether it parsed or not.
            fragment.loading=true;
        }
    
        @Override
        public void onError(ANError anError)
        {
            // Hides the loading UI and lets a later scroll ask again. The list and pageIndex are left
            // unchanged.
            fragment.loader.cancel();
            // Hides the bottom progress bar that the scroll listener showed before the request.
            fragment.progressLayout.setVisibility(View.INVISIBLE);
            fragment.loading=true;
        }
    }
}
