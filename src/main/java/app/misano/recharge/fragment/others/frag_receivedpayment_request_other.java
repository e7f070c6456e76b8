/*
 * Shows a paged list of received payment requests, split into Recharge and Utility tabs, loaded
 * one page at a time from the server. onCreateView reads the stored credentials, picks the tab
 * from the static request_for (Recharge when unset) and calls get_request. get_request posts the
 * tab and page number, then appends each returned row to requestList before runAdapter rebinds the
 * whole list. A scroll listener calls get_request again when the last row comes into view, and the
 * loading field lets only one such request run at a time. The tab buttons clear the list and reset
 * pageIndex before loading page 0 of the other tab.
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

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.others.Receivedpayment_request_other;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frag_receivedpayment_request_other extends Fragment {

    RecyclerView recyclerView;
    ImageView scrollTopButton;
    RelativeLayout loadingLayout;
    private ImageView add;
    /**
     * Tab shown now, "Recharge" or "Utility". Being static it outlives the fragment, so a new
     * instance reopens the last chosen tab; get_request also compares against it to drop stale
     * replies.
     */
    public static String request_for;
    private RelativeLayout rootLayout;
    /**
     * Next page number sent as index. It is set to 0 in onCreateView and on each tab click, and
     * raised by one after every Success reply, even one with no rows.
     */
    static int pageIndex;
    /**
     * Layout manager state saved on every scroll, so runAdapter can put the list back where it was
     * after swapping in a new adapter.
     */
    Parcelable listState;
    /**
     * Rows of HashMap<String, String>, one per request, gathered across all pages of the current
     * tab and handed whole to each new adapter.
     */
    ArrayList requestList = new ArrayList();
    int totalItemCount;
    int visibleItemCount;
    int firstVisibleItem;
    /**
     * True while another page may be requested; the scroll listener sets it false before a request
     * and both reply handlers set it back to true.
     */
    boolean loading = true;
    LinearLayoutManager layoutManager;
    private View view;
    SharedPreferences preferences;
    private String userId, token, auth_key;
    Button rechargeButton, utilityButton;
    Dashboard dashboard;
    CustomLoader loader;

    /**
     * Builds a long snackbar on the Dashboard's view with a custom layout in place of the stock
     * text; the host activity must be a Dashboard.
     */
    final void ShowSnackbar(String msg) {

        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textViewElem = (TextView) snackbarLayout.findViewById(android.support.design.R.id.snackbar_text);
        // The stock text is hidden so that only the custom layout's message shows.
        textViewElem.setVisibility(View.INVISIBLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_snakbar, null);
        view.findViewById(R.id.snakbarImage);
        TextView snakmsg = (TextView) view.findViewById(R.id.snakbarmsg);
        snakmsg.setText(msg);
        snakmsg.setGravity(Gravity.CENTER);
        snakmsg.setTextColor(Color.WHITE);
        snackbarLayout.setPadding(10, 0, 0, 0);
        // Index 0 places the custom view ahead of the snackbar's own children.
        snackbarLayout.addView(view, 0);
        snackbar.show();

    }

    /**
     * Requests page pageIndex of the current tab. On Success it stores and shows the balances,
     * appends the rows and rebinds the list; on Fail it shows the server message.
     */
    final void get_request(boolean loading) {

        String index = Integer.toString(pageIndex);
        // The tab is captured at send time so the reply can be matched against the tab shown when
        // it arrives.
        final String requested = request_for;
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("userId", userId);
            child.put("requestFor", request_for);
            child.put("index", index);
            child.put("tokenNumber", token);
            // The server expects every field wrapped in one "Multi" object. A missing preference
            // is null, and JSONObject.put leaves that key out of the body.
            parent.put("Multi", child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint path is built from string resources, and the stored auth key goes in the
        // Authentication header.
        AndroidNetworking
                .post(getString(R.string.BASEURL) + getString(R.string.SERVERPATH) + "/" + getString(R.string.ActionType) + "/" + getString(R.string.receivedpayment_request_otherHandler))
                .addJSONObjectBody(parent)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply for the tab the user has left is dropped, so its rows and page
                        // count stay out of the shown tab's list.
                        if (!requested.equals(request_for)) {
                            return;
                        }
                        try {
                            if (response.has("Multi")) {
                                JSONObject j;
                                j = new JSONObject(response.toString()).getJSONObject("Multi");
                                String status = j.getString("response");
                                if (status.equals("Success")) {
                                    // commit writes both balances to preferences synchronously,
                                    // before the dashboard labels are updated.
                                    preferences.edit()
                                            .putString("currentBalance", j.getString("currentBalance").toString())
                                            .putString("utilityBalance", j.getString("utilityBalance").toString())
                                            .commit();
                                    // Balances are shown with two decimals, for example "125.5"
                                    // becomes "125.50".
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(j.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(j.getString("utilityBalance").toString())));
                                    JSONArray jsonArray = j.getJSONArray("data");
                                    // Each row becomes a map of eleven string fields. A missing
                                    // key makes getString throw, which ends the loop with the
                                    // earlier rows already added and pageIndex not raised.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject data = jsonArray.getJSONObject(i);
                                        HashMap<String, String> request = new HashMap<>();
                                        request.put("requestId", data.getString("requestId"));
                                        request.put("paymentId", data.getString("paymentId"));
                                        request.put("addDate", data.getString("addDate"));
                                        request.put("requestAmount", data.getString("requestAmount"));
                                        request.put("userRemark", data.getString("userRemark"));
                                        request.put("adminRemark", data.getString("adminRemark"));
                                        request.put("status", data.getString("status"));
                                        request.put("bankName", data.getString("bankName"));
                                        request.put("senderName", data.getString("senderName"));
                                        request.put("userId", data.getString("userId"));
                                        request.put("mobileNumber", data.getString("mobileNumber"));
                                        requestList.add(request);
                                    }
                                    // The adapter is rebuilt only when there are rows; an empty
                                    // page only hides the loaders.
                                    if (requestList.size() > 0) {
                                        try {
                                            // Exceptions from rebuilding the adapter are ignored,
                                            // so the page count and loading flag below are still
                                            // updated.
                                            runAdapter();
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        loader.cancel();
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    }
                                    // Raised even for an empty page, so the next scroll-triggered
                                    // request asks for the following index.
                                    pageIndex = pageIndex + 1;
                                } else if (status.equals("Fail")) {
                                    // On Fail the current list is rebound, which also hides both
                                    // loaders; pageIndex is not raised, so the same page is asked
                                    // for again later.
                                    runAdapter();
                                    String Message = j.getString("Message");
                                    try {
                                        ShowSnackbar(Message);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // The qualified name is needed because get_request's parameter is also
                        // called loading. Resetting the field lets the next scroll to the end
                        // fetch another page.
                        frag_receivedpayment_request_other.this.loading = true;
                    }

                    @Override
                    public void onError(ANError error) {
                        // The list and pageIndex are left as they were, so the next scroll to the
                        // end asks for the same page again.
                        loader.cancel();
                        loadingLayout.setVisibility(View.INVISIBLE);
                        frag_receivedpayment_request_other.this.loading = true;
                    }
                });
    }

    /**
     * Attaches the listener that toggles the scroll-to-top button, saves the scroll position and
     * loads the next page near the end of the list.
     */
    private void recyclerview_scroller() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // The button shows once the first row has scrolled off the top and hides when it
                // is back in view.
                if (layoutManager.findFirstVisibleItemPosition() > 0)
                    scrollTopButton.setVisibility(View.VISIBLE);
                else if (layoutManager.findFirstVisibleItemPosition() == 0)
                    scrollTopButton.setVisibility(View.GONE);
                // Saved on each scroll event so runAdapter restores the latest position.
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
                // Only downward scrolls with a network connection can start a load.
                if (Utils.isNetworkConnectedAvail(getContext()) && dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (loading == true) {
                        // For example, 6 rows on screen starting at position 4 out of 10 gives 6 +
                        // 4 >= 10, so the next page is fetched.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            // The flag is cleared before sending, so further scroll events cannot
                            // start a second request for the same page.
                            loading = false;
                            loadingLayout.setVisibility(View.VISIBLE);
                            get_request(loading);
                        }
                    }

                }
            }
        });
    }
    /**
     * Binds a new adapter over the full list instead of notifying the old one. Then it plays the
     * entry animation, hides both loaders and restores listState.
     */
    final void runAdapter() {
        Receivedpayment_request_other receivedpayment_request_other = new Receivedpayment_request_other(getContext(), requestList);
        recyclerView.setAdapter(receivedpayment_request_other);
        runLayoutAnimation(recyclerView);
        loader.cancel();
        loadingLayout.setVisibility(View.INVISIBLE);
        // Without this restore, each new page would reset the list to its top after the adapter
        // swap.
        recyclerView.getLayoutManager().onRestoreInstanceState(listState);
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        // Notifying first and then scheduling makes the fall-down animation run on the next layout
        // pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstaceState) {
        super.onActivityCreated(savedInstaceState);
        // Fonts are replaced across the fragment's whole view tree once it exists.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_receivedpayment_request_other, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        // Restarts paging for this view; the static counter may still hold a value from an earlier
        // instance.
        pageIndex = 0;
        recyclerView = (RecyclerView) view.findViewById(R.id.paymentRequestListView);
        add = (ImageView) view.findViewById(R.id.add);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        rechargeButton = (Button) view.findViewById(R.id.rechargeButton);
        utilityButton = (Button) view.findViewById(R.id.utilityButton);
        scrollTopButton = (ImageView) view.findViewById(R.id.scrollTopButton);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        rechargeButton.setBackgroundResource(R.color.btn_background);
        rechargeButton.setTextColor(getResources().getColor(R.color.mycolorwhite));

        // userId, token and auth key are read once here and reused by every request.
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);

        // Casting assumes the host is a Dashboard, whose heading, balance labels and snackbar
        // parent this fragment uses.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Received Request");
        dashboard.heading.setTextSize(16);
        // onCreateView can run again on the same instance, and the list field keeps its rows;
        // clearing it, together with pageIndex = 0, avoids duplicate rows.
        if (requestList != null) {
            requestList.clear();
        }

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Without a connection no request is sent and only the snackbar appears.
        if (Utils.isNetworkConnectedAvail(getContext())) {
            // Default to recharge requests; the branch below performs the load
            if (request_for == null) {
                request_for = "Recharge";
            }
            // Only "Recharge" and "Utility" start a load; for each one the selected tab's button
            // is highlighted and the other is drawn plain.
            if (request_for.contentEquals("Recharge")) {
                request_for = "Recharge";
                loader.show();
                get_request(loading);
                rechargeButton.setBackgroundResource(R.color.btn_background);
                rechargeButton.setTextColor(getResources().getColor(R.color.mycolorwhite));

                utilityButton.setBackgroundResource(R.color.mycolorwhite);
                utilityButton.setTextColor(getResources().getColor(R.color.mycolor));
            } else if (request_for.contentEquals("Utility")) {
                request_for = "Utility";
                loader.show();
                get_request(loading);
                utilityButton.setBackgroundResource(R.color.btn_background);
                utilityButton.setTextColor(getResources().getColor(R.color.mycolorwhite));
                rechargeButton.setBackgroundResource(R.color.mycolorwhite);
                rechargeButton.setTextColor(getResources().getColor(R.color.mycolor));
            }
        } else {
            ShowSnackbar("No Internet Connection");
        }
        // Switches to the Recharge tab. The highlight changes even when offline, but the list then
        // keeps the other tab's rows.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeButton.setBackgroundResource(R.color.btn_background);
                rechargeButton.setTextColor(getResources().getColor(R.color.mycolorwhite));

                utilityButton.setBackgroundResource(R.color.mycolorwhite);
                utilityButton.setTextColor(getResources().getColor(R.color.mycolor));


                if (Utils.isNetworkConnectedAvail(getContext())) {
                    // Clearing the list, showing it empty and resetting the page before the request
                    // makes the first page of the new tab replace the old rows instead of appending
                    // to them.
                    if (requestList != null) {
                        requestList.clear();
                    }
                    runAdapter();
                    pageIndex = 0;
                    request_for = "Recharge";
                    // The full-screen loader is shown here and closed by runAdapter or by the
                    // reply handlers.
                    loader.show();
                    get_request(loading);
                } else {
                    ShowSnackbar("No Internet Connection");
                }
            }
        });
        // Same steps as the Recharge button, for the Utility tab.
        utilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utilityButton.setBackgroundResource(R.color.btn_background);
                utilityButton.setTextColor(getResources().getColor(R.color.mycolorwhite));
                rechargeButton.setBackgroundResource(R.color.mycolorwhite);
                rechargeButton.setTextColor(getResources().getColor(R.color.mycolor));
                if (Utils.isNetworkConnectedAvail(getContext())) {
                    if (requestList != null) {
                        requestList.clear();
                    }
                    runAdapter();
                    pageIndex = 0;
                    request_for = "Utility";
                    loader.show();
                    get_request(loading);
                } else {
                    ShowSnackbar("No Internet Connection");
                }
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back to the first row; the scroll listener then hides the button once
                // row 0 is visible.
                recyclerView.smoothScrollToPosition(0);
            }
        });
        // The listener is added last, once the layout manager and loaders it reads have been set
        // up.
        recyclerview_scroller();
        return view;
    }
}
