/*
 * Changes three settings from the flash card screen's settings menu and checks their effect on
 * screens created afterwards: the side order list, the hanzi color picker and the more-variants
 * switch. Each setting is reached through the preference fragment in the settings container. The
 * settings and cards screens are then left with back, in order of nesting, before a new cards
 * screen and a quiz are opened.
 */
package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsChangeTheFlashCardsAndTheQuiz() {
        ActivityController<MainActivity> main = startApp();
        addDeck(main, "Words", new String[]{"你好", "ni3 hao3", "hello", ""});
        ActivityController<DeckEditActivity> deck = openDeck(main, 0);
        tap(deck.get().findViewById(R.id.DrawActivityButtonimg));
        ActivityController<CardsActivity> cards = next(deck.get(), CardsActivity.class);
        menu(cards.get(), R.id.idSettings);
        ActivityController<SettingsActivity> settings = next(cards.get(), SettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentById(R.id.settingsContainer);

        fragment.findPreference("sideorder").performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        idle();

        fragment.findPreference("HanziColorPreference").performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // Touching the hue bar near its left edge changes the new-color swatch, whose background
        // holds the picked color; the test checks that it differs from Color.RED.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
        int picked = ((ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        assertNotEquals(Color.RED, picked);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        // Switches on more variants, so the quiz below shows six answers instead of four.
        fragment.findPreference("moreVariants").performClick();
        idle();
        back(cards, settings);
        back(deck, cards);

        tap(deck.get().findViewById(R.id.DrawActivityButtonimg));
        cards = next(deck.get(), CardsActivity.class);
        assertEquals(1, ((ViewFlipper) cards.get().findViewById(R.id.MyFlipper)).getDisplayedChild());
        // The first side's text takes the color picked above.
        assertEquals(picked, ((TextView) cards.get().findViewById(R.id.Side1)).getCurrentTextColor());
        back(deck, cards);
        assertEquals(6, QuizTest.shownAnswers(QuizTest.openQuiz(deck).get()).size());
    }
}
