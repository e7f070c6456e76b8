/*
 * Shows the user's complaint history as a paged list that loads more as the user scrolls down.
 * onCreateView resets pageIndex to 0, clears complaints, reads credentials from "Mypreference" and
 * requests the first page; recyclerview_scroller requests the next page whenever a downward scroll
 * reaches the last item while loading is true. get_complain posts the current pageIndex, appends
 * each returned record as a HashMap to complaints, rebuilds the adapter through runAdapter,
 * increments pageIndex and also stores and shows the returned balances. The add icon opens
 * complain_other, whose success path loads this list again.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.others.complain_other_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class complaint_list_other extends Fragment {

    private View view;
    private ImageView add;
    private RecyclerView rv;
    Dashboard dashboard;
    RelativeLayout progressLayout;
    LinearLayoutManager layoutManager;
    Parcelable listState;
    private String userId,token,auth_key;
    SharedPreferences prefs;
    CustomLoader loader;
    /**
     * Static, so it is shared by every instance of this fragment; it is reset in onCreateView and
     * incremented only after a "Success" reply, so a page that fails is requested again on the
     * next qualifying scroll.
     */
    static int pageIndex;
    private RelativeLayout rl;
    /**
     * Raw list of HashMap records, one per complaint, accumulated across pages and handed whole to
     * the adapter each time.
     */
    ArrayList complaints=new ArrayList();
    /**
     * Counts from the layout manager, refreshed on each downward scroll and used for the
     * end-of-list test.
     */
    int visibleItemCount,totalItemCount,firstVisibleItem;
    /**
     * True while another page may be requested. A scroll sets it false when it fires a fetch, and
     * any reply or error sets it back to true whatever it holds.
     */
    boolean loading=true;

    /**
     * Anchored on the Dashboard's dashboard.cl rather than this fragment's layout; the whole body
     * is in a try so any failure leaves no snackbar and no error.
     */
    void ShowSnackbar(String msg) {
        try{
            Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            final TextView snackbarTextView = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
            snackbarTextView.setVisibility(View.INVISIBLE);

            LayoutInflater mInflater = LayoutInflater.from(getContext());
            View snackView = mInflater.inflate(R.layout.snackbar_layout, null);
            TextView textViewTop = (TextView) snackView.findViewById(R.id.title);
            TextView messageTx = (TextView) snackView.findViewById(R.id.message);

            messageTx.setText(msg);
            messageTx.setGravity(Gravity.CENTER);
            messageTx.setTextColor(Color.WHITE);

            layout.setPadding(10, 0, 0, 0);
            layout.addView(snackView, 0);

            snackbar.show();
        }catch(Exception ex){

        }
    }

    /**
     * The page number is captured as a string when the request is built, e.g. pageIndex 2 sends
     * "index": "2".
     */
    void get_complain(final boolean loadMore){

        final String index = Integer.toString(pageIndex);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("userId",userId);
            jsonObject1.put("index",index);
            jsonObject1.put("tokenNumber",token);
            jsonObject.put("Multi",jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is base_url + pathPrefix + "/" + others + "/" + complainHistory, all from string
        // resources.
        AndroidNetworking.post(getString(R.string.base_url)+getString(R.string.pathPrefix)+"/"+getString(R.string.others)+"/"+getString(R.string.complainHistory))
                .addJSONObjectBody(jsonObject) // posting json
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        // The footer progress view is hidden on every reply, whatever it holds.
                        progressLayout.setVisibility(View.INVISIBLE);
                        JSONObject object = null;
                        try {
                            // A reply without "Multi" adds nothing and leaves pageIndex unchanged;
                            // loading is still reset below.
                            if (response.has("Multi")){
                                object = new JSONObject(response.toString());
                                JSONObject jsonObject = object.getJSONObject("Multi");

                                String code = jsonObject.getString("response");

                                if (code.equals("Success")){

                                    String currentBalance = jsonObject.getString("currentBalance");
                                    String uBalanceString = jsonObject.getString("utilityBalance");

                                    prefs.edit().putString("currentBalance", currentBalance.toString()).putString("utilityBalance", uBalanceString.toString()).commit();
                                    dashboard.balance.setText(String.format("%.2f",Float.parseFloat(currentBalance.toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(uBalanceString.toString())));

                                    // getString throws if any record lacks one of these eight
                                    // fields, ending the loop: records already added stay in
                                    // complaints, but runAdapter and the pageIndex increment are
                                    // skipped.
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                        HashMap hashMap = new HashMap();
                                        hashMap.put("complainId", jsonObject1.getString("complainId"));
                                        hashMap.put("rechargeId", jsonObject1.getString("rechargeId"));
                                        hashMap.put("solveBy", jsonObject1.getString("solveBy"));
                                        hashMap.put("complain", jsonObject1.getString("complain"));
                                        hashMap.put("status", jsonObject1.getString("status"));
                                        hashMap.put("adminRemark", jsonObject1.getString("adminRemark"));
                                        hashMap.put("addDate", jsonObject1.getString("addDate"));
                                        hashMap.put("solveDate", jsonObject1.getString("solveDate"));
                                        complaints.add(hashMap);


                                    }
                                    // The adapter is rebuilt only when there is something to show,
                                    // while an empty page still advances the index, e.g. an empty
                                    // reply for page 3 sets pageIndex to 4.
                                    if (complaints.size()>0){
                                        runAdapter();
                                    }
                                    pageIndex++;
                                }else if (code.equals("Fail")){
                                    // On "Fail" the server's message is shown and pageIndex stays
                                    // the same.
                                    String msg = jsonObject.getString("Message");

                                    try {
                                        ShowSnackbar(msg);
                                    }catch (Exception ex){

                                    }


                                    ShowSnackbar(msg);
                                }

                            }

                        } catch (JSONException e) {
                        }
                        // Reset after every reply, including "Fail" and parse errors, so a later
                        // scroll can request again.
                        loading = true;


                    }
                    @Override
                    public void onError(ANError error) {
                        // A network error only closes the loaders and re-enables paging; nothing
                        // is shown to the user.
                        loader.cancel();
                        progressLayout.setVisibility(View.INVISIBLE);
                        loading = true;




                    }
                });
    }
    /**
     * Saves the list position on every scroll so runAdapter can restore it after swapping in a new
     * adapter.
     */
    private void recyclerview_scroller(){

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                   @Override
                                   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                                       listState = recyclerView.getLayoutManager().onSaveInstanceState();

                                       // Connectivity is checked on each scroll event; with no
                                       // connection no page is requested and no message is shown.
                                       Boolean connectionStatus = Utils.isNetworkConnectedAvail(getContext());

                                       if (connectionStatus) {
                                           if (dy > 0) // check for scroll down
                                           {

                                               visibleItemCount = layoutManager.getChildCount();
                                               totalItemCount = layoutManager.getItemCount();
                                               firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                                               if (loading) {
                                                   // Fires when the last visible item is the last item,
                                                   // e.g. 5 visible from position 15 with 20 in total
                                                   // gives 20 >= 20. Setting loading false first stops
                                                   // the following scroll events from sending duplicate
                                                   // requests until the reply or error resets it.
                                                   if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {

                                                       // reached the end: show the progress bar and load the next page
                                                       loading = false;
                                                       progressLayout.setVisibility(View.VISIBLE);
                                                       get_complain(loading);

                                                   }
                                               }
                                           }
                                       }
                                   }}
        );

    }


    /**
     * Replaces the adapter over the whole accumulated list, then restores the saved scroll state
     * so appending a page does not jump the list back to the top.
     */
    void runAdapter(){

        complain_other_adapter complain_other_adapter = new complain_other_adapter(getContext(),complaints);
        rv.setAdapter(complain_other_adapter);

        runLayoutAnimation(rv);

        rv.getLayoutManager().onRestoreInstanceState(listState);

    }
    /**
     * Loads the fall-down layout animation, notifies the adapter and schedules the animation so
     * the items animate on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.complain_others_listing_layout,container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        // Reset here because the static index keeps its value from any earlier instance of this
        // fragment.
        pageIndex=0;

        add = (ImageView)view.findViewById(R.id.ivAdd);
        rv = (RecyclerView) view.findViewById(R.id.list_recycler_view);

        dashboard = (app.misano.recharge.Activity.Dashboard) getActivity();

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        rl = (RelativeLayout) view.findViewById(R.id.rl);

        progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

        prefs = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);

        userId = prefs.getString("userId",null);
        token = prefs.getString("tokenNumber",null);
        auth_key = prefs.getString("authoKey", null);

        // Cleared because the list belongs to the fragment instance and would otherwise keep pages
        // from an earlier view of the same instance.
        if(complaints!=null)
            complaints.clear();
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Complain");
        dashboard.heading.setTextSize(16);

        layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);

        // Without a connection no first page is requested and the list stays empty.
        Boolean connectionState = Utils.isNetworkConnectedAvail(getContext());
        if (connectionState){
            loader.show();
            // The full-screen loader is used only for this first page; later pages show
            // progressLayout instead.
            get_complain(loading);

        }else ShowSnackbar("No Internet Connection");




        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the complaint form; a successful submit there loads a fresh instance of
                // this list.
                dashboard.load_fragment(new complain_other());
            }
        });

        // The scroll listener is attached after the first request has been sent; its reply arrives
        // through the callback.
        recyclerview_scroller();

        return view;
    }

    /**
     * Runs after onCreateView has returned, so getView() is the inflated list layout whose fonts
     * are replaced.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup)this.getView());
    }
}
