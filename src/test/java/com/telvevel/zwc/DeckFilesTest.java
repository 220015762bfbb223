/*
 * Exercises deck export and import end to end: storage permissions are granted, a deck is built
 * and saved through the file browser into a folder on external storage, and its XML is checked.
 * The file is then read back as a second deck, whose cards are compared field by field. The pick
 * helper finds a browser row by its shown text and clicks it, failing if no row matches. A second
 * test feeds in a truncated XML file and expects a toast and no new deck. The Screens helpers
 * carry each step: next creates the child screen, and back returns the result that the parent acts
 * on.
 */
package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeckFilesTest {

    /**
     * Taps the browser's row that shows the given name.
     */
    private void pick(ActivityController<AndroidFileBrowser> browser, String name) {
        ListView files = browser.get().findViewById(R.id.lvFiles);
        for (int i = 0; i < files.getCount(); ++i) {
            // Rows are matched by their adapter item, so folders are named with their trailing
            // slash, as in "decks/", and the parent entry as "..".
            if (files.getItemAtPosition(i).equals(name)) {
                shadowOf(files).performItemClick(i);
                // Drains the main looper so the browser can refresh its list or finish before the
                // caller looks at it again.
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void exportsADeckToXmlAndImportsItAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "decks");
        // The folder must exist before the browser opens, because the test navigates into it and
        // never creates it through the app.
        folder.mkdirs();
        ActivityController<MainActivity> main = startApp();
        addDeck(main, "Colours", new String[]{"红", "hong2", "red", "hong2 se4"}, new String[]{"绿", "luu4", "green & blue", ""});
        ActivityController<DeckEditActivity> deck = openDeck(main, 0);

        menu(deck.get(), R.id.SaveDeckToXML);
        ActivityController<AndroidFileBrowser> browser = next(deck.get(), AndroidFileBrowser.class);
        // Leaving the browser with Back must write nothing, which the empty folder listing
        // confirms.
        back(deck, browser);
        assertEquals(0, folder.list().length);

        menu(deck.get(), R.id.SaveDeckToXML);
        browser = next(deck.get(), AndroidFileBrowser.class);
        pick(browser, "decks/");
        // The new-file button asks for a name in a dialog, and the answer names the file that is
        // written into the current folder.
        tap(browser.get().findViewById(R.id.btnNewFile));
        answerDialog("colours.xml");
        back(deck, browser);
        String xml = new String(Files.readAllBytes(new File(folder, "colours.xml").toPath()), StandardCharsets.UTF_8);
        // The expected text pins the exact layout: tab indentation, a newline after each element,
        // card numbers starting at 1 and the escaped ampersand. Any change to the writer's
        // formatting breaks these asserts.
        assertTrue(xml, xml.contains("<deck>\n\t<card>\n\t\t<cardno>1</cardno>\n\t\t<hanzi>红</hanzi>\n\t\t<pinyin>hong2</pinyin>\n"
                + "\t\t<translation>red</translation>\n\t\t<note>hong2 se4</note>\n\t</card>"));
        assertTrue(xml, xml.contains("<cardno>2</cardno>\n\t\t<hanzi>绿</hanzi>\n\t\t<pinyin>luu4</pinyin>\n\t\t<translation>green &amp; blue</translation>\n\t\t<note></note>"));
        back(main, deck);

        menu(main.get(), R.id.idImportDeck);
        browser = next(main.get(), AndroidFileBrowser.class);
        // When the browser is started for import, it hides the new-file button.
        assertEquals(View.GONE, browser.get().findViewById(R.id.btnNewFile).getVisibility());
        pick(browser, "decks/");
        // Going up with ".." from decks must land on the storage root, as shown in the
        // current-folder label.
        pick(browser, "..");
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), ((TextView) browser.get().findViewById(R.id.tvCurrentFolder)).getText().toString());
        pick(browser, "decks/");
        pick(browser, "colours.xml");
        back(main, browser);

        // The imported deck takes the file name without its extension and is listed second, after
        // the deck built above.
        assertEquals("colours", ((TextView) row(main.get(), R.id.rvDecks, 1).itemView.findViewById(R.id.tvDeckName)).getText().toString());
        deck = openDeck(main, 1);
        tap(deck.get().findViewById(R.id.EditCardsButtonimg));
        ActivityController<CardsEditActivity> list = next(deck.get(), CardsEditActivity.class);
        String[][] expected = {{"红", "hong2", "red", "hong2 se4"}, {"绿", "luu4", "green & blue", ""}};
        int[] fields = {R.id.idHanzi, R.id.idPinyin, R.id.idTranslation, R.id.idExamples};
        for (int i = 0; i < expected.length; ++i) {
            View card = row(list.get(), R.id.rvCards, i).itemView;
            // The card number sits in the id view's tag, and i + 1 is boxed to an Integer, so the
            // tag must hold an Integer for the two to be equal.
            assertEquals(i + 1, card.findViewById(R.id.idCardID).getTag());
            for (int f = 0; f < fields.length; ++f) {
                assertEquals(expected[i][f], ((TextView) card.findViewById(fields[f])).getText().toString());
            }
        }
    }

    @Test
    public void aFileThatIsNoDeckAddsNoDeck() throws Exception {
        // The file opens a deck and a card but never closes them, so parsing fails. Because it
        // sits directly under the storage root, it appears in the browser's first listing.
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.xml").toPath(), "<deck><card>".getBytes(StandardCharsets.UTF_8));
        ActivityController<MainActivity> main = startApp();
        menu(main.get(), R.id.idImportDeck);
        ActivityController<AndroidFileBrowser> browser = next(main.get(), AndroidFileBrowser.class);
        pick(browser, "notes.xml");
        back(main, browser);
        // Any toast passes here, since its text is not checked.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(0, ((RecyclerView) main.get().findViewById(R.id.rvDecks)).getAdapter().getItemCount());
    }
}
