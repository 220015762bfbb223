/*
 * Wraps the decks table with calls to create, rename, delete and fetch decks. open must run first,
 * because it builds the helper and the writable database that every other method uses; close
 * releases the helper.
 */
package com.telvevel.zwc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DecksDbAdapter {
    public static final String KEY_ROWID="_id";
    public static final String KEY_DECKTITLE="decktitle";

    private DecksDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private static final String DATABASE_TABLE="decks";
    private Context context;

    public DecksDbAdapter(Context ctx){
        this.context=ctx;
    }

    /**
     * Returns itself so the call can be chained after the constructor.
     */
    public DecksDbAdapter open() throws SQLException{
        dbHelper=new DecksDatabaseHelper(context);
        database=dbHelper.getWritableDatabase();
        return this;

    }

    public void close(){
        dbHelper.close();
    }

    public long createDeck(String Decktitle){
        ContentValues initialValues=createContentValues(Decktitle);
        return database.insert(DATABASE_TABLE,null,initialValues);
    }

    /**
     * True when at least one row had that _id; the row id goes straight into the where clause.
     */
    public boolean updateDeck(long rowId,String Decktitle){
        ContentValues updateValues=createContentValues(Decktitle);
        return database.update(DATABASE_TABLE,updateValues,KEY_ROWID+"="+rowId,null)>0;
    }

    public boolean deleteDeck(long rowId){
        return database.delete(DATABASE_TABLE,KEY_ROWID+"="+rowId,null)>0;
    }

    /**
     * Columns come back as _id, then decktitle, with no order requested.
     */
    public Cursor fetchAllDecks(){
        return database.query(DATABASE_TABLE,new String[]{KEY_ROWID,KEY_DECKTITLE},null,null,null,null,null);
    }

    /**
     * The cursor is moved to its first row before return so callers can read fields at once; for
     * an unknown id it is empty and has no row to read.
     */
    public Cursor fetchDeck(long rowId) throws SQLException{
        Cursor mCursor=database.query(true,DATABASE_TABLE,new String[]{KEY_ROWID,KEY_DECKTITLE},KEY_ROWID+"="+rowId,null,null,null,null,null);
        if (mCursor!=null){
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    private ContentValues createContentValues(String Decktitle){
        ContentValues values = new ContentValues();
        values.put(KEY_DECKTITLE, Decktitle);
        return values;
    }
}
