/*
 * Holds URL parts and request codes for flight-status URLs, plus mutable static flags shared
 * across the whole process.
 */
package com.beldanix.bastatus.bastatus.Utils;

public class Constants {

    public static final String BASE_URL = "https://api.ba.com/rest-v1/v1/flights";
    public static final String SEMICOLON = ";";
    public static final String DEPARTURE_LOCATION = "departureLocation";
    public static final String ARRIVAL_LOCATION = "arrivalLocation";
    public static final String SCHEDULEDDEPARTUREDATE = "scheduledDepartureDate";
    public static final String SCHEDULEDARRIVALDATE = "scheduledArrivalDate";
    public static final String FLIGHTNUMBER = "flightNumber";
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";
    public static final String EQUALTO = "=";
    /**
     * Request codes used as switch labels in constructURL, so each must stay distinct and remain a
     * compile-time constant.
     */
    public static final int DEP_STATUS_BY_ROUTE = 300;
    public static final int ARR_STATUS_BY_ROUTE = 303;
    public static final int DEP_STATUS_BY_FLIGHT = 400;
    public static final int ARR_STATUS_BY_FLIGHT = 404;
    public static final int DEP_STATUS_BY_TIME = 500;
    public static final int ARR_STATUS_BY_TIME = 505;
    /**
     * Intent extra key under which BAService reads the URL to fetch.
     */
    public static final String URL = "url";
    public static final String DATABASE_UPDATED = "database_updated";
    public static int networkDoneStatus = 0;
    /**
     * Appended last to every URL that constructURL builds.
     */
    public static final String DOTJSON = ".json";
    public static int currentlyUpdating = 0;
    /**
     * A plain static int with no synchronization; BAService sets it to 1 once its timeout retry is
     * used up.
     */
    public static int somethingwentwrong = 0;


}
