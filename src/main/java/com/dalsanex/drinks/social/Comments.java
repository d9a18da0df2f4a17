/*
 * Holds one comment's author, text and uid as public fields.
 */
package com.dalsanex.drinks.social;

public class Comments{
	
	public String author;
	public String text;
	public String uid;

}
