/*
 * Screen for requesting the arrival status of a flight by flight number and date. The date label
 * shows a short month-and-day form, while a separate yyyy-MM-dd string is kept for the request.
 * Both start at today, and the date picker replaces both. Tapping the button builds a URL through
 * NetworkOperation and hands it to the host activity, which must implement NetworkFetchNeeded and
 * is cast in onAttach.
 */
package com.beldanix.bastatus.bastatus.Fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ArrivalFlightFragment extends Fragment {

    /**
     * Host activity cast in onAttach; the click handler passes the built URL to it.
     */
    private NetworkFetchNeeded networkFetchNeeded;
    private TextView dateTextView;
    private EditText flightNumberEditText;
    /**
     * Request date in yyyy-MM-dd form, kept apart from the label text. Both the initial setup and
     * the picker write it.
     */
    private String date_fetched_from_user;
    FloatingActionButton floatingActionButton;
    View view;
    private FloatingActionButton searchFAB;
    /**
     * Maps 1-based month numbers to three-letter labels and is filled in onCreate, before
     * onCreateView can use it.
     */
    private HashMap<Integer,String> monthMap=new HashMap<Integer,String>();


    public static Fragment getInstance(){
        return new ArrivalFlightFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        monthMap.put(1, "JAN");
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


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.arrival_flight_fragment,container,false);
        dateTextView= (TextView) view.findViewById(R.id.arrival_flight_date_textview);
        flightNumberEditText= (EditText) view.findViewById(R.id.enter_flight_number_edittext);
        dateTextView.setOnClickListener(onDateChanged(dateTextView));
        // The label uses getCurrentDate(0) and the request date uses getCurrentDate(1), so until
        // the picker is used both show today.
        dateTextView.setText(getCurrentDate(0));
        date_fetched_from_user=getCurrentDate(1);
        floatingActionButton=(FloatingActionButton)view.findViewById(R.id.search_arrival_flight_status_fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flightNumber = flightNumberEditText.getText().toString();
                NetworkOperation networkOperation=new NetworkOperation();
                // The code selects the URL kind in NetworkOperation; the arguments passed as
                // null are not used for this request.
                String url=networkOperation.constructURL(Constants.ARR_STATUS_BY_FLIGHT,flightNumber,null,null,date_fetched_from_user,null,null);
                // The URL goes to the host, and this fragment makes no network call itself.
                networkFetchNeeded.arrivalStatusByFlight(url);
            }
        });
        return view;
    }

    private View.OnClickListener onDateChanged(final TextView dateTextView) {

        return new View.OnClickListener() {
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are 0-based, so month 2 becomes key 3, MAR, and day 7
                        // gives the label MAR 7.
                        dateTextView.setText(monthMap.get(month + 1) + " " + day);
                        Calendar cal = Calendar.getInstance();
                        // Calendar.set also takes a 0-based month, so month is passed unchanged.
                        // Time-of-day fields keep their current values, and the date-only format
                        // drops them.
                        cal.set(year, month, day);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        date_fetched_from_user = formatter.format(cal.getTime());
                        System.out.println("devuser in onclick listener for date");
                    }
                };
                // Shown through the platform FragmentManager because the dialog is an
                // android.app.DialogFragment, while this class is a support-library Fragment.
                newFragment.show(getActivity().getFragmentManager(), "datePicker");

            }
        };
    }
        /**
         * Type 0 gives the label form MMM dd and type 1 the request form yyyy-MM-dd. Any other
         * value returns an empty string. MMM follows the default locale, so the first label can
         * differ from the picker's uppercase names.
         */
        private String getCurrentDate ( int type){

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df;
            String formattedDateForSending = "";

            switch (type) {
                case 0:
                    df = new SimpleDateFormat("MMM dd");

                    formattedDateForSending = df.format(c.getTime());
                    break;
                case 1:
                    SimpleDateFormat mdf = new SimpleDateFormat("yyyy-MM-dd");
                    formattedDateForSending = mdf.format(c.getTime());
                    break;
            }
            return formattedDateForSending;
        }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here at attach time with a ClassCastException,
        // instead of at the first click.
        try {
            networkFetchNeeded = (NetworkFetchNeeded) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onAirlineSelectedListener");
        }
    }

    /**
     * The cast is repeated here only below API 23 (M). At M and above, the Context overload's cast
     * is the one relied on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            System.out.println("devuser: build.version_codes.M is lesser");
            try {
                networkFetchNeeded = (NetworkFetchNeeded) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + "must implement onNetworkFetchNeeded");
            }

        }
        else{
            System.out.println("devuser: build.version_codes.M is greater");
        }



    }


}
