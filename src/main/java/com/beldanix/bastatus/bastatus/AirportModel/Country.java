/*
 * Holds one country of the locations response, read by Gson from the keys CountryCode, CountryName
 * and City. The city list is the next level down, each City holding its airports, and the getters
 * return the fields unchanged.
 */
package com.beldanix.bastatus.bastatus.AirportModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One country of the locations response, with its cities.
 */
public class Country implements Serializable
{

    @SerializedName("CountryCode")
    @Expose
    private String countryCode;
    @SerializedName("CountryName")
    @Expose
    private String countryName;
    @SerializedName("City")
    @Expose
    private List<City> city;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<City> getCity() {
        return city;
    }

}
