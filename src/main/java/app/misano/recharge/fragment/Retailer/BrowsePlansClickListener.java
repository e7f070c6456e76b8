/*
 * Opens the Browse_Plans screen from the DTH fragment, passing the operator's instantPayCode as
 * "PlanCode" and the fixed search key "dth".
 */
package app.misano.recharge.fragment.Retailer;

import android.content.Intent;
import android.view.View;

import app.misano.recharge.Activity.Browse_Plans;

class BrowsePlansClickListener implements View.OnClickListener {
    private dth fragment;
    BrowsePlansClickListener(dth fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), Browse_Plans.class);
        // instantPayCode stays null until OperatorSelectListener has run for a spinner item.
        intent.putExtra("PlanCode", fragment.instantPayCode);
        intent.putExtra("searchbar", "dth");
        fragment.startActivity(intent);    }
}
