/*
 * Lists the user's favourite drinks, lets a long press remove one, and has a button that opens a
 * randomly picked favourite. onCreate either takes the list handed over from before a
 * configuration change or runs LoadFav, which fetches all favourites in one query. LoadFav then
 * sets the progress bar, the empty message and the random button. A tap or the random pick opens
 * the detail screen with the drink's id and position. A long press stores the row position in
 * selectedPos, which the shared remove dialog reads when its option is chosen.
 */
package com.dalsanex.drinks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class Favorites extends Activity {
	
	
	ArrayList<DrinkObj> drinks = new ArrayList<DrinkObj>();
	Db myDb;
	MyAdapter adapter;
	AlertDialog dialog;
	/**
	 * Position of the long-pressed row; it is set before showToDoDialog, so the dialog's title and
	 * its remove action both use it.
	 */
	Integer selectedPos;
	ProgressBar pbar;
	TextView noFavMsg;
	Button random;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav);
		MobclixMMABannerXLAdView bannerAdView = (MobclixMMABannerXLAdView) findViewById(R.id.banner_adview);
		bannerAdView.addMobclixAdViewListener(new AdListener());
		myDb = new Db(getApplicationContext());
		// Clears the same static DrinkIds.ids collection that DrinksList clears.
		DrinkIds ids = new DrinkIds();
		ids.ids.clear();
		adapter = new MyAdapter();
		setUpViews();
		
		//check if we have previous data to restore
		Object old = getLastNonConfigurationInstance();
		if(old != null){
			// The retained object is the drinks list itself, as returned by
			// onRetainNonConfigurationInstance, which is why it is cast directly.
			drinks = (ArrayList<DrinkObj>)old;
			DrinkIds.putBack(drinks);
			// The random button is enabled only when there is at least one favourite; otherwise
			// the empty message shows.
			if(drinks.size()>0){
				random.setEnabled(true);
				adapter.notifyDataSetChanged(); noFavMsg.setVisibility(View.GONE);
			}else{
				noFavMsg.setVisibility(View.VISIBLE);
			}
		}else{
			//lets get down business if it is the very first time
			new LoadFav().execute();
			
		}
		
	}
	
	public void setUpViews(){
		
		ListView lv = (ListView)findViewById(R.id.ListView01);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				  Intent i = new Intent(getApplicationContext(),Drinks.class);
				  i.putExtra("drink", drinks.get(position)._id);
				  i.putExtra("drinkPosition", position);
				  startActivity(i);
				
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectedPos = position;
				showToDoDialog();
				return true;
			}
		});
		
		
		Button drink = (Button)findViewById(R.id.Button01);
		drink.setEnabled(false);
		random = (Button)findViewById(R.id.Button02);
		random.setEnabled(false);
		
		random.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),Drinks.class);
				// Scales a random number in [0, 1) by the list size and truncates it, so every
				// row from 0 to size - 1 can be picked.
				int position = (int)(Math.random() * drinks.size());
				i.putExtra("drink", drinks.get(position)._id);
				i.putExtra("drinkPosition", position);
				startActivity(i);
				
			}
			
		});
		
		
		
		pbar = (ProgressBar)findViewById(R.id.ProgressBar01);
		noFavMsg = (TextView)findViewById(R.id.TextView01);
		
	}
	
	//creates the dialog box to take action on a favorite
	private void showToDoDialog() {
		
		// The dialog is built once and reused, with only its title updated per call; its handler
		// reads selectedPos at click time, so it acts on the latest long press.
		if(dialog == null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				CharSequence[] items = new CharSequence[1];
		    	items[0] = "Remove From Favorites";
		        builder.setItems(items, new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int item) {
		        	  switch(item){
		        	  case 0:
		        		  // Unmarks the drink in the database, then drops it from the in-memory
		        		  // list and refreshes the adapter, so the row disappears without a
		        		  // reload; the last one gone shows the empty state.
		        		  myDb.UnmarkFav(drinks.get(selectedPos)._id);
		        		  Toast.makeText(getApplicationContext(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
		        		  drinks.remove(selectedPos.intValue());
		        		  DrinkIds.ids.remove(selectedPos.intValue());
		        		  adapter.notifyDataSetChanged();
		        		  if(drinks.isEmpty()){
		        			  random.setEnabled(false); noFavMsg.setVisibility(View.VISIBLE);
		        		  }
		        		  break;
		        	  }
		        	  dialog.dismiss();
		          }
		        });
		        dialog = builder.create();
		}
		dialog.setTitle(drinks.get(selectedPos).title);
		dialog.show();
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// dialog stays null until the first long press; the empty catch absorbs that case and any
		// failure from dismissing.
		try{
			dialog.dismiss();
		}catch(Exception e){}
		
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		DrinkIds.putBack(drinks);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance(){
		// The whole list is handed over, so removals made in this instance carry over to the next
		// one.
		return  drinks;
	}
	/* loads the favorites in background and updates the UI Thread */
	public class LoadFav extends AsyncTask<Integer, Integer, ArrayList<DrinkObj>>{

		@Override
		protected ArrayList<DrinkObj> doInBackground(Integer... params) {
			// The list reference is replaced, rather than appended to, on the UI thread in
			// onPostExecute, which tells the adapter.
			return myDb.getFavorites();
		}
		protected void onPostExecute(ArrayList<DrinkObj> result){
			drinks = result;
			pbar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			if(drinks.size()>0){
				random.setEnabled(true);
				noFavMsg.setVisibility(View.GONE);
			}else{
				noFavMsg.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * Runs on the UI thread before the query, showing the spinner and hiding the empty message
		 * until the result is known.
		 */
		protected void onPreExecute(){
			pbar.setVisibility(View.VISIBLE); noFavMsg.setVisibility(View.GONE);
		}
		
	}
	//the list view adapter
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return drinks.size();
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
			DrinkObj obj = drinks.get(position);
			holder.tv.setText(obj.title);holder.tv2.setText(obj.content);
			// Every row on this screen is a favourite, so the icon is fixed rather than chosen per
			// drink.
			holder.iv.setImageResource(R.drawable.icon_fav_small);
			return row;
		}
		
	}
	
	static class ViewHolder{
		TextView tv, tv2; ImageView iv;
	}
	
}
