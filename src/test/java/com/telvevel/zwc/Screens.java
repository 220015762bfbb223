package com.telvevel.zwc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drives the app as a user does: taps, menu items, dialogs, and the screens that Android starts
 * and returns from.
 */
final class Screens {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /**
     * Types into the text field of the dialog shown last and presses its positive button.
     */
    static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final Map<Activity, Integer> requestCodes = new WeakHashMap<Activity, Integer>();

    /**
     * Creates the screen that the given one started last, as Android does.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, started.intent).setup();
        requestCodes.put(screen.get(), started.requestCode);
        return screen;
    }

    /**
     * Leaves the child screen by Back unless it finished itself, and hands its result to the screen
     * that started it, which then resumes.
     */
    static void back(ActivityController<? extends Activity> parent, ActivityController<? extends Activity> child) {
        Activity activity = child.get();
        if (!activity.isFinishing()) {
            activity.onBackPressed();
        }
        child.pause();
        if (requestCodes.get(activity) >= 0) {
            shadowOf(parent.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        parent.pause().resume();
        child.stop().destroy();
        idle();
    }

    static RecyclerView.ViewHolder row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    static ActivityController<MainActivity> startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Adds a deck through the deck list's menu and puts the given cards in it (hanzi, pinyin,
     * translation, note each, numbered from 1); returns the deck's row id.
     */
    static int addDeck(ActivityController<MainActivity> main, String title, String[]... cards) {
        menu(main.get(), R.id.idAddDeck);
        answerDialog(title);
        Cursor decks = MainActivity.dbHelper.fetchAllDecks();
        decks.moveToLast();
        int deckid = decks.getInt(0);
        decks.close();
        CardsDbAdapter db = new CardsDbAdapter(main.get()).open();
        for (int i = 0; i < cards.length; ++i) {
            db.createCard(String.valueOf(deckid), String.valueOf(i + 1), cards[i][0], cards[i][1], cards[i][2], cards[i][3]);
        }
        db.close();
        main.pause().resume();
        return deckid;
    }

    /**
     * Taps the deck list's row and returns the deck screen that it opens.
     */
    static ActivityController<DeckEditActivity> openDeck(ActivityController<MainActivity> main, int position) {
        tap(row(main.get(), R.id.rvDecks, position).itemView);
        return next(main.get(), DeckEditActivity.class);
    }
}
