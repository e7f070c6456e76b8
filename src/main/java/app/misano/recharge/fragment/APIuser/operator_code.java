/*
 * Shows the API user's operator list. onCreateView reads userId, tokenNumber and authoKey from
 * SharedPreferences, then, if a network is available, shows a loader and calls get_Rate. get_Rate
 * posts those values to the member_operator_list endpoint; a Success reply updates the stored and
 * displayed balances and rebuilds operatorList, which runAdapter hands to a new
 * operator_code_adapter with a slide-in animation. A Fail reply or a missing network is reported
 * through ShowSnackbar on the Dashboard's cl view.
 */
package app.misano.recharge.fragment.APIuser;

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

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.Api.operator_code_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class operator_code extends Fragment {

    private View view;
    Dashboard dashboard;
    SharedPreferences preferences;
    private String userId, token, auth_key;
    private RelativeLayout no_data, rl;
    private RecyclerView rv;
    CustomLoader loader;
    /**
     * get_Rate empties and refills this list on each Success reply.
     */
    ArrayList operatorList = new ArrayList();
    private LinearLayoutManager linearLayoutManager;

    /**
     * Shows a long Snackbar on the host's cl view with the built-in text hidden and the custom
     * snackbar layout inserted first; dashboard must already be set, which onCreateView does
     * before its first call.
     */
    final void ShowSnackbar(String message) {

        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout sLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        TextView tv = (android.widget.TextView) sLayout.findViewById(android.support.design.R.id.snackbar_text);
        tv.setVisibility(View.INVISIBLE);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.snackbar, null);

        view.findViewById(R.id.sbr);
        TextView tx = (TextView) view.findViewById(R.id.label);
        tx.setText(message);
        tx.setGravity(Gravity.CENTER);
        tx.setTextColor(Color.WHITE);
        sLayout.setPadding(10, 0, 0, 0);
        sLayout.addView(view, 0);
        snackbar.show();
    }

    /**
     * Sends {"Multi":{userId, tokenNumber}} with auth_key in the Authentication header; the loader
     * shown by the caller is cancelled on every reply and error.
     */
    private void get_Rate() {

        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();

        try {
            innerObject.put("userId", userId);
            innerObject.put("tokenNumber", token);
            jsonObject.put("Multi", innerObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL joins base_url, new_api, version and member_operator_list, with slashes between
        // the last three.
        AndroidNetworking.post(getString(R.string.base_url)
                + getString(R.string.new_api) + "/"
                + getString(R.string.version) + "/"
                + getString(R.string.member_operator_list))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancelled before parsing so a malformed reply cannot leave the loader on
                        // screen.
                        loader.cancel();
                        try {
                            // A reply without a Multi object, or with a response other than
                            // Success or Fail, is ignored.
                            if (response.has("Multi")) {
                                JSONObject result = new JSONObject(response.toString());
                                JSONObject jsonObject = result.getJSONObject("Multi");
                                String res = jsonObject.getString("response");

                                if (res.equals("Success")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    // Both balances are saved with commit, which writes
                                    // synchronously, so later reads of Mypreference see them at
                                    // once.
                                    preferences.edit()
                                            .putString("currentBalance", jsonObject.getString("currentBalance").toString())
                                            .putString("utilityBalance", jsonObject.getString("utilityBalance").toString())
                                            .commit();
                                    // Balance strings are shown with two decimals, so "1234.5"
                                    // becomes 1234.50; a non-numeric value throws
                                    // NumberFormatException, which is not a JSONException and so
                                    // propagates out of onResponse.
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("utilityBalance").toString())));

                                    operatorList.clear();
                                    // Each map keeps operatorName, rechargeOperatorCode and
                                    // serviceName; a missing key throws JSONException and ends the
                                    // loop with the entries read so far.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        HashMap province = new HashMap();
                                        province.put("operatorName", jsonObject1.getString("operatorName"));
                                        province.put("rechargeOperatorCode", jsonObject1.getString("rechargeOperatorCode"));
                                        province.put("serviceName", jsonObject1.getString("serviceName"));
                                        operatorList.add(province);
                                    }

                                    // An empty data array leaves any previously set adapter in
                                    // place.
                                    if (operatorList.size() > 0) {
                                        runAdapter();
                                    }
                                } else if (res.equals("Fail")) {
                                    String message = jsonObject.getString("Message");
                                    ShowSnackbar(message);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                    }
                });

    }

    /**
     * A new adapter is built over the same operatorList each time; the layout manager must already
     * be set, which onCreateView does.
     */
    final void runAdapter() {

        operator_code_adapter adapter = new operator_code_adapter(getContext(), operatorList);

        rv.setAdapter(adapter);
        runLayoutAnimation(rv);

    }

    /**
     * The controller is set before notifyDataSetChanged and scheduleLayoutAnimation, so the next
     * layout pass plays layout_animation_from_bottom over the new rows.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup root = (ViewGroup) getView();
        ReplaceFont.replaceFonts(root);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_api_operator_code, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        rv = (RecyclerView) view.findViewById(R.id.report_rv);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        view.findViewById(R.id.utilRl3);
        view.findViewById(R.id.report_no_data);

        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Operator Code");
        dashboard.heading.setTextSize(16);

        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // Null defaults mean a missing value leaves its key out of the request body, since
        // JSONObject.put removes a key whose value is null.
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);

        // When offline, only a snackbar is shown and the loader never appears, so no request is
        // made and the list stays empty.
        if (Utils.isNetworkConnectedAvail(getContext())) {
            loader.show();
            get_Rate();
        } else {
            ShowSnackbar("No Internet Connection.");
        }

        return view;
    }

}
