/*
 * Holds one city of the locations response as Gson fills it from its JSON keys. The airport list
 * sits under the key Airport, and the getters hand back each field as read, null when its key is
 * absent.
 */
package com.beldanix.bastatus.bastatus.AirportModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One city of a country, with its airports.
 */
public class City implements Serializable
{

    @SerializedName("CityCode")
    @Expose
    private String cityCode;
    @SerializedName("CityName")
    @Expose
    private String cityName;
    @SerializedName("Airport")
    @Expose
    private List<Airport> airport;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public List<Airport> getAirport() {
        return airport;
    }

}
