package com.dalsanex.drinks.collections;

/**
 * One category of the categories screen: its name, the catId its drinks carry, and its icon.
 */
public class CategoriesObj {

	public String name;
	public int catId;
	public int iconId;

	public CategoriesObj(String name, int catId, int iconId){
		this.name = name;
		this.catId = catId;
		this.iconId = iconId;
	}
}
