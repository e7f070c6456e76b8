package app.misano.recharge.fragment.others;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles default-report pages. It matches the utility listener except for the endpoint that feeds
 * it and the tab it checks.
 */
class  frag_transfer_report$6 implements JSONObjectRequestListener
{
    private frag_transfer_report fragment;
    
    frag_transfer_report$6(frag_transfer_report fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onResponse(JSONObject response)
    {
        // A reply for the tab the user has left is dropped, so its rows and page count stay out.
        if (!fragment.request_for.contentEquals("default"))
        {
            return;
        }
        try
        {
            
            // A reply without a top-level "Multi" object changes nothing apart from re-enabling
            // paging below.
            if (response.has("Multi"))
            {
                JSONObject jobject_xml_response=new JSONObject(response.toString());
                JSONObject jObject = jobject_xml_response.getJSONObject("Multi");
                String status = jObject.getString("response");
                
                if (status.equals("Success"))
                {
                    JSONArray data = jObject.getJSONArray("data");
                    // Balances are stored as strings and shown with two decimals, e.g. "1234.5"
                    // shows as "1234.50".
                    fragment.preferences.edit().putString("currentBalance", jObject.getString("currentBalance").toString()).putString("utilityBalance", jObject.getString("utilityBalance").toString()).commit();
                    fragment.dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jObject.getString("currentBalance").toString())));
                    fragment.dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(jObject.getString("utilityBalance").toString())));
                    for (int i = 0; i < data.length(); i++)
                    {
                        JSONObject obj = data.getJSONObject(i);
                        HashMap listItems = new HashMap();
                        listItems.put("transferAmount",obj.getString("transferAmount"));
                        listItems.put("companyName",obj.getString("companyName"));
                        listItems.put("mobileNumber",obj.getString("mobileNumber"));
                        listItems.put("addDate",obj.getString("addDate"));
                        
                        // Rows are appended, so earlier pages stay in the list.
                        fragment.items.add(listItems);
                    }
                    if(fragment.items.size()>0)
                    {
                        fragment.runAdapter();
                    }
                    else
                    {
                        fragment.loader.cancel();
                        fragment.progressLayout.setVisibility(View.INVISIBLE);
                    }
                    
                    // Advanced only on Success, so a Fail reply leaves the next request on the
                    // same page.
                    fragment.pageIndex++;
                    
                }
                else if (status.equals("Fail"))
                {
                    // Called to dismiss the loader and progress bar, even if no rows came back.
                    fragment.runAdapter();
                    String alertMsg=jObject.getString("Message");
                    // Snackbar errors are ignored so that loading is still reset below.
                    try
                    {
                        fragment.ShowSnackbar(alertMsg);
                    }
                    catch (Exception e)
                    {
                        
                    }
                }
            }
        }
        catch (JSONException e)
        {
            
        }
        // Reached after any reply, even a JSON parse failure, so paging can resume.
        fragment.loading=true;
    }
    
    @Override
    public void onError(ANError anError)
    {
        // Hides the loading UI and lets a later scroll ask again. The list and pageIndex are left
        // unchanged.
        fragment.loader.cancel();
        fragment.progressLayout.setVisibility(View.INVISIBLE);
        fragment.loading=true;
    }
}
