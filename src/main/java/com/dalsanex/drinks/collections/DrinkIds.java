package com.dalsanex.drinks.collections;

import java.util.ArrayList;

public class DrinkIds{
	
	/**
	 * Static lists shared app-wide; each construction replaces both lists and sets isInit.
	 */
	public static ArrayList<Integer> ids;
	public static ArrayList<Integer> markRead;
	public static boolean isInit = false;
	
	public DrinkIds(){
		isInit = true;
		ids = new ArrayList<Integer>();
		markRead = new ArrayList<Integer>();
	}
}
