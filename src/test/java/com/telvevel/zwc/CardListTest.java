package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {
    private ActivityController<DeckEditActivity> deck;
    private ActivityController<CardsEditActivity> list;
    private int deckid;

    @Before
    public void openCardList() {
        ActivityController<MainActivity> main = startApp();
        deckid = addDeck(main, "Colours", new String[]{"红", "hóng", "red", ""}, new String[]{"绿", "lǜ", "green", "lǜ sè"});
        deck = openDeck(main, 0);
        tap(deck.get().findViewById(R.id.EditCardsButtonimg));
        list = next(deck.get(), CardsEditActivity.class);
    }

    private String text(int position, int viewId) {
        return ((TextView) row(list.get(), R.id.rvCards, position).itemView.findViewById(viewId)).getText().toString();
    }

    private void save(ActivityController<CardEditActivity> editor, String translation) {
        ((EditText) editor.get().findViewById(R.id.etTranslation)).setText(translation);
        tap(editor.get().findViewById(R.id.EditCardsButtonimg));
    }

    @Test
    public void listsEditsAndAddsCards() {
        assertEquals(2, ((RecyclerView) list.get().findViewById(R.id.rvCards)).getAdapter().getItemCount());
        assertEquals("绿", text(1, R.id.idHanzi));
        assertEquals("lǜ", text(1, R.id.idPinyin));
        assertEquals("green", text(1, R.id.idTranslation));
        assertEquals("lǜ sè", text(1, R.id.idExamples));

        tap(row(list.get(), R.id.rvCards, 1).itemView);
        ActivityController<CardEditActivity> editor = next(list.get(), CardEditActivity.class);
        save(editor, "light green");
        back(list, editor);
        assertEquals("light green", text(1, R.id.idTranslation));

        menu(list.get(), R.id.idAddCard);
        editor = next(list.get(), CardEditActivity.class);
        ((EditText) editor.get().findViewById(R.id.etHanzi)).setText("蓝");
        save(editor, "blue");
        back(list, editor);
        assertEquals("蓝", text(2, R.id.idHanzi));
        assertEquals(3, row(list.get(), R.id.rvCards, 2).itemView.findViewById(R.id.idCardID).getTag());

        FastScroller scroller = list.get().findViewById(R.id.fastscroll);
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10000, 0));
        assertEquals("蓝", find(scroller, TextView.class).getText().toString());

        back(deck, list);
        assertEquals("Cards in deck 3", ((TextView) deck.get().findViewById(R.id.idDeckEditQuantity)).getText().toString());
    }

    @Test
    public void editorNumbersNewCardsAndShowsToneMarksAsNumbers() {
        menu(list.get(), R.id.idAddCard);
        ActivityController<CardEditActivity> editor = next(list.get(), CardEditActivity.class);
        save(editor, "blue");
        save(editor, "dark blue");
        back(list, editor);

        tap(row(list.get(), R.id.rvCards, 1).itemView);
        editor = next(list.get(), CardEditActivity.class);
        assertEquals("luu4", ((EditText) editor.get().findViewById(R.id.etPinyin)).getText().toString());
        assertEquals("luu4 se4", ((EditText) editor.get().findViewById(R.id.etNotes)).getText().toString());
        save(editor, "green");

        Cursor cards = new CardsDbAdapter(list.get()).open().fetchAllCardsOfDeck(deckid);
        cards.moveToPosition(1);
        assertEquals("luu4", cards.getString(cards.getColumnIndex("pinyin")));
        cards.moveToLast();
        assertEquals(3, cards.getInt(cards.getColumnIndex("cardno")));
        assertEquals("dark blue", cards.getString(cards.getColumnIndex("translation")));
        cards.close();
    }
}
