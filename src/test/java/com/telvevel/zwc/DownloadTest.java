/*
 * Downloads decks over HTTP from a separate Java process that serves a temporary folder of deck
 * files. The process is started before each test and destroyed after it. Its port is found by
 * opening and closing a server socket on port 0, the process is polled until it accepts
 * connections, and its address is stored in the deck server preference. The download helper asks
 * for a title through the menu and dialog, then drains the looper until the deck list grows or a
 * new toast appears. The test covers an unknown title, a known one and a stopped server.
 */
package com.telvevel.zwc;

import static com.telvevel.zwc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the deck server's stand-in as the README starts it, on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Destroyed in stopServer, and also partway through the test to make a download fail.
     */
    private Process server;
    private int port;

    @Before
    public void startServer() throws Exception {
        File decks = Files.createTempDirectory("decks").toFile();
        // The second card has no note element, and the test later expects it to be stored as an
        // empty string.
        Files.write(new File(decks, "HSK 1.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<deck>\n"
                + "<card><cardno>1</cardno><hanzi>你好</hanzi><pinyin>ni3 hao3</pinyin><translation>hello</translation><note>greeting</note></card>\n"
                + "<card><cardno>2</cardno><hanzi>谢谢</hanzi><pinyin>xie4 xie5</pinyin><translation>thanks</translation></card>\n"
                + "</deck>").getBytes(StandardCharsets.UTF_8));
        // The probe socket is closed before the server starts, so the port is free for the server
        // to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the single-file server source with the same JDK that runs the tests, passing the
        // port and the folder as arguments. inheritIO sends the server's output to the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/deckserver/DeckServer.java",
                String.valueOf(port), decks.getPath()).inheritIO().start();
        // Retries every 200 ms for up to 60 seconds. A refused connection means the server is
        // still starting, and the assert fails the setup once the deadline has passed.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            try (Socket probe = new Socket("localhost", port)) {
                break;
            } catch (java.io.IOException notYet) {
                assertTrue("the deck server did not start", System.currentTimeMillis() < end);
            }
        }
        // commit writes synchronously, so the address is stored before startApp creates the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DeckServerPreference", "http://localhost:" + port + "/").commit();
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    /**
     * Asks for the deck and waits until the list grows or a message shows.
     */
    private void download(ActivityController<MainActivity> main, String title) throws InterruptedException {
        RecyclerView decks = main.get().findViewById(R.id.rvDecks);
        // These baselines are taken before the request, so that either change counts as an answer.
        int shown = decks.getAdapter().getItemCount();
        int toasts = ShadowToast.shownToastCount();
        menu(main.get(), R.id.idDownloadDeck);
        answerDialog(title);
        // At most 200 rounds of 50 ms, about 10 seconds. Sleeping and then idling lets results
        // that are posted to the main looper from elsewhere arrive.
        for (int i = 0; i < 200 && decks.getAdapter().getItemCount() == shown && ShadowToast.shownToastCount() == toasts; ++i) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void downloadsADeckOrShowsTheServersReason() throws Exception {
        ActivityController<MainActivity> main = startApp();
        download(main, "Nope");
        // The toast shows the server's own message after a fixed prefix.
        assertEquals("Download failed: No deck titled Nope on this server", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) main.get().findViewById(R.id.rvDecks)).getAdapter().getItemCount());

        download(main, "HSK 1");
        assertEquals("HSK 1", ((TextView) row(main.get(), R.id.rvDecks, 0).itemView.findViewById(R.id.tvDeckName)).getText().toString());
        assertEquals("Cards in deck 2", ((TextView) row(main.get(), R.id.rvDecks, 0).itemView.findViewById(R.id.tvDeckDesc)).getText().toString());
        CardsDbAdapter db = new CardsDbAdapter(main.get()).open();
        // In a fresh database, the downloaded deck is expected to have row id 1.
        Cursor cards = db.fetchAllCardsOfDeck(1);
        cards.moveToLast();
        // The last card had no note in the file and comes back as an empty string, not null.
        assertEquals("", cards.getString(cards.getColumnIndex("note")));
        db.close();

        server.destroy();
        // waitFor ensures the process has ended, so the next request must fail.
        server.waitFor();
        download(main, "HSK 1");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Download failed: "));
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.rvDecks)).getAdapter().getItemCount());
    }
}
