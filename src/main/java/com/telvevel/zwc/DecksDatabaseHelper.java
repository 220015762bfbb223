/*
 * Creates and versions the SQLite database that holds the decks table, whose rows have an
 * autoincrement _id and a non-null title. The platform calls onCreate on first open and onUpgrade
 * when the stored version is lower than DECKS_DATABASE_VERSION.
 */
package com.telvevel.zwc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DecksDatabaseHelper extends SQLiteOpenHelper {
    private static final String DECKS_DATABASE_NAME = "decks";
    private static final String DECKS_DATABASE_CREATE =
            "create table "+DECKS_DATABASE_NAME + " " +
                    "("+DecksDbAdapter.KEY_ROWID +" integer primary key autoincrement, "
                    + DecksDbAdapter.KEY_DECKTITLE + " text not null);";
    /**
     * Raising this number makes onUpgrade run on the next open, and that drops the table along
     * with every deck in it.
     */
    private static final int DECKS_DATABASE_VERSION = 2;

    public DecksDatabaseHelper(Context context){
        super(context,DECKS_DATABASE_NAME,null,DECKS_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DECKS_DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DecksDatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + DECKS_DATABASE_NAME);
        onCreate(db);
    }
}
