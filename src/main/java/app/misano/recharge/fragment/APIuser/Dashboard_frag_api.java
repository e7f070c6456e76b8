/*
 * Builds the API user's home screen: it sets the Dashboard heading and fills a ViewFlipper with
 * one white TextView per entry of the holiday_array JSON stored in the Mypreference
 * SharedPreferences. Each entry's dateTime is formatted by getDate and shown above its message,
 * with the date enlarged.
 */
package app.misano.recharge.fragment.APIuser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class Dashboard_frag_api extends Fragment {

    private View view;
    private ViewFlipper vf;
    private Dashboard dashboard;
    private SharedPreferences preferences;
    private JSONArray holidays;

    /**
     * Turns a seconds-since-epoch String into MMM-dd-yyyy, EEEE text with a trailing space; for
     * example, "0" gives Jan-01-1970, Thursday on an English device where the zone is UTC.
     */
    public String getDate(CharSequence date) {

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        long unix_timestamp = Long.parseLong((String) date);
        cal.setTimeInMillis(unix_timestamp * 1000L);
        String dateTime = DateFormat.format("MMM-dd-yyyy, EEEE ", cal).toString();
        return dateTime;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup root = (ViewGroup) getView();
        ReplaceFont.replaceFonts(root);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_api_user_dashboard, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        vf = (ViewFlipper) view.findViewById(R.id.vf);

        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText(getResources().getText(R.string.home));
        dashboard.heading.setTextSize(24);

        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);

        try {
            // A missing key falls back to "[]", so no pages are added; malformed JSON, or an entry
            // lacking dateTime or message, stops the loop and keeps the pages already added.
            holidays = new JSONArray(preferences.getString("holiday_array", "[]"));

            for (int i = 0; i < holidays.length(); i++) {

                String message = getDate(holidays.getJSONObject(i).getString("dateTime").toString()) + "\n\n"
                        + holidays.getJSONObject(i).getString("message").toString();

                SpannableString spannableString = new SpannableString(message);

                // The first 11 characters are the MMM-dd-yyyy part, for example Jan-01-1970, so
                // only the date is scaled 1.7 times while the weekday and message keep size 17.
                spannableString.setSpan(new RelativeSizeSpan(1.7f), 0, 11, 0);

                TextView tv = new TextView(getContext());
                tv.setTextColor(Color.WHITE);
                tv.setText(spannableString);
                tv.setTextSize(17);
                tv.setTypeface(Typeface.DEFAULT);

                vf.addView(tv);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

}
