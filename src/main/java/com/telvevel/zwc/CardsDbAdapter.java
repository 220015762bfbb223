package com.telvevel.zwc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps access to the cards table. open() must be called first, because every query goes through
 * the database field it sets.
 */
public class CardsDbAdapter {
    public static final String KEY_ROWID="_id";
    public static final String KEY_DECKID="deckid";
    public static final String KEY_CARDNO="cardno";
    public static final String KEY_HANZI="hanzi";
    public static final String KEY_PINYIN="pinyin";
    public static final String KEY_TRANSLATION="translation";
    public static final String KEY_NOTE="note";

    private static final String[] ALL_COLUMNS={KEY_ROWID,KEY_DECKID,KEY_CARDNO,KEY_HANZI,KEY_PINYIN,KEY_TRANSLATION,KEY_NOTE};
    private CardsDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private static final String DATABASE_TABLE="cards";
    private Context context;

    public CardsDbAdapter(Context ctx){
        this.context=ctx;
    }

    public CardsDbAdapter open() throws SQLException{
        dbHelper=new CardsDatabaseHelper(context);
        database=dbHelper.getWritableDatabase();
        return this;
    }

    public void close(){
        dbHelper.close();
    }

    public long createCard(String deckid,String cardno,String hanzi,String pinyin,String translation,String note){
        ContentValues initialValues=createContentValues(deckid,cardno,hanzi,pinyin,translation,note);
        // Returns the new row id, or -1 if the insert failed.
        return database.insert(DATABASE_TABLE,null,initialValues);
    }

    public boolean updateCard(long rowId,String deckid,String cardno,String hanzi,String pinyin,String translation,String note){
        ContentValues updateValues=createContentValues(deckid,cardno,hanzi,pinyin,translation,note);
        return database.update(DATABASE_TABLE,updateValues,KEY_ROWID+"=?",new String[]{String.valueOf(rowId)})>0;
    }

    public Cursor fetchCard(long rowId) throws SQLException{
        return database.query(DATABASE_TABLE,ALL_COLUMNS,KEY_ROWID+"=?",new String[]{String.valueOf(rowId)},null,null,null);
    }

    /**
     * The deck's cards in the order of their card numbers.
     */
    public Cursor fetchAllCardsOfDeck(int deckId){
        return database.query(DATABASE_TABLE,ALL_COLUMNS,KEY_DECKID+"=?",new String[]{String.valueOf(deckId)},null,null,KEY_CARDNO);
    }

    /**
     * One more than the highest card number of the deck, or 1 for a deck without cards.
     */
    public int RetrieveNextUnusedCardNumber(int deckId){
        Cursor cursor=database.rawQuery("select max("+KEY_CARDNO+") from "+DATABASE_TABLE+" where "+KEY_DECKID+"=?",new String[]{String.valueOf(deckId)});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0)+1;
        } finally {
            cursor.close();
        }
    }

    private ContentValues createContentValues(String deckid,String cardno,String hanzi,String pinyin,String translation,String note){
        ContentValues values = new ContentValues();
        values.put(KEY_DECKID, deckid);
        values.put(KEY_CARDNO, cardno);
        values.put(KEY_HANZI, hanzi);
        values.put(KEY_PINYIN, pinyin);
        values.put(KEY_TRANSLATION, translation);
        values.put(KEY_NOTE, note);
        return values;
    }
}
