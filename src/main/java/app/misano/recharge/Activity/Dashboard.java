/*
 * Shows the signed-in home screen: it fills the heading and balance views, reads the user type
 * from the "Mypreference" store and swaps screens into one container. onCreate must read userType
 * before the menu is built, because home(), onCreateOptionsMenu and screen() all branch on it.
 * Menu items carry only titles, so onOptionsItemSelected dispatches by title text and screen()
 * maps each title to a fragment. Menu screens go on the back stack above the first screen, which
 * Home restores by clearing that stack.
 */
package app.misano.recharge.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.misano.recharge.Login.Login;
import app.misano.recharge.R;
import app.misano.recharge.fragment.APIuser.Dashboard_frag_api;
import app.misano.recharge.fragment.APIuser.operator_code;
import app.misano.recharge.fragment.Retailer.Dashboard_frag_retailer;
import app.misano.recharge.fragment.Retailer.bus;
import app.misano.recharge.fragment.Retailer.complaint_list_retailer;
import app.misano.recharge.fragment.Retailer.frag_recharge_history_retailer;
import app.misano.recharge.fragment.Retailer.gst;
import app.misano.recharge.fragment.Retailer.operators_commission;
import app.misano.recharge.fragment.common.bRcvd_report;
import app.misano.recharge.fragment.common.bank_details;
import app.misano.recharge.fragment.common.change_password;
import app.misano.recharge.fragment.common.contact_us;
import app.misano.recharge.fragment.common.feedback;
import app.misano.recharge.fragment.common.frag_sendpayment_request;
import app.misano.recharge.fragment.common.ledger_report_;
import app.misano.recharge.fragment.common.margin_rate_;
import app.misano.recharge.fragment.common.messages;
import app.misano.recharge.fragment.others.Dashboard_frag_other;
import app.misano.recharge.fragment.others.bTransfer_report;
import app.misano.recharge.fragment.others.complaint_list_other;
import app.misano.recharge.fragment.others.frag_receivedpayment_request_other;

/**
 * The signed-in home: a heading, both balances and one container for the screens. The first
 * screen depends on the user type; the menu opens the screens that no tile opens.
 */
public class Dashboard extends AppCompatActivity {

    /**
     * Public so fragments can refresh the shown balances after a transaction, as the transfer
     * reply handler does.
     */
    public TextView heading, balance, ubalance;
    public View cl;

    /**
     * Read once in onCreate; an absent value gives an empty string, which falls through to the
     * branches for types other than retailer and API.
     */
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        heading = (TextView) findViewById(R.id.heading);
        balance = (TextView) findViewById(R.id.balance);
        ubalance = (TextView) findViewById(R.id.ubalance);
        cl = findViewById(R.id.cl);

        SharedPreferences preferences = getSharedPreferences("Mypreference", MODE_PRIVATE);
        // The stored strings are parsed as floats and shown with two decimals in the default
        // locale, e.g. "0" gives "0.00"; a non-numeric stored value throws NumberFormatException
        // here.
        balance.setText(String.format("%.2f", Float.parseFloat(preferences.getString("currentBalance", "0"))));
        ubalance.setText(String.format("%.2f", Float.parseFloat(preferences.getString("utilityBalance", "0"))));
        userType = preferences.getString("userType", "");

        // On recreation the fragment manager restores the container itself, so loading the home
        // screen again would add a second copy.
        if (savedInstanceState == null) {
            load_firstfragment(home());
            // Messages is pushed on the back stack above home, so Back from it returns to the home
            // screen.
            if (getIntent().hasExtra("noti")) {
                load_fragment(new messages());
            }
        }
    }

    /**
     * Picks the first screen by user type; any value other than "Retailer" or "ApiUser" gets the
     * other dashboard.
     */
    private Fragment home() {
        if ("Retailer".equals(userType)) {
            return new Dashboard_frag_retailer();
        }
        if ("ApiUser".equals(userType)) {
            return new Dashboard_frag_api();
        }
        return new Dashboard_frag_other();
    }

    /**
     * Adds the replacement to the back stack so Back undoes it; clearBackstack pops every such
     * entry.
     */
    public void load_fragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    /**
     * Not added to the back stack, so this screen stays as the base that Back and clearBackstack
     * return to.
     */
    public void load_firstfragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Passing null with the inclusive flag pops all entries, leaving the screen set by
     * load_firstfragment.
     */
    public void clearBackstack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and screen recordings.
     */
    public void disableScreenCapture() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Titles must match those tested in onOptionsItemSelected and screen() exactly, since items
     * have no ids. Retailer and API users get their own extra items, every other type gets the two
     * transfer items, and the shared items follow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retailer = "Retailer".equals(userType);
        boolean api = "ApiUser".equals(userType);
        menu.add("Home");
        if (retailer) {
            menu.add("Recharge Report");
            menu.add("Operators Margin");
            menu.add("KYC");
            menu.add("Bus Tickets");
        }
        if (api) {
            menu.add("Operator Code");
        }
        if (!retailer && !api) {
            menu.add("Transfer Report");
            menu.add("Received Request");
        }
        menu.add("Complaints");
        menu.add("Payment Request");
        menu.add("Ledger Report");
        menu.add("Received Report");
        menu.add("Margin Rate");
        menu.add("Messages");
        menu.add("Bank Details");
        menu.add("Change Password");
        menu.add("Feedback");
        menu.add("Contact Us");
        menu.add("Sign out");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String title = item.getTitle().toString();
        // Home needs no new fragment; clearing the back stack shows the first screen again.
        if (title.equals("Home")) {
            clearBackstack();
        } else if (title.equals("Sign out")) {
            // the signed-in flag is kept under the key "false"; remember-me stays
            getSharedPreferences("Mypreference", MODE_PRIVATE).edit().putString("false", "false").apply();
            startActivity(new Intent(this, Login.class));
            // Finishing removes the dashboard, so Back from Login does not return to it.
            finish();
        } else {
            load_fragment(screen(title));
        }
        return true;
    }

    /**
     * Maps a menu title to a new fragment; unmatched titles, including "Contact Us", reach the
     * default.
     */
    private Fragment screen(String title) {
        switch (title) {
            case "Recharge Report": return new frag_recharge_history_retailer();
            case "Operators Margin": return new operators_commission();
            case "KYC": return new gst();
            case "Bus Tickets": return new bus();
            case "Operator Code": return new operator_code();
            case "Transfer Report": return new bTransfer_report();
            case "Received Request": return new frag_receivedpayment_request_other();
            // Complaints is the only shared item whose screen depends on the user type.
            case "Complaints": return "Retailer".equals(userType) ? new complaint_list_retailer() : new complaint_list_other();
            case "Payment Request": return new frag_sendpayment_request();
            case "Ledger Report": return new ledger_report_();
            case "Received Report": return new bRcvd_report();
            case "Margin Rate": return new margin_rate_();
            case "Messages": return new messages();
            case "Bank Details": return new bank_details();
            case "Change Password": return new change_password();
            case "Feedback": return new feedback();
            default: return new contact_us();
        }
    }
}
