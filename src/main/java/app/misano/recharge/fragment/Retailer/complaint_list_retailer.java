/*
 * Shows the retailer's complaints as an endlessly scrolling list. onCreateView resets the page
 * index, clears old rows and fetches the first page behind the full-screen loader. Later pages are
 * requested by the scroll listener once the last row is visible. Each successful reply appends its
 * rows to complaints, refreshes the balance labels, rebuilds the adapter, restores the saved
 * scroll position and advances pageIndex. The loading field keeps a new page request from starting
 * while another is pending.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.Retailer.complain_retailer_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class complaint_list_retailer extends Fragment {
    private View view;
    /**
     * Refreshed on each downward scroll and used only for the end-of-list test.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * True means another page may be requested. The scroll listener sets it to false before a
     * request, and onResponse and onError set it back to true.
     */
    boolean loading = true;
    /**
     * Shown at the bottom when a later page is requested, and hidden on any reply or error.
     */
    RelativeLayout loadingLayout;
    private String auth_key;
    CustomLoader loader;
    SharedPreferences preferences;
    LinearLayoutManager linearLayoutManager;
    private String token;
    private String userId;
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView resets it to 0. It
     * advances only on "Success", so after a "Fail" or an error the same index is requested again.
     */
    static int pageIndex;
    RecyclerView recyclerView;
    /**
     * Saved on every scroll and restored after each adapter rebuild, so appending a page does not
     * jump the list back to the top.
     */
    Parcelable recyclerViewState;
    Dashboard dashboard;
    /**
     * Holds the rows of every page loaded so far; each entry maps the eight complaint fields to
     * strings.
     */
    ArrayList complaints=new ArrayList();
    ImageView scrollToTop;
    final void ShowSnackbar(String message){
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView txt = (TextView) layout.findViewById(R.id.snackbar_text);
        txt.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_activity, null);
        ImageView iv= (ImageView) snackView.findViewById(R.id.iv);
        TextView tv= (TextView) snackView.findViewById(R.id.tv);
        tv.setText(message);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        layout.setPadding(10,0,0,0);
        layout.addView(snackView, 0);
        snackbar.show();
    }
    /**
     * Sends the current pageIndex as a string; for example, index 2 is sent as "2". The reply is
     * handled asynchronously in the listener below.
     */
    final void get_complain(boolean loading) {
        String pinT = Integer.toString(pageIndex);
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("index", pinT);
            jsonObject.put("tokenNumber", token);
            jsonObject1.put("Multi", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same base URL pattern as the other retailer calls, ending with the complaint_retailer
        // resource.
        AndroidNetworking.post(getString(R.string.base_url) + getString(R.string.version) + "/" + getString(R.string.sub_url_ver) + "/" + getString(R.string.complaint_retailer))
                .addJSONObjectBody(jsonObject1)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both indicators are cleared, because the first page uses loader and
                        // later pages use loadingLayout.
                        loader.cancel();
                        loadingLayout.setVisibility(View.INVISIBLE);
                        try {
                            if (response.has("Multi")) {
                                String jsonString = response.toString();
                                JSONObject jsonObj =new JSONObject(jsonString);
                                JSONObject jsonObject =jsonObj.getJSONObject("Multi");
                                String serverMsg="";
                                serverMsg=jsonObject.getString("response");
                                if (serverMsg.equals("Success")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // The complaint reply also carries the wallet balances, which
                                    // are stored and shown each time a page arrives.
                                    preferences.edit().putString("currentBalance", jsonObject.getString("currentBalance").toString())
                                            .putString("utilityBalance", jsonObject.getString("utilityBalance").toString())
                                            .commit();
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("utilityBalance").toString())));
                                    // getString throws when a key is missing. The catch below is
                                    // then reached: rows already added from this page stay, but
                                    // pageIndex does not advance and the adapter is not rebuilt.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        HashMap hashMap=new HashMap();
                                        hashMap.put("complainId", jsonObject2.getString("complainId"));
                                        hashMap.put("rechargeId", jsonObject2.getString("rechargeId"));
                                        hashMap.put("solveBy", jsonObject2.getString("solveBy"));
                                        hashMap.put("complain", jsonObject2.getString("complain"));
                                        hashMap.put("status", jsonObject2.getString("status"));
                                        hashMap.put("adminRemark", jsonObject2.getString("adminRemark"));
                                        hashMap.put("addDate", jsonObject2.getString("addDate"));
                                        hashMap.put("solveDate", jsonObject2.getString("solveDate"));
                                        complaints.add(hashMap);
                                    }
                                    // With no rows at all, no adapter is set, so an empty first
                                    // page leaves the list blank.
                                    if (complaints.size()>0) {
                                        runAdapter();
                                    }
                                    // Advances even when "data" is empty; for example, an empty
                                    // page 3 still makes the next scroll ask for page 4.
                                    pageIndex++;
                                } else if (serverMsg.equals("Fail")) {
                                    String message=jsonObject.getString("Message");
                                    try{
                                        ShowSnackbar(message);
                                    }catch(Exception e){

                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // Placed after the try so that it runs after success, fail and parse
                        // errors alike. The qualifier is needed because get_complain's parameter
                        // named loading hides the field inside this listener.
                        complaint_list_retailer.this.loading = true;
                    }
                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        loadingLayout.setVisibility(View.INVISIBLE);
                        complaint_list_retailer.this.loading = true;
                    }
                });
    }
    private void recyclerview_scroller() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findFirstVisibleItemPosition() returns -1 when there are no rows, which matches
                // neither branch and leaves the button as it was.
                if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                    scrollToTop.setVisibility(View.VISIBLE);
                } else if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    scrollToTop.setVisibility(View.GONE);
                }
                // Saved before the network check so the position is kept even when paging is
                // skipped.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                Boolean checknetwork = Utils.isNetworkConnectedAvail(getContext());
                if (checknetwork) {
                    //checking vertical scroll
                    if (dy > 0) {
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // Fires when the last row is on screen; for example, 5 visible rows
                            // starting at position 15 with 20 rows in total gives 20 >= 20.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                // Set to false before the request so further scroll events do not
                                // send duplicate requests until a callback resets it.
                                loading = !loading;
                                loadingLayout.setVisibility(View.VISIBLE);
                                get_complain(loading);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Replaces the adapter with a new one over the whole accumulated list. It then replays the
     * fall-down animation and restores the saved position, so the user stays near the rows they
     * were reading.
     */
    final void runAdapter(){
        complain_retailer_adapter adapter=new complain_retailer_adapter(getContext(), complaints);
        recyclerView.setAdapter(adapter) ;
        runLayoutAnimation(recyclerView);
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }
    /**
     * Attaches the fall_down layout animation, then notifies the adapter and schedules the
     * animation so it plays on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      view= inflater.inflate(R.layout.frag_complain_list_retailer,container,false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        // Reset because the index is static and would otherwise continue from an earlier visit.
        pageIndex=0;
        recyclerView=(RecyclerView) view.findViewById(R.id.list);
        scrollToTop=(ImageView)view.findViewById(R.id.scrollToTop);
        loader=new CustomLoader(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        loadingLayout=(RelativeLayout)view.findViewById(R.id.loading_layout);
        preferences = getContext().getSharedPreferences("Mypreference",
                Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key= preferences.getString("authoKey",null);
        // The list field outlives the view, so clearing it keeps rows from appearing twice when
        // the view is rebuilt.
        if(complaints!=null)
        complaints.clear();
        dashboard=(Dashboard)getActivity();
        dashboard.heading.setText("Complain");
        dashboard.heading.setTextSize(16);

        linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        Boolean checknetwork = Utils.isNetworkConnectedAvail(getContext());
        if (checknetwork) {
            // The first page uses the full-screen loader, and loading is still true at this point,
            // so scroll paging stays enabled.
            loader.show();
            get_complain(loading);
        } else {
            ShowSnackbar("No Internet Connection");

        }
       scrollToTop.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               recyclerView.smoothScrollToPosition(0);
           }
       });
        // The scroll listener is added after the first request starts, so paging uses the same
        // pageIndex the first reply advances.
        recyclerview_scroller();
        return view;
    }

}
