/*
 * Exercises Favorites after favorites are made through the drink screen's favorite button: the
 * list and its empty message, removal through the long-press dialog, the random button, and how a
 * drink opened from Favorites steps through them after a rotation, a removal, or another list
 * opening in between.
 */
package com.dalsanex.drinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** Marks the first drinks of Cocktails as favorites on the drink screen, then picks Favorites. */
	static void mark(int count) throws Exception {
		Drinks drink = DrinksTest.openFrom(DrinksListTest.openCategory(App.launch(), 0), "Cosmopolitan");
		// Each pass marks the drink shown and steps to the next, so mark(3) makes Cosmopolitan,
		// Cuba Libre and Daiquiri favorites; mark(0) marks none but still opens Favorites.
		for (int i = 0; i < count; i++) {
			DrinksTest.click(drink, R.id.ImageButton02);
			DrinksTest.click(drink, R.id.ImageButton03);
		}
		App.menu(drink, R.id.fav);
	}

	static Favorites markAndOpen(int count) throws Exception {
		mark(count);
		return App.next(Favorites.class);
	}

	/** Long-presses a row and picks the dialog's one item; returns the dialog. */
	static AlertDialog remove(ListView lv, int position) {
		// The listener is called directly, with no row view, instead of through a touch.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 0, 0);
		return dialog;
	}

	@Test
	public void listsTheFavoritesAndOpensOne() throws Exception {
		Favorites fav = markAndOpen(3);
		assertEquals(Arrays.asList("Cosmopolitan", "Cuba Libre", "Daiquiri"), App.rows(fav.findViewById(R.id.ListView01)));
		// TextView01 is the empty message, hidden while any favorite is listed.
		assertEquals(View.GONE, fav.findViewById(R.id.TextView01).getVisibility());
		App.tap(fav.findViewById(R.id.ListView01), "Cuba Libre");
		assertEquals(App.idOf("Cuba Libre"), App.started().getIntExtra("drink", 0));
	}

	@Test
	public void aLongPressRemovesTheFavorite() throws Exception {
		Favorites fav = markAndOpen(3);
		ListView lv = (ListView) fav.findViewById(R.id.ListView01);
		AlertDialog dialog = remove(lv, 1);
		assertEquals("Remove From Favorites", dialog.getListView().getAdapter().getItem(0).toString());
		// Removing row 1, Cuba Libre, leaves two rows and two fav rows in the database; next from
		// Cosmopolitan then goes straight to Daiquiri.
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
	public void aLongPressByTouchOpensTheDialogAlone() throws Exception {
		ListView lv = (ListView) markAndOpen(1).findViewById(R.id.ListView01);
		View row = lv.getChildAt(0);
		long down = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.getWidth() / 2, row.getHeight() / 2, 0));
		// Holding the touch for a second passes the long-press timeout; the release after it must
		// not also count as a tap, so no drink screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getWidth() / 2, row.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(App.app()).peekNextStartedActivity());
	}

	@Test
	public void removingTheLastFavoriteShowsTheEmptyState() throws Exception {
		Favorites fav = markAndOpen(2);
		ListView lv = (ListView) fav.findViewById(R.id.ListView01);
		remove(lv, 0);
		assertEquals(Arrays.asList("Cuba Libre"), App.rows(lv));
		assertTrue(fav.findViewById(R.id.Button02).isEnabled());
		assertEquals(View.GONE, fav.findViewById(R.id.TextView01).getVisibility());
		remove(lv, 0);
		// With one favorite left the random button stays enabled; removing it too disables the
		// button and shows the message.
		assertFalse(fav.findViewById(R.id.Button02).isEnabled());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.TextView01).getVisibility());
	}

	@Test
	public void aFavoriteOpenedAfterARotationStepsThroughTheFavorites() throws Exception {
		mark(3);
		// On the rotated list Cuba Libre is at position 1, so next gives Daiquiri and two previous
		// steps reach Cosmopolitan.
		Drinks drink = DrinksTest.openFrom(App.rotated(App.next(Favorites.class)), "Cuba Libre");
		DrinksTest.click(drink, R.id.ImageButton03);
		assertEquals("Daiquiri", DrinksTest.text(drink, R.id.TextView02));
		DrinksTest.click(drink, R.id.ImageButton01);
		DrinksTest.click(drink, R.id.ImageButton01);
		assertEquals("Cosmopolitan", DrinksTest.text(drink, R.id.TextView02));
	}

	@Test
	public void aRemovalWhenFavoritesAreBackInFrontKeepsTheirSteps() throws Exception {
		Favorites fav = markAndOpen(3);
		// A second launch and another category list open over Favorites before it comes back in
		// front and loses Cosmopolitan; the drink screen then steps through only Cuba Libre and
		// Daiquiri.
		DrinksListTest.openCategory(App.launch(), 1);
		remove((ListView) App.back(fav).findViewById(R.id.ListView01), 0);
		Drinks drink = DrinksTest.openFrom(fav, "Cuba Libre");
		DrinksTest.click(drink, R.id.ImageButton03);
		assertEquals("Daiquiri", DrinksTest.text(drink, R.id.TextView02));
		assertFalse(drink.findViewById(R.id.ImageButton03).isEnabled());
	}

	@Test
	public void randomOpensAFavoriteEveryTimeAlsoTheOnlyOne() throws Exception {
		Favorites fav = markAndOpen(1);
		// Thirty tries with one favorite: every click must start the drink screen with
		// Cosmopolitan's id, or started() or the id check fails.
		for (int i = 0; i < 30; i++) {
			fav.findViewById(R.id.Button02).performClick();
			assertEquals(App.idOf("Cosmopolitan"), App.started().getIntExtra("drink", 0));
		}
	}

	@Test
	public void noFavoritesShowsTheMessageAndNoRandom() throws Exception {
		// Opens Favorites from a drink without marking anything.
		Favorites fav = markAndOpen(0);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.TextView01).getVisibility());
		assertFalse(fav.findViewById(R.id.Button02).isEnabled());
		assertTrue(App.rows(fav.findViewById(R.id.ListView01)).isEmpty());
	}
}
