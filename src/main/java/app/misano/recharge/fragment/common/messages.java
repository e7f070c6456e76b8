/*
 * Shows the user's notification messages inside the Dashboard activity, fetched page by page.
 * onCreateView resets pageIndex and messageList, reads the stored credentials and requests the
 * first page. A scroll listener asks for the next page when the end of the list is visible and
 * loading allows it. On "Success", get_messages appends the rows, updates the balances, rebinds
 * through runAdapter and advances pageIndex. runAdapter then restores the scroll position saved in
 * listState, so rebinding the whole list does not jump back to the top.
 */
package app.misano.recharge.fragment.common;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.common.message_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class messages extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    RelativeLayout progressLayout;
    private RelativeLayout rootLayout;
    /**
     * Scratch values that are written and read only inside onScrolled.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * True means another page may be requested. It is cleared when a scroll request starts and set
     * again after onResponse or onError.
     */
    boolean loading = true;
    LinearLayoutManager layoutManager;
    /**
     * Raw list of HashMap<String, String> rows keyed "notificationId", "notification" and
     * "addDate". Each page is appended to the end of the rows already held.
     */
    ArrayList messageList = new ArrayList();
    CustomLoader loader;
    Dashboard dashboard;
    SharedPreferences preferences;
    private String userId;
    private String token;
    private String auth_key;
    /**
     * The layout manager state captured on every scroll event and restored after each rebind.
     */
    Parcelable listState;
    public static String request_for;
    /**
     * Static, so it is shared by every instance of this fragment, and onCreateView resets it to 0.
     * It is sent as the string "index", so the first request sends "0" and, after a success, the
     * next scroll sends "1".
     */
    static int pageIndex;

    final void ShowSnackbar(String text) {
        // Uses the same custom-view snackbar pattern as the rate screen, so it also needs
        // dashboard to be set and a non-null context.
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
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

    /**
     * The request body is {"Multi":{"userId":…,"index":pageIndex,"tokenNumber":…}}, posted with
     * the auth key in the "Authentication" header.
     */
    final void get_messages(final Boolean load_more) {
        String pageCount = Integer.toString(pageIndex);
        String multi = getString(R.string.multi_root);
        String mulitiName = getString(R.string.multi_name);
        String version = getString(R.string.multi_version);
        String action = getString(R.string.action_15);

        String url = multi + mulitiName + "/" + version + "/" + action;
        JSONObject types = new JSONObject();
        final JSONObject data = new JSONObject();
        {
            try {
                data.put("userId", userId);
                data.put("index", pageCount);
                data.put("tokenNumber", token);
                types.put("Multi", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AndroidNetworking.post(url).addJSONObjectBody(types).addHeaders("Authentication", auth_key).setTag("test").setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String json_string = jsonObject.toString();
                    if (jsonObject.has("Multi")) {
                        JSONObject obj = new JSONObject(json_string);
                        JSONObject ress = obj.getJSONObject("Multi");
                        String response = ress.getString("response");
                        if (response.equals("Success")) {
                            // A missing "data", balance or row key makes getString throw, which
                            // lands in the JSONException handler below.
                            JSONArray array = ress.getJSONArray("data");
                            String bal = ress.getString("currentBalance").toString();
                            String ubal = ress.getString("utilityBalance").toString();
                            preferences.edit().putString("currentBalance", bal).putString("utilityBalance", ubal).commit();
                            float balance = Float.parseFloat(ress.getString("currentBalance").toString());
                            float ube = Float.parseFloat(ress.getString("utilityBalance").toString());
                            dashboard.balance.setText(String.format("%.2f", balance));
                            dashboard.ubalance.setText(String.format("%.2f", ube));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject histObject = array.getJSONObject(i);
                                String notificationId = histObject.getString("notificationId");
                                String notification = histObject.getString("notification");
                                String addDate = histObject.getString("addDate");

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("notificationId", notificationId);
                                map.put("notification", notification);
                                map.put("addDate", addDate);
                                messageList.add(map);
                            }
                            // runAdapter rebinds the whole list, so a later page with no rows
                            // still rebinds the rows already held. Only a first page with no rows
                            // takes the else branch.
                            if (messageList.size() > 0) {
                                runAdapter();
                            } else {
                                loader.cancel();
                                progressLayout.setVisibility(View.INVISIBLE);
                            }
                            // The index advances even when the page was empty, so each later
                            // scroll asks for the following index.
                            pageIndex++;


                        } else if (response.equals("Fail")) {
                            // A "Fail" reply still rebinds the existing rows to dismiss the loader
                            // and progress bar. pageIndex is not advanced, so the next scroll
                            // retries the same index. Any exception while showing the message,
                            // such as when the fragment has no context, is swallowed.
                            runAdapter();
                            String message = ress.getString("Message");
                            try {
                                ShowSnackbar(message);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure the indicators are hidden here, and loading is still
                    // reset just below.
                    loader.cancel();
                    progressLayout.setVisibility(View.INVISIBLE);
                }
                // Reached after every reply whose handling did not throw something other than a
                // JSONException, which lets a later scroll request again.
                loading = true;
            }

            @Override
            public void onError(ANError anError) {
                loader.cancel();
                progressLayout.setVisibility(View.INVISIBLE);
                loading = true;
            }

        });
    }

    private void recyclerview_scroller() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Saved before the paging check, so the position restored after a rebind is the
                // one from the latest scroll event.
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
                // Load the next page once the end of the list comes into view
                if (Utils.isNetworkConnectedAvail(getContext())) {
                    // Only downward scrolls can trigger a page load.
                    if (dy > 0) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // For example, with 8 children on screen, the first visible at
                            // position 12 and 20 items in total, 8 + 12 >= 20 triggers a fetch.
                            // loading is cleared first so further onScrolled calls during the same
                            // fetch do not send duplicate requests.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                loading = false;
                                progressLayout.setVisibility(View.VISIBLE);
                                get_messages(loading);
                            }
                        }
                    }
                }
            }
        });
    }

    final void runAdapter() {

        // A new adapter is set each time, which resets the scroll position. The restore below
        // moves the list back to where it was.
        message_adapter adapter = new message_adapter(getContext(), messageList);
        recyclerView.setAdapter(adapter);
        loader.cancel();
        progressLayout.setVisibility(View.INVISIBLE);
        recyclerView.getLayoutManager().onRestoreInstanceState(listState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messages, container, false);
        ReplaceFont.ReplaceDefaultFont(getContext(), "SERIF", "fonts/open-sans.regular.ttf");
        // Reset here because the static value would otherwise carry over from an earlier instance.
        pageIndex = 0;
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_sub);
        view.findViewById(R.id.root);
        dashboard = (Dashboard) getActivity();
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);

        // A fragment reused from the back stack keeps its rows, so they are cleared before the
        // first page is appended again.
        if (messageList != null) {
            messageList.clear();

        }
        dashboard.heading.setText("Messages");
        dashboard.heading.setTextSize(16);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // When offline no page is requested. The scroll listener also checks connectivity, so
        // paging stays off until the network is back.
        if (Utils.isNetworkConnectedAvail(getContext())) {
            loader.show();
            get_messages(loading);
        } else {
            ShowSnackbar("No Internet Connection");
        }
        recyclerview_scroller();
        return view;

    }

}
