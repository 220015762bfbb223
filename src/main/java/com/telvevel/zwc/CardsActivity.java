/*
 * Shows the cards of one deck as flashcards. The deck id comes in with the launching intent, and
 * the deck's cards are read from the database into a map keyed by a shuffled position. Each card's
 * hanzi, pinyin and translation go into three TextViews, which a ViewFlipper shows one side at a
 * time. onCreate opens both database adapters, loads the cards, shows the card at position 0 and
 * then calls LoadParams, which applies saved sizes and colours and sets the side order that the
 * flip, font-size and card-step methods depend on. Tone numbers in pinyin are turned into tone
 * marks for both cards and notes, and the static drawing state in Draw2d is coloured, sized and
 * cleared from here.
 */
package com.telvevel.zwc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.Hashtable;
import java.util.Random;

public class CardsActivity extends AppCompatActivity
{
    /**
     * Cards keyed by shuffled display position; RetrieveCardsFromBase fills keys 0 to n-1 with no
     * gaps, which the wrap-around in ShowNextCard and ShowPreviousCard depends on.
     */
    Hashtable<Integer, Card> mCards;
    /**
     * Key of the card on screen; it stays null when the deck is empty, so ShowNote, ShowNextCard
     * and ShowPreviousCard check mCards.isEmpty() before reading it.
     */
    Integer currentCardNumber;
    /**
     * Deck id from the launching intent, or -1 when the extra is missing.
     */
    Integer id;
    /**
     * Holds the deck cursor from onCreate until RetrieveCardsFromBase replaces it with the cursor
     * over the deck's cards; both are passed to startManagingCursor.
     */
    private Cursor cursor;
    /**
     * Assigned in LoadParams, so the flip and font-size methods need LoadParams to have run first.
     */
    ViewFlipper flipper;
    /**
     * Background colour for each flipper child index, filled from preferences in LoadParams and
     * applied every time the shown side changes.
     */
    Integer[] LayoutsColors;
    /**
     * Permutation of 0 to n-1; entry i is the map key given to the i-th cursor row.
     */
    Integer[] randomarray;
    /**
     * Flipper child indices of the first, second and third side to show, set from the sideorder
     * preference; every case in LoadParams makes them a permutation of 0, 1 and 2.
     */
    int FirstDisplayed;
    int SecondDisplayed;
    int ThirdDisplayed;
    final Random myRandom = new Random();
    /**
     * Both adapters are opened in onCreate and closed in onDestroy.
     */
    DecksDbAdapter dbHelper;
    CardsDbAdapter dbCardsHelper;
    static Paint mypaint;
    Path savedPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The result is set before anything else, so it is already in place if finish() runs
        // below.
        setResult(RESULT_OK);
        setContentView(R.layout.activity_cards);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            getSupportActionBar().setTitle("");
        }
        // All three backgrounds start black until LoadParams overwrites them from preferences.
        LayoutsColors = new Integer[3];
        LayoutsColors[0] = Color.BLACK;
        LayoutsColors[1] = Color.BLACK;
        LayoutsColors[2] = Color.BLACK;
        id = getIntent().getIntExtra("com.telvevel.zwc.id", -1);
        if (id == -1) 
        {
            finish();
        }
        dbHelper = new DecksDbAdapter(this);
        dbHelper.open();
        dbCardsHelper = new CardsDbAdapter(this);
        dbCardsHelper.open();
        // The deck row is fetched and moved to first, but the cursor field is reassigned by
        // RetrieveCardsFromBase on the next line.
        cursor = dbHelper.fetchDeck(id);
        startManagingCursor(cursor);
        cursor.moveToFirst();
        RetrieveCardsFromBase();
        // Only the hanzi side gets the KaiTi font loaded from assets.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/KaiTi.ttf");
        TextView s1 = this.findViewById(R.id.Side1);
        s1.setTypeface(tf);
        TextView s2 = this.findViewById(R.id.Side2);
        TextView s3 = this.findViewById(R.id.Side3);
        // Key 0 exists exactly when the deck has at least one card, because the shuffled keys
        // cover 0 to n-1.
        if (mCards.containsKey(0)) 
        {
            String side1 = mCards.get(0).mHanzi.toString();
            String side2 = mCards.get(0).mPinyin.toString();
            String side3 = mCards.get(0).mTranslation.toString();
            s1.setText(side1);
            s2.setText(side2);
            s3.setText(side3);
            currentCardNumber = 0;
        } 
        else 
        {
            s1.setText(R.string.NoCardsText);
            s2.setText(R.string.NoCardsText);
            s3.setText(R.string.NoCardsText);
        }
        // LoadParams runs last: it assigns flipper, sets the side order and shows the first side
        // with its background.
        LoadParams();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.menu_cards, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int id = item.getItemId();
        switch (id) 
        {
            case R.id.idSettings:
                Intent intentsettings = new Intent(this , SettingsActivity.class);
                // Settings opens with request code 55.
                startActivityForResult(intentsettings, 55);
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
            case android.R.id.home:
                finish();
                break;
            case R.id.idClearAll:
                // Clears the shared static Draw2d path.
                Draw2d.path.reset();
                break;
            case R.id.action_info:
                ShowNote();
                break;
        }
        // Every item, handled or not, still goes to the superclass, whose return value is passed
        // back.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Step of the help sequence, 1 to 5; showcase() resets it to 1 when the steps run out, so the
     * next Help press starts over.
     */
    int currentShowcase = 1;
    // Shows the help showcases one after another; each hidden showcase triggers the next
    private void showcase()
    {
        Boolean isShowNext = false;
        String ContentTitle = "";
        String ContentText = "";
        Target target = null;
        // Step 6 reaches default: the counter goes back to 1 and isShowNext stays false, which
        // ends the chain and logs the finish.
        switch (currentShowcase)
        {
            case 1:
                target = new ViewTarget(R.id.idSettings, this);
                ContentTitle = getString(R.string.ShowcaseSettingsTitle);
                ContentText = getString(R.string.ShowcaseSettingsContent);
                isShowNext = true;
                break;
            case 2:
                target = new ViewTarget(R.id.idBigger, this);
                ContentTitle = getString(R.string.ShowcaseBiggerTitle);
                ContentText = getString(R.string.ShowcaseBiggerContent);
                isShowNext = true;
                break;
            case 3:
                target = new ViewTarget(R.id.idSmaller, this);
                ContentTitle = getString(R.string.ShowcaseSmallerTitle);
                ContentText = getString(R.string.ShowcaseSmallerContent);
                isShowNext = true;
                break;
            case 4:
                target = new ViewTarget(R.id.idClearAll, this);
                ContentTitle = getString(R.string.ShowcaseClearallTitle);
                ContentText = getString(R.string.ShowcaseClearallContent);
                isShowNext = true;
                break;
            case 5:
                target = new ViewTarget(R.id.action_info, this);
                ContentTitle = getString(R.string.ShowcaseNoteTitle);
                ContentText = getString(R.string.ShowcaseNoteContent);
                isShowNext = true;
                break;
            default:
                currentShowcase = 1;
                break;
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
                            // Advancing before the recursive call makes each showcase's hide event
                            // open the next one.
                            currentShowcase++;
                            showcase();
                        }
                    })
                    .build();
        }
        else
            Log.e("ZWCards", "Showcase finished");
    }
    /**
     * Grows or shrinks one side by diff pixels, then stores all three current sizes, which
     * LoadParams reads back on the next start. getTextSize returns pixels, so the new size is set
     * in COMPLEX_UNIT_PX to keep diff in the same unit; e.g. 50 px plus 5 becomes 55 px. A side
     * outside 1 to 3 changes nothing but still saves the sizes.
     */
    private void setTextSize(int side, float diff) {
        TextView s1 = this.findViewById(R.id.Side1);
        TextView s2 = this.findViewById(R.id.Side2);
        TextView s3 = this.findViewById(R.id.Side3);
        switch (side) {
            case 1:
                s1.setTextSize(TypedValue.COMPLEX_UNIT_PX, s1.getTextSize() + diff);
                break;
            case 2:
                s2.setTextSize(TypedValue.COMPLEX_UNIT_PX, s2.getTextSize() + diff);
                break;
            case 3:
                s3.setTextSize(TypedValue.COMPLEX_UNIT_PX, s3.getTextSize() + diff);
                break;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CardsActivity.this);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putFloat("Side1Size",s1.getTextSize());
        prefEditor.putFloat("Side2Size",s2.getTextSize());
        prefEditor.putFloat("Side3Size",s3.getTextSize());
        prefEditor.commit();
    }
    private void SetCurrentFontBigger()
    {
        // The matched index always equals the displayed child, so disp is that child index plus
        // one, taking child i as Side(i+1); e.g. with child 2 showing, Side3 grows by 5 px.
        int curflip =flipper.getDisplayedChild();
        int disp;
        if (curflip == ThirdDisplayed) {
            disp = ThirdDisplayed+1 ;
        } else if (curflip == SecondDisplayed) {
            disp = SecondDisplayed+1 ;
        } else {
            disp = FirstDisplayed+1 ;
        }
        setTextSize(disp, 5);
    }
    private void SetCurrentFontSmaller()
    {
        // Same side selection as SetCurrentFontBigger, with a step of 5 px down.
        int curflip =flipper.getDisplayedChild();
        int disp;
        if (curflip == ThirdDisplayed) {
            disp = ThirdDisplayed+1 ;
        } else if (curflip == SecondDisplayed) {
            disp = SecondDisplayed+1 ;
        } else {
            disp = FirstDisplayed+1 ;
        }
        setTextSize(disp, -5);
    }
    public void ShowNote () 
    {
        // An empty deck has no current card and shows the toast, as does a note that is empty or
        // only whitespace; other notes show a dialog.
        String mssg=mCards.isEmpty() ? "" : mCards.get(currentCardNumber).mNote.toString();
        if (!mssg.trim().equals("")) 
        {
            // Notes store line breaks as a backslash followed by n; these become real newlines
            // before tone marks are applied.
            mssg=mssg.replace("\\n", "\n");
            mssg=RecodeNumericToToneMarksPinyin(mssg);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(mssg);
            alert.setPositiveButton(R.string.CloseNoteButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                    dialog.cancel();
                }
             });
            alert.show();
        } 
        else 
        {
            Toast.makeText(getApplicationContext(), R.string.NoNotesForCardText, Toast.LENGTH_SHORT).show();
        }
    }
    // Converts numbered pinyin (e.g. "hao3") to pinyin with tone marks
    public String RecodeNumericToToneMarksPinyin(String toRecode) 
    {
        // Works in fixed stages, where order matters. First the tone digit is moved in front of a
        // final r, ng or n and between the letters of ai, ei, ao and ou, so that it sits right
        // behind the vowel that takes the mark. Then uu becomes v or ü, and last each
        // vowel-plus-digit pair becomes the marked vowel. E.g. zhuang1 becomes zhua1ng and then
        // zhuāng, and hao3 becomes ha3o and then hǎo.
        String op = toRecode;
        op = op.replace("r1", "1r");
        op = op.replace("r2", "2r");
        op = op.replace("r3", "3r");
        op = op.replace("r4", "4r");
        op = op.replace("r5", "5r");
        op = op.replace("ng1", "1ng");
        op = op.replace("ng2", "2ng");
        op = op.replace("ng3", "3ng");
        op = op.replace("ng4", "4ng");
        op = op.replace("ng5", "5ng");
        op = op.replace("n1", "1n");
        op = op.replace("n2", "2n");
        op = op.replace("n3", "3n");
        op = op.replace("n4", "4n");
        op = op.replace("n5", "5n");
        // Only these four pairs need the digit moved; in pairs such as iu, ui or uo the digit
        // already follows the vowel to mark, e.g. liu2 gives liú and guo2 gives guó.
        op = op.replace("ai1", "a1i");
        op = op.replace("ai2", "a2i");
        op = op.replace("ai3", "a3i");
        op = op.replace("ai4", "a4i");
        op = op.replace("ai5", "a5i");
        op = op.replace("ei1", "e1i");
        op = op.replace("ei2", "e2i");
        op = op.replace("ei3", "e3i");
        op = op.replace("ei4", "e4i");
        op = op.replace("ei5", "e5i");
        op = op.replace("ao1", "a1o");
        op = op.replace("ao2", "a2o");
        op = op.replace("ao3", "a3o");
        op = op.replace("ao4", "a4o");
        op = op.replace("ao5", "a5o");
        op = op.replace("ou1", "o1u");
        op = op.replace("ou2", "o2u");
        op = op.replace("ou3", "o3u");
        op = op.replace("ou4", "o4u");
        op = op.replace("ou5", "o5u");
        // uu with a digit becomes v plus that digit, which the v rules below mark, e.g. nuu3 gives
        // nv3 and then nǚ; uu5 is not listed, so it falls to the plain uu rule and the 5 stays.
        op = op.replace("uu1", "v1");
        op = op.replace("uu2", "v2");
        op = op.replace("uu3", "v3");
        op = op.replace("uu4", "v4");
        op = op.replace("uu", "ü");
        // Only lowercase vowels followed by 1 to 4 are replaced; no rule consumes a 5, so a
        // neutral-tone digit stays in the text after being moved, and capital vowels keep their
        // digits.
        op = op.replace("o1", "ō");
        op = op.replace("o2", "ó");
        op = op.replace("o3", "ǒ");
        op = op.replace("o4", "ò");
        op = op.replace("e1", "ē");
        op = op.replace("e2", "é");
        op = op.replace("e3", "ě");
        op = op.replace("e4", "è");
        op = op.replace("i1", "ī");
        op = op.replace("i2", "í");
        op = op.replace("i3", "ǐ");
        op = op.replace("i4", "ì");
        op = op.replace("u1", "ū");
        op = op.replace("u2", "ú");
        op = op.replace("u3", "ǔ");
        op = op.replace("u4", "ù");
        op = op.replace("v1", "ǖ");
        op = op.replace("v2", "ǘ");
        op = op.replace("v3", "ǚ");
        op = op.replace("v4", "ǜ");
        // These cover text that already wrote ü instead of uu or v.
        op = op.replace("ü1", "ǖ");
        op = op.replace("ü2", "ǘ");
        op = op.replace("ü3", "ǚ");
        op = op.replace("ü4", "ǜ");
        op = op.replace("a1", "ā");
        op = op.replace("a2", "á");
        op = op.replace("a3", "ǎ");
        op = op.replace("a4", "à");
        return op;
    }
    private void RetrieveCardsFromBase() 
    {
        mCards = new Hashtable<Integer, Card>();
        // The field is reassigned here, so from now on it holds the card cursor.
        cursor = dbCardsHelper.fetchAllCardsOfDeck(id);
        startManagingCursor(cursor);
        Integer cardstocreate = cursor.getCount();
        if (cardstocreate != 0) 
        {
            // Shuffled positions for the cards of the deck
            randomarray=new Integer[cardstocreate];
            for (Integer i = 0; i < cardstocreate; ++i) 
            {
                randomarray[i]=i;
            }
            // Each position is swapped with a random index anywhere in the array; swaps keep it a
            // permutation, so every key from 0 to n-1 is used exactly once. E.g. with 3 cards,
            // [0,1,2] might become [2,0,1], putting the first row at key 2.
            for (Integer i = 0; i < cardstocreate; ++i) 
            {
                Integer swapindex = new Random().nextInt(cardstocreate);
                Integer temp=randomarray[i];
                randomarray[i]=randomarray[swapindex];
                randomarray[swapindex]=temp;
            }
            cursor.moveToFirst();
            // cardno is read as a string and parsed, so a value that is not a whole number throws
            // NumberFormatException.
            Integer cardNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cardno")));
            String hanzi = cursor.getString(cursor.getColumnIndex("hanzi"));
            // Pinyin is converted once at load time, so the map and Side2 hold tone-marked text.
            String pinyin = RecodeNumericToToneMarksPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
            String translation = cursor.getString(cursor.getColumnIndex("translation"));
            String note = cursor.getString(cursor.getColumnIndex("note"));
            // The first row is read after moveToFirst, and the loop below reaches each later row
            // with moveToNext.
            mCards.put(randomarray[0], new Card(cardNumber, hanzi, pinyin, translation, note));
            for (Integer i = 1; i < cursor.getCount(); ++i) 
            {
                cursor.moveToNext();
                cardNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cardno")));
                hanzi = cursor.getString(cursor.getColumnIndex("hanzi"));
                pinyin = RecodeNumericToToneMarksPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
                translation = cursor.getString(cursor.getColumnIndex("translation"));
                note = cursor.getString(cursor.getColumnIndex("note"));
                mCards.put(randomarray[i], new Card(cardNumber, hanzi, pinyin, translation, note));
            }
        } 
        else 
        {
            // On an empty deck mCards stays empty and randomarray is not assigned.
            Toast.makeText(getApplicationContext(), R.string.NoCardsText, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (dbCardsHelper != null) {
            dbCardsHelper.close();
        }
    }
    /**
     * Applies saved display settings. Each missing colour or drawing key is first written with its
     * default and then read back, so after commit the WHITE fallbacks are not reached. Text sizes
     * are the exception: a missing size uses 50 px without being stored, and only setTextSize
     * saves sizes.
     */
    public void LoadParams() 
    {
        TextView s1 = this.findViewById(R.id.Side1);
        TextView s2 = this.findViewById(R.id.Side2);
        TextView s3 = this.findViewById(R.id.Side3);
        LinearLayout myll = this.findViewById(R.id.CardsLayout);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CardsActivity.this);
        if (settings.contains("Side1Size")) {
            s1.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.getFloat("Side1Size", 50f));
        } else {
            s1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50f);
        }
        if (settings.contains("Side2Size")) {
            s2.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.getFloat("Side2Size", 50f));
        } else {
            s2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50f);
        }
        if (settings.contains("Side3Size")) {
            s3.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.getFloat("Side3Size", 50f));
        } else {
            s3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50f);
        }
        if (settings.contains("HanziColorPreference")) 
        {
            s1.setTextColor(settings.getInt("HanziColorPreference", Color.WHITE));
        } 
        else 
        {
            SharedPreferences.Editor prefEditor = settings.edit();
            // Defaults written on first run are red for hanzi, green for pinyin and cyan for
            // translation.
            prefEditor.putInt("HanziColorPreference", Color.RED);
            prefEditor.commit();
            s1.setTextColor(settings.getInt("HanziColorPreference", Color.WHITE));
        }
        if (settings.contains("PinyinColorPreference")) 
        {
            s2.setTextColor(settings.getInt("PinyinColorPreference", Color.WHITE));
        } 
        else 
        {
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("PinyinColorPreference", Color.GREEN);
            prefEditor.commit();
            s2.setTextColor(settings.getInt("PinyinColorPreference", Color.WHITE));
        }
        if (settings.contains("TranslationColorPreference")) 
        {
            s3.setTextColor(settings.getInt("TranslationColorPreference", Color.WHITE));
        } 
        else 
        {
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("TranslationColorPreference", Color.CYAN);
            prefEditor.commit();
            s3.setTextColor(settings.getInt("TranslationColorPreference", Color.WHITE));
        }
        if (settings.contains("HanziBackgroundPreference")) 
        {
            LayoutsColors[0] = settings.getInt("HanziBackgroundPreference", Color.BLACK);
        } 
        else 
        {
            // Backgrounds default to black for all three sides; LayoutsColors indices 0, 1 and 2
            // follow flipper child order.
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("HanziBackgroundPreference", Color.BLACK);
            prefEditor.commit();
            LayoutsColors[0] = settings.getInt("HanziBackgroundPreference", Color.WHITE);
        }
        if (settings.contains("PinyinBackgroundPreference")) 
        {
            LayoutsColors[1] = settings.getInt("PinyinBackgroundPreference", Color.BLACK);
        } 
        else 
        {
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("PinyinBackgroundPreference", Color.BLACK);
            prefEditor.commit();
            LayoutsColors[1] = settings.getInt("PinyinBackgroundPreference", Color.WHITE);
        }
        if (settings.contains("TranslationBackgroundPreference")) 
        {
            LayoutsColors[2] = settings.getInt("TranslationBackgroundPreference", Color.BLACK);
        } 
        else 
        {
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("TranslationBackgroundPreference", Color.BLACK);
            prefEditor.commit();
            LayoutsColors[2] = settings.getInt("TranslationBackgroundPreference", Color.WHITE);
        }
        if (settings.contains("DrawColorPreference")) 
        {
            // Draw2d.paint is static, so the colour and width set here apply to all drawing done
            // through it.
            Draw2d.paint.setColor(settings.getInt("DrawColorPreference", Color.WHITE));
        } 
        else 
        {
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("DrawColorPreference", Color.YELLOW);
            prefEditor.commit();
            Draw2d.paint.setColor(settings.getInt("DrawColorPreference", Color.WHITE));
        }
        if (settings.contains("DrawWidthPreference")) 
        {
            // The width is stored as an int, with 7 as the default.
            Draw2d.paint.setStrokeWidth(settings.getInt("DrawWidthPreference", 7));
        } 
        else 
        {
            SharedPreferences.Editor prefEditor = settings.edit();
            prefEditor.putInt("DrawWidthPreference", 7);
            prefEditor.commit();
            Draw2d.paint.setStrokeWidth(settings.getInt("DrawWidthPreference", 7));
        }
        flipper = findViewById(R.id.MyFlipper);
        // Without a sideorder key the order stays hanzi, pinyin, translation.
        FirstDisplayed = 0;
        SecondDisplayed = 1;
        ThirdDisplayed = 2;
        if (settings.contains("sideorder")) 
        {
            // h = hanzi, p = pinyin, t = translation
            String value = settings.getString("sideorder", "sideorder_hpt");
            // Each code lists the sides in showing order, mapped to child indices; e.g.
            // sideorder_pth gives First 1, Second 2, Third 0, so pinyin shows first. Unknown codes
            // fall back to hpt.
            switch (value) {
                case "sideorder_hpt":
                    FirstDisplayed = 0;
                    SecondDisplayed = 1;
                    ThirdDisplayed = 2;
                    break;
                case "sideorder_htp":
                    FirstDisplayed = 0;
                    SecondDisplayed = 2;
                    ThirdDisplayed = 1;
                    break;
                case "sideorder_pht":
                    FirstDisplayed = 1;
                    SecondDisplayed = 0;
                    ThirdDisplayed = 2;
                    break;
                case "sideorder_pth":
                    FirstDisplayed = 1;
                    SecondDisplayed = 2;
                    ThirdDisplayed = 0;
                    break;
                case "sideorder_thp":
                    FirstDisplayed = 2;
                    SecondDisplayed = 0;
                    ThirdDisplayed = 1;
                    break;
                case "sideorder_tph":
                    FirstDisplayed = 2;
                    SecondDisplayed = 1;
                    ThirdDisplayed = 0;
                    break;
                default:
                    FirstDisplayed = 0;
                    SecondDisplayed = 1;
                    ThirdDisplayed = 2;
                    break;
            }
        }
        // The first side and its background are set together; every side change below keeps the
        // two in step.
        flipper.setDisplayedChild(FirstDisplayed);
        myll.setBackgroundColor( LayoutsColors[FirstDisplayed] );
    }
    public void ShowNextFlip() 
    {
        int nextflip;
        int curflip =flipper.getDisplayedChild();
        // Cycles First, Second, Third and back to First by comparing the shown child with the
        // three indices; since they form a permutation, the final else only catches the third
        // side.
        if (curflip == FirstDisplayed) 
        {
            nextflip = SecondDisplayed ;
        } 
        else if (curflip == SecondDisplayed) 
        {
            nextflip = ThirdDisplayed ;
        } 
        else 
        {
            nextflip = FirstDisplayed ;
        }
        flipper.setDisplayedChild(nextflip);
        LinearLayout myll = this.findViewById(R.id.CardsLayout);
        myll.setBackgroundColor( LayoutsColors[nextflip] );
    }
    public void ShowPreviousFlip() 
    {
        int nextflip;
        int curflip =flipper.getDisplayedChild();
        // Reverse cycle; with pth order (First 1, Second 2, Third 0) and child 1 showing, neither
        // test matches and the step back lands on child 0.
        if (curflip == ThirdDisplayed) 
        {
            nextflip = SecondDisplayed ;
        } 
        else if (curflip == SecondDisplayed) 
        {
            nextflip = FirstDisplayed ;
        } 
        else 
        {
            nextflip = ThirdDisplayed;
        }
        flipper.setDisplayedChild(nextflip);
        LinearLayout myll = this.findViewById(R.id.CardsLayout);
        myll.setBackgroundColor( LayoutsColors[nextflip] );
    }
    public void ShowNextCard() 
    {
        // An empty deck has no card to step to and keeps showing NoCardsText.
        if (mCards.isEmpty()) return;
        // Keys run 0 to n-1, so stepping past n-1 finds no key and wraps to 0.
        currentCardNumber++;
        if (!mCards.containsKey(currentCardNumber)) currentCardNumber = 0;
        TextView s1 = this.findViewById(R.id.Side1);
        TextView s2 = this.findViewById(R.id.Side2);
        TextView s3 = this.findViewById(R.id.Side3);
        s1.setText(mCards.get(currentCardNumber).mHanzi.toString());
        s2.setText(mCards.get(currentCardNumber).mPinyin.toString());
        s3.setText(mCards.get(currentCardNumber).mTranslation.toString());
        // Moving to another card clears the drawing and returns to the first side with its
        // background.
        Draw2d.path.reset();
        flipper.setDisplayedChild(FirstDisplayed);
        LinearLayout myll = this.findViewById(R.id.CardsLayout);
        myll.setBackgroundColor(LayoutsColors[FirstDisplayed]);
    }
    public void ShowPreviousCard() 
    {
        if (mCards.isEmpty()) return;
        currentCardNumber--;
        // Stepping below 0 wraps to size-1, the highest key; e.g. with 3 cards, 0 goes to -1 and
        // then to 2.
        if (!mCards.containsKey(currentCardNumber)) currentCardNumber = mCards.size()-1;
        TextView s1 = this.findViewById(R.id.Side1);
        TextView s2 = this.findViewById(R.id.Side2);
        TextView s3 = this.findViewById(R.id.Side3);
        s1.setText(mCards.get(currentCardNumber).mHanzi.toString());
        s2.setText(mCards.get(currentCardNumber).mPinyin.toString());
        s3.setText(mCards.get(currentCardNumber).mTranslation.toString());
        Draw2d.path.reset();
        flipper.setDisplayedChild(FirstDisplayed);
        LinearLayout myll = this.findViewById(R.id.CardsLayout);
        myll.setBackgroundColor(LayoutsColors[FirstDisplayed]);
    }
    /**
     * A public method taking a View is the form an android:onClick layout attribute requires.
     */
    public void ShowPreviousCardButtonClick(View v) 
    {
        ShowPreviousCard();
    }
    public void ShowNextCardButtonClick(View v) 
    {
        ShowNextCard();
    }
    public void FlipSide(View v) 
    {
        // Advances one side forward in the configured side order.
        ShowNextFlip();
    }
    /**
     * One card row as loaded; mNumber is the stored cardno, unrelated to the shuffled map key
     * under which the card sits.
     */
    private class Card 
    {
        int mNumber;
        String mHanzi;
        String mPinyin;
        String mTranslation;
        /**
         * May hold backslash-n pairs and tone numbers, which ShowNote converts only when the note
         * is shown.
         */
        String mNote;
        public Card(int cardNumber, String hanzi, String pinyin, String translation, String note) 
        {
            mNumber = cardNumber;
            mHanzi = hanzi;
            mPinyin = pinyin;
            mTranslation = translation;
            mNote=note;
        }
    }
}
