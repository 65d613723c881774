/*
 * Runs the app's screen flow in one container. The front page's buttons fill the tab bar with
 * three tabs for departures or arrivals, and picking a tab swaps in that search screen. Screens
 * ask for flight status through the interface methods, each of which sends a VolleyRequest tagged
 * with a request kind. The answer reaches responseFromGson, where it is parsed and shown as the
 * list of flights, and a tapped flight opens its detail. The arrivals flag, set by showTabs,
 * decides which set of screens the tabs open, and the first start also starts BAService to load
 * the airports.
 */
package com.beldanix.bastatus.bastatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beldanix.bastatus.bastatus.Database.AirportsContract.AirportsEntry;
import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.Database.DatabaseManager;
import com.beldanix.bastatus.bastatus.Database.getValuesFromdb;
import com.beldanix.bastatus.bastatus.FlightStatusModel.Flight;
import com.beldanix.bastatus.bastatus.FlightStatusModel.FlightStatus;
import com.beldanix.bastatus.bastatus.Fragment.ArrivalFlightFragment;
import com.beldanix.bastatus.bastatus.Fragment.ArrivalRouteFragment;
import com.beldanix.bastatus.bastatus.Fragment.ArrivalTimeFragment;
import com.beldanix.bastatus.bastatus.Fragment.FirstFragment;
import com.beldanix.bastatus.bastatus.Fragment.FlightStatusFragment;
import com.beldanix.bastatus.bastatus.Fragment.FragmentFirstPage;
import com.beldanix.bastatus.bastatus.Fragment.ListFragment;
import com.beldanix.bastatus.bastatus.Fragment.SecondFragment;
import com.beldanix.bastatus.bastatus.Fragment.ThirdFragment;
import com.beldanix.bastatus.bastatus.GsonHelper.ArrayAdapterFactory;
import com.beldanix.bastatus.bastatus.Network.AsyncResponseCallback;
import com.beldanix.bastatus.bastatus.Network.NetworkFetchNeeded;
import com.beldanix.bastatus.bastatus.Network.VolleyRequest;
import com.beldanix.bastatus.bastatus.Service.BAService;
import com.beldanix.bastatus.bastatus.Utils.Constants;
import com.google.gson.GsonBuilder;

/**
 * The launcher: hosts the front page, the departure and arrival search screens under their tabs,
 * the list of flights and one flight's detail, and sends the screens' requests.
 */
