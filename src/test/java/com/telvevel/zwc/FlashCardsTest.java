/*
 * Drives the flash card screen for a two-card deck. Before each test, the app is started, the deck
 * is added, and its deck screen and then its cards screen are opened; all three are kept in fields
 * that the helpers and tests share. Either card may come up first, so the tests compare against
 * the first card shown or skip past one card. The tests cover flipping through three sides,
 * wrapping around with next and previous, notes shown with tone marks, an empty deck, the saved
 * text size and clearing the drawing pad. Native graphics mode is used.
 */
package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashCardsTest {
    private ActivityController<MainActivity> main;
    private ActivityController<DeckEditActivity> deck;
    private ActivityController<CardsActivity> cards;

    @Before
    public void openFlashCards() {
        main = startApp();
        // The note holds a backslash followed by n, not a newline; the info dialog later shows it
        // as a line break.
        addDeck(main, "Colours", new String[]{"红", "hong2", "red", ""}, new String[]{"绿", "luu4", "green", "luu4 se4\\nhong2 se4"});
        deck = openDeck(main, 0);
        cards = open();
    }

    /**
     * Opens the cards screen from whatever the deck field holds, so reassigning deck first chooses
     * which deck is shown.
     */
    private ActivityController<CardsActivity> open() {
        tap(deck.get().findViewById(R.id.DrawActivityButtonimg));
        return next(deck.get(), CardsActivity.class);
    }

    private String hanzi() {
        return ((TextView) cards.get().findViewById(R.id.Side1)).getText().toString();
    }

    @Test
    public void flipsAndWrapsAroundTheDeck() {
        ViewFlipper flipper = cards.get().findViewById(R.id.MyFlipper);
        String first = hanzi();
        assertEquals(0, flipper.getDisplayedChild());
        // Each flip moves the flipper to the next child: 1, then 2, then back to 0.
        for (int side : new int[]{1, 2, 0}) {
            tap(cards.get().findViewById(R.id.FlipButton));
            assertEquals(side, flipper.getDisplayedChild());
        }
        // With two cards, next twice returns to the first card, and previous wraps from the first
        // card to the last in the same way.
        tap(cards.get().findViewById(R.id.NextButton));
        assertNotEquals(first, hanzi());
        tap(cards.get().findViewById(R.id.NextButton));
        assertEquals(first, hanzi());
        tap(cards.get().findViewById(R.id.PreviousButton));
        assertNotEquals(first, hanzi());
        tap(cards.get().findViewById(R.id.PreviousButton));
        assertEquals(first, hanzi());
    }

    @Test
    public void showsNotesWithToneMarks() {
        // Puts the red card, whose note is empty, on screen first.
        if (hanzi().equals("绿")) {
            tap(cards.get().findViewById(R.id.NextButton));
        }
        menu(cards.get(), R.id.action_info);
        // An empty note shows a toast instead of a dialog.
        assertEquals(cards.get().getString(R.string.NoNotesForCardText), ShadowToast.getTextOfLatestToast());
        tap(cards.get().findViewById(R.id.NextButton));
        menu(cards.get(), R.id.action_info);
        // "luu4" becomes "lǜ" and "hong2" becomes "hóng", and the escaped \n becomes a newline.
        assertEquals("lǜ sè\nhóng sè", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anEmptyDeckKeepsItsMessage() {
        addDeck(main, "Empty");
        deck = openDeck(main, 1);
        cards = open();
        // Next and previous on an empty deck must not fail or replace the no-cards message.
        tap(cards.get().findViewById(R.id.NextButton));
        tap(cards.get().findViewById(R.id.PreviousButton));
        assertEquals(cards.get().getString(R.string.NoCardsText), hanzi());
        menu(cards.get(), R.id.action_info);
        assertEquals(cards.get().getString(R.string.NoNotesForCardText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsTheTextSizeAndClearsTheDrawing() {
        // Two steps up and one step down; after the screen is reopened the size reads 55 pixels,
        // so the setting outlives the screen.
        menu(cards.get(), R.id.idBigger);
        menu(cards.get(), R.id.idBigger);
        menu(cards.get(), R.id.idSmaller);
        back(deck, cards);
        cards = open();
        assertEquals(55f, ((TextView) cards.get().findViewById(R.id.Side1)).getTextSize(), 0.01f);

        View pad = cards.get().findViewById(R.id.Draw2d);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        // Draw2d.path is static, so it is shared by every pad. The down and move events give it a
        // segment, which clear all then removes.
        assertFalse(Draw2d.path.isEmpty());
        menu(cards.get(), R.id.idClearAll);
        assertTrue(Draw2d.path.isEmpty());
    }
}
