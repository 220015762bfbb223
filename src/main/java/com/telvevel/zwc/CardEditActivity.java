/*
 * Edits one card of a deck through four text fields backed by CardsDbAdapter; the card is either
 * an existing row looked up by id or a new one. onCreate reads the deck id, row id and new-card
 * flag from the launching Intent and opens the adapter. For an existing card it fills the fields,
 * showing stored pinyin and notes in numbered-tone form. The save button inserts on the first
 * press and updates afterwards, reporting RESULT_OK; a help menu item runs a five-step guided
 * tour.
 */
package com.telvevel.zwc;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class CardEditActivity extends AppCompatActivity
{
    /**
     * Deck the card belongs to; -1 when the Intent carried none.
     */
    private 			int 	    deckid;
    /**
     * Database row of the card; -1 for a new card until the first save stores the inserted row id
     * here.
     */
    private 			long 	    rowid;
    /**
     * Card number within the deck, read from the row or allocated by the first save, then sent
     * unchanged with every update.
     */
    private 			int 	    cardno;
    private 			EditText 	etHanzi;
    private 			EditText 	etPinyin;
    private 			EditText 	etTranslation;
    private 			EditText 	etNotes;
    private 			CardsDbAdapter 	dbCardsHelper;
    private 			Cursor 		cursor;
    /**
     * True once a row exists for this screen, so saves update instead of inserting again.
     */
    private				boolean     is2update;
    private             boolean     isnew;
    /**
     * Step of the help tour, 1 to 5; showcase advances it after each step is dismissed and sets it
     * back to 1 at the end.
     */
    int                 currentShowcase = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            getSupportActionBar().setTitle("");
        }

        // ---- Find the deck to work on.
        Intent callingIntent        = getIntent();
        deckid                      = callingIntent.getIntExtra("com.telvevel.zwc.ecdeckid", -1);
        rowid                       = callingIntent.getLongExtra("com.telvevel.zwc.ecrowid", -1);
        isnew                       = callingIntent.getBooleanExtra("com.telvevel.zwc.eccardisnew", true);

        // Cancelled is the default result, so leaving without saving tells the caller nothing
        // changed; saveCardButtonClick later switches it to RESULT_OK.
        setResult(RESULT_CANCELED);
        // finish only schedules closing, so the setup below still runs when the deck id is
        // missing.
        if (deckid == -1)
            finish();

        // ---- Create the database adapter.
        dbCardsHelper               = new CardsDbAdapter(this);
        // The adapter opened here is closed in onDestroy.
        dbCardsHelper.open();
        etHanzi                     = findViewById(R.id.etHanzi);
        etPinyin                    = findViewById(R.id.etPinyin);
        etTranslation               = findViewById(R.id.etTranslation);
        etNotes                     = findViewById(R.id.etNotes);

        // Only an existing card is loaded; a new card starts with empty fields and is2update
        // false.
        if (!isnew)
        {
            is2update               = true;
            cursor                  = dbCardsHelper.fetchCard(rowid);

            // ---- Fill in the card fields.
            if (cursor != null && cursor.moveToFirst())
            {
                etHanzi.setText(cursor.getString(cursor.getColumnIndex("hanzi")));
                // Stored pinyin is shown in numbered form, e.g. hǎo appears as hao3, and the note
                // gets the same conversion; a save writes back whatever the fields then hold.
                etPinyin.setText(RecodeToneMarksToNumericPinyin(cursor.getString(cursor.getColumnIndex("pinyin"))));
                etTranslation.setText(cursor.getString(cursor.getColumnIndex("translation")));
                etNotes.setText(RecodeToneMarksToNumericPinyin(cursor.getString(cursor.getColumnIndex("note"))));
                cardno              = cursor.getInt(cursor.getColumnIndex("cardno"));
                cursor.close();
            }
        }
        else
            is2update                = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dbCardsHelper.close();
    }

    // ------------------------------------------------------------
    // ---- Add menu items at top of screen, right to left.
    // ------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.menu_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Home closes the screen and help starts the tour at the step held in currentShowcase;
        // every item is then also passed to the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                break;

            case R.id.idHelp:
                showcase();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------
    // ---- Showcase of the Activity.
    // ------------------------------------------------------------
    private void showcase()
    {
        Boolean                isShowNext = false;
        String                 ContentTitle = "";
        String                 ContentText = "";
        Target                 target = null;

        // ---- Select what part to showcase.
        switch (currentShowcase)
        {
            // Each step points the tour at one view, in the order hanzi, pinyin, translation,
            // notes, save button, with its title and text taken from string resources.
            case 1:
                target = new ViewTarget(R.id.etHanzi, this);
                ContentTitle = getString(R.string.ShowcaseCardHanziTitle);
                ContentText = getString(R.string.ShowcaseCardHanziContent);
                isShowNext = true;
                break;

            case 2:
                target = new ViewTarget(R.id.etPinyin, this);
                ContentTitle = getString(R.string.ShowcaseCardPinyinTitle);
                ContentText = getString(R.string.ShowcaseCardPinyinContent);
                isShowNext = true;
                break;

            case 3:
                target = new ViewTarget(R.id.etTranslation, this);
                ContentTitle = getString(R.string.ShowcaseCardTranslationTitle);
                ContentText = getString(R.string.ShowcaseCardTranslationContent);
                isShowNext = true;
                break;

            case 4:
                target = new ViewTarget(R.id.etNotes, this);
                ContentTitle = getString(R.string.ShowcaseCardNotesTitle);
                ContentText = getString(R.string.ShowcaseCardNotesContent);
                isShowNext = true;
                break;

            case 5:
                target = new ViewTarget(R.id.EditCardsButtonimg, this);
                ContentTitle = getString(R.string.ShowcaseCardSaveTitle);
                ContentText = getString(R.string.ShowcaseCardSaveContent);
                isShowNext = true;
                break;

            default:
                // Past the last step, e.g. currentShowcase 6 after the save-button step is
                // dismissed, the counter returns to 1 and isShowNext stays false. Nothing is
                // shown, and the next help press restarts the tour.
                currentShowcase = 1;
        }

        if (isShowNext && target != null)
        {
            new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .setStyle(R.style.CustomShowcaseMaterial)
                    .setContentTitle(ContentTitle)
                    .setContentText(ContentText)
                    .setTarget(target)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            // Dismissing a step advances the counter and calls showcase again,
                            // chaining the steps until the default branch stops the chain.
                            currentShowcase += 1;
                            showcase();
                        }
                    })
                    .build();
        }
        else
        {
            Log.e("ZWCards", "Showcase finished");
        }
    }

    // ------------------------------------------------------------
    // ---- Convert tone-marked pinyin to numeric pinyin.
    // ------------------------------------------------------------
    public String RecodeToneMarksToNumericPinyin(String toRecode)
    {
        // Rewrites each tone-marked vowel as the plain vowel plus a tone digit, then moves the
        // digit right past the finals so it ends the syllable. For example, hǎo becomes ha3o and
        // then hao3, and zhōng becomes zho1ng and then zhong1. Every step is a plain substring
        // replacement over the whole string, so the order of the groups matters.
        String op = toRecode;

        // ---- Convert u with double dots to uu
        op = op.replace("ü","uu");

        // ---- Convert tone marks to vowels and numbers
        op = op.replace("ō","o1");
        op = op.replace("ó","o2");
        op = op.replace("ǒ","o3");
        op = op.replace("ò","o4");
        op = op.replace("ē","e1");
        op = op.replace("é","e2");
        op = op.replace("ě","e3");
        op = op.replace("è","e4");
        op = op.replace("ī","i1");
        op = op.replace("í","i2");
        op = op.replace("ǐ","i3");
        op = op.replace("ì","i4");
        op = op.replace("ū","u1");
        op = op.replace("ú","u2");
        op = op.replace("ǔ","u3");
        op = op.replace("ù","u4");
        // Toned ü first becomes v plus its digit, which the last group turns into uu, e.g. nǚ
        // gives nv3 and then nuu3.
        op = op.replace("ǖ","v1");
        op = op.replace("ǘ","v2");
        op = op.replace("ǚ","v3");
        op = op.replace("ǜ","v4");
        op = op.replace("ǖ","ü1");
        op = op.replace("ǘ","ü2");
        op = op.replace("ǚ","ü3");
        op = op.replace("ǜ","ü4");

        op = op.replace("ā","a1");
        op = op.replace("á","a2");
        op = op.replace("ǎ","a3");
        op = op.replace("à","a4");

        // ---- If single r ending move after vowel
        op = op.replace("1r","r1");
        op = op.replace("2r","r2");
        op = op.replace("3r","r3");
        op = op.replace("4r","r4");
        op = op.replace("5r","r5");

        // ---- If single ng ending move after vowel
        op = op.replace("1ng","ng1");
        op = op.replace("2ng","ng2");
        op = op.replace("3ng","ng3");
        op = op.replace("4ng","ng4");
        op = op.replace("5ng","ng5");

        // ---- If single n ending move after vowel
        op = op.replace("1n","n1");
        op = op.replace("2n","n2");
        op = op.replace("3n","n3");
        op = op.replace("4n","n4");
        op = op.replace("5n","n5");

        // ---- If vowel/vowel combination move 2nd vowel after 1st
        op = op.replace("a1i","ai1");
        op = op.replace("a2i","ai2");
        op = op.replace("a3i","ai3");
        op = op.replace("a4i","ai4");
        op = op.replace("a5i","ai5");
        op = op.replace("e1i","ei1");
        op = op.replace("e2i","ei2");
        op = op.replace("e3i","ei3");
        op = op.replace("e4i","ei4");
        op = op.replace("e5i","ei5");
        op = op.replace("a1o","ao1");
        op = op.replace("a2o","ao2");
        op = op.replace("a3o","ao3");
        op = op.replace("a4o","ao4");
        op = op.replace("a5o","ao5");
        op = op.replace("o1u","ou1");
        op = op.replace("o2u","ou2");
        op = op.replace("o3u","ou3");
        op = op.replace("o4u","ou4");
        op = op.replace("o5u","ou5");

        // ---- Replace doubledots vowels with uu1 etc
        op = op.replace("v1","uu1");
        op = op.replace("v2","uu2");
        op = op.replace("v3","uu3");
        op = op.replace("v4","uu4");

        return op;
    }

    // ------------------------------------------------------------
    // ---- Pressed save card button.
    // ------------------------------------------------------------
    public void saveCardButtonClick(View view)
    {
        // The first save inserts a row with the deck's next unused card number and keeps the new
        // row id. It sets is2update so later presses update that same row instead of adding
        // duplicates. Both paths trim all four fields before storing.
        if (!is2update)
        {
            cardno                  = dbCardsHelper.RetrieveNextUnusedCardNumber(deckid);
            rowid                   = dbCardsHelper.createCard(Integer.toString(deckid), Integer.toString(cardno),
                                                                etHanzi.getText().toString().trim(),
                                                                etPinyin.getText().toString().trim(),
                                                                etTranslation.getText().toString().trim(),
                                                                etNotes.getText().toString().trim());
            is2update = true;
        }
        else
            dbCardsHelper.updateCard(rowid, Integer.toString(deckid), Integer.toString(this.cardno),
                                     etHanzi.getText().toString().trim(),
                                     etPinyin.getText().toString().trim(),
                                     etTranslation.getText().toString().trim(),
                                     etNotes.getText().toString().trim());

        // Set on every save, so the caller sees RESULT_OK if any save happened before the screen
        // closed.
        setResult(RESULT_OK);
    }
}
