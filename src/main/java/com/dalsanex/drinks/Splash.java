/*
 * Shows the splash layout while a worker thread prepares the drinks database through Db:
 * createDataBase first, then a read-only open and close as a check. The thread reports back
 * through a Handler made on the UI thread. Message 1 opens Categories, message 0 shows an error
 * toast, and both end the splash screen. A shared error flag carries a failure from either step to
 * that final choice.
 */
package com.dalsanex.drinks;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dalsanex.drinks.utils.Db;
import com.dalsanex.drinks.utils.MyDb;

import java.io.IOException;

public class Splash extends Activity{

	boolean error;
	Db myDbHelper;

	Handler handler;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		error = false;
		setContentView(R.layout.splash);
		// Both databases live in the folder this Context gives for them.
		String dbPath = getDatabasePath(Db.DB_NAME).getParent() + "/";
		new MyDb(this, dbPath);
		myDbHelper = new Db(this, dbPath);
	
	
		
		// Made in onCreate, so handleMessage runs on the main thread, where activities can be
		// started and toasts shown.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {

				switch(msg.what){
				case 0:
					Toast.makeText(getApplicationContext(), "Database could not be reset. Exiting the app. Please try to launch the app again", Toast.LENGTH_LONG).show();
					break;
				case 1:

					Intent i = new Intent(getApplicationContext(), Categories.class);
					startActivity(i);
					break;
				}

				// Runs after either message, so pressing back from Categories does not return
				// here.
				finish();
			}

		};

		new Thread(){
			@Override
			public void run() {
				try {
					myDbHelper.createDataBase();


				} catch (IOException ioe) {
					Log.i("Drinks", "IOEXCEPTIOn");
					// A toast can only be made on the UI thread; this one has no looper.
					runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(getApplicationContext(), "Unable to create database... exiting", Toast.LENGTH_LONG);
						}
					});
					error = true;
				}

				try {
					myDbHelper.openDataBaseReadOnly();
					myDbHelper.close();



				}catch(SQLException sqle){
					error = true;
				}

				if(error){
					handler.sendEmptyMessage(0); //Db could not be set for some reason
				}
				else{
					handler.sendEmptyMessage(1);
				}
			}
		}.start();




	}





}
