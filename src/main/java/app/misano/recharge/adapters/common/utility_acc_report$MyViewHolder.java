package app.misano.recharge.adapters.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.misano.recharge.R;

//view holder
public class utility_acc_report$MyViewHolder extends RecyclerView.ViewHolder {
  TextView dateTime;
  TextView debit;
  TextView finalAmount;
  TextView mobileNumber;
  TextView paymentTo;
  TextView status;
  TextView transferType;

  /**
   * The ids differ from the field names: dateTime reads date and mobileNumber reads mobileNo. All
   * these ids must exist in adapter_row_utility_account.
   */
  public utility_acc_report$MyViewHolder(final utility_acc_report adapter, final View view) {
    super(view);
    paymentTo = (TextView) view.findViewById(R.id.paymentTo);
    dateTime = (TextView) view.findViewById(R.id.date);
    transferType = (TextView) view.findViewById(R.id.transferType);
    finalAmount = (TextView) view.findViewById(R.id.amt);
    mobileNumber = (TextView) view.findViewById(R.id.mobileNo);
    status = (TextView) view.findViewById(R.id.status);
    debit = (TextView) view.findViewById(R.id.debit);
    finalAmount = (TextView) view.findViewById(R.id.remark);
  }
}
