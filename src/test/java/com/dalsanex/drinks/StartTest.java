/*
 * Robolectric tests of the launch screen: launching reaches the categories grid, a tap on a
 * category starts its drink list, and the options menu starts a mail chooser and the search
 * screen.
 */
package com.dalsanex.drinks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesCategoriesWithTheirIcons() throws Exception {
		Activity screen = App.launch();
		// Launching lands on Categories, whose grid shows these seven labels in this order.
		assertEquals(Categories.class, screen.getClass());
		assertEquals(Arrays.asList("Cocktails", "Shots", "Punches", "Liqueurs", "Non-Alcoholic", "Beer & Ale", "Coffee & Tea"),
				App.texts(screen.findViewById(R.id.GridView01)));
		GridView grid = (GridView) screen.findViewById(R.id.GridView01);
		ImageView icon = (ImageView) grid.getChildAt(1).findViewById(R.id.ImageView01);
		// The second cell (index 1, Shots) carries the shots icon, checked by the resource it was
		// created from.
		assertEquals(R.drawable.shots, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapOnACategoryOpensItsDrinks() throws Exception {
		Activity screen = App.launch();
		GridView grid = (GridView) screen.findViewById(R.id.GridView01);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent i = App.started();
		assertEquals(DrinksList.class.getName(), i.getComponent().getClassName());
		// Grid position 1 gives catId 2, the position plus one, and the label goes along as
		// catName.
		assertEquals(2, i.getIntExtra("catId", 0));
		assertEquals("Shots", i.getStringExtra("catName"));
	}

	@Test
	public void menuContactsUsAndOpensSearch() throws Exception {
		Activity screen = App.launch();
		App.menu(screen, R.id.contact);
		Intent chooser = App.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent as its EXTRA_INTENT, so the address is read from that
		// inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[]{"contact@drinksapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		App.menu(screen, R.id.search);
		// The same screen's search item then opens Search.
		App.next(Search.class);
	}
}
