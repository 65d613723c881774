/*
 * Shows a form for looking up a departure by flight number and date, and passes the finished
 * request URL to the host activity. onCreate fills the month labels before onCreateView reads
 * them. onCreateView starts the date as today, both as a short label for the screen and as a
 * year-month-day string for the server. The date picker replaces both values, and the search
 * button then builds the URL from the typed flight number and the stored date. The host must
 * implement NetworkFetchNeeded, because it is cast in onAttach and does the actual fetch.
 */
package com.beldanix.bastatus.bastatus.Fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.beldanix.bastatus.bastatus.Network.NetworkFetchNeeded;
import com.beldanix.bastatus.bastatus.Network.NetworkOperation;
import com.beldanix.bastatus.bastatus.R;
import com.beldanix.bastatus.bastatus.Utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class SecondFragment extends Fragment {

    /**
     * Set in onAttach from the host, so a search click depends on the fragment having been
     * attached first.
     */
    private NetworkFetchNeeded networkFetchNeeded;
    private View view;
    private TextView dateTextView;
    private EditText flightNumberEditText;
    private FloatingActionButton searchFAB;
    /**
     * Holds a yyyy-MM-dd string: today's date from onCreateView until the picker overwrites it.
     */
    private String date_fetched_from_user;
    /**
     * Maps month numbers 1 to 12 to upper-case three-letter labels for the date text view.
     */
    private HashMap<Integer,String> monthMap = new HashMap<>();

    public static Fragment getInstance() {
        return new SecondFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        monthMap.put(1,"JAN");
        monthMap.put(2,"FEB");
        monthMap.put(3,"MAR");
        monthMap.put(4,"APR");
        monthMap.put(5,"MAY");
        monthMap.put(6,"JUN");
        monthMap.put(7,"JUL");
        monthMap.put(8,"AUG");
        monthMap.put(9,"SEP");
        monthMap.put(10,"OCT");
        monthMap.put(11,"NOV");
        monthMap.put(12,"DEC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_two, container,false);

        dateTextView = (TextView) view.findViewById(R.id.departure_flight_date_textview);
        flightNumberEditText = (EditText) view.findViewById(R.id.enter_flight_number_edittext);
        searchFAB = (FloatingActionButton) view.findViewById(R.id.search_flight_number_departure_fab);
        dateTextView.setOnClickListener(onDateChanged(dateTextView));

        // The label uses the MMM dd pattern with the default locale, so it can differ from the
        // upper-case labels the picker writes later.
        dateTextView.setText(getCurrentDate(0));

        date_fetched_from_user = getCurrentDate(1); // for sending to api server date should be in this format (YEAR-MONTH-DAY)

        searchFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String flightNumber = flightNumberEditText.getText().toString();

                NetworkOperation networkOperation= new NetworkOperation();
                // The code selects the by-flight-number request; flight number and date are passed,
                // the other slots are null. An empty field is sent as an empty string.
                String url = networkOperation.constructURL(Constants.DEP_STATUS_BY_FLIGHT, flightNumber,null,null,date_fetched_from_user,null,null);
                networkFetchNeeded.departureStatusByFlight(url);

            }
        });



        return view;
    }


    private View.OnClickListener onDateChanged(final TextView dateTextView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overrides onDateSet on an anonymous DatePickerFragment so the picked date
                // updates this fragment's text view and stored date.
                DialogFragment newFragment = new DatePickerFragment() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, so the index is shifted to 1 to 12.
                        // Picking the 5th of the third month gives month 2, which shows as MAR 5
                        // with an unpadded day.
                        dateTextView.setText(monthMap.get(month+1)+" "+day);

                        // The calendar keeps the current time of day, but the formatter below
                        // writes only the date, for example yyyy-03-05.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        date_fetched_from_user = formatter.format(cal.getTime());

                        System.out.println("alex in onclick listener for date");
                    }
                };

                // The dialog is a platform android.app.DialogFragment, so it needs the activity's
                // platform fragment manager and not this support fragment's manager.
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        };
    }

    /**
     * Type 0 gives the display label and type 1 gives the server string. Any other value matches
     * no case and returns an empty string.
     */
    private String getCurrentDate(int type){
        String formattedDateForSending="";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df;
        SimpleDateFormat mdf;
        switch (type){
            case 0: // date for the user to see
                 df = new SimpleDateFormat("MMM dd");
                 formattedDateForSending = df.format(c.getTime());
                break;
            case 1: // date to send to api server
                mdf = new SimpleDateFormat("yyyy-MM-dd");
                formattedDateForSending = mdf.format(c.getTime());
                break;
        }

        return formattedDateForSending;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Throws ClassCastException at attach time if the host does not implement
            // NetworkFetchNeeded.
            networkFetchNeeded = (NetworkFetchNeeded) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onAirlineSelectedListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API level M the cast is done here. From M on, this method only logs and leaves the
        // cast to onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            System.out.println("alex: build.version_codes.M is lesser");

            try {
                networkFetchNeeded = (NetworkFetchNeeded) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + "must implement onNetworkFetchNeeded");
            }
        } else {
            System.out.println("alex: build.version_codes.M is greater");
        }
    }
}
