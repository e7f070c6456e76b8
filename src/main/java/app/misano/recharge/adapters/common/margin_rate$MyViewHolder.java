package app.misano.recharge.adapters.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.misano.recharge.R;

//view holder
public class margin_rate$MyViewHolder extends RecyclerView.ViewHolder {
  TextView commission;
  TextView operatorName;
    
    /**
     * Both TextViews are looked up once per inflated row, so adapter_row_commission must contain
     * the operatorName and commission ids.
     */
    public margin_rate$MyViewHolder (final margin_rate adapter, final View view) {
        super(view);
        operatorName = (TextView) view.findViewById(R.id.operatorName);
        commission = (TextView) view.findViewById(R.id.commission);
    }
}
