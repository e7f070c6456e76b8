/*
 * Builds this account type's dashboard screen. onCreateView inflates the layout and fills a
 * ViewFlipper with one white TextView per holiday stored as JSON in the "Mypreference" shared
 * preferences. It also wires each tile so that a tap creates a new fragment and hands it to the
 * hosting Dashboard activity through load_fragment. getDate turns each holiday's seconds-based
 * timestamp into the text at the top of its card. onActivityCreated runs after onCreateView has
 * returned the view, and the host must be a Dashboard activity because getActivity() is cast to
 * that type.
 */
package app.misano.recharge.fragment.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.fragment.common.frag_sendpayment_request;
import app.misano.recharge.fragment.common.ledger_report_;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class Dashboard_frag_other extends Fragment {

    private View view;
    /**
     * Tiles of the dashboard layout; each is looked up in onCreateView and given a listener that
     * opens one screen.
     */
    private RelativeLayout send_balance,add_user,acc_rep,revert,member_rep,send_request,transfer_report,user_list,credit;
    private Dashboard dashboard;
    private SharedPreferences preferences;
    /**
     * Parsed again from the saved preference on each onCreateView and used only to build the
     * flipper cards.
     */
    private JSONArray holidays;
    private ViewFlipper vf;



    /**
     * The argument must really be a String holding a whole number of seconds: other CharSequence
     * types fail the cast, and non-numeric text makes Long.parseLong throw NumberFormatException.
     * For "1000" the calendar is set to 1,000,000 ms after the epoch. The result is the month
     * abbreviation, day and year, then the weekday name followed by a trailing space.
     */
    public String getDate(CharSequence s) {

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);

        // the timestamp is given in seconds
        cal.setTimeInMillis(Long.parseLong((String) s)*1000);

        String date = DateFormat.format("MMM-dd-yyyy, EEEE ", cal).toString();

        return date;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view built in onCreateView, so it is non-null by this callback.
        ViewGroup root = (ViewGroup)getView();

        ReplaceFont.replaceFonts(root);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.frag_other_dashboard,container,false);

        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF","fonts/open-sans.regular.ttf");

        vf=(ViewFlipper)view.findViewById(R.id.flipper);

        revert=(RelativeLayout)view.findViewById(R.id.orth_revert_balance);
        transfer_report=(RelativeLayout)view.findViewById(R.id.orth_transfer_report);
        send_balance=(RelativeLayout)view.findViewById(R.id.send_balance);
        user_list=(RelativeLayout)view.findViewById(R.id.orth_user_list);
        send_request=(RelativeLayout)view.findViewById(R.id.send_request);
        add_user=(RelativeLayout)view.findViewById(R.id.add_user);
        acc_rep=(RelativeLayout)view.findViewById(R.id.acc_rep);
        member_rep=(RelativeLayout)view.findViewById(R.id.member_rep);
        credit=(RelativeLayout)view.findViewById(R.id.credit);
        // The cast throws ClassCastException if the host activity is not a Dashboard; its heading
        // is shared with other screens such as add_member, which set their own title and size.
        dashboard=(Dashboard)getActivity();
        dashboard.heading.setText(getResources().getText(R.string.dashboard));
        dashboard.heading.setTextSize(24);


        preferences=getContext().getSharedPreferences("Mypreference",Context.MODE_PRIVATE);

        try {
            // A missing key falls back to "[]", giving zero iterations and an empty flipper. Each
            // entry needs "dateTime" and "message"; a missing one throws JSONException, which ends
            // the loop but keeps the cards already added.
            holidays=new JSONArray(preferences.getString("holiday_array","[]"));
            for(int i=0;i<holidays.length();i++){
                // The date and the message are separated by a blank line, so each card shows the
                // formatted date, an empty line, then the holiday text.
                String text=getDate(holidays.getJSONObject(i).getString("dateTime").toString())+"\n\n"+holidays.getJSONObject(i).getString("message").toString();
                Spannable s = new SpannableString(text);
                // enlarge the date part (MMM-dd-yyyy)
                s.setSpan(new RelativeSizeSpan(1.4f), 0, 11, 0);
                TextView tv=new TextView(getContext());
                tv.setTextColor(Color.WHITE);
                tv.setText(s);
                tv.setTextSize(14);
                tv.setTypeface(Typeface.DEFAULT);
                vf.addView(tv);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Each listener builds a fresh fragment on every tap and passes it to
        // Dashboard.load_fragment, so each visit to a screen starts from a new instance.
        revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                revert_balance revert_balance=new revert_balance();
                ((Dashboard)getActivity()).load_fragment(revert_balance);
            }
        });

        transfer_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                frag_transfer_report frag_transfer_report=new frag_transfer_report();
                ((Dashboard)getActivity()).load_fragment(frag_transfer_report);
            }
        });

        send_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                send_balance balance_transfer=new send_balance();
                ((Dashboard)getActivity()).load_fragment(balance_transfer);
            }
        });

        credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                credit_history credit_history=new credit_history();
                ((Dashboard)getActivity()).load_fragment(credit_history);
            }
        });



        user_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                frag_user_list frag_user_list=new frag_user_list();
                ((Dashboard)getActivity()).load_fragment(frag_user_list);
            }
        });

        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                add_member add_member=new add_member();
                ((Dashboard)getActivity()).load_fragment(add_member);
            }
        });


        acc_rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ledger_report_ and frag_sendpayment_request come from the common package, while
                // the other screens opened here come from this package.
                ledger_report_ ledger_report_=new ledger_report_();
                ((Dashboard)getActivity()).load_fragment(ledger_report_);
            }
        });


        member_rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                member_recharge_report member_recharge_report=new member_recharge_report();
                ((Dashboard)getActivity()).load_fragment(member_recharge_report);
            }
        });

        send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                frag_sendpayment_request frag_sendpayment_request=new frag_sendpayment_request();
                ((Dashboard)getActivity()).load_fragment(frag_sendpayment_request);
            }
        });





        // The same view is kept in the view field, and onActivityCreated later reads it back
        // through getView().
        return view;
    }
}
