/*
 * Runs a multiple-choice pinyin quiz over the cards of one deck. It shows a card's hanzi and
 * offers four or six buttons: one holds the card's pinyin, and the others hold wrong variants with
 * shuffled tones and, optionally, swapped initials and finals. onCreate loads every card of the
 * deck into mCards under shuffled keys and then calls SetQuestion for key 0. SetQuestion turns the
 * stored tone-marked pinyin into numeric form, builds distinct variants through
 * MakeUniqueWrongTones, puts the answer on a random button and tags each button "1" or "0";
 * LoadParams then applies size, colours and typeface from the default preferences. CheckAnswer
 * reads those tags and advances through mCards via currentCardNumber.
 */
package com.telvevel.zwc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.Hashtable;
import java.util.Random;

public class QuizActivity extends AppCompatActivity {
    /**
     * Deck adapter, opened in onCreate and closed in onDestroy; it is used here only to read the
     * deck title.
     */
    DecksDbAdapter dbHelper;
    /**
     * Card adapter with the same open and close lifetime; RetrieveCardsFromBase reads all rows of
     * the deck through it.
     */
    CardsDbAdapter dbCardsHelper;
    /**
     * Holds the deck cursor first, then the cards cursor from RetrieveCardsFromBase; both are
     * handed to startManagingCursor.
     */
    private Cursor cursor;
    /**
     * Deck id from the launching intent; -1 means the extra was absent.
     */
    int DeckId;
    /**
     * Cards keyed by their shuffled quiz position 0..n-1, so reading the keys in order gives a
     * random card order.
     */
    Hashtable<Integer,Card> mCards;
    /**
     * Permutation of 0..n-1; entry k is the key given to the k-th row of the cards cursor.
     */
    Integer[] randomarray;
    /**
     * Number of card rows read for the deck; CheckAnswer wraps currentCardNumber back to 0 when it
     * reaches this value.
     */
    Integer cardstocreate;
    /**
     * Key in mCards of the question on screen.
     */
    Integer currentCardNumber;
    final Random myRandom = new Random();
    /**
     * Step of the help tour: 1 to 3 names the menu item to highlight, and showcase() moves it
     * forward, then resets it to 1 after the last step.
     */
    int currentShowcase = 1;
    /**
     * Number of answer buttons in use, 4 or 6; SetQuestion sets it from the moreVariants
     * preference before every question.
     */
    int maxvar = 4;

