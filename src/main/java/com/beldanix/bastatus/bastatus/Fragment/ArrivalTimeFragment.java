/*
 * Lets the user choose one arrival airport and a time window, then passes a time-based
 * arrival-status URL to the hosting activity. Each change in the airport field queries the local
 * airport table for matching names and installs a new suggestion adapter, and picking a suggestion
 * resolves that name to a code. Each of the two time labels opens a time picker that writes a
 * zero-padded HH:mm string into its own field. The search button reads the code and both times
 * only when clicked, so the defaults from onCreateView are sent unless the user changes them. The
 * host must implement NetworkFetchNeeded.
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

public class ArrivalTimeFragment extends Fragment{

    CustomAutoCompleteTextView arrTimeAirport;
    private View view;
    ArrayAdapter<String> airportAdapterForSuggestion;
    /**
     * Holds the current suggestion names; each text change replaces it with the latest query
     * result.
     */
    public String [] listofAirports;
    TextView arrAirportItemSelected;
    private TextView arr_time_start_time;
    private TextView arr_time_end_time;
    /**
     * Start and end of the window, both HH:mm, as sent in the URL.
     */
    private String startTimeFetchedByUser;
    private String endTimeFetchedByUser;
    private FloatingActionButton searchArrTimeFab;
    private String arrAirportCodeForSelected;
    /**
     * Host callback set in onAttach; the search click calls it without a null check.
     */
    private NetworkFetchNeeded networkFetchNeeded;

    /**
     * Returns a new fragment with no arguments each time.
     */
    public static Fragment getInstance()
    {
        return new ArrivalTimeFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.arrival_time_fragment,container,false);

        arrTimeAirport = (CustomAutoCompleteTextView) view.findViewById(R.id.arrival_time_airport);

         arr_time_start_time = (TextView) view.findViewById(R.id.arr_start_time);
        arr_time_end_time = (TextView) view.findViewById(R.id.arr_end_time);

        // The second argument selects the field the picked time goes to: 0 is the start time, 1
        // the end time.
        arr_time_start_time.setOnClickListener(onTimeChanged(arr_time_start_time,0));
        arr_time_end_time.setOnClickListener(onTimeChanged(arr_time_end_time,1));
        searchArrTimeFab = (FloatingActionButton)view.findViewById(R.id.search_flight_time_arr_fab);

        // Defaults sent when the user searches without touching the airport or time controls.
        arrAirportCodeForSelected = "LON";
        startTimeFetchedByUser = "10:00";
        endTimeFetchedByUser = "20:00";

        arrTimeAirport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                arrAirportItemSelected = (TextView) view;
                String arrivalAirport = arrAirportItemSelected.getText().toString();
                arrTimeAirport.setText(arrivalAirport);
                System.out.println("dev1: selected airport is : "+arrivalAirport);
                arrivalAirport = arrivalAirport.replaceAll("\'", "\'");
                // An unmatched name comes back unchanged from fetchAirportCode and is sent as the
                // code.
                arrAirportCodeForSelected = fetchAirportCode(arrivalAirport);
                System.out.println("dev2: dep airport code selected is : "+arrAirportCodeForSelected);
            }
        });

        arrTimeAirport.addTextChangedListener(new CustomAutoCompleteTextViewChangedListener(getActivity()));
        // A one-entry placeholder list is shown until the first text change replaces it.
        listofAirports = new String[]{"Enter airport name..."};
        airportAdapterForSuggestion = new ArrayAdapter<>(getActivity(),android.R.layout.simple_dropdown_item_1line,listofAirports);
        arrTimeAirport.setAdapter(airportAdapterForSuggestion);

        // The time search sends ARR_STATUS_BY_TIME, the airport code and the start and end times.
        searchArrTimeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkOperation networkOperation = new NetworkOperation();
                String url = networkOperation.constructURL(Constants.ARR_STATUS_BY_TIME,null,arrAirportCodeForSelected,null,null,startTimeFetchedByUser,endTimeFetchedByUser);
                networkFetchNeeded.arrivalStatusByTime(url);
            }
        });

        return view;
    }

    /**
     * Returns a listener that opens a time picker; the picked time is written to the given label
     * and, by i, to the start or end field, and any other i updates the label only.
     */
    private View.OnClickListener onTimeChanged(final TextView timeTextView,final int i){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Pads single-digit values to two characters, so hour 9 and minute 5 give
                        // "09:05".
                        String hourProperFormat = isSingleDigit(hourOfDay) ? "0"+String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
                        String minProperFormat = isSingleDigit(minute) ? "0"+String.valueOf(minute) : String.valueOf(minute);
                        String finalTime = hourProperFormat + ":" + minProperFormat;
                        timeTextView.setText(finalTime);

                        switch(i)
                        {
                            case 0:
                                // The search sends what the label shows, e.g. "09:05".
                                startTimeFetchedByUser = finalTime;
                                break;
                            case 1:
                                endTimeFetchedByUser = finalTime;
                                break;
                        }


                    }
                };
                // Shown through the platform FragmentManager, as TimePickerFragment is used here
                // as an android.app.DialogFragment.
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host without NetworkFetchNeeded fails here with a ClassCastException instead of at
            // the first search.
            networkFetchNeeded = (NetworkFetchNeeded)context;
        }
        catch(ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement onAirlineSelectedListener");
        }
    }

    /********************************* Contract with Activity *************************************/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API level M this overload also captures the callback; from M on it only logs and
        // leaves the field to onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            System.out.println("dev2: build.version_codes.M is lesser");
            try {
                networkFetchNeeded = (NetworkFetchNeeded)activity;
            }
            catch(ClassCastException e) {
                throw new ClassCastException(activity.toString() +
                        "must implement onNetworkFetchNeeded");
            }
        }
        else
        {
            System.out.println("dev2: build.version_codes.M is greater");}
    }



    /********************************* auto suggestion specific stuffs **************************/

    public class CustomAutoCompleteTextViewChangedListener implements TextWatcher {
        public static final String TAG = "DepAirportListener";
        Context context;
        public CustomAutoCompleteTextViewChangedListener(Context context){
            this.context = context;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence userInput, int start, int before, int count) {
            // Runs on every change to the field, so each keystroke costs one database query.
            Log.e(TAG,"User input: " + userInput);
            String searchTerm = userInput.toString();
            searchTerm = searchTerm.replaceAll("\'", "\'");
            System.out.println("dev3: searchTerm  "+searchTerm);
            // On SQLiteException the previous list stays, and the adapter below is rebuilt from
            // it.
            try {
                listofAirports = getAirportNamesFromdb(searchTerm);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            airportAdapterForSuggestion.notifyDataSetChanged();
            // The adapter is replaced, not refilled, because it was built over the previous array.
            airportAdapterForSuggestion = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, listofAirports);
            arrTimeAirport.setAdapter(airportAdapterForSuggestion);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Returns the code column of the first row matching the name, or the name itself when there is
     * no cursor or no row.
     */
    private String fetchAirportCode(String airportCode) {

        BaDbHelper baDbHelper = BaDbHelper.getInstance(getActivity());
        Cursor cursor = baDbHelper.getAirportCodeFromName(airportCode);
        if (cursor == null) {
            System.out.println("dev2 while fetching aircraft name, the cursor is null");
        } else {
            // moveToFirst's result is not checked; on an empty cursor getString throws
            // CursorIndexOutOfBoundsException, which is swallowed.
            cursor.moveToFirst();
            try {
                airportCode = cursor.getString(cursor.getColumnIndexOrThrow(AirportsEntry.COLUMN_NAME_AIRPORT_CODE));
            } catch (CursorIndexOutOfBoundsException e) {

            }
            // Cursor and database are released only when a cursor came back.
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }

        return airportCode;
    }

    public String[] getAirportNamesFromdb(String searchTerm) {
        System.out.println("dev4: searchTerm before: "+searchTerm);
        // Turns "Int'l" into "Intl" before the query, so a name copied from a suggestion still
        // finds a match.
        String s = searchTerm.replace("Int'l", "Intl");
        System.out.println("dev4: searchTerm after: "+s);
        List<MatchedAirportName> matchedAirportNames = BaDbHelper.getInstance(getActivity()).readMatchedAirportNames(s);
        int rowCount = matchedAirportNames.size();
        // Sized to the match count; no matches give an empty array and an empty dropdown.
        String[] item = new String[rowCount];
        int x = 0;

        for (MatchedAirportName record : matchedAirportNames) {

            item[x] = record.airportName;
            x++;
        }

        return item;
    }

    /**
     * Used only for zero-padding picker values, which are never negative, so true means the value
     * needs a leading "0".
     */
    private boolean isSingleDigit(int i) {
        return i < 10;
    }

}
