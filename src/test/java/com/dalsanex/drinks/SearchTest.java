/*
 * Robolectric tests of the app's search screens: ingredient search through the picker dialog,
 * title search through the search intent, and search-box suggestions from the content provider.
 * The static helpers drive each path as a user or the system would: openSearch reaches the search
 * screen from the launch screen's menu, pick and searchFor fill the picker and run the search, and
 * titleSearch and pickSuggestion send the intents the platform search box sends. suggestions reads
 * the provider's cursor. Each test then checks rows, visibility and started intents through the
 * App helpers.
 */
package com.dalsanex.drinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Base content URI of the suggestion provider; suggestions appends the suggest-query path and
	 * a term to it, and pickSuggestion appends drinks/ and an id.
	 */
	static final String AUTHORITY = "content://com.dalsanex.drinks.SuggestionProvider/";

	static Search openSearch() throws Exception {
		App.menu(App.launch(), R.id.search);
		return App.next(Search.class);
	}

	/** Picks an ingredient in the picker dialog, after typing its name to narrow the list. */
	static void pick(Search search, String ingredient) {
		search.findViewById(R.id.Button03).performClick();
		// The picker is a dialog, so it is found as the latest shown dialog rather than among the
		// activity's views; this relies on Button03 having just opened it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.EditText01)).setText(ingredient);
		// The typed name narrows the list first, so the tap looks for the row by its text among
		// the filtered rows.
		App.tap(dialog.findViewById(R.id.ListView01), ingredient);
	}

	/** Picks the ingredients, runs the search, and returns the results screen it opens. */
	static SearchResults searchFor(Search search, String... ingredients) throws Exception {
		for (String ingredient : ingredients) {
			pick(search, ingredient);
		}
		search.findViewById(R.id.Button04).performClick();
		return App.next(SearchResults.class);
	}

	/** Runs a title search as the search box hands it to the app's search activity. */
	static Searchable titleSearch(String term) throws Exception {
		Intent i = new Intent(Intent.ACTION_SEARCH).setPackage(App.app().getPackageName()).putExtra(SearchManager.QUERY, term);
		// The search intent is made explicit by asking the package manager which activity handles
		// ACTION_SEARCH in this package; if none does, resolveActivity returns null and this line
		// throws NullPointerException.
		i.setClassName(App.app(), App.app().getPackageManager().resolveActivity(i, 0).activityInfo.name);
		return App.open(i);
	}

	/** The suggestions the search box shows for a term, as title to the id of its drink. */
	static List<String[]> suggestions(String term) {
		// Queries the same URI the platform search box uses; for the term ojit it is AUTHORITY +
		// search_suggest_query/ojit.
		Cursor c = App.app().getContentResolver().query(Uri.parse(AUTHORITY + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + term),
				null, null, null, null);
		List<String[]> out = new ArrayList<String[]>();
		while (c.moveToNext()) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the provider leaves out
			// either suggestion column, so a missing column fails the test here.
			out.add(new String[]{c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)),
					c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID))});
		}
		c.close();
		return out;
	}

	/** Picks a suggestion: the search box sends a VIEW intent to the search activity. */
	static Drinks pickSuggestion(String id) throws Exception {
		// The suggestion id goes in the data URI as AUTHORITY + drinks/ + id, and the intent names
		// Searchable explicitly, which is expected to start the drink screen.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(AUTHORITY + "drinks/" + id)).setClass(App.app(), Searchable.class);
		Robolectric.buildActivity(Searchable.class, view).setup();
		return App.next(Drinks.class);
	}

	@Test
	public void pickerNarrowsAndPicksIngredients() throws Exception {
		Search search = openSearch();
		View hint = search.findViewById(R.id.TextView01);
		search.findViewById(R.id.Button03).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Before any text is typed, the picker lists all 58 rows.
		assertEquals(58, App.rows(dialog.findViewById(R.id.ListView01)).size());
		((EditText) dialog.findViewById(R.id.EditText01)).setText("rum");
		assertEquals(Arrays.asList("Dark rum", "Light rum"), App.rows(dialog.findViewById(R.id.ListView01)));
		App.tap(dialog.findViewById(R.id.ListView01), "Light rum");
		pick(search, "Lime juice");
		ListView chosen = (ListView) search.findViewById(R.id.ListView01);
		// Chosen ingredients keep the order in which they were picked.
		assertEquals(Arrays.asList("Light rum", "Lime juice"), App.rows(chosen));
		ImageView tick = (ImageView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.ImageView01);
		assertEquals(R.drawable.tick, shadowOf(tick.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, hint.getVisibility());
		// Tapping a chosen row removes it from the list.
		App.tap(chosen, "Light rum");
		assertEquals(Arrays.asList("Lime juice"), App.rows(chosen));
	}

	@Test
	public void searchListsTheDrinksWithEveryIngredient() throws Exception {
		SearchResults results = searchFor(openSearch(), "Light rum", "Lime juice");
		// Results keep this order, and the no-match layout stays hidden when rows are found.
		assertEquals(Arrays.asList("Mojito", "Daiquiri", "Cuba Libre", "Hurricane"), App.rows(results.findViewById(R.id.ListView01)));
		assertEquals(View.GONE, results.findViewById(R.id.LinearLayout01).getVisibility());
		App.tap(results.findViewById(R.id.ListView01), "Cuba Libre");
		// The drink screen is started with the tapped drink's id in the drink extra.
		assertEquals(App.idOf("Cuba Libre"), App.started().getIntExtra("drink", 0));
	}

	@Test
	public void searchWithNothingChosenShowsTheHint() throws Exception {
		Search search = openSearch();
		search.findViewById(R.id.Button04).performClick();
		// With no ingredient chosen, a dialog shows and no activity is started.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(App.app()).peekNextStartedActivity());
	}

	@Test
	public void ingredientsNoDrinkSharesShowTheNoMatchMessage() throws Exception {
		SearchResults results = searchFor(openSearch(), "Guinness stout", "Tequila");
		assertEquals(0, App.rows(results.findViewById(R.id.ListView01)).size());
		// An empty result shows LinearLayout01, the no-match message that stays hidden when rows
		// are found.
		assertEquals(View.VISIBLE, results.findViewById(R.id.LinearLayout01).getVisibility());
	}

	@Test
	public void resultsBackInFrontStepThroughTheirOwnRows() throws Exception {
		Search search = openSearch();
		Searchable found = titleSearch("mar");
		SearchResults results = searchFor(search, "Light rum", "Lime juice");
		// Two result lists are open at once. Going back to the title results, opening Martini and
		// pressing ImageButton01 moves to the previous row, Margarita, since the title rows are
		// Margarita then Martini.
		Drinks drink = DrinksTest.openFrom(App.back(found), "Martini");
		DrinksTest.click(drink, R.id.ImageButton01);
		assertEquals("Margarita", DrinksTest.text(drink, R.id.TextView02));
		App.menu(drink, R.id.fav);
		App.next(Favorites.class);
		// The ingredient results are Mojito, Daiquiri, Cuba Libre, Hurricane, so from Cuba Libre
		// the previous row is Daiquiri; the list opened in between must not replace these rows.
		drink = DrinksTest.openFrom(App.back(results), "Cuba Libre");
		DrinksTest.click(drink, R.id.ImageButton01);
		assertEquals("Daiquiri", DrinksTest.text(drink, R.id.TextView02));
	}

	@Test
	public void titleSearchListsMatchesAndGoesBack() throws Exception {
		Search search = openSearch();
		search.findViewById(R.id.Button02).performClick();
		Searchable found = titleSearch("mar");
		assertEquals(Arrays.asList("Margarita", "Martini"), App.rows(found.findViewById(R.id.ListView01)));
		assertEquals(View.GONE, found.findViewById(R.id.LinearLayout01).getVisibility());
		found.findViewById(R.id.Button01).performClick();
		Intent back = App.started();
		// Button01 starts the search screen again and finishes the title results.
		assertEquals(Search.class.getName(), back.getComponent().getClassName());
		assertTrue(found.isFinishing());
	}

	@Test
	public void suggestionsHoldTheTermAndOpenTheirDrink() throws Exception {
		App.launch();
		List<String[]> found = suggestions("ojit");
		// The term matches inside a title: ojit gives Mojito and then Virgin Mojito, in this
		// order.
		assertEquals(2, found.size());
		assertEquals("Mojito", found.get(0)[0]);
		assertEquals("Virgin Mojito", found.get(1)[0]);
		// The second suggestion's id opens that drink, not the first match.
		Drinks drink = pickSuggestion(found.get(1)[1]);
		assertEquals("Virgin Mojito", App.texts(drink.findViewById(R.id.TextView02)).get(0));
	}
}
