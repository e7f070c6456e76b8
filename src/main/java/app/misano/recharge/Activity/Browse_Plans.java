/*
 * Shows recharge plans grouped by their short description as a row of clickable labels, and each
 * label loads a frag_browse_plans fragment into R.id.container. onCreate reads the user id, token
 * and auth key from the Mypreference store, then branches on the searchbar extra. For prepaid it
 * first shows State_code_list; otherwise it calls get_request with circle code "-1" straight away.
 * get_request posts the query, refills the static Plans and rec_type lists from a JSON array
 * reply, and passes rec_type to setPlans, which builds the labels and loads the first category. A
 * JSON object reply is treated as an error and closes the activity.
 */
package app.misano.recharge.Activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.Retailer.state_code;
import app.misano.recharge.fragment.Retailer.State_code_list;
import app.misano.recharge.fragment.Retailer.frag_browse_plans;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Browse_Plans extends AppCompatActivity {
    private SharedPreferences preferences;
    private String userId;
    private String token;
    private String auth_key;
    private String planCode;
    private RelativeLayout back;
    public LinearLayout plans_layout;
    public RelativeLayout toolbar;
    public LinearLayout linear_scroll;
    /**
     * Static, so one list is shared by every instance and outlives the activity. Each reply clears
     * it and adds one map per plan, keyed by JSON field names such as sp_key and recharge_value.
     */
    public static ArrayList Plans=new ArrayList();
    /**
     * Holds the distinct recharge_short_description values in first-seen order, and these become
     * the category labels. For descriptions Topup, Data, Topup it holds Topup and Data, while
     * Plans holds three maps.
     */
    public static ArrayList rec_type=new ArrayList();
    /**
     * Shown before the non-prepaid request and cancelled in both the reply and the error callback.
     */
    CustomLoader loader;
    /**
     * Adds one bold label per entry of list to plans_layout, in list order, then preselects entry
     * 0 by colouring it green and loading its fragment. Each fragment gets the category in "type",
     * and "prepaid" or "dth" in "rtype", chosen by the searchbar extra.
     */
    void setPlans( final ArrayList list)
    {
        // Kept in an array so that each click listener can recolour every label, not just its own.
        final TextView[] views=new TextView[list.size()];
        try {
            for(int j=0; j<list.size(); j++)
            {
                // A final copy of j is needed by the anonymous listener, which uses it to index
                // both views and list inside onClick.
                final int finalJ = j;
                String label=(String)list.get(j);
                views[j]=new TextView(getApplicationContext());
                views[j].setTextColor(Color.BLACK);
                views[j].setText(label);
                views[j].setTextSize(17);
                views[j].setTag(j);
                views[j].setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(20, 0, 10, 0);
                views[j].setLayoutParams(lparams);
                plans_layout.addView(views[j]);
                views[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked label turns green and all others turn grey. Labels start
                        // black, so the grey only appears after the first click.
                        views[finalJ].setTextColor(getResources().getColor(R.color.shop_green));
                        for (int i=0; i<list.size(); i++)
                        {
                            if(i != finalJ)
                                views[i].setTextColor(getResources().getColor(R.color.grey_70));
                        }
                        // Uses load_fragment, so each category switch goes onto the back stack and
                        // Back returns to the previously chosen category.
                        if( getIntent().getStringExtra("searchbar").contentEquals("prepaid"))
                        {
                    Bundle bundle=new Bundle();
                    bundle.putString("type",(String)list.get(finalJ));
                    bundle.putString("rtype","prepaid");
                    Fragment fragment=new frag_browse_plans();
                    fragment.setArguments(bundle);
                    load_fragment(fragment);
                        }
                        else
                        {
                            Bundle bundle=new Bundle();
                            bundle.putString("rtype","dth");
                            bundle.putString("type",(String)list.get(finalJ));
                            Fragment fragment=new frag_browse_plans();
                            fragment.setArguments(bundle);
                            load_fragment(fragment);
                        }
                    }
                });
            }
            // With an empty list, get(0) throws and the catch below swallows it, so no label is
            // highlighted and no fragment is loaded.
            String label=(String)list.get(0);
            if( getIntent().getStringExtra("searchbar").contentEquals("prepaid"))
            {
                views[0].setTextColor(getResources().getColor(R.color.shop_green));
                Bundle bundle=new Bundle();
                bundle.putString("type",label);
                bundle.putString("rtype","prepaid");
                Fragment fragment=new frag_browse_plans();
                fragment.setArguments(bundle);
                // The first fragment skips the back stack, so Back from it leaves the activity
                // instead of showing an empty container.
                load_firstfragment(fragment);
            }
            else
            {
                views[0].setTextColor(getResources().getColor(R.color.shop_green));
                Bundle bundle=new Bundle();
                bundle.putString("type",label);
                bundle.putString("rtype","dth");
                Fragment fragment=new frag_browse_plans();
                fragment.setArguments(bundle);
                load_firstfragment(fragment);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
}

    /**
     * Posts {"Multi":{userId, operator, circleCode, tokenNumber}} with the Authentication header.
     * circleCode is sent as given; the non-prepaid flow passes "-1". org.json drops a key whose
     * value is null, so a missing stored userId or token is left out of the body.
     */
    public void get_request(String circleCode)
    {
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("userId", userId);
            child.put("operator", planCode);
            child.put("circleCode",circleCode);
            child.put("tokenNumber", token);
            parent.put("Multi", child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.url)+getString(R.string.recharge)+"/"+getString(R.string.recharge2)+"/"+getString(R.string.plans))
                .addJSONObjectBody(parent) // posting json
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The prepaid flow also cancels the static loader held by state_code,
                        // because on that path onCreate neither shows this loader nor starts the
                        // request.
                        if(getIntent().getStringExtra("searchbar").contentEquals("prepaid"))
                        {
                            state_code.loader.cancel();
                        }
                        loader.cancel();
                        // Cleared before parsing so that a second reply replaces the plans of an
                        // earlier one instead of appending to them.
                        if(Plans!=null)
                            Plans.clear();
                        if(rec_type!=null)
                            rec_type.clear();
                        // JSONTokener only reads the top-level value to pick a branch. A reply
                        // that is neither an object nor an array, or fails to parse, leaves json
                        // null or unmatched, and nothing further happens.
                        Object json = null;
                        try {
                            json = new JSONTokener(response).nextValue();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json instanceof JSONObject)
                        {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The Multi and ipay_errorcode checks are independent of each other. A
                            // Multi reply always closes the activity, and shows the toast only
                            // when response is Fail. If the response key is missing, getString
                            // throws and the catch runs before finish is reached.
                            if(object.has("Multi"))
                            {
                                JSONObject obj = object.getJSONObject("Multi");
                                String msg = obj.getString("response");
                                if(msg.contentEquals("Fail"))
                                {
                                    Utils.showToast(getApplicationContext(),"No Record Found",1000);
                                }
                                finish();
                            }
                            if(object.has("ipay_errorcode"))
                            {
                                String res_msg=object.getString("ipay_errordesc");
                                Utils.showToast(getApplicationContext(),res_msg,1000);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        }
                        else if (json instanceof JSONArray)
                        {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Map<String, String> namesList = new HashMap< >();
                                    // sp_key, recharge_value, recharge_validity and both
                                    // descriptions are required. A missing one throws, which ends
                                    // the loop, keeps the plans read so far and skips setPlans.
                                    // sp_circle and recharge_talktime are copied only when
                                    // present.
                                    namesList.put("sp_key", jsonObject.getString("sp_key"));
                                    if(jsonObject.has("sp_circle"))
                                    namesList.put("sp_circle", jsonObject.getString("sp_circle"));
                                    namesList.put("recharge_value", jsonObject.getString("recharge_value"));
                                    namesList.put("recharge_validity", jsonObject.getString("recharge_validity"));
                                    if(jsonObject.has("recharge_talktime"))
                                    namesList.put("recharge_talktime", jsonObject.getString("recharge_talktime"));
                                    namesList.put("recharge_short_description", jsonObject.getString("recharge_short_description"));
                                    namesList.put("recharge_description", jsonObject.getString("recharge_description"));
                                    Plans.add(namesList);
                                    if(!rec_type.contains(jsonObject.getString("recharge_short_description")))
                                    rec_type.add(jsonObject.getString("recharge_short_description"));
                                }
                                // Runs once, after every plan has been read, so the labels cover
                                // all categories in the reply.
                                setPlans(rec_type);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        if(getIntent().getStringExtra("searchbar").contentEquals("prepaid"))
                        {
                            state_code.loader.cancel();
                        }
                        loader.cancel();
                        // Shows the library error's string form and leaves the activity open.
                        Utils.showToast(getApplicationContext(),error.toString(),1000);
                    }
                });
    }
    /**
     * Both loaders hide the soft keyboard and then replace whatever currently occupies
     * R.id.container.
     */
    public void load_firstfragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Utils.hideSoftKeyboard(this);
