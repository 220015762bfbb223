package com.telvevel.zwc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the cards table in its own database file. Each row belongs to the deck whose row id it
 * holds in deckid; cardno is the card's number within that deck.
 */
public class CardsDatabaseHelper extends SQLiteOpenHelper {
    private static final String CARDS_DATABASE_NAME = "cards";
    private static final String CARDS_DATABASE_CREATE =
            "create table " + CARDS_DATABASE_NAME + " " +
                    "(" + CardsDbAdapter.KEY_ROWID + " integer primary key autoincrement, "
                    + CardsDbAdapter.KEY_DECKID + " integer not null, "
                    + CardsDbAdapter.KEY_CARDNO + " integer not null, "
                    + CardsDbAdapter.KEY_HANZI + " text, "
                    + CardsDbAdapter.KEY_PINYIN + " text, "
                    + CardsDbAdapter.KEY_TRANSLATION + " text, "
                    + CardsDbAdapter.KEY_NOTE + " text);";
    private static final int CARDS_DATABASE_VERSION = 1;

    public CardsDatabaseHelper(Context context){
        super(context,CARDS_DATABASE_NAME,null,CARDS_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CARDS_DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
