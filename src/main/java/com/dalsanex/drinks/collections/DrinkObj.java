/*
 * Holds one drink's fields and builds display text from its ingredients, stored as
 * newline-separated lines whose second colon-separated field is the ingredient. For example, the
 * lines "1 oz:Gin" and "2 oz:Tonic" give content "Gin, Tonic", ingText with each colon replaced by
 * a space, and getIngredients [Gin, Tonic].
 */
package com.dalsanex.drinks.collections;

import java.util.ArrayList;

public class DrinkObj {

	
	public String title;
	public String content;
	public String ingText;
	public String method;
	public String glassName;
	public String ingredients;
	public int glassId;
	public int _id;
	public int glassIconId;
	public int catId;
	public boolean isFav;
	public boolean isRead;

	public void setIngredient(String ing){
		
		ingredients = ing;
		ingText = parseIngredients(ing);
	}
	
	public void setContent(String ing){
		content = getContentsFromIngredients(ing);
	}
	
	public void setGlass(int id){
		glassIconId = DrinksGlasses.glassIds[id];
		glassName = DrinksGlasses.glassName[id];
	}
	
	
	
	/**
	 * A line with no colon has no second part, so parts[1] throws ArrayIndexOutOfBoundsException.
	 */
	private String getContentsFromIngredients(String ing){
		 
		String contents = "";
	 
		String[] lines = ing.split("\n");
		int size = lines.length;
		for(int i = 0; i < size; i++){
			String[] parts = lines[i].split(":");
			contents  = contents.concat(parts[1]);
			
			if( i < size -1 ){
				contents = contents.concat(", ");
				}
		}
	 
		return contents;
	 }
	 
	 /**
	  * Reads the ingredients field, so setIngredient must run first or this throws
	  * NullPointerException.
	  */
	 public ArrayList<String> getIngredients(){
		 
		 ArrayList<String> ingred= new ArrayList<String>();
		 String[] lines = ingredients.split("\n");
		 int size = lines.length;
		 for(int i = 0; i < size; i++){
			 String[] parts = lines[i].split(":");
			 ingred.add(parts[1]);
		 }
		 return ingred;
	 }
	 
	private String parseIngredients(String ing){
		
		String parsed = ing;
		try{
			parsed = ing.replace(":", " ");
		}catch(Exception e){
			
		}
		return parsed;
	}
	
	
	

}
