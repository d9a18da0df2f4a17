/*
 * Fills a drink form of three text fields and two spinners, prefilled from intent extras when
 * editing. On submit it saves the drink to MyDb, then sends it with HttpUtils in a SendDrink
 * AsyncTask. An id above zero in the extras makes the button update that drink; with no extras id
 * stays 0 and a new drink is added. onClick copies the form into fields that SendDrink reads
 * later, so each send uses the values stored at the most recent click.
 */
package com.dalsanex.drinks.social;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalsanex.drinks.R;
import com.dalsanex.drinks.utils.HttpUtils;
import com.dalsanex.drinks.utils.MyDb;

/**
 * Lets the user add a new drink or update an existing one, stores it locally and sends it off.
 */
public class SubmitDrink extends Activity{

	EditText title;
	EditText ing;
	EditText method;
	
	String titleText;
	String ingText;
	String methodText;
	
	String uid;
	Spinner catSpin, glassSpin;
	MyDb db;
	int catId, glassId, id;
	
	HttpUtils utils;
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.add_drink);
		db = new MyDb(this);
		utils = new HttpUtils();
		
		catSpin = (Spinner) findViewById(R.id.spinner1);
		glassSpin = (Spinner) findViewById(R.id.spinner2);
		title = (EditText) findViewById(R.id.editText1);
		ing =  (EditText) findViewById(R.id.editText2);
		method =  (EditText) findViewById(R.id.editText3);	
		
		// The device id identifies the sender to sendDrink; a null id becomes an empty string, so
		// uid is never null after this.
		TelephonyManager mgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		uid = mgr.getDeviceId();
		
		if(uid == null)
			uid = "";
		
		Bundle b = getIntent().getExtras();
		
		if(b != null){
			// Spinner positions start at 0 while catId and glassId start at 1, so catId 3 selects
			// position 2; onClick adds the 1 back.
			catSpin.setSelection(b.getInt("catId") - 1, true);
			glassSpin.setSelection(b.getInt("glassId") - 1, true);
			title.setText(b.getString("title"));
			ing.setText(b.getString("ing"));
			method.setText(b.getString("method"));
			id = b.getInt("id");
		}

		Button submit = (Button) findViewById(R.id.button1);
		if(id > 0){
			submit.setText("     Update     ");
		}
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				catId = catSpin.getSelectedItemPosition() + 1;
				glassId = glassSpin.getSelectedItemPosition() + 1;
				
				titleText = title.getText().toString();
				ingText = ing.getText().toString();
				methodText = method.getText().toString();
				
				// Saves locally first and says so at once, then sends in the background;
				// onPostExecute tells whether the drink was sent for review.
				if(id > 0){
					db.updateDrink(id, catId, glassId, titleText, methodText, ingText);
					new SendDrink().execute("");
					Toast.makeText(getApplicationContext(), "Drink Updated", Toast.LENGTH_SHORT).show();
				}
				else{
					db.addDrink(catId, glassId, titleText, methodText, ingText);	
					new SendDrink().execute("");
					Toast.makeText(getApplicationContext(), "Your Drink is Added", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	
	private class SendDrink extends AsyncTask <String, String, String>{

		@Override
		protected String doInBackground(String... params) {
		
			String result = "";
			try{
				// Turns sendDrink's return value into text so that onPostExecute can compare it
				// with "true".
				result = "" + utils.sendDrink(uid, id, catId, glassId, methodText, ingText, titleText);
			}catch(Exception e){
				e.printStackTrace();
				// Any exception from the send becomes "false", so onPostExecute shows the failure
				// toast.
				result = "false";
			}
				
		
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
		
			// Only the exact text "true" counts as sent; any other result shows the failure
			// message.
			if(result.equals("true"))
				Toast.makeText(getApplicationContext(), "Your Drink has been sent for review. Once reviewed it will be a part of the app", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "Your Drink could not be sent for review", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
}
