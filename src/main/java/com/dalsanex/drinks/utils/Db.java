/*
 * Copies a zipped SQLite database from the app's assets into DB_PATH and serves drink, favourite,
 * ingredient and search queries from it. createDataBase must run before any query: it probes the
 * file with a read-only open and, if that open fails, unpacks the asset over an empty database
 * that the helper creates. Each database method except searchProvider opens its own connection
 * into the shared myDatabase field and closes it through closeDb before returning. getCategories
 * does not touch the database at all. List loaders append every loaded id to DrinkIds.ids, and
 * getDrink queues its id in DrinkIds.markRead, which markReadAll later writes back as read in one
 * transaction.
 */
package com.dalsanex.drinks.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsanex.drinks.R;
import com.dalsanex.drinks.collections.CategoriesObj;
import com.dalsanex.drinks.collections.DrinkIds;
import com.dalsanex.drinks.collections.DrinkObj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extends SQLiteOpenHelper with empty onCreate and onUpgrade, so the helper is used only to create
 * an empty file before the copy. All real access goes through SQLiteDatabase.openDatabase on
 * DB_PATH + DB_NAME.
 */
public class Db extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    public static String DB_PATH = "/data/data/com.dalsanex.drinks/databases/";
    /**
     * Serves both as the name of the zip asset and as the file name written under DB_PATH, and
     * emptyDatabases matches it as a file-name prefix.
     */
    public static String DB_NAME = "dbv4.mp3";
    /**
     * Set by openDataBaseReadOnly or openDb and closed by close or closeDb; every query method
     * uses it only between those two calls.
     */
    private SQLiteDatabase myDatabase;
    private final Context myContext;
    /**
     * Read by getDrinks: true orders the page by RANDOM(), reshuffled on each query, while false
     * orders it by title.
     */
    public boolean isRandom = false;
    /**
     * Page size for getDrinks: with startAt 200 the query asks for LIMIT 200,100, that is rows 201
     * to 300 in the chosen order.
     */
    public static int DRINKLIST_LIMIT = 100;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    public Db(Context context) {
        // Version 1 with no cursor factory; getReadableDatabase in createDataBase relies on this
        // helper to create the empty database file.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Replaces the static DB_PATH, so every Db instance made afterwards, including ones made
     * through the one-argument constructor, uses path. The value is joined directly to DB_NAME, so
     * it must end with a separator.
     */
    public Db(Context context, String path) {
        super(context, DB_NAME, null, 1);
        DB_PATH = path;
        this.myContext = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     *
     * @throws IOException
     */
    public void createDataBase() throws IOException {

        // A failed read-only open counts as absent, whether the file is missing or unreadable, and
        // either case leads to a fresh copy from the asset.
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // By calling this method and empty database will be created into
            // the default system path
            // of your application so we are gonna be able to overwrite that
            // database with our database.
            this.getReadableDatabase();
            try {
                // Deletes DB_NAME and its journal files in DB_PATH before the asset is unpacked.
                this.emptyDatabases();
                // unzipAndCopy catches its own exceptions and deletes the file it was writing, so
                // after a failed copy there is no database and the read-only open that follows
                // fails.
                this.unzipAndCopy();

            } catch (IOException e) {
                // Thrown as an Error rather than an Exception, so catch (Exception) blocks in
                // callers do not catch it; the IOException can only come from emptyDatabases'
                // declared signature.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            // NO_LOCALIZED_COLLATORS means the open does not need the locale metadata table, which
            // a read-only connection could not create; every open in this class passes the same
            // flag.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            // database doesn't exist yet.

        }

        // The probe connection is closed at once; only whether the open succeeded is returned.
        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    public void emptyDatabases() throws IOException {

        File f = new File(DB_PATH);
        // list() gives bare names, so each one is joined again with DB_PATH. The prefix match
        // removes DB_NAME and siblings such as DB_NAME-journal and leaves other files in the
        // folder alone.
        String files[] = f.list();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].startsWith(DB_NAME)) continue;
            File del = new File(DB_PATH, files[i]);
            del.delete();
        }

    }

    /**
     * Opens the database.
     *
     * @throws SQLException
     */
    public void openDataBaseReadOnly() throws SQLException {

        // Open the database
        String myPath = DB_PATH + DB_NAME;
        // Opened read-only, so the read methods cannot write; markReadAll, markFav and UnmarkFav
        // use openDb instead.
        myDatabase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * Opens the database.
     *
     * @throws SQLException
     */
    public void openDb() throws SQLException {

        // Open the database
        String myPath = DB_PATH + DB_NAME;
        myDatabase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close() {

        if (myDatabase != null) {
            myDatabase.close();
        }

        super.close();

    }

    /**
     * Does exactly what close does: it closes this class's connection and then the helper's own.
     * Every query method ends by calling this name.
     */
    public synchronized void closeDb() {

        if (myDatabase != null) {
            myDatabase.close();
        }

        super.close();

    }

    /**
     * Unzips the database shipped in the assets folder and writes its contents
     * to the database file in the system folder, 1024 bytes at a time. A failed copy closes both
     * streams and deletes the unfinished file.
     */
    public void unzipAndCopy() {

        ZipInputStream zipinputstream = null;
        FileOutputStream fileoutputstream = null;
        try {

            byte[] buf = new byte[1024];
            int n;
            ZipEntry zipentry;

            // Reads the asset named DB_NAME as a zip archive and takes its entries one by one.
            zipinputstream = new ZipInputStream(myContext.getAssets().open(DB_NAME));
            zipentry = zipinputstream.getNextEntry();

            while (zipentry != null) {
                String entryname = zipentry.getName();
                Log.i("Tobin", "entryname: " + entryname);
                fileoutputstream = new FileOutputStream(DB_PATH + "/" + DB_NAME);
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // this inner loop copies exactly one entry.
                while ((n = zipinputstream.read(buf, 0, 1024)) > -1) {
                    fileoutputstream.write(buf, 0, n);
                }

                fileoutputstream.close();
                zipinputstream.closeEntry();
                zipentry = zipinputstream.getNextEntry();
            }

            zipinputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fileoutputstream != null) fileoutputstream.close();
                if (zipinputstream != null) zipinputstream.close();
            } catch (IOException closeError) {
            }
            new File(DB_PATH + DB_NAME).delete();
        }
    }

    /**
     * Left empty because the schema and data come from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Built in code rather than read from the database. The number is the catId passed to
     * getDrinks, and the list is not in id order: 1, 2, 5, 4, 7, 3, 6.
     */
    public ArrayList<CategoriesObj> getCategories() {
        ArrayList<CategoriesObj> cats = new ArrayList<CategoriesObj>();
        cats.add(new CategoriesObj("Cocktails", 1, R.drawable.cocktail));
        cats.add(new CategoriesObj("Shots", 2, R.drawable.shots));
        cats.add(new CategoriesObj("Punches", 5, R.drawable.punches));
        cats.add(new CategoriesObj("Liqueurs", 4, R.drawable.liqueurs));
        cats.add(new CategoriesObj("Non-Alcoholic", 7, R.drawable.nonalcohol));
        cats.add(new CategoriesObj("Beer & Ale", 3, R.drawable.beer));
        cats.add(new CategoriesObj("Coffee & Tea", 6, R.drawable.coffee));

        return cats;

    }

    /**
     * Loads one page of a category, with startAt as the row offset, DRINKLIST_LIMIT as the page
     * size and isRandom choosing the order. Only list fields are filled, so method, glass and
     * catId stay unset on each DrinkObj.
     */
    public ArrayList<DrinkObj> getDrinks(int catId, int startAt) {
        Cursor c;
        ArrayList<DrinkObj> drinks = new ArrayList<DrinkObj>();
        openDataBaseReadOnly();

        if (isRandom) {
            Log.i("Tobin", "RANDOM");
            c = myDatabase.rawQuery("SELECT read,fav,_id,title,ingredients FROM drinks WHERE catId = " + catId
                    + " ORDER BY RANDOM() LIMIT " + startAt + "," + DRINKLIST_LIMIT, null);

        } else {
            Log.i("Tobin", "NOT RANDOM");
            c = myDatabase.rawQuery("SELECT read,fav,_id,title,ingredients FROM drinks WHERE catId = " + catId
                    + "  ORDER BY title ASC LIMIT " + startAt + "," + DRINKLIST_LIMIT, null);

        }

        if (c != null) {
            int len = c.getCount();
            c.moveToFirst();
            // With no rows, the cursor and the database are closed before the empty list returns.
            if (len == 0) {
                c.close();
                closeDb();
                return drinks;
            }

            // Runs the DrinkIds constructor whenever its isInit flag is false, before any id is
            // added to DrinkIds.ids below.
            if (!DrinkIds.isInit) {
                new DrinkIds();
            }

            for (int i = 0; i < len; i++) {
                DrinkObj drink = new DrinkObj();
                // Columns are looked up by name on each row, so the column order in the SELECT
                // does not matter.
                drink._id = c.getInt(c.getColumnIndexOrThrow("_id"));
                drink.isRead = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
                drink.isFav = c.getInt(c.getColumnIndexOrThrow("fav")) != 0;
                drink.title = c.getString(c.getColumnIndexOrThrow("title"));
                // List loaders pass the raw ingredients text to setContent, while getDrink uses
                // setIngredient for the detail view.
                drink.setContent(c.getString(c.getColumnIndexOrThrow("ingredients")));
                drinks.add(drink);
                DrinkIds.ids.add(drink._id);
                c.moveToNext();
            }

            c.close();
        }
        // Also reached when c is null, so the connection opened at the start is closed on every
        // normal return.
        closeDb();
        return drinks;

    }

    /**
     * Reads every detail column for one id. The reads take the first row, so _id must exist in
     * drinks.
     */
    public DrinkObj getDrink(int _id) {

        DrinkObj drink = new DrinkObj();
        openDataBaseReadOnly();

        Cursor c = myDatabase.query("drinks", new String[]{"read", "fav", "title", "ingredients", "method", "glass",
                "catId"}, "_id = " + _id, null, null, null, null);

        if (!DrinkIds.isInit) {
            new DrinkIds();
        }

        if (c != null) {

            c.moveToFirst();
            drink._id = _id;
            drink.isRead = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
            drink.isFav = c.getInt(c.getColumnIndexOrThrow("fav")) != 0;
            drink.title = c.getString(c.getColumnIndexOrThrow("title"));
            drink.setGlass(c.getInt(c.getColumnIndexOrThrow("glass")));
            drink.method = c.getString(c.getColumnIndexOrThrow("method"));
            drink.catId = c.getInt(c.getColumnIndexOrThrow("catId"));
            drink.setIngredient(c.getString(c.getColumnIndexOrThrow("ingredients")));
            c.close();
            // Only queues the id; markReadAll writes it later, so the stored read flag and
            // drink.isRead stay unchanged until then.
            DrinkIds.markRead.add(drink._id);

        }

        closeDb();
        return drink;
    }

    /**
     * Returns rows with fav = 1 ordered by title, with no limit. isRead and isFav are not set from
     * the row.
     */
    public ArrayList<DrinkObj> getFavorites() {
        openDataBaseReadOnly();
        ArrayList<DrinkObj> drinks = new ArrayList<DrinkObj>();

        Cursor c = myDatabase.rawQuery(
                "SELECT _id,title,ingredients,catId FROM drinks WHERE fav = 1  ORDER BY title ASC", null);
        if (c != null) {
            int len = c.getCount();
            c.moveToFirst();
            if (!DrinkIds.isInit) {
                new DrinkIds();
            }

            for (int i = 0; i < len; i++) {
                DrinkObj drink = new DrinkObj();

                drink._id = c.getInt(c.getColumnIndexOrThrow("_id"));
                drink.title = c.getString(c.getColumnIndexOrThrow("title"));
                drink.setContent(c.getString(c.getColumnIndexOrThrow("ingredients")));
                drinks.add(drink);
                DrinkIds.ids.add(drink._id);
                c.moveToNext();

            }

            c.close();

        }
        closeDb();
        return drinks;
    }

    /**
     * The aliases suggest_text_1 and suggest_intent_data_id are Android's search-suggestion column
     * names, so the cursor can feed a suggestions provider directly. The connection stays open for
     * that cursor, which the caller closes. For term "rum" the bound argument is %rum%, and any %
     * or _ in term still acts as a wildcard.
     */
    public Cursor searchProvider(String term) {

        openDataBaseReadOnly();
        Cursor c = myDatabase
                .rawQuery(
                        "SELECT _id  , title AS 'suggest_text_1' , _id AS 'suggest_intent_data_id' FROM drinks WHERE title LIKE ? LIMIT 20",
                        new String[]{"%" + term + "%"});

        if (c != null) {
            Log.i("Tobin", "Count:" + c.getCount());
        }
        return c;
    }

    public ArrayList<DrinkObj> getDrinksForTitle(String s) {
        Cursor c;
        ArrayList<DrinkObj> drinks = new ArrayList<DrinkObj>();
        openDataBaseReadOnly();
        // For s = "gin" the selection is title LIKE ? with %gin% bound, so quotes in s need no
        // escaping. It returns at most 100 rows ordered by title.
        c = myDatabase.query("drinks", new String[]{"read", "fav", "_id", "title", "ingredients"}, "title LIKE ?",
                new String[]{"%" + s + "%"}, null, null, "title ASC", "100");
        if (c != null) {
            c.moveToFirst();
            int len = c.getCount();
            if (!DrinkIds.isInit) {
                new DrinkIds();
            }

            for (int i = 0; i < len; i++) {
                DrinkObj drink = new DrinkObj();
                drink._id = c.getInt(c.getColumnIndexOrThrow("_id"));
                drink.isRead = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
                drink.isFav = c.getInt(c.getColumnIndexOrThrow("fav")) != 0;
                drink.title = c.getString(c.getColumnIndexOrThrow("title"));
                drink.setContent(c.getString(c.getColumnIndexOrThrow("ingredients")));
                drinks.add(drink);
                DrinkIds.ids.add(drink._id);
                c.moveToNext();
            }

            c.close();

        }
        closeDb();
        return drinks;
    }

    /**
     * Matches drinks whose ingredient text contains every entry. For ["gin", "lime"] the clause
     * becomes ingredients LIKE ? AND ingredients LIKE ? with %gin% and %lime% bound. Results are
     * unsorted and capped at 100, and an empty list returns before the database is opened.
     */
    public ArrayList<DrinkObj> getDrinksForIng(ArrayList<String> ing) {
        Cursor c;
        ArrayList<DrinkObj> drinks = new ArrayList<DrinkObj>();
        if (ing.size() < 1) {
            return drinks;
        }

        openDataBaseReadOnly();
        StringBuilder andbuilder = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();

        // every ingredient must appear in the drink's ingredient text
        for (int i = 0; i < ing.size(); i++) {
            andbuilder.append("ingredients LIKE ?");
            String ingg = ing.get(i);
            try {
                ingg = ing.get(i).replace("'", "'");
            } catch (Exception e) {

            }
            args.add("%" + ingg + "%");
            // Adds the separator only between terms, so the clause never ends in a dangling AND.
            if (i + 1 < ing.size()) {
                andbuilder.append(" AND ");
            }
        }

        String andsql = andbuilder.toString();

        // Any exception while querying or mapping leaves the list holding the rows added before
        // it, and finally still closes the database.
        try {
            c = myDatabase.rawQuery("SELECT _id,read,fav,title,ingredients FROM drinks WHERE " + andsql + " LIMIT 100",
                    args.toArray(new String[args.size()]));
            if (c != null) {
                c.moveToFirst();
                int len = c.getCount();
                if (!DrinkIds.isInit) {
                    new DrinkIds();
                }

                for (int i = 0; i < len; i++) {
                    DrinkObj drink = new DrinkObj();
                    drink._id = c.getInt(c.getColumnIndexOrThrow("_id"));
                    drink.isRead = c.getInt(c.getColumnIndexOrThrow("read")) != 0;
                    drink.isFav = c.getInt(c.getColumnIndexOrThrow("fav")) != 0;
                    drink.title = c.getString(c.getColumnIndexOrThrow("title"));
                    drink.setContent(c.getString(c.getColumnIndexOrThrow("ingredients")));
                    drinks.add(drink);
                    DrinkIds.ids.add(drink._id);
                    c.moveToNext();
                }

                c.close();

            }
        } catch (Exception e) {

        } finally {
            closeDb();
        }

        return drinks;
    }

    public ArrayList<String> getIngredients() {

        ArrayList<String> ing = new ArrayList<String>();
        openDataBaseReadOnly();
        // No selection is given, so every ingredient name is returned, ordered by ing.
        Cursor c = myDatabase.query("ingredients", new String[]{"ing"}, null, null, null, null, "ing ASC");
        if (c != null) {
            c.moveToFirst();
            int len = c.getCount();
            for (int i = 0; i < len; i++) {
                ing.add(c.getString(c.getColumnIndexOrThrow("ing")));
                c.moveToNext();
            }

            c.close();
        }
        closeDb();
        return ing;
    }

    /**
     * Works like getIngredients but keeps only names containing like. Errors are printed, and the
     * partial list is returned.
     */
    public ArrayList<String> getIngredientsLike(String like) {
        ArrayList<String> ing = new ArrayList<String>();

        openDataBaseReadOnly();
        try {
            Cursor c = myDatabase.query("ingredients", new String[]{"ing"}, "ing LIKE ?",
                    new String[]{"%" + like + "%"}, null, null, "ing ASC");
            if (c != null) {
                c.moveToFirst();
                int len = c.getCount();
                for (int i = 0; i < len; i++) {
                    ing.add(c.getString(c.getColumnIndexOrThrow("ing")));
                    c.moveToNext();
                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }

        return ing;
    }

    /**
     * Writes read = 1 for each id that getDrink queued, all in one transaction on a writable
     * connection. If an SQLException stops the loop, the transaction ends unsuccessful and no row
     * changes, but the queue is still cleared in finally.
     */
    public void markReadAll() {
        openDb();
        try {
            myDatabase.beginTransaction();
            ContentValues val = new ContentValues();
            // Stored from the string "1"; the readers test getInt(...) != 0, which the text "1"
            // also passes.
            val.put("read", "1");

            for (int i = 0, len = DrinkIds.markRead.size(); i < len; i++) {
                myDatabase.update("drinks", val, "_id = " + DrinkIds.markRead.get(i), null);

            }

            // Without this call, endTransaction rolls back every update made in the loop.
            myDatabase.setTransactionSuccessful();

        } catch (SQLException e) {

        } finally {
            myDatabase.endTransaction();
            DrinkIds.markRead.clear();
            closeDb();
        }

    }

    /**
     * Sets fav = 1 for one id on its own writable connection, without a transaction, and UnmarkFav
     * sets 0 the same way. Neither changes an already loaded DrinkObj.
     */
    public void markFav(int id) {
        openDb();

        ContentValues val = new ContentValues();
        val.put("fav", "1");
        myDatabase.update("drinks", val, "_id = " + id, null);
        closeDb();

    }

    public void UnmarkFav(int id) {

        openDb();

        ContentValues val = new ContentValues();
        val.put("fav", "0");
        myDatabase.update("drinks", val, "_id = " + id, null);
        closeDb();

    }

}
