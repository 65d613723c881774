/*
 * Checks BaDbHelper's airport table on a running app. Stored rows are found by their exact search
 * text and by code, and suggestions match anywhere in that text, newest first, five at most.
 * Storing still works after the database's version number is raised. store writes each code as its
 * own airport in one city and country, with a matching search text.
 */
package com.beldanix.bastatus.bastatus.Database;

import android.database.Cursor;

import com.beldanix.bastatus.bastatus.AppHarness;
import com.beldanix.bastatus.bastatus.Utils.MatchedAirportName;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaDbHelperTest extends AppHarness {

    /**
     * Each airport's search text has the form "[XXX] XXX Airport/ London/United Kingdom", so a
     * fragment such as "Airport/ Lon" matches every stored row.
     */
    private BaDbHelper store(String... codes) {
        BaDbHelper db = BaDbHelper.getInstance(activity);
        for (String code : codes) {
            db.updateAirportdb(code, code + " Airport", "GB", "United Kingdom", "LON", "London", 0, 0,
                    "[" + code + "] " + code + " Airport/ London/United Kingdom");
        }
        return db;
    }

    @Test
    public void aStoredAirportIsFoundByItsExactCombinationAndByItsCode() {
        BaDbHelper db = store("LHR");
        Cursor byName = db.getAirportCodeFromName("[LHR] LHR Airport/ London/United Kingdom");
        assertTrue(byName.moveToFirst());
        assertEquals("LHR", byName.getString(byName.getColumnIndexOrThrow("airportcode")));
        assertFalse(db.getAirportCodeFromName("LHR Airport").moveToFirst());
        Cursor byCode = db.getAirportName("LHR");
        assertTrue(byCode.moveToFirst());
        assertEquals("LHR Airport", byCode.getString(byCode.getColumnIndexOrThrow("airportname")));
    }

    @Test
    public void suggestionsMatchAnywhereNewestFirstFiveAtMost() {
        BaDbHelper db = store("AAA", "BBB", "CCC", "DDD", "EEE", "FFF");
        List<String> names = new ArrayList<>();
        for (MatchedAirportName match : db.readMatchedAirportNames("Airport/ Lon")) {
            // Characters 1 to 3 of the search text are the code between the brackets.
            names.add(match.airportName.substring(1, 4));
        }
        assertEquals(Arrays.asList("FFF", "EEE", "DDD", "CCC", "BBB"), names);
        assertTrue(db.readMatchedAirportNames("Paris").isEmpty());
    }

    @Test
    public void aLaterReleaseWithAnotherDatabaseVersionStillStoresAndFindsAirports() {
        store("LHR");
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // The stored version is raised through the shared DatabaseManager, as a later release
        // would find it; afterwards exactly one row must match the fragment.
        databaseManager.openDatabase().setVersion(BaDbHelper.DATABASE_VERSION + 1);
        databaseManager.closeDatabase();
        assertEquals(1, store("LGW").readMatchedAirportNames("Airport/ Lon").size());
    }
}
