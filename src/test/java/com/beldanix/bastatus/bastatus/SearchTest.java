/*
 * Tests the app's searches from start to finish under Robolectric, using the activity, click,
 * await and api members from AppHarness. A typical test opens a search page with a floating button
 * and picks a tab. It then fills in a field, changes it through a picker, or leaves it as it is.
 * Finally it presses search and compares the flight cards it awaits, and often the last request
 * path that api recorded. Tests that read airports from the database first call storeAirports.
 */
package com.beldanix.bastatus.bastatus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.beldanix.bastatus.bastatus.Database.AirportsContract.AirportsEntry;
import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.Database.DatabaseManager;
import com.beldanix.bastatus.bastatus.Fragment.SecondFragment;
import com.beldanix.bastatus.bastatus.Network.VolleyRequest;
import com.beldanix.bastatus.bastatus.Service.BAService;
import com.beldanix.bastatus.bastatus.Utils.Constants;
import com.beldanix.bastatus.bastatus.Utils.CustomAutoCompleteTextView;
import com.beldanix.bastatus.stubs.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The searches, from the app's screens to the BA API stand-in and back to the list. */
public class SearchTest extends AppHarness {

    /**
     * Robolectric does not run started services by itself. This takes the intent the activity
     * started, runs BAService's handler directly, and waits until the table holds as many rows as
     * api serves airports.
     */
    private void storeAirports() throws Exception {
        Robolectric.buildIntentService(BAService.class, shadowOf(activity).getNextStartedService())
                .create().handleIntent();
        await("the airports", () -> AppStart.airports() == api.airportCount());
    }

