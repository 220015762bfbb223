/*
 * Fetches one deck of flashcards from a server and turns its XML reply into Card objects. parse
 * first attaches SAX listeners to a RootElement tree for deck/card and deck/error/reason. It then
 * calls getInputStream, which posts the DeckToRetrieve title to the URL given to the constructor
 * and returns the reply stream for Xml.parse. DeckToRetrieve must therefore be set before parse is
 * called. The listener callbacks fill a shared scratch Card and the result list; if the reply
 * contains an error reason, parse returns null and leaves that text in ErrorReason.
 */
package com.telvevel.zwc;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

// Base class for feed parsing.
// It is setup to work with a datasource which consists of xml.

public class BaseFeedParser 
{
    /**
     * Deck title sent as the decktitle form field; it is read only when getInputStream runs.
     */
    public  String  DeckToRetrieve;
    /**
     * Filled from the text of deck/error/reason; when non-null after parsing, parse returns null.
     * It is cleared only in the constructor, so once set it stays set for later parse calls on the
     * same object.
     */
    public  String  ErrorReason;
    private final URL feedUrl;

    /**
     * Element names expected in the reply, e.g.
     * <deck><card><hanzi>…</hanzi><cardno>3</cardno></card></deck> for cards, or
     * <deck><error><reason>…</reason></error></deck> for a failure.
     */
    static final String CARD            = "card";
    static final String DECK            = "deck";
    static final String ERROR           = "error";
    static final String REASON          = "reason";
    static final String HANZI           = "hanzi";
    static final String TRANSLATION     = "translation";
    static final String PINYIN          = "pinyin";
    static final String NOTE            = "note";
    static final String CARDNO          = "cardno";

    protected BaseFeedParser(String feedUrl)
    {
        ErrorReason = null;

        try 
        {
            this.feedUrl = new URL(feedUrl);
        } 
        catch (MalformedURLException e) 
        {
            // A malformed address is rethrown unchecked, so a parser is never built without a URL
            // object.
            throw new RuntimeException(e);
        }
    }

    protected InputStream getInputStream()
    {
        try 
        {
            String 				data                = null;
            URLConnection         conn                = null;
            OutputStreamWriter    wr                  = null;

            // ---- These are the params we pass to script on server.
            data = URLEncoder.encode("decktitle", "UTF-8") + "=" + URLEncoder.encode(DeckToRetrieve, "UTF-8");
            conn = this.feedUrl.openConnection();
            // Enabling output makes the connection carry a request body, which for an HTTP URL
            // sends a POST. Example: a title of HSK 1 is encoded as decktitle=HSK+1, which is
            // plain ASCII, so the writer's default charset leaves it unchanged.
            conn.setDoOutput(true);
            wr   = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            // The body has to be fully written and closed before the response stream is requested
            // below.
            wr.close();

            return conn.getInputStream();
        } 
        catch (IOException e) 
        {
            throw new RuntimeException(e);
        }
    }

    public List<Card> parse() 
    {
        // A single Card is reused as scratch space for every card element, and a copy is stored
        // when each card ends. Its text fields are emptied when a card starts, so a child tag
        // missing from one card is stored as empty text.
        final Card             currentCard  = new Card();
        final List<Card>       cards        = new ArrayList<Card>();
        RootElement            root         = new RootElement(DECK);

        // ---- Listen for the end of a card tag.
        Element cardelement = root.getChild(CARD); 

        // Only the four text fields are reset here. When a card has no cardno element, cardno
        // keeps the previous card's value, or null for the first card.
        cardelement.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes) 
            {
                currentCard.setHanzi("");
                currentCard.setPinyin("");
                currentCard.setTranslation("");
                currentCard.setNote("");
            }
        });

        cardelement.setEndElementListener(new EndElementListener()
        {
            public void end() 
            {
                // A copy is stored because currentCard is overwritten by the next card; adding it
                // directly would make every list entry the same object.
                cards.add(currentCard.copy());
            }
        });

        cardelement.getChild(TRANSLATION).setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body) 
            {
                currentCard.setTranslation(body);
            }
        });

        cardelement.getChild(NOTE).setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body) 
            {
                currentCard.setNote(body);
            }
        });

        cardelement.getChild(PINYIN).setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body) 
            {
                currentCard.setPinyin(body);
            }
        });

        cardelement.getChild(HANZI).setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body) 
            {
                currentCard.setHanzi(body);
            }
        });

        cardelement.getChild(CARDNO).setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body) 
            {
                // Non-numeric cardno text throws here, which aborts Xml.parse and reaches the
                // catch below wrapped in a RuntimeException.
                currentCard.setCardno(Integer.parseInt(body));
            }
        });

        root.getChild(ERROR).getChild(REASON).setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body) 
            {
                ErrorReason  = body;
            }
        });

        try 
        {
            InputStream input = this.getInputStream();
            try 
            {
                // The reply is decoded as UTF-8, and the listeners above fire as matching elements
                // start and end.
                Xml.parse(input, Xml.Encoding.UTF_8, root.getContentHandler());
            } 
            finally 
            {
                // Closed in finally so the connection's stream is released even when parsing
                // throws.
                input.close();
            }
        } 
        catch (Exception e) 
        {
            throw new RuntimeException(e);
        }

        // An error reply discards any cards already collected; callers tell the two outcomes apart
        // by the null return and ErrorReason.
        if (ErrorReason != null)
            return null;

        return cards;
    }
}
