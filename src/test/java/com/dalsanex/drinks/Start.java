package com.dalsanex.drinks;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android's launcher does and prints the screen it reaches and what that screen
 * shows. It is the README's start command, not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity screen = App.launch();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : App.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
