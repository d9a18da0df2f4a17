/*
 * Installs a prebuilt drinks database from the app assets into the app's databases directory and
 * serves drink rows from it. The one-argument constructor copies the asset into place when no
 * openable database file exists there. After that, every query or write method opens its own
 * handle on the file by path, uses the drinks table, and closes it again, so no connection is kept
 * between calls. Reads also record drink ids in the static lists of DrinkIds.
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MyDb extends SQLiteOpenHelper{
   /**
    * Static and mutable, so the two-argument constructor changes it for every instance; paths are
    * built as DB_PATH + DB_NAME, so it must end with a separator.
    */
   public static String DB_PATH = "/data/data/com.dalsanex.drinks/databases/";
   public static String DB_NAME = "myDrinks.mp3";
   private SQLiteDatabase myDatabase;
   private final Context myContext;
   /**
    * Page size for getDrinks: start 0 returns rows 0 to 99, and start 100 returns rows 100 to 199.
    */
   public static int DRINKLIST_LIMIT = 100;
   /**
    * Chooses the ordering in getDrinks; in random mode each call draws a fresh random order before
    * applying its offset.
    */
   public boolean isRandom = false;
   
   
   /**
    * Constructor
    * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
    * @param context
    */
   public MyDb(Context context){
	   super(context, DB_NAME, null, 1);
	   this.myContext = context;
	   // Only Exceptions are swallowed here; the Error thrown when the copy fails is not an
	   // Exception and still propagates.
	   try {
		createDataBase();
	} catch (Exception e) {
	}
   }
   
   /**
    * Does not run createDataBase, so the database file must already exist at the given path.
    */
   public MyDb(Context context, String path){
	   super(context, DB_NAME, null, 1);
	   DB_PATH = path;
	   this.myContext = context;
	  
   }
	
	/**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
   public void createDataBase() throws IOException{
	// A file that is missing or that SQLite cannot open counts as absent and triggers a fresh
	// copy.
	boolean checkdb = checkDataBase();
	if(!checkdb){
	// Opening through the helper creates the databases directory so the copy below has a place to
	// write; emptyDatabases then deletes the file just created and its journal.
	this.getReadableDatabase();
	try {
		emptyDatabases();
		copyDataBase();
	} catch (IOException e) {
		throw new Error("Error copying database");
	}
	}
   }
   
   //Check whether or not database exists
   private boolean checkDataBase(){
	   SQLiteDatabase checkDB = null;
	   		try{
	    	   String myPath = DB_PATH + DB_NAME;
	    	   // Opening without a create flag throws SQLiteException when the file is missing,
	    	   // which leaves checkDB null.
	    	   checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);	    	   
	       }catch(SQLiteException e){
	    	 
	       }
	   		
	   	if(checkDB != null){
	   		checkDB.close();
	   	}
	    return checkDB != null;
   }
   
   
   private void emptyDatabases() throws IOException{
	   File f = new File(DB_PATH);
	   // File.list returns null for a missing directory, so this relies on getReadableDatabase
	   // having created the directory first.
	   String[] list = f.list();
	   for (int i = 0; i < list.length; i++){
		// A prefix match removes the database together with companion files whose names extend it,
		// such as a journal, and leaves every other file in the directory.
		if (!list[i].startsWith(DB_NAME)) continue;
		File deleteFile = new File(DB_PATH, list[i]);
		deleteFile.delete();
	   }
   }
   
   /**
    * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
    * @throws IOException
    */
   private void copyDataBase() throws IOException{
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	// Path to the just created empty db
    	String outFileName = DB_PATH + DB_NAME;
    	FileOutputStream myOutput = null;
    	try{
    	//Open the empty db as the output stream
    	myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[8192];
    	int length;
    	// Copies in 8 KB chunks until read reports no more bytes.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	myOutput.flush();
    	}finally{
    	//Close the streams, also when the copy fails
    	if(myOutput != null) myOutput.close();
    	myInput.close();
    	}
   }
   
   /**
    * Opens the database in read-only mode
    */
   public void openDataBaseReadOnly() throws SQLException{
	   String myPath = DB_PATH + DB_NAME;
	   // Read-only handle used by getDrinks and getDrink.
	   myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
   }
   
	
	/**
	* This method opens the database
	* @throws SQLException
	*/
	public void openDb() throws SQLException  {
		String myPath = DB_PATH + DB_NAME;
		// Read-write handle used by addDrink and updateDrink.
		myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * This method closes the database
	 * */
	public synchronized void closeDb(){
		// Closes the handle opened by path, then the helper's own handle, which createDataBase may
		// have opened through getReadableDatabase.
		if(myDatabase != null){
			myDatabase.close();
		}
		super.close();
	}
	
	/**
	 * Reads the same asset as a zip archive and writes each entry to the database file; with
	 * several entries, each one overwrites the last, so the final entry's bytes remain. On any
	 * exception it prints the trace, closes what is open and returns without reporting failure.
	 */
	public void unzipAndCopy(){
		ZipInputStream zipinputstream = null;
		FileOutputStream fileoutputstream = null;
    	try{
    	int size;
    	byte[] buffer = new byte[1024];	
    	
    	zipinputstream = new ZipInputStream(myContext.getAssets().open(DB_NAME));
    	ZipEntry zipentry = zipinputstream.getNextEntry();
    	
    	
    	while(zipentry != null){
    		String entryname = zipentry.getName();
    		Log.i("Mixer", "entryname: "+entryname);
    		// every entry is written to the same database file
    		fileoutputstream = new FileOutputStream(DB_PATH+"/"+DB_NAME);
    		// read returns -1 at the end of the current entry, which ends the copy for that entry
    		// only.
    		while((size = zipinputstream.read(buffer, 0, buffer.length)) > -1){
    			fileoutputstream.write(buffer, 0, size);
    		}
    		fileoutputstream.close();
    		zipinputstream.closeEntry();
    		zipentry = zipinputstream.getNextEntry();
    	}
    	
    	zipinputstream.close();
    	}catch(Exception ex){
    		ex.printStackTrace();
    		try{
    			if(fileoutputstream != null) fileoutputstream.close();
    			if(zipinputstream != null) zipinputstream.close();
    		}catch(IOException e){}
    		return;
    	}
    }
	
	 @Override
	   public synchronized void close() 
	   {
        if(myDatabase != null)
        myDatabase.close();
        super.close();
           }
	
	/**
	 * Both callbacks are empty because the tables come from the copied asset, not from SQL run
	 * here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * The second argument is the catId stored in drink rows, and the list order differs from the
	 * id order: Punches (5) comes before Liqueurs (4).
	 */
	public ArrayList<CategoriesObj> getCategories(){
		ArrayList<CategoriesObj> cats = new ArrayList<CategoriesObj>();
		cats.add( new CategoriesObj("My Drinks", 0,R.drawable.add) );
		cats.add( new CategoriesObj("Cocktails", 1,R.drawable.cocktail) );
		cats.add( new CategoriesObj("Shots", 2,R.drawable.shots) );
		cats.add( new CategoriesObj("Punches", 5,R.drawable.punches) );
		cats.add( new CategoriesObj("Liqueurs", 4,R.drawable.liqueurs) );
		cats.add( new CategoriesObj("Non-Alcoholic", 7,R.drawable.nonalcohol) );
		cats.add( new CategoriesObj("Beer & Ale", 3,R.drawable.beer) );
		cats.add( new CategoriesObj("Coffee & Tea", 6,R.drawable.coffee) );
		
		return cats;
	}
	
	/**
	 * Returns the row id from insert, which is -1 if the insert fails; the current-millis
	 * timestamp makes a new drink sort first in non-random getDrinks.
	 */
	public Long addDrink(int catId, int glassId, String title, String method, String ingredients){
		ContentValues v = new ContentValues();
		v.put("catId", catId);
		v.put("title", title);
		v.put("ingredients", ingredients);
		v.put("method", method);
		v.put("glass", glassId);
		v.put("timestamp", System.currentTimeMillis());
		openDb();
		Long id = myDatabase.insert("drinks", null, v);
		closeDb();
		
		return id;
		
	}
	
	public void updateDrink(int _id,int catId, int glassId, String title, String method, String ingredients){
		ContentValues v = new ContentValues();
		v.put("catId", catId);
		v.put("title", title);
		v.put("ingredients", ingredients);
		v.put("method", method);
		v.put("glass", glassId);
		openDb();
		// The int id is concatenated into the where clause, so no quoting is needed.
		myDatabase.update("drinks", v, "_id="+_id, null);
		closeDb();
	}
	public ArrayList<DrinkObj> getDrinks(int start){
		ArrayList<DrinkObj> drinks = new ArrayList<DrinkObj>();
		openDataBaseReadOnly();
		Cursor c;
		if(isRandom){
		Log.i("Mixer", "RANDOM");
		 // SQLite's "LIMIT offset,count" form: with start 200, rows 201 to 300 of the chosen order
		 // are returned.
		 c = myDatabase.rawQuery("SELECT read,fav,_id,title,ingredients FROM drinks ORDER BY RANDOM() LIMIT " + start + "," + DRINKLIST_LIMIT , null);
		}else{
		Log.i("Mixer", "NOT RANDOM");
		 c = myDatabase.rawQuery("SELECT read,fav,_id,title,ingredients FROM drinks ORDER BY timestamp DESC LIMIT " + start + "," + DRINKLIST_LIMIT , null);	
		}
		if(c != null){
			c.moveToFirst();
			int size = c.getCount();
			
			// An empty page closes everything and returns the empty list before DrinkIds is
			// touched.
			if(size == 0){
				c.close();
				closeDb();
				return drinks;
			}else if(!DrinkIds.isInit){
				new DrinkIds();
			}
			
			for(int i = 0; i < size; i++){
				DrinkObj drink = new DrinkObj();
				drink._id = c.getInt( c.getColumnIndexOrThrow("_id") );
				// read and fav are stored as integers; any nonzero value means true.
				drink.isRead = c.getInt( c.getColumnIndexOrThrow("read") ) != 0;
				drink.isFav = c.getInt( c.getColumnIndexOrThrow("fav") ) != 0;
				drink.title = c.getString( c.getColumnIndexOrThrow("title") );
				drink.setContent( c.getString( c.getColumnIndexOrThrow("ingredients")) );
				drinks.add(drink);
				DrinkIds.ids.add(drink._id);
				c.moveToNext();
			}
			
			c.close();
		}
		
		closeDb();

		return drinks;
	}
	
	public DrinkObj getDrink(int drinkId){
		
		DrinkObj drink = new DrinkObj();
		openDataBaseReadOnly();
		// The id must match an existing row: the cursor's position is not checked before its
		// columns are read.
		Cursor c = myDatabase.query("drinks", new String[]{"read","fav","title","ingredients","method","glass","catId"},"_id = "+drinkId, null, null, null, null );
		
		if(!DrinkIds.isInit){
			new DrinkIds();
		}
		
		if(c != null){
			c.moveToFirst();
			
			drink._id = drinkId;
			drink.isRead = c.getInt( c.getColumnIndexOrThrow("read") ) != 0;
			drink.isFav = c.getInt( c.getColumnIndexOrThrow("fav") ) != 0;
			drink.title = c.getString( c.getColumnIndexOrThrow("title") );
			drink.setGlass(c.getInt( c.getColumnIndexOrThrow("glass") ));
			drink.method = c.getString(c.getColumnIndexOrThrow("method"));
			drink.catId = c.getInt( c.getColumnIndexOrThrow("catId") );
			drink.setIngredient(c.getString( c.getColumnIndexOrThrow("ingredients") ));
			c.close();	
			
			
			// Records the viewed id in DrinkIds.markRead only; the read column in the database is
			// not updated here.
			DrinkIds.markRead.add(drink._id);
		}
		
		closeDb();
		
		return drink;
	}
 
}
