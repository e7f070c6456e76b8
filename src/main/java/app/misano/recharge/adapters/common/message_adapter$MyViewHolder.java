package app.misano.recharge.adapters.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.misano.recharge.R;

//view holder
public class message_adapter$MyViewHolder extends RecyclerView.ViewHolder {
  TextView date;
  TextView notification;
    
    /**
     * Looks up the notification and date ids in adapter_row_message once per row.
     */
    public message_adapter$MyViewHolder (final message_adapter adapter, final View view) {
        super(view);
        notification = (TextView) view.findViewById(R.id.notification);
        date = (TextView) view.findViewById(R.id.date);
    }
}
