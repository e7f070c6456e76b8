package app.misano.recharge.adapters.Retailer;

import android.view.View;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * Caches the operator, recharge amount and commission text views of a report row.
 */
public class operators_comm_$MyViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
   TextView commissionAmount;
   private app.misano.recharge.adapters.Retailer.operators_comm_ adapter;
   TextView operatorName;
   TextView rechargeAmount;

   public operators_comm_$MyViewHolder(app.misano.recharge.adapters.Retailer.operators_comm_ ownerAdapter, View view) {
      super(view);
      // This id must name a TextView in this row layout, or the cast throws or the field is
      // null.
      this.operatorName = (TextView)view.findViewById(R.id.commission_operator_name);
      this.rechargeAmount = (TextView)view.findViewById(R.id.rechargeAmount);
      this.commissionAmount = (TextView)view.findViewById(R.id.commissionAmount);
   }
}
