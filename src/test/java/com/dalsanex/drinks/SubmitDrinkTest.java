/*
 * Robolectric tests of the drink submission form and its review upload. A local ReviewServer on a
 * free port takes the place of the review address, which the static block sets as a system
 * property before any test runs. Each test clears the drinks the server recorded and launches the
 * app first. submit fills the form as a user does, ownDrinks reads the own-drinks database
 * straight from its file, and row builds expected rows with the same keys so the two compare with
 * equals.
 */
package com.dalsanex.drinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalsanex.drinks.social.SubmitDrink;
import com.dalsanex.drinks.utils.Db;
import com.dalsanex.drinks.utils.HttpUtils;
import com.dalsanex.drinks.utils.MyDb;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import reviewserver.ReviewServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitDrinkTest {

	/**
	 * PORT is set before the static block below because static initializers run in textual order,
	 * and that block needs the port to build the review URL.
	 */
	static final int PORT = freePort();

	static {
		System.setProperty("drinks.review.url", "http://localhost:" + PORT + "/drinks");
	}

	/**
	 * Binding port 0 lets the system pick a free port; the socket closes before the method
	 * returns, so ReviewServer.start can bind the same port later.
	 */
	static int freePort() {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	Activity categories;

	@Before
	public void start() throws Exception {
		// ReviewServer.drinks is static and outlives each test, so it is cleared here to make
		// drinks.get(0) the drink this test sent.
		ReviewServer.drinks.clear();
		categories = App.launch();
	}

	static SubmitDrink open(Intent i) {
		// The given intent is made explicit for SubmitDrink: an empty intent opens a new-drink
		// form, and one carrying an id and fields opens the form for updating.
		return Robolectric.buildActivity(SubmitDrink.class, i.setClass(App.app(), SubmitDrink.class)).setup().get();
	}

	static String text(SubmitDrink s, int id) {
		return ((EditText) s.findViewById(id)).getText().toString();
	}

	/** Fills the form as a user does and submits it. */
	static void submit(SubmitDrink s, String title, String ing, String method, int catPos, int glassPos) {
		((EditText) s.findViewById(R.id.editText1)).setText(title);
		((EditText) s.findViewById(R.id.editText2)).setText(ing);
		((EditText) s.findViewById(R.id.editText3)).setText(method);
		((Spinner) s.findViewById(R.id.spinner1)).setSelection(catPos);
		((Spinner) s.findViewById(R.id.spinner2)).setSelection(glassPos);
		s.findViewById(R.id.button1).performClick();
	}

	/** The own drinks stored, each as its columns. */
	static List<Map<String, String>> ownDrinks() {
		// Opens MyDb's file directly and read-only, so the check sees what is stored without going
		// through app code.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MyDb.DB_PATH + MyDb.DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT _id, catId, glass, title, ingredients, method FROM drinks", null);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		while (c.moveToNext()) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Every column is read as a string, so ids compare as text such as "1".
				row.put(c.getColumnName(i), c.getString(i));
			}
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	static Map<String, String> row(String id, String catId, String glass, String title, String ing, String method) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("_id", id);
		row.put("catId", catId);
		row.put("glass", glass);
		row.put("title", title);
		row.put("ingredients", ing);
		row.put("method", method);
		return row;
	}

	@Test
	public void aNewDrinkIsStoredAndSentForReview() throws Exception {
		HttpServer server = ReviewServer.start(PORT);
		try {
			// Spinner positions 0 and 1 are stored as catId 1 and glass 2, each position plus one.
			submit(open(new Intent()), "Paloma", "2 oz:Tequila\n4 oz:Grapefruit soda", "Pour over ice.", 0, 1);
			// The test waits until the latest toast reports the drink as sent, and only then stops
			// the server.
			App.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Your Drink has been sent for review"));
		} finally {
			server.stop(0);
		}
		assertEquals(Arrays.asList(row("1", "1", "2", "Paloma", "2 oz:Tequila\n4 oz:Grapefruit soda", "Pour over ice.")), ownDrinks());
		Map<String, String> sent = ReviewServer.drinks.get(0);
		assertEquals("Paloma", sent.get("title"));
		assertEquals("2 oz:Tequila\n4 oz:Grapefruit soda", sent.get("ingredients"));
		assertEquals("Pour over ice.", sent.get("method"));
		assertEquals("1", sent.get("catId"));
		// The glass travels to the server as glassId, while the stored column is named glass.
		assertEquals("2", sent.get("glassId"));
	}

	@Test
	public void aCommentGoesWithItsDrinkAndNoAddressGivesNoComments() throws Exception {
		HttpServer server = ReviewServer.start(PORT);
		try {
			// sendData is expected to return true while the server answers; its third argument
			// arrives as the dataId field.
			assertTrue(new HttpUtils().sendData("Too sweet", "u1", "7"));
		} finally {
			server.stop(0);
		}
		assertEquals("7", ReviewServer.drinks.get(0).get("dataId"));
		// With the server stopped, getComments for the same id is expected to return null.
		assertNull(new HttpUtils().getComments("7"));
	}

	@Test
	public void withTheServerDownADrinkIsStoredAndCanBeUpdated() throws Exception {
		// No server runs on PORT here, yet the submit still stores the drink locally.
		submit(open(new Intent()), "Paloma", "2 oz:Tequila\n4 oz:Grapefruit soda", "Pour over ice.", 0, 1);
		// These extras match the stored row and turn the form into an update of drink id 1.
		Intent edit = new Intent().putExtra("id", 1).putExtra("catId", 1).putExtra("glassId", 2).putExtra("title", "Paloma")
				.putExtra("ing", "2 oz:Tequila\n4 oz:Grapefruit soda").putExtra("method", "Pour over ice.");
		SubmitDrink s = open(edit);
		assertEquals("Update", ((Button) s.findViewById(R.id.button1)).getText().toString().trim());
		assertEquals("Paloma", text(s, R.id.editText1));
		assertEquals("2 oz:Tequila\n4 oz:Grapefruit soda", text(s, R.id.editText2));
		assertEquals("Pour over ice.", text(s, R.id.editText3));
		// Glass 2 maps back to spinner position 1, the reverse of position plus one.
		assertEquals(1, ((Spinner) s.findViewById(R.id.spinner2)).getSelectedItemPosition());
		submit(s, "Paloma", "2 oz:Tequila\n4 oz:Grapefruit soda\n1 pinch:Salt", "Rim with salt, pour over ice.", 6, 9);
		// Positions 6 and 9 are stored as catId 7 and glass 10, and the row keeps id 1 instead of
		// adding a second row.
		assertEquals(Arrays.asList(row("1", "7", "10", "Paloma", "2 oz:Tequila\n4 oz:Grapefruit soda\n1 pinch:Salt",
				"Rim with salt, pour over ice.")), ownDrinks());
	}

	@Test
	public void ownDrinksAndTheDrinksKeepEachOther() throws Exception {
		submit(open(new Intent()), "Paloma", "2 oz:Tequila", "Pour over ice.", 0, 1);
		assertEquals(DrinksListTest.COCKTAILS, App.rows(DrinksListTest.openCategory(categories, 0).findViewById(R.id.ListView01)));
		// The main drinks database file is deleted; after a new launch the Cocktails list still
		// matches and the own drink in MyDb's file remains.
		new File(Db.DB_PATH + Db.DB_NAME).delete();
		assertEquals(DrinksListTest.COCKTAILS, App.rows(DrinksListTest.openCategory(App.launch(), 0).findViewById(R.id.ListView01)));
		assertEquals(1, ownDrinks().size());
	}
}
