/*
 * Replaces the typed bank of Add_request with a spinner built from the bank_array and acc_array
 * JSON saved in preferences. Each account whose bankId matches a bank adds one label, and
 * bankNames keeps that bank's name at the same index, so bankName maps the spinner position back
 * to the bank.
 */
package app.misano.recharge.fragment.common;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new payment request form sent to the company (parent "1"): the bank is one of the company's
 * accounts saved at sign-in (prefs bank_array joined with acc_array on bankId, as bank_details
 * lists them).
 */
public class new_paymentrequest extends Add_request {
    /**
     * Kept parallel to the spinner labels and cleared on each showBanks call.
     */
    ArrayList<String> bankNames = new ArrayList<String>();

    @Override
    void showBanks() {
        bankInput.setVisibility(View.GONE);
        ArrayList<String> labels = new ArrayList<String>();
        bankNames.clear();
        try {
            JSONArray bank_array = new JSONArray(preferences.getString("bank_array", "[]"));
            JSONArray acc_array = new JSONArray(preferences.getString("acc_array", "[]"));
            // For example, a bank with two accounts yields two labels, "Bank A - 111" and "Bank A
            // - 222", and two "Bank A" names.
            for (int i = 0; i < bank_array.length(); i++) {
                JSONObject bank = bank_array.getJSONObject(i);
                for (int j = 0; j < acc_array.length(); j++) {
                    JSONObject account = acc_array.getJSONObject(j);
                    if (account.getString("bankId").contentEquals(bank.getString("bankId"))) {
                        bankNames.add(bank.getString("bankName"));
                        labels.add(bank.getString("bankName") + " - " + account.getString("accountNumber"));
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the loops, but entries added before it stay in the spinner.
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(adapter);
    }

    @Override
    String bankName() {
        int position = bankSpinner.getSelectedItemPosition();
        // An empty spinner gives position -1, so "" is returned and the bank-name check reports
        // it.
        return position < 0 ? "" : bankNames.get(position);
    }
}
