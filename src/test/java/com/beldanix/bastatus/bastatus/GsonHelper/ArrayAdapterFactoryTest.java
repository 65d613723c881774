/*
 * Checks ArrayAdapterFactory through a Gson built the way the app builds it: flights and sectors
 * are read alike from arrays and from single objects. read wraps the flight JSON in the
 * FlightsResponse envelope of a flight status answer.
 */
package com.beldanix.bastatus.bastatus.GsonHelper;

import com.beldanix.bastatus.bastatus.FlightStatusModel.FlightStatus;
import com.beldanix.bastatus.bastatus.FlightStatusModel.FlightsResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ArrayAdapterFactoryTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();

    private FlightsResponse read(String flights) {
        return gson.fromJson("{\"FlightsResponse\": {\"Flight\": " + flights + "}}", FlightStatus.class)
                .getFlightsResponse();
    }

    @Test
    public void aListIsReadFromAnArrayAndFromASingleObject() {
        // The second flight gives its Sector as an object rather than an array, so both forms
        // appear in one response.
        FlightsResponse two = read("[{\"FlightNumber\": \"710\", \"Sector\": [{\"DepartureAirport\": \"LHR\"}]},"
                + " {\"FlightNumber\": \"712\", \"Sector\": {\"DepartureAirport\": \"LGW\"}}]");
        assertEquals(2, two.getFlight().size());
        assertEquals("712", two.getFlight().get(1).getFlightNumber());
        assertEquals("LHR", two.getFlight().get(0).getSector().get(0).getDepartureAirport());
        assertEquals("LGW", two.getFlight().get(1).getSector().get(0).getDepartureAirport());

        // A lone flight object, not an array, still yields a list of one.
        FlightsResponse one = read("{\"FlightNumber\": \"117\"}");
        assertEquals(1, one.getFlight().size());
        assertEquals("117", one.getFlight().get(0).getFlightNumber());
    }
}
