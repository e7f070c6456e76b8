/*
 * Shows the user's ledger as a paged list, with two tabs: a default ledger filtered by a from/to
 * date pair and a utility report with no dates. Search, or a tap on the utility tab, resets
 * pageIndex and clears the shared items list. Then acc_report or get_report_utility posts a JSON
 * body under "Multi" with the user id, token and page index. A Success response adds HashMap rows
 * to items and advances pageIndex, and runAdapter rebuilds the adapter chosen by request_for over
 * the whole list. The scroll listener asks for the next page when the last row shows, and the
 * loading flag allows one request at a time.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.common.ledger_report;
import app.misano.recharge.adapters.common.utility_acc_report;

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

public class ledger_report_ extends Fragment
{
    private View view;
    private RecyclerView rv;
    LinearLayoutManager layoutManager;
    private LinearLayout tab,search;
    /**
     * Written on each downward scroll event and read only by the test in onScrolled that decides
     * whether the last row is on screen.
     */
    int visibleItemCount, totalItemCount, firstVisiblePosition;
    SharedPreferences preferences;
    private String userId, token,auth_key;
    /**
     * Pagination gate. It must be true for a scroll to fire the next page request. onScrolled sets
     * it to false, and the onResponse and onError handlers set it to true again.
     */
    boolean loading = true;
    RelativeLayout progressLayout;
    /**
     * Static, so it is shared by every instance of this fragment. It is reset to 0 in onCreateView,
     * on Search and when the utility tab starts a fetch. It goes up by one only on a "Success" response,
     * including a Success whose result array is empty.
     */
    static int pageIndex;
    /**
     * Static and public, so every instance shares it. It holds "default" or "utility", and that
     * value picks the adapter class in runAdapter and the request that onScrolled sends.
     */
    public static String request_for;
    CustomLoader progressLoader;
    /**
     * Holds HashMap<String,String> rows. runAdapter hands this same list to each new adapter, so
     * rows added by later pages appear once the adapter is rebuilt.
     */
    ArrayList items = new ArrayList();
    LinearLayout dateContainer;
    EditText fromDateField,toDateField;
    /**
     * Layout manager state, captured on every scroll event. runAdapter restores it after swapping
     * in a new adapter so that the list keeps its position and does not jump back to the top.
     */
    Parcelable listState;
    Button defaultTabButton,utilityTabButton;
    Dashboard dashboard;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view=inflater.inflate(R.layout.ledger_report,container,false);
        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF","fonts/open-sans.regular.ttf");

        tab=view.findViewById(R.id.tab);
        rv=view.findViewById(R.id.rv);
        fromDateField=view.findViewById(R.id.fromDate);
        toDateField=view.findViewById(R.id.toDate);
        search=view.findViewById(R.id.search);
        dateContainer=view.findViewById(R.id.dateContainer);
        defaultTabButton=view.findViewById(R.id.defaultTabButton);
        utilityTabButton=view.findViewById(R.id.utilityTabButton);
        progressLayout=view.findViewById(R.id.pl);
        progressLoader=new CustomLoader(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        // Reset here because the field is static and may still hold the index reached by an
        // earlier instance.
        pageIndex=0;
        request_for="default";
        // The fragment must be hosted by Dashboard, because this cast feeds the heading, balance
        // labels and snackbar anchor used throughout.
        dashboard=(Dashboard) getActivity();
        dashboard.heading.setText("Ledger Report");
        dashboard.heading.setTextSize(16);

        defaultTabButton.setBackgroundResource(R.color.tab_background_initial);
        defaultTabButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);

        // items is an instance field, so it can still hold rows if the view is rebuilt for the
        // same fragment instance. Clearing it starts the list empty.
        if(items!=null){items.clear();}

        // Both calendars start at the current time and keep the last picked date, so reopening a
        // picker opens on that date rather than on today.
        final Calendar fromCalendar=Calendar.getInstance();
        final Calendar toCalendar=Calendar.getInstance();

        // userId, token and auth_key are read once per view creation and sent with every page
        // request. If a key is absent, its value is null.
        preferences=getContext().getSharedPreferences("Mypreference",Context.MODE_PRIVATE);
        userId=preferences.getString("userId",null);
        token=preferences.getString("tokenNumber",null);
        auth_key=preferences.getString("authoKey",null);
        final DatePickerDialog.OnDateSetListener fromDateListener=new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view,int year,int month,int day_of_month)
            {
                fromCalendar.set(Calendar.YEAR,year);
                fromCalendar.set(Calendar.MONTH,month);
                fromCalendar.set(Calendar.DAY_OF_MONTH,day_of_month);
                // Writes the picked date into the text field. That text is what acc_report sends
                // as fromDate, so the field, not the calendar, is the value that reaches the
                // server.
                updateFromDate(fromCalendar);
            }
        };


        final DatePickerDialog.OnDateSetListener toDateListener=new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view,int year,int month,int day_of_month)
            {
                toCalendar.set(Calendar.YEAR,year);
                toCalendar.set(Calendar.MONTH,month);
                toCalendar.set(Calendar.DAY_OF_MONTH,day_of_month);
                updateToDate(toCalendar);
            }
        };

        fromDateField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.hideSoftKeyboard(getActivity());
                new DatePickerDialog(getContext(),fromDateListener,fromCalendar.get(Calendar.YEAR),fromCalendar.get(Calendar.MONTH),fromCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        toDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Utils.hideSoftKeyboard(getActivity());
                new DatePickerDialog(getContext(),toDateListener,toCalendar.get(Calendar.YEAR),toCalendar.get(Calendar.MONTH),toCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The list is emptied and redrawn before the date check, so an invalid search
                // still clears the rows on screen.
                if(items!=null){items.clear();}
                runAdapter();
                // Only checks that both fields are non-empty. A from date later than the to date
                // is sent as it is.
                if(fromDateField.getText().toString().length()!=0 && toDateField.getText().toString().length()!=0)
                {
                    if(Utils.isNetworkConnectedAvail(getContext())){
                        // Restarts paging, so this request asks for index "0". After a Success the
                        // index becomes 1, and the next scroll fetch asks for "1".
                        pageIndex=0;
                        progressLoader.show();
                        acc_report(loading);
                    }else{
                        ShowSnackbar("No Internet Connection.");
                    }
                }else{
                    try{
                        ShowSnackbar("Please enter a valid date.");
                    }catch (Exception ex){

                    }
                }
            }
        });

        defaultTabButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dateContainer.setVisibility(View.VISIBLE);

                // Switching back only prepares an empty list with cleared dates and does not
                // fetch. Rows appear after the user picks dates and presses search.
                request_for="default";
                pageIndex = 0;
                fromDateField.setText("");
                toDateField.setText("");
                if (items != null) { items.clear(); }

                runAdapter();
                defaultTabButton.setBackgroundResource(R.color.tab_background_selected);
                defaultTabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                utilityTabButton.setBackgroundResource(R.color.colorPrimary);
                utilityTabButton.setTextColor(getResources().getColor(R.color.white));

            }
        });

        utilityTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The utility request carries no dates, so the date inputs are hidden and page 0
                // is fetched at once.
                dateContainer.setVisibility(View.GONE);
                request_for="utility";
                utilityTabButton.setBackgroundResource(R.color.tab_background_selected);
                utilityTabButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                defaultTabButton.setBackgroundResource(R.color.colorPrimary);
                defaultTabButton.setTextColor(getResources().getColor(R.color.white));
                // Cleared before the network check. When offline, the old rows stay in the adapter
                // until the next runAdapter call, because no redraw happens here.
                if (items != null) { items.clear(); }
                if(Utils.isNetworkConnectedAvail(getContext()))
                {
                    pageIndex = 0;

                    request_for="utility";
                    progressLoader.show();
                    get_report_utility(loading);
                }else{
                    ShowSnackbar("No Internet Connection");
                }
            }
        });

       recyclerview_scroller();
        return view;
    }

    final void ShowSnackbar(String message)
    {
        // The snackbar is anchored to the Dashboard's cl view. Its built-in text is hidden, and a
        // custom layout carrying the message is inserted at child index 0.
        Snackbar sb=Snackbar.make(dashboard.cl,"",Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout=(Snackbar.SnackbarLayout) sb.getView();
        final TextView text = (TextView)layout.findViewById(android.support.design.R.id.snackbar_text);
        text.setVisibility(View.INVISIBLE);
        final View snackbarView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar, null);
        final LinearLayout main= snackbarView.findViewById(R.id.main);
        TextView messageView = snackbarView.findViewById(R.id.message);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        layout.setPadding(10,0,0,0);
        layout.addView(snackbarView,0);
        sb.show();
    }

    final void acc_report(final boolean loading_)
    {
        // pageIndex is read when the request is built. A later reset does not change a request
        // already sent.
        String page = Integer.toString(pageIndex);
        JSONObject mainObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userId", userId);
            jsonObject.put("index", page);
            jsonObject.put("fromDate", fromDateField.getText().toString());
            jsonObject.put("toDate", toDateField.getText().toString());
            jsonObject.put("tokenNumber", token);
            // The server expects the fields nested under "Multi", which gives a body shaped like
            // {"Multi":{"userId":…,"index":"0",…}}.
            mainObject.put("Multi", jsonObject);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The endpoint is built from string resources: baseUrl followed by project, "/",
        // applicationName, "/" and the ledgerReport path.
        AndroidNetworking.post(getString(R.string.baseUrl) + getString(R.string.project) + "/" + getString(R.string.applicationName) + "/" + getString(R.string.ledgerReport))
                .addJSONObjectBody(mainObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            if (response.has("Multi"))
                            {
                                // The response is parsed again from its text, and all fields are
                                // then read from the nested "Multi" object.
                                JSONObject responseObject = new JSONObject(response.toString());
                                JSONObject jsonObject = responseObject.getJSONObject("Multi");
                                String message = jsonObject.getString("response");
                                if (message.equals("Success"))
                                {
                                    JSONArray NewArray = jsonObject.getJSONArray("result");
                                    // Balances are stored and shown only when the page has rows.
                                    // An empty Success page leaves them as they were.
                                    if (NewArray.length() > 0)
                                    {
                                        // commit writes both balances synchronously, so other
                                        // screens that read these preference keys see the new
                                        // values before the dashboard labels change.
                                        preferences.edit().putString("currentBalance", jsonObject.getString("currentBalance").toString())
                                                .putString("utilityBalance", jsonObject.getString("utilityBalance").toString()).commit();

                                        // Formatted with two decimals in the device's default
                                        // locale. For example, "125.5" is shown as 125.50. A value
                                        // that is not numeric throws NumberFormatException, which
                                        // the JSONException catch below does not handle.
                                        dashboard.balance.setText(String.format("%.2f",Float.parseFloat(jsonObject.getString("currentBalance").toString())));
                                        dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(jsonObject.getString("utilityBalance").toString())));

                                        for (int i = 0; i < NewArray.length(); i++)
                                        {
                                            JSONObject jsonObject1 = NewArray.getJSONObject(i);
                                            HashMap<String, String> map1 = new HashMap<String, String>();
                                            map1.put("PAYMENT_TO", jsonObject1.getString("PAYMENT_TO"));
                                            map1.put("STATUS", jsonObject1.getString("STATUS"));
                                            map1.put("DATE_TIME", jsonObject1.getString("DATE_TIME"));
                                            map1.put("USERBALANCE", jsonObject1.getString("USERBALANCE"));
                                            map1.put("CREDIT_DEBIT", jsonObject1.getString("CREDIT_DEBIT"));
                                            map1.put("TRANSFERTYPE", jsonObject1.getString("TRANSFERTYPE"));
                                            map1.put("AMOUNT", jsonObject1.getString("AMOUNT"));
                                            map1.put("MOBILENUMBER", jsonObject1.getString("MOBILENUMBER"));
                                            items.add(map1);
                                        }
                                        if (items.size() > 0)
                                        {
                                            // The whole adapter is rebuilt over all rows so far,
                                            // not just notified of the new ones. runAdapter then
                                            // restores listState to keep the scroll position.
                                            runAdapter();
                                        }

                                    } else {
                                        // Redrawing an empty page also hides the progress views,
                                        // because runAdapter cancels them.
                                        runAdapter();
                                    }
                                    // Advances even when the page was empty, so a later scroll
                                    // asks for the following index.
                                    pageIndex++;
                                } else if (message.equals("Fail"))
                                {
                                    // On "Fail", the current list is redrawn, which hides the
                                    // loaders, and the server's "Message" text is shown. pageIndex
                                    // is left as it was.
                                    runAdapter();
                                    message = jsonObject.getString("Message");
                                    try{
                                        ShowSnackbar(message);
                                    }catch (Exception ex){

                                    }
                                }
                            }
                        } catch (JSONException e) { }
                        // Placed after the catch, so scrolling is unblocked whether or not parsing
                        // threw. A response that is neither Success nor Fail also lands here.
                        loading=true;
                    }

                    @Override
                    public void onError(ANError anError)
                    {
                        // A network error only hides the loaders and lets a later scroll ask again.
                        // The list and pageIndex are left unchanged.
                        progressLoader.cancel();
                        progressLayout.setVisibility(View.INVISIBLE);
                        loading=true;
                    }
                });

    }

    /**
     * Builds the same request shape as acc_report, but without the date fields and with the
     * utilityReport path.
     */
    final void get_report_utility(final boolean loading_)
    {
        String page = Integer.toString(pageIndex);
        JSONObject mainObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userId", userId);
            jsonObject.put("index", page);
            jsonObject.put("tokenNumber", token);
            mainObject.put("Multi", jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.baseUrl) + getString(R.string.project) + "/" + getString(R.string.applicationName) + "/" + getString(R.string.utilityReport))
                .addJSONObjectBody(mainObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    if (response.has("Multi"))
                    {
                        JSONObject responseObject = new JSONObject(response.toString());
                        JSONObject jsonObject = responseObject.getJSONObject("Multi");
                        String message = jsonObject.getString("response");
                        if (message.equals("Success"))
                        {
                            JSONArray NewArray = jsonObject.getJSONArray("result");
                            // Unlike the default report, balances are refreshed on every Success,
                            // even when the result array is empty.
                            preferences.edit().putString("currentBalance", jsonObject.getString("currentBalance").toString())
                                    .putString("utilityBalance", jsonObject.getString("utilityBalance").toString()).commit();

                            dashboard.balance.setText(String.format("%.2f",Float.parseFloat(jsonObject.getString("currentBalance").toString())));
                            dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(jsonObject.getString("utilityBalance").toString())));

                            for (int i = 0; i < NewArray.length(); i++) {
                                JSONObject jsonObject1 = NewArray.getJSONObject(i);
                                HashMap<String, String> map1 = new HashMap<String, String>();
                                map1.put("PAYMENT_TO", jsonObject1.getString("PAYMENT_TO"));
                                map1.put("STATUS", jsonObject1.getString("STATUS"));
                                map1.put("DATE_TIME", jsonObject1.getString("DATE_TIME"));
                                // Rows here use the keys FINAL_AMOUNT, DEBIT and MOBILE_NUMBER,
                                // where the default report keeps USERBALANCE, AMOUNT and
                                // MOBILENUMBER.
                                map1.put("FINAL_AMOUNT", jsonObject1.getString("USERBALANCE"));
                                map1.put("DEBIT", jsonObject1.getString("AMOUNT"));
                                map1.put("TRANSFERTYPE", jsonObject1.getString("TRANSFERTYPE"));
                                map1.put("MOBILE_NUMBER", jsonObject1.getString("MOBILENUMBER"));
                                items.add(map1);
                            }

                            // With no rows at all, the adapter is not rebuilt and only the
                            // progress views are hidden. This happens, for example, when the first
                            // utility page comes back empty.
                            if (items.size() > 0) {
                                runAdapter();
                            } else {
                                progressLoader.cancel();
                                progressLayout.setVisibility(View.INVISIBLE);
                            }
                            // Advanced on every Success, including an empty one, so the next
                            // scroll fetch sends the following index.
                            pageIndex++;
                        }
                          else if (message.equals("Fail"))
                          {
                            runAdapter();
                            message = jsonObject.getString("Message");
                            try {
                                ShowSnackbar(message);
                            } catch (Exception ex) {

                            }
                        }
                    }
                } catch (JSONException e) {
                }
                // Reopens the pagination gate after any response, including one that failed to
                // parse.
                loading=true;
            }

            @Override
            public void onError(ANError anError) {
                // As in acc_report, a network error leaves items and pageIndex unchanged, so a
                // later scroll retries the same index.
                progressLoader.cancel();
                progressLayout.setVisibility(View.INVISIBLE);
                loading=true;
            }
        });

    }
    private void recyclerview_scroller()
    {
        // One listener per view creation. It drives every page after the first.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Saved on every scroll event, including upward ones, so runAdapter can restore
                // the latest position after a rebuild.
                listState=recyclerView.getLayoutManager().onSaveInstanceState();
                //checking for scrolling down
                if(Utils.isNetworkConnectedAvail(getContext()) && dy>0 )
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (loading)
                    {
                        // True when the last row is on screen. For example, with 5 visible rows
                        // starting at position 15 out of 20 total, 5 + 15 >= 20, so the next page
                        // is requested.
                        if ((visibleItemCount + firstVisiblePosition) >= totalItemCount)
                        {
                            // Cleared before the request so that further scroll events cannot
                            // start a duplicate page fetch. The end of onResponse, or onError,
                            // sets it back to true.
                            loading = false;
                            // The inline progress bar is shown for scroll fetches. runAdapter or
                            // onError hides it again.
                            progressLayout.setVisibility(View.VISIBLE);
                            if(request_for.contentEquals("utility")){
                                get_report_utility(loading);
                            }else if(request_for.contentEquals("default")){
                                acc_report(loading);
                            }
                        }
                    }
                }
            }

        });

    }

    final void runAdapter()
    {
        // Chooses the adapter class from request_for. A value other than "default" or "utility"
        // leaves the current adapter and loaders as they are.
        if(request_for.contentEquals("default")){
            ledger_report adapter = new ledger_report(getContext(), items);
            rv.setAdapter(adapter);
            runLayoutAnimation(rv);
            progressLoader.cancel();
            progressLayout.setVisibility(View.INVISIBLE);
            // Applies the last scroll state to the new adapter. Before any scroll has happened,
            // listState is still null.
            rv.getLayoutManager().onRestoreInstanceState(listState);
        }else if(request_for.contentEquals("utility")){
            utility_acc_report adapter = new utility_acc_report(getContext(), items);
            rv.setAdapter(adapter);
            runLayoutAnimation(rv);
            progressLoader.cancel();
            progressLayout.setVisibility(View.INVISIBLE);
            rv.getLayoutManager().onRestoreInstanceState(listState);

        }

    }

    /**
     * Loads the fall-down layout animation, tells the adapter its data changed, and schedules the
     * animation for the next layout pass. Because runAdapter calls this on every page, the visible
     * rows animate again each time.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView)
    {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    final void updateFromDate(Calendar calendar)
    {
        // dd-MM-yyyy pads day and month to two digits, and the month shown is Calendar's
        // zero-based MONTH plus one. For example, day 5 of MONTH 2 gives "05-03-…". Locale.US
        // keeps the digits ASCII whatever the device language.
        String format="dd-MM-yyyy";
        SimpleDateFormat dateFormat=new SimpleDateFormat(format, Locale.US);
        fromDateField.setText(dateFormat.format(calendar.getTime()));
    }

    final void updateToDate(Calendar lastCalendar)
    {
        // Same pattern as the from date, so the two fields always reach the server in one format.
        String format="dd-MM-yyyy";
        SimpleDateFormat dateFormat=new SimpleDateFormat(format,Locale.US);
        toDateField.setText(dateFormat.format(lastCalendar.getTime()));
    }


}
