/*
 * Sends two flight-number requests through VolleyRequest, one after the other and without waiting
 * in between. It then checks that each answer reaches the callback it was given and carries that
 * request's own code. The two answers are not mixed up between the requests.
 */
package com.beldanix.bastatus.bastatus.Network;

import com.beldanix.bastatus.bastatus.AppHarness;
import com.beldanix.bastatus.bastatus.Utils.Constants;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

public class VolleyRequestTest extends AppHarness {

    @Test
    public void eachAnswerGoesToTheCallbackAndCodeOfItsOwnRequest() throws Exception {
        // The list must be thread-safe because the callbacks add to it while await reads its size.
        List<String> answers = new CopyOnWriteArrayList<>();
        NetworkOperation urls = new NetworkOperation();
        new VolleyRequest(Constants.DEP_STATUS_BY_FLIGHT,
                urls.constructURL(Constants.DEP_STATUS_BY_FLIGHT, "117", null, null, "2026-12-12", null, null),
                callback("first", answers)).executeRequest();
        new VolleyRequest(Constants.ARR_STATUS_BY_FLIGHT,
                urls.constructURL(Constants.ARR_STATUS_BY_FLIGHT, "999", null, null, "2026-12-12", null, null),
                callback("second", answers)).executeRequest();
        await("both answers", () -> answers.size() == 2);
        // Flight 117 comes back with flights and so is recorded as "flights". Flight 999 finds
        // nothing and ends in someError.
        Set<String> expected = new HashSet<>(Arrays.asList("first: flights for " + Constants.DEP_STATUS_BY_FLIGHT,
                "second: error for " + Constants.ARR_STATUS_BY_FLIGHT));
        // The two answers can arrive in either order, so both sides are compared as sets.
        assertEquals(expected, new HashSet<>(answers));
    }

    private static AsyncResponseCallback callback(final String name, final List<String> answers) {
        return new AsyncResponseCallback() {
            @Override
            public void responseFromGson(String response, int whichRequest) {
                // A body that does not quote "117" is recorded whole, so an unexpected answer
                // appears in the assertion message.
                answers.add(name + ": " + (response.contains("\"117\"") ? "flights" : response) + " for " + whichRequest);
            }

            @Override
            public void someError(int request) {
                answers.add(name + ": error for " + request);
            }
        };
    }
}
