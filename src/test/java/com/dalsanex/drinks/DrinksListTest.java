/*
 * Exercises DrinksList through the launched app: each test taps a category cell, lets App wait
 * until the list's progress bar is gone, then checks rows, icons, paging, randomize and revert,
 * the intent a row tap starts, state kept over rotation, and the menu. Rows are read by asking the
 * adapter for fresh views, so rows off screen count too.
 */
package com.dalsanex.drinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrinksListTest {

	/**
	 * The twelve titles of the category at grid position 0, A to Z; DrinksTest also uses an index
	 * here as the drink's place in the list, e.g. 5 is Margarita and 6 Martini.
	 */
	static final List<String> COCKTAILS = Arrays.asList("Cosmopolitan", "Cuba Libre", "Daiquiri", "Hurricane", "Manhattan",
			"Margarita", "Martini", "Mojito", "Old Fashioned", "Pina Colada", "Tom Collins", "Whiskey Sour");

	/** Taps a category on the categories screen and returns the list it opens. */
	static DrinksList openCategory(Activity categories, int position) throws Exception {
		GridView grid = (GridView) categories.findViewById(R.id.GridView01);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return App.next(DrinksList.class);
	}

	static List<String> titles(Activity screen) {
		return App.rows(screen.findViewById(R.id.ListView01));
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	static int icon(ListView lv, int position) {
		ImageView iv = (ImageView) row(lv, position).findViewById(R.id.ImageView01);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void cocktailsAreListedAtoZWithIngredientsAndIcons() throws Exception {
		Activity categories = App.launch();
		SQLiteDatabase db = App.drinksDb();
		// The flags change after launch but before the category opens, so the list's first query
		// sees them; row 6 is both read and a favorite and must show the favorite icon, row 0 has
		// neither and gets the holder.
		db.execSQL("UPDATE drinks SET read = 1 WHERE title = 'Daiquiri'");
		db.execSQL("UPDATE drinks SET read = 1, fav = 1 WHERE title = 'Martini'");
		db.close();
		DrinksList list = openCategory(categories, 0);
		assertEquals(COCKTAILS, titles(list));
		ListView lv = (ListView) list.findViewById(R.id.ListView01);
		assertEquals("Light rum, Lime juice, Simple syrup", ((TextView) row(lv, 2).findViewById(R.id.TextView02)).getText().toString());
		assertEquals(R.drawable.icon_read, icon(lv, 2));
		assertEquals(R.drawable.icon_fav_small, icon(lv, 6));
		assertEquals(R.drawable.icon_holder, icon(lv, 0));
		assertEquals("Cocktails", ((TextView) list.findViewById(R.id.Button01)).getText().toString());
	}

	/** Adds 150 ales to Beer & Ale's 5 drinks and opens it, with its first page loaded. */
	static DrinksList openAles() throws Exception {
		Activity categories = App.launch();
		SQLiteDatabase db = App.drinksDb();
		for (int i = 0; i < 150; i++) {
			// Titles run Ale 000 to Ale 149, so they sort ahead of the category's five own drinks
			// and the list holds 155 rows in all.
			db.execSQL("INSERT INTO drinks (catId, title, ingredients, method, glass, read, fav) VALUES (3, ?, '1 pint:Lager', 'Pour.', 34, 0, 0)",
					new Object[]{String.format("Ale %03d", i)});
		}
		db.close();
		return openCategory(categories, 5);
	}

	@Test
	public void aLongCategoryLoadsAHundredAtATime() throws Exception {
		DrinksList list = openAles();
		ListView lv = (ListView) list.findViewById(R.id.ListView01);
		assertEquals(100, lv.getCount());
		assertEquals("Ale 000", titles(list).get(0));
		// Selecting row 90 of the first hundred brings the list near its end, which starts loading
		// the next page; the remaining 55 rows complete it, with Snakebite last at 154.
		lv.setSelection(90);
		App.waitFor(() -> lv.getCount() == 155 && !list.isLoading);
		assertTrue(list.allLoaded);
		assertEquals("Snakebite", titles(list).get(154));
	}

	@Test
	public void scrollsLoadAPageOnceAndItsRowsOnlyWhenTheListIsTold() throws Exception {
		DrinksList list = openAles();
		ListView lv = (ListView) list.findViewById(R.id.ListView01);
		List<Runnable> loads = new ArrayList<Runnable>();
		// Loads are held in this list instead of running, so both scrolls below happen while the
		// first page request is still pending.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		lv.setSelection(90);
		shadowOf(Looper.getMainLooper()).idle();
		lv.setSelection(95);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loads.size());
		loads.get(0).run();
		// a layout pass while the page is still on its way to the list
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1);
		App.waitFor(() -> lv.getCount() == 155);
		assertEquals("Snakebite", titles(list).get(154));
	}

	@Test
	public void pagingGoesOnAfterARotationAndAfterARandomizeOfTheWholeList() throws Exception {
		DrinksList list = App.rotated(openAles());
		ListView lv = (ListView) list.findViewById(R.id.ListView01);
		lv.setSelection(90);
		// At least rather than exactly, so a surplus page ends the wait and fails the equality
		// below instead of timing out.
		App.waitFor(() -> lv.getCount() >= 155 && !list.isLoading);
		assertEquals(155, lv.getCount());
		// Randomize drops the list back to 100 rows, so paging must start again from there.
		list.findViewById(R.id.Button02).performClick();
		App.waitFor(() -> lv.getCount() == 100 && !list.isLoading);
		lv.setSelection(90);
		App.waitFor(() -> lv.getCount() == 155);
	}

	@Test
	public void randomizeReordersAndRevertRestoresAtoZ() throws Exception {
		DrinksList list = openCategory(App.launch(), 0);
		TextView random = (TextView) list.findViewById(R.id.Button02);
		random.performClick();
		// Waiting for the button to be enabled as well as for twelve rows lets the reorder finish;
		// a random order matches A to Z with chance 1 in 12!, about 1 in 479 million.
		App.waitFor(() -> random.isEnabled() && titles(list).size() == 12);
		assertEquals("Revert", random.getText().toString());
		assertNotEquals(COCKTAILS, titles(list));
		random.performClick();
		App.waitFor(() -> titles(list).size() == 12);
		assertEquals("Randomize", random.getText().toString());
		assertEquals(COCKTAILS, titles(list));
	}

	@Test
	public void aTapOpensThatRowsDrink() throws Exception {
		DrinksList list = openCategory(App.launch(), 0);
		ListView lv = (ListView) list.findViewById(R.id.ListView01);
		lv.performItemClick(row(lv, 2), 2, 2);
		Intent i = App.started();
		assertEquals(Drinks.class.getName(), i.getComponent().getClassName());
		assertEquals(App.idOf("Daiquiri"), i.getIntExtra("drink", 0));
		assertEquals(2, i.getIntExtra("drinkPosition", -1));
	}

	@Test
	public void rowsOutliveARotationWithoutANewQuery() throws Exception {
		DrinksList list = openCategory(App.launch(), 0);
		SQLiteDatabase db = App.drinksDb();
		// With every drink deleted any new query would come back empty, so matching rows after the
		// rotation show they were kept, not fetched.
		db.execSQL("DELETE FROM drinks");
		db.close();
		list = App.rotated(list);
		assertEquals(COCKTAILS, titles(list));
		assertTrue(list.findViewById(R.id.Button02).isEnabled());
	}

	@Test
	public void aDrinkOpenedAfterARotationStepsThroughTheRows() throws Exception {
		Drinks drink = DrinksTest.openFrom(App.rotated(openCategory(App.launch(), 0)), "Margarita");
		DrinksTest.click(drink, R.id.ImageButton03);
		assertEquals("Martini", DrinksTest.text(drink, R.id.TextView02));
		DrinksTest.click(drink, R.id.ImageButton01);
		DrinksTest.click(drink, R.id.ImageButton01);
		assertEquals("Manhattan", DrinksTest.text(drink, R.id.TextView02));
	}

	@Test
	public void aDrinkOpenedWhenTheListIsBackInFrontStepsThroughTheRows() throws Exception {
		DrinksList list = openCategory(App.launch(), 0);
		// Favorites opens over the list with its own rows; stepping from Margarita to Manhattan
		// shows that the list back in front supplies the steps again.
		App.menu(list, R.id.fav);
		App.next(Favorites.class);
		Drinks drink = DrinksTest.openFrom(App.back(list), "Margarita");
		DrinksTest.click(drink, R.id.ImageButton01);
		assertEquals("Manhattan", DrinksTest.text(drink, R.id.TextView02));
	}

	@Test
	public void menuItemsOpenTheirScreens() throws Exception {
		DrinksList list = openCategory(App.launch(), 0);
		App.menu(list, R.id.contact);
		assertEquals(Intent.ACTION_CHOOSER, App.started().getAction());
		App.menu(list, R.id.search);
		App.next(Search.class);
		App.menu(list, R.id.fav);
		App.next(Favorites.class);
		App.menu(list, R.id.home);
		Intent home = App.started();
		assertEquals(Categories.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}
}
