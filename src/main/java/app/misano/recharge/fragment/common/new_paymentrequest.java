package app.misano.recharge.fragment.common;

import android.support.v4.app.Fragment;

/** The new payment request form (written in full by the [common] work). */
public class new_paymentrequest extends Fragment {
}
