package app.misano.recharge.fragment.others;

import android.view.View;

/**
 * Scroll-to-top button. The scroll listener hides it again once item 0 is first visible.
 */
class  frag_transfer_report$3 implements View.OnClickListener
{
    private frag_transfer_report fragment;
    
    frag_transfer_report$3(frag_transfer_report fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.recyclerView.smoothScrollToPosition(0);
    }
}
