package app.misano.recharge.fragment.others;

import android.view.View;

import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;

/**
 * Click on the default tab: switches paging to the default endpoint and reloads from page 0.
 */
class  frag_transfer_report$1 implements View.OnClickListener
{
    private frag_transfer_report fragment;
    
    frag_transfer_report$1(frag_transfer_report fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.request_for = "default";
        fragment.pageIndex=0;
        if (fragment.items != null) {
            // Emptying the list and rebuilding the adapter clears the old rows from screen before
            // the first page arrives.
            fragment.items.clear();
        }
        fragment.runAdapter();
        fragment.defaultTabButton.setBackgroundResource(R.color.button_selected);
        fragment.defaultTabButton.setTextColor(fragment.getResources().getColor(R.color.white));
        
        fragment.utilityTabButton.setBackgroundResource(R.color.white);
        fragment.utilityTabButton.setTextColor(fragment.getResources().getColor(R.color.gray));
        
        
        if(Utils.isNetworkConnectedAvail(fragment.getContext()))
        {
            fragment.loader.show();
            fragment.get_request(fragment.loading);
        }
        else
        {
            fragment.ShowSnackbar("No Internet Connection");
        }
    }
}
