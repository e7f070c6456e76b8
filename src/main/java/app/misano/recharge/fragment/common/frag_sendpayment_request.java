/*
 * Shows the signed-in user's payment requests in a paged RecyclerView, switching between the
 * "Recharge" and "Utility" request types. onCreateView reads the user id, token and auth key from
 * shared preferences, wires the buttons and calls get_request_default. That method posts a JSON
 * body wrapped in "Multi" and appends each returned row to requestList as a map. runAdapter then
 * rebuilds the adapter over the whole list, animates it and restores the saved scroll position.
 * The scroll listener, the loading flag and the static requestIndex counter together drive paging,
 * and every successful response also refreshes the cached balances and the dashboard's balance
 * labels.
 */
package app.misano.recharge.fragment.common;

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
import app.misano.recharge.adapters.common.Sendpayment_request_;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frag_sendpayment_request extends Fragment {
    ImageView scrollTopButton;
    /**
     * Layout manager state captured on every scroll and restored after each adapter rebuild, so a
     * fresh adapter does not jump the list back to the top.
     */
    Parcelable scrollState;
    RelativeLayout loadingLayout;
    RecyclerView recyclerView;
    private View view;
    /**
     * Static, so the last chosen type outlives this fragment instance; when it is null on view
     * creation it defaults to "Recharge".
     */
    public static String request_for;
    /**
     * Page number sent as "index"; static and so shared by every instance, reset to 0 in
     * onCreateView and on each tab switch, and advanced only after a "Success" response.
     */
    static int requestIndex;
    private String token, userId, auth_key;
    /**
     * One Map per request row, accumulated across pages and handed whole to the adapter each time.
     */
    ArrayList requestList = new ArrayList();
    /**
     * Scratch values from the latest downward scroll, used only for the end-of-list test.
     */
    int visibleItemCount, totalItemCount, firstVisiblePosition;
    Button rechargeButton, utilityButton;
    LinearLayoutManager layoutManager;
    /**
     * Gate for paging: the scroll listener sets it false before a fetch and onResponse or onError
     * sets it true again, so only one scroll-triggered page is in flight.
     */
    boolean loading = true;
    CustomLoader loader;
    String parentId;
    SharedPreferences preferences;
    private ImageView addButton;
    Dashboard dashboard;

    /**
     * Builds a snackbar with a custom layout; the built-in action view is hidden and the custom
     * view is put at index 0.
     */
    final void ShowSnackbar(String r) {
        // The message text stays empty here because the text is shown in the inflated custom view
        // instead.
        final Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        // The built-in action view is hidden rather than removed, so it still takes part in the
        // layout.
        TextView snackText = (TextView) snackbarLayout.findViewById(android.support.design.R.id.snackbar_action);
        snackText.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.custom_snackbar, null);
        snackView.findViewById(R.id.snackRetryButton);
        TextView messageTextView = (TextView) snackView.findViewById(R.id.snackMessage);
        messageTextView.setText(r);
        messageTextView.setGravity(Gravity.CENTER);
        messageTextView.setTextColor(Color.WHITE);
        snackbarLayout.setPadding(10, 0, 0, 0);
        // Index 0 puts the custom view ahead of the snackbar's own children.
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Fetches one page for request_for at page requestIndex, sending
     * {"Multi":{"userId","requestFor","index","tokenNumber"}} with the auth key in the
     * "Authentication" header.
     */
    final void get_request_default(boolean load_more) {
        String string_index = Integer.toString(requestIndex);
        JSONObject job = new JSONObject();
        JSONObject jobj = new JSONObject();
        try {

            jobj.put("userId", userId);
            jobj.put("requestFor", request_for);
            // The index goes out as text: requestIndex 2 is sent as "2".
            jobj.put("index", string_index);
            jobj.put("tokenNumber", token);
            job.put("Multi", jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is four string resources joined as url + requestmodule + "/" +
        // adminrequestmodule + "/" + getwithdrawalrequest.
        AndroidNetworking.post(getString(R.string.url)+getString(R.string.requestmodule)+"/"+getString(R.string.adminrequestmodule)+"/"+getString(R.string.getwithdrawalrequest))
                .addJSONObjectBody(job)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without "Multi" changes no rows or loaders; only the
                            // loading flag is reset below.
                            if (response.has("Multi")) {
                                JSONObject obj = new JSONObject(response.toString()).getJSONObject("Multi");
                                String respo = obj.getString("response");
                                if (respo.equals("Success")) {

                                    JSONArray jarr = obj.getJSONArray("data");
                                    // Both balances are cached synchronously before the labels are
                                    // updated, and both strings must parse as floats.
                                    preferences.edit().putString("currentBalance", obj.getString("currentBalance").toString()).putString("utilityBalance", obj.getString("utilityBalance").toString()).commit();
                                    // Two decimals are shown: "1234.5" becomes "1234.50".
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(obj.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(obj.getString("utilityBalance").toString())));
                                    // Each row must carry all eight keys; a missing key throws
                                    // JSONException, which ends the loop. Rows added before it
                                    // stay in the list, but the adapter is not rebuilt and the
                                    // index does not advance.
                                    for (int i = 0; i < jarr.length(); i++) {
                                        JSONObject jrobj = jarr.getJSONObject(i);
                                        Map request_list_details = new HashMap();
                                        request_list_details.put("requestId", jrobj.getString("requestId"));
                                        request_list_details.put("paymentId", jrobj.getString("paymentId"));
                                        request_list_details.put("addDate", jrobj.getString("addDate"));
                                        request_list_details.put("requestAmount", jrobj.getString("requestAmount"));
                                        request_list_details.put("userRemark", jrobj.getString("userRemark"));
                                        request_list_details.put("adminRemark", jrobj.getString("adminRemark"));
                                        request_list_details.put("status", jrobj.getString("status"));
                                        request_list_details.put("bankName", jrobj.getString("bankName"));
                                        requestList.add(request_list_details);
                                    }
                                    // With no rows at all runAdapter is skipped, and only the
                                    // loaders are dismissed.
                                    if (requestList.size() > 0) {
                                        runAdapter();
                                    } else {
                                        loader.cancel();
                                        loadingLayout.setVisibility(RelativeLayout.INVISIBLE);
                                    }
                                    // Advances only after a success, so the next scroll asks for
                                    // the following page: index 0, then 1, and so on.
                                    requestIndex++;
                                } else if (respo.equals("Fail")) {

                                    // On "Fail" the adapter is still rebuilt over the rows already
                                    // held, which closes both loaders. The server's Message is
                                    // then shown, and any exception from the snackbar is
                                    // swallowed. The index is not advanced, so the next scroll
                                    // asks for the same page again.
                                    runAdapter();
                                    String r = obj.getString("Message");
                                    try {

                                        ShowSnackbar(r);
                                    } catch (Exception e) {

                                    }
                                }

                            }
                        } catch (JSONException e) {

                        }
                        // Re-enables scroll paging after any response that reaches this point,
                        // whatever its outcome.
                        loading = true;
                    }

                    @Override
                    public void onError(ANError anError) {

                        // On a network or HTTP error the loaders close and paging is re-enabled,
                        // with the index unchanged for a retry.
                        loader.cancel();
                        loadingLayout.setVisibility(RelativeLayout.INVISIBLE);
                        loading = true;
                    }
                });
    }

    // Scroll Listener
    private void recyclerview_scroller() {
        // Loads the next page when the user scrolls down to the last item, and toggles the
        // scroll-to-top button.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {

                // The button shows once the first row has scrolled off screen and hides again at
                // position 0.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else if (layoutManager.findFirstVisibleItemPosition() == 0)
                    scrollTopButton.setVisibility(View.GONE);
                scrollState = list.getLayoutManager().onSaveInstanceState();
                // No page is requested while offline, but the scroll state above is still saved.
                boolean isconnected = Utils.isNetworkConnectedAvail(getContext());
                if (isconnected) {
                    // Only downward scrolls (dy > 0) can trigger a fetch.
                    if (dy > 0) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // For example, 5 visible children starting at position 15 with 20
                            // items gives 15 + 5 >= 20, so the next page is fetched. Clearing
                            // loading first blocks further triggers until the callback sets it
                            // back.
                            if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                                loading = false;
                                loadingLayout.setVisibility(RelativeLayout.VISIBLE);
                                get_request_default(loading);

                            }
                        }

                    }
                }
            }

        });
    }


    /**
     * Sets a new adapter over the entire accumulated list, so every page is re-bound. It then
     * closes both loaders and puts back the position saved by the scroll listener.
     */
    final void runAdapter() {
        Sendpayment_request_ listAdapter = new Sendpayment_request_(getContext(),requestList);
        recyclerView.setAdapter(listAdapter);
        runLayoutAnimation(recyclerView);
        loader.cancel();
        loadingLayout.setVisibility(RelativeLayout.INVISIBLE);
        recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
    }

    /**
     * The adapter must already be set, because notifyDataSetChanged is called on it before the
     * animation is scheduled for the next layout pass.
     */
    private void runLayoutAnimation(RecyclerView mRv) {
        Context context = mRv.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        mRv.setLayoutAnimation(controller);
        mRv.getAdapter().notifyDataSetChanged();
        mRv.scheduleLayoutAnimation();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view exists by this point, so fonts are replaced across its whole tree.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_common, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");


        // Starts paging from the first page each time the view is created.
        requestIndex = 0;
        recyclerView = view.findViewById(R.id.pendingRecycler);
        addButton = view.findViewById(R.id.addBankDetailsButton);
        rechargeButton = view.findViewById(R.id.rechargeWithdrawal);
        utilityButton = view.findViewById(R.id.utilityWithdrawal);
        scrollTopButton = view.findViewById(R.id.scrollTopButton);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loadingLayout = view.findViewById(R.id.loadingIndicator);
        // Missing preference keys come back as null.
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        parentId = preferences.getString("parentId", null);
        // Recharge is highlighted first, and the branch below re-applies the highlight for
        // whichever type is active.
        rechargeButton.setBackgroundResource(R.color.rectanglecolor);
        rechargeButton.setTextColor(getResources().getColor(R.color.textwhite));
        // Clears rows left from an earlier view of this same instance, so they are not shown
        // twice.
        if (requestList != null) {
            requestList.clear();
        }
        // The host activity must be a Dashboard; its heading, balance labels, snackbar anchor and
        // fragment loader are all used here.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Payment Request");
        dashboard.heading.setTextSize(16);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A parentId of "1" opens new_paymentrequest; any other value opens Add_request.
                if(parentId.contentEquals("1"))
                {
                    dashboard.load_fragment(new new_paymentrequest());
                }
                else
                {
                    dashboard.load_fragment(new Add_request());
                }

            }
        });

        boolean isconnected = Utils.isNetworkConnectedAvail(getContext());
        if (isconnected==true) {
            // Falls back to "Recharge" the first time. A value other than "Recharge" or "Utility"
            // fetches nothing.
            if (this.request_for == null) {
                this.request_for = "Recharge";
            }

            if (this.request_for.contentEquals("Recharge")) {
                this.request_for = "Recharge";
                // The full-screen loader is shown before the fetch, and the response or error
                // callback cancels it.
                loader.show();
                get_request_default(loading);
                this.rechargeButton.setBackgroundResource(R.color.rectanglecolor);
                this.rechargeButton.setTextColor(getResources().getColor(R.color.textwhite));
                this.utilityButton.setBackgroundResource(R.color.textwhite);
                this.utilityButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            } else if (this.request_for.contentEquals("Utility")) {
                this.request_for = "Utility";
                loader.show();
                get_request_default(loading);
                this.utilityButton.setBackgroundResource(R.color.rectanglecolor);
                this.utilityButton.setTextColor(getResources().getColor(R.color.textwhite));
                this.rechargeButton.setBackgroundResource(R.color.textwhite);
                this.rechargeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            }
        } else {
            ShowSnackbar("No Internet Connection");
        }
        // The scroll listener is attached whether or not the device is online.
        recyclerview_scroller();
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeButton.setBackgroundResource(R.color.rectanglecolor);
                rechargeButton.setTextColor(getResources().getColor(R.color.textwhite));
                utilityButton.setBackgroundResource(R.color.textwhite);
                utilityButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                boolean isconnected = Utils.isNetworkConnectedAvail(getContext());

                // Switching type drops the old rows and restarts at page 0, so the two request
                // types never mix in one list.
                if (isconnected) {
                    if (requestList != null) {
                        requestList.clear();
                    }
                    requestIndex = 0;
                    request_for = "Recharge";
                    loader.show();
                    get_request_default(loading);
                } else {

                    ShowSnackbar("No Internet Connection");
                }
            }
        });

        utilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utilityButton.setBackgroundResource(R.color.rectanglecolor);
                utilityButton.setTextColor(getResources().getColor(R.color.textwhite));
                rechargeButton.setBackgroundResource(R.color.textwhite);
                rechargeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                boolean isconnected = Utils.isNetworkConnectedAvail(getContext());

                if (isconnected) {
                    if (requestList != null) {
                        requestList.clear();
                    }
                    requestIndex = 0;
                    request_for = "Utility";
                    get_request_default(loading);
                    loader.show();
                } else {

                    ShowSnackbar("No Internet Connection");
                }
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once position 0 is reached, the scroll listener hides this button again.
                recyclerView.smoothScrollToPosition(0);
            }
        });


        return view;
    }
}
