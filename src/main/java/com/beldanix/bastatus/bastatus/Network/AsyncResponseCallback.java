/*
 * Receives a request's response body or failure, tagged with its request code.
 */
package com.beldanix.bastatus.bastatus.Network;

public interface AsyncResponseCallback {
    public void responseFromGson(String response, int whichRequest);
    public void someError(int request);
}
