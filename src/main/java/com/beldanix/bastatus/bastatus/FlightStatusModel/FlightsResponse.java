package com.beldanix.bastatus.bastatus.FlightStatusModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the flight status response: the flights found and when the service last updated them.
 */
public class FlightsResponse implements Serializable
{

    /**
     * Null when the "Flight" key is absent. A single flight object becomes a list of one through
     * ArrayAdapterFactory.
     */
    @SerializedName("Flight")
    @Expose
    private List<Flight> flight;
    /**
     * Kept as the text the service sends. Nothing here parses it.
     */
    @SerializedName("DataLastUpdated")
    @Expose
    private String dataLastUpdated;

    public List<Flight> getFlight() {
        return flight;
    }

    public String getDataLastUpdated() {
        return dataLastUpdated;
    }

}
