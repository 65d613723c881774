/*
 * Gson holder for the top-level "FlightsResponse" JSON object of a flight-status reply. It
 * implements Serializable, so it can go through Java serialization.
 */
package com.beldanix.bastatus.bastatus.FlightStatusModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlightStatus implements Serializable
{

    @SerializedName("FlightsResponse")
    @Expose
    private FlightsResponse flightsResponse;

    public FlightsResponse getFlightsResponse() {
        return flightsResponse;
    }

    public void setFlightsResponse(FlightsResponse flightsResponse) {
        this.flightsResponse = flightsResponse;
    }

}
