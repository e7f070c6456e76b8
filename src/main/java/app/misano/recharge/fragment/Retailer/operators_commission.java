/*
 * Shows the retailer's per-operator margin for a chosen date range. Each of the two date fields
 * opens a picker backed by its own Calendar and shows the picked day as dd-MM-yyyy. The search
 * button clears the current rows, checks that both dates are filled in, and posts them with the
 * user id and token to the commission-details endpoint. A "Success" reply updates the stored and
 * displayed balances and turns each data entry into a row map in commissionRows, which a new
 * operators_comm_ adapter shows with a bottom-up layout animation. A "Fail" reply shows the
 * server's message over the emptied list.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.Retailer.operators_comm_;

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

public class operators_commission extends Fragment {
    private RecyclerView rv;
    CustomLoader loader;
    private View view;
    private String userId;
    private String token;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout search;
    SharedPreferences prefs;
    Dashboard dashboard;
    EditText fromDateInput, toDateInput;
    /**
     * Each element is a HashMap with operatorName, rechargeAmount and commissionAmount.
     * search_recharge fills the list and the adapter reads this same list object, so clearing it
     * and notifying the adapter empties the screen.
     */
    ArrayList commissionRows = new ArrayList();
    private String auth_key;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.comm_list, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF", "fonts/open-sans.regular.ttf");
        rv = (RecyclerView) view.findViewById(R.id.rv);
        fromDateInput = (EditText) view.findViewById(R.id.from_date);
        toDateInput = (EditText) view.findViewById(R.id.to_date);
        search = (LinearLayout) view.findViewById(R.id.search);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Operators Margin");
        dashboard.heading.setTextSize(16);
        prefs = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = prefs.getString("userId",null);
        token = prefs.getString("tokenNumber",null);
        auth_key = prefs.getString("authoKey",null);
        // The field lives as long as the fragment instance, not its view. Clearing it here keeps
        // rows from an earlier view from staying in the list when the view is created again.
        if (commissionRows != null) commissionRows.clear();
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);
        // Each Calendar starts at the current time and keeps the last picked day, so reopening a
        // picker starts from the previous choice.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar toCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener fromdate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's monthOfYear is zero-based, like Calendar.MONTH, so it is set with
                // no offset; month index 2 is March.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromDate(myCalendar);
            }
        };
        final DatePickerDialog.OnDateSetListener todate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                toCalendar.set(Calendar.YEAR, year);
                toCalendar.set(Calendar.MONTH, monthOfYear);
                toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToDate(toCalendar);
            }
        };
        fromDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                new DatePickerDialog(getContext(), fromdate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                new DatePickerDialog(getContext(), todate, toCalendar
                        .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is cleared and the adapter refreshed before validation, so earlier
                // results disappear even when the search is rejected for a missing date.
                if (commissionRows != null) commissionRows.clear();
                if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                // Only emptiness is checked. The text is sent as shown, which is dd-MM-yyyy when
                // it came from a picker.
                if (fromDateInput.getText().toString().length() == 0 || toDateInput.getText().toString().length() == 0) {
                    try {
                        ShowSnackbar("Please enter a valid date.");
                    } catch (Exception e) {
                    }
                } else {
                    // The loader is cancelled in both the response and the error callback of
                    // search_recharge.
                    loader.show();
                    search_recharge();
                }
            }
        });

        return view;
    }
    void ShowSnackbar(String txt) {
        // Unlike a layout inside this fragment, the anchor is the Dashboard's cl view. The default
        // text is hidden and an inflated snackwindow carries the message in centred white text.
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.findViewById(android.support.design.R.id.snackbar_text).setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackwindow, null);
        snackView.findViewById(R.id.close);
        TextView text_snack = (TextView) snackView.findViewById(R.id.text_snak);
        text_snack.setText(txt);
        text_snack.setGravity(Gravity.CENTER);
        text_snack.setTextColor(Color.WHITE);
        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snackbar.show();
    }

    void runAdapter() {
        // Each successful search builds a fresh adapter over the same commissionRows list.
        operators_comm_ adapter = new operators_comm_(getContext(), commissionRows);
        rv.setAdapter(adapter);
        runLayoutAnimation(rv);
    }

    /**
     * The controller only takes effect on the next layout pass, so the adapter is notified and the
     * animation scheduled after it is set, making the rows slide in from the bottom.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    void search_recharge() {
        // Both dates are nested under "Multi" together with the user id and token, sent as the
        // fields' text. A JSONException is only printed and the request still goes out.
        JSONObject obj = new JSONObject(), multi = new JSONObject();
        try {
            multi.put("userId", userId);
            multi.put("fromDate", fromDateInput.getText().toString());
            multi.put("toDate", toDateInput.getText().toString());
            multi.put("tokenNumber", token);
            obj.put("Multi", multi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is built from string resources: base URL, recharge path, "/", service, "/",
        // commission_details.
        final String url = getString(R.string.Base_url) + getString(R.string.recharge) + "/" + getString(R.string.service) + "/" + getString(R.string.commission_details);
        AndroidNetworking.post(url).addJSONObjectBody(obj).addHeaders("Authentication",auth_key).setTag("test").setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                loader.cancel();
                try {
                    // A reply without "Multi" does nothing beyond dismissing the loader. A
                    // JSONException from a malformed reply is swallowed silently, leaving the list
                    // as it stands.
                    if (response.has("Multi")) {
                        JSONObject obj = new JSONObject(response.toString());
                        JSONObject multi = obj.getJSONObject("Multi");
                        final String check_response= multi.getString("response");
                        if (check_response.equals("Success")) {
                            // "data" is read before the balances are touched, so a reply without
                            // it throws before any preference or label changes.
                            JSONArray data_array = multi.getJSONArray("data");
                            prefs.edit().putString("currentBalance", multi.getString("currentBalance").toString()).putString("utilityBalance", multi.getString("utilityBalance").toString()).commit();
                            dashboard.balance.setText(String.format("%.2f", Float.parseFloat(multi.getString("currentBalance").toString())));
                            dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(multi.getString("utilityBalance").toString())));
                            // Each entry's three fields are copied as strings. A missing field
                            // throws and ends the loop, keeping the rows added before it but never
                            // attaching an adapter.
                            for (int i = 0; i < data_array.length(); i++) {
                                JSONObject data = data_array.getJSONObject(i);
                                HashMap<String, String> insert = new HashMap<String, String>();
                                insert.put("operatorName", data.getString("operatorName"));
                                insert.put("rechargeAmount", data.getString("rechargeAmount"));
                                insert.put("commissionAmount", data.getString("commissionAmount"));
                                commissionRows.add(insert);
                            }
                            // An empty data array leaves the list empty and sets no adapter. The
                            // search click already refreshed any existing adapter, so old rows are
                            // not left on screen.
                            if (commissionRows.size() > 0) runAdapter();
                        } else
                            if (check_response.equals("Fail")) {
                            // A "Fail" reply must carry "Message"; without it the JSONException
                            // skips the refresh and the snackbar.
                            String message = multi.getString("Message");
                            // Search has emptied the list, so the earlier rows are cleared
                            // from the screen too.
                            if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
                            try {
                                ShowSnackbar(message);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
            @Override
            public void onError(ANError anError) {
                // An error only dismisses the loader, and the list stays as cleared by the search
                // click.
                loader.cancel();
            }
        });
    }
    private void updateFromDate(final Calendar calendar) {
        // Locale.US keeps the digits ASCII whatever the device locale. Day 5 of month index 2
        // gives "05-03-" followed by the four-digit year.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        fromDateInput.setText(sdf.format(calendar.getTime()));
    }
    private void updateToDate(final Calendar calendar) {
        // This uses the same pattern as the from date, so both dates reach the server in the same
        // form.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        toDateInput.setText(sdf.format(calendar.getTime()));
    }
}
