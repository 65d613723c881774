/*
 * Checks that NetworkOperation.constructURL turns each of the six request codes into its flights
 * URL. Every call gets the same seven arguments, so only the request code changes from one
 * assertion to the next.
 */
package com.beldanix.bastatus.bastatus.Network;

import com.beldanix.bastatus.bastatus.Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NetworkOperationTest {

    private static final String FLIGHTS = "https://api.ba.com/rest-v1/v1/flights";

    /**
     * The expected URLs show the argument order after the code: flight number, departure, arrival,
     * date, start time, end time. Each code uses only its own arguments, so the route URLs leave
     * out 117 and the time URLs leave out the date.
     */
    private static String url(int request) {
        return new NetworkOperation().constructURL(request, "117", "LON", "ZRH", "2026-12-12", "06:00", "23:00");
    }

    @Test
    public void eachRequestCodeBuildsItsUrl() {
        assertEquals(FLIGHTS + ";departureLocation=LON;arrivalLocation=ZRH;scheduledDepartureDate=2026-12-12.json",
                url(Constants.DEP_STATUS_BY_ROUTE));
        assertEquals(FLIGHTS + ";departureLocation=LON;arrivalLocation=ZRH;scheduledArrivalDate=2026-12-12.json",
                url(Constants.ARR_STATUS_BY_ROUTE));
        assertEquals(FLIGHTS + ";flightNumber=117;scheduledDepartureDate=2026-12-12.json",
                url(Constants.DEP_STATUS_BY_FLIGHT));
        assertEquals(FLIGHTS + ";flightNumber=117;scheduledArrivalDate=2026-12-12.json",
                url(Constants.ARR_STATUS_BY_FLIGHT));
        assertEquals(FLIGHTS + ";departureLocation=LON;startTime=06:00;endTime=23:00.json",
                url(Constants.DEP_STATUS_BY_TIME));
        // The arrival airport of a time window comes from the dep argument.
        assertEquals(FLIGHTS + ";arrivalLocation=LON;startTime=06:00;endTime=23:00.json",
                url(Constants.ARR_STATUS_BY_TIME));
    }
}
