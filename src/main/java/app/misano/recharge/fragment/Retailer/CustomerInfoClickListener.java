/*
 * Handles the customer-info button: it reads the entered id into the fragment, hides the keyboard
 * and checks the id, and when a connection is reported it shows the loader and calls
 * customer_info, whose reply goes to CustomerInfoResponseListener.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

import app.misano.recharge.Utils.Utils;

class CustomerInfoClickListener implements View.OnClickListener {
    private dth fragment;
    CustomerInfoClickListener(dth fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.mobileNumber = fragment.mobileInput.getText().toString();
        Utils.hideSoftKeyboard(fragment.getActivity());
        if(fragment.mobileNumber.length()==0)
        {
            fragment.ShowSnackbar("Please enter your mobile number.");
        }
        else if(!(fragment.mobileNumber.length()>=6 && fragment.mobileNumber.length()<=16))
        {
            // Accepts 6 to 16 characters inclusive, so "12345" is rejected here while "123456"
            // passes; only the length is checked, not whether the characters are digits.
            fragment.ShowSnackbar("Please enter a valid customer Id.");

        }
        else
        {
            if(Utils.isNetworkConnectedAvail(fragment.getContext())==true)
            {
                fragment.loader.show();
                fragment.customer_info();
            }
            else
            {
                fragment.ShowSnackbar("No Internet Connection.");
            }
        }

    }
}
