/*
 * A placeholder fragment that only inflates fragment_payment_bus and returns it, with no
 * listeners, data or network calls attached.
 */
package app.misano.recharge.fragment.Retailer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.misano.recharge.R;

public class payment_bus extends Fragment {
    private View view;


    public payment_bus() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is also kept in a field, though nothing else in the class reads it.
        view = inflater.inflate(R.layout.fragment_payment_bus, container, false);

        return view;
    }


}
