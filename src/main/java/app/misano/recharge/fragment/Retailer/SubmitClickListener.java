/*
 * Validates the recharge form and starts dth.submit. The customer id is read into mobileNumber and
 * the static amount field into amountValue. Checks then run in order: empty id, id length 6 to 16,
 * empty amount, connectivity. The first failing check shows its snackbar and stops.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

import app.misano.recharge.Utils.Utils;

class SubmitClickListener implements View.OnClickListener {
    private dth fragment;
    SubmitClickListener(dth fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        Utils.hideSoftKeyboard(fragment.getActivity());
        fragment.mobileNumber=fragment.mobileInput.getText().toString();
        fragment.amountValue=dth.amount.getText().toString();
        if(fragment.mobileNumber.length()==0)
        {
            fragment.ShowSnackbar("Please enter your customer Id.");
        }
        else if(!(fragment.mobileNumber.length()>=6 && fragment.mobileNumber.length()<=16))
        {
            fragment.ShowSnackbar("Please enter a valid customer Id.");

        }
        else if(fragment.amountValue.length()==0)
        {
            fragment.ShowSnackbar("Please enter some amount.");
        }
        else
        {
            // The loader is shown before the request and is cancelled by RechargeResponseListener
            // on either outcome.
            if(Utils.isNetworkConnectedAvail(fragment.getContext())==true)
            {
                fragment.loader.show();
                fragment.submit();

            }
            else
            {
                fragment.ShowSnackbar("No Internet Connection.");
            }

        }
    }
}
