/*
 * Shows the user's members in a RecyclerView, loaded page by page from a member-list API, and lets
 * the user search them by a typed key. onCreateView reads userId, token and auth key from shared
 * preferences, wires the scroll, text and search listeners, and requests page 0. Each reply
 * appends rows to memberItems and rebuilds the adapter through runAdapter. Scrolling to the end
 * requests the next page while the loading flag allows it, and pageIndex advances only on a
 * Success reply. Typing fetches autosuggestions into list and companyNames, and a search replaces
 * memberItems with its results. Every request wraps its fields in a "Multi" object and sends the
 * auth key in an Authentication header.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import app.misano.recharge.adapters.common.suggestion_adapter;
import app.misano.recharge.adapters.common.suggestion_adapter_name;
import app.misano.recharge.adapters.others.user_list;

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

public class frag_user_list extends Fragment {

    private ArrayList History;
    /**
     * Gate for scroll paging: true means another page may be requested. The scroll listener sets
     * it false before a request and the response and error handlers set it back to true. A search
     * reply sets it false, so scrolling the results requests no more pages.
     */
    boolean loading = true;
    /**
     * Rows for the adapter, one HashMap per member holding the memberId, companyName, status,
     * currentBalance, utilityBalance, mobileNumber and addDate strings from the server. Both
     * paging and search write to it. runAdapter hands this same list to each new user_list
     * adapter.
     */
    ArrayList memberItems = new ArrayList();

    /**
     * Set by the text watcher from the first typed character, and read by setSuggestions to choose
     * an adapter. It is static, so every instance of this fragment shares one value.
     */
    public static Boolean filterbyname=false;

    /**
     * Mobile numbers from the latest autosuggest reply, kept index-aligned with companyNames. It
     * is static, so it keeps its values across fragment instances until the next reply with a
     * "Multi" object clears it.
     */
    public static List list = new ArrayList();
    List companyNames = new ArrayList();
    private View view;
    RelativeLayout loadMoreLayout;

    RecyclerView recyclerView;

    /**
     * Page number sent as "index". onCreateView and each search reset it to 0, and each Success
     * reply from get_members adds one. It is static, so all instances share it.
     */
    static int pageIndex;

    CustomLoader progressLoader;
    private RelativeLayout rl;
    private String userId,token;
    Dashboard dashboard;
    SharedPreferences preferences;


    ImageView scrollTopButton;
    private ImageView search;
    LinearLayoutManager layoutManager;

    String searchText;

    AutoCompleteTextView searchInput;

    /**
     * Refreshed by the scroll listener on each downward scroll and used only there for the
     * end-of-list test.
     */
    int firstVisiblePosition, visibleItemCount, totalItemCount;

    private String auth_key;

    /**
     * Layout-manager state captured on every scroll event. runAdapter restores it after installing
     * a new adapter, so rebuilding the list after a page load keeps the user's scroll position.
     */
    Parcelable scrollState;

    Boolean isSearching;

    public frag_user_list() {
        this.History = new ArrayList();

    }

    /**
     * Builds a long snackbar anchored on dashboard.cl and inserts the custom snakbar_layout view
     * showing msg centred in white. It needs dashboard to be set, which onCreateView does before
     * any call.
     */
    final void ShowSnackbar(String msg) {
        Snackbar mSnackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) mSnackbar.getView();
        // The stock text view is hidden but stays in the layout, so only the custom view's text
        // shows.
        snackBarView.findViewById(R.id.snackbar_text).setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snakbar_layout, null);
        ImageView close_snack = (ImageView) snackView.findViewById(R.id.close_snack);
        TextView textView1 = (TextView) snackView.findViewById(R.id.text1);
        textView1.setText(msg);
        textView1.setGravity(Gravity.CENTER);
        textView1.setTextColor(Color.WHITE);


        snackBarView.setPadding(10, 0, 0, 0);

        // Index 0 places the custom view before the snackbar's own children.
        snackBarView.addView(snackView, 0);
        mSnackbar.show();
    }

    /**
     * Posts the typed key to the autosuggest API. On a Success reply it fills list with each
     * result's mobileNumber and companyNames with its companyName, in the same order, then
     * rebuilds the dropdown adapter. A reply without "Multi" leaves both lists untouched. JSON
     * errors are swallowed.
     */
    final void autosuggest(String key) {



        JSONObject jsonBody = new JSONObject();
        JSONObject Multi = new JSONObject();
        try {
            Multi.put("userId", userId);
            Multi.put("searchKey", key);
            Multi.put("tokenNumber", token);
            jsonBody.put("Multi", Multi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getString(R.string.apiurl) + getString(R.string.apiversion) + "/" + getString(R.string.mainAPI) + "/" + getString(R.string.Autosuggest);
        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonBody)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            if (response.has("Multi")) {
                                // Both lists are reallocated only when both are null; otherwise
                                // both are cleared. Clearing happens before the status check, so a
                                // non-Success reply leaves no suggestions.
                                if (list == null && companyNames == null) {
                                    list = new ArrayList();
                                    companyNames = new ArrayList();
                                } else {
                                    list.clear();
                                    companyNames.clear();
                                }
                                // Re-parses the response from its string form, giving a JSONObject
                                // with the same content.
                                JSONObject result = new JSONObject(response.toString());
                                JSONObject json1 = result.getJSONObject("Multi");
                                String status = json1.getString("response");
                                if (status.equals("Success")) {
                                    JSONArray jsonArray = json1.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        list.add(jsonObject.getString("mobileNumber"));
                                        companyNames.add(jsonObject.getString("companyName"));
                                    }
                                    // Any exception while building the adapter is ignored, and the
                                    // previous dropdown adapter stays in place.
                                    try{
                                        setSuggestions();
                                    }catch (Exception e){

                                    }

                                }
                            }
                        } catch (JSONException e) {

                        }

                    }

                    // Cancels the shared progress loader; the suggestion lists are left as they
                    // were.
                    @Override
                    public void onError(ANError error) {
                        progressLoader.cancel();
                    }
                });
    }

    /**
     * Requests the page at pageIndex. On Success it stores and shows both balances, appends each
     * "data" row to memberItems, rebuilds the adapter and moves to the next page. On Fail it shows
     * the server's Message. The load-more view is hidden and loading reset to true on any reply or
     * error, which re-enables scroll paging.
     */
    final void get_members(boolean isProcessing) {
        // Sent as a decimal string, for example pageIndex 2 gives "2".
        String offset = Integer.toString(pageIndex);

        JSONObject jsonBody = new JSONObject();
        JSONObject Multi = new JSONObject();
        try {
            Multi.put("userId", userId);
            Multi.put("index", offset);
            Multi.put("tokenNumber", token);
            jsonBody.put("Multi", Multi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getString(R.string.apiurl) + getString(R.string.apiversion) + "/" + getString(R.string.mainAPI) + "/" + getString(R.string.MemberlistAPI);

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonBody)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressLoader.cancel();
                        loadMoreLayout.setVisibility(View.INVISIBLE);

                        try {
                            if (response.has("Multi")) {
                                JSONObject result = new JSONObject(response.toString());
                                JSONObject json1 = result.getJSONObject("Multi");
                                String status = json1.getString("response");
                                if (status.equals("Success")) {
                                    // commit writes both balances synchronously as the raw server
                                    // strings, before any parsing for display.
                                    preferences.edit().putString("currentBalance",json1.getString("currentBalance").toString()).putString("utilityBalance",json1.getString("utilityBalance").toString()).commit();
                                    // Shown with two decimals: a currentBalance of "1234.5"
                                    // displays as "1234.50".
                                    dashboard.balance.setText("" + String.format("%.2f",Float.parseFloat(json1.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText("" + String.format("%.2f",Float.parseFloat(json1.getString("utilityBalance").toString())));
                                    JSONArray jsonArrays = json1.getJSONArray("data");
                                    for (int i = 0; i < jsonArrays.length(); i++) {
                                        JSONObject jsonObject = jsonArrays.getJSONObject(i);
                                        HashMap historyItem = new HashMap();
                                        historyItem.put("memberId", jsonObject.getString("memberId"));
                                        historyItem.put("companyName", jsonObject.getString("companyName"));
                                        historyItem.put("status", jsonObject.getString("status"));
                                        historyItem.put("currentBalance", jsonObject.getString("currentBalance"));
                                        historyItem.put("utilityBalance", jsonObject.getString("utilityBalance"));
                                        historyItem.put("mobileNumber", jsonObject.getString("mobileNumber"));
                                        historyItem.put("addDate", jsonObject.getString("addDate"));
                                        memberItems.add(historyItem);
                                    }
                                    // The adapter is rebuilt only when there are rows, so an empty
                                    // first page leaves the list without an adapter.
                                    if (memberItems.size() > 0) {
                                        runAdapter();
                                    }
                                    // Incremented only on Success, so after a Fail or an error the
                                    // next scroll requests the same index again.
                                    pageIndex++;
                                } else if (status.equals("Fail")) {
                                    String msg = json1.getString("Message");
                                    try {
                                        ShowSnackbar(msg);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                        loading = true;
                    }

                    @Override
                    public void onError(ANError error) {
                        progressLoader.cancel();
                        loadMoreLayout.setVisibility(View.INVISIBLE);
                        loading = true;
                    }
                });
    }

    /**
     * Registers the listener that toggles the scroll-to-top button, saves the scroll state and
     * requests the next page near the end of the list.
     */
    private void recyclerview_scroller() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button shows once the first visible item is past 0 and hides at 0. A result
                // of -1, as with an empty list, leaves it unchanged.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    scrollTopButton.setVisibility(View.GONE);
                }
                scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                if (Utils.isNetworkConnectedAvail(getContext())) {
                    // Paging is checked only on downward scrolls and only while a network
                    // connection is reported.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // For example, with 10 rows visible, the first at 40 and 50 in total,
                            // 10 + 40 >= 50 triggers a request. loading is cleared first, so later
                            // scroll events send no duplicate request until the reply resets it.
                            if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                                loading = false;
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                get_members(loading);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Builds a new user_list adapter over the same memberItems list each time, so every row is
     * rebound. It then runs the fall animation and restores the saved scroll position, which keeps
     * the view where it was after a page is appended.
     */
    final void runAdapter() {
        RecyclerView.Adapter adapter = new user_list(getContext(), memberItems,userId,token,auth_key);
        recyclerView.setAdapter(adapter);
        runLayoutAnimation(recyclerView);
        recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
    }

    /**
     * Sets the fall layout animation, notifies the adapter and schedules the animation so rows
     * animate on the next layout. It reads recyclerView.getAdapter(), so an adapter must be set
     * first, as runAdapter does.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {

        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Searches by mobile number and replaces the member list with the results. Unlike get_members,
     * the balances are shown unformatted with a rupee prefix.
     */
    final void search_recharge(String id) {



        // The search text is sent as mobileNumber, whether the user typed digits or letters.
        JSONObject jsonBody = new JSONObject();
        JSONObject Multi = new JSONObject();
        try {
            Multi.put("userId", userId);
            Multi.put("mobileNumber", id);
            Multi.put("tokenNumber", token);

            jsonBody.put("Multi", Multi);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = getString(R.string.apiurl) + getString(R.string.apiversion) + "/" + getString(R.string.mainAPI) + "/" + getString(R.string.Searchmember);

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonBody)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressLoader.cancel();
                        loadMoreLayout.setVisibility(View.INVISIBLE);

                        try {

                            // Cleared and shown empty on every response, before the status is
                            // checked, so a Fail or an empty result leaves no old rows.
                            if (memberItems != null) {
                                memberItems.clear();
                            }
                            runAdapter();
                            if (response.has("Multi")) {
                                JSONObject result = new JSONObject(response.toString());
                                JSONObject json1 = result.getJSONObject("Multi");
                                String status = json1.getString("response");
                                if (status.equals("Success")) {
                                    // Stores the balances as in get_members, but search_recharge
                                    // shows them raw with a rupee prefix instead of two decimals.
                                    preferences.edit().putString("currentBalance",json1.getString("currentBalance").toString()).putString("utilityBalance",json1.getString("utilityBalance").toString()).commit();
                                    dashboard.balance.setText("₹ " + json1.getString("currentBalance").toString());
                                    dashboard.ubalance.setText("₹ " + json1.getString("utilityBalance").toString());
                                    JSONArray jsonArrays = json1.getJSONArray("data");
                                    for (int i = 0; i < jsonArrays.length(); i++) {
                                        JSONObject jsonObject = jsonArrays.getJSONObject(i);
                                        HashMap historyItem = new HashMap();
                                        historyItem.put("memberId", jsonObject.getString("memberId"));
                                        historyItem.put("companyName", jsonObject.getString("companyName"));
                                        historyItem.put("status", jsonObject.getString("status"));
                                        historyItem.put("currentBalance", jsonObject.getString("currentBalance"));
                                        historyItem.put("utilityBalance", jsonObject.getString("utilityBalance"));
                                        historyItem.put("mobileNumber", jsonObject.getString("mobileNumber"));
                                        historyItem.put("addDate", jsonObject.getString("addDate"));
                                        memberItems.add(historyItem);
                                    }
                                    // Rows are appended to the list that was just cleared, so
                                    // memberItems holds only this search's results.
                                    if (memberItems.size() > 0) {
                                        runAdapter();
                                    }
                                } else if (status.equals("Fail")) {
                                    String msg = json1.getString("Message");
                                    try {
                                        ShowSnackbar(msg);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                        // The results are not paged, so scrolling them loads no member pages.
                        loading = false;
                    }

                    // Only cancels the loader; memberItems, loading and the load-more view keep
                    // their values.
                    @Override
                    public void onError(ANError error) {
                        progressLoader.cancel();
                    }
                });
    }

    /**
     * A key starting with a digit gets suggestion_adapter over mobile numbers with company names;
     * any other key gets suggestion_adapter_name over companyNames alone. filterbyname is read
     * when the reply arrives, so it reflects the latest keystroke rather than the key that was
     * sent.
     */
    final void setSuggestions() {
        if(filterbyname==false){
            suggestion_adapter adapter = new suggestion_adapter(getContext(), R.layout.suggestion_list, list, companyNames);
            searchInput.setAdapter(adapter);

        }else if(filterbyname==true){
            suggestion_adapter_name adapter = new suggestion_adapter_name(getContext(), R.layout.suggestion_list, companyNames);
            searchInput.setAdapter(adapter);
        }

    }

    /**
     * Applies the fonts to the fragment's view tree once that view exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    /**
     * Inflates the layout, looks up the views, loads the credentials, attaches the listeners and
     * starts the first page load, or shows a snackbar when offline.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.frag_user_list, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        // Reset because the field is static; without it a new instance would start from the page
        // count of an earlier one.
        pageIndex = 0;
        recyclerView = view.findViewById(R.id.recycler_list);
        searchInput = view.findViewById(R.id.search_input);
        progressLoader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        rl = view.findViewById(R.id.rl);
        search = view.findViewById(R.id.search);
        scrollTopButton = (ImageView) view.findViewById(R.id.scroll_top);
        loadMoreLayout = view.findViewById(R.id.loadmore);


        // onCreateView can run again on the same instance when its view is recreated, so old rows
        // are dropped before page 0 is reloaded.
        if (memberItems != null) {
            memberItems.clear();
        }

        // The cast requires the host activity to be a Dashboard; any other host throws
        // ClassCastException.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Member List");
        dashboard.heading.setTextSize(16);

        // A missing key yields null, and JSONObject.put with a null value removes the key, so that
        // field is left out of the request body.
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The scroll listener is attached before the first request, so paging can begin as soon as
        // rows appear.
        recyclerview_scroller();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's full current text rather than the changed span in s.
                int n = searchInput.getText().length();
                String key = searchInput.getText().toString();

                // Every change that leaves two or more characters sends a new request. For
                // example, "98" starts with a digit and sets filterbyname false, while "ab" sets
                // it true.
                if (n >= 2) {
                    char code=key.charAt(0);
                    if(!(code>='0' && code<='9')){
                        filterbyname=true;
                    }else{
                        filterbyname=false;
                    }
                    autosuggest(key);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first load passes the current loading value, which is still true here.
        if (Utils.isNetworkConnectedAvail(getContext())) {
            progressLoader.show();
            get_members(loading);
        } else {
            ShowSnackbar("No Internet Connection");
        }

        // Handles the keyboard search key with the same checks and steps as the search icon below.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftKeyboard(getActivity());
                    searchText = searchInput.getText().toString();
                    // Accepts 3 to 15 characters: "98765" (length 5) starts a search, while "ab"
                    // only shows the snackbar.
                    if (searchText.length() >= 3 && searchText.length() <= 15) {
                        isSearching = true;
                        progressLoader.show();
                        // The page counter goes back to 0; the search reply then sets loading
                        // false, so no member pages are requested while the results are shown.
                        pageIndex = 0;
                        search_recharge(searchText);
                    } else {
                        try {
                            ShowSnackbar("Please enter more than three chracters.");
                        } catch (Exception e) {

                        }
                    }


                }
                // Returning false lets the default editor handling for the action still run.
                return false;
            }
        });

        // Same checks and steps as the keyboard search action, so a change to one should be made
        // to both.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                searchText = searchInput.getText().toString();
                if (searchText.length() >= 3 && searchText.length() <= 15) {
                    isSearching = true;
                    progressLoader.show();
                    pageIndex = 0;
                    search_recharge(searchText);
                } else {
                    try {
                        ShowSnackbar("Please enter more than three chracters.");
                    } catch (Exception e) {

                    }
                }

            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls smoothly to the top; once row 0 is first visible, the scroll listener
                // hides this button again.
                recyclerView.smoothScrollToPosition(0);
            }
        });
        return this.view;
    }
}
