package com.beldanix.bastatus.bastatus.Network;

/**
 * One method per lookup style; each pair differs only in whether the date or location refers to
 * departure or arrival.
 */
public interface NetworkFetchNeeded {
    /*
//Method 1: By Route and Date
    https://api.ba.com/rest-v1/v1/flights;departureLocation=LHR;arrivalLocation=CDG;scheduledDepartureDate=2016-12-10
//Method 1: By Route and Date
    https://api.ba.com/rest-v1/v1/flights;departureLocation=LHR;arrivalLocation=CDG;scheduledArrivalDate=2016-12-10
//Method 2: By FlightNumber and Date
    https://api.ba.com/rest-v1/v1/flights;flightNumber=2618;scheduledDepartureDate=20161210
//Method 2: By FlightNumber and Date
    https://api.ba.com/rest-v1/v1/flights;flightNumber=2618;scheduledArrivalDate=20161210
//Method 3: By Airport and Time range
    https://api.ba.com/rest-v1/v1/flights;departureLocation=LHRT4;startTime=20161125T00:00;endTime=20161125T06:00;
//Method 3: By Airport and Time range
    https://api.ba.com/rest-v1/v1/flights;arrivalLocation=ORD;startTime=20161202T04:00;endTime=20161202T05:00;
    */
    //Method 1:
    public void departureStatusByRoute(String departureAirportCode);
    //Method 1:
    public void arrivalStatusByRoute(String destinationAirportCode);
    //Method 2:
    public void departureStatusByFlight(String flightNumber);
    //Method 2:
    public void arrivalStatusByFlight(String flightNumber);
    //Method 3:
    public void departureStatusByTime(String departureAirportCode);
    //Method 3:
    public void arrivalStatusByTime(String destinationAirportCode);

}
