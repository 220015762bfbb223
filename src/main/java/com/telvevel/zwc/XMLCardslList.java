/*
 * Collects card data as five parallel lists, one per field, each appended to through its setter
 * and read back whole through its getter. Values of one card share an index only if each setter is
 * called once per card.
 */
package com.telvevel.zwc;

import java.util.ArrayList;

public class XMLCardslList {
	/* Objects used for xml parser  */	
	private ArrayList<String> 	hanzi 			= new ArrayList <String>();
	private ArrayList<String> 	pinyin	 		= new ArrayList <String>();
	private ArrayList<String> 	translation 	= new ArrayList <String>();
	private ArrayList<String> 	note 			= new ArrayList <String>();
	/**
	 * ArrayList.add accepts null, so a null card number is stored as an entry.
	 */
	private ArrayList<Integer> 	cardno 			= new ArrayList <Integer>();

	
	//getter and setter code; setters append to the lists
	public ArrayList<String> getHanzi() {
		// Returns the field itself, so a caller's changes to the list show up here too.
		return hanzi;
	}
	
	public void setHanzi(String hanzi) {
		this.hanzi.add(hanzi);
	}	
	
	public ArrayList<String> getPinyin() {
		return pinyin;
	}
	
	public void setPinyin(String pinyin) {
		this.pinyin.add(pinyin);
	}	
	
	public ArrayList<String> getTranslation() {
		return translation;
	}
	
	public void setTranslation(String translation) {
		this.translation.add(translation);
	}
	
	public ArrayList<String> getNote() {
		return note;
	}
	
	public void setNote(String note) {
		this.note.add(note);
	}
	
	public ArrayList<Integer> getCardno() {
		return cardno;
	}
	
	public void setCardno(Integer cardno) {
		this.cardno.add(cardno);
	}	

}
