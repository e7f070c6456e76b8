/*
 * Builds the retailer's recharge-and-payment dashboard by inflating a grid of service tiles,
 * retitling the host screen and wiring each tile to a fragment that the host Dashboard activity
 * shows through load_fragment. The host must be a Dashboard, because onCreateView casts
 * getActivity() and writes to its heading field. Fonts are set in two steps: the default font is
 * replaced while the view is built, and replaceFonts walks the finished view tree in
 * onActivityCreated, once getView() returns the inflated layout.
 */
package app.misano.recharge.fragment.Retailer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.fragment.common.addmoney;
import app.misano.recharge.fragment.common.frag_sendpayment_request;

public class Dashboard_frag_retailer extends Fragment {
    private View view;

    private RelativeLayout prepaid,postpaid,add_money,datacard,dth,gas,electricity,APS,hotels,Flights,bus,landline,water,money_transfer,gst;
    private Dashboard dashboard;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though it is empty.
     */
    public Dashboard_frag_retailer(){

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this callback getView() returns the root inflated in onCreateView, so every text view
        // in the layout is reached.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.dashboard_frag_retailer, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF","fonts/open-sans.regular.ttf");

        prepaid = view.findViewById(R.id.prepaid);
        postpaid = view.findViewById(R.id.postpaid);
        datacard = view.findViewById(R.id.datacard);
        dth = view.findViewById(R.id.dth);
        gas = view.findViewById(R.id.gas);
        electricity = view.findViewById(R.id.electricity);
        APS = view.findViewById(R.id.APS);
        Flights = view.findViewById(R.id.Flights);
        add_money = view.findViewById(R.id.add_money);
        hotels = view.findViewById(R.id.hotels);
        bus = view.findViewById(R.id.bus);
        view.findViewById(R.id.insurance);
        landline = view.findViewById(R.id.landline);
        water = view.findViewById(R.id.water);
        money_transfer = view.findViewById(R.id.money_transfer);

        // Any host other than Dashboard throws ClassCastException here; the click handlers below
        // cast getActivity() again on each click instead of reusing this field.
        dashboard = (Dashboard) getActivity();

        // The heading is rewritten each time this view is created, so coming back to the dashboard
        // restores its title; setTextSize(float) takes scaled pixels.
        dashboard.heading.setText(getResources().getText(R.string.RechargeandPayment));
        dashboard.heading.setTextSize(20);

        // A static field shared with frag_sendpayment_request, set on every view creation so that
        // a payment request opened from this dashboard carries "Recharge" unless another screen
        // assigns the field afterwards.
        frag_sendpayment_request.request_for="Recharge";

        // Each click builds a new fragment instance, so nothing from an earlier visit is carried
        // into the next one.
        prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prepaid vt = new prepaid();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        // Unlike the other tiles, this one opens a fragment from the common package.
        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addmoney vt = new addmoney();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        postpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                postpaid vt = new postpaid();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        datacard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datacard vt = new datacard();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        dth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dth vt = new dth();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        gas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gasbill vt = new gasbill();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        electricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                electricity vt = new electricity();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        // APS, Flights, hotels, bus and landline all open the same comingsoon fragment.
        APS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                comingsoon vt = new comingsoon();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        Flights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                comingsoon vt = new comingsoon();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });
        hotels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                comingsoon vt = new comingsoon();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });
        bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                comingsoon vt = new comingsoon();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        landline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                comingsoon vt = new comingsoon();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                water vt = new water();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });


        // The money transfer tile starts with the remitter_number fragment rather than a payment
        // form.
        money_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                remitter_number vt = new remitter_number();
                ((Dashboard) getActivity()).load_fragment(vt);

            }
        });

        return view;
    }
}
