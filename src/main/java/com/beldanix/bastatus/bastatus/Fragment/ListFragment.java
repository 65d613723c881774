/*
 * Lists the flights of one FlightStatus in a vertical RecyclerView. The FlightStatus comes in
 * through the arguments bundle. onCreate reads its response, the flight list and the last-updated
 * text. onCreateView binds them to a FlightStatusAdapter together with a shared
 * carrier-code-to-logo map. A tap on a row becomes a position and goes to the host's
 * OnFlightSelectedListener with the Flight at that position. Building the view hides the
 * activity's tabs and the flight-status description layout, which FlightStatusFragment shows again
 * on resume.
 */
package com.beldanix.bastatus.bastatus.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldanix.bastatus.bastatus.FlightStatusModel.Flight;
import com.beldanix.bastatus.bastatus.FlightStatusModel.FlightStatus;
import com.beldanix.bastatus.bastatus.FlightStatusModel.FlightsResponse;
import com.beldanix.bastatus.bastatus.Network.NetworkFetchNeeded;
import com.beldanix.bastatus.bastatus.R;
import com.beldanix.bastatus.bastatus.Utils.RecyclerItemClickListener;

import java.util.HashMap;
import java.util.List;

public class ListFragment extends Fragment {
    private TextView dataLastUpdated;
    private FlightsResponse mFlightResponse;
    private String dataLastUpdatedValue;
    private NetworkFetchNeeded onNetworkFetchNeeded;
    private FlightStatus mFlightStatus;
    /**
     * Argument keys read by getFlightStatus and getWhichFragment; getInstance writes under these
     * same strings.
     */
    private static String FLIGHTSTATUS = "flightStatus";
    private static String FROMWHICHFRAGMENT = "fromWhcihFragment";
    List<Flight> flightList;
    private Toolbar toolbar;
    private RelativeLayout flightStatusDescription;
    private OnFlightSelectedListener onFlightSelectedCallback;
    /**
     * Static and shared; onCreate puts the same codes again each time, which replaces entries
     * instead of adding them. The adapter receives this map to pick a logo for each carrier code.
     */
    public static HashMap<String, Integer> airlinesLogoMap = new HashMap<>();
    private TabLayout tabLayout;


    private FlightStatus getFlightStatus() {
        return (FlightStatus) getArguments().getSerializable(FLIGHTSTATUS);
    }

    private int getWhichFragment() {
        return getArguments().getInt(FROMWHICHFRAGMENT);
    }

    /**
     * Returns 0 when the response or its flight list is null, otherwise the size of the list.
     */
    private long getNoOfFlights() {
        FlightStatus flightStatus = getFlightStatus();
        FlightsResponse flightsResponse = flightStatus.getFlightsResponse();
        List<Flight> flights = null;
        if(flightsResponse != null) {
            flights = flightsResponse.getFlight();
        }
        long size = 0;
        if(flights != null) {
            size = flights.size();
        }
        return size;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        airlinesLogoMap.put("BA", R.drawable.ba);
        airlinesLogoMap.put("AB", R.drawable.ab);
        airlinesLogoMap.put("AA", R.drawable.aa);
        airlinesLogoMap.put("CX", R.drawable.cx);
        airlinesLogoMap.put("AY", R.drawable.ay);
        airlinesLogoMap.put("IB", R.drawable.ib);
        airlinesLogoMap.put("JL", R.drawable.jl);
        airlinesLogoMap.put("LA", R.drawable.la);
        airlinesLogoMap.put("QR", R.drawable.qr);
        airlinesLogoMap.put("MH", R.drawable.mh);
        airlinesLogoMap.put("QF", R.drawable.qf);
        airlinesLogoMap.put("UL", R.drawable.ul);
        airlinesLogoMap.put("RJ", R.drawable.rj);
        airlinesLogoMap.put("S7", R.drawable.sv);
        airlinesLogoMap.put("PG", R.drawable.pg);
        airlinesLogoMap.put("VY", R.drawable.vy);

        // Read from the arguments in each onCreate, so a re-created fragment gets the same data
        // back from the bundle.
        mFlightStatus = getFlightStatus();
        if(mFlightStatus == null) {
            System.out.println("applog: checking mFlightStatus is null ");
        }
        mFlightResponse = mFlightStatus.getFlightsResponse();
        // With no response, flightList and dataLastUpdatedValue stay null; string concatenation
        // then shows the word null in the header text.
        if(mFlightResponse == null) {
            System.out.println("applog: mFlightResponse is null");
        } else {
            flightList = mFlightResponse.getFlight();
            dataLastUpdatedValue = mFlightResponse.getDataLastUpdated();
        }
    }

    /**
     * fromWhichFragment is stored as an int under FROMWHICHFRAGMENT and returned by
     * getWhichFragment.
     */
    public static Fragment getInstance(FlightStatus flightStatus, int fromWhichFragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FLIGHTSTATUS, flightStatus);
        bundle.putInt(FROMWHICHFRAGMENT, fromWhichFragment);
        Fragment fragment = new ListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        dataLastUpdated = (TextView) view.findViewById(R.id.data_last_updated);
        // Shows the stored text as received between fixed words, e.g. a value of 10:30 gives Data
        // Last Updated: 10:30 UK Time.
        dataLastUpdated.setText("Data Last Updated: "+dataLastUpdatedValue+" UK Time");
        flightStatusDescription = (RelativeLayout) getActivity().findViewById(R.id.flight_status_desc_layout);
        flightStatusDescription.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        String.valueOf(getNoOfFlights());
        RecyclerView listofAirlines = (RecyclerView) view.findViewById(R.id.listofairlines);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip a layout pass when items change.
        listofAirlines.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listofAirlines.setLayoutManager(llm);
        // The adapter gets the same flightList that the click handler indexes, so a row's position
        // maps to the Flight shown in that row.
        FlightStatusAdapter flightStatusAdapter = new FlightStatusAdapter(flightList, getActivity(), airlinesLogoMap);
        listofAirlines.setAdapter(flightStatusAdapter);
        listofAirlines.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from RecyclerItemClickListener; the host decides what to show for
                // the chosen flight.
                onFlightSelectedCallback.onFlightItemSelected(position, flightList.get(position));

            }
        }));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Both casts must succeed: the host has to implement NetworkFetchNeeded and
            // OnFlightSelectedListener, and failing either one throws.
            onNetworkFetchNeeded = (NetworkFetchNeeded) context;
            onFlightSelectedCallback = (OnFlightSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement onAirlineSelectedListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 both casts are also done here; at API 23 and above this overload only
        // prints a log line.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            System.out.println("applog: build.version_codes.M is lesser");
            try {
                onNetworkFetchNeeded = (NetworkFetchNeeded) activity;
                onFlightSelectedCallback = (OnFlightSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + "must implement onNetworkFetchNeeded");
            }
        } else {
            System.out.println("applog: build.version_codes.M is greater");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Implemented by the host to receive the chosen row's position and its Flight.
     */
    public interface  OnFlightSelectedListener {
        void onFlightItemSelected(int position, Flight flight);
    }
}
