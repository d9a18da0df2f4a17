/*
 * Maps a glass id to its icon and display name through two parallel static arrays indexed by the
 * same id, which DrinkObj.setGlass reads together.
 */
package com.dalsanex.drinks.collections;

import com.dalsanex.drinks.R;

public class DrinksGlasses {
	
	/**
	 * Drawable ids by glass id, 0 to 34, with index 0 pairing with the empty name. Icons can
	 * repeat while names differ: 8 and 15 both use beer_mug but are named Beer Mug and Mug, and 26
	 * and 30 both use champagne_saucer.
	 */
	public static final Integer[] glassIds = new Integer[]{
	
	R.drawable.arrow,
	R.drawable.cocktail_martini,
	R.drawable.highball_glass,
	R.drawable.shot_glass,
	R.drawable.beer_pilsner_glass,
	R.drawable.pina_colada_glass,
	R.drawable.hurricane,		
	R.drawable.old_fashioned_glass,
	R.drawable.beer_mug,
	R.drawable.punch_cup,
	R.drawable.collins_glass,
	R.drawable.punch_bowl,		
	R.drawable.whiskey_sour_glass,
	R.drawable.bottle,
	R.drawable.red_wine_glass,
	R.drawable.beer_mug,		
	R.drawable.champagne_flute,
	R.drawable.mason_jar,
	R.drawable.wine_goblet,
	R.drawable.coffee_mug,
	R.drawable.cordial_glass,	
	R.drawable.pitcher,
	R.drawable.margarita_glass,
	R.drawable.parfait,
	R.drawable.white_wine,
	R.drawable.sherry_glass,	
	R.drawable.champagne_saucer,
	R.drawable.irish_coffee_mug,
	R.drawable.glass_jug,
	R.drawable.brandy_snifter_glass,
	R.drawable.champagne_saucer,	
	R.drawable.apertif_glass,
	R.drawable.pousse_cafe,
	R.drawable.coupe,
	R.drawable.pint_glass
	};
	
	
	
	/**
	 * Entries 0 to 34 pair index by index with glassIds. The list goes on to index 68, repeating
	 * the same 34 names in another order. setGlass reads glassIds first, so an id above 34 throws
	 * before this array is read.
	 */
	public static final String[] glassName = new String[]{
		"",

		"Cocktail Glass",
		"Highball Glass",
		"Shot Glass",
		"Beer Pilsner",
		"Pina Colada Glass",	
		"Hurricane Glass",		
		"Old-Fashioned Glass",
		"Beer Mug",
		"Cup",
		"Collins Glass",
		"Punch Bowl",		
		"Sour Glass",
		"Bottle",
		"Red Wine Glass",
		"Mug",		
		"Champagne Flute",	
		"Mason Jar",
		"Wine Goblet",	
		"Coffee Mug",
		"Cordial Glass",	
		"Pitcher",
		"Margarita Glass",	
		"Parfait Glass",	
		"White Wine Glass",
		"Sherry Glass",	
		"Champagne Saucer",	
		"Irish Coffee Cup",	
		"Jug",	
		"Brandy Snifter",
		"Champagne Tulip",	
		"Aperitif Glass",	
		"Pousse Cafe Glass",	
		"Coupe glass",	
		"Pint glass",
		
		"Cocktail Glass",
		"Shot Glass",
		"Highball Glass",
		"Cup",
		"Hurricane Glass",		
		"Old-Fashioned Glass",
		"Beer Mug",
		"Collins Glass",
		"Sour Glass",
		"Bottle",
		"Wine Goblet",	
		"Coffee Mug",
		"Cordial Glass",	
		"Pitcher",
		"Margarita Glass",	
		"Parfait Glass",	
		"Champagne Flute",	
		"Punch Bowl",	
		"White Wine Glass",
		"Mug",	
		"Mason Jar",
		"Sherry Glass",	
		"Champagne Saucer",	
		"Irish Coffee Cup",
		"Pina Colada Glass",	
		"Jug",	
		"Brandy Snifter",
		"Beer Pilsner",
		"Red Wine Glass",	
		"Pousse Cafe Glass",	
		"Aperitif Glass",	
		"Champagne Tulip",	
		"Coupe glass",	
		"Pint glass"
	};
	
	
}
