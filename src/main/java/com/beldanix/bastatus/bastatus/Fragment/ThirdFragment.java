/*
 * Collects a departure airport and a start and end time, then passes a departure-by-time request
 * URL to the host activity. The airport field suggests names from the local airports database:
 * every text change queries it and installs a new adapter. Picking a suggestion looks up the
 * airport's code. Three fields are shared between the listeners and the search button: the airport
 * code, the start time and the end time. They start as LON, 06:00 and 23:00 in onCreateView, and
 * the item-click and time-picker callbacks overwrite them. The host must implement
 * NetworkFetchNeeded, because it is cast in onAttach and does the fetch.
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
import android.widget.TextView;
import android.widget.TimePicker;

import com.beldanix.bastatus.bastatus.Database.AirportsContract.AirportsEntry;
import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.Database.DatabaseManager;
import com.beldanix.bastatus.bastatus.Network.NetworkFetchNeeded;
import com.beldanix.bastatus.bastatus.Network.NetworkOperation;
import com.beldanix.bastatus.bastatus.R;
import com.beldanix.bastatus.bastatus.Utils.Constants;
import com.beldanix.bastatus.bastatus.Utils.CustomAutoCompleteTextView;
import com.beldanix.bastatus.bastatus.Utils.MatchedAirportName;

import java.util.List;

public class ThirdFragment extends Fragment{

    /**
     * Points at the adapter currently set on the airport field, because the text watcher replaces
     * the adapter on every change.
     */
    ArrayAdapter<String> airportAdapterForSuggestion;

    private NetworkFetchNeeded networkFetchNeeded;

    private View view;
    private TextView dep_time_start_time;
    private TextView dep_time_end_time;
    private FloatingActionButton searchDepTimeFab;
    TextView depAirportItemSelected;
    CustomAutoCompleteTextView depTimeAirport;
    private String startTimeFetchedByUser;
    private String endTimeFetchedByUser;
    /**
     * Starts as a single hint entry, then holds the airport names from the latest database match.
     */
    public String[] listofAirports;
    /**
     * The value sent to the server. If the name has no row in the database, fetchAirportCode
     * returns the name itself, which is then stored here.
     */
    private String depAirportCodeForSelected;


    public static Fragment getInstance() {
        return new ThirdFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_three, container,false);

        depTimeAirport = (CustomAutoCompleteTextView) view.findViewById(R.id.departure_time_airport);
        dep_time_start_time = (TextView) view.findViewById(R.id.dep_time_start_time);
        dep_time_end_time = (TextView) view.findViewById(R.id.dep_time_end_time);

        dep_time_start_time.setOnClickListener(onTimeChanged(dep_time_start_time,0));
        dep_time_end_time.setOnClickListener(onTimeChanged(dep_time_end_time,1));

        searchDepTimeFab = (FloatingActionButton) view.findViewById(R.id.search_flight_dep_time_fab);
        // These defaults are sent if the user searches without picking an airport or a time.
        depAirportCodeForSelected="LON";

        startTimeFetchedByUser = "06:00";
        endTimeFetchedByUser ="23:00";

        depTimeAirport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dropdown rows use single-text platform layouts, so the clicked row view is
                // read as a TextView to get the chosen name.
                depAirportItemSelected = (TextView) view;
                String departureAirport = depAirportItemSelected.getText().toString();
                // Setting the text also fires the text watcher, which runs a new suggestion query
                // for the full chosen name.
                depTimeAirport.setText(departureAirport);
                System.out.println("sam: selected airport is : "+departureAirport);
                departureAirport = departureAirport.replaceAll("'", "'");
                // Replaces the stored code only when a suggestion is clicked. Free text typed
                // without a click leaves the previous code in place.
                depAirportCodeForSelected=fetchAirportCode(departureAirport);
                System.out.println("alex: dep airport code selected is : "+depAirportCodeForSelected);
            }
        });

        depTimeAirport.addTextChangedListener(new CustomAutoCompleteTextViewChangedListener(getActivity()));

        // Shows the placeholder as the only suggestion until the first text change loads matches
        // from the database.
        listofAirports = new String[]{"Enter airport name..."};
        airportAdapterForSuggestion = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, listofAirports);
        depTimeAirport.setAdapter(airportAdapterForSuggestion);


        searchDepTimeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkOperation networkOperation= new NetworkOperation();
                // The code selects the departure-time request, with the airport code and start and
                // end times; the other slots are null.
                String url = networkOperation.constructURL(Constants.DEP_STATUS_BY_TIME, null,depAirportCodeForSelected,null,null,startTimeFetchedByUser,endTimeFetchedByUser);
                // The host activity carries out the request, since this fragment only builds the
                // URL.
                networkFetchNeeded.departureStatusByTime(url);
            }
        });

        return view;
    }


    /**
     * Returns a listener whose time picker writes the chosen time to the given text view. The
     * whichTime value decides whether the start time (0) or the end time (1) is stored; any other
     * value only updates the view.
     */
    private View.OnClickListener onTimeChanged(final TextView timeTextView , final int whichTime) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hourProperFormat;
                        String minProperFormat;
                        // Pads single-digit values with a leading zero, so hour 9 and minute 5
                        // become 09:05.
                        if(isSingleDigit(hourOfDay)){
                            hourProperFormat = "0"+String.valueOf(hourOfDay);
                        }else{
                            hourProperFormat = String.valueOf(hourOfDay);
                        }
                        if(isSingleDigit(minute)){
                            minProperFormat = "0"+String.valueOf(minute);
                        }else{
                            minProperFormat = String.valueOf(minute);
                        }
                        String finalTime = hourProperFormat+":"+minProperFormat;
                        // format should be 06:15 on 24hr scale.
                        timeTextView.setText(finalTime);

                        switch (whichTime){
                            case 0:
                                startTimeFetchedByUser = finalTime;
                                break;
                            case 1:
                                endTimeFetchedByUser = finalTime;
                                break;
                        }
                    }
                };
                // The picker is a platform DialogFragment, so it is shown through the activity's
                // platform fragment manager.
                newFragment.show(getActivity().getFragmentManager(), "timePicker");
            }
        };
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Throws ClassCastException during attach if the host does not implement
            // NetworkFetchNeeded.
            networkFetchNeeded = (NetworkFetchNeeded) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onAirlineSelectedListener");
        }
    }

    /**
     * Declared as an inner class so each text change can replace the outer fragment's suggestion
     * array and adapter directly.
     */
    public class CustomAutoCompleteTextViewChangedListener implements TextWatcher {
        public static final String TAG = "DepAirportListener";
        Context context;
        public CustomAutoCompleteTextViewChangedListener(Context context){
            this.context = context;
        }
        @Override
        public void onTextChanged(CharSequence userInput, int start, int before, int count) {
            Log.e(TAG, "User input: " + userInput);
            String searchTerm = userInput.toString();
            searchTerm.replaceAll("'", "'");
            System.out.println("robin: searchTerm  "+searchTerm);
            // If the query throws SQLiteException, the array keeps its previous entries, and those
            // are what the new adapter shows.
            try {
                listofAirports = getAirportNamesFromdb(searchTerm);
            } catch (SQLiteException e1) {
                e1.printStackTrace();
            }
            //Add the data to the AutoCompleteTextView
            airportAdapterForSuggestion.notifyDataSetChanged();
            // Builds a new adapter on every change, because ArrayAdapter keeps its own list and
            // would not see the new array.
            airportAdapterForSuggestion = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,listofAirports);
            depTimeAirport.setAdapter(airportAdapterForSuggestion);
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API level M the cast is done here. From M on, this method only logs and relies on
        // onAttach(Context).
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

    /**
     * Takes an airport name and returns its code from the first matching row. If the cursor is
     * null, the name is returned unchanged and nothing is closed.
     */
    private String fetchAirportCode(String airportCode){

        BaDbHelper baDbHelper = BaDbHelper.getInstance(getActivity());
        Cursor cursor = baDbHelper.getAirportCodeFromName(airportCode);
        if (cursor == null) {
            System.out.println("alex while fetching aircraft name, the cursor is null");
        } else {
            // On an empty cursor, moveToFirst returns false and the following getString throws
            // CursorIndexOutOfBoundsException. That exception is caught, so the given name is
            // returned.
            cursor.moveToFirst();
            try {
                airportCode = cursor.getString(cursor.getColumnIndexOrThrow(AirportsEntry.COLUMN_NAME_AIRPORT_CODE));
            }catch (CursorIndexOutOfBoundsException e){
                // no matching airport, keep the given name
            }
            cursor.close();
            // The cursor is closed first, then the database is closed through DatabaseManager once
            // the lookup is done.
            DatabaseManager.getInstance().closeDatabase();
        }

        return airportCode;
    }

    /**
     * Runs a name match against the local database and copies each matched airportName, in list
     * order, into an array of the same size. If nothing matches, the array is empty and the
     * dropdown has no entries.
     */
    public String[] getAirportNamesFromdb(String searchTerm){
        System.out.println("casey: searchTerm before: "+ searchTerm);
        // Replaces the apostrophe form before querying, so "Chicago Int'l" is searched as "Chicago
        // Intl".
        searchTerm= searchTerm.replace("Int'l", "Intl");
        System.out.println("casey: searchTerm after: "+ searchTerm);

        BaDbHelper baDbHelper = BaDbHelper.getInstance(getActivity());
        List<MatchedAirportName> matchedAirportNames = baDbHelper.readMatchedAirportNames(searchTerm);

        // get row count
        int rowCount = matchedAirportNames.size();

        String[] item = new String[rowCount];

        int x = 0;

        // loop through the matched airports
        for (MatchedAirportName record : matchedAirportNames)
        {

            item[x] = record.airportName;
            x++;

        }
        return item;
    }



    /**
     * Returns true for any value below 10. Hours from the picker run 0 to 23 and minutes 0 to 59,
     * so this means exactly the values that need one padding zero.
     */
    private boolean isSingleDigit(int number){
        if(number<10){
            return true;
        }else{
            return false;
        }
    }
}
