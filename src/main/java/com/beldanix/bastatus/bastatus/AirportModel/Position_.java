package com.beldanix.bastatus.bastatus.AirportModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where an airport lies; both values are absent (null) when the service leaves them out.
 */
public class Position_ implements Serializable
{

    /**
     * Boxed Double rather than double, so a missing coordinate stays null instead of reading as
     * 0.0.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;
    @SerializedName("Longitude")
    @Expose
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

}
