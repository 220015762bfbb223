/*
 * Walks the deck list through adding two decks, deleting one through the dialog that the delete
 * menu item opens, and opening the deck that is left. Each row's description shows that deck's
 * card count as text. The dialog's list chooses the deck to remove by its position.
 */
package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeckListTest {

    @Test
    public void addsDeletesAndOpensDecks() {
        ActivityController<MainActivity> main = startApp();
        addDeck(main, "HSK 1");
        addDeck(main, "HSK 2", new String[]{"你", "ni3", "you", ""});
        RecyclerView decks = main.get().findViewById(R.id.rvDecks);
        assertEquals(2, decks.getAdapter().getItemCount());
        // The count comes from the cards addDeck put in: none for the first deck and one for the
        // second.
        assertEquals("Cards in deck 0", ((TextView) row(main.get(), R.id.rvDecks, 0).itemView.findViewById(R.id.tvDeckDesc)).getText().toString());
        assertEquals("Cards in deck 1", ((TextView) row(main.get(), R.id.rvDecks, 1).itemView.findViewById(R.id.tvDeckDesc)).getText().toString());

        menu(main.get(), R.id.idDeleteDeck);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking position 0 of the dialog's list removes the first deck, HSK 1. Opening the
        // remaining row below shows that the right deck went.
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(1, decks.getAdapter().getItemCount());

        ActivityController<DeckEditActivity> deck = openDeck(main, 0);
        assertEquals("HSK 2", ((TextView) deck.get().findViewById(R.id.idDeckEditName)).getText().toString());
    }
}
