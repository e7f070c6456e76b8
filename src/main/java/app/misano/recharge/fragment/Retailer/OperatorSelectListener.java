/*
 * Copies the chosen operator's operatorId and instantPayCode from the static operator_list into
 * the fragment; position i matches the list order because the spinner adapter is built from that
 * same list.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class OperatorSelectListener implements AdapterView.OnItemSelectedListener {
    private dth fragment;
    OperatorSelectListener(dth fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.operatorId = (String) ((HashMap) dth.operator_list.get(i)).get("operatorId");
        fragment.instantPayCode = (String)((HashMap)dth.operator_list.get(i)).get("instantPayCode");
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
