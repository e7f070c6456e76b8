package app.misano.recharge.fragment.others;

import android.view.View;

import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;

/**
 * Click on the utility tab: switches paging to the utility endpoint and reloads from page 0.
 */
class  frag_transfer_report$2 implements View.OnClickListener
{
    private frag_transfer_report fragment;
    
    frag_transfer_report$2(frag_transfer_report fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.request_for = "utility";
        fragment.pageIndex=0;
        
        fragment.utilityTabButton.setBackgroundResource(R.color.button_selected);
        fragment.utilityTabButton.setTextColor(fragment.getResources().getColor(R.color.white));
        
        fragment.defaultTabButton.setBackgroundResource(R.color.white);
        fragment.defaultTabButton.setTextColor(fragment.getResources().getColor(R.color.gray));
        
        if (fragment.items != null) {
            // Emptied before the request so the reply's rows replace the previous tab's rows
            // instead of being appended.
            fragment.items.clear();
        }
        fragment.runAdapter();
        
        if(Utils.isNetworkConnectedAvail(fragment.getContext()))
        {
            fragment.loader.show();
            fragment.get_request_utility(fragment.loading);
        }
        else
        {
            fragment.ShowSnackbar("No Internet Connection");
        }
    }
}
