/*
 * Gson data holder for the top-level "GetBA_LocationsResponse" JSON object of an airport-locations
 * reply. It implements Serializable, so it can go through Java serialization.
 */
package com.beldanix.bastatus.bastatus.AirportModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AirportModel implements Serializable
{

    /**
     * The JSON key differs from the field name in case and underscore, so this annotation is what
     * binds them.
     */
    @SerializedName("GetBA_LocationsResponse")
    @Expose
    private GetBALocationsResponse getBALocationsResponse;

    public GetBALocationsResponse getGetBALocationsResponse() {
        return getBALocationsResponse;
    }

    public void setGetBALocationsResponse(GetBALocationsResponse getBALocationsResponse) {
        this.getBALocationsResponse = getBALocationsResponse;
    }

}
