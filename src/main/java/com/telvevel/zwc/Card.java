/*
 * Holds one flashcard's number and its hanzi, pinyin, translation and note text. The text setters
 * trim their input, and copy returns a separate Card with the same field values. compareTo judges
 * equality by comparing the pipe-joined toString text.
 */
package com.telvevel.zwc;

public class Card implements Comparable<Card>
{
    private Integer     cardno;
    private String      hanzi;
    private String      pinyin;
    private String      translation;
    private String      note;

    public Integer getCardno() 
    {
        return cardno;
    }

    public void setCardno(Integer cardno)
    {
        this.cardno = cardno;
    }

    public String getHanzi()
    {
        return hanzi;
    }

    public void setHanzi(String hanzi)
    {
        // Leading and trailing whitespace, such as XML indentation around a text body, is dropped
        // before storing; the other text setters do the same.
        this.hanzi = hanzi.trim();
    }

    public String getPinyin()
    {
        return pinyin;
    }

    public void setPinyin(String pinyin) 
    {
        this.pinyin = pinyin.trim();
    }

    public String getTranslation()
    {
        return translation;
    }

    public void setTranslation(String translation)
    {
        this.translation = translation.trim();
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note.trim();
    }

    public Card copy() 
    {
        Card copy = new Card();
        copy.cardno = this.cardno;
        copy.hanzi = this.hanzi;
        copy.translation = this.translation;
        copy.pinyin = this.pinyin;
        copy.note = this.note;
        return copy;
    }

    @Override
    public String toString()
    {
        return Integer.toString(cardno) + " | " + hanzi + " | " + pinyin + " | " + translation + " | " + note + " | ";
    }

    @Override
    public int compareTo(Card another) 
    {
        // Returns 0 only when all fields render the same text, e.g. 3 | 好 | hǎo | good |  |  for
        // both cards, and 1 for any difference, so it gives no ordering beyond equal or not.
        if (another.toString().equals(this.toString()))
            return 0;
        else
            return 1;
    }

}
