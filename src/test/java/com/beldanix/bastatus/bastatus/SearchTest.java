package com.beldanix.bastatus.bastatus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.Fragment.SecondFragment;
import com.beldanix.bastatus.bastatus.Network.VolleyRequest;
import com.beldanix.bastatus.bastatus.Service.BAService;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The searches, from the app's screens to the BA API stand-in and back to the list. */
public class SearchTest extends AppHarness {

    private void storeAirports() throws Exception {
        Robolectric.buildIntentService(BAService.class, shadowOf(activity).getNextStartedService())
                .create().handleIntent();
        await("the airports", () -> AppStart.airports() == api.airportCount());
    }

    @Test
    public void theFirstStartFillsTheAirportsTableFromTheLocationsList() throws Exception {
        storeAirports();
        BaDbHelper db = BaDbHelper.getInstance(activity);
        assertEquals(Arrays.asList("[LGW] Gatwick/ London/United Kingdom", "[LHR] Heathrow/ London/United Kingdom"),
                Arrays.asList(db.readMatchedAirportNames("London").get(0).airportName,
                        db.readMatchedAirportNames("London").get(1).airportName));
        assertEquals("[ZRH] Zurich/ Zurich/Switzerland", db.readMatchedAirportNames("ZRH").get(0).airportName);
    }

    @Test
    public void typingPartOfANameSuggestsTheAirportAndPickingItPutsItsCodeInTheSearch() throws Exception {
        storeAirports();
        click(R.id.first_fab);
        CustomAutoCompleteTextView from =
                (CustomAutoCompleteTextView) activity.findViewById(R.id.flight_status_route_dep_airport);
        from.requestFocus();
        from.setText("athro");
        await("the suggestions", from::isPopupShowing);
        assertEquals(1, from.getAdapter().getCount());
        assertEquals("[LHR] Heathrow/ London/United Kingdom", from.getAdapter().getItem(0));
        // The user taps the first suggestion, once the next frame has laid them out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(from, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("[LHR] Heathrow/ London/United Kingdom", from.getText().toString());
        click(R.id.search_dep_route_fab_button);
        assertTrue(VolleyRequest.requestUrl.contains("departureLocation=LHR;arrivalLocation=ZRH;"));
        assertEquals(Arrays.asList("BA710", "BA712", "BA714"), awaitCards());
    }

    @Test
    public void departuresByRouteListTheFlightsFromTheCity() throws Exception {
        click(R.id.first_fab);
        click(R.id.search_dep_route_fab_button);
        assertEquals(Arrays.asList("BA710", "BA712", "BA714", "BA2590"), awaitCards());
    }

    @Test
    public void departuresByFlightNumberListThatFlight() throws Exception {
        click(R.id.first_fab);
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
        assertEquals(Arrays.asList("BA117", "BA6113 [AA]", "BA710", "BA712", "BA714", "BA2590", "BA7071 [IB]",
                "BA5906 [AY]"), awaitCards());
    }

    @Test
    public void arrivalsByRouteListTheFlightsIntoTheAirport() throws Exception {
        click(R.id.third_fab);
        click(R.id.arrival_search_route_button);
        assertEquals(Arrays.asList("BA710", "BA712", "BA714", "BA2590"), awaitCards());
        assertTrue(VolleyRequest.requestUrl.contains(";scheduledArrivalDate="));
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
        click(R.id.search_flight_number_departure_fab);
        await("the error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.enter_flight_number_edittext)).setText("999");
        click(R.id.search_flight_number_departure_fab);
        await("the error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof SecondFragment);
    }

    @Test
    public void thePickedDateIsTheDateTheSearchSends() throws Exception {
        click(R.id.first_fab);
        click(R.id.flight_status_route_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("JAN 5", text(R.id.flight_status_route_date));
        click(R.id.search_dep_route_fab_button);
        assertTrue(VolleyRequest.requestUrl.endsWith(";scheduledDepartureDate=2027-01-05.json"));
        assertEquals(4, awaitCards().size());
    }

    @Test
    public void anArrivalWindowPickedToStartAt905SendsStartTime0905() throws Exception {
        click(R.id.third_fab);
        selectTab(2);
        click(R.id.arr_start_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("09:05", text(R.id.arr_start_time));
        click(R.id.search_flight_time_arr_fab);
        assertTrue(VolleyRequest.requestUrl.endsWith(";startTime=09:05;endTime=20:00.json"));
        assertEquals(Arrays.asList("BA174", "BA713", "BA7060 [IB]", "BA5905 [AY]"), awaitCards());
    }
}
