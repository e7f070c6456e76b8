/*
 * Shows a paged list of received recharge or utility transfers for the logged-in user between two
 * chosen dates. onCreateView reads the user id, token and auth key from shared preferences, then
 * wires up the date pickers, a search control, two tab buttons that set request_for, and a scroll
 * listener. Search clears reportList, resets pageIndex to 0 and calls get_report_utility, which
 * posts the filter, appends the returned rows, refreshes the dashboard balances and advances
 * pageIndex. Scrolling to the end fetches the next page, and the loading flag keeps requests from
 * overlapping; runAdapter redraws the list and restores the scroll position after each change.
 */
package app.misano.recharge.fragment.common;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.common.bRcvd_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose list state (reportList, pageIndex, loading, savedLayoutState) is changed by the
 * button handlers, the scroll listener and the network callbacks, all on the main thread.
 */
public class bRcvd_report extends Fragment {

    private LinearLayout search, searchview;

    RelativeLayout progressLayout;
    /**
     * Filled in onScrolled from the layout manager to decide whether the last row is on screen.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    RecyclerView recyclerView;
    private View view;
    /**
     * True while another page may be requested; the scroll listener clears it before sending, and
     * both network callbacks set it back to true.
     */
    boolean loading = true;
    Button rechargeButton,utilityButton;
    /**
     * Static, so one value is shared by every instance of this class; sent as "index", reset to 0
     * for a new search or tab switch, and increased only after a successful page.
     */
    static int pageIndex;
    CustomLoader loader;
    /**
     * Either "Recharge" or "Utility", set by the two tab buttons and sent as requestFor.
     */
    public static String request_for;
    /**
     * Layout manager state saved on every scroll event so runAdapter can put the list back in
     * place after swapping the adapter.
     */
    Parcelable savedLayoutState;
    ImageView scrollToTopButton;
    LinearLayoutManager layoutManager;

    Dashboard dashboard;

    EditText fromDateField, toDateField;

    private String userId, token, auth_key;

    SharedPreferences preferences;

    /**
     * Raw list of HashMap rows (transferAmount, addDate, companyName) passed to the adapter; it
     * grows across pages until a search or tab switch clears it.
     */
    ArrayList reportList = new ArrayList();

