/*
 * Counts the steps of each screen's help tour. tour opens help from the menu, finds the visible
 * showcase overlay among the window's views and taps its button until no overlay is shown. It
 * stops at ten steps, so a tour that never ends gives a wrong count rather than hanging. The deck,
 * card edit and flash card screens each show five steps, and the quiz shows three.
 */
package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpToursTest {

    /**
     * Taps Help, then OK on each step until no step is left; returns how many steps were shown.
     */
    private int tour(Activity activity) {
        menu(activity, R.id.idHelp);
        int steps = 0;
        ShowcaseView step;
        while (steps < 10 && (step = find(activity.getWindow().getDecorView(), ShowcaseView.class)) != null) {
            ++steps;
            tap(step.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button));
        }
        return steps;
    }

    @Test
    public void eachHelpStepsThroughAllItsTargets() {
        ActivityController<MainActivity> main = startApp();
        addDeck(main, "Words", new String[]{"你好", "ni3 hao3", "hello", ""});
        ActivityController<DeckEditActivity> deck = openDeck(main, 0);
        assertEquals(5, tour(deck.get()));

        tap(deck.get().findViewById(R.id.EditCardsButtonimg));
        ActivityController<CardsEditActivity> list = next(deck.get(), CardsEditActivity.class);
        tap(row(list.get(), R.id.rvCards, 0).itemView);
        // The card editor is reached by tapping the first card in the card list.
        assertEquals(5, tour(next(list.get(), CardEditActivity.class).get()));

        tap(deck.get().findViewById(R.id.DrawActivityButtonimg));
        assertEquals(5, tour(next(deck.get(), CardsActivity.class).get()));
        // The quiz is opened from the deck screen through QuizTest's shared helper.
        assertEquals(3, tour(QuizTest.openQuiz(deck).get()));
    }
}
