package com.dalsanex.drinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** Marks the first drinks of Cocktails as favorites on the drink screen, then opens Favorites. */
	static Favorites markAndOpen(int count) throws Exception {
		Drinks drink = DrinksTest.openFrom(DrinksListTest.openCategory(App.launch(), 0), "Cosmopolitan");
		for (int i = 0; i < count; i++) {
			DrinksTest.click(drink, R.id.ImageButton02);
			DrinksTest.click(drink, R.id.ImageButton03);
		}
		App.menu(drink, R.id.fav);
		return App.next(Favorites.class);
	}

	@Test
	public void listsTheFavoritesAndOpensOne() throws Exception {
		Favorites fav = markAndOpen(3);
		assertEquals(Arrays.asList("Cosmopolitan", "Cuba Libre", "Daiquiri"), App.rows(fav.findViewById(R.id.ListView01)));
		assertEquals(View.GONE, fav.findViewById(R.id.TextView01).getVisibility());
		App.tap(fav.findViewById(R.id.ListView01), "Cuba Libre");
		assertEquals(App.idOf("Cuba Libre"), App.started().getIntExtra("drink", 0));
	}

	@Test
	public void aLongPressRemovesTheFavorite() throws Exception {
		Favorites fav = markAndOpen(3);
		ListView lv = (ListView) fav.findViewById(R.id.ListView01);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Remove From Favorites", dialog.getListView().getAdapter().getItem(0).toString());
		dialog.getListView().performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("Cosmopolitan", "Daiquiri"), App.rows(lv));
		SQLiteDatabase db = App.drinksDb();
		assertEquals(2, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM drinks WHERE fav = 1", null));
		db.close();
		App.tap(lv, "Cosmopolitan");
		Drinks drink = App.next(Drinks.class);
		DrinksTest.click(drink, R.id.ImageButton03);
		assertEquals("Daiquiri", DrinksTest.text(drink, R.id.TextView02));
	}

	@Test
	public void randomOpensAFavoriteEveryTimeAlsoTheOnlyOne() throws Exception {
		Favorites fav = markAndOpen(1);
		for (int i = 0; i < 30; i++) {
			fav.findViewById(R.id.Button02).performClick();
			assertEquals(App.idOf("Cosmopolitan"), App.started().getIntExtra("drink", 0));
		}
	}

	@Test
	public void noFavoritesShowsTheMessageAndNoRandom() throws Exception {
		Favorites fav = markAndOpen(0);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.TextView01).getVisibility());
		assertFalse(fav.findViewById(R.id.Button02).isEnabled());
		assertTrue(App.rows(fav.findViewById(R.id.ListView01)).isEmpty());
	}
}
