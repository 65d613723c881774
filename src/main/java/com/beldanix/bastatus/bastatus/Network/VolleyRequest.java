/*
 * Sends one GET through the shared Volley queue and reports back through AsyncResponseCallback,
 * tagging each result with the request code given at construction. executeRequest builds a
 * StringRequest whose listeners call responseFromGson on success or someError on failure. Timeouts
 * re-run executeRequest on the same instance, so the original call and its retries share one retry
 * counter. Every request carries a client-key header, and error bodies become the error message
 * text.
 */
package com.beldanix.bastatus.bastatus.Network;

import android.database.sqlite.SQLiteOpenHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beldanix.bastatus.bastatus.ApplicationController;

import java.util.HashMap;
import java.util.Map;

/**
 * One request: its URL, request code and callback are kept by this instance until its answer
 * arrives.
 */
public class VolleyRequest {

    public static final String LOCATIONS_URL = "https://api.ba.com/rest-v1/v1/balocations";
    private static final String FLIGHT_OFFERS_URL = "https://api.lufthansa.com/v1/offers/";
    private SQLiteOpenHelper mSqLiteOpenHelper;
    public String requestUrl;
    private String stringToShow;
    /**
     * Counts timeout retries. It is reset to 0 on success and when giving up, so the instance can
     * be executed again with a full budget.
     */
    private int retry = 0;
    private static final char QUESTION_MARK = '?';
    private static final char FORWARD_SLASH = '/';
    HashMap<String, String> postParams;
    /**
     * Passed back unchanged to every callback, so one listener can tell its requests apart.
     */
    private int which_request;
    private AsyncResponseCallback asyncResponseCallback;
    private String access_token;

    public VolleyRequest(int which_request, String url, AsyncResponseCallback callback) {
        this.requestUrl = url;
        this.which_request = which_request;
        this.asyncResponseCallback = callback;

    }

    /**
     * This constructor leaves the callback unset (null), so a response or error finds no listener.
     */
    public VolleyRequest(String url, String access_token, int which_request) {
        this.requestUrl = url;
        this.access_token = access_token;
        this.which_request = which_request;
    }

    /**
     * Returns as soon as the request is queued; the listeners below run later, when Volley
     * delivers the result.
     */
    public void executeRequest() {
        System.out.println("dbg: VolleyRequest requestUrl = " + requestUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("dbg response from volleyrequest " + response);
                        retry = 0;
                        asyncResponseCallback.responseFromGson(response, which_request);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        System.out.println("dbg: printing error response: " + error.toString());


                        if (error instanceof AuthFailureError) {

                        }
                        if (error.toString().contains("Not Authorized")) {

                        }
                        // Timeouts are retried up to five times before reporting the error
                        if (error instanceof TimeoutError) {
                            // Trace: timeouts one to five see retry 0 to 4 and each queue a fresh
                            // request. The sixth sees retry 5, resets it and reports, so the
                            // caller waits through six attempts in all.
                            if (retry < 5) {
                                // The retry is queued before the counter is bumped; each request
                                // has its own budget of five retries.
                                executeRequest();
                                retry++;
                            } else {
                                retry = 0;
                                asyncResponseCallback.someError(which_request);
                            }

                        } else {
                            // Any other failure, such as an HTTP error status, is reported at once
                            // without a retry.
                            asyncResponseCallback.someError(which_request);
                        }

                        // When the server sent a body, parseNetworkError has replaced the error
                        // with one built from that text alone, which carries no networkResponse,
                        // so this is null in that case.
                        NetworkResponse response = error.networkResponse;
                        System.out.println("dbg: networkResponse is: " + response);
                        if (response != null && response.data != null) {
                            System.out.println("dbg: response.statusCode: " + response.statusCode);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                // Added to every request this class makes.
                headers.put("client-key", "YOUR_CLIENT_KEY");
                return headers;
            }

            // Wraps the error body text so it shows up in the error message
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null
                        && volleyError.networkResponse.data != null) {
                    // The body bytes are decoded with the platform default charset.
                    volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                }
                return volleyError;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(stringRequest);
    }
}
