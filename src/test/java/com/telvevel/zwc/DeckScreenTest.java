/*
 * Checks the deck screen opened from the second row of the list. It must show the deck's name and
 * card count, rename the deck through a dialog, and start each of its three child screens with the
 * deck's row id as an extra. After returning with back, the list row must show the new name, which
 * the list picks up when it resumes.
 */
package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeckScreenTest {

    @Test
    public void showsRenamesAndOpensTheDecksScreens() {
        ActivityController<MainActivity> main = startApp();
        addDeck(main, "Other");
        int deckid = addDeck(main, "HSK 1", new String[]{"你", "ni3", "you", ""});
        ActivityController<DeckEditActivity> deck = openDeck(main, 1);
        TextView title = deck.get().findViewById(R.id.idDeckEditName);
        assertEquals("HSK 1", title.getText().toString());
        assertEquals("Cards in deck 1", ((TextView) deck.get().findViewById(R.id.idDeckEditQuantity)).getText().toString());

        tap(deck.get().findViewById(R.id.idEditDeckNameButton));
        // The spaces around the typed name are trimmed before the name is shown.
        answerDialog(" HSK 2 ");
        assertEquals("HSK 2", title.getText().toString());

        int[] buttons = {R.id.EditCardsButtonimg, R.id.DrawActivityButtonimg, R.id.QuizActivityButtonimg};
        Class<?>[] screens = {CardsEditActivity.class, CardsActivity.class, QuizActivity.class};
        // Buttons and screens pair by index. Each started intent is taken off the queue with
        // getNextStartedActivity, so none of the child screens is created here.
        for (int i = 0; i < buttons.length; ++i) {
            tap(deck.get().findViewById(buttons[i]));
            Intent started = shadowOf(deck.get()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The extra must equal the row id that addDeck returned, not the list position 1.
            assertEquals(deckid, started.getIntExtra("com.telvevel.zwc.id", -1));
        }

        back(main, deck);
        assertEquals("HSK 2", ((TextView) row(main.get(), R.id.rvDecks, 1).itemView.findViewById(R.id.tvDeckName)).getText().toString());
    }
}
