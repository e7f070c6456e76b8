/*
 * Shows a paged report of a member's recharges, filtered by one mobile number and a from/to date
 * range, in two modes: "default" recharges and "utility" history. A search from the button or the
 * keyboard's search action first empties rechargeList. It then checks the inputs, resets pageIndex
 * to 0 and posts a request; the response rows are appended to rechargeList, both balances are
 * saved to preferences and shown on the Dashboard, and runAdapter rebinds the list. Scrolling down
 * to the last row fetches the next page with the same mode and number, and the loading flag holds
 * back a second page request until the current one answers or fails. Typing two or more characters
 * asks the server for matching numbers to fill the dropdown.
 */
package app.misano.recharge.fragment.others;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.common.suggestion_adapter;
import app.misano.recharge.adapters.others.member_recharge_report_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row in rechargeList is a HashMap<String, String> with the keys addDate, mobileNumber,
 * rechargeAmount, status, companyName, operatorName and operatorNumber. A new adapter is built
 * around this same list object on every rebind, so adding to or clearing the list only shows after
 * runAdapter runs.
 */
public class member_recharge_report extends Fragment {

    RecyclerView recyclerView;

    /**
     * The selected tab gets the membership_tab_selected background and the other gets the
     * textColor background with gray_dark text. Switching tabs also changes request_for and
     * empties every input.
     */
    Button defaultTabButton, utilityTabButton;
    EditText fromDateInput, toDateInput;
    AutoCompleteTextView mobileInput;
    private ImageView search;
    /**
     * Captured only when a search starts, and reused by scroll paging. Editing the input
     * afterwards does not change the next page's query until another search is run.
     */
    String mobileNumber;

    LinearLayoutManager layoutManager;

    private View view;
    Dashboard dashboard;
    ImageView scrollTopButton;
    /**
     * Saved on every scroll event and restored at the end of runAdapter. A new adapter would
     * otherwise jump the list back to the top each time a page is appended.
     */
    Parcelable scrollState;
    RelativeLayout progressLayout;
    /**
     * Recomputed from the layout manager on each downward scroll and used only for the end-of-list
     * test.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * True means a page may be requested. The scroll listener sets it false when it starts a page
     * request, and both search methods set it back to true in their response and error callbacks.
     */
    boolean loading = true;
    CustomLoader loader;
    /**
     * Opened as "Mypreference" in onCreateView. The success handlers also write the two balances
     * back into it.
     */
    SharedPreferences preferences;
    /**
     * tokenNumber and userId go inside every request body, while authoKey is sent as the
     * Authentication header.
     */
    private String token;
    private String userId;
    private String auth_key;

    /**
     * Holds "default" or "utility" and decides whether search_recharge or search_recharge_utility
     * runs, both for a new search and for paging. Because it is static, every instance shares it,
     * and onCreateView resets it to "default".
     */
    public static String request_for;
    /**
     * Sent as the string field "index"; a new search or tab switch sets it to 0, and it rises by
     * one after each Success reply. For example, a search sends "0", its reply moves it to 1, and
     * the next scroll to the end sends "1". It is static like request_for.
     */
    static int pageIndex;

    ArrayList rechargeList = new ArrayList<>();
    /**
     * Kept in step with suggestionCompanies: entry i of each list comes from the same result
     * object, and suggestion_adapter receives both lists.
     */
    List suggestionNumbers = new ArrayList<>();
    List suggestionCompanies = new ArrayList<>();

