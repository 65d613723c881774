package com.beldanix.bastatus.bastatus.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldanix.bastatus.bastatus.Database.AirportsContract.AirportsEntry;
import com.beldanix.bastatus.bastatus.Utils.MatchedAirportName;

import java.util.ArrayList;
import java.util.List;

/**
 * The database holds only the airports table; every read and write goes through the connection
 * handed out by DatabaseManager, not this helper's own getReadableDatabase.
 */
public class BaDbHelper extends SQLiteOpenHelper {
    private static BaDbHelper sInstance;
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "lufthansa.db";

    private static final String TEXT_TYPE = " TEXT";
    private static final String REAL_TYPE = " REAL";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    /**
     * Keeps the application context rather than the caller's, so a short-lived Activity is never
     * held by the static instance.
     */
    public static synchronized BaDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BaDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Latitude and longitude are REAL; everything else except _ID is TEXT, so codes keep any
     * leading zeros.
     */
    private static final String SQL_CREATE_AIRPORT_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + AirportsEntry.TABLE_NAME + " ("  +
                    AirportsEntry._ID + " INTEGER PRIMARY KEY," +
                    AirportsEntry.COLUMN_NAME_AIRPORT_CODE + TEXT_TYPE + COMMA_SEP +
                    AirportsEntry.COLUMN_NAME_AIRPORT_NAME + TEXT_TYPE + COMMA_SEP +
                    AirportsEntry.COLUMN_NAME_COUNTRY_CODE + TEXT_TYPE + COMMA_SEP +
                    AirportsEntry.COLUMN_NAME_COUNTRY_NAME + TEXT_TYPE + COMMA_SEP +
                    AirportsEntry.COLUMN_NAME_CITY_CODE + TEXT_TYPE + COMMA_SEP +
                    AirportsEntry.COLUMN_NAME_CITY_NAME + TEXT_TYPE + COMMA_SEP +
                    AirportsEntry.COLUMN_NAME_LAT + REAL_TYPE + COMMA_SEP +
                    AirportsEntry.COLUMN_NAME_LONG + REAL_TYPE + COMMA_SEP +
                    AirportsEntry.COLUMN_NAME_COMBINATION + TEXT_TYPE +
                    " )" ;

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + AirportsEntry.TABLE_NAME;

    public BaDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_AIRPORT_ENTRIES);
    }

    /**
     * Drops the table and creates it anew, empty, after a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is handled exactly like an upgrade, by dropping and recreating the table.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Every call inserts a new row; nothing here checks for an existing airport code, so calling
     * twice with the same data gives duplicate rows.
     */
    public void updateAirportdb(String airportcode,
                                String airportname,
                                String countrycode,
                                String countryname,
                                String citycode,
                                String cityname,
                                double latitude,
                                double longitude,
                                String combination
    ){
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = databaseManager.openDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(AirportsEntry.COLUMN_NAME_AIRPORT_CODE, airportcode);
        values.put(AirportsEntry.COLUMN_NAME_AIRPORT_NAME, airportname);
        values.put(AirportsEntry.COLUMN_NAME_COUNTRY_CODE, countrycode);
        values.put(AirportsEntry.COLUMN_NAME_COUNTRY_NAME, countryname);
        values.put(AirportsEntry.COLUMN_NAME_CITY_CODE, citycode);
        values.put(AirportsEntry.COLUMN_NAME_CITY_NAME, cityname);
        values.put(AirportsEntry.COLUMN_NAME_LAT, latitude);
        values.put(AirportsEntry.COLUMN_NAME_LONG, longitude);
        values.put(AirportsEntry.COLUMN_NAME_COMBINATION, combination);

        // Insert the new row
        db.insert(
                AirportsEntry.TABLE_NAME,
                null,
                values // This map contains the values to insert
        );

        // Each openDatabase must be paired with one closeDatabase so DatabaseManager's open count
        // stays balanced.
        databaseManager.closeDatabase();

    }
    /**
     * The name must equal the combination column exactly; the returned Cursor, holding _ID and the
     * airport code, is empty when nothing matches.
     */
    public Cursor getAirportCodeFromName(String name){
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = databaseManager.openDatabase();

        // Define a projection that specifies which column from database
        // you will actually use after this query.
        String[] projection = {
                AirportsEntry._ID,
                AirportsEntry.COLUMN_NAME_AIRPORT_CODE
        };

        // Query the table
        Cursor c = db.query(
                AirportsEntry.TABLE_NAME, // The table to query
                projection, // The columns to return
                AirportsEntry.COLUMN_NAME_COMBINATION + "=?", // The columns for the WHERE clause
                new String[] { name }, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );
        // The database is left open here because the Cursor still reads from it; the caller owns
        // the Cursor and must close it and call closeDatabase.
        return c;
    }

    /**
     * Exact match on airport code; as with the name lookup, the caller must close the Cursor and
     * the database.
     */
    public Cursor getAirportName(String code){

        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = databaseManager.openDatabase();

        // Define a projection that specifies which column from database
        // you will actually use after this query.
        String[] projection = {
                AirportsEntry._ID,
                AirportsEntry.COLUMN_NAME_AIRPORT_NAME
        };

        // Query the table
        Cursor c = db.query(
                AirportsEntry.TABLE_NAME, // The table to query
                projection, // The columns to return
                AirportsEntry.COLUMN_NAME_AIRPORT_CODE + "=?", // The columns for the WHERE clause
                new String[] { code }, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );
        return c;
    }

    /**
     * Returns at most five suggestions whose combination contains the term anywhere, newest rows
     * (highest _ID) first; gives an empty list when nothing matches.
     */
    public List<MatchedAirportName> readMatchedAirportNames(String matchedTerm){
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        SQLiteDatabase db = databaseManager.openDatabase();
        List<MatchedAirportName> matchedAirportNameList=new ArrayList<MatchedAirportName>();

        String selectQuery="";
        selectQuery+="SELECT * FROM ";
        selectQuery+=AirportsEntry.TABLE_NAME;
        selectQuery+=" WHERE "+AirportsEntry.COLUMN_NAME_COMBINATION+" LIKE ?";
        selectQuery += " ORDER BY "+ AirportsEntry._ID+" DESC";
        selectQuery += " LIMIT 0,5 ";

        // The wildcards go into the bound argument, not the SQL, so the term is never spliced into
        // the query; a "%" or "_" typed by the user still acts as a wildcard.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%" + matchedTerm + "%" });
        if (cursor.moveToFirst()) {
            do {
                String searchTerms= cursor.getString(cursor.getColumnIndex(AirportsEntry.COLUMN_NAME_COMBINATION));
                MatchedAirportName nm = new MatchedAirportName(searchTerms);
                matchedAirportNameList.add(nm);
            } while (cursor.moveToNext());

        }
        // Unlike the Cursor-returning lookups, this method closes its Cursor and the database
        // itself.
        cursor.close();
        databaseManager.closeDatabase();
        return matchedAirportNameList;
    }

}
