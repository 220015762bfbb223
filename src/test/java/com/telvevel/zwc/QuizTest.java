/*
 * Checks the tone quiz on a two-card deck: the question shows one card's hanzi, and the visible
 * answer buttons offer its pinyin with tone marks among other choices. The static helpers open the
 * quiz and collect the visible answer buttons, and SettingsTest reuses both.
 */
package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * How many of these six buttons are visible depends on the settings: four by default, and six
     * once more variants is switched on.
     */
    static final int[] ANSWERS = {R.id.butvar1, R.id.butvar2, R.id.butvar3, R.id.butvar4, R.id.butvar5, R.id.butvar6};

    static ActivityController<QuizActivity> openQuiz(ActivityController<DeckEditActivity> deck) {
        tap(deck.get().findViewById(R.id.QuizActivityButtonimg));
        return next(deck.get(), QuizActivity.class);
    }

    static List<Button> shownAnswers(QuizActivity quiz) {
        List<Button> shown = new ArrayList<Button>();
        for (int id : ANSWERS) {
            if (quiz.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add((Button) quiz.findViewById(id));
            }
        }
        return shown;
    }

    @Test
    public void asksForTheTonesOfEachCard() {
        ActivityController<MainActivity> main = startApp();
        addDeck(main, "Words", new String[]{"你好", "ni3 hao3", "hello", ""}, new String[]{"绿色", "luu4 se4", "green", ""});
        QuizActivity quiz = openQuiz(openDeck(main, 0)).get();
        TextView question = quiz.findViewById(R.id.Quiz1);
        String hanzi = question.getText().toString();

        List<Button> shown = shownAnswers(quiz);
        assertEquals(4, shown.size());
        Button right = null;
        Button wrong = null;
        for (Button answer : shown) {
            // The right answer is the only button tagged with the string "1"; the assert fails if
            // a second button carries that tag.
            if ("1".equals(answer.getTag())) {
                assertEquals(null, right);
                right = answer;
            } else {
                wrong = answer;
            }
        }
        // The right answer is the question's pinyin with its tone numbers turned into marks.
        assertEquals(hanzi.equals("你好") ? "nǐ hǎo" : "lǜ sè", right.getText().toString());
        assertNotEquals(right.getText().toString(), wrong.getText().toString());

        tap(wrong);
        // A wrong tap turns the button red and keeps the question. Drawables are compared by their
        // constant state, because each getDrawable call returns a new object.
        assertEquals(quiz.getResources().getDrawable(R.drawable.custom_button_red).getConstantState(), wrong.getBackground().getConstantState());
        assertEquals(hanzi, question.getText().toString());
        tap(right);
        // A right tap moves on to the other card.
        assertNotEquals(hanzi, question.getText().toString());

        menu(quiz, R.id.idBigger);
        // In this run one step up gives 35 and one step down returns to 30, so each step is 5
        // pixels.
        assertEquals(35f, question.getTextSize(), 0.01f);
        menu(quiz, R.id.idSmaller);
        assertEquals(30f, question.getTextSize(), 0.01f);
    }
}
