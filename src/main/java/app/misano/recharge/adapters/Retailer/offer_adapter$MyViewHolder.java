package app.misano.recharge.adapters.Retailer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * The desc field reads the layout's description id, and the price button is amountButton.
 */
public class offer_adapter$MyViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
   private app.misano.recharge.adapters.Retailer.offer_adapter adapter;
   Button amountButton;
   TextView desc;

   public offer_adapter$MyViewHolder(app.misano.recharge.adapters.Retailer.offer_adapter ownerAdapter, View view) {
      super(view);
      this.desc = (TextView)view.findViewById(R.id.description);
      this.amountButton = (Button)view.findViewById(R.id.amountButton);
   }
}
