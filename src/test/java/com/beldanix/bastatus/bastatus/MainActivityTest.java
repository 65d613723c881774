/*
 * Walks through the app as a user would on the launcher: the front page, the departure and arrival
 * tabs, the date picker across a screen turn, the cheap price button, and the list of flights and
 * a flight's detail built from the FLIGHTS answer. Answers are handed straight to
 * responseFromGson, bypassing the request. showFlights first stores the two airports so the detail
 * can name them.
 */
package com.beldanix.bastatus.bastatus;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.Fragment.ArrivalFlightFragment;
import com.beldanix.bastatus.bastatus.Fragment.ArrivalRouteFragment;
import com.beldanix.bastatus.bastatus.Fragment.ArrivalTimeFragment;
import com.beldanix.bastatus.bastatus.Fragment.FirstFragment;
import com.beldanix.bastatus.bastatus.Fragment.FlightStatusFragment;
import com.beldanix.bastatus.bastatus.Fragment.FragmentFirstPage;
import com.beldanix.bastatus.bastatus.Fragment.ListFragment;
import com.beldanix.bastatus.bastatus.Fragment.SecondFragment;
import com.beldanix.bastatus.bastatus.Fragment.ThirdFragment;
import com.beldanix.bastatus.bastatus.Service.BAService;
import com.beldanix.bastatus.bastatus.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHarness {

    /** Two flights as the service answers: the first not yet flown, the second flown late. */
    private static final String FLIGHTS = "{\"FlightsResponse\": {\"DataLastUpdated\": \"2026-12-12 09:00\","
            + " \"Flight\": [{\"MarketingCarrierCode\": \"BA\", \"FlightNumber\": \"117\", \"Sector\":"
            + " {\"DepartureAirport\": \"LHR\", \"ArrivalAirport\": \"JFK\","
            + " \"ScheduledDepartureDateTime\": \"2026-12-13T08:25\", \"ScheduledArrivalDateTime\": \"2026-12-13T11:15\","
            + " \"OperatingCarrierCode\": \"BA\"}},"
            + " {\"MarketingCarrierCode\": \"BA\", \"FlightNumber\": \"6113\", \"Sector\":"
            + " {\"DepartureAirport\": \"LHR\", \"ArrivalAirport\": \"JFK\", \"DepartureTerminal\": \"3\","
            + " \"ScheduledDepartureDateTime\": \"2026-12-11T09:55\", \"ReportedDepartureDateTime\": \"2026-12-11T10:05\","
            + " \"ScheduledArrivalDateTime\": \"2026-12-11T12:45\", \"ReportedArrivalDateTime\": \"2026-12-11T12:50\","
            + " \"DepartureStatus\": \"Departed\", \"OperatingCarrierCode\": \"AA\", \"AircraftTypeCode\": \"77W\"}}]}}";

    @Test
    public void frontPageShowsItsTitleAndButtonsAndTheFirstStartAsksForTheAirports() {
        assertEquals("BA Status", activity.getSupportActionBar().getTitle());
        assertTrue(screen() instanceof FragmentFirstPage);
        assertTrue(activity.findViewById(R.id.first_fab).isShown());
        assertTrue(activity.findViewById(R.id.second_fab).isShown());
        assertTrue(activity.findViewById(R.id.third_fab).isShown());

        // On the first start the activity has already asked for BAService with the locations URL.
        // A second activity then sets up without starting it, because the flag is saved by then.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(BAService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://api.ba.com/rest-v1/v1/balocations.json", service.getStringExtra(Constants.URL));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Started services are recorded app-wide, so this null shows the second activity started
        // none.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void theScreenTurningWhileTheDatePickerIsOpenKeepsTheSearchScreen() {
        click(R.id.first_fab);
        selectTab(1);
        // Tab 1 is the departure by-flight screen, whose date field opens the picker.
        click(R.id.departure_flight_date_textview);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // recreate saves state and builds a new activity, as a turn of the screen does; the picker
        // is dropped, but SecondFragment must remain.
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof SecondFragment);
    }

    @Test
    public void cheapPriceOnlySaysThatItIsNotAvailable() {
        click(R.id.second_fab);
        assertEquals(activity.getString(R.string.cheap_price_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof FragmentFirstPage);
    }

    @Test
    public void departuresAndArrivalsShowThreeTabsEachWithItsScreen() {
        checkTabs(R.id.first_fab, FirstFragment.class, SecondFragment.class, ThirdFragment.class);
        // Back from a search screen pops its only entry, returning to the front page with the tabs
        // hidden.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof FragmentFirstPage);
        assertFalse(activity.findViewById(R.id.tabs).isShown());
        checkTabs(R.id.third_fab, ArrivalRouteFragment.class, ArrivalFlightFragment.class, ArrivalTimeFragment.class);
    }

    private void checkTabs(int button, Class<?>... screens) {
        click(button);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertTrue(tabs.isShown());
        assertEquals(3, tabs.getTabCount());
        assertEquals(screens[0], screen().getClass());
        assertEquals("By time", tabs.getTabAt(2).getText());
        // Positions run from 2 down to 0 so that every pick changes the tab, which is what calls
        // showSearchScreen; tab 0 is already selected after the button is clicked.
        for (int position : new int[]{2, 1, 0}) {
            selectTab(position);
            assertEquals(screens[position], screen().getClass());
        }
        // Switching tabs does not add to the back stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private void showFlights() throws Exception {
        BaDbHelper db = BaDbHelper.getInstance(activity);
        // Both airports go into the table first, so the detail can show their names from their
        // codes.
        db.updateAirportdb("LHR", "Heathrow", "GB", "United Kingdom", "LON", "London", 0, 0,
                "[LHR] Heathrow/ London/United Kingdom");
        db.updateAirportdb("JFK", "John F Kennedy Intl", "US", "United States", "NYC", "New York", 0, 0,
                "[JFK] John F Kennedy Intl/ New York/United States");
        click(R.id.first_fab);
        // The answer is handed straight to responseFromGson with the by-route kind, as if the
        // request had answered.
        activity.responseFromGson(FLIGHTS, Constants.DEP_STATUS_BY_ROUTE);
        // A card shows carrier and number, plus the operating carrier in brackets when it differs:
        // 117 is operated by BA, 6113 by AA.
        assertEquals(Arrays.asList("BA117", "BA6113 [AA]"), awaitCards());
        assertEquals("Data Last Updated: 2026-12-12 09:00 UK Time", text(R.id.data_last_updated));
    }

    @Test
    public void aChosenFlightShowsItsDetailAndBackWalksToTheFrontPage() throws Exception {
        showFlights();
        // Card 1 is flight 6113, which has reported times, a terminal, a status and another
        // operator.
        tapCard(1);
        assertTrue(screen() instanceof FlightStatusFragment);
        assertTrue(activity.findViewById(R.id.flight_status_desc_layout).isShown());
        assertEquals("BA6113", text(R.id.flight_code_text));
        assertEquals("Heathrow", text(R.id.airport_code_dep_definition));
        assertEquals("John F Kennedy Intl", text(R.id.airport_code_arr_definition));
        assertEquals("Terminal: 3", text(R.id.departure_terminal));
        assertEquals("2026-12-11", text(R.id.dep_date));
        // Reported times, not scheduled ones, are shown once the service gives them: 10:05 rather
        // than 09:55.
        assertEquals("10:05", text(R.id.dep_time));
        assertEquals("12:50", text(R.id.arr_time));
        assertEquals("Departed", text(R.id.dep_status));
        // The operator code AA is shown by its airline name from FlightStatusFragment's map.
        assertEquals("American Airlines", text(R.id.operated_by_airline_code));
        assertEquals("77W", text(R.id.aircraft_type_value));

        // Back walks the stack one entry at a time: detail, list, search screen with tabs, then
        // the front page without them.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof ListFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.flight_status_desc_layout).getVisibility());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof FirstFragment);
        assertTrue(activity.findViewById(R.id.tabs).isShown());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof FragmentFirstPage);
        assertFalse(activity.findViewById(R.id.tabs).isShown());
    }

    @Test
    public void aCardReusedForAFlightWithoutTimesStatusesOrOperatorKeepsNoneOfTheFormerFlights() throws Exception {
        click(R.id.first_fab);
        // A third flight with only its airports is added inside the Flight array by replacing the
        // answer's closing brackets.
        activity.responseFromGson(FLIGHTS.replace("]}}", ", {\"MarketingCarrierCode\": \"BA\", \"FlightNumber\": \"1\","
                + " \"Sector\": {\"DepartureAirport\": \"LCY\", \"ArrivalAirport\": \"JFK\"}}]}}"), Constants.DEP_STATUS_BY_ROUTE);
        assertEquals(3, awaitCards().size());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listofairlines);
        // One view holder is bound twice, first to the flight operated by AA and then to the bare
        // one, as the list does when it reuses a card.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        ImageView logo = (ImageView) card.itemView.findViewById(R.id.airline_logo_left);
        list.getAdapter().bindViewHolder(card, 1);
        // await runs the looper until the logo is no longer a GradientDrawable, that is, until the
        // operator's logo has been set.
        await("the operator's logo", () -> !(logo.getDrawable() instanceof GradientDrawable));
        list.getAdapter().bindViewHolder(card, 2);
        assertEquals("BA1", ((TextView) card.itemView.findViewById(R.id.list_item_airline_number)).getText().toString());
        for (int id : new int[]{R.id.list_item_dep_date, R.id.list_item_arr_date, R.id.list_item_dep_status,
                R.id.list_item_arr_status}) {
            // Nothing from flight 6113 may remain in the rebound card: its dates and statuses must
            // be empty.
            assertEquals("", ((TextView) card.itemView.findViewById(id)).getText().toString());
        }
        // After the looper runs, no late logo load for the former flight may replace the bare
        // card's GradientDrawable.
        ShadowLooper.idleMainLooper();
        assertTrue(logo.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void theDetailOfAFlightNotYetFlownShowsItsScheduledDateAndTime() throws Exception {
        showFlights();
        // Card 0, flight 117, has no reported times, so the detail falls back to the scheduled
        // ones.
        tapCard(0);
        assertEquals("2026-12-13", text(R.id.dep_date));
        assertEquals("08:25", text(R.id.dep_time));
        assertEquals("2026-12-13", text(R.id.arr_date));
        assertEquals("11:15", text(R.id.arr_time));
    }
}