    /**
     * Builds a long snackbar on dashboard.cl, hides its own text and inserts a row_snackbar view
     * showing the message centred in white.
     */
    final void ShowSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);// Get the Snackbar's layout view
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        final TextView tv = (TextView) layout.findViewById(R.id.snackbar_text);
        tv.setVisibility(View.INVISIBLE);// hide text
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.row_snackbar, null);
        snackView.findViewById(R.id.snack_bar_progress_layout);
        TextView messageView = (TextView) snackView.findViewById(R.id.snack_bar_progress_info);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Sends one page request with the body {"Multi": {userId, fromDate, toDate, requestFor, index,
     * tokenNumber}}, where index is pageIndex as a string (for example "2" for the third page),
     * and the auth key in the Authentication header. The result arrives asynchronously in the
     * listener below.
     */
    final void get_report_utility(final boolean loading) {

        String limit_string = Integer.toString(pageIndex);

        JSONObject firstJson = new JSONObject();

        JSONObject multiJson = new JSONObject();

        try {
            multiJson.put("userId", userId);
            multiJson.put("fromDate", fromDateField.getText().toString());
            multiJson.put("toDate", toDateField.getText().toString());
            multiJson.put("requestFor", request_for);
            multiJson.put("index", limit_string);
            multiJson.put("tokenNumber", token);

            // A JSONException here is only printed, so the request still goes out with whatever
            // fields were added.
            firstJson.put("Multi", multiJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint is four string resources joined, the last three separated by slashes.
        AndroidNetworking.post(getString(R.string.b_url) + getString(R.string.get_token) + "/" + getString(R.string.multi) + "/" + getString(R.string.bankAgent_receivedUtilityAndRechgRptList))
                .addJSONObjectBody(firstJson)
                .addHeaders("Authentication",auth_key)// posting json
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without a "Multi" object changes nothing except
                            // re-enabling paging at the end.
                            if (response.has("Multi")) {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                JSONObject jsonObject1 = jsonObject.getJSONObject("Multi");
                                String response_string = jsonObject1.getString("response");
                                if (response_string.equals("Success")) {
                                    JSONArray arr = jsonObject1.getJSONArray("data");
                                    // Both balances are saved to preferences and shown on the
                                    // dashboard with two decimals, so "1234.5" shows as "1234.50".
                                    preferences.edit().putString("currentBalance", jsonObject1.getString("currentBalance").toString())
                                            .putString("utilityBalance", jsonObject1.getString("utilityBalance").toString()).commit();

                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jsonObject1.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject1.getString("utilityBalance").toString())));


                                    // Each row is appended, so earlier pages stay in the list.
                                    for (int i = 0; i < arr.length(); i++) {

                                        JSONObject jsonChildNode = arr.getJSONObject(i);
                                        HashMap h = new HashMap();

                                        h.put("transferAmount", jsonChildNode.getString("transferAmount").toString());
                                        h.put("addDate", jsonChildNode.getString("addDate").toString());
                                        h.put("companyName", jsonChildNode.getString("companyName").toString());

                                        reportList.add(h);
                                    }
                                    // runAdapter also dismisses the loader and the progress
                                    // layout; with no rows at all, only those two are hidden.
                                    if (reportList.size() > 0) {
                                      runAdapter();
                                    } else {
                                        loader.cancel();
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                    // The index advances only on "Success", so after a "Fail" the
                                    // next scroll asks for the same index again.
                                    pageIndex++;
                                } else if (response_string.equals("Fail")) {
                                   // On "Fail", the current list is redrawn, which also hides both
                                   // indicators, and the server's Message is shown.
                                   runAdapter();
                                    String mess = jsonObject1.getString("Message").toString();
                                    try {
                                        ShowSnackbar(mess);
                                    } catch (Exception e) {

                                    }


                                }
                            }
                        } catch (JSONException ex) {

                        }
                        // Re-enables scroll paging once a response has been handled, whatever it
                        // contained.
                        bRcvd_report.this.loading = true;
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error, both indicators are hidden and pageIndex stays the
                        // same, so the next attempt repeats the same page.
                        loader.cancel();
                        progressLayout.setVisibility(View.INVISIBLE);
                        bRcvd_report.this.loading = true;

                    }
                });

    }

    /**
     * Adds the scroll listener that toggles the scroll-to-top button and loads the next page near
     * the end of the list.
     */
    private void recyclerview_scroller() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // The button appears once the first row has scrolled out of view and hides when it
                // returns.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                }
                else if (layoutManager.findFirstVisibleItemPosition()==0) {
                    scrollToTopButton.setVisibility(View.GONE);
                }
                // Saved on every scroll so the next adapter swap keeps the position the user last
                // saw.
                savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();

                // Paging runs only while the network is available and the scroll is downward (dy >
                // 0).
                if (Utils.isNetworkConnectedAvail(getContext())) {
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // With 10 rows, 4 of them visible from position 6, 4 + 6 >= 10
                            // triggers a fetch. loading is cleared first so further scroll events
                            // during the request send nothing.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                loading = false;
                                progressLayout.setVisibility(View.VISIBLE);
                                get_report_utility(loading);

                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Swaps in a new adapter over reportList, animates it, dismisses both indicators and restores
     * the saved scroll state. Because callers clear reportList before calling it, it is also how
     * the list is emptied on screen.
     */
    final void runAdapter(){
        bRcvd_adapter adapter = new bRcvd_adapter(getContext(),reportList);
        recyclerView.setAdapter(adapter);
        runLayoutAnimation(recyclerView);
        loader.cancel();
        progressLayout.setVisibility(View.INVISIBLE);
        // Without this, a new page would reset the list to the top instead of leaving the user
        // where they were.
        recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
    }
    /**
     * Sets the fall-down layout animation, notifies the adapter and schedules the animation so the
     * rows animate in on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Writes the date as dd-MM-yyyy with Locale.US so the digits are plain ASCII; this text is
     * sent unchanged as fromDate.
     */
    final void updateFromDate(Calendar calendar) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        fromDateField.setText(sdf.format(calendar.getTime()));

    }

    /**
     * Same format for toDate, which the search also requires to be non-empty.
     */
    final void updateToDate(Calendar calendar) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        toDateField.setText(sdf.format(calendar.getTime()));

    }

    /**
     * Applies the font replacement to the view tree once getView() is available.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());

    }

    /**
     * Inflates the layout, binds views, resets paging and list state, loads credentials and
     * installs every listener.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.report_received_recharge, container, false);

        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_chat);

        fromDateField = (EditText) view.findViewById(R.id.default_drop_view);
        toDateField = (EditText) view.findViewById(R.id.receipt_date);

        scrollToTopButton = (ImageView) view.findViewById(R.id.servicetrack_back);

        search = (LinearLayout) view.findViewById(R.id.search_key);
        view.findViewById(R.id.search_key_service);
        rechargeButton = (Button)view.findViewById(R.id.btn_rightService);
        utilityButton =(Button)view.findViewById(R.id.bar_user_Info);
        progressLayout = (RelativeLayout) view.findViewById(R.id.pSplash_layout);

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

        // The static index would otherwise keep its value from an earlier instance, so each new
        // view starts at the first page.
        pageIndex = 0;

        // Recharge is the default tab, and its button is highlighted below to match.
        request_for = "Recharge";

        // The host must be a Dashboard; its heading, balance fields and snackbar anchor are used
        // throughout.
        dashboard = (Dashboard) getActivity();

        dashboard.heading.setText("Received Report");
        dashboard.heading.setTextSize(16);

        rechargeButton.setBackgroundResource(R.color.layer_backgroung_left);
        rechargeButton.setTextColor(   getResources().getColor(R.color.white));



        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);

        // These are null when the keys are absent and are then sent that way in the request body.
        userId = preferences.getString("userId", null);

        token = preferences.getString("tokenNumber", null);

        auth_key = preferences.getString("authoKey", null);

        // The list field outlives a recreated view while this instance lives, so stale rows are
        // dropped here.
        if (reportList != null) {
            reportList.clear();
        }

        // Both calendars start at the current date and keep the last pick, so each picker reopens
        // on it.
        final Calendar fromCalendar = Calendar.getInstance();

        final Calendar toCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based, as Calendar.MONTH is, so it is stored
                // unchanged; the formatted month is one higher.
                fromCalendar.set(Calendar.YEAR, year);
                fromCalendar.set(Calendar.MONTH, monthOfYear);
                fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromDate(fromCalendar);
            }
        };

        final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                toCalendar.set(Calendar.YEAR, year);
                toCalendar.set(Calendar.MONTH, monthOfYear);
                toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToDate(toCalendar);
            }
        };

        fromDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the date dialog opens over the field.
                Utils.hideSoftKeyboard(getActivity());
                new DatePickerDialog(getContext(), fromDateListener, fromCalendar
                        .get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                new DatePickerDialog(getContext(), toDateListener, toCalendar
                        .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Clears and redraws the list first, so old results vanish even if validation fails, then
        // requires both dates before fetching page 0 with the full-screen loader.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportList != null) {
                    reportList.clear();
                }
                runAdapter();
                if (fromDateField.getText().toString().length() == 0 || toDateField.getText().toString().length() == 0) {
                    try {
                        ShowSnackbar("Please enter a valid date.");
                    }catch (Exception e){

                    }

                } else {
                    if (Utils.isNetworkConnectedAvail(getContext())) {
                        pageIndex = 0;
                        loader.show();
                        // The request is sent regardless of the loading flag, and pageIndex was
                        // just reset to 0.
                        get_report_utility(loading);
                    } else {
                        ShowSnackbar("No Internet Connection.");
                    }
                }
            }
        });

        // Switches to recharge reports: clears both dates and the list, resets paging and swaps
        // the highlight. Nothing is fetched until search is pressed.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request_for = "Recharge";
                fromDateField.setText("");
                toDateField.setText("");

                if (reportList != null) {
                    reportList.clear();
                }
                pageIndex = 0;
                runAdapter();

                rechargeButton.setBackgroundResource(R.color.layer_backgroung_left);
                rechargeButton.setTextColor(
                        getResources().getColor(R.color.white));


                utilityButton.setBackgroundResource(R.color.white);
                utilityButton.setTextColor(
                        getResources().getColor(R.color.layer_text));
            }
        });
        // Mirror of the recharge handler for utility reports, ending in the same reset state.
        utilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request_for = "Utility";
                fromDateField.setText("");

                toDateField.setText("");
                utilityButton.setBackgroundResource(R.color.layer_backgroung_left);
                utilityButton.setTextColor(
                        getResources().getColor(R.color.white));

                rechargeButton.setBackgroundResource(R.color.white);
                rechargeButton.setTextColor(
                        getResources().getColor(R.color.layer_text));

                if (reportList != null) {
                    reportList.clear();
                }
                runAdapter();
                pageIndex = 0;
                request_for = "Utility";

            }

        });
        // Smooth-scrolls to the first row; the scroll listener then hides this button.
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

         // Attached after the layout manager is set, since the listener reads it on every scroll.
         recyclerview_scroller();
        return view;
    }
}
