/*
 * Gathers preference access and a few device helpers around one Context. The first-run and
 * registration flags live in a private preferences file, while the alias lives in the default
 * shared preferences. Each value is therefore read and written through its own store.
 */
package com.dalsanex.drinks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class MySnippets {
	 
	Context context;
	SharedPreferences myPrefs;
	SharedPreferences prefmanager;
	
	public MySnippets(Context ctx){
			myPrefs = ctx.getSharedPreferences("drinks", Context.MODE_PRIVATE);	
			context = ctx;
			prefmanager = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public boolean isFirstRun(){
		// Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
		// stored.
		return myPrefs.getBoolean("firstRun", true);
	}
	
	public void setFirstRun(boolean what){
		// commit writes synchronously and returns only after the value is stored.
		myPrefs.edit().putBoolean("firstRun", what).commit();
	}
	public boolean isRegistered(){
		return myPrefs.getBoolean("isRegistered", false);
	}
	
	public void setRegistered(boolean what){
		myPrefs.edit().putBoolean("isRegistered", what).commit();
	}

	public void setAlias(String alias){
		prefmanager.edit().putString("alias", alias).commit();
	}

	public String getAlias(){
		// Falls back to "anonymous" when no alias has been saved.
		return prefmanager.getString("alias", "anonymous");
	}
	public void launchEmailIntent(){
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text"); 
		String[] mailto = { "contact@drinksapp.example" };
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, mailto);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Drinks Master");
		String [] versions = new String[9];
		versions[1] = "Base";
		versions[2] = "Base_1_1";
		versions[3] = "Cupcake (v1.5)";
		versions[4] = "Donut (v1.6)";
		versions[5] = "Eclair (v2.0)";
		versions[6] = "Eclair (v2.0.1)";
		versions[7] = "Eclair (v2.1)";
		versions[8] = "Froyo (v2.2)";
		// The body names the device's product and model, taken from Build.
		String body = "Hello , I am sending from "+Build.PRODUCT+" ( "+Build.MODEL+") running android build";
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as an
		// application context.
		context.startActivity(Intent.createChooser(intent, "Send us a message"));
	}
	
	public String getDeviceId(){
		// Reads the identifier from the system telephony service, obtained through the stored
		// context.
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	
	
	
}
