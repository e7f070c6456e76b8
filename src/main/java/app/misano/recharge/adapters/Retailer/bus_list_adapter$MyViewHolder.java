package app.misano.recharge.adapters.Retailer;

import android.view.View;
import android.widget.LinearLayout;

import app.misano.recharge.R;

/**
 * Keeps only the row's root LinearLayout, which takes the click listener.
 */
public class bus_list_adapter$MyViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
   private app.misano.recharge.adapters.Retailer.bus_list_adapter adapter;
   LinearLayout layout;

   public bus_list_adapter$MyViewHolder(app.misano.recharge.adapters.Retailer.bus_list_adapter ownerAdapter, View view) {
      super(view);
      this.layout = (LinearLayout)view.findViewById(R.id.layout);
   }
}
