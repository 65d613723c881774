/*
 * Builds flight-status request URLs by appending semicolon-separated key=value segments to
 * Constants.BASE_URL and ending with Constants.DOTJSON. constructURL picks the pattern from the
 * request code: route codes use dep, arr and date; flight codes use flightNumber and date; time
 * codes use a location with startTime and endTime. Each call stands alone, and no state carries
 * from one call to the next.
 */
package com.beldanix.bastatus.bastatus.Network;

import android.content.Context;

import com.beldanix.bastatus.bastatus.Utils.Constants;

public class NetworkOperation {

    Context context;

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
    public String constructURL(int whichOne, String flightNumber, String dep, String arr, String date, String startTime, String endTime){

        // An unmatched request code falls through the switch and returns this single space, so an
        // unknown code still yields a non-null string rather than null or an empty one.
        String url = " ";
        switch(whichOne) {
            case Constants.DEP_STATUS_BY_ROUTE:
                StringBuffer opUrl1 = new StringBuffer(Constants.BASE_URL);
                opUrl1.append(";").append(Constants.DEPARTURE_LOCATION).append(Constants.EQUALTO)
                .append(dep).append(";").append(Constants.ARRIVAL_LOCATION).append(Constants.EQUALTO).append(arr).append(";").append(Constants.SCHEDULEDDEPARTUREDATE)
                        .append(Constants.EQUALTO).append(date).append(Constants.DOTJSON);

                url = opUrl1.toString();
                break;
            // Builds the same segments as departure by route; only the date key differs, selecting
            // the scheduled arrival date instead of the scheduled departure date.
            case Constants.ARR_STATUS_BY_ROUTE:
                StringBuffer opUrl2 = new StringBuffer(Constants.BASE_URL);
                opUrl2.append(";").append(Constants.DEPARTURE_LOCATION).append(Constants.EQUALTO)
                        .append(dep).append(";").append(Constants.ARRIVAL_LOCATION).append(Constants.EQUALTO).append(arr).append(";").append(Constants.SCHEDULEDARRIVALDATE)
                        .append(Constants.EQUALTO).append(date).append(Constants.DOTJSON);

                url = opUrl2.toString();
                break;
            // In the flight-number form, dep, arr, startTime and endTime are ignored. Values are
            // appended as given without URL encoding, and StringBuffer turns a null argument into
            // the text null.
            case Constants.DEP_STATUS_BY_FLIGHT:
                StringBuffer opUrl3 = new StringBuffer(Constants.BASE_URL);
                opUrl3.append(";").append(Constants.FLIGHTNUMBER).append(Constants.EQUALTO)
                        .append(flightNumber).append(";").append(Constants.SCHEDULEDDEPARTUREDATE).append(Constants.EQUALTO).append(date).append(Constants.DOTJSON);

                url = opUrl3.toString();
                break;
            case Constants.ARR_STATUS_BY_FLIGHT:
                StringBuffer opUrl4 = new StringBuffer(Constants.BASE_URL);
                opUrl4.append(";").append(Constants.FLIGHTNUMBER).append(Constants.EQUALTO)
                        .append(flightNumber).append(";").append(Constants.SCHEDULEDARRIVALDATE).append(Constants.EQUALTO).append(date).append(Constants.DOTJSON);

                url = opUrl4.toString();
                break;
            // In the time-window form, the date argument is ignored. startTime and endTime are
            // inserted verbatim, so their format must already match what the service expects.
            case Constants.DEP_STATUS_BY_TIME:
                StringBuffer opUrl5 = new StringBuffer(Constants.BASE_URL);
                opUrl5.append(";").append(Constants.DEPARTURE_LOCATION).append(Constants.EQUALTO)
                        .append(dep).append(";").append(Constants.STARTTIME).append(Constants.EQUALTO).append(startTime)
                        .append(";").append(Constants.ENDTIME).append(Constants.EQUALTO).append(endTime).append(Constants.DOTJSON);

                url = opUrl5.toString();
                break;
            case Constants.ARR_STATUS_BY_TIME:

                StringBuffer opUrl6 = new StringBuffer(Constants.BASE_URL);
                opUrl6.append(";").append(Constants.ARRIVAL_LOCATION).append(Constants.EQUALTO)
                        .append(dep).append(";").append(Constants.STARTTIME).append(Constants.EQUALTO).append(startTime)
                        .append(";").append(Constants.ENDTIME).append(Constants.EQUALTO).append(endTime).append(Constants.DOTJSON);

                url = opUrl6.toString();
                break;
        }
        return url;
    }
}
