package app.misano.recharge.adapters.Retailer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * Holds one plan row: talktime, description, validity and the amount button.
 */
public class browse_plans_adapter$MyViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
   private app.misano.recharge.adapters.Retailer.browse_plans_adapter adapter;
   Button rechargeButton;
   TextView description;
   TextView talktime;
   TextView validity;

   public browse_plans_adapter$MyViewHolder(app.misano.recharge.adapters.Retailer.browse_plans_adapter ownerAdapter, View view) {
      super(view);
      this.talktime = (TextView)view.findViewById(R.id.talktime);
      this.description = (TextView)view.findViewById(R.id.description);
      this.validity = (TextView)view.findViewById(R.id.validity);
      // The amountButton id is stored as rechargeButton, and its text is set to the plan value.
      this.rechargeButton = (Button)view.findViewById(R.id.amountButton);
   }
}
