/*
 * Shows the drinks of one category as a list that loads one page at a time while the user scrolls.
 * onCreate reads the category from the launching intent and wires the views. It then either
 * restores the rows, the completion flag and lim kept across a configuration change, or starts
 * the first LoadList. Each LoadList asks the database for the page at offset lim and appends it to
 * list. The scroll listener starts another load near the end unless allLoaded or isLoading is set,
 * and the randomize button flips the database's ordering flag and restarts paging from offset
 * zero.
 */
package com.dalsanex.drinks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.dalsanex.drinks.collections.DrinkIds;
import com.dalsanex.drinks.collections.DrinkObj;
import com.dalsanex.drinks.utils.Db;

import java.util.ArrayList;

public class DrinksList extends Activity {
	
	
	/**
	 * Shared by the adapter, the click listener and LoadList; it is handed over as-is across
	 * configuration changes, so the adapter renders the restored rows.
	 */
	ArrayList<DrinkObj> list = new ArrayList<DrinkObj>();
	/**
	 * allLoaded becomes true once a page comes back shorter than the page size; isLoading stops
	 * the scroll listener from starting a second load while one runs.
	 */
	boolean allLoaded = false, isLoading = false;
	Db myDb;
	MyAdapter adapter;
	Toast t;
	String catName;
	int drinkPosition;
	Integer catId;
	ProgressBar pbar;
	Button random;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drinklist);
		MobclixMMABannerXLAdView bannerAdView = (MobclixMMABannerXLAdView) findViewById(R.id.banner_adview);
		bannerAdView.addMobclixAdViewListener(new AdListener());
		
		DrinkIds ids = new DrinkIds();
		// ids is cleared through an instance, but it is the same static collection cleared as
		// DrinkIds.ids in the randomize handler, so every entry into this screen starts with it
		// empty.
		ids.ids.clear();
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// getExtras is used without a null check, so the launching intent must carry catId,
		// catName and drinkPosition.
		catId = extras.getInt("catId");
		catName = extras.getString("catName");
		drinkPosition = extras.getInt("drinkPosition");
		Log.i("Drinks", ""+drinkPosition);
		adapter = new MyAdapter();
		myDb = new Db(getApplicationContext());
		// Must run before the restore branch below, because that branch uses pbar and random,
		// which setUpViews assigns.
		setUpViews(); 
		
		//first of all we try to fetch the retained data , if it exists
		Object retain = getLastNonConfigurationInstance();
		// After a configuration change the retained data already holds the loaded pages, so no
		// query is made here.
		if(retain != null){
			retainData data = (retainData)retain;
			allLoaded  = data.allLoaded;
			lim = data.lim;
			list = data.list;
			DrinkIds.putBack(list);
			pbar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			random.setEnabled(true);
			
		}else{
			//doing this on first call
			new LoadList().execute();
		}
		
	}
	
	public void setUpViews(){
		
		ListView lv = (ListView)findViewById(R.id.ListView01);
		lv.setAdapter(adapter); lv.setCacheColorHint(Color.WHITE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				  Intent i = new Intent(getApplicationContext(),Drinks.class);
				  // The row position indexes list directly, because getItem and getItemId only
				  // return the position; the drink id and the category go to the detail screen.
				  i.putExtra("drink", list.get(position)._id);
				  i.putExtra("drinkPosition", position);
				  i.putExtra("catId", catId);
				  startActivity(i);
				
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView arg0, int first, int visible,
					int total) {
				// if we are near the end and more items can be loaded
				if((first+visible+40 > total) && !allLoaded && total>0 && !isLoading){
					 new LoadList().execute();
				}
				
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
		});
		
		
		Button drink = (Button)findViewById(R.id.Button01);
		// This button serves only as a disabled title label showing the category name.
		drink.setEnabled(false); drink.setText(catName);
		random = (Button)findViewById(R.id.Button02);
		random.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// The ordering flag lives on the Db instance and applies to later getDrinks calls,
				// so the list is emptied and the offset reset to refetch from the first page in
				// the new order.
				if(myDb.isRandom){
					myDb.isRandom = false;
					showToast("Drinks now ordered Alphabetically");
					random.setText("Randomize");
				}else{
					myDb.isRandom = true;
					showToast("Drinks now listed randomly");
					random.setText("Revert");
				}
				DrinkIds.ids.clear();
				lim = 0; allLoaded = false;
				list.clear();adapter.notifyDataSetChanged(); 
				new LoadList().execute();
			}
		});
		// Stays disabled until a load finishes, so the order cannot be toggled before any rows
		// exist.
		random.setEnabled(false);
		pbar = (ProgressBar)findViewById(R.id.ProgressBar01);
		
	}
	/**
	 * Reuses one Toast so that a new message replaces the one still on screen instead of queueing
	 * behind it; any exception from cancel is swallowed.
	 */
	private void showToast(String msg){
		if(t == null)
			t = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		try{
			t.cancel();
		}catch(Exception e){}
		t.setText(msg);
		t.show();
	}
	@Override
	public void onRestart(){
		super.onRestart();
		DrinkIds.putBack(list);
	}
	@Override
	public Object onRetainNonConfigurationInstance(){
		retainData data = new retainData();
		data.allLoaded = allLoaded;
		data.lim = lim;
		data.list = list;
		return data;
	}
	
	/* loads the next page of drinks in background and displays it on UI Thread */
	public class LoadList extends AsyncTask<Integer, String, ArrayList<DrinkObj>>{

		@Override
		protected void onPreExecute() {
			// Set here, on the UI thread as the load starts, and cleared in onPostExecute, so the
			// scroll listener's isLoading check covers the whole load.
			isLoading = true;
		}
		@Override
		protected ArrayList<DrinkObj> doInBackground(Integer... params) {
			//loading list from database
			ArrayList<DrinkObj> l = myDb.getDrinks(catId, lim);
			// A page shorter than DRINKLIST_LIMIT is the last one, so allLoaded is set and lim
			// stays put. A full page advances lim by one page size, for example from 0 to
			// DRINKLIST_LIMIT, ready for the next call.
			if(l != null && l.size() < Db.DRINKLIST_LIMIT){
				allLoaded = true;
			}else{
				lim += Db.DRINKLIST_LIMIT;
			}
			return l;
		}
		protected void onPostExecute(ArrayList<DrinkObj> res){
			// Runs on the UI thread, so the page is appended to list here, where the adapter is
			// told at once that the rows changed.
			list.addAll(res);
			pbar.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
			random.setEnabled(true);
			isLoading = false;
			
		}
		
	}
	//the list view adapter
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its three views cached in a ViewHolder tag only when no
			// recycled row is passed in; recycled rows reuse their tag.
			if(row == null){
				row = getLayoutInflater().inflate(R.layout.drink_listview, parent,false);
				holder = new ViewHolder();
				holder.tv = (TextView)row.findViewById(R.id.TextView01);
				holder.tv2 = (TextView)row.findViewById(R.id.TextView02);
				holder.iv = (ImageView)row.findViewById(R.id.ImageView01);
				row.setTag(holder);
			}else{
				holder = (ViewHolder)row.getTag();	
			}
			DrinkObj obj = list.get(position);
			holder.tv.setText(obj.title);
			holder.tv2.setText(obj.content);
			// The favourite icon wins over the read icon, so a drink marked both shows as a
			// favourite.
			if(obj.isFav){
				holder.iv.setImageResource(R.drawable.icon_fav_small);
			}else if(obj.isRead){
				holder.iv.setImageResource(R.drawable.icon_read);
			}else{
				holder.iv.setImageResource(R.drawable.icon_holder);
			}
			return row;
		}
		
	}
	
	static class ViewHolder{
		TextView tv, tv2; ImageView iv;
	}
	/**
	 * Holds the state handed across a configuration change by onRetainNonConfigurationInstance.
	 */
	public class retainData{
		boolean allLoaded;
		int lim;
		ArrayList<DrinkObj> list;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater  i = getMenuInflater();
	    i.inflate(R.menu.drinkslist, menu);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   
		  switch(item.getItemId()){
		  case R.id.contact:
			  launchEmailIntent();
			  break;
		  case R.id.search:
			  Intent i1 = new Intent(getApplicationContext(),Search.class);
			  startActivity(i1);
			  break;
		  // REORDER_TO_FRONT brings an existing Categories activity forward instead of stacking a
		  // new one.
		  case R.id.home://bring categories back to front.
			  Intent i2 = new Intent(getApplicationContext(),Categories.class);
			  i2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			  startActivity(i2);
			  break;
		  case R.id.fav:
			  Intent i3 = new Intent(getApplicationContext(),Favorites.class);
				startActivity(i3);
				break;
		  }
		  // Returns true for every item, including ids not matched above.
		  return true;
	}
	
	/**
	 * Opens a chooser for sending a plain-text message to the contact address, with a fixed
	 * subject and greeting.
	 */
	public void launchEmailIntent(){
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text"); 
		String[] mailto = { "contact@drinksapp.example" };
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, mailto);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Drinks Master");
		String body = "Hello,\n\n";
		
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "Send us a message"));

	}
	
	/**
	 * Row offset of the next page requested from getDrinks; LoadList advances it and the randomize
	 * button resets it to 0.
	 */
	private int lim = 0;
	
	
	
}
