/*
 * Fetches offers for one operator and mobile number and lists them in a RecyclerView. onCreate
 * reads the stored user id, token and auth key plus the operator_id, mobile_no and requestFrom
 * extras, shows the loader and calls check_prepaid_offer. That method posts the query. On a
 * Success reply it fills the static Plans list with one rs/desc map per record and calls
 * runAdapter, which passes Plans and requestFrom to a new offer_adapter. A Fail reply shows its
 * Message and closes the activity.
 */
package app.misano.recharge.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.misano.recharge.R;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.Retailer.offer_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offers extends AppCompatActivity {
    private SharedPreferences preferences;
    private String userId;
    private String token;
    private String auth_key;
    private String opId;
    private String mobileNo;
    private RelativeLayout back;
    public LinearLayout plans_layout;
    public RelativeLayout toolbar;
    public LinearLayout linear_scroll;
    private RecyclerView rv;
    public static ArrayList Plans=new ArrayList();
    public static ArrayList rec_type=new ArrayList();
    CustomLoader loader;
    private LinearLayoutManager linearLayoutManager;
    private String req_from;
    /**
     * Builds a body nested under "Multi" carrying userId, operator, mobileNumber and tokenNumber,
     * and sends the stored auth key as the Authentication header. A null stored value leaves its
     * key out, because org.json omits null values.
     */
    private void check_prepaid_offer()
    {
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("userId", userId);
            child.put("operator", opId);
            child.put("mobileNumber",mobileNo);
            child.put("tokenNumber", token);
            parent.put("Multi", child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.url)+getString(R.string.recharge)+"/"+getString(R.string.recharge2)+"/"+getString(R.string.offer))
                .addJSONObjectBody(parent) // posting json
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        // Cleared on every reply, so a refetch replaces the list rather than
                        // extending it.
                        if(Plans!=null)
                            Plans.clear();
                    try {
                        if (response.has("Multi")) {
                            JSONObject obj = new JSONObject(response.toString());
                            JSONObject object = obj.getJSONObject("Multi");
                            String msg = object.getString("response");
                            // Message is read before response is checked, so a Multi without it
                            // throws even on Success, and the list stays empty with no adapter
                            // set.
                            String message = object.getString("Message");
                            if (msg.equals("Success"))
                            {
                                JSONArray jsonArray = object.getJSONArray("records");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Map<String, String> namesList = new HashMap< >();
                                    // Each record must have rs and desc. A missing one throws,
                                    // which stops the loop before runAdapter runs.
                                    namesList.put("rs", jsonObject.getString("rs"));
                                    namesList.put("desc", jsonObject.getString("desc"));
                                    Plans.add(namesList);
                                }
                                runAdapter();
                            }
                             else if(msg.equals("Fail"))
                             {
                                 Utils.showToast(getApplicationContext(),message,1000);
                                 finish();
                             }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                    @Override
                    public void onError(ANError error) {
                        // Only the loader is cancelled here: no message is shown and the activity
                        // stays open.
                        loader.cancel();
                    }
                });
    }

    void runAdapter()
    {
        // A new adapter is set on each call, and it receives the shared Plans list itself.
        offer_adapter adapter = new offer_adapter(Offers.this, Plans,req_from);
        rv.setAdapter(adapter);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_close_translate,R.anim.activity_close_scale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        ReplaceFont.ReplaceDefaultFont(this, "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
        rv=(RecyclerView)findViewById(R.id.rv);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // The layout manager must be set before the adapter's items can be laid out.
        rv.setLayoutManager(linearLayoutManager);
        back=(RelativeLayout)findViewById(R.id.back);
        plans_layout=(LinearLayout)findViewById(R.id.plans_layout);
        toolbar=(RelativeLayout)findViewById(R.id.toolbar);
        linear_scroll=(LinearLayout)findViewById(R.id.linear_scroll);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        preferences = getApplicationContext().getSharedPreferences("Mypreference", MODE_PRIVATE);
        userId=preferences.getString("userId", null);
        token=preferences.getString("tokenNumber", null);
        auth_key=preferences.getString("authoKey", null);
        opId= getIntent().getStringExtra("operator_id");
        mobileNo=getIntent().getStringExtra("mobile_no");
        req_from=getIntent().getStringExtra("requestFrom");
        // Shown before the request starts, and cancelled by both callbacks.
        loader.show();
        check_prepaid_offer();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
