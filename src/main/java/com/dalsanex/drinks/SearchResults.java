/*
 * Shows the drinks that match a list of ingredient names passed in the "terms" extra. onCreate
 * sets up the views, then starts the inner Search task, which queries Db off the UI thread and
 * swaps the result into drinks on the UI thread. MyAdapter draws drinks, caching each row's views
 * in a ViewHolder. Tapping a row opens Drinks with that drink's _id and its position in the list.
 * onRestart hands the current drinks to DrinkIds.putBack when the activity comes back to the
 * front.
 */
package com.dalsanex.drinks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.dalsanex.drinks.collections.DrinkIds;
import com.dalsanex.drinks.collections.DrinkObj;
import com.dalsanex.drinks.utils.Db;

import java.util.ArrayList;

public class SearchResults extends Activity
{
	TextView tv;
	Db myDb;
	ArrayList<String> terms;

	ArrayList<DrinkObj> drinks = new ArrayList<DrinkObj>();
	
	MyAdapter adapter;
	
	LinearLayout ll;
	
	@Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        
        setContentView(R.layout.searchresults);
        
        myDb = new Db(getApplicationContext());
        
        MobclixMMABannerXLAdView adview = (MobclixMMABannerXLAdView) findViewById( R.id.banner_adview );
		adview.addMobclixAdViewListener( new AdListener() );
		
		Intent intent = getIntent();
		// Requires the launching intent to carry extras holding "terms", as the Search activity's
		// button sends; getExtras() is null when no extras were set.
		terms = intent.getExtras().getStringArrayList("terms");
		
		setUpViews();
		
		// The shared static id list starts empty, so it holds just these results.
		new DrinkIds();
		// Within this class, Search names the inner AsyncTask below, not the Search activity.
		new Search().execute();
        
    }
	
	@Override
	public void onRestart(){
		super.onRestart();
		// Runs when the activity returns after being stopped, for example when coming back from
		// the Drinks screen opened by a row tap.
		DrinkIds.putBack(drinks);
	}
	
	public void setUpViews(){
		tv = (TextView)findViewById(R.id.TextView01);
		tv.setText("Searching by ingredients");
		
		ll = (LinearLayout)findViewById(R.id.LinearLayout01);
		// Stays hidden unless onPostExecute finds no results.
		ll.setVisibility(View.GONE);
		
		Button b = (Button)findViewById(R.id.Button01);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SearchResults.this.finish();
				
			}
			
		});
		
		ListView lv = (ListView)findViewById(R.id.ListView01);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				
				Intent i = new Intent(getApplicationContext(),Drinks.class);
				// position is valid for drinks because MyAdapter reads the same list.
				i.putExtra("drink",drinks.get(position)._id);
				i.putExtra("drinkPosition",position);
				startActivity(i);
				
			}
			
		});
	}
	
	public class MyAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return drinks.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			// Items are identified only by position: getItem and getItemId both return the index.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public View getView(int position, View row, ViewGroup parent) {
			
			ViewHolder holder;
			
			// On inflation the ViewHolder is stored as the row's tag, so a recycled row skips the
			// three findViewById lookups.
			if(row==null)
			{
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.drink_listview, parent,false);
				holder = new ViewHolder();
				holder.tv = (TextView)row.findViewById(R.id.TextView01);
				holder.tv2 = (TextView)row.findViewById(R.id.TextView02);
				holder.iv = (ImageView)row.findViewById(R.id.ImageView01);
				row.setTag(holder);
			}
			else {
				holder = (ViewHolder)row.getTag();
			}
			
			DrinkObj obj = drinks.get(position);
			
			holder.tv.setText(obj.title);
			
			holder.tv2.setText(obj.content);
			// Favourite wins over read, which wins over the placeholder icon. Every branch sets an
			// image, so a recycled row never keeps a stale icon.
			if(obj.isFav)holder.iv.setImageResource(R.drawable.icon_fav_small);
			else if(obj.isRead)holder.iv.setImageResource(R.drawable.icon_read);
			else holder.iv.setImageResource(R.drawable.icon_holder);
			
			
			return row;
		}
		
		
	}
	
	private class Search extends AsyncTask<Integer, Integer, ArrayList<DrinkObj>>
	{

		@Override
		protected ArrayList<DrinkObj> doInBackground(Integer... params) {
			
			// The whole list reference is replaced, rather than the old one filled, on the UI
			// thread in onPostExecute, where the adapter learns of it.
			return myDb.getDrinksForIng(terms);	
		}
				
		@Override
		protected void onPostExecute(ArrayList<DrinkObj> result) {
			
			// This is the only place after construction where drinks is assigned in this class.
			drinks = result;

			ProgressBar pbar = (ProgressBar)findViewById(R.id.ProgressBar01);
			pbar.setVisibility(View.GONE);
			// The adapter is notified only when there are results. With none, the list count was
			// already zero and ll is shown instead.
			if(drinks.size()>0)
			{
				ll.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
			else
			{
				ll.setVisibility(View.VISIBLE);
			}
				
			
		}
		
	}
	
	/**
	 * Holds a row's views. Being static, it keeps no reference to the activity.
	 */
	static class ViewHolder
	{
		TextView tv;
		TextView tv2;
		ImageView iv;
	}

	
}
