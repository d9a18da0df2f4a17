/*
 * Exercises the drink screen reached the way a user reaches it: from a category list, Favorites,
 * ingredient search, title search or a picked suggestion. The tests check the shown fields, that
 * previous and next walk the list the drink came from even after another list opens or a rotation,
 * the favorite button, read marking and the options menu.
 */
package com.dalsanex.drinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrinksTest {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static Drinks openFrom(Activity list, String title) throws Exception {
		App.tap(list.findViewById(R.id.ListView01), title);
		return App.next(Drinks.class);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static int favIcon(Drinks drink) {
		// Index 1 of the compound drawables is the top one, where setFavIcon puts the favorite
		// icon.
		return shadowOf(((Button) drink.findViewById(R.id.ImageButton02)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** Opens Favorites from the drink screen's menu and returns the titles it lists. */
	static java.util.List<String> favorites(Drinks drink) throws Exception {
		App.menu(drink, R.id.fav);
		return App.rows(App.next(Favorites.class).findViewById(R.id.ListView01));
	}

	@Test
	public void aCocktailShowsItselfAndStepsThroughItsList() throws Exception {
		Drinks drink = openFrom(DrinksListTest.openCategory(App.launch(), 0), "Cosmopolitan");
		assertEquals("Cosmopolitan", text(drink, R.id.TextView02));
		assertEquals("1 1/2 oz Vodka\n1 oz Triple sec\n1/2 oz Lime juice\n1 oz Cranberry juice", text(drink, R.id.ingredients));
		assertEquals("Shake with ice and strain into a chilled cocktail glass.", text(drink, R.id.method));
		assertEquals("Cocktail Glass", text(drink, R.id.glassName));
		ImageView glass = (ImageView) drink.findViewById(R.id.glass);
		assertEquals(R.drawable.cocktail_martini, shadowOf(glass.getDrawable()).getCreatedFromResId());
		// Cosmopolitan is at position 0, so previous starts disabled; eleven clicks of next then
		// visit every other title in order and leave next disabled on Whiskey Sour at position 11.
		assertFalse(drink.findViewById(R.id.ImageButton01).isEnabled());
		for (int i = 1; i < DrinksListTest.COCKTAILS.size(); i++) {
			click(drink, R.id.ImageButton03);
			assertEquals(DrinksListTest.COCKTAILS.get(i), text(drink, R.id.TextView02));
		}
		assertFalse(drink.findViewById(R.id.ImageButton03).isEnabled());
		click(drink, R.id.ImageButton01);
		assertEquals("Tom Collins", text(drink, R.id.TextView02));
	}

	@Test
	public void aListOpenedLaterLeavesTheStepsAlone() throws Exception {
		Drinks drink = openFrom(DrinksListTest.openCategory(App.launch(), 0), "Margarita");
		App.menu(drink, R.id.fav);
		// Favorites opened after the drink sets up its own list; next from Margarita must still
		// reach Martini.
		App.next(Favorites.class);
		click(drink, R.id.ImageButton03);
		assertEquals("Martini", text(drink, R.id.TextView02));
	}

	@Test
	public void aRotatedDrinkKeepsItsDrinkAndSteps() throws Exception {
		Drinks drink = openFrom(DrinksListTest.openCategory(App.launch(), 0), "Margarita");
		click(drink, R.id.ImageButton03);
		App.menu(drink, R.id.fav);
		App.next(Favorites.class);
		// After the rotation the drink and steps come from the saved state: Martini stays on
		// screen and previous goes back to Margarita, not into Favorites' rows.
		drink = App.rotated(drink);
		assertEquals("Martini", text(drink, R.id.TextView02));
		click(drink, R.id.ImageButton01);
		assertEquals("Margarita", text(drink, R.id.TextView02));
	}

	@Test
	public void theFavoriteButtonAddsAndTakesOff() throws Exception {
		Drinks drink = openFrom(DrinksListTest.openCategory(App.launch(), 0), "Mojito");
		assertEquals(R.drawable.icon_fav_broken, favIcon(drink));
		click(drink, R.id.ImageButton02);
		assertEquals(R.drawable.icon_fav, favIcon(drink));
		assertEquals(Arrays.asList("Mojito"), favorites(drink));
		click(drink, R.id.ImageButton02);
		assertEquals(R.drawable.icon_fav_broken, favIcon(drink));
		// Each click writes to the database and flips the icon, as the freshly opened Favorites
		// lists show.
		assertEquals(Arrays.asList(), favorites(drink));
	}

	@Test
	public void anOpenedDrinkShowsAsReadOnANewList() throws Exception {
		Activity categories = App.launch();
		Drinks drink = openFrom(DrinksListTest.openCategory(categories, 0), "Daiquiri");
		click(drink, R.id.ImageButton03);
		ListView lv = (ListView) DrinksListTest.openCategory(categories, 0).findViewById(R.id.ListView01);
		// Both Daiquiri, opened by tap, and Hurricane, reached by next, count as read; Manhattan
		// at row 4 was never shown.
		assertEquals(R.drawable.icon_read, DrinksListTest.icon(lv, 2));
		assertEquals(R.drawable.icon_read, DrinksListTest.icon(lv, 3));
		assertEquals(R.drawable.icon_holder, DrinksListTest.icon(lv, 4));
	}

	@Test
	public void aFavoriteStepsThroughFavorites() throws Exception {
		Drinks drink = openFrom(DrinksListTest.openCategory(App.launch(), 1), "Kamikaze");
		click(drink, R.id.ImageButton02);
		// The second click marks the drink next showed; the two favorites opened from Favorites
		// then run Kamikaze, Lemon Drop, with next disabled at the end.
		click(drink, R.id.ImageButton03);
		click(drink, R.id.ImageButton02);
		App.menu(drink, R.id.fav);
		drink = openFrom(App.next(Favorites.class), "Kamikaze");
		click(drink, R.id.ImageButton03);
		assertEquals("Lemon Drop", text(drink, R.id.TextView02));
		assertFalse(drink.findViewById(R.id.ImageButton03).isEnabled());
		assertEquals(R.drawable.icon_fav, favIcon(drink));
	}

	@Test
	public void anIngredientSearchResultStepsThroughTheResults() throws Exception {
		App.menu(DrinksListTest.openCategory(App.launch(), 0), R.id.search);
		Drinks drink = openFrom(SearchTest.searchFor(App.next(Search.class), "Light rum", "Lime juice"), "Daiquiri");
		click(drink, R.id.ImageButton03);
		assertEquals("Cuba Libre", text(drink, R.id.TextView02));
		click(drink, R.id.ImageButton01);
		click(drink, R.id.ImageButton01);
		// The results run Mojito, Daiquiri, Cuba Libre: next from Daiquiri gives Cuba Libre, and
		// two previous steps reach Mojito at position 0, where previous is disabled.
		assertEquals("Mojito", text(drink, R.id.TextView02));
		assertFalse(drink.findViewById(R.id.ImageButton01).isEnabled());
	}

	@Test
	public void aTitleSearchResultStepsThroughTheResults() throws Exception {
		App.launch();
		Drinks drink = openFrom(SearchTest.titleSearch("mar"), "Martini");
		assertEquals("2 1/2 oz Gin\n1/2 oz Dry vermouth\n1 Olive", text(drink, R.id.ingredients));
		click(drink, R.id.ImageButton01);
		// Margarita sits just before Martini in the results, and its own glass replaces the one
		// shown before.
		assertEquals("Margarita", text(drink, R.id.TextView02));
		assertEquals("Margarita Glass", text(drink, R.id.glassName));
	}

	@Test
	public void aSuggestionStepsThroughTheListOnScreen() throws Exception {
		DrinksListTest.openCategory(App.launch(), 0);
		// The picked suggestion arrives as a VIEW intent with no row of its own; Drinks finds
		// Mojito in the category list on screen, so previous reaches Martini.
		Drinks drink = SearchTest.pickSuggestion(SearchTest.suggestions("Mojito").get(0)[1]);
		assertEquals("Mojito", text(drink, R.id.TextView02));
		click(drink, R.id.ImageButton01);
		assertEquals("Martini", text(drink, R.id.TextView02));
		click(drink, R.id.ImageButton02);
		// The favorite button acts on the drink stepped to, Martini, not on the suggestion that
		// opened the screen.
		assertEquals(Arrays.asList("Martini"), favorites(drink));
	}

	@Test
	public void menuSharesPicksAtRandomAndOpensScreens() throws Exception {
		Drinks drink = openFrom(DrinksListTest.openCategory(App.launch(), 0), "Manhattan");
		App.menu(drink, R.id.share);
		// The chooser wraps the share intent as its EXTRA_INTENT; the text is title, ingredients
		// and method separated by blank lines.
		Intent share = App.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("Manhattan\n\n2 oz Rye whiskey\n1 oz Sweet vermouth\n2 dashes Angostura bitters\n\n"
				+ "Stir with ice and strain into a chilled cocktail glass.", share.getStringExtra(Intent.EXTRA_TEXT));
		for (int i = 0; i < 5; i++) {
			App.menu(drink, R.id.random);
			// Random picks an index into the steps, and the title shown must be the cocktail at
			// drinkPosition, so drink and position move together.
			assertEquals(DrinksListTest.COCKTAILS.get(drink.drinkPosition), text(drink, R.id.TextView02));
		}
		App.menu(drink, R.id.home);
		Intent home = App.started();
		assertEquals(Categories.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		App.menu(drink, R.id.fav);
		App.next(Favorites.class);
	}
}
