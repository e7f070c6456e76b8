/*
 * Lists the user's bank accounts grouped by bank, built entirely from two JSON arrays cached in
 * shared preferences, with no network call. onCreateView parses "bank_array" and "acc_array",
 * joins each account to its bank by bankId, and stores one HashMap per matching account in
 * bank_details_list. runAdapter then gives that list to bank_detail_adapter and plays a fall-down
 * layout animation.
 */
package app.misano.recharge.fragment.common;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.adapters.common.bank_detail_adapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class bank_details extends Fragment {


    private View view;

    private RecyclerView rv;

    private RelativeLayout rl;
    private CustomLoader loader;

    private Dashboard dashboard;

    /**
     * One HashMap per account with bankName, ifscCode, bankAddress and accountNumber, in bank
     * order.
     */
    private ArrayList bank_details_list = new ArrayList();

    private SharedPreferences preferences;

    private String userId, token, auth_key;

    private RelativeLayout no_data;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Builds a long snackbar on dashboard.cl, hides its own text and inserts a row_snackbar view
     * showing the message centred in white.
     */
    private void ShowSnackbar(String message) {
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
     * Creates a new adapter over the current list on each call, then animates the rows in.
     */
    private void runAdapter() {
        bank_detail_adapter adapter = new bank_detail_adapter(getContext(), bank_details_list);
        rv.setAdapter(adapter);
        runLayoutAnimation(rv);

    }
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bank_details, container, false);

        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        rv = (RecyclerView) view.findViewById(R.id.rv_chat);
        new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        view.findViewById(R.id.rl);
        view.findViewById(R.id.no_data);

        dashboard = (Dashboard) getActivity();

        dashboard.heading.setText("Bank Details");
        dashboard.heading.setTextSize(16);

        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);

        preferences.getString("userId", null);

        preferences.getString("tokenNumber", null);

        preferences.getString("authoKey", null);

        try {
            // The "[]" default turns a missing key into an empty array, so the list is empty
            // rather than failing.
            JSONArray bank_array = new JSONArray(preferences.getString("bank_array", "[]"));
            JSONArray acc_array = new JSONArray(preferences.getString("acc_array", "[]"));

            if (bank_details_list != null) {
                bank_details_list.clear();
            }

            // For each bank, every account is scanned and those with a matching bankId are kept.
            // With 2 banks and 3 accounts, two of them on the first bank, this gives 2 rows for
            // the first bank, then 1 for the second. Accounts whose bankId matches no bank are
            // left out.
            for (int i = 0; i < bank_array.length(); i++) {
                String bank_id = bank_array.getJSONObject(i).getString("bankId").toString();
                String bank_name = bank_array.getJSONObject(i).getString("bankName").toString();

                for (int j = 0; j < acc_array.length(); j++) {
                    HashMap m = new HashMap();
                    String acc_bank_id = acc_array.getJSONObject(j).getString("bankId");
                    // contentEquals compares the characters, so two separate strings with the same
                    // id match.
                    if (acc_bank_id.contentEquals(bank_id)) {
                        m.put("bankName", bank_name);
                        m.put("ifscCode", acc_array.getJSONObject(j).getString("ifscCode"));
                        m.put("bankAddress", acc_array.getJSONObject(j).getString("bankAddress"));
                        m.put("accountNumber", acc_array.getJSONObject(j).getString("accountNumber"));
                        bank_details_list.add(m);
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The layout manager must be set before runAdapter so the recycler can lay out and animate
        // its rows.
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);
        runAdapter();
        return view;
    }
}
