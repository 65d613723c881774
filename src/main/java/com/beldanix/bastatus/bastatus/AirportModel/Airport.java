/*
 * Holds one airport as Gson reads it from the locations response. The code, name and position
 * fields are filled from the JSON keys named in SerializedName, and the getters return them as
 * read.
 */
package com.beldanix.bastatus.bastatus.AirportModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One airport of a city: its code, name and position.
 */
public class Airport implements Serializable
{

    @SerializedName("AirportCode")
    @Expose
    private String airportCode;
    @SerializedName("AirportName")
    @Expose
    private String airportName;
    @SerializedName("Position")
    @Expose
    private Position_ position;

    public String getAirportCode() {
        return airportCode;
    }

    public String getAirportName() {
        return airportName;
    }

    public Position_ getPosition() {
        return position;
    }

}
