/*
 * Wraps one airport name string in a public mutable field.
 */
package com.beldanix.bastatus.bastatus.Utils;

public class MatchedAirportName {

    public String airportName;

    public MatchedAirportName(String airportName) {
        this.airportName = airportName;
    }
}