    public static final String MY_PREFS = "MyPrefs";
    int QuizLayoutColor;
    /**
     * Button colour index read in LoadParams; values 0 to 5 pick a drawable, and any other value
     * falls back to grey.
     */
    int QuizButtonColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            getSupportActionBar().setTitle("");
        }

        // With no deck id there is nothing to quiz, so the activity is asked to close.
        DeckId = getIntent().getIntExtra("com.telvevel.zwc.id", -1);
        if (DeckId == -1) {
            finish();
        }

        dbHelper = new DecksDbAdapter(this);
        dbHelper.open();
        dbCardsHelper = new CardsDbAdapter(this);
        dbCardsHelper.open();
        // The deck row is read only to show its title; moveToFirst positions the cursor on that
        // row so getString can read it.
        cursor = dbHelper.fetchDeck(DeckId);
        startManagingCursor(cursor);
        cursor.moveToFirst();
        Toast.makeText(getApplicationContext(),
                cursor.getString(cursor.getColumnIndex("decktitle")),
                Toast.LENGTH_SHORT).show();

        cardstocreate = 0;

        // Must run before SetQuestion, which looks cards up in mCards.
        RetrieveCardsFromBase();

        // Key 0 is a random card, because keys were assigned through the shuffled permutation.
        currentCardNumber = 0;
        SetQuestion(currentCardNumber);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quiz, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the quiz. The two font items change the hanzi size and store it. Help starts
        // the showcase tour. Settings opens the settings screen with request code 55.
        switch(id) {
            case android.R.id.home:
                Toast.makeText(this, "Go back to main", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.idBigger:
                SetCurrentFontBigger();
                break;
            case R.id.idSmaller:
                SetCurrentFontSmaller();
                break;
            case R.id.idHelp:
                showcase();
                break;
            case R.id.idSettings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivityForResult(intent, 55);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one help step per call for currentShowcase 1, 2 or 3, each pointing at a menu item.
     * The listener fires when the user dismisses a step; it increments currentShowcase and calls
     * showcase again, so the three steps chain. On the fourth call the default branch resets the
     * step to 1 and leaves isShowNext false. Only the log line runs then, and the next Help press
     * starts the tour over.
     */
    private void showcase() {
        Boolean isShowNext = false;
        String ContentTitle = "";
        String ContentText = "";
        Target target = null;

        switch (currentShowcase) {
            case 1: {
                target = new ViewTarget(R.id.idBigger, this);
                ContentTitle = getString(R.string.ShowcaseBiggerTitle);
                ContentText = getString(R.string.ShowcaseBiggerContent);
                isShowNext = true;
                break;
            }

            case 2: {
                target = new ViewTarget(R.id.idSmaller, this);
                ContentTitle = getString(R.string.ShowcaseSmallerTitle);
                ContentText = getString(R.string.ShowcaseSmallerContent);
                isShowNext = true;
                break;
            }

            case 3: {
                target = new ViewTarget(R.id.idSettings, this);
                ContentTitle = getString(R.string.ShowcaseSettingsTitle);
                ContentText = getString(R.string.ShowcaseSettingsContent);
                isShowNext = true;
                break;
            }

            default: {
                currentShowcase = 1;
            }
            break;
        }

        if (isShowNext && target != null) {
            new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .setStyle(R.style.CustomShowcaseMaterial)
                    .setContentTitle(ContentTitle)
                    .setContentText(ContentText)
                    .setTarget(target)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            currentShowcase++;
                            showcase();
                        }
                    }).build();
        } else {
            Log.e("ZWCards", "Showcase finished");
        }
    }

    /**
     * Changes the hanzi size by diff pixels, because getTextSize returns pixels and the unit is
     * set to COMPLEX_UNIT_PX. It then stores the result under QuizSize so SetQuestion and
     * LoadParams reapply it. Example: 30 px with diff 5 becomes 35 px, and 35 is saved; commit
     * writes synchronously.
     */
    private void setTextSize(float diff) {
        TextView textView = findViewById(R.id.Quiz1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + diff);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putFloat("QuizSize", textView.getTextSize());
        prefEditor.commit();
    }

    private void SetCurrentFontBigger() {
        setTextSize(5);
    }

    private void SetCurrentFontSmaller() {
        setTextSize(-5);
    }

    /**
     * Loads every card of the deck into a fresh mCards and sets cardstocreate to the row count.
     * With no rows it only shows a toast and leaves mCards empty, so SetQuestion shows the
     * no-cards text instead of a question.
     */
    public void RetrieveCardsFromBase() {
        mCards = new Hashtable<Integer, Card>();
        cursor = dbCardsHelper.fetchAllCardsOfDeck(DeckId);
        startManagingCursor(cursor);
        cardstocreate = cursor.getCount();

        if (cardstocreate != 0) {
            // randomarray starts as 0..n-1, so every key from 0 to n-1 is present exactly once.
            randomarray = new Integer[cardstocreate];

            for (Integer i = 0; i < cardstocreate; ++i) {
                randomarray[i] = i;
            }

            // Each position i is swapped with a random index in 0..n-1; swaps only reorder the
            // values, so the array stays a permutation.
            for (Integer i = 0; i < cardstocreate; ++i) {
                Integer swapindex = new Random().nextInt(cardstocreate);

                Integer temp = randomarray[i];
                randomarray[i] = randomarray[swapindex];
                randomarray[swapindex] = temp;
            }

            cursor.moveToFirst();
            // cardno is read as text and parsed to an int; a non-numeric value throws
            // NumberFormatException.
            Integer cardNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cardno")));
            String hanzi = cursor.getString(cursor.getColumnIndex("hanzi"));
            String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            String translation = cursor.getString(cursor.getColumnIndex("translation"));
            String note = cursor.getString(cursor.getColumnIndex("note"));

            // Row k goes under key randomarray[k]. Example with three rows and randomarray
            // [2,0,1]: row 0 gets key 2, row 1 gets key 0 and row 2 gets key 1, so the first
            // question shows row 1.
            mCards.put(randomarray[0], new Card(cardNumber, hanzi, pinyin, translation, note));

            // Starts at 1 because row 0 was read above; each moveToNext advances to row k.
            for (Integer k = 1; k < cursor.getCount(); ++k) {
                cursor.moveToNext();
                cardNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cardno")));
                hanzi = cursor.getString(cursor.getColumnIndex("hanzi"));
                pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                translation = cursor.getString(cursor.getColumnIndex("translation"));
                note = cursor.getString(cursor.getColumnIndex("note"));

                mCards.put(randomarray[k], new Card(cardNumber, hanzi, pinyin, translation, note));
            }
        }
        else {
            Toast.makeText(getApplicationContext(),
                    R.string.NoCardsText,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the card under key number as the question with maxvar answer buttons, and stores in
     * each button's tag whether it is the right one. CheckAnswer calls it again after each correct
     * answer.
     */
    public void SetQuestion(int number) {
        TextView q1 = findViewById(R.id.Quiz1);
        Button b1 = findViewById(R.id.butvar1);
        Button b2 = findViewById(R.id.butvar2);
        Button b3 = findViewById(R.id.butvar3);
        Button b4 = findViewById(R.id.butvar4);
        Button b5 = findViewById(R.id.butvar5);
        Button b6 = findViewById(R.id.butvar6);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // Read on every question, so a change in settings takes effect at the next card.
        Boolean is6mode = settings.getBoolean("moreVariants", false);
        if (is6mode) {
            maxvar = 6;
        }
        else {
            maxvar = 4;
        }

        // False when the deck is empty or number is not a key; in that case the buttons are left
        // as they were.
        if (mCards.containsKey(number)) {

            // Numeric pinyin is needed because the variant generators work on tone digits; the
            // answer is converted back for display.
            String pinyin = RecodeToneMarksToNumericPinyin(mCards.get(number).mPinyin.toString());

            q1.setText(mCards.get(number).mHanzi.toString());

            // All six slots start as the "-" placeholder and only the first maxvar-1 are filled,
            // so with four buttons, slots 3 and 4 stay "-".
            String[] variants = new String[6];
            for (Integer i = 0; i < 6; ++i) {
                variants[i] = "-";
            }

            for (Integer i = 0; i < maxvar -1; ++i) {
                // Slot i must differ from the answer and from slots 0..i-1. MakeUniqueWrongTones
                // returns "-" when it finds no such variant or the pinyin has no tone 1 to 4.
                variants[i] = MakeUniqueWrongTones(pinyin, variants, i);
            }

            // Reseeded with the clock just before the answer slot is chosen.
            myRandom.setSeed(System.currentTimeMillis());
            // position of the correct answer among the maxvar visible buttons
            int nextint = myRandom.nextInt(maxvar);
            Log.e("nextint", String.valueOf(nextint));

            // Button nextint+1 gets the answer and b1 takes the variant slot that button would
            // have shown; b2 to b6 otherwise keep variants[m-2]. Example: nextint 2 puts the
            // answer on b3, variants[0] on b2 and variants[1] on b1. Tag "1" marks the right
            // button for CheckAnswer and "0" marks the rest.
            switch(nextint) {
                case 0:
                    b1.setText(RecodeNumericToToneMarksPinyin(pinyin));
                    b2.setText(RecodeNumericToToneMarksPinyin(variants[0]));
                    b3.setText(RecodeNumericToToneMarksPinyin(variants[1]));
                    b4.setText(RecodeNumericToToneMarksPinyin(variants[2]));
                    b5.setText(RecodeNumericToToneMarksPinyin(variants[3]));
                    b6.setText(RecodeNumericToToneMarksPinyin(variants[4]));

                    b1.setTag("1");
                    b2.setTag("0");
                    b3.setTag("0");
                    b4.setTag("0");
                    b5.setTag("0");
                    b6.setTag("0");
                    break;
                case 1:
                    b2.setText(RecodeNumericToToneMarksPinyin(pinyin));
                    b1.setText(RecodeNumericToToneMarksPinyin(variants[0]));
                    b3.setText(RecodeNumericToToneMarksPinyin(variants[1]));
                    b4.setText(RecodeNumericToToneMarksPinyin(variants[2]));
                    b5.setText(RecodeNumericToToneMarksPinyin(variants[3]));
                    b6.setText(RecodeNumericToToneMarksPinyin(variants[4]));

                    b1.setTag("0");
                    b2.setTag("1");
                    b3.setTag("0");
                    b4.setTag("0");
                    b5.setTag("0");
                    b6.setTag("0");
                    break;
                case 2:
                    b3.setText(RecodeNumericToToneMarksPinyin(pinyin));
                    b2.setText(RecodeNumericToToneMarksPinyin(variants[0]));
                    b1.setText(RecodeNumericToToneMarksPinyin(variants[1]));
                    b4.setText(RecodeNumericToToneMarksPinyin(variants[2]));
                    b5.setText(RecodeNumericToToneMarksPinyin(variants[3]));
                    b6.setText(RecodeNumericToToneMarksPinyin(variants[4]));

                    b1.setTag("0");
                    b2.setTag("0");
                    b3.setTag("1");
                    b4.setTag("0");
                    b5.setTag("0");
                    b6.setTag("0");
                    break;
                case 3:
                    b4.setText(RecodeNumericToToneMarksPinyin(pinyin));
                    b2.setText(RecodeNumericToToneMarksPinyin(variants[0]));
                    b3.setText(RecodeNumericToToneMarksPinyin(variants[1]));
                    b1.setText(RecodeNumericToToneMarksPinyin(variants[2]));
                    b5.setText(RecodeNumericToToneMarksPinyin(variants[3]));
                    b6.setText(RecodeNumericToToneMarksPinyin(variants[4]));

                    b1.setTag("0");
                    b2.setTag("0");
                    b3.setTag("0");
                    b4.setTag("1");
                    b5.setTag("0");
                    b6.setTag("0");
                    break;
                case 4:
                    b5.setText(RecodeNumericToToneMarksPinyin(pinyin));
                    b2.setText(RecodeNumericToToneMarksPinyin(variants[0]));
                    b3.setText(RecodeNumericToToneMarksPinyin(variants[1]));
                    b4.setText(RecodeNumericToToneMarksPinyin(variants[2]));
                    b1.setText(RecodeNumericToToneMarksPinyin(variants[3]));
                    b6.setText(RecodeNumericToToneMarksPinyin(variants[4]));

                    b1.setTag("0");
                    b2.setTag("0");
                    b3.setTag("0");
                    b4.setTag("0");
                    b5.setTag("1");
                    b6.setTag("0");
                    break;
                case 5:
                    b6.setText(RecodeNumericToToneMarksPinyin(pinyin));
                    b2.setText(RecodeNumericToToneMarksPinyin(variants[0]));
                    b3.setText(RecodeNumericToToneMarksPinyin(variants[1]));
                    b4.setText(RecodeNumericToToneMarksPinyin(variants[2]));
                    b5.setText(RecodeNumericToToneMarksPinyin(variants[3]));
                    b1.setText(RecodeNumericToToneMarksPinyin(variants[4]));

                    b1.setTag("0");
                    b2.setTag("0");
                    b3.setTag("0");
                    b4.setTag("0");
                    b5.setTag("0");
                    b6.setTag("1");
                    break;
                default:
                    break;
            }

            // Each block hides its button when the == test against "-" holds and shows it
            // otherwise. All six buttons get their visibility set on every question, so nothing
            // carries over from the previous card.
            if (b1.getText() == "-") {
                b1.setVisibility(View.GONE);
            }
            else {
                b1.setVisibility(View.VISIBLE);
            }
            if (b2.getText() == "-") {
                b2.setVisibility(View.GONE);
            }
            else {
                b2.setVisibility(View.VISIBLE);
            }
            if (b3.getText() == "-") {
                b3.setVisibility(View.GONE);
            }
            else {
                b3.setVisibility(View.VISIBLE);
            }
            if (b4.getText() == "-") {
                b4.setVisibility(View.GONE);
            }
            else {
                b4.setVisibility(View.VISIBLE);
            }
            if (b5.getText() == "-") {
                b5.setVisibility(View.GONE);
            }
            else {
                b5.setVisibility(View.VISIBLE);
            }
            if (b6.getText() == "-") {
                b6.setVisibility(View.GONE);
            }
            else {
                b6.setVisibility(View.VISIBLE);
            }

        }
        else {
            // Empty deck: the hanzi view shows the no-cards message instead.
            q1.setText(R.string.NoCardsText);
        }
        // Text size is restored from QuizSize, or 30 px when nothing has been saved.
        float qsize = settings.getFloat("QuizSize", 30);
        q1.setTextSize(TypedValue.COMPLEX_UNIT_PX, qsize);

        // LoadParams also resets every button background, which clears any red left by a wrong
        // answer.
        LoadParams();
    }

    public String RecodeNumericToToneMarksPinyin(String toRecode) {
        // Turns numeric pinyin such as hao3 into tone-marked form. First each digit is moved to
        // sit right after the vowel that carries the mark: back past a final r, ng or n, and onto
        // the first vowel of ai, ei, ao and ou. This must happen before the vowel tables, which
        // only match a vowel directly followed by its digit. Example: zhuang1 becomes zhua1ng,
        // then zhuāng; hao3 becomes ha3o, then hǎo. A 5 after any vowel other than uu stays in the
        // text.
        String op = toRecode;

        // r with tone
        op = op.replace("r1", "1r");
        op = op.replace("r2", "2r");
        op = op.replace("r3", "3r");
        op = op.replace("r4", "4r");
        op = op.replace("r5", "5r");
        // ng with tone
        op = op.replace("ng1", "1ng");
        op = op.replace("ng2", "2ng");
        op = op.replace("ng3", "3ng");
        op = op.replace("ng4", "4ng");
        op = op.replace("ng5", "5ng");
        // n with tone
        op = op.replace("n1", "1n");
        op = op.replace("n2", "2n");
        op = op.replace("n3", "3n");
        op = op.replace("n4", "4n");
        op = op.replace("n5", "5n");

        // special case ai
        op = op.replace("ai1", "a1i");
        op = op.replace("ai2", "a2i");
        op = op.replace("ai3", "a3i");
        op = op.replace("ai4", "a4i");
        op = op.replace("ai5", "a5i");
        // special case ei
        op = op.replace("ei1", "e1i");
        op = op.replace("ei2", "e2i");
        op = op.replace("ei3", "e3i");
        op = op.replace("ei4", "e4i");
        op = op.replace("ei5", "e5i");
        // special case ao
        op = op.replace("ao1", "a1o");
        op = op.replace("ao2", "a2o");
        op = op.replace("ao3", "a3o");
        op = op.replace("ao4", "a4o");
        op = op.replace("ao5", "a5o");
        // special case ou
        op = op.replace("ou1", "o1u");
        op = op.replace("ou2", "o2u");
        op = op.replace("ou3", "o3u");
        op = op.replace("ou4", "o4u");
        op = op.replace("ou5", "o5u");
        // case uu1
        op = op.replace("uu1", "v1");
        op = op.replace("uu2", "v2");
        op = op.replace("uu3", "v3");
        op = op.replace("uu4", "v4");
        // Tone 5 on uu just drops the digit, so the following uu-to-ü line turns it into a plain
        // ü.
        op = op.replace("uu5", "uu");
        // remaining uu without tone
        op = op.replace("uu", "\u00fc");

        // back from numeric to tone marks
        // o
        op = op.replace("o1", "\u014d");
        op = op.replace("o2", "\u00f3");
        op = op.replace("o3", "\u01d2");
        op = op.replace("o4", "\u00f2");
        // e
        op = op.replace("e1", "\u0113");
        op = op.replace("e2", "\u00e9");
        op = op.replace("e3", "\u011b");
        op = op.replace("e4", "\u00e8");
        // i
        op = op.replace("i1", "\u012b");
        op = op.replace("i2", "\u00ed");
        op = op.replace("i3", "\u01d0");
        op = op.replace("i4", "\u00ec");
        // u
        op = op.replace("u1", "\u016b");
        op = op.replace("u2", "\u00fa");
        op = op.replace("u3", "\u01d4");
        op = op.replace("u4", "\u00f9");
        // v
        op = op.replace("v1", "\u01d6");
        op = op.replace("v2", "\u01d8");
        op = op.replace("v3", "\u01da");
        op = op.replace("v4", "\u01dc");
        // ü
        op = op.replace("\u00fc1", "\u01d6");
        op = op.replace("\u00fc2", "\u01d8");
        op = op.replace("\u00fc3", "\u01da");
        op = op.replace("\u00fc4", "\u01dc");
        // a
        op = op.replace("a1", "\u0101");
        op = op.replace("a2", "\u00e1");
        op = op.replace("a3", "\u01ce");
        op = op.replace("a4", "\u00e0");

        return op;
    }

    /**
     * Reverses RecodeNumericToToneMarksPinyin. ü becomes uu, each marked vowel becomes the vowel
     * plus its digit, and then the digit is moved back past a final r, ng or n and after the
     * second vowel of ai, ei, ao and ou. Example: hǎo becomes ha3o, then hao3; zhuāng becomes
     * zhua1ng, then zhuang1. The r and n moves match only when a space follows the consonant, so
     * they act only on syllables followed by a space; the ng move has no such condition.
     */
    public String RecodeToneMarksToNumericPinyin(String toRecode) {
        String op = toRecode;

        // uu and v it's the same without tone marks
        op = op.replace("\u00fc", "uu");

        // o, single tones
        op = op.replace("\u014d", "o1");
        op = op.replace("\u00f3", "o2");
        op = op.replace("\u01d2", "o3");
        op = op.replace("\u00f2", "o4");
        // e
        op = op.replace("\u0113", "e1");
        op = op.replace("\u00e9", "e2");
        op = op.replace("\u011b", "e3");
        op = op.replace("\u00e8", "e4");
        // i
        op = op.replace("\u012b", "i1");
        op = op.replace("\u00ed", "i2");
        op = op.replace("\u01d0", "i3");
        op = op.replace("\u00ec", "i4");
        // u
        op = op.replace("\u016b", "u1");
        op = op.replace("\u00fa", "u2");
        op = op.replace("\u01d4", "u3");
        op = op.replace("\u00f9", "u4");
        // v
        op = op.replace("\u01d6", "v1");
        op = op.replace("\u01d8", "v2");
        op = op.replace("\u01da", "v3");
        op = op.replace("\u01dc", "v4");
        // ü
        op = op.replace("\u01d6", "\u00fc1");
        op = op.replace("\u01d8", "\u00fc2");
        op = op.replace("\u01da", "\u00fc3");
        op = op.replace("\u01dc", "\u00fc4");
        // a
        op = op.replace("\u0101", "a1");
        op = op.replace("\u00e1", "a2");
        op = op.replace("\u01ce", "a3");
        op = op.replace("\u00e0", "a4");

        // r with tone
        op = op.replace("1r ", "r1 ");
        op = op.replace("2r ", "r2 ");
        op = op.replace("3r ", "r3 ");
        op = op.replace("4r ", "r4 ");
        op = op.replace("5r ", "r5 ");
        // ng with tone
        op = op.replace("1ng", "ng1");
        op = op.replace("2ng", "ng2");
        op = op.replace("3ng", "ng3");
        op = op.replace("4ng", "ng4");
        op = op.replace("5ng", "ng5");
        // n with tone
        op = op.replace("1n ", "n1 ");
        op = op.replace("2n ", "n2 ");
        op = op.replace("3n ", "n3 ");
        op = op.replace("4n ", "n4 ");
        op = op.replace("5n ", "n5 ");
        // special case ai
        op = op.replace("a1i", "ai1");
        op = op.replace("a2i", "ai2");
        op = op.replace("a3i", "ai3");
        op = op.replace("a4i", "ai4");
        op = op.replace("a5i", "ai5");
        // special case ei
        op = op.replace("e1i", "ei1");
        op = op.replace("e2i", "ei2");
        op = op.replace("e3i", "ei3");
        op = op.replace("e4i", "ei4");
        op = op.replace("e5i", "ei5");
        // special case ao
        op = op.replace("a1o", "ao1");
        op = op.replace("a2o", "ao2");
        op = op.replace("a3o", "ao3");
        op = op.replace("a4o", "ao4");
        op = op.replace("a5o", "ao5");
        // special case ou
        op = op.replace("o1u", "ou1");
        op = op.replace("o2u", "ou2");
        op = op.replace("o3u", "ou3");
        op = op.replace("o4u", "ou4");
        op = op.replace("o5u", "ou5");

        // case uu1 (finally)
        op = op.replace("v1 ", "uu1");
        op = op.replace("v2 ", "uu2");
        op = op.replace("v3 ", "uu3");
        op = op.replace("v4 ", "uu4");
        op = op.replace("uu ", "uu5");

        return op;
    }

    /**
     * Repeats MakeWrongTones until the result differs from input and from
     * already[0..alreadycount-1], then returns it. It returns "-" when input has no digit 1 to 4,
     * since no tone could change. Unlike MakeUniqueWrongTones, it never alters initials or finals
     * and reads no preference.
     */
    public String EntangleInitialAndFinals(String input, String[] already, int alreadycount) {
        String temp = input;
        String output = "-";
        boolean istones = false;
        boolean isunique = false;

        for (int i = 1; i <=4; ++i) {
            if(temp.contains(Integer.toString(i))) {
                istones = true;
                break;
            }
        }

        String temp2 = temp;
        if (istones) {
            while (!isunique) {
                if (alreadycount == 0) {
                    temp2 = MakeWrongTones(temp);
                    if(temp2.contentEquals(input)) {
                        isunique=false;
                    }
                    else {
                        isunique = true;
                    }
                }
                else {
                    temp2 = MakeWrongTones(temp);
                    int j = 0;
                    for (int i = 0; i < alreadycount; ++i) {
                        if (temp2.contentEquals(already[i])) {
                            ++j;
                        }
                    }
                    if (j == 0) {
                        if(temp2.contentEquals(input)) {
                            isunique=false;
                        }
                        else {
                            isunique = true;
                        }
                    }
                }
            }
            output = temp2;
        }

        return output;
    }

    /**
     * Returns a wrong answer for slot alreadycount that differs from input and from
     * already[0..alreadycount-1]. It returns "-" at once when input has no tone digit 1 to 4,
     * since shuffling could not change it. Example: ma1 has only three other tones, so with six
     * buttons the fourth and fifth calls fail every attempt and get "-", which SetQuestion hides.
     */
    public String MakeUniqueWrongTones(String input, String[] already, int alreadycount) {
        String temp = input;
        String output = "-";
        boolean istones = false;
        boolean isunique = false;

        for (int i = 1; i <=4; ++i) {
            if(temp.contains(Integer.toString(i))) {
                istones = true;
                break;
            }
        }

        String temp2 = temp;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean entangle = settings.getBoolean("entangleInitialsAndFinals", false);

        if (istones) {
            int k = 0;
            while (!isunique) {
                // For the first variant the only string to avoid is the answer itself.
                if (alreadycount == 0) {
                    temp2 = MakeWrongTones(temp);
                    if(temp2.contentEquals(input)) {
                        isunique=false;
                    }
                    else {
                        isunique = true;
                    }
                }
                else {
                    temp2 = MakeWrongTones(temp);
                    // From the third variant on, and only when entangleInitialsAndFinals is on,
                    // the tone-shuffled string also gets its initials and finals swapped. The
                    // first two variants therefore differ from the answer in tones only.
                    if (entangle && alreadycount > 1)
                        temp2 = MakeWrongInitialAndFinals(temp2);
                    // j counts clashes with earlier slots; a candidate is accepted only if it
                    // clashes with none and is not the answer.
                    int j = 0;
                    for (int i = 0; i < alreadycount; ++i) {
                        if (temp2.contentEquals(already[i])) {
                            ++j;
                        }
                    }
                    if (j == 0) {
                        if(temp2.contentEquals(input)) {
                            isunique=false;
                        }
                        else {
                            isunique = true;
                        }
                    }
                }
                // The count is checked after every attempt, so the loop stops once k passes 10
                // without a unique variant and the result becomes "-".
                ++k;
                if (!isunique && k > 10) {
                    Log.e("ZWCards", "not unique, give up");
                    temp2 = "-";
                    break;
                }
            }
            output = temp2;
        }

        return output;
    }

    /**
     * Fisher–Yates shuffle done in place: the caller's array is reordered and also returned.
     */
    static int[] shuffleArray(int[] ar)
    {
        Random rnd = new Random();
        for (int i = ar.length - 1; i >= 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int temp = ar[index];
            ar[index] = ar[i];
            ar[i] = temp;
        }
        return ar;
    }

    /**
     * Same in-place shuffle as shuffleArray, for strings; callers reassign the returned reference,
     * which is the same array.
     */
    static String[] shuffleArrayString(String[] ar)
    {
        Random rnd = new Random();
        for (int i = ar.length - 1; i >= 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            String temp = ar[index];
            ar[index] = ar[i];
            ar[i] = temp;
        }
        return ar;
    }

    /**
     * Swaps initials and finals with a partner at random: j with q, t with d, b with p, zh with
     * sh, z with c, ou with uo, ang with an, eng with en, and ing with in. The multi-letter finals
     * are first replaced by one-character placeholders, longest first so ang is not split into an
     * plus g, and are restored at the end. For each start index, four rounds shuffle each pair
     * array and replace the first match at or after that index with a random entry. Each array
     * holds three of each partner, so a match stays or flips with even odds. Tone digits are
     * untouched.
     */
    public String MakeWrongInitialAndFinals(String input) {

        String[] solutionArrayJQ = {"j","j","j","q","q","q"};
        String[] solutionArrayTD = {"t","t","t","d","d","d"};
        String[] solutionArrayBP = {"b","b","b","p","p","p"};
        String[] solutionArrayZhSh = {"zh","zh","zh","sh","sh","sh"};
        String[] solutionArrayZC = {"z","z","z","c","c","c"};
        String[] solutionArrayOU = {"ou","ou","ou","uo","uo","uo"};
        String[] solutionArrayANG = {"ㄤ","ㄤ","ㄤ","ㄢ","ㄢ","ㄢ"};
        String[] solutionArrayENG = {"ㄥ","ㄥ","ㄥ","ㄣ","ㄣ","ㄣ"};
        String[] solutionArrayING = {"ㄧ","ㄧ","ㄧ","ㄜ","ㄜ","ㄜ"};

        String temp = input;

        // finals are swapped via single placeholder characters
        temp = temp.replaceAll("ang","ㄤ");
        temp = temp.replaceAll("eng", "ㄥ");
        temp = temp.replaceAll("ing", "ㄧ");
        temp = temp.replaceAll("an","ㄢ");
        temp = temp.replaceAll("en","ㄣ");
        temp = temp.replaceAll("in","ㄜ");

        for (int i = 0; i < temp.length(); ++i) {
            for (int j = 1; j <= 4; ++j) {
                solutionArrayJQ = shuffleArrayString(solutionArrayJQ);
                // Indices j and j+1 stay within 1..5, inside the six-entry arrays.
                temp = replaceFirstFrom(temp, i, "j", solutionArrayJQ[j]);
                solutionArrayJQ = shuffleArrayString(solutionArrayJQ);
                temp = replaceFirstFrom(temp, i, "q", solutionArrayJQ[j + 1]);
                solutionArrayTD = shuffleArrayString(solutionArrayTD);
                temp = replaceFirstFrom(temp, i, "t", solutionArrayTD[j]);
                solutionArrayTD = shuffleArrayString(solutionArrayTD);
                temp = replaceFirstFrom(temp, i, "d", solutionArrayTD[j + 1]);
                solutionArrayBP = shuffleArrayString(solutionArrayBP);
                temp = replaceFirstFrom(temp, i, "b", solutionArrayBP[j]);
                solutionArrayBP = shuffleArrayString(solutionArrayBP);
                temp = replaceFirstFrom(temp, i, "p", solutionArrayBP[j + 1]);
                solutionArrayZhSh = shuffleArrayString(solutionArrayZhSh);
                temp = replaceFirstFrom(temp, i, "zh", solutionArrayZhSh[j]);
                solutionArrayZhSh = shuffleArrayString(solutionArrayZhSh);
                temp = replaceFirstFrom(temp, i, "sh", solutionArrayZhSh[j + 1]);
                solutionArrayZC = shuffleArrayString(solutionArrayZC);
                // The z pattern also matches the z at the start of zh, so a zh can become ch here.
                temp = replaceFirstFrom(temp, i, "z", solutionArrayZC[j]);
                solutionArrayZC = shuffleArrayString(solutionArrayZC);
                temp = replaceFirstFrom(temp, i, "c", solutionArrayZC[j + 1]);
                solutionArrayOU = shuffleArrayString(solutionArrayOU);
                temp = replaceFirstFrom(temp, i, "ou", solutionArrayOU[j]);
                solutionArrayOU = shuffleArrayString(solutionArrayOU);
                temp = replaceFirstFrom(temp, i, "uo", solutionArrayOU[j + 1]);
                solutionArrayANG = shuffleArrayString(solutionArrayANG);
                temp = replaceFirstFrom(temp, i, "ㄤ", solutionArrayANG[0]);
                solutionArrayENG = shuffleArrayString(solutionArrayENG);
                temp = replaceFirstFrom(temp, i, "ㄥ", solutionArrayENG[0]);
                solutionArrayING = shuffleArrayString(solutionArrayING);
                temp = replaceFirstFrom(temp, i, "ㄧ", solutionArrayING[0]);
                solutionArrayANG = shuffleArrayString(solutionArrayANG);
                temp = replaceFirstFrom(temp, i, "ㄢ", solutionArrayANG[1]);
                solutionArrayENG = shuffleArrayString(solutionArrayENG);
                temp = replaceFirstFrom(temp, i, "ㄣ", solutionArrayENG[1]);
                solutionArrayING = shuffleArrayString(solutionArrayING);
                temp = replaceFirstFrom(temp, i, "ㄜ", solutionArrayING[1]);
            }
        }

        // Placeholders go back to their finals, so the result is plain pinyin letters again.
        temp = temp.replaceAll("ㄤ","ang");
        temp = temp.replaceAll("ㄥ","eng");
        temp = temp.replaceAll("ㄧ","ing");
        temp = temp.replaceAll("ㄢ","an");
        temp = temp.replaceAll("ㄣ","en");
        temp = temp.replaceAll("ㄜ","in");

        return temp;
    }

    /**
     * Rerolls every tone digit 1 to 4 in input; 5 and other characters are untouched. For each
     * start index i and each digit j, the first j at or after i is replaced by an entry from a
     * freshly shuffled array holding five each of 1 to 4, so each draw is 1, 2, 3 or 4 with equal
     * odds. A replaced digit can be matched again by a later j or i, so a tone may be redrawn
     * several times. The result can equal input, which callers reject. Example: hao3 may become
     * hao1, hao2, hao4 or stay hao3.
     */
    public String MakeWrongTones(String input) {
        int[] solutionArray = {1,2,3,4,2,3,1,4,4,1,1,2,3,2,3,4,4,3,2,1};
        String temp = input;
        for (int i = 0; i < temp.length(); ++i) {
            for (int j = 1; j <= 4; ++j ) {
                solutionArray = shuffleArray(solutionArray);
                // Index j+1 lies in 2..5, within the twenty-entry array.
                temp = replaceFirstFrom(temp, i, Integer.toString(j), Integer.toString(solutionArray[j+1]));
            }
        }
        return temp;
    }

    /**
     * Applies replaceFirst to str from index from onward and keeps the first from characters
     * unchanged. regex is a regular expression; the callers here pass plain letters, digits or
     * single placeholder characters, which match themselves. Example: replaceFirstFrom("ma1ma1",
     * 3, "1", "4") gives ma1ma4. A from beyond the string length throws
     * StringIndexOutOfBoundsException.
     */
    String replaceFirstFrom(String str, int from, String regex, String replacement) {
        String prefix = str.substring(0, from);
        String rest = str.substring(from);
        rest = rest.replaceFirst(regex, replacement);
        return prefix + rest;
    }

    /**
     * One card row as read from the cards cursor; mNumber holds the parsed cardno.
     */
    private class Card {
        int mNumber;
        String mHanzi;
        String mPinyin;
        String mTranslation;
        String mNote;

        public Card(int cardNumber, String hanzi, String pinyin, String translation, String note) {
            mNumber = cardNumber;
            mHanzi = hanzi;
            mPinyin = pinyin;
            mTranslation = translation;
            mNote = note;
        }

    }

    /**
     * Applies the display settings from the default preferences to the hanzi view, the layout and
     * all six buttons. It runs at the end of every SetQuestion.
     */
    public void LoadParams() {
        TextView q1 = findViewById(R.id.Quiz1);
        Button b1 = findViewById(R.id.butvar1);
        Button b2 = findViewById(R.id.butvar2);
        Button b3 = findViewById(R.id.butvar3);
        Button b4 = findViewById(R.id.butvar4);
        Button b5 = findViewById(R.id.butvar5);
        Button b6 = findViewById(R.id.butvar6);
        RelativeLayout quizLayout = findViewById(R.id.quizRelativeLayout);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        float qsize = settings.getFloat("QuizSize", 30);
        q1.setTextSize(TypedValue.COMPLEX_UNIT_PX, qsize);

        // On first run, cyan is stored as the text colour before being read back, so later runs
        // see a saved value and the WHITE fallback is not reached.
        if (settings.contains("QuizColorPreference")) {
            q1.setTextColor(settings.getInt("QuizColorPreference", Color.WHITE));
        }
        else {
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("QuizColorPreference", Color.CYAN);
            prefEditor.commit();
            q1.setTextColor(settings.getInt("QuizColorPreference", Color.WHITE));
        }

        // Same pattern for the background, with black as the stored default.
        if (settings.contains("QuizBackgroundPreference")) {
            quizLayout.setBackgroundColor(settings.getInt("QuizBackgroundPreference", Color.WHITE));
        }
        else {
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("QuizBackgroundPreference", Color.BLACK);
            prefEditor.commit();
            quizLayout.setBackgroundColor(settings.getInt("QuizBackgroundPreference", Color.WHITE));
        }

        // The typeface is loaded from the assets on every call.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/KaiTi.ttf");
        q1.setTypeface(tf);

        QuizButtonColor = 0; //default Gray
        QuizButtonColor = settings.getInt("QuizButtonColor", 0);
        int idQuizButtonColor = 0;
        // Index 0 to 5 picks the button drawable; any other value gets grey, like index 0.
        switch (QuizButtonColor) {
            case 0: idQuizButtonColor = R.drawable.custom_button_gray; break;
            case 1: idQuizButtonColor = R.drawable.custom_button_black; break;
            case 2: idQuizButtonColor = R.drawable.custom_button_blue; break;
            case 3: idQuizButtonColor = R.drawable.custom_button_orange; break;
            case 4: idQuizButtonColor = R.drawable.custom_button_green; break;
            case 5: idQuizButtonColor = R.drawable.custom_button_purple; break;
            default: idQuizButtonColor = R.drawable.custom_button_gray; break;
        }
        // Every button gets this drawable, which also replaces the red background CheckAnswer sets
        // on a wrong choice.
        b1.setBackground(getResources().getDrawable(idQuizButtonColor));
        b2.setBackground(getResources().getDrawable(idQuizButtonColor));
        b3.setBackground(getResources().getDrawable(idQuizButtonColor));
        b4.setBackground(getResources().getDrawable(idQuizButtonColor));
        b5.setBackground(getResources().getDrawable(idQuizButtonColor));
        b6.setBackground(getResources().getDrawable(idQuizButtonColor));
    }

    /**
     * Handles the answer button passed as v, judged by its tag. On "1" it moves to the next key,
     * wrapping to 0 once it reaches cardstocreate, and redraws the question, so the deck repeats
     * in the same shuffled order. Any other tag paints the button red until the next question
     * resets it. Example: with 3 cards, a correct answer on key 2 goes back to key 0.
     */
    public void CheckAnswer(View v) {
        Integer id = v.getId();
        Button b = findViewById(id);
        if (b.getTag() == "1") {
            ++currentCardNumber;
            if (currentCardNumber >= cardstocreate)
                currentCardNumber = 0;
            SetQuestion(currentCardNumber);
        }
        else {
            b.setBackground(getResources().getDrawable(R.drawable.custom_button_red));
        }
    }

    /**
     * The adapters are closed here when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null)
            dbHelper.close();
        if (dbCardsHelper != null)
            dbCardsHelper.close();
    }
}
