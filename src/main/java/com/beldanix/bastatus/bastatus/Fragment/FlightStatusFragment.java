/*
 * Shows the details of one flight. The Flight comes in through the arguments bundle and onCreate
 * reads it. onCreateView then finds the views, copies the values of the flight and its sectors
 * into fields, and writes each non-null field to a view. Most target views belong to the host
 * activity's layout and are found through getActivity(). Only the aircraft type and operated-by
 * views come from this fragment's own layout. Airport names are not resolved here: the host, cast
 * to getValuesFromdb on attach, is asked to fill the name views, and the static code-to-name map
 * decides the operated-by text.
 */
package com.beldanix.bastatus.bastatus.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldanix.bastatus.bastatus.Database.getValuesFromdb;
import com.beldanix.bastatus.bastatus.FlightStatusModel.Flight;
import com.beldanix.bastatus.bastatus.FlightStatusModel.Sector;
import com.beldanix.bastatus.bastatus.R;

import java.util.HashMap;
import java.util.List;

/**
 * Must be created through getInstance, because getFlight reads the arguments bundle, and
 * getArguments() returns null for a fragment built without one.
 */
public class FlightStatusFragment extends Fragment{
    /**
     * Root of the inflated fragment layout; only the aircraft type and operated-by views are
     * looked up in it, all others come from the activity.
     */
    private View view;
    //Each field corresponds to a TextView of UI element
    TextView  depAirportCode, arrAirportCode, arrDate, arrTime, depDate, depTime, depAirportName, arrAirportName, arrStatus, depStatus, flightCode, aircraftType, arrTerminal, depTerminal, operatingByAirlineCode, operatingByTitle;
    TextView actualFlightStatus, airportCodeDepDefinition, airportCodeArrDefinition;
    View lineBelowAirportCodes;
    CardView airportCode, operatingCard;
    RelativeLayout flightNumberLayout;
    ImageView airlineLogoTop, planeBetweenAirports;
    TextView flightNumberBelowIcon;
    private Toolbar toolbar;
    /**
     * Bundle key written by getInstance and read by getFlight; both must use this same key for the
     * flight to be found.
     */
    private static String FLIGHT= "flight";
    private TabLayout tabLayout;
    private String marketingCarrierCode, flightNumber, departureStatus, arrivalStatus, departureAirport, arrivalAirport, departureTerminal, arrivalTerminal;
    private String ScheduledDepartureDateTime, ReportedDepartureDateTime, ScheduledArrivalDateTime, ReportedArrivalDateTime;
    private String OperatingCarrierCode, AircraftTypeCode;
    private Flight flight;
    private List<Sector> sector;
    /**
     * Static, so every instance shares one map; each onCreate puts the same keys again, which
     * replaces values instead of adding entries.
     */
    public static HashMap<String, String> airlinesNameMap = new HashMap<>();
    private RelativeLayout flightStatusDescription;
    /**
     * Host activity cast on attach; setValuesToUI calls it to fill the airport name views, so
     * attach must have succeeded before onCreateView runs.
     */
    private getValuesFromdb getValuesFromdbCallback;

    /**
     * Returns null if the bundle holds nothing under FLIGHT; extractInformation then leaves every
     * field null and setValuesToUI writes nothing.
     */
    private Flight getFlight() {
        return (Flight) getArguments().getSerializable(FLIGHT);
    }

