/*
 * A fragment that shows a paged list of transfers between two picked dates, for the category in
 * request_for ("Recharge" or "Utility", switched by two tab buttons). A search click clears the
 * list, sets pageIndex to 0, shows the full-screen loader and posts the first request through
 * get_report_utility. Each successful reply updates the stored and displayed balances, appends its
 * rows to reportList, rebuilds the adapter through runAdapter and advances pageIndex. Scrolling
 * down to the end fetches the next page, and the loading flag stops a second request while one is
 * pending.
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

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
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

public class bTransfer_report extends Fragment {
    RecyclerView recyclerView;
    /**
     * Saved on every scroll and restored in runAdapter, so rebuilding the adapter after a page
     * arrives keeps the user's scroll position.
     */
    Parcelable recyclerViewState;
    RelativeLayout loadItemsLayout;
    /**
     * True means no scroll-triggered request is pending; the scroll listener sets it false before
     * fetching and both response callbacks set it true again.
     */
    boolean loading = true;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    LinearLayoutManager layoutManager;
    Dashboard dashboard;
    /**
     * Static, so it is shared by every instance; it is reset to 0 in onCreateView, on search and
     * on the recharge tab, and sent as the "index" field.
     */
    static int pageIndex;
    ImageView arrowUpImg;
    EditText fromDateText, toDateText;
    CustomLoader loader;
    SharedPreferences preferences;
    /**
     * Holds "Recharge" or "Utility" and is sent as requestFor; the tab buttons and onCreateView
     * set it.
     */
    public static String request_for;
    Button rechargeBtn, utilityBtn;
    /**
     * Each row is a HashMap with the keys transferAmount, addDate and companyName; pages are
     * appended, and the list is cleared on view creation, search and tab switches.
     */
    ArrayList reportList = new ArrayList<>();

    private LinearLayout search, searchview;
    private View view;
    private String userId, token, auth_key;

    /**
     * Shows a long snackbar on the dashboard's cl view whose content is the custom new_snack_bar
     * layout, with the message centred in white.
     */
    void ShowSnackbar(String msg) {

        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textViewSnack = (TextView) layout.findViewById(R.id.snackbar_text);
        // The default text is hidden so only the custom layout's text is visible.
        textViewSnack.setVisibility(View.INVISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View customSnack = layoutInflater.inflate(R.layout.new_snack_bar, null);


        customSnack.findViewById(R.id.status_image);
        TextView textView = (TextView) customSnack.findViewById(R.id.status_text);
        textView.setText(msg);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        layout.setPadding(10, 0, 0, 0);

        // Index 0 puts the custom view ahead of the snackbar's own children.
        layout.addView(customSnack, 0);
        snackbar.show();


    }


    /**
     * Posts {"Multi": {userId, fromDate, toDate, requestFor, index, tokenNumber}} with an
     * Authentication header and reads the reply's "Multi" object. For example, pageIndex 0 sends
     * index "0", and a Success reply moves it to 1, so the next scroll asks for "1".
     */
    void get_report_utility(boolean loading) {
        String page = Integer.toString(pageIndex);
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject = new JSONObject();
        try {
            childJsonObject.put("userId", userId);
            childJsonObject.put("fromDate", fromDateText.getText().toString());
            childJsonObject.put("toDate", toDateText.getText().toString());
            childJsonObject.put("requestFor", request_for);
            childJsonObject.put("index", page);
            childJsonObject.put("tokenNumber", token);
            // The reply is read from a "Multi" key as well.
            jsonObject.put("Multi", childJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint is built by joining four string resources, with "/" between the last three.
        AndroidNetworking.post(getString(R.string.BaseURL) + getString(R.string.clientTransfer) + "/" + getString(R.string.api) + "/" + getString(R.string.get_Notice))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without "Multi" is ignored; only the loading flag is reset
                            // below.
                            if (response.has("Multi")) {
                                JSONObject object = new JSONObject(response.toString());
                                JSONObject jsonObject1 = object.getJSONObject("Multi");
                                String status = jsonObject1.getString("response");
                                if (status.equals("Success")) {
                                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                    // Both balances are stored as strings with commit, which
                                    // writes synchronously, then shown with two decimals; for
                                    // example "125.5" is shown as "125.50".
                                    preferences.edit().putString("currentBalance", jsonObject1.getString("currentBalance").toString()).putString("utilityBalance", jsonObject1.getString("utilityBalance").toString()).commit();
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jsonObject1.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject1.getString("utilityBalance").toString())));
                                    // A row missing any of the three keys throws JSONException,
                                    // which ends the loop, so pageIndex is not advanced for that
                                    // page.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        HashMap hashMap = new HashMap<>();
                                        hashMap.put("transferAmount", jsonObject2.getString("transferAmount"));
                                        hashMap.put("addDate", jsonObject2.getString("addDate"));
                                        hashMap.put("companyName", jsonObject2.getString("companyName"));
                                        reportList.add(hashMap);
                                    }
                                    // An empty list keeps the current adapter and only hides both
                                    // loaders.
                                    if (reportList.size() > 0) {
                                        runAdapter();
                                    } else {
                                        loader.cancel();
                                        loadItemsLayout.setVisibility(View.INVISIBLE);
                                    }
                                    // pageIndex advances only on Success, so after a Fail or an
                                    // error the next scroll requests the same page again.
                                    pageIndex = pageIndex + 1;
                                } else if (status.equals("Fail")) {
                                    // On Fail the adapter is rebuilt from the current list, which
                                    // also hides both loaders, and then the server's Message is
                                    // shown.
                                    runAdapter();
                                    String message = jsonObject1.getString("Message");
                                    try {
                                        ShowSnackbar(message);
                                    } catch (Exception e) {

                                    }

                                }
                            }
                        } catch (JSONException e) {
                        }
                        // This runs after every parsed reply, including a JSON failure, so a later
                        // scroll can request again.
                        bTransfer_report.this.loading = true;
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Hides both the full-screen loader and the bottom progress row, and lets
                        // a later scroll ask again.
                        loader.cancel();
                        loadItemsLayout.setVisibility(View.INVISIBLE);
                        bTransfer_report.this.loading = true;
                    }
                });


    }


    private void recyclerview_scroller() {
        addScrollListener();
    }

    /**
     * On each scroll the up arrow is shown when the first visible position is past 0. A fetch
     * starts only when the device is online, the user is scrolling down and no request is pending.
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    arrowUpImg.setVisibility(View.VISIBLE);
                } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    arrowUpImg.setVisibility(View.GONE);
                }

                // The state is captured before any fetch so runAdapter can restore it when the new
                // page arrives.
                recyclerViewState = rv.getLayoutManager().onSaveInstanceState();

                final Boolean status = Utils.isNetworkConnectedAvail(getContext());
                if (status == true) {

                    // load the next page once the end of the list is reached while scrolling down
                    if (dy > 0) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        if (loading == true) {
                            // For example, with 20 items, first visible 12 and 8 visible, 12 + 8
                            // >= 20 triggers the next page.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                // Cleared before the call so later scroll events do nothing until
                                // a callback sets it true again.
                                loading = false;
                                // Scroll fetches show only the bottom progress row; the
                                // full-screen loader is used only for a search.
                                loadItemsLayout.setVisibility(View.VISIBLE);
                                get_report_utility(loading);

                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds a new adapter over the whole reportList on every call instead of notifying the old
     * one, replays the entry animation, hides both loaders and restores the saved scroll state.
     * With an empty list it shows an empty list, which is how search and the tab switches clear
     * the screen.
     */
    void runAdapter() {
        bRcvd_adapter rcvd_adapter = new bRcvd_adapter(getContext(), reportList);
        recyclerView.setAdapter(rcvd_adapter);
        runLayoutAnimation(recyclerView);
        loader.cancel();
        loadItemsLayout.setVisibility(View.INVISIBLE);
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }


    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.reycler_view_anim);

        recyclerView.setLayoutAnimation(controller);
        // Notifying the adapter after setting the controller makes scheduleLayoutAnimation replay
        // the animation on the rebuilt rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * The text is sent unchanged as fromDate; Locale.US keeps the digits ASCII whatever the device
     * locale is.
     */
    void updateFromDate(Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        fromDateText.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Same dd-MM-yyyy format as the from date, sent as toDate.
     */
    void updateToDate(Calendar myCalendar) {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        toDateText.setText(sdf.format(myCalendar.getTime()));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fonts are replaced over the whole view tree once the view exists.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views, resets the state to the Recharge tab at page 0, reads the credentials
        // from the "Mypreference" preferences and wires the date pickers, search, tabs and scroll
        // listener; no request is sent until search is clicked.
        view = inflater.inflate(R.layout.tranfer_report, container, false);


        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        recyclerView = view.findViewById(R.id.reyclerview_message_list);
        fromDateText = view.findViewById(R.id.mobile);
        toDateText = view.findViewById(R.id.operator);
        arrowUpImg = view.findViewById(R.id.arraowUpImg);
        search = view.findViewById(R.id.search_btn);
        view.findViewById(R.id.search_box);
        rechargeBtn = view.findViewById(R.id.bTn);
        utilityBtn = view.findViewById(R.id.uTn);
        loadItemsLayout = view.findViewById(R.id.loadItemsLayout_recyclerView);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // The static fields outlive the fragment, so a new view starts them again here.
        pageIndex = 0;
        request_for = "Recharge";
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Transfer Report");
        dashboard.heading.setTextSize(16);
        // The Recharge tab is highlighted to match the request_for value set above.
        rechargeBtn.setBackgroundResource(R.drawable.ic_round);
        rechargeBtn.setTextColor(getResources().getColor(R.color.white));

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        // reportList belongs to the instance, so rows from an earlier view are removed when the
        // view is created again.
        if (reportList != null) {
            reportList.clear();
        }

        // Each calendar starts at the current time and keeps the last picked date, so reopening a
        // picker starts there.
        final Calendar fromcalendar = Calendar.getInstance();
        final Calendar tocalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based like Calendar.MONTH, so it is stored without
                // adjustment.
                fromcalendar.set(Calendar.YEAR, year);
                fromcalendar.set(Calendar.MONTH, monthOfYear);
                fromcalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromDate(fromcalendar);
            }

        };


        final DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                tocalendar.set(Calendar.YEAR, year);
                tocalendar.set(Calendar.MONTH, monthOfYear);
                tocalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToDate(tocalendar);
            }

        };


        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                new DatePickerDialog(getContext(), fromDate, fromcalendar
                        .get(Calendar.YEAR), fromcalendar.get(Calendar.MONTH),
                        fromcalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                new DatePickerDialog(getContext(), toDate, tocalendar
                        .get(Calendar.YEAR), tocalendar.get(Calendar.MONTH),
                        tocalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportList != null) {
                    reportList.clear();
                }
                // The list is cleared on screen before the checks, so a failed check still leaves
                // it empty.
                runAdapter();
                // Both date fields must be non-empty; their order is not checked.
                if (fromDateText.getText().toString().length() != 0 && toDateText.getText().toString().length() != 0) {
                    final Boolean status = Utils.isNetworkConnectedAvail(getContext());
                    if (status == true) {
                        pageIndex = 0;
                        // This loader stays up until runAdapter or onError cancels it.
                        loader.show();
                        get_report_utility(loading);
                    } else {
                        ShowSnackbar("No Internet Connection.");
                    }
                } else {
                    try {
                        ShowSnackbar("Please enter a valid date.");
                    } catch (Exception e) {

                    }
                }
            }
        });


        // Switching to Recharge clears the dates, list and page index and restores the highlight,
        // but fetches nothing until the next search.
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request_for = "Recharge";
                fromDateText.setText("");
                toDateText.setText("");
                if (reportList != null) {
                    reportList.clear();
                }
                pageIndex = 0;
                runAdapter();
                rechargeBtn.setBackgroundResource(R.drawable.ic_round);
                rechargeBtn.setTextColor(getResources().getColor(R.color.white));
                utilityBtn.setBackgroundResource(R.color.white);
                utilityBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        // Switching to Utility clears the dates and list, swaps the highlight and resets the page
        // index; nothing is fetched until a search.
        utilityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request_for = "Utility";
                fromDateText.setText("");
                toDateText.setText("");
                utilityBtn.setBackgroundResource(R.drawable.ic_round);
                utilityBtn.setTextColor(getResources().getColor(R.color.white));
                rechargeBtn.setBackgroundResource(R.color.white);
                rechargeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (reportList != null) {
                    reportList.clear();
                }
                runAdapter();
                pageIndex = 0;
                request_for = "Utility";

            }
        });


        // Scrolls smoothly to the top; the scroll listener hides the arrow again once position 0
        // is first visible.
        arrowUpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        // The listener is attached once per created view.
        recyclerview_scroller();
        return view;
    }

}
