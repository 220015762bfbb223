package com.telvevel.zwc;

/**
 * One row of the deck list: the deck's title and how many cards it holds.
 */
public class Deck {
    String DeckName;
    int cards;

    Deck(String DeckName, int cards) {
        this.DeckName = DeckName;
        this.cards = cards;
    }
}
