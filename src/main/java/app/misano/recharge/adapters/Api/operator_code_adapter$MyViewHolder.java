package app.misano.recharge.adapters.Api;

import android.view.View;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * Caches the row's three text views once, so binding does not search the view tree again.
 */
public class operator_code_adapter$MyViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
   TextView operatorName;
   TextView operatorCode;
   TextView serviceName;
   private app.misano.recharge.adapters.Api.operator_code_adapter adapter;

   public operator_code_adapter$MyViewHolder(app.misano.recharge.adapters.Api.operator_code_adapter ownerAdapter, View view) {
      super(view);
      // findViewById returns null if the row layout lacks the id, and binding would then throw
      // NullPointerException.
      this.operatorName = (TextView)view.findViewById(R.id.operatorName);
      this.operatorCode = (TextView)view.findViewById(R.id.operatorCode);
      this.serviceName = (TextView)view.findViewById(R.id.serviceName);
   }
}
