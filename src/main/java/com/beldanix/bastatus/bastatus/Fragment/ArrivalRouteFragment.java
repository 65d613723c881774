/*
 * Lets the user choose a departure airport, an arrival airport and a date, then passes a route
 * arrival-status URL to the hosting activity. Each text change in either airport field runs a name
 * search against the local airport table and installs a fresh suggestion adapter. Picking a
 * suggestion resolves that name to an airport code. The codes and a yyyy-MM-dd date sit in fields
 * that the search button reads only when clicked, so the defaults set in onCreateView go out
 * unchanged if the user picks nothing. The host must implement NetworkFetchNeeded, which the
 * onAttach overloads cast it to.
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

public class ArrivalRouteFragment extends Fragment {

    private CustomAutoCompleteTextView routeDepAirport,routeArrAirport;
    private View view;
    /**
     * Both airport fields share this adapter and list reference; each keystroke replaces them, so
     * they always hold whatever the most recent search in either field produced.
     */
    ArrayAdapter<String> airportAdapterForSuggestion;
    public String [] listofAirports;
    TextView date;
    FloatingActionButton searchArrRouteButton;
    TextView depAirportItemSelected,arrAirportItemSelected;
    String depAirportCodeForSelected,arrAirportCodeForSelected;
    /**
     * The date as sent in the URL, yyyy-MM-dd; the label in date shows a different, shorter form.
     */
    String date_fetched_from_user;
    /**
     * Maps 1..12 to upper-case month names for the label written after a date is picked.
     */
    private HashMap<Integer, String> monthMap = new HashMap<Integer, String>();
    /**
     * Host callback set in onAttach; null until then, and the search click dereferences it.
     */
    private NetworkFetchNeeded networkFetchNeeded;

    /**
     * Each call builds a new fragment with no arguments; all state is set up in onCreate and
     * onCreateView.
     */
    public static Fragment getInstance()
    {
        return new ArrivalRouteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled in onCreate, which runs before onCreateView wires the date picker, so the lookup
        // in onDateSet always finds a key.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.arrival_route_fragment,container,false);
        routeDepAirport = (CustomAutoCompleteTextView) view.findViewById(R.id.flight_status_route_dep_airport);
        routeArrAirport = (CustomAutoCompleteTextView) view.findViewById(R.id.flight_status_route_arr_airport);
        date = (TextView) view.findViewById(R.id.flight_status_route_date);
        searchArrRouteButton = (FloatingActionButton) view.findViewById(R.id.arrival_search_route_button);


        // Codes sent if the user searches without picking a suggestion in that field.
        depAirportCodeForSelected = "LON";
        arrAirportCodeForSelected = "ZRH";

        // A tapped suggestion row is a TextView whose text is the airport name; that name is
        // written back into the field and resolved to a code.
        routeDepAirport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                depAirportItemSelected = (TextView) view;
                String departureAirport = depAirportItemSelected.getText().toString();
                routeDepAirport.setText(departureAirport);
                System.out.println("dev1: selected airport is : "+departureAirport);
                departureAirport = departureAirport.replaceAll("\'", "\'");
                // If the name has no row in the table, fetchAirportCode hands the name itself
                // back, and that name is what the search then sends.
                depAirportCodeForSelected = fetchAirportCode(departureAirport);
                System.out.println("dev2: dep airport code selected is : "+depAirportCodeForSelected);
            }
        });

        // 1 marks the departure field for the listener; any other value means arrival.
        routeDepAirport.addTextChangedListener(new CustomAutoCompleteTextViewChangedListener(getActivity(),1));
        // A single placeholder entry stands as the list until the first text change replaces it.
        listofAirports = new String[]{"Enter airport name..."};
        airportAdapterForSuggestion = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line,listofAirports);
        routeDepAirport.setAdapter(airportAdapterForSuggestion);


        routeArrAirport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                arrAirportItemSelected = (TextView) view;
                String arrivalAirport = arrAirportItemSelected.getText().toString();
                routeArrAirport.setText(arrivalAirport);
                System.out.println("dev1: selected airport is : "+arrivalAirport);
                arrivalAirport = arrivalAirport.replaceAll("\'", "\'");
                arrAirportCodeForSelected = fetchAirportCode(arrivalAirport);
                System.out.println("dev2: arr airport code selected is : "+arrAirportCodeForSelected);
            }
        });

        routeArrAirport.addTextChangedListener(new CustomAutoCompleteTextViewChangedListener(getActivity(),0));
        listofAirports = new String[]{"Enter airport name..."};
        airportAdapterForSuggestion = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line,listofAirports);
        routeArrAirport.setAdapter(airportAdapterForSuggestion);

        // The click listener captures this TextView so the picker callback can rewrite its label.
        date.setOnClickListener(onDateChanged(date));

        // Label and URL date come from two separate Calendar reads of the current time, in the
        // "MMM dd" and "yyyy-MM-dd" forms.
        date.setText(getCurrentDate(0));
        date_fetched_from_user = getCurrentDate(1);

        // The route search sends ARR_STATUS_BY_ROUTE, both airport codes and the yyyy-MM-dd date.
        // networkFetchNeeded must have been set by one of the onAttach overloads, or this call
        // throws.
        searchArrRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkOperation networkOperation = new NetworkOperation();
                String url = networkOperation.constructURL(Constants.ARR_STATUS_BY_ROUTE,null,depAirportCodeForSelected,arrAirportCodeForSelected,date_fetched_from_user,null,null);
                networkFetchNeeded.arrivalStatusByRoute(url);
            }
        });

        return view;
    }

    /**
     * Returns a listener that opens a date picker on each click; the anonymous subclass overrides
     * onDateSet to update both the label and date_fetched_from_user.
     */
    private View.OnClickListener onDateChanged(final TextView dateTextView){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is zero-based, hence month + 1; month 0 and day 7
                        // give "JAN 7", with the day not zero-padded.
                        dateTextView.setText(monthMap.get(month + 1) + " " + day);

                        // Starts from now and overwrites only year, month and day; the time of day
                        // stays but is dropped by the date-only format.
                        Calendar cal = Calendar.getInstance();
                        cal.set(year,month,day);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        date_fetched_from_user = formatter.format(cal.getTime());
                        System.out.println("dev2 in onclick listener for date");
                    }
                };
                // Shown through the activity's platform FragmentManager because the picker is an
                // android.app.DialogFragment, not a support fragment.
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        };
    }

    /**
     * Formats the current moment: 0 gives the "MMM dd" label form, 1 the "yyyy-MM-dd" URL form,
     * and any other value an empty string.
     */
    private String getCurrentDate(int i) {
        Calendar c = Calendar.getInstance();
        String formattedDateForSending;
        switch(i)
        {
            case 0:
                SimpleDateFormat df = new SimpleDateFormat("MMM dd");
                formattedDateForSending = df.format(c.getTime());
                break;
            case 1:
                SimpleDateFormat mdf = new SimpleDateFormat("yyyy-MM-dd");
                formattedDateForSending = mdf.format(c.getTime());
                break;
            default:
                formattedDateForSending = "";
        }

        return formattedDateForSending;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement NetworkFetchNeeded fails here with a
            // ClassCastException, so the problem shows at attach time rather than at the first
            // search.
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
        /**
         * Chooses which field receives the rebuilt adapter: 1 is departure, anything else arrival.
         */
        int mWhichTextView;
        public CustomAutoCompleteTextViewChangedListener(Context context,int whichTextView){
            this.context = context;
            mWhichTextView = whichTextView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence userInput, int start, int before, int count) {
            // Fires on every change, including the setText done after a suggestion is tapped, so
            // each change triggers a database query.
            Log.e(TAG,"User input: " + userInput);
            String searchTerm = userInput.toString();
            searchTerm = searchTerm.replaceAll("\'", "\'");
            System.out.println("dev3: searchTerm  "+searchTerm);
            // On SQLiteException listofAirports keeps its previous array, and the new adapter
            // below is built from that.
            try {
                listofAirports = getAirportNamesFromdb(searchTerm);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            // Notifies the adapter that is about to be replaced; the field shows the new one only
            // once setAdapter runs.
            airportAdapterForSuggestion.notifyDataSetChanged();
            // A new adapter per keystroke, because the old one still holds the previous array and
            // the list reference has since been replaced.
            airportAdapterForSuggestion = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, listofAirports);
            if(mWhichTextView==1)
            {
                routeDepAirport.setAdapter(airportAdapterForSuggestion);
            }
            else {
                routeArrAirport.setAdapter(airportAdapterForSuggestion);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Resolves an airport name to its code via the first matching row; if no cursor or no row
     * comes back, the input string is returned unchanged.
     */
    private String fetchAirportCode(String airportCode) {

        BaDbHelper baDbHelper = BaDbHelper.getInstance(getActivity());
        Cursor cursor = baDbHelper.getAirportCodeFromName(airportCode);
        if (cursor == null) {
            System.out.println("dev2 while fetching aircraft name, the cursor is null");
        } else {
            // On an empty cursor getString throws CursorIndexOutOfBoundsException, which the empty
            // catch swallows, leaving airportCode as the name.
            cursor.moveToFirst();
            try {
                airportCode = cursor.getString(cursor.getColumnIndexOrThrow(AirportsEntry.COLUMN_NAME_AIRPORT_CODE));
            } catch (CursorIndexOutOfBoundsException e) {

            }
            // The cursor is closed and the database released only on the non-null path, so each
            // successful query is paired with one closeDatabase call.
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }

        return airportCode;
    }

    /**
     * Runs the name search and returns the matching airport names as an array; no matches give an
     * empty array, which empties the suggestion list.
     */
    public String[] getAirportNamesFromdb(String searchTerm) {
        System.out.println("dev4: searchTerm before: "+searchTerm);
        // "Int'l" in the typed text becomes "Intl" before the query, so input copied from a
        // displayed name still matches.
        String s = searchTerm.replace("Int'l", "Intl");
        System.out.println("dev4: searchTerm after: "+s);
        List<MatchedAirportName> matchedAirportNames = BaDbHelper.getInstance(getActivity()).readMatchedAirportNames(s);
        int rowCount = matchedAirportNames.size();
        // The array is sized to the match count and filled in list order, so the suggestions keep
        // the order the database query returns.
        String[] item = new String[rowCount];
        int x = 0;

        for (MatchedAirportName record : matchedAirportNames) {

            item[x] = record.airportName;
            x++;
        }

        return item;
    }
}
