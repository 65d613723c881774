/*
 * Fills flight-status cards in a RecyclerView from a list of Flight objects, each holding sectors.
 * onBindViewHolder copies the flight and sector values into instance fields, then writes them to
 * the row's views, picking reported times over scheduled ones. Each view is given a value,
 * possibly empty, so recycled rows don't keep old text. loadImage chooses the airline logo from
 * the map given to the constructor, keyed by operating carrier code, and falls back to a plain
 * logo.
 */
package com.beldanix.bastatus.bastatus.Fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldanix.bastatus.bastatus.FlightStatusModel.Flight;
import com.beldanix.bastatus.bastatus.FlightStatusModel.Sector;
import com.beldanix.bastatus.bastatus.R;

import java.util.HashMap;
import java.util.List;

public class FlightStatusAdapter extends RecyclerView.Adapter<FlightStatusAdapter.FlightStatusViewHolder>{

    /**
     * Stored as passed in; getItemCount reads its size, so it must not be null.
     */
    private List<Flight> flightList;
    private List<Sector> sector;
    /**
     * These fields hold the values of the row being bound; the sector's are cleared first, so a
     * row whose flight or sector is null shows none of the previous row's.
     */
    private Boolean matchesRequest;
    private String flightNumber;
    private String marketingCarrierCode;
    private String departureStatus;
    private String arrivalStatus;
    private String departureAirport;
    private String arrivalAirport;
    private String departureTerminal;
    private String arrivalTerminal;
    private String scheduledDepartureDateTime;
    private String scheduledArrivalDateTime;
    private String reportedDepartureDateTime;
    private String reportedArrivalDateTime;
    private String operatingCarrierCode;
    private String aircraftTypeCode;

    /**
     * Carrier code to drawable resource id, used by loadImage.
     */
    private HashMap<String, Integer> airlinesLogoMap;
    Context context;

    FlightStatusAdapter(List<Flight> flightListItems, Context alContext, HashMap<String, Integer> logoMap){

        this.flightList = flightListItems;
        this.context = alContext;
        this.airlinesLogoMap = logoMap;
    }
    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets their
     * content.
     */
    public static class FlightStatusViewHolder extends RecyclerView.ViewHolder{
        //Define the variables and implementation for views from the list_airlines_item_view
        protected ImageView airlinesLogo;

        protected TextView airlineNumber;
        protected TextView flightStatus;
        protected TextView depAirportCode;
        protected TextView arrAirportcode;
        protected TextView depDate;
        protected TextView arrDate;
        protected TextView depStatus;
        protected TextView arrStatus;
        public FlightStatusViewHolder(View v){
            super(v);
            airlinesLogo = (ImageView)v.findViewById(R.id.airline_logo_left);
            airlineNumber = (TextView)v.findViewById(R.id.list_item_airline_number);
            flightStatus = (TextView) v.findViewById(R.id.list_item_flight_status);
            depAirportCode = (TextView) v.findViewById(R.id.list_item_dep_airportcode);
            arrAirportcode = (TextView) v.findViewById(R.id.list_item_arr_airportcode);
            depDate = (TextView) v.findViewById(R.id.list_item_dep_date);
            arrDate = (TextView) v.findViewById(R.id.list_item_arr_date);
            depStatus = (TextView) v.findViewById(R.id.list_item_dep_status);
            arrStatus = (TextView) v.findViewById(R.id.list_item_arr_status);
        }

    }

