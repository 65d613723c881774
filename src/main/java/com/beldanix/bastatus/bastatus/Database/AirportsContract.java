/*
 * Holds the table and column names for the airports SQLite table, so the CREATE statement, inserts
 * and queries all share one spelling.
 */
package com.beldanix.bastatus.bastatus.Database;

import android.provider.BaseColumns;

public class AirportsContract {

    /**
     * Implementing BaseColumns supplies the _ID name, which the schema uses as the integer primary
     * key.
     */
    public static abstract class AirportsEntry implements BaseColumns {
        public static final String TABLE_NAME = "airports";
        public static final String COLUMN_NAME_AIRPORT_CODE = "airportcode";
        public static final String COLUMN_NAME_AIRPORT_NAME = "airportname";
        public static final String COLUMN_NAME_COUNTRY_CODE = "countrycode";
        public static final String COLUMN_NAME_COUNTRY_NAME = "countryname";
        public static final String COLUMN_NAME_CITY_CODE = "citycode";
        public static final String COLUMN_NAME_CITY_NAME = "cityname";
        public static final String COLUMN_NAME_LAT = "latitude";
        public static final String COLUMN_NAME_LONG = "longitude";
        /**
         * The combination text is what name lookups match, exactly or through LIKE.
         */
        public static final String COLUMN_NAME_COMBINATION = "combination";
    }
}
