/*
 * Lets the user pick a bus journey date. The label starts at today, and a date picker limited to
 * today onward replaces it with the chosen day in the pattern "d MMM,EEE". The picker's listener
 * writes each choice into a Calendar shared with the click handler, so reopening the picker starts
 * from the last chosen day. The forward arrow loads bus_list, but the chosen date stays only in
 * curr_date and the label and is not passed along here.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class bus extends Fragment {

    private View view;
    private TextView calendar;
    private LinearLayout date;
    private ImageView next;
    private Dashboard dashboard;
    /**
     * Formatted date currently shown; onCreateView and updateFromDate both set it together with
     * the calendar label.
     */
    private String curr_date;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bus, container, false);

        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        calendar = (TextView) view.findViewById(R.id.calendar);
        date = (LinearLayout) view.findViewById(R.id.date);
        next = (ImageView) view.findViewById(R.id.next);
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Bus Tickets");
        dashboard.heading.setTextSize(16);
        // This local Date named date shadows the LinearLayout field of the same name for the rest
        // of the method.
        Date date = Calendar.getInstance().getTime();

        // With pattern "d MMM,EEE" the day is unpadded, so the 7th shows as "7", not "07", then
        // the short month, a comma and the short weekday with no space.
        SimpleDateFormat dt = new SimpleDateFormat("d MMM,EEE");
        curr_date = dt.format(date.getTime());
        calendar.setText(curr_date);

        // Starts at now and is updated by each pick, so it supplies the year, month and day the
        // next dialog opens on.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener journeyDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear from the picker is zero-based, matching Calendar.MONTH, so it is
                // stored unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromDate(myCalendar);
            }

        };
        // The this. prefix reaches the LinearLayout field, because the local date declared above
        // shadows it.
        this.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                DatePickerDialog dateDialog = new DatePickerDialog(getContext(), journeyDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // The minimum date is today, so any day from today on can be picked again.
                dateDialog.getDatePicker().setMinDate(System.currentTimeMillis());

                dateDialog.show();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus_list bus_lists=new bus_list();
                ((Dashboard)getActivity()).load_fragment(bus_lists);
            }
        });
        return view;
    }

    final void updateFromDate(Calendar myCalendar) {
        // Locale.US makes the month and weekday abbreviations English whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM,EEE", Locale.US);
        curr_date = sdf.format(myCalendar.getTime());
        calendar.setText(curr_date);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
}
