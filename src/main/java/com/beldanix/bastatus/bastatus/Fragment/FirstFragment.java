/*
 * Lets the user pick a departure airport, an arrival airport and a date, then builds a
 * flight-status-by-route URL and hands it to the host activity. Each keystroke in either
 * auto-complete field queries the local airport database by name and swaps in a new suggestion
 * adapter. A chosen suggestion is turned back into an airport code through fetchAirportCode. The
 * two codes and the request date live in fields that the search button reads only when clicked.
 * The host must implement NetworkFetchNeeded, which onAttach casts and stores, before the button
 * is used.
 */
package com.beldanix.bastatus.bastatus.Fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.beldanix.bastatus.bastatus.Database.AirportsContract.AirportsEntry;
import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.Database.DatabaseManager;
import com.beldanix.bastatus.bastatus.Network.NetworkFetchNeeded;
import com.beldanix.bastatus.bastatus.Network.NetworkOperation;
import com.beldanix.bastatus.bastatus.R;
import com.beldanix.bastatus.bastatus.Utils.Constants;
import com.beldanix.bastatus.bastatus.Utils.CustomAutoCompleteTextView;
import com.beldanix.bastatus.bastatus.Utils.MatchedAirportName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FirstFragment extends Fragment {
    private CustomAutoCompleteTextView routeDepAirport;
    private CustomAutoCompleteTextView routeArrAirport;
    ArrayAdapter<String> airportAdapterForSuggestion;
    private TextView airportTextViewInToolbar;
    private NetworkFetchNeeded networkFetchNeeded;
    public String[] listofAirports;
    FloatingActionButton searchDepRouteButton;
    TextView depAirportItemSelected;
    TextView arrAirportItemSelected;
    TextView date;
    View view;
    /**
     * Maps month numbers 1 to 12 to three-letter labels; DatePicker months start at 0, so
     * onDateSet looks up month + 1.
     */
    private HashMap<Integer, String> monthMap = new HashMap<>();
    /**
     * These three fields hold the values the search button sends; they change on item clicks and
     * date picks, and are read only when the button is clicked.
     */
    String depAirportCodeForSelected;
    String arrAirportCodeForSelected;
    String date_fetched_from_user;

    /**
     * Returns a fresh instance with no arguments; all state is built in onCreate and onCreateView.
     */
    public static Fragment getInstance() {
        return new FirstFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled in onCreate, which runs before onCreateView installs the date listener that reads
        // this map.
        monthMap.put(1, "JAN");
        monthMap.put(2, "FEB");
        monthMap.put(3, "MAR");
        monthMap.put(4, "APR");
        monthMap.put(5, "MAY");
        monthMap.put(6, "JUN");
        monthMap.put(7, "JUL");
        monthMap.put(8, "AUG");
        monthMap.put(9, "SEP");
        monthMap.put(10, "OCT");
        monthMap.put(11, "NOV");
        monthMap.put(12, "DEC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one, container, false);

        routeDepAirport = (CustomAutoCompleteTextView) view.findViewById(R.id.flight_status_route_dep_airport);
        routeArrAirport = (CustomAutoCompleteTextView) view.findViewById(R.id.flight_status_route_arr_airport);
        date = (TextView) view.findViewById(R.id.flight_status_route_date);
        searchDepRouteButton = (FloatingActionButton) view.findViewById(R.id.search_dep_route_fab_button);

        // Defaults so a search made before any suggestion is picked still sends two codes; the
        // item click listeners overwrite them.
        depAirportCodeForSelected = "LON";
        arrAirportCodeForSelected = "ZRH";
        routeDepAirport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is cast to TextView, which holds for the single-line built-in
                // dropdown layouts these adapters use.
                depAirportItemSelected = (TextView) view;
                String departureAirport = depAirportItemSelected.getText().toString();
                routeDepAirport.setText(departureAirport);
                System.out.println("kumaran: selected airport is : " + departureAirport);
                departureAirport = departureAirport.replaceAll("'", "'");
                // If no code is found for the name, fetchAirportCode returns the name itself, so
                // that name is sent in the request.
                depAirportCodeForSelected = fetchAirportCode(departureAirport);
                System.out.println("kannan: dep airport code selected is : " + depAirportCodeForSelected);
            }
        });

        // Flag 1 makes the watcher set its new adapter on the departure field.
        routeDepAirport.addTextChangedListener(new CustomAutoCompleteTextViewChangedListener(this.getActivity(), 1));


        // A one-entry placeholder list, shown until the first text change replaces the adapter.
        listofAirports = new String[]{"Enter airport name..."};
        airportAdapterForSuggestion = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_dropdown_item_1line, listofAirports);

        routeDepAirport.setAdapter(airportAdapterForSuggestion);

        routeArrAirport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                arrAirportItemSelected = (TextView) view;
                String arrivalAirport = arrAirportItemSelected.getText().toString();
                routeArrAirport.setText(arrivalAirport);
                System.out.println("kumaran: selected airport is : " + arrivalAirport);
                arrivalAirport = arrivalAirport.replaceAll("'", "'");
                arrAirportCodeForSelected = fetchAirportCode(arrivalAirport);
                System.out.println("kannan: arr airport code selected is : " + arrAirportCodeForSelected);
            }
        });

        // Flag 0, like any value other than 1, makes the watcher set its adapter on the arrival
        // field.
        routeArrAirport.addTextChangedListener(new CustomAutoCompleteTextViewChangedListener(this.getActivity(), 0));


        listofAirports = new String[]{"Enter airport name..."};
        airportAdapterForSuggestion = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_dropdown_item_1line, listofAirports);

        routeArrAirport.setAdapter(airportAdapterForSuggestion);

        date.setOnClickListener(onDateChanged(date));
        // Type 0 gives the display form "MMM dd" and type 1 the request form "yyyy-MM-dd", both
        // from today's date, so a search works without opening the picker.
        date.setText(getCurrentDate(0));
        date_fetched_from_user = getCurrentDate(1);

        searchDepRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built from the field values at click time; networkFetchNeeded must
                // already be set by onAttach, or this call throws a NullPointerException.
                NetworkOperation networkOperation = new NetworkOperation();
                String url = networkOperation.constructURL(Constants.DEP_STATUS_BY_ROUTE, null, depAirportCodeForSelected,
                        arrAirportCodeForSelected, date_fetched_from_user, null, null);
                networkFetchNeeded.departureStatusByRoute(url);
            }
        });
        return view;
    }

    /**
     * Looks up the code for an airport name and reads it from the first row's code column. If the
     * cursor is null or has no rows, the name passed in is returned unchanged. Cursor and database
     * are closed only when a cursor came back.
     */
    private String fetchAirportCode(String airportCode) {
             /* Get the airport code from name */
        BaDbHelper baDbHelper = BaDbHelper.getInstance(getActivity());
        Cursor cursor = baDbHelper.getAirportCodeFromName(airportCode);
        if (cursor == null) {
            System.out.println("kannan while fetching aircraft name, the cursor is null");
        } else {
            // On an empty cursor moveToFirst returns false and getString throws
            // CursorIndexOutOfBoundsException; the catch keeps the input name as the result.
            cursor.moveToFirst();
            try {
                airportCode = cursor.getString(cursor.getColumnIndexOrThrow(AirportsEntry.COLUMN_NAME_AIRPORT_CODE));
            } catch (CursorIndexOutOfBoundsException e) {

            }
            cursor.close();
            // The cursor is closed before the database is closed through DatabaseManager.
            DatabaseManager.getInstance().closeDatabase();
        }
        return airportCode;
    }

    /**
     * Replaces "Int'l" with "Intl" in the search term, then copies each matched airportName into
     * an array in query order; no matches gives a zero-length array.
     */
    public String[] getAirportNamesFromdb(String searchTerm) {
        System.out.println("sar: searchTerm before: " + searchTerm);
        searchTerm = searchTerm.replace("Int'l", "Intl");
        System.out.println("sar: searchTerm after: " + searchTerm);
        List<MatchedAirportName> matchedAirportNames = BaDbHelper.getInstance(this.getActivity()).readMatchedAirportNames(searchTerm);
        String[] item = new String[matchedAirportNames.size()];
        int x = 0;
        for (MatchedAirportName record : matchedAirportNames) {
            item[x] = record.airportName;
            x++;
        }
        return item;
    }

    /**
     * Returns a click listener that opens a DatePickerFragment whose onDateSet writes the display
     * text and the request date.
     */
    private View.OnClickListener onDateChanged(final TextView dateTextView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // For month 0 and day 5 this shows "JAN 5"; the day is not zero-padded,
                        // unlike the "MMM dd" text set at start-up.
                        dateTextView.setText(monthMap.get(month + 1) + " " + day);
                        Calendar cal = Calendar.getInstance();
                        // Only the date is set; the time of day stays at the current time, but the
                        // formatter below drops it.
                        cal.set(year, month, day);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                        date_fetched_from_user = formatter.format(cal.getTime());

                        System.out.println("kannan in onclick listener for date");
                    }
                };
                // The framework fragment manager is used because this DialogFragment is the
                // android.app class, not the support one.
                newFragment.show(FirstFragment.this.getActivity().getFragmentManager(), "datePicker");
            }
        };
    }

    /*
       Gets the current date to display in date display button.
     */
    private String getCurrentDate(int type) {
        String formattedDateForSending;
        Calendar c = Calendar.getInstance();
        switch (type) {
            case 0: {
                SimpleDateFormat df = new SimpleDateFormat("MMM dd");
                formattedDateForSending = df.format(c.getTime());
                break;
            }
            case 1: {
                SimpleDateFormat mdf = new SimpleDateFormat("yyyy-MM-dd");
                formattedDateForSending = mdf.format(c.getTime());
                break;
            }
            default: {
                formattedDateForSending = "";
                break;
            }

        }
        return formattedDateForSending;
    }

    /**
     * Re-queries the airport names on every change and gives the chosen field a new adapter built
     * from the results; mWhichTextView 1 means the departure field, any other value the arrival
     * field.
     */
    public class CustomAutoCompleteTextViewChangedListener implements TextWatcher {

        public static final String TAG = "DepAirportListener";
        Context context;
        int mWhichTextView;

        public CustomAutoCompleteTextViewChangedListener(Context context, int whichTextView) {
            this.context = context;
            mWhichTextView = whichTextView;
        }

        @Override
        public void onTextChanged(CharSequence userInput, int start, int before, int count) {
            // if you want to see in the logcat what the user types
            Log.e(TAG, "User input: " + userInput);

            String searchTerm = userInput.toString();

            searchTerm.replaceAll("'", "'");

            System.out.println("jothi: searchTerm  " + searchTerm);
            try {
                // If the query throws SQLiteException, listofAirports keeps its earlier contents
                // and those are shown again.
                listofAirports = getAirportNamesFromdb(searchTerm);
            } catch (SQLiteException e1) {
                e1.printStackTrace();
            }

            airportAdapterForSuggestion.notifyDataSetChanged();
            // A new adapter is built on every change, and the shared field then points to the one
            // made most recently for either field.
            airportAdapterForSuggestion = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, listofAirports);
            if (mWhichTextView == 1) {
                routeDepAirport.setAdapter(airportAdapterForSuggestion);
            } else {
                routeArrAirport.setAdapter(airportAdapterForSuggestion);
            }

        }

        /**
         * Required by TextWatcher; all the work happens in onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Casts the host to NetworkFetchNeeded; a host that does not implement it causes a
     * ClassCastException whose message includes the host's toString.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            networkFetchNeeded = (NetworkFetchNeeded) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onAirlineSelectedListener");
        }
    }

    /* Assigns the listener only on API levels below M */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From M onward this overload only logs, leaving the assignment to onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            System.out.println("kannan: build.version_codes.M is lesser");
            try {
                networkFetchNeeded = (NetworkFetchNeeded) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + "must implement onNetworkFetchNeeded");
            }
        } else {
            System.out.println("kannan: build.version_codes.M is greater");
        }
    }


}