    @Override
    public FlightStatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.list_airlines_item_view, viewGroup, false);
        return new FlightStatusViewHolder(v);
    }
    @Override
    public void onBindViewHolder(FlightStatusViewHolder viewHolder, int i){
        Flight flightCardItem = flightList.get(i);
        sector = null;
        departureStatus = arrivalStatus = departureAirport = arrivalAirport = departureTerminal = arrivalTerminal = null;
        scheduledDepartureDateTime = scheduledArrivalDateTime = reportedDepartureDateTime = reportedArrivalDateTime = null;
        operatingCarrierCode = aircraftTypeCode = null;
        matchesRequest = null;
        if(flightCardItem != null){
            flightNumber = flightCardItem.getFlightNumber();
            marketingCarrierCode = flightCardItem.getMarketingCarrierCode();
            sector = flightCardItem.getSector();
        }
        if(sector != null){
            // Each sector overwrites the fields, so with several sectors the last one's values are
            // shown; with sectors X to Y and Y to Z, the row shows Y and Z.
            for(Sector sectorItem: sector){
                departureStatus = sectorItem.getDepartureStatus();
                arrivalStatus = sectorItem.getArrivalStatus();
                departureAirport = sectorItem.getDepartureAirport();
                arrivalAirport = sectorItem.getArrivalAirport();
                departureTerminal = sectorItem.getDepartureTerminal();
                arrivalTerminal = sectorItem.getArrivalTerminal();
                scheduledDepartureDateTime = sectorItem.getScheduledDepartureDateTime();
                scheduledArrivalDateTime = sectorItem.getScheduledArrivalDateTime();
                reportedDepartureDateTime = sectorItem.getReportedDepartureDateTime();
                reportedArrivalDateTime = sectorItem.getReportedArrivalDateTime();
                operatingCarrierCode = sectorItem.getOperatingCarrierCode();
                aircraftTypeCode = sectorItem.getAircraftTypeCode();
                matchesRequest = sectorItem.getMatchesRequest();
            }
        }



        viewHolder.depAirportCode.setText(departureAirport);
        viewHolder.arrAirportcode.setText(arrivalAirport);

        /* First check if marketingCarrierCode equals operating carrier code's
           If it is equal, don't display the operating carrier code. Otherwise,
           display within square brackets
         */
        if(operatingCarrierCode == null || operatingCarrierCode.equals(marketingCarrierCode)){
            // With marketing code "XX", number "123" and operating code "YY" the text is "XX123
            // [YY]"; a null or equal operating code gives "XX123".
            viewHolder.airlineNumber.setText(marketingCarrierCode+flightNumber);
        } else {
            viewHolder.airlineNumber.setText(marketingCarrierCode+flightNumber +" ["+operatingCarrierCode+"]");
        }
        // A null status shows as empty text in the TextView.
        viewHolder.flightStatus.setText(departureStatus);
        // The reported time takes precedence over the scheduled one. If both are null, the
        // field is emptied, as a recycled view still holds the text from an earlier row.
        if(reportedDepartureDateTime != null){
            viewHolder.depDate.setText(reportedDepartureDateTime);
        } else if(scheduledDepartureDateTime != null)
        {
            viewHolder.depDate.setText(scheduledDepartureDateTime);
        } else {
            viewHolder.depDate.setText("");
        }
        if(reportedArrivalDateTime != null){
            viewHolder.arrDate.setText(reportedArrivalDateTime);
        } else if(scheduledArrivalDateTime != null)
        {
            viewHolder.arrDate.setText(scheduledArrivalDateTime);
        } else {
            viewHolder.arrDate.setText("");
        }

        // An empty status empties the view, which may hold the text of another recycled row.
        if(!TextUtils.isEmpty(departureStatus)){
            viewHolder.depStatus.setText(departureStatus);
        } else {
            viewHolder.depStatus.setText("");
        }

        if(!TextUtils.isEmpty(arrivalStatus)){
            viewHolder.arrStatus.setText(arrivalStatus);
        } else {
            viewHolder.arrStatus.setText("");
        }
        // Without an operating carrier the plain logo takes the place of another airline's.
        loadImage(viewHolder.airlinesLogo, operatingCarrierCode);

    }
    @Override
    public int getItemCount(){
        // One row per flight, including null entries, which bind with empty sector values.
        return flightList.size();
    }

    private void loadImage(ImageView flightThumbnails, String whichAirline){
        // Carriers without an entry in the map, and no carrier (null), get no image load, but the
        // plain logo.
        Integer airlineDrawable = airlinesLogoMap.get(whichAirline);

        if(airlineDrawable != null) {
            // Glide loads the resource into the view asynchronously, tied to the adapter's
            // context.
            Glide.with(context).load(airlineDrawable)
                    .into(flightThumbnails);
        } else {
            // Clearing cancels any pending Glide load on this recycled view, so it cannot later
            // replace the plain logo.
            Glide.clear(flightThumbnails);
            flightThumbnails.setImageResource(R.drawable.airline_logo);
        }
    }


}
