package com.dalsanex.drinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanex.drinks.utils.Db;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its users do: launched as Android's launcher launches it, then screen by
 * screen through the intents the app itself starts.
 */
public class App {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the app's launcher activity and returns the screen the start reaches. */
	static Activity launch() throws Exception {
		Intent i = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		return next(null);
	}

	/** Runs the main thread's work until done holds, while background work goes on. */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** The next intent the app started, taken off the record. */
	static Intent started() {
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Creates and shows the next screen the app started, once its list has loaded. */
	static <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent i = started();
		if (expected != null) {
			assertEquals(expected.getName(), i.getComponent().getClassName());
		}
		return open(i);
	}

	/** The screens opened so far, each with what drives its lifecycle. */
	static final Map<Activity, ActivityController<?>> shown = new HashMap<Activity, ActivityController<?>>();

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent i) throws Exception {
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
		shown.put(controller.get(), controller);
		loaded(controller.get());
		return controller.get();
	}

	/** The screen as it stands after a rotation, once loaded. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T rotated(T screen) {
		T now = (T) shown.get(screen).recreate().get();
		loaded(now);
		return now;
	}

	/** Sends a screen behind one that opens over it, then brings it back to the front as Back does. */
	static <T extends Activity> T back(T screen) {
		shown.get(screen).pause().stop().restart().resume();
		return screen;
	}

	/** Waits until a list screen's progress bar is no longer shown. */
	static void loaded(Activity screen) {
		View pbar = screen.findViewById(R.id.ProgressBar01);
		waitFor(() -> pbar == null || pbar.getVisibility() != View.VISIBLE);
	}

	/** The TextView01 texts of the rows a list has been told of, as its adapter makes them. */
	static List<String> rows(View list) {
		ListView lv = (ListView) list;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.TextView01)).getText().toString());
		}
		return rows;
	}

	/** Taps the row of a list that shows text. */
	static void tap(View list, String text) {
		int i = rows(list).indexOf(text);
		assertTrue(text, i >= 0);
		((ListView) list).performItemClick(null, i, i);
	}

	/** The texts that the shown views of a screen's tree hold, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Picks an item of the screen's options menu, which must hold it. */
	static void menu(Activity screen, int id) {
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(id));
		screen.onOptionsItemSelected(menu.findItem(id));
	}

	/** The unpacked drinks database, opened for a test to read or prepare. */
	static SQLiteDatabase drinksDb() {
		return SQLiteDatabase.openDatabase(Db.DB_PATH + Db.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	static int idOf(String title) {
		SQLiteDatabase db = drinksDb();
		try {
			return (int) android.database.DatabaseUtils.longForQuery(db, "SELECT _id FROM drinks WHERE title = ?", new String[]{title});
		} finally {
			db.close();
		}
	}
}