// change fragments
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }
    public void load_fragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Utils.hideSoftKeyboard(this);
// change fragments
        fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
                .commit();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the closing animation applies to the finish that super starts.
        overridePendingTransition(R.anim.activity_close_translate,R.anim.activity_close_scale);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse__plans);
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        ReplaceFont.ReplaceDefaultFont(this, "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
        back=(RelativeLayout)findViewById(R.id.back);
        plans_layout=(LinearLayout)findViewById(R.id.plans_layout);
        toolbar=(RelativeLayout)findViewById(R.id.toolbar);
        linear_scroll=(LinearLayout)findViewById(R.id.linear_scroll);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Values are null when they were never stored, and get_request sends them unchanged.
        preferences = getApplicationContext().getSharedPreferences("Mypreference", MODE_PRIVATE);
        userId=preferences.getString("userId", null);
        token=preferences.getString("tokenNumber", null);
        auth_key=preferences.getString("authoKey", null);
        planCode= getIntent().getStringExtra("PlanCode");
        // The searchbar extra must be set: contentEquals on a null extra throws here and again in
        // the later callbacks.
        if( getIntent().getStringExtra("searchbar").contentEquals("prepaid"))
        {
            // The prepaid path does not request plans here; it shows State_code_list first.
            Fragment fragment=new State_code_list();
            load_firstfragment(fragment);
        }
        else {
            // The loader is cancelled when the reply or an error arrives.
            loader.show();
            get_request("-1");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
