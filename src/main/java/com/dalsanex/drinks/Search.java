/*
 * Lets the user build a list of ingredient names and start a drink search by them. onCreate loads
 * every ingredient name from Db into ingList and builds one picker dialog. The Add button shows
 * that dialog: typing filters ingList through Db, and tapping a row appends the name to
 * ingredients. Tapping a chosen row removes it, and TextView01 is shown only while ingredients is
 * empty. The Search button passes ingredients to SearchResults, or shows a hint dialog when none
 * are chosen. Both adapters read the activity's lists directly, so the screen is refreshed by
 * changing a list and calling notifyDataSetChanged.
 */
package com.dalsanex.drinks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.dalsanex.drinks.utils.Db;

import java.util.ArrayList;

public class Search extends Activity
{
	Button add;
	
	TextView tv;
	
	/**
	 * Names shown in the picker dialog. The list is replaced on each filter change, and it is also
	 * where a tapped name is taken from, so picker rows and clicks index the same list.
	 */
	ArrayList<String> ingList;
	/**
	 * Names the user has chosen, in the order picked. Adding does not check for an existing entry,
	 * so the same name can appear twice.
	 */
	ArrayList<String> ingredients;
	MyAdapter adp;
	
	/**
	 * Built once in onCreate and reused, so the last filter text and filtered list stay in place
	 * when it is shown again.
	 */
	AlertDialog dialog;
	
	Handler handler;
	
	Db myDb;
	
	@Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        
        setContentView(R.layout.search);
        
        myDb = new Db(getApplicationContext());
        
        MobclixMMABannerXLAdView adview = (MobclixMMABannerXLAdView) findViewById( R.id.banner_adview );
		adview.addMobclixAdViewListener( new AdListener() );
		
		setupView();
		
		ingredients = new ArrayList<String>();
		adp = new MyAdapter(getApplicationContext());
		ListView lv = (ListView) findViewById(R.id.ListView01);
		
		lv.setAdapter(adp);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// MyAdapter.getView reads this same list, so position indexes ingredients directly
				// and removing here drops exactly the tapped row.
				ingredients.remove(position);
				adp.notifyDataSetChanged();
				
				if(ingredients.size()==0)tv.setVisibility(View.VISIBLE);
				else tv.setVisibility(View.GONE);
				
			}
			
		});
		
		// Must be set before the dialog can be shown, since IngAdapter.getCount reads ingList.
		ingList = myDb.getIngredients();
		
		dialog = buildDialog();
    }
	
	public void setupView()
	{
		tv = (TextView)findViewById(R.id.TextView01);
		
		add = (Button)findViewById(R.id.Button03);
		
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
				
			}
			
		});
		
		Button search = (Button)findViewById(R.id.Button04);
		
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(ingredients.size()>0){
				Intent i = new Intent(getApplicationContext(),SearchResults.class);
				i.putExtra("type",1);
				i.putExtra("terms", ingredients);
				startActivity(i);
				}
				else
				{
					showDialog();
				}
				
			}
			
		});
		
		Button titleSearch = (Button)findViewById(R.id.Button02);
		titleSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Asks the framework to start its search UI for this activity.
				onSearchRequested();
				
			}
			
		});
		
		
		
		Button b = (Button)findViewById(R.id.Button01);
		b.setEnabled(false);
	}
	
	/**
	 * Builds a fresh message-only dialog on every call. This overload takes no id and is separate
	 * from Activity.showDialog(int).
	 */
	public void showDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Please choose some ingredients by Clicking the \n\nAdd a ingredient\n\n button above");
		dialog.create().show();
	}
	
	/**
	 * The picker is a ListView fed by IngAdapter over ingList, plus an EditText that re-queries Db
	 * on every edit. The dialog field is still unassigned while this runs; the click listener only
	 * reads it later, after onCreate has stored the result.
	 */
	public AlertDialog buildDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Ingredient");
		
		View row = getLayoutInflater().inflate(R.layout.select_ing, null);
		
		ListView lv = (ListView)row.findViewById(R.id.ListView01);
		final IngAdapter ingAdapter = new IngAdapter(getApplicationContext());
		lv.setAdapter(ingAdapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// position maps into the current, possibly filtered, ingList. For example, if
				// typing narrows the list to three names, tapping row 1 adds the second of those
				// three.
				ingredients.add(ingList.get(position));
				adp.notifyDataSetChanged();
				
				// After an add the size is at least 1, so this hides tv.
				if(ingredients.size()==0)tv.setVisibility(View.VISIBLE);
				else tv.setVisibility(View.GONE);
				
				dialog.cancel();
				
				
				
			}
			
		});
		
		EditText edit = (EditText)row.findViewById(R.id.EditText01);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
				// Each edit replaces ingList with a new Db query result. Notifying the adapter
				// makes it re-run getCount and getView against the new list.
				ingList = myDb.getIngredientsLike(s.toString());
				ingAdapter.notifyDataSetChanged();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
		});
		
		builder.setView(row);
		
		return builder.create();
	}
	
	/**
	 * getCount and getView read the outer ingredients list, so the ArrayAdapter's own item storage
	 * stays empty and plays no part in what is shown.
	 */
	public class MyAdapter extends ArrayAdapter
	{
		
		public MyAdapter(Context context) {
			super(context,R.layout.search_ingredients_listview);
		}
		
		@Override
		public int getCount() {
		
			return ingredients.size();
		}
			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			
			// Rows are recycled: a null convertView is inflated, otherwise the old row is
			// refilled, so each view in it must be set on every call.
			if(row==null)
			{
				LayoutInflater li = getLayoutInflater();
				row = li.inflate(R.layout.search_ingredients_listview, null);
			}
			
			TextView tv = (TextView)row.findViewById(R.id.TextView01);
			tv.setText(ingredients.get(position));
			
			ImageView iv = (ImageView)row.findViewById(R.id.ImageView01);
			iv.setImageResource(R.drawable.tick);
			
			return row;
				
		}
	}
	
	/**
	 * Same pattern as MyAdapter but over ingList. It reads the field on every call, which is why
	 * assigning a new list in afterTextChanged and then notifying is enough.
	 */
	public class IngAdapter extends ArrayAdapter
	{
		
		public IngAdapter(Context context) {
			super(context,R.layout.search_ingredients_listview);
		}
		
		@Override
		public int getCount() {
		
			return ingList.size();
		}
			
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			
			if(row==null)
			{
				LayoutInflater li = getLayoutInflater();
				row = li.inflate(R.layout.search_ingredients_listview, null);
			}
			
			TextView tv = (TextView)row.findViewById(R.id.TextView01);
			tv.setText(ingList.get(position));
			
			return row;
				
		}
	}

}
