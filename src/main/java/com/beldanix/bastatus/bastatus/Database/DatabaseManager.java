package com.beldanix.bastatus.bastatus.Database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLiteDatabase shared by every caller and thread: the first of nested opens opens it, and
 * the close that balances the last open closes it.
 */
public class DatabaseManager {

    private static DatabaseManager sInstance;
    private final SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private int mOpenCounter;

    private DatabaseManager(SQLiteOpenHelper helper) {
        mDatabaseHelper = helper;
    }

    /**
     * Called once at app start, before any getInstance.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // A second call replaces the manager, dropping its open count and its database.
        sInstance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance first");
        }
        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Nested opens share one connection. Opens take the count to 1 and then 2, and a close
        // brings it back to 1 with the database still open. The close to 0 shuts it.
        mOpenCounter++;
        if (mOpenCounter == 1) {
            // Only the open that brings the count back to 1 asks the helper, so after a full close
            // a fresh database is fetched.
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
