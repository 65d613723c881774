package com.beldanix.bastatus.bastatus.AirportModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the locations response: every country the service flies to.
 */
public class GetBALocationsResponse implements Serializable
{

    /**
     * Null when the response has no "Country" key, so check before iterating.
     */
    @SerializedName("Country")
    @Expose
    private List<Country> country;

    public List<Country> getCountry() {
        return country;
    }

}
