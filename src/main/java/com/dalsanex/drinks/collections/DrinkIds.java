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
	
	/**
	 * Puts a list screen's rows' ids back in ids, in row order, after a rotation or when the
	 * screen comes back to the front, so the drink it opens steps through its own rows.
	 */
	public static void putBack(ArrayList<DrinkObj> drinks){
		ids.clear();
		for(DrinkObj drink : drinks){
			ids.add(drink._id);
		}
	}
}
