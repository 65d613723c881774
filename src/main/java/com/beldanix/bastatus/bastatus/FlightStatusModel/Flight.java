/*
 * Holds one flight of the flight status response as Gson reads it: the marketing carrier code, the
 * flight number and the sector list under the key Sector. With ArrayAdapterFactory registered, a
 * single Sector object also arrives as a list of one.
 */
package com.beldanix.bastatus.bastatus.FlightStatusModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One flight as sold: the marketing carrier and number, and its legs (sectors).
 */
public class Flight implements Serializable
{

    @SerializedName("MarketingCarrierCode")
    @Expose
    private String marketingCarrierCode;
    @SerializedName("FlightNumber")
    @Expose
    private String flightNumber;
    @SerializedName("Sector")
    @Expose
    private List<Sector> sector;

    public String getMarketingCarrierCode() {
        return marketingCarrierCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public List<Sector> getSector() {
        return sector;
    }

}
