/*
 * Fetches airport location data in the background and copies it into the local airport database.
 * onHandleIntent reads the URL from the intent extra, gets the database helper and queues a Volley
 * GET. It returns once the request is queued, so the response is handled later by Volley's
 * listener. A successful body is parsed by Gson into AirportModel, and on a new thread each
 * country, city and airport is written through BaDbHelper. Timeouts get one retry, counted in a
 * static field shared by all instances, and a final timeout sets Constants.somethingwentwrong.
 */
package com.beldanix.bastatus.bastatus.Service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.beldanix.bastatus.bastatus.AirportModel.Airport;
import com.beldanix.bastatus.bastatus.AirportModel.AirportModel;
import com.beldanix.bastatus.bastatus.AirportModel.City;
import com.beldanix.bastatus.bastatus.AirportModel.Country;
import com.beldanix.bastatus.bastatus.AirportModel.GetBALocationsResponse;
import com.beldanix.bastatus.bastatus.AirportModel.Position_;
import com.beldanix.bastatus.bastatus.ApplicationController;
import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.GsonHelper.ArrayAdapterFactory;
import com.beldanix.bastatus.bastatus.Utils.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BAService extends IntentService {

    private static final String airportUrl = "https://api.lufthansa.com/v1/references/airport";
    private static final String airlineUrl = "https://api.lufthansa.com/v1/references/airlines";
    private static final String aircraftUrl = "https://api.lufthansa.com/v1/references/aircraft";
    public static final String NOTIFICATION = "com.beldanix.bastatus.bastatus.Service";
    private static String requestUrl;
    int whichRequest;
    /**
     * Static, so all instances and concurrent requests share one retry count, and a success
     * anywhere resets it.
     */
    private static int retry = 0;
    BaDbHelper baDbHelper;
    String accessToken;

    /**
     * Android creates services through a public no-argument constructor; IntentService uses the
     * name for its worker thread.
     */
    public BAService() {
        super("BAService");
    }

    public BAService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before the request is queued, because the database thread later writes through this
        // field.
        baDbHelper = BaDbHelper.getInstance(this);
        // Reads the extra stored under Constants.URL; getStringExtra gives null when the intent
        // lacks it.
        requestUrl = intent.getStringExtra(Constants.URL);
        executeRequest(requestUrl);

    }

    /**
     * executeUrl is final so the anonymous error listener can capture it and resend the same URL.
     */
    public void executeRequest(final String executeUrl) {
        System.out.println("dbg: VolleyRequest requestUrl = " + executeUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                executeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        retry = 0;
                        System.out.println("dbg response from volleyrequest " + response);
                        processResults(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorResponse = "error";
                        error.printStackTrace();


                        if (error instanceof AuthFailureError) {

                        }
                        if (error instanceof TimeoutError) {
                            // Trace: the first timeout sees retry 0, resends and sets it to 1. A
                            // second timeout sees 1, resets it to 0 and raises the flag. Errors
                            // other than timeouts are never retried and leave the flag alone.
                            if (retry < 1) {
                                executeRequest(executeUrl);
                                retry++;
                            } else {
                                retry = 0;
                                // Retries used up: flag the failure for the app
                                Constants.somethingwentwrong = 1;
                            }

                        }
                        // This also runs after a retry has been queued, so processResults gets the
                        // literal "error" on every failure, not only the last one, and ignores it.
                        processResults(errorResponse);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("client-key", "YOUR_CLIENT_KEY");

                return headers;
            }

        };
        ApplicationController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Builds a new Gson on each call, with ArrayAdapterFactory registered on it.
     */
    private Gson getGsonInstance() {

        return new GsonBuilder()
                .registerTypeAdapterFactory(new ArrayAdapterFactory())
                .create();
    }

    private void processResults(String response) {
        // The string "error" from the error path is no locations list: nothing is stored then.
        final AirportModel airportModel;
        try {
            airportModel = getGsonInstance().fromJson(response, AirportModel.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON ends processing silently, and no error reaches the app.
            return;
        }

        // The database writes run on a new thread rather than on the thread that delivered the
        // response.
        Thread airportThread = new Thread() {
            @Override
            public void run() {
                updateAirportDatabase(airportModel);
            }
        };
        airportThread.start();

    }

    /**
     * Walks countries, then cities, then airports. Each airport produces one updateAirportdb call
     * carrying the country and city fields of the entries that enclose it.
     */
    private void updateAirportDatabase(AirportModel airportModel) {
        System.out.println("dbg airportDatabase is getting updated");
        GetBALocationsResponse getBALocationsResponse = airportModel.getGetBALocationsResponse();
        List<Country> countries = getBALocationsResponse.getCountry();
        // Reused across iterations. Each airport overwrites them, so no value carries over from
        // the previous airport.
        double latitude = 0;
        double longitude = 0;
        Position_ position_ = null;
        for (Country country : countries) {
            String countryCode = country.getCountryCode();
            String countryName = country.getCountryName();
            List<City> cities = country.getCity();
            for (City city : cities) {
                String cityName = city.getCityName();
                String cityCode = city.getCityCode();

                List<Airport> airports = city.getAirport();
                for (Airport airport : airports) {
                    String airportCode = airport.getAirportCode();
                    String airportName = airport.getAirportName();
                    position_ = airport.getPosition();
                    // An airport without a position is stored at 0, 0.
                    latitude = position_ != null ? position_.getLatitude() : 0;
                    longitude = position_ != null ? position_.getLongitude() : 0;
                    // Example: code LHR, name Heathrow, city London and country United Kingdom
                    // give "[LHR] Heathrow/ London/United Kingdom", with a space after the bracket
                    // and after the first slash only.
                    String combination = "[" + airportCode + "] " +airportName + "/ " +cityName + "/" +countryName;
                    //insert the data into the database
                    baDbHelper.updateAirportdb(airportCode, airportName, countryCode, countryName, cityCode, cityName, latitude, longitude, combination);

                }

            }

        }

    }


}