    /**
     * Wraps the flight in a Bundle so the fragment can be re-created by the system with the same
     * flight, which is why the flight goes in as a Serializable.
     */
    public static Fragment getInstance(Flight flight) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FLIGHT, flight);
        Fragment fragment = new FlightStatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreate runs before onCreateView in the fragment lifecycle, so the
        // flight is ready when the views are filled.
        flight = getFlight();

        airlinesNameMap.put("BA", "British Airways");
        airlinesNameMap.put("AB", "Air Berlin");
        airlinesNameMap.put("AA", "American Airlines");
        airlinesNameMap.put("CX", "Cathay Pacific");
        airlinesNameMap.put("AY", "Finnair");
        airlinesNameMap.put("IB", "Iberia");
        airlinesNameMap.put("JL", "Japan Airlines");
        airlinesNameMap.put("LA", "LATAM");
        airlinesNameMap.put("QR", "Qatar Airways");
        airlinesNameMap.put("QF", "Malaysian Airlines");
        airlinesNameMap.put("UL", "Srilankan Airlines");
        airlinesNameMap.put("RJ", "Royal Jordanian");
        airlinesNameMap.put("S7", "S7 Airlines");
        airlinesNameMap.put("PG", "Bangkok Airways");
        airlinesNameMap.put("VY", "Vueling Airlines");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the activity-level description layout again each time this fragment returns to the
        // front; ListFragment hides that same layout in its onCreateView.
        flightStatusDescription.setVisibility(View.VISIBLE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false) because onCreateView must return the view for the
        // fragment manager to add.
        view = inflater.inflate(R.layout.flight_status_empty_fragment, container, false);
        // Tabs and toolbar belong to the activity, so they are found there; this screen hides the
        // tabs and clears the toolbar's navigation icon.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        aircraftType = (TextView) view.findViewById(R.id.aircraft_type_value);
        // The terminal views are looked up in the activity's layout, not in the inflated view, so
        // they must already exist there when this runs.
        depTerminal = (TextView) getActivity().findViewById(R.id.departure_terminal);
        arrTerminal = (TextView) getActivity().findViewById(R.id.arrival_terminal);
        operatingByTitle = (TextView) view.findViewById(R.id.operated_by_title);
        operatingCard = (CardView) view.findViewById(R.id.operated_by_card);
        operatingByAirlineCode = (TextView) view.findViewById(R.id.operated_by_airline_code);
        flightStatusDescription = (RelativeLayout) getActivity().findViewById(R.id.flight_status_desc_layout);
        flightStatusDescription.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(null);

        // Order matters: initializeUI must find the views before setValuesToUI writes to them, and
        // extractInformation must fill the fields that setValuesToUI reads.
        initializeUI();
        extractInformation();
        setValuesToUI();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Throws with a message if the host does not implement getValuesFromdb, so a wrong
            // host fails at attach time rather than at the first airport lookup.
            getValuesFromdbCallback = (getValuesFromdb) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement onAirlineSelectedListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this Activity overload also does the cast; from API 23 on it only prints a
        // log line and the cast in the Context overload is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            System.out.println("applog: build.version_codes.M is lesser");
            try {
                getValuesFromdbCallback = (getValuesFromdb) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + "must implement onNetworkFetchNeeded");
            }
        } else {
            System.out.println("applog: build.version_codes.M is greater");
        }
    }

    void initializeUI() {
        // Every lookup here goes through the activity, so these views belong to the host layout;
        // an id not found there leaves its field null.
        airportCode = (CardView) getActivity().findViewById(R.id.airport_code);
        flightNumberLayout = (RelativeLayout) getActivity().findViewById(R.id.flight_number);
        flightCode = (TextView) getActivity().findViewById(R.id.flight_code_text);
        depAirportCode = (TextView) getActivity().findViewById(R.id.airport_code_dep);
        arrAirportCode = (TextView) getActivity().findViewById(R.id.airport_code_arr);
        depAirportName = (TextView) getActivity().findViewById(R.id.airport_code_dep_definition);
        arrAirportName = (TextView) getActivity().findViewById(R.id.airport_code_arr_definition);
        depTime = (TextView) getActivity().findViewById(R.id.dep_time);
        arrTime = (TextView) getActivity().findViewById(R.id.arr_time);
        depDate = (TextView) getActivity().findViewById(R.id.dep_date);
        arrDate = (TextView) getActivity().findViewById(R.id.arr_date);
        depStatus = (TextView) getActivity().findViewById(R.id.dep_status);
        arrStatus = (TextView) getActivity().findViewById(R.id.arr_status);
        actualFlightStatus = (TextView) getActivity().findViewById(R.id.actual_flight_status);
        airlineLogoTop = (ImageView) getActivity().findViewById(R.id.airline_logo_top);
        planeBetweenAirports = (ImageView) getActivity().findViewById(R.id.plane_between_airports);
        flightNumberBelowIcon = (TextView) getActivity().findViewById(R.id.flight_number_below_icon);
        airportCodeDepDefinition = (TextView) getActivity().findViewById(R.id.airport_code_dep_definition);
        airportCodeArrDefinition = (TextView) getActivity().findViewById(R.id.airport_code_arr_definition);
        lineBelowAirportCodes = getActivity().findViewById(R.id.linebelow_airport_codes);
    }

    void extractInformation() {
        // A null flight skips the copy, and the fields keep their earlier values, which are null
        // on the first call.
        if(flight != null) {
            marketingCarrierCode = flight.getMarketingCarrierCode();
            flightNumber = flight.getFlightNumber();
            sector = flight.getSector();

        }
        // The field named sector is tested here; the loop variable below shadows it only inside
        // the loop body. An empty list leaves every sector field unchanged.
        if(sector != null) {
            // the last sector's values win
            for(Sector sector : sector) {
                departureStatus = sector.getDepartureStatus();
                arrivalStatus = sector.getArrivalStatus();
                departureAirport = sector.getDepartureAirport();
                arrivalAirport = sector.getArrivalAirport();
                departureTerminal = sector.getDepartureTerminal();
                arrivalTerminal = sector.getArrivalTerminal();
                ScheduledDepartureDateTime = sector.getScheduledDepartureDateTime();
                ScheduledArrivalDateTime = sector.getScheduledArrivalDateTime();
                ReportedDepartureDateTime = sector.getReportedDepartureDateTime();
                ReportedArrivalDateTime = sector.getReportedArrivalDateTime();
                OperatingCarrierCode = sector.getOperatingCarrierCode();
                AircraftTypeCode = sector.getAircraftTypeCode();

            }
        }
    }
    void setValuesToUI() {
        // Each value is written only when non-null, so a view keeps its layout text when data is
        // absent. The flight code joins carrier and number with no space, e.g. BA and 123 give
        // BA123.
        if(marketingCarrierCode != null && flightNumber != null) {
            flightCode.setText(marketingCarrierCode+flightNumber);
        }
        if(departureStatus != null) {
            depStatus.setText(departureStatus);
        }
        if(arrivalStatus != null) {
            arrStatus.setText(arrivalStatus);
        }
        if(departureAirport != null) {
            depAirportCode.setText(departureAirport);
            // The host fills depAirportName itself from the airport code; this class never sets
            // that text directly.
            getValuesFromdbCallback.getAirportName(depAirportName, departureAirport);
        }
        if(arrivalAirport != null) {
            arrAirportCode.setText(arrivalAirport);
            getValuesFromdbCallback.getAirportName(arrAirportName, arrivalAirport);

        }
        if(departureTerminal != null) {
            // Adds a label before the value, e.g. terminal 5 is shown as Terminal: 5.
            depTerminal.setText("Terminal: "+departureTerminal);
        }
        if(arrivalTerminal != null) {
            arrTerminal.setText("Terminal: "+arrivalTerminal);
        }

        // The reported time is shown where there is one, else the scheduled one, as on the list card.
        String departureDateTime = ReportedDepartureDateTime != null ? ReportedDepartureDateTime : ScheduledDepartureDateTime;
        if(departureDateTime != null) {
            // getDateandTime returns the date part at index 0 and the time part at index 1; the
            // string must contain a T, otherwise the array has one element and reading index 1
            // throws.
            String[] dateAndTime = getDateandTime(departureDateTime);
            depDate.setText(dateAndTime[0]);
            depTime.setText(dateAndTime[1]);
        }

        String arrivalDateTime = ReportedArrivalDateTime != null ? ReportedArrivalDateTime : ScheduledArrivalDateTime;
        if(arrivalDateTime != null) {
            String[] dateAndTime = getDateandTime(arrivalDateTime);
            arrDate.setText(dateAndTime[0]);
            arrTime.setText(dateAndTime[1]);
        }

        // The operated-by card is only touched when the sector names an operating carrier;
        // otherwise it keeps the visibility set in the layout.
        if(OperatingCarrierCode != null) {
            // Assumes marketingCarrierCode is set whenever OperatingCarrierCode is; a flight with
            // sectors but no marketing code throws a NullPointerException here.
            if (marketingCarrierCode.equals(OperatingCarrierCode)) {
                operatingByTitle.setVisibility(View.GONE);
                operatingCard.setVisibility(View.GONE);
            } else {
                operatingCard.setVisibility(View.VISIBLE);
                operatingByTitle.setVisibility(View.VISIBLE);
                // Codes absent from the map fall back to the raw code, e.g. a code XY with no
                // entry is shown as XY.
                String airlineName = airlinesNameMap.get(OperatingCarrierCode);
                if (airlineName != null) {
                    operatingByAirlineCode.setText(airlineName);
                } else {
                    operatingByAirlineCode.setText(OperatingCarrierCode);
                }
            }
        }

        // The aircraft code is shown as received, with no lookup.
        if(AircraftTypeCode != null) {
            aircraftType.setText(AircraftTypeCode);
        }
    }

    // splits a date-time string at 'T' into date and time parts
    private String[] getDateandTime(String dateandTime) {
        // split drops each T and returns every piece, e.g. aTb gives {a, b}; with more than one T
        // there are more than two parts, and the caller uses only the first two.
        return dateandTime.split("T");

    }
}
