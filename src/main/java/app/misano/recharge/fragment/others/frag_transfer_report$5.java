package app.misano.recharge.fragment.others;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.misano.recharge.Utils.Utils;

/**
 * Toggles the scroll-to-top button and requests the next page when the user scrolls down to the
 * end of the list.
 */
class  frag_transfer_report$5 extends RecyclerView.OnScrollListener
{
    private frag_transfer_report fragment;
    
    frag_transfer_report$5(frag_transfer_report fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        //scroll to top button as per visibility of RecyclerView
        if (fragment.layoutManager.findFirstVisibleItemPosition() > 0)
        {
            fragment.scrollToTopButton.setVisibility(View.VISIBLE);
        }
        else if (fragment.layoutManager.findFirstVisibleItemPosition() == 0)
        {
            fragment.scrollToTopButton.setVisibility(View.GONE);
        }
        // Saved on every scroll, so runAdapter restores the latest position.
        fragment.recyclerState= recyclerView.getLayoutManager().onSaveInstanceState();
        
        //To Load more items while DOWN scrolling
        if (Utils.isNetworkConnectedAvail(fragment.getContext()) && dy > 0)
        {
            
            
            
            
            fragment.visibleItemCount = fragment.layoutManager.getChildCount();
            fragment.totalItemCount = fragment.layoutManager.getItemCount();
            fragment.firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
            
            // Fires at the bottom, e.g. 6 visible + first visible 4 >= 10 total. The loading flag
            // stops a second request until a reply arrives.
            if (fragment.loading && ((fragment.visibleItemCount + fragment.firstVisibleItem) >= fragment.totalItemCount))
            {
                
                // Cleared before the request is sent, so further scroll events skip loading.
                fragment.loading = false;
                fragment.progressLayout.setVisibility(View.VISIBLE);
                
                
                if (fragment.request_for.contentEquals("default"))
                {
                    fragment.get_request(fragment.loading);
                }
                else if (fragment.request_for.contentEquals("utility"))
                {
                    fragment.get_request_utility(fragment.loading);
                }
                
            }
     
        }
    }
}
