/*
 * Shows the user's commission rate for each operator inside the Dashboard activity. onCreateView
 * reads the user id, token and auth key from the "Mypreference" SharedPreferences and prepares the
 * RecyclerView. When the network is available it shows the loader and calls get_Rate. On a
 * "Success" reply get_Rate stores and displays the two balances, appends one map per rate row to
 * rateList and passes the list to runAdapter, which binds a margin_rate adapter and plays a
 * fall-down layout animation. A scroll listener shows a button that scrolls back to the top.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.common.margin_rate;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class margin_rate_ extends Fragment {
    /**
     * Raw list of HashMap<String, String> rows keyed "commissionPercentage", "operatorName" and
     * "amountType". Only get_Rate fills it, and the adapter built in runAdapter reads it.
     */
    ArrayList rateList = new ArrayList();
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ImageView scrollTopButton;
    CustomLoader loader;
    SharedPreferences preferences;
    private RelativeLayout no_data;
    Dashboard dashboard;
    private String userId;
    private View view;
    private RelativeLayout rootLayout;
    private String auth_key;
    private String token;

    /**
     * Builds a long Snackbar on dashboard.cl with empty text and hides its built-in text view. It
     * then inserts support_toast_layout at index 0, so only the custom white, centred text shows.
     * It needs a non-null context for LayoutInflater, which is why the "Fail" branch checks
     * getContext() first.
     */
    final void ShowSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.support_toast_layout, null);
        snackView.findViewById(R.id.support_toast_icon);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.support_toast_text);
        textViewTop.setText(text);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);
        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snackbar.show();
    }


    private void get_Rate() {
        String multi = getString(R.string.multi_root);
        String mulitiName = getString(R.string.multi_name);
        String version = getString(R.string.multi_version);
        String action = getString(R.string.action_9);

        // No slash is inserted between the first two resources, so any separator must already be
        // part of multi_root.
        String url = multi + mulitiName + "/" + version + "/" + action;
        JSONObject types = new JSONObject();
        final JSONObject data = new JSONObject();
        {
            // The body has the shape {"Multi":{"userId":…,"tokenNumber":…}}. org.json's put drops
            // a key whose value is null, so a missing preference leaves that key out of the body.
            try {
                data.put("userId", userId);
                data.put("tokenNumber", token);
                types.put("Multi", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The auth key travels only in the "Authentication" header, not in the body.
        AndroidNetworking.post(url).addJSONObjectBody(types).addHeaders("Authentication", auth_key).setTag("test").setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The loader is dismissed before any parsing, so every reply ends the spinner,
                // whatever its content.
                loader.cancel();
                try {
                    String json_string = jsonObject.toString();
                    // A reply without a "Multi" object is ignored without any message.
                    if (jsonObject.has("Multi")) {
                        JSONObject obj = new JSONObject(json_string);
                        JSONObject ress = obj.getJSONObject("Multi");
                        String response = ress.getString("response");
                        if (response.equals("Success")) {
                            JSONArray array = ress.getJSONArray("data");
                            // The raw balance strings go into preferences unchanged. The parsed
                            // floats are shown with two decimals, so "125.5" displays as "125.50".
                            String bal = ress.getString("currentBalance").toString();
                            String ubal = ress.getString("utilityBalance").toString();
                            preferences.edit().putString("currentBalance", bal).putString("utilityBalance", ubal).commit();
                            float balance = Float.parseFloat(ress.getString("currentBalance").toString());
                            float ube = Float.parseFloat(ress.getString("utilityBalance").toString());
                            dashboard.balance.setText(String.format("%.2f", balance));
                            dashboard.ubalance.setText(String.format("%.2f", ube));

                            // Each element must carry all three keys. A missing key makes
                            // getString throw, which jumps to the empty catch, so the rows added
                            // so far stay in rateList but are never bound.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject histObject = array.getJSONObject(i);
                                String cperc = histObject.getString("commissionPercentage");
                                String op_name = histObject.getString("operatorName");
                                String pt = histObject.getString("amountType");

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("commissionPercentage", cperc);
                                map.put("operatorName", op_name);
                                map.put("amountType", pt);
                                rateList.add(map);
                            }
                            // An empty "data" array leaves the RecyclerView with no adapter at
                            // all.
                            if (rateList.size() > 0) {
                                runAdapter();

                            }

                        } else if (response.equals("Fail")) {
                            // The server's "Message" is shown only while the fragment is still
                            // attached, because ShowSnackbar needs getContext().
                            String message = ress.getString("Message");
                            if (getContext() == null) return;
                            ShowSnackbar(message);
                        }
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onError(ANError anError) {
                // A network or HTTP failure only dismisses the loader, and nothing is shown to the
                // user.
                loader.cancel();

            }
        });
    }


    private void recyclerview_scroller() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When the list is empty, findFirstVisibleItemPosition returns
                // RecyclerView.NO_POSITION (-1), so neither branch runs and the button keeps its
                // current visibility.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    scrollTopButton.setVisibility(View.GONE);
                }

            }
        });
    }

    final void runAdapter() {
        // Builds a fresh adapter over the shared rateList each time it is called.
        margin_rate adapter = new margin_rate(getContext(), rateList);
        recyclerView.setAdapter(adapter);
        runLayoutAnimation(recyclerView);
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        // The controller must be set before notifyDataSetChanged and scheduleLayoutAnimation so
        // that the next layout pass animates the rows as they appear.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because getView() is only non-null after onCreateView has returned.
        ReplaceFont.replaceFonts((ViewGroup) (this.getView()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_recycler_viewer, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // An instance back from the back stack keeps its rows: cleared before the fetch appends.
        rateList.clear();
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        view.findViewById(R.id.root);
        view.findViewById(R.id.no_data);
        scrollTopButton=(ImageView) view.findViewById(R.id.scrollTopButton);
        // The host must be a Dashboard. ShowSnackbar and the reply handler use its cl, heading,
        // balance and ubalance views.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Margin Rate");
        dashboard.heading.setTextSize(16);
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // The credentials must be read before get_Rate runs, because the request body and header
        // are built from these fields.
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // When offline no request is made, so the list stays empty until the fragment is
        // recreated.
        if (Utils.isNetworkConnectedAvail(getContext())) {
            loader.show();
            get_Rate();
        } else {
            ShowSnackbar("No Internet Connection.");
        }
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);

            }
        });
        recyclerview_scroller();
        return view;

    }
}