public class MainActivity extends AppCompatActivity implements NetworkFetchNeeded,
        FragmentFirstPage.onFrontPageClickListener, ListFragment.OnFlightSelectedListener,
        getValuesFromdb, AsyncResponseCallback {

    /**
     * Rebuilt with new tabs each time a front-page button is pressed.
     */
    private TabLayout tabLayout;
    /**
     * True after Arrivals was chosen on the front page; showSearchScreen reads it on every tab
     * pick.
     */
    private boolean arrivals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSearchScreen(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The tab bar shows only while a search screen, the first entry of the back stack, is up.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The front page has 0 entries, the list 2 and a flight's detail 3, so only a
                // search screen shows the tabs.
                boolean searchScreen = getSupportFragmentManager().getBackStackEntryCount() == 1;
                tabLayout.setVisibility(searchScreen ? View.VISIBLE : View.GONE);
            }
        });
        // On a recreate the saved support fragments refill the container, so the front page is
        // added only on a fresh start; adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentFirstPage.getInstance()).commit();
        }

        // BaDbHelper.updateAirportdb adds every airport again on each call, so the airports are
        // fetched on the first start only.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written right after startService, before the airports arrive.
        if (!preferences.getBoolean(Constants.DATABASE_UPDATED, false)) {
            Intent intent = new Intent(this, BAService.class);
            // The service gets the full locations address: VolleyRequest's locations URL with the
            // JSON suffix appended.
            intent.putExtra(Constants.URL, VolleyRequest.LOCATIONS_URL + Constants.DOTJSON);
            startService(intent);
            preferences.edit().putBoolean(Constants.DATABASE_UPDATED, true).apply();
        }
    }

    /**
     * The screens' date and time pickers are anonymous classes, which the platform cannot rebuild
     * from saved state, so they are left out of it: a picker open when the screen turns closes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the platform's own fragments, which the pickers are, live under this key. The
        // support fragments that form the screens are saved apart, so a turn of the screen keeps
        // the search screen.
        outState.remove("android:fragments");
    }

    /**
     * Every screen change goes through here and adds one back-stack entry, which Back undoes.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commit();
    }

    private void showTabs(boolean arrivalScreens) {
        arrivals = arrivalScreens;
        // Clearing first keeps the bar at three tabs when a front-page button is pressed again
        // after Back.
        tabLayout.removeAllTabs();
        // Adding the first tab selects it, which shows its screen.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_by_route));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_by_flight));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_by_time));
    }

    /**
     * A tab's screen takes the place of the one shown before, so switching tabs does not add to
     * the back stack.
     */
    private void showSearchScreen(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Coming from the front page the count is 0 and nothing is popped. Between tabs it is 1,
        // and the pop runs immediately so the following replace starts from the front page,
        // leaving the count at 1 again.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
        // Positions 0, 1 and 2 follow the tab order route, flight, time; any higher position falls
        // to the time screen.
        switch (position) {
            case 0:
                show(arrivals ? ArrivalRouteFragment.getInstance() : FirstFragment.getInstance());
                break;
            case 1:
                show(arrivals ? ArrivalFlightFragment.getInstance() : SecondFragment.getInstance());
                break;
            default:
                show(arrivals ? ArrivalTimeFragment.getInstance() : ThirdFragment.getInstance());
                break;
        }
    }

    @Override
    public void onDepartureClicked() {
        showTabs(false);
    }

    @Override
    public void onArrivalClicked() {
        showTabs(true);
    }

    @Override
    public void onCheapPriceClicked() {
        Toast.makeText(this, R.string.cheap_price_unavailable, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request kind goes to VolleyRequest with this activity as its AsyncResponseCallback,
     * whose responseFromGson takes a kind along with the answer.
     */
    private void fetch(int whichRequest, String url) {
        new VolleyRequest(whichRequest, url, this).executeRequest();
    }

    @Override
    public void departureStatusByRoute(String url) {
        fetch(Constants.DEP_STATUS_BY_ROUTE, url);
    }

    @Override
    public void arrivalStatusByRoute(String url) {
        fetch(Constants.ARR_STATUS_BY_ROUTE, url);
    }

    @Override
    public void departureStatusByFlight(String url) {
        fetch(Constants.DEP_STATUS_BY_FLIGHT, url);
    }

    @Override
    public void arrivalStatusByFlight(String url) {
        fetch(Constants.ARR_STATUS_BY_FLIGHT, url);
    }

    @Override
    public void departureStatusByTime(String url) {
        fetch(Constants.DEP_STATUS_BY_TIME, url);
    }

    @Override
    public void arrivalStatusByTime(String url) {
        fetch(Constants.ARR_STATUS_BY_TIME, url);
    }

    @Override
    public void responseFromGson(String response, int whichRequest) {
        // A new Gson with ArrayAdapterFactory reads the answer, so a lone flight or sector object
        // becomes a list of one.
        FlightStatus flightStatus = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory())
                .create().fromJson(response, FlightStatus.class);
        // The list replaces the search screen as a new back-stack entry, so Back returns to the
        // search.
        show(ListFragment.getInstance(flightStatus, whichRequest));
    }

    @Override
    public void someError(int request) {
        // A failed request only shows a toast; the current screen stays.
        Toast.makeText(this, R.string.flight_status_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFlightItemSelected(int position, Flight flight) {
        show(FlightStatusFragment.getInstance(flight));
    }

    @Override
    public void getAirportName(TextView textView, String airportCode) {
        // Only the first matching row is used; with no row, the text view keeps its old text.
        Cursor cursor = BaDbHelper.getInstance(this).getAirportName(airportCode);
        if (cursor.moveToFirst()) {
            textView.setText(cursor.getString(cursor.getColumnIndexOrThrow(AirportsEntry.COLUMN_NAME_AIRPORT_NAME)));
        }
        // The cursor is closed before closeDatabase, which lowers DatabaseManager's open count and
        // closes the shared database when that count reaches zero.
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    @Override
    public void getAirlineName(TextView textView, String airlineCode) {
        // An airline code missing from the map is shown as the code itself.
        String airlineName = FlightStatusFragment.airlinesNameMap.get(airlineCode);
        textView.setText(airlineName != null ? airlineName : airlineCode);
    }

    @Override
    public void getEquipmentName(TextView textView, String equipmentCode) {
        textView.setText(equipmentCode);
    }
}