    @Test
    public void theFirstStartFillsTheAirportsTableFromTheLocationsList() throws Exception {
        storeAirports();
        BaDbHelper db = BaDbHelper.getInstance(activity);
        // "London" finds both of the city's airports, LGW listed before LHR. "ZRH" finds Zurich by
        // its code, so matching covers codes as well as names.
        assertEquals(Arrays.asList("[LGW] Gatwick/ London/United Kingdom", "[LHR] Heathrow/ London/United Kingdom"),
                Arrays.asList(db.readMatchedAirportNames("London").get(0).airportName,
                        db.readMatchedAirportNames("London").get(1).airportName));
        assertEquals("[ZRH] Zurich/ Zurich/Switzerland", db.readMatchedAirportNames("ZRH").get(0).airportName);
        // Manchester comes without a position.
        assertEquals("51.47 -0.4543|0.0 0.0", DatabaseUtils.stringForQuery(DatabaseManager.getInstance().openDatabase(),
                "SELECT group_concat(" + AirportsEntry.COLUMN_NAME_LAT + " || ' ' || " + AirportsEntry.COLUMN_NAME_LONG
                        + ", '|') FROM " + AirportsEntry.TABLE_NAME + " WHERE " + AirportsEntry.COLUMN_NAME_AIRPORT_CODE
                        + " IN ('LHR', 'MAN')", null));
        // Matches the openDatabase call used in the query above, in the same way AppStart.airports
        // pairs its open and close.
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void aLocationsListThatFailsStoresNothingAndLeavesTheAppRunning() throws Exception {
        // Appending ".xml" to the locations URL requests a resource the API does not serve, so the
        // locations download fails.
        Intent service = new Intent(activity, BAService.class).putExtra(Constants.URL, VolleyRequest.LOCATIONS_URL + ".xml");
        Robolectric.buildIntentService(BAService.class, service).create().handleIntent();
        AtomicBoolean answered = new AtomicBoolean();
        // A failed answer adds no rows, so there is no row count to wait for. Instead the test
        // listens on the app's private Volley queue for the request to finish.
        RequestQueue queue = ReflectionHelpers.getField(ApplicationController.getInstance(), "mRequestQueue");
        queue.addRequestFinishedListener(request -> answered.set(true));
        await("the failed answer", answered::get);
        assertEquals(0, AppStart.airports());
    }

    @Test
    public void typingPartOfANameSuggestsTheAirportAndPickingItPutsItsCodeInTheSearch() throws Exception {
        storeAirports();
        click(R.id.first_fab);
        CustomAutoCompleteTextView from =
                (CustomAutoCompleteTextView) activity.findViewById(R.id.flight_status_route_dep_airport);
        // AutoCompleteTextView shows its drop-down only while the field has focus.
        from.requestFocus();
        from.setText("athro");
        await("the suggestions", from::isPopupShowing);
        // "athro" is in the middle of "Heathrow", so matching accepts any part of a name and not
        // just its start.
        assertEquals(1, from.getAdapter().getCount());
        assertEquals("[LHR] Heathrow/ London/United Kingdom", from.getAdapter().getItem(0));
        // The user taps the first suggestion, once the next frame has laid them out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // mPopup is the field's private ListPopupWindow. Clicking a row of its list is how a tap
        // on a suggestion is simulated here.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(from, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("[LHR] Heathrow/ London/United Kingdom", from.getText().toString());
        click(R.id.search_dep_route_fab_button);
        // The search from the untouched form also lists BA2590. Picking LHR drops that flight, so
        // the search narrows from the city to the one airport.
        assertEquals(Arrays.asList("BA710", "BA712", "BA714"), awaitCards());
        // Although the field shows the full suggestion, the request carries only the code LHR.
        assertTrue(api.lastRequest().contains("departureLocation=LHR;arrivalLocation=ZRH;"));
    }

    @Test
    public void departuresByRouteListTheFlightsFromTheCity() throws Exception {
        click(R.id.first_fab);
        click(R.id.search_dep_route_fab_button);
        // The search runs on the form's preset values, with nothing typed.
        assertEquals(Arrays.asList("BA710", "BA712", "BA714", "BA2590"), awaitCards());
    }

    @Test
    public void departuresByFlightNumberListThatFlight() throws Exception {
        click(R.id.first_fab);
        // Tab 1 is the flight-number page, and tab 2 is the time-window page.
        selectTab(1);
        ((EditText) activity.findViewById(R.id.enter_flight_number_edittext)).setText("117");
        click(R.id.search_flight_number_departure_fab);
        assertEquals(Collections.singletonList("BA117"), awaitCards());
    }

    @Test
    public void departuresByTimeListTheWindowsFlightsNamingAnotherOperator() throws Exception {
        click(R.id.first_fab);
        selectTab(2);
        click(R.id.search_flight_dep_time_fab);
        // A flight run by another airline shows that airline's code in brackets after the BA
        // number.
        assertEquals(Arrays.asList("BA117", "BA6113 [AA]", "BA710", "BA712", "BA714", "BA2590", "BA7071 [IB]",
                "BA5906 [AY]"), awaitCards());
    }

    @Test
    public void arrivalsByRouteListTheFlightsIntoTheAirport() throws Exception {
        click(R.id.third_fab);
        click(R.id.arrival_search_route_button);
        assertEquals(Arrays.asList("BA710", "BA712", "BA714", "BA2590"), awaitCards());
        // An arrival search by route filters on the arrival date instead of the departure date.
        assertTrue(api.lastRequest().contains(";scheduledArrivalDate="));
    }

    @Test
    public void arrivalsByFlightNumberListThatFlight() throws Exception {
        click(R.id.third_fab);
        selectTab(1);
        ((EditText) activity.findViewById(R.id.enter_flight_number_edittext)).setText("BA6112");
        click(R.id.search_arrival_flight_status_fab);
        assertEquals(Collections.singletonList("BA6112 [AA]"), awaitCards());
    }

    @Test
    public void arrivalsByTimeListTheWindowsArrivals() throws Exception {
        click(R.id.third_fab);
        selectTab(2);
        click(R.id.search_flight_time_arr_fab);
        assertEquals(Arrays.asList("BA174", "BA713", "BA7060 [IB]"), awaitCards());
    }

    @Test
    public void anEmptyFlightNumberAndASearchThatFindsNothingTellTheUser() throws Exception {
        String error = activity.getString(R.string.flight_status_error);
        click(R.id.first_fab);
        selectTab(1);
        // An empty flight-number field shows the error toast.
        click(R.id.search_flight_number_departure_fab);
        await("the error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting clears the first toast, so the second await can only pass on a new toast.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.enter_flight_number_edittext)).setText("999");
        click(R.id.search_flight_number_departure_fab);
        await("the error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // After the error the app stays on the search page.
        assertTrue(screen() instanceof SecondFragment);
    }

    @Test
    public void thePickedDateIsTheDateTheSearchSends() throws Exception {
        click(R.id.first_fab);
        click(R.id.flight_status_route_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2027, 0, 5) is 5 January 2027. The label shows it as
        // "JAN 5", and the URL sends it as 2027-01-05.
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the button, so the label has been updated before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("JAN 5", text(R.id.flight_status_route_date));
        click(R.id.search_dep_route_fab_button);
        assertEquals(4, awaitCards().size());
        assertTrue(api.lastRequest().endsWith(";scheduledDepartureDate=2027-01-05.json"));
    }

    @Test
    public void anArrivalWindowPickedToStartAt905SendsStartTime0905() throws Exception {
        click(R.id.third_fab);
        selectTab(2);
        click(R.id.arr_start_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 5 are zero-padded to "09:05", both in the label and in startTime. The end of the
        // window stays at its preset 20:00.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("09:05", text(R.id.arr_start_time));
        click(R.id.search_flight_time_arr_fab);
        // This is arrivalsByTimeListTheWindowsArrivals' list with BA5905 [AY] added, so the picked
        // start time changed which arrivals fall in the window.
        assertEquals(Arrays.asList("BA174", "BA713", "BA7060 [IB]", "BA5905 [AY]"), awaitCards());
        assertTrue(api.lastRequest().endsWith(";startTime=09:05;endTime=20:00.json"));
    }
}