    /**
     * Builds a custom snackbar on dashboard.cl, so the fragment must be attached to a Dashboard.
     * It hides the stock text view and inserts the inflated R.layout.snackbar at index 0 with the
     * message centred in white. Every caller wraps it in try/catch and ignores any exception.
     */
    final void ShowSnackbar(String string) {
        Snackbar snack = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snack.getView();
        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View snackView = mInflater.inflate(R.layout.snackbar, null);
        snackView.findViewById(R.id.icon);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.textPrimary);
        textViewTop.setText(string);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);
        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snack.show();
    }

    /**
     * Posts {"Multi": {userId, searchKey, tokenNumber}} to the autosuggest endpoint. On a Success
     * reply it refills both suggestion lists and rebinds the dropdown. The text watcher calls it
     * on each change once the text has two or more characters, so several requests can be open at
     * once, and each reply replaces the lists.
     */
    final void autosuggest(String searchKey) {

        JSONObject inner = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            inner.put("userId",userId);
            inner.put("searchKey",searchKey);
            inner.put("tokenNumber", token);

            json.put("Multi",inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is the uri and POS strings, then "/" dashboard_struct "/" and the endpoint
        // string. The two search methods build their URLs the same way with other endpoint names.
        AndroidNetworking.post(getString(R.string.uri)+getString(R.string.POS)+"/"+getString(R.string.dashboard_struct)+"/"+getString(R.string.autosuggest))
                .addJSONObjectBody(json)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            if (response.has("Multi"))
                            {
                                // The lists are emptied as soon as a Multi object arrives, before
                                // "response" is checked. A reply other than Success therefore
                                // leaves both lists empty without calling setSuggestions.
                                if (suggestionNumbers == null && suggestionCompanies == null) {
                                    suggestionNumbers = new ArrayList<>();
                                    suggestionCompanies = new ArrayList<>();
                                } else {
                                    suggestionNumbers.clear();
                                    suggestionCompanies.clear();
                                }

                                // The reply is parsed again from its string form, and the fields
                                // read are Multi.response and the Multi.result array.
                                JSONObject jsonTotal = new JSONObject(response.toString());
                                JSONObject json = jsonTotal.getJSONObject("Multi");
                                String responseCall = json.getString("response");

                                if (responseCall.equals("Success")) {
                                    JSONArray jsonArray = json.getJSONArray("result");

                                    // Every result entry must hold mobileNumber and companyName. A
                                    // missing key throws JSONException, which the outer catch
                                    // swallows, leaving the entries read so far in the lists and
                                    // skipping setSuggestions.
                                    for(int i = 0; i< jsonArray.length(); i++)
                                    {
                                        JSONObject mainObj = jsonArray.getJSONObject(i);
                                        suggestionNumbers.add(mainObj.getString("mobileNumber"));
                                        suggestionCompanies.add(mainObj.getString("companyName"));
                                    }

                                    try {
                                        // Any exception from building the adapter is ignored, so
                                        // the dropdown keeps whatever adapter it had before.
                                        setSuggestions();
                                    } catch (Exception e) {

                                    }
                                }
                            }


                        }
                        catch(JSONException e)
                        {
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // On a failed suggestion request the loader dialog is dismissed and the
                        // suggestion lists stay as they were.
                        loader.cancel();
                    }
                });
    }

    /**
     * Registers the single scroll listener that drives both the scroll-to-top button and paging.
     * It is called once, at the end of onCreateView, after layoutManager has been set.
     */
    private void recyclerview_scroller() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //Scroll to top functionality
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) for an
                    // empty list. In that case neither branch runs and the button keeps its
                    // current visibility.
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    scrollTopButton.setVisibility(View.GONE);
                }

                //Pagination Code
                scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                // No page is requested when the device is offline or when the scroll is upward or
                // purely sideways (dy <= 0).
                Boolean internetCheck = Utils.isNetworkConnectedAvail(getContext());
                if (internetCheck && dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The test passes when the last child on screen is the last item. For
                        // example, with 10 rows loaded, 6 visible and the first visible at index
                        // 4, 6 + 4 = 10 >= 10 starts a fetch. loading then stays false so further
                        // scroll events do not send the same page twice.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            loading = false;

                            // Paging shows only the small progressLayout, not the full-screen
                            // loader, and runAdapter or the error callback hides it again.
                            progressLayout.setVisibility(View.VISIBLE);

                            // The next page uses the stored mobileNumber and the current date
                            // inputs, along with the current pageIndex.
                            if (request_for.contentEquals("default")) {
                                search_recharge(mobileNumber);
                            } else if (request_for.contentEquals("utility")) {
                                search_recharge_utility(mobileNumber);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the adapter over rechargeList, plays the fall-down animation, hides both progress
     * indicators and restores the saved scroll position. Callers use it to show new pages and also
     * to blank the screen right after clearing the list.
     */
    final void runAdapter() {

        member_recharge_report_adapter mAdapter = new member_recharge_report_adapter(getContext(), rechargeList);
        recyclerView.setAdapter(mAdapter);

        runLayoutAnimation(recyclerView);
        loader.cancel();
        progressLayout.setVisibility(View.INVISIBLE);
        recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
    }

    /**
     * Loads R.anim.layout_fall_down and attaches it to the list. notifyDataSetChanged followed by
     * scheduleLayoutAnimation makes the rows animate in again on every rebind.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_fall_down);


        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }

    /**
     * Posts userId, mobileNumber, fromDate, toDate, index and tokenNumber under "Multi" to the
     * member_mobile_search endpoint. The parameter shadows the field of the same name. The dates
     * are sent exactly as shown in the inputs, in the dd-MM-yyyy form written by the date pickers.
     * On Success the rows are appended, not replaced, so pages build up until a caller clears the
     * list.
     */
    final void search_recharge(String mobileNumber) {

        String request_index = Integer.toString(pageIndex);
        JSONObject inner = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            inner.put("userId",userId);
            inner.put("mobileNumber",mobileNumber);
            inner.put("fromDate",fromDateInput.getText().toString());
            inner.put("toDate",toDateInput.getText().toString());
            inner.put("index", request_index);
            inner.put("tokenNumber", token);

            json.put("Multi",inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.uri)+getString(R.string.POS)+"/"+getString(R.string.dashboard_struct)+"/"+getString(R.string.member_mobile_search))
                .addJSONObjectBody(json)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // A reply without a Multi object changes nothing except resetting
                            // loading below.
                            if (response.has("Multi"))
                            {
                                JSONObject jsonTotal = new JSONObject(response.toString());
                                JSONObject jsonObject = jsonTotal.getJSONObject("Multi");
                                String responseCall = jsonObject.getString("response");
                                String message;
                                HashMap<String, String> recharge;

                                if (responseCall.equals("Success")) {
                                    //Getting general parameters and getting data in various array fields

                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    //Save New Amount

                                    SharedPreferences.Editor editor = preferences.edit();
                                    // Both balances are stored as the raw strings from the reply.
                                    // They are then shown on the Dashboard with two decimals, so
                                    // "1234.5" becomes "1234.50".
                                    editor.putString("currentBalance", jsonObject.getString("currentBalance").toString())
                                            .putString("utilityBalance", jsonObject.getString("utilityBalance").toString())
                                            .commit();

                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("utilityBalance").toString())));

                                    // Each data entry becomes one row map. A missing key throws
                                    // JSONException, which skips the rebind and the pageIndex
                                    // increment, although the rows already added stay in
                                    // rechargeList.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                                        recharge = new HashMap<>();
                                        recharge.put("addDate", jsonObjectList.getString("addDate"));
                                        recharge.put("mobileNumber", jsonObjectList.getString("mobileNumber"));
                                        recharge.put("rechargeAmount", jsonObjectList.getString("rechargeAmount"));
                                        recharge.put("status", jsonObjectList.getString("status"));
                                        recharge.put("companyName", jsonObjectList.getString("companyName"));
                                        recharge.put("operatorName", jsonObjectList.getString("operatorName"));
                                        recharge.put("status", jsonObjectList.getString("status"));
                                        recharge.put("operatorNumber", jsonObjectList.getString("operatorNumber"));
                                        rechargeList.add(recharge);
                                    }

                                    // With no rows at all the list is not rebound; the loader and
                                    // the paging spinner are only hidden.
                                    if (rechargeList.size() > 0) {
                                        // Rebinding also hides the loader and the paging spinner
                                        // and puts the scroll position back.
                                        runAdapter();
                                    } else {
                                        loader.cancel();
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }

                                    // The index advances on every Success, even when the page
                                    // brought no rows. For example, an empty page 2 still moves
                                    // the next request to index 3.
                                    pageIndex++;
                                } else if (responseCall.equals("Fail")) {
                                    // On Fail the current list is rebound, which closes the loader
                                    // and spinner, and then the server's Message is shown in a
                                    // snackbar.
                                    runAdapter();
                                    message = jsonObject.getString("Message");

                                    try {
                                        ShowSnackbar(message);

                                    } catch (Exception e) {

                                    }
                                }

                            }


                        }
                        catch(JSONException e)
                        {
                        }
                        // Runs after any reply, parsed or not, so a later scroll can request a
                        // page again.
                        loading = true;
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A network error hides the spinners and lets a later scroll ask again.
                        loader.cancel();
                        progressLayout.setVisibility(View.INVISIBLE);
                        loading = true;
                    }
                });
    }

    /**
     * Works like search_recharge but posts to the get_utility_history endpoint. Both use the same
     * body fields, balance handling, paging and flags.
     */
    final void search_recharge_utility(String mobileNumber) {

        String request_index = Integer.toString(pageIndex);
        JSONObject inner = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            inner.put("userId",userId);
            inner.put("mobileNumber",mobileNumber);
            inner.put("fromDate",fromDateInput.getText().toString());
            inner.put("toDate",toDateInput.getText().toString());
            inner.put("index", request_index);
            inner.put("tokenNumber", token);

            json.put("Multi",inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.uri)+getString(R.string.POS)+"/"+getString(R.string.dashboard_struct)+"/"+getString(R.string.get_utility_history))
                .addJSONObjectBody(json)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            if (response.has("Multi"))
                            {
                                JSONObject jsonTotal = new JSONObject(response.toString());
                                JSONObject jsonObject = jsonTotal.getJSONObject("Multi");
                                String responseCall = jsonObject.getString("response");
                                String message;
                                HashMap<String, String> recharge;

                                if (responseCall.equals("Success")) {
                                    //Getting general parameters and getting data in various array fields

                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    //Save New Amount

                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("currentBalance", jsonObject.getString("currentBalance").toString())
                                            .putString("utilityBalance", jsonObject.getString("utilityBalance").toString())
                                            .commit();

                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("utilityBalance").toString())));

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                                        recharge = new HashMap<>();
                                        recharge.put("addDate", jsonObjectList.getString("addDate"));
                                        recharge.put("mobileNumber", jsonObjectList.getString("mobileNumber"));
                                        recharge.put("rechargeAmount", jsonObjectList.getString("rechargeAmount"));
                                        recharge.put("status", jsonObjectList.getString("status"));
                                        recharge.put("companyName", jsonObjectList.getString("companyName"));
                                        // Utility rows carry serviceName, which is stored under
                                        // operatorName so the shared adapter can read both kinds
                                        // of rows with the same keys.
                                        recharge.put("operatorName", jsonObjectList.getString("serviceName"));
                                        recharge.put("status", jsonObjectList.getString("status"));
                                        recharge.put("operatorNumber", jsonObjectList.getString("operatorNumber"));
                                        rechargeList.add(recharge);
                                    }

                                    if (rechargeList.size() > 0) {
                                        runAdapter();
                                    } else {
                                        loader.cancel();
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }

                                    // Advances exactly as in search_recharge, once per Success
                                    // reply.
                                    pageIndex++;
                                } else if (responseCall.equals("Fail")) {
                                    runAdapter();
                                    message = jsonObject.getString("Message");

                                    try {
                                        ShowSnackbar(message);

                                    } catch (Exception e) {

                                    }
                                }

                            }


                        }
                        catch(JSONException e)
                        {
                        }
                        loading = true;
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Matches the default search's error path: both indicators are hidden and
                        // paging is allowed again.
                        loader.cancel();
                        progressLayout.setVisibility(View.INVISIBLE);
                        loading = true;
                    }
                });
    }

    /**
     * Builds a fresh suggestion_adapter each time, using R.layout.dropdown_item_list and the two
     * parallel lists, and attaches it to the mobile input.
     */
    final void setSuggestions() {
        suggestion_adapter myAdapter = new suggestion_adapter(getContext(), R.layout.dropdown_item_list, suggestionNumbers, suggestionCompanies);
        mobileInput.setAdapter(myAdapter);
    }

    /**
     * The "dd-MM-yyyy" pattern gives a two-digit day, a two-digit month and a four-digit year
     * joined by hyphens. Locale.US keeps the digits ASCII whatever the device locale is. This text
     * is what gets sent as fromDate.
     */
    final void updateFromDate(Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        fromDateInput.setText(sdf.format(myCalendar.getTime()) );
    }

    /**
     * Same format as updateFromDate, and this text is sent as toDate.
     */
    final void updateToDate(Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        toDateInput.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * The view tree exists by this point, so ReplaceFont can walk it and apply the fragment's
     * fonts.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    /**
     * Inflates the layout, resets the shared statics, reads the session values from preferences,
     * empties the row list and wires every listener. The scroll listener is added last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.member_recharge_report, container, false);

        //Setting up font for this particular fragment and getting other parameters
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        // Resetting these statics makes each new view start on the first page in the default mode,
        // whatever an earlier instance left behind.
        pageIndex = 0;
        request_for = "default";

        recyclerView = (RecyclerView) view.findViewById(R.id.online_recharge_recycler);

        fromDateInput = (EditText) view.findViewById(R.id.recharge_report_from_date);
        toDateInput = (EditText) view.findViewById(R.id.recharge_report_to_date);
        search = (ImageView) view.findViewById(R.id.recharge_report_search);
        mobileInput = (AutoCompleteTextView) view.findViewById(R.id.recharge_report_mobile);
        defaultTabButton = (Button) view.findViewById(R.id.recharge_report_default_button);
        utilityTabButton = (Button) view.findViewById(R.id.recharge_report_utility_button);
        scrollTopButton = (ImageView) view.findViewById(R.id.scroll_to_top_button);

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.paging_progress);

        // The cast requires the host activity to be a Dashboard. Its heading, balance, ubalance
        // and cl views are all used by this fragment.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Member Recharge Report");
        dashboard.heading.setTextSize(16);

        // Only the default tab is styled here; the utility tab keeps its layout styling until a
        // tab is clicked.
        defaultTabButton.setBackgroundResource(R.color.membership_tab_selected);
        defaultTabButton.setTextColor(getResources().getColor(R.color.textColor));

        //Getting Variables from Shared Preferences
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);

        // The same fragment instance can create its view again, so rows from an earlier view are
        // dropped here.
        if (rechargeList != null) {
            rechargeList.clear();
        }

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Both calendars start at the current date. Each date listener writes the chosen date back
        // into its calendar, so a picker reopens on the last date chosen.
        final Calendar from_myCalendar = Calendar.getInstance();
        final Calendar to_myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener from_date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker gives a 0-based month, which is what Calendar.MONTH expects, so it is
                // stored unchanged.
                from_myCalendar.set(Calendar.YEAR, year);
                from_myCalendar.set(Calendar.MONTH, monthOfYear);
                from_myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromDate(from_myCalendar);
            }

        };

        final DatePickerDialog.OnDateSetListener to_date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                to_myCalendar.set(Calendar.YEAR, year);
                to_myCalendar.set(Calendar.MONTH, monthOfYear);
                to_myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToDate(to_myCalendar);
            }

        };

        fromDateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //To hide the keyboard if visible.
                Utils.hideSoftKeyboard(getActivity());

                // The picker opens on the values held in from_myCalendar, and the from_date
                // listener writes the choice back.
                new DatePickerDialog(getContext(), from_date, from_myCalendar
                        .get(Calendar.YEAR), from_myCalendar.get(Calendar.MONTH),
                        from_myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //To hide the keyboard if visible.
                Utils.hideSoftKeyboard(getActivity());

                // Same as the from-date picker, but it uses to_myCalendar and updates toDateInput.
                new DatePickerDialog(getContext(), to_date, to_myCalendar
                        .get(Calendar.YEAR), to_myCalendar.get(Calendar.MONTH),
                        to_myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This also fires when a tab switch clears the text. Length 0 sends nothing, but
                // choosing a dropdown entry fills in a full number and starts another suggestion
                // request.
                int txtlength = mobileInput.getText().length();
                String searchKey = mobileInput.getText().toString();

                // For example, typing "98" sends the first request, and each further character
                // sends another with the longer key.
                if (txtlength>=2)
                {
                    autosuggest(searchKey);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled. Both paths return false, leaving
                // the event unconsumed for the system's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    //Clearing back the arrayList
                    if (rechargeList != null) {
                        // The list is cleared and shown empty before validation, so even a
                        // rejected search discards the current rows.
                        rechargeList.clear();
                    }
                    runAdapter();

                    //To hide the keyboard if visible.
                    Utils.hideSoftKeyboard(getActivity());

                    // Stored in the field so that scroll paging keeps querying this number.
                    mobileNumber = mobileInput.getText().toString();

                    // The dates are checked first: if either is empty, the date message is shown
                    // even when the number is also too short. Otherwise a number shorter than 10
                    // characters, such as 9 digits, shows the number message and sends nothing.
                    if ((fromDateInput.getText().toString().length()!=0) && (toDateInput.getText().toString().length()!=0) ) {
                        if (mobileNumber.length()<10) {
                            try {
                                ShowSnackbar("Please enter a valid mobile number.");

                            } catch (Exception e) {

                            }
                        }

                        else {
                            // The full-screen loader covers the first page only; runAdapter or the
                            // error callback dismisses it.
                            loader.show();

                            // Reset so that a repeated or changed search starts again from the
                            // first page.
                            pageIndex = 0;

                            if (request_for.contentEquals("default")) {
                                search_recharge(mobileNumber);
                            } else if (request_for.contentEquals("utility")) {
                                search_recharge_utility(mobileNumber);
                            }
                        }
                    }

                    else {
                        try {
                            ShowSnackbar("Please enter a valid date.");

                        } catch (Exception e) {

                        }
                    }

                    return false;
                }

                return false;
            }
        });

        // The search icon runs the same steps as the keyboard search action: clear, rebind, hide
        // the keyboard, validate, then request page 0.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Clearing back the arrayList
                if (rechargeList != null) {
                    rechargeList.clear();
                }
                runAdapter();

                //To hide the keyboard if visible.
                Utils.hideSoftKeyboard(getActivity());

                mobileNumber = mobileInput.getText().toString();

                if ((fromDateInput.getText().toString().length()!=0) && (toDateInput.getText().toString().length()!=0) ) {
                    if (mobileNumber.length()<10) {
                        try {
                            ShowSnackbar("Please enter a valid mobile number.");

                        } catch (Exception e) {

                        }
                    }

                    else {
                        loader.show();

                        pageIndex = 0;

                        if (request_for.contentEquals("default")) {
                            search_recharge(mobileNumber);
                        } else if (request_for.contentEquals("utility")) {
                            search_recharge_utility(mobileNumber);
                        }
                    }
                }

                else {
                    try {
                        ShowSnackbar("Please enter a valid date.");

                    } catch (Exception e) {

                    }
                }
            }
        });

        // Switches to the default mode and empties the dates, the number and the row list.
        // Clearing the number goes through the text watcher with length 0, so no suggestion
        // request is sent.
        defaultTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                request_for = "default";
                pageIndex = 0;

                fromDateInput.setText("");
                toDateInput.setText("");
                mobileInput.setText("");

                if (rechargeList != null) {
                    rechargeList.clear();
                }

                runAdapter();

                defaultTabButton.setBackgroundResource(R.color.membership_tab_selected);
                defaultTabButton.setTextColor(getResources().getColor(R.color.textColor));
                utilityTabButton.setBackgroundResource(R.color.textColor);
                utilityTabButton.setTextColor(getResources().getColor(R.color.gray_dark));

            }
        });

        // Mirror of the default tab: it sets the utility mode, resets paging, empties the inputs
        // and the list, and swaps the tab colours.
        utilityTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                request_for = "utility";
                pageIndex = 0;

                fromDateInput.setText("");
                toDateInput.setText("");
                mobileInput.setText("");

                utilityTabButton.setBackgroundResource(R.color.membership_tab_selected);
                utilityTabButton.setTextColor(getResources().getColor(R.color.textColor));
                defaultTabButton.setBackgroundResource(R.color.textColor);
                defaultTabButton.setTextColor(getResources().getColor(R.color.gray_dark));

                if (rechargeList != null) {
                    rechargeList.clear();
                }

                runAdapter();
            }
        });

        // Scrolls smoothly to the first row. Once that row is first on screen, the scroll listener
        // hides this button again.
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        //Call the paging function
        recyclerview_scroller();

        // The view returned here is the one whose tree onActivityCreated later passes to
        // ReplaceFont.
        return view;

    }
}
