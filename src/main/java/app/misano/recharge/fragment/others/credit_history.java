/*
 * Shows a paged list of credit and debit entries fetched from the server, optionally filtered by a
 * mobile number. onCreateView reads the user id, token and auth key from shared preferences, wires
 * the views and listeners, and requests the first page. get_lists posts those values with the
 * current page index and mobile number. On "Success" it updates the stored and shown balances,
 * appends the rows to historyList, rebuilds the adapter and advances pageIndex. The scroll
 * listener asks for the next page when the last row is visible; a search clears the list and
 * restarts at page 0.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.others.credit_history_adapter;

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

public class credit_history extends Fragment {

    /**
     * Set from the host activity in onCreateView; supplies the snackbar anchor cl, the heading and
     * both balance views.
     */
    public static Dashboard dashboard;
    /**
     * Next page to request. It is static, so its value is shared by every instance; it is reset to
     * 0 in onCreateView and on each search, and advanced after each successful response.
     */
    static int pageIndex = 0;
    public static List list = new ArrayList();
    /**
     * Read from shared preferences in onCreateView and sent with every request; each is null when
     * its key is absent.
     */
    public static String userId, token, auth_key;
    private RecyclerView rv;
    Boolean searchActive;
    /**
     * Layout manager scroll state, saved on every scroll event and restored by runAdapter so a
     * rebuilt adapter keeps the reading position.
     */
    Parcelable listState;
    RelativeLayout loadMoreLayout;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    LinearLayoutManager layoutManager;
    SharedPreferences preferences;
    ImageView noHistoryImage;
    private ImageView search;
    AutoCompleteTextView mobileText;

    private View view;
    /**
     * True when a scroll may start a new page request. It is cleared before each scroll-triggered
     * request and set again in both response callbacks.
     */
    boolean loading = true;
    /**
     * Accumulates one HashMap per row across all loaded pages; every adapter built by runAdapter
     * is given this same list.
     */
    ArrayList historyList = new ArrayList();
    CustomLoader loader;
    /**
     * Sent as is with every request, including the first load before any search; replaced by the
     * typed text on a valid search.
     */
    String mobileNumber = "0";

    public credit_history() {
    }


    /**
     * Builds a long snackbar on dashboard.cl, hides its own text and inserts the custom layout at
     * index 0 with a centred white message. It needs dashboard and a context, so most callers wrap
     * it in try/catch.
     */
    final void ShowSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View snackView = mInflater.inflate(R.layout.snackbar, null);
        snackView.findViewById(R.id.snack_image);
        TextView message = (TextView) snackView.findViewById(R.id.snack_message);
        message.setText(msg);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.WHITE);
        snackbarLayout.setPadding(10, 0, 0, 0);
        snackbarLayout.addView(snackView, 0);

        snackbar.show();
    }

    /**
     * Posts a body of the form {"Multi": {userId, index, mobileNumber, tokenNumber}} with the
     * Authentication header, then handles the reply on the listener below.
     */
    final void get_lists(final boolean flag) {

        // The page index goes out as a decimal string, e.g. pageIndex 2 becomes "2".
        String index = Integer.toString(pageIndex);

        JSONObject jsonObject = new JSONObject();
        JSONObject multi = new JSONObject();
        try {
            multi.put("userId", userId);
            multi.put("index", index);
            multi.put("mobileNumber", mobileNumber);
            multi.put("tokenNumber", token);

            jsonObject.put("Multi", multi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is url + api + "/" + multi + "/" + creditDebit, all taken from string
        // resources.
        String url = getString(R.string.url) + getString(R.string.api) + "/" + getString(R.string.multi) + "/" + getString(R.string.creditDebit);
        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {


                    @Override
                    public void onResponse(JSONObject response) {

                        // The full-screen loader and the load-more footer are hidden first,
                        // whatever the reply contains.
                        loader.cancel();
                        loadMoreLayout.setVisibility(View.INVISIBLE);
                        try {
                            if (response.has("Multi")) {
                                JSONObject obj = new JSONObject(response.toString());
                                JSONObject multi = obj.getJSONObject("Multi");
                                String res = multi.getString("response");
                                if (res.equals("Success")) {
                                    noHistoryImage.setVisibility(View.GONE);
                                    // commit writes both balances synchronously, stored exactly as
                                    // the server sent them.
                                    preferences.edit().putString("currentBalance", multi.getString("currentBalance").toString()).putString("utilityBalance", multi.getString("utilityBalance").toString()).commit();
                                    // Balances are shown with two decimals, e.g. "1234.5" is shown
                                    // as "1234.50".
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(multi.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(multi.getString("utilityBalance").toString())));

                                    JSONArray jsonArray = multi.getJSONArray("data");

                                    // Each array element becomes a map of seven string fields. A
                                    // missing key throws JSONException, which skips the remaining
                                    // rows, the adapter refresh and the page increment; loading is
                                    // still reset below.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        HashMap hashMap = new HashMap();

                                        hashMap.put("amount", object.getString("amount"));
                                        hashMap.put("currentDue", object.getString("currentDue"));
                                        hashMap.put("crDr", object.getString("crDr"));
                                        hashMap.put("addDate", object.getString("addDate"));
                                        hashMap.put("companyName", object.getString("companyName"));
                                        hashMap.put("mobileNumber", object.getString("mobileNumber"));
                                        hashMap.put("debitBy", object.getString("debitBy"));

                                        historyList.add(hashMap);
                                    }

                                    // The adapter is rebuilt only when there are rows, so an empty
                                    // first page leaves the current adapter in place.
                                    if (historyList.size() > 0) {
                                        runAdapter();

                                    }
                                    // The index advances only on Success. After a Fail or a
                                    // network error the next scroll asks for the same page again.
                                    pageIndex++;
                                } else if (res.equals("Fail")) {
                                    String msg = multi.getString("Message");
                                    // The empty-history image appears only when the first page
                                    // fails; on later pages the rows already loaded stay visible.
                                    if(pageIndex==0){
                                        noHistoryImage.setVisibility(View.VISIBLE);
                                    }
                                    try {
                                        ShowSnackbar(msg);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // Runs after every reply, parsed or not, so scroll paging is enabled
                        // again.
                        loading = true;

                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        try {
                            // If ShowSnackbar throws, for example when no context is available,
                            // the loader and footer are left as they are, but loading is still
                            // reset below.
                            ShowSnackbar(error.toString());
                            loader.cancel();
                            loadMoreLayout.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {

                        }
                        loading = true;
                    }

                });

    }


    private void recyclerview_scroller() {

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The position is saved on every scroll event, even upward ones, so runAdapter can
                // restore the latest position.
                listState = recyclerView.getLayoutManager().onSaveInstanceState();

                // Paging is only considered on downward scrolls (dy > 0) while a network is
                // available.
                if (Utils.isNetworkConnectedAvail(getContext()) && dy > 0) {

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {

                        // Triggers when the last row is on screen. For example, 10 visible
                        // children, first visible position 40 and 50 items in total gives 50 >=
                        // 50.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            // Cleared before the request so later scroll events cannot start
                            // duplicate requests until a callback sets it again.
                            loading = false;
                            //load more data
                            loadMoreLayout.setVisibility(View.VISIBLE);
                            get_lists(loading);
                        }

                    }
                }
            }
        });
    }

    /**
     * Creates a fresh adapter over historyList each time, replays the fall-down animation, then
     * restores listState so appending a page does not jump back to the top.
     */
    final void runAdapter() {

        credit_history_adapter creditHistoryAdapter = new credit_history_adapter(getContext(), historyList);
        rv.setAdapter(creditHistoryAdapter);
        runLayoutAnimation(rv);
        rv.getLayoutManager().onRestoreInstanceState(listState);
    }

    private void runLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged comes before scheduleLayoutAnimation so the animation runs on the
        // next layout pass with the current rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned the root view, so getView is the inflated layout
        // here.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.credit_history, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // Reset because the static index may still hold a value from an earlier instance.
        pageIndex = 0;

        rv = (RecyclerView) view.findViewById(R.id.history_rv);
        noHistoryImage = (ImageView) view.findViewById(R.id.noHistory);
        mobileText = (AutoCompleteTextView) view.findViewById(R.id.mobiletext);
        search = (ImageView) view.findViewById(R.id.search);
        loadMoreLayout = (RelativeLayout) view.findViewById(R.id.loadItemsLayout_recyclerView);
        // historyList is an instance field, so it can still hold rows when the view of the same
        // fragment instance is recreated; clearing it avoids showing them twice.
        if (historyList != null) {
            historyList.clear();
        }

        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Credit History");
        dashboard.heading.setTextSize(16);

        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);

        layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);

        // The scroll listener is registered before the first request is sent.
        recyclerview_scroller();

        // Reacts only to IME_ACTION_SEARCH. Returning false leaves the event unconsumed.
        mobileText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftKeyboard(getActivity());
                    mobileNumber = mobileText.getText().toString();
                    // Validation checks only the length. Empty input and input shorter than 10
                    // characters (e.g. "98765") are rejected; 10 or more characters start a
                    // search.
                    if (mobileNumber.length() == 0) {
                        try {
                            ShowSnackbar("Please enter mobile number.");
                        } catch (Exception e) {

                        }
                    } else if (mobileNumber.length() < 10) {
                        try {
                            ShowSnackbar(" Please enter a valid mobile number.");
                        } catch (Exception e) {

                        }
                    } else {
                        if (Utils.isNetworkConnectedAvail(getContext())) {
                            searchActive = true;
                            loader.show();
                            // A new search starts from an empty list, shown at once, at page 0, so
                            // results are not mixed with earlier pages.
                            if (historyList != null) {
                                historyList.clear();
                            }
                            runAdapter();
                            pageIndex = 0;
                            get_lists(loading);
                        } else {
                            ShowSnackbar("No Internet Connection");
                        }
                    }
                }
                return false;
            }
        });

        // The search icon repeats the keyboard search steps, so both entry points behave the same.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                mobileNumber = mobileText.getText().toString();
                if (mobileNumber.length() == 0) {
                    try {
                        ShowSnackbar("Please enter mobile number.");
                    } catch (Exception e) {

                    }
                } else if (mobileNumber.length() < 10) {
                    try {
                        ShowSnackbar(" Please enter a valid mobile number.");
                    } catch (Exception e) {

                    }
                } else {
                    if (Utils.isNetworkConnectedAvail(getContext())) {
                        searchActive = true;
                        loader.show();
                        if (historyList != null) {
                            historyList.clear();
                        }
                        runAdapter();
                        // The index must be 0 before get_lists runs, because the request body is
                        // built from pageIndex.
                        pageIndex = 0;
                        get_lists(loading);
                    } else {
                        ShowSnackbar("No Internet Connection");
                    }
                }
            }
        });

        // The first load uses page 0 and the default mobileNumber. Offline, only a snackbar is
        // shown and no request is sent.
        if (Utils.isNetworkConnectedAvail(getContext())) {
            loader.show();
            get_lists(loading);
        } else {
            ShowSnackbar("No Internet Connection");
        }

        return view;
    }


}
