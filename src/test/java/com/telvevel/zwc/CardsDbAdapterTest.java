/*
 * Checks the card table adapter against a Robolectric application context, with a fresh adapter
 * opened before each test and closed after it. Every check goes through the adapter's own create,
 * update, fetch and next-number calls. One test traces how the next free card number is found for
 * each deck. The other checks that an update changes one row and that fetching by deck keeps the
 * decks apart.
 */
package com.telvevel.zwc;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardsDbAdapterTest {
    private CardsDbAdapter cards;

    @Before
    public void open() {
        cards = new CardsDbAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        cards.close();
    }

    @Test
    public void nextUnusedNumberFollowsTheDecksOwnCards() {
        // An empty deck yields 1. After cards 1 and 10 go into deck 7, it yields 11, one past the
        // deck's highest number rather than its count plus one, and deck 8's card 20 has no effect
        // on it.
        assertEquals(1, cards.RetrieveNextUnusedCardNumber(7));
        cards.createCard("7", "1", "一", "yi1", "one", "");
        cards.createCard("7", "10", "十", "shi2", "ten", "");
        cards.createCard("8", "20", "二十", "er4 shi2", "twenty", "");
        assertEquals(11, cards.RetrieveNextUnusedCardNumber(7));
        assertEquals(21, cards.RetrieveNextUnusedCardNumber(8));
    }

    @Test
    public void updateChangesOnlyItsRowAndDecksKeepTheirCards() {
        long first = cards.createCard("1", "1", "好", "hao3", "good", "");
        cards.createCard("1", "2", "人", "ren2", "person", "");
        cards.createCard("2", "1", "大", "da4", "big", "");
        // Only the translation and the note differ from what was created. The fetch below expects
        // the updated row first and the second card next, so it also pins the order in which deck
        // 1's rows come back.
        cards.updateCard(first, "1", "1", "好", "hao3", "fine", "hao3 ma5");

        Cursor deck = cards.fetchAllCardsOfDeck(1);
        assertEquals(2, deck.getCount());
        deck.moveToFirst();
        assertEquals("fine", deck.getString(deck.getColumnIndex("translation")));
        assertEquals("hao3 ma5", deck.getString(deck.getColumnIndex("note")));
        deck.moveToNext();
        assertEquals("person", deck.getString(deck.getColumnIndex("translation")));
        deck.close();

        Cursor other = cards.fetchAllCardsOfDeck(2);
        assertEquals(1, other.getCount());
        other.moveToFirst();
        assertEquals("big", other.getString(other.getColumnIndex("translation")));
        other.close();
    }
}
