package app.misano.recharge.adapters.Retailer;

import android.view.View;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * Caches the six text views of a complaint row. solveDate is written only when the complaint has a
 * solve date.
 */
public class complain_retailer_adapter$MyViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
   TextView addDate;
   TextView adminRemark;
   TextView complain;
   private app.misano.recharge.adapters.Retailer.complain_retailer_adapter adapter;
   TextView solveBy;
   TextView solveDate;
   TextView status;

   public complain_retailer_adapter$MyViewHolder(app.misano.recharge.adapters.Retailer.complain_retailer_adapter ownerAdapter, View view) {
      super(view);
      this.complain = (TextView)view.findViewById(R.id.complain);
      this.status = (TextView)view.findViewById(R.id.status);
      this.adminRemark = (TextView)view.findViewById(R.id.adminRemark);
      this.solveDate = (TextView)view.findViewById(R.id.solveDate);
      this.solveBy = (TextView)view.findViewById(R.id.solveBy);
      this.addDate = (TextView)view.findViewById(R.id.addDate);
   }
}
