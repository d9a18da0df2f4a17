/*
 * Handles the platform search intents for a drink title search. An ACTION_VIEW intent is forwarded
 * with its data to Drinks, and this activity finishes at once. An ACTION_SEARCH intent supplies
 * the query text as term. The activity then empties the shared DrinkIds list, binds the results
 * layout and runs LoadSearch, which fetches matching drinks from Db off the UI thread and hands
 * them to MyAdapter. Tapping a result opens Drinks with its _id and position, and the back button
 * brings Search to the front and closes this screen.
 */
package com.dalsanex.drinks;

import android.app.Activity;
import android.app.SearchManager;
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

import com.dalsanex.drinks.collections.DrinkIds;
import com.dalsanex.drinks.collections.DrinkObj;
import com.dalsanex.drinks.utils.Db;

import java.util.ArrayList;

public class Searchable extends Activity
{

	String term;

	ArrayList<DrinkObj> drinks = new ArrayList<DrinkObj>();
	MyAdapter adapter;
	
	Db myDb;
	
	@Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        setContentView(R.layout.searchresults);
        
        myDb = new Db(getApplicationContext());
        
        Intent intent = getIntent();
        
        // The return stops the rest of onCreate, so no views are bound and no search runs for an
        // activity that is finishing.
        if(Intent.ACTION_VIEW.equals(intent.getAction()))
        {
        	Intent drinkIntent = new Intent(this, Drinks.class);
        	drinkIntent.setData(intent.getData());
        	drinkIntent.setAction(Intent.ACTION_VIEW);
        	startActivity(drinkIntent);
        	finish();
        	return;
        }
        
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            // For any other action, term stays null and is still shown in the heading and passed
            // to the query.
            term = intent.getStringExtra(SearchManager.QUERY);
        }
        
        new DrinkIds();
        // Emptied before the search, so ids from an earlier result screen do not remain in the
        // shared static list.
        DrinkIds.ids.clear();
        
        // Must be created before setUpViews, because that method attaches it to the ListView.
        adapter = new MyAdapter();
        
        setUpViews();
        
        new LoadSearch().execute();
        
    }
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		// Called when the activity returns after being stopped, such as coming back from a Drinks
		// screen opened here.
		DrinkIds.putBack(drinks);
	}
	
	public void setUpViews()
	{
		TextView tv = (TextView)findViewById(R.id.TextView01);
		tv.setText("Searching: "+term);
		
		ListView lv = (ListView)findViewById(R.id.ListView01);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				Intent i = new Intent(getApplicationContext(),Drinks.class);
				i.putExtra("drink",drinks.get(position)._id);
				i.putExtra("drinkPosition",position);
				startActivity(i);				
			}		
		});
		
		Button goBack = (Button)findViewById(R.id.Button01);
		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),Search.class);
				// REORDER_TO_FRONT brings an existing Search instance in this task to the top
				// instead of stacking a new one, so its chosen ingredients remain.
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				finish();
				
			}
			
		});
	}
	
public class LoadSearch extends AsyncTask<Integer, Integer, ArrayList<DrinkObj>>
{

	@Override
	protected ArrayList<DrinkObj> doInBackground(Integer... params) {
		
		// Runs off the UI thread. The drinks reference is replaced in onPostExecute, which
		// notifies the adapter, so nothing changes on screen until then.
		return myDb.getDrinksForTitle(term);
	}
	
	@Override
	protected void onPostExecute(ArrayList<DrinkObj> result) {
		drinks = result;
		ProgressBar pbar = (ProgressBar)findViewById(R.id.ProgressBar01);
		// ll is hidden only when drinks were found; with no results it keeps the visibility the
		// layout gives it.
		if(drinks.size()>0)
		{
			LinearLayout ll = (LinearLayout)findViewById(R.id.LinearLayout01);
			ll.setVisibility(View.GONE);		
		}
		// INVISIBLE rather than GONE, so the bar keeps its space in the layout.
		pbar.setVisibility(View.INVISIBLE);
		
		adapter.notifyDataSetChanged();
		
	}
	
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
		// findViewById lookups.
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
		// Favourite takes priority over read, and read over the placeholder. Every branch sets an
		// image, so a recycled row never shows a stale icon.
		if(obj.isFav)holder.iv.setImageResource(R.drawable.icon_fav_small);
		else if(obj.isRead)holder.iv.setImageResource(R.drawable.icon_read);
		else holder.iv.setImageResource(R.drawable.icon_holder);
		
		
		return row;
	}
	
	
}

/**
 * Holds a row's three views. Being static, it keeps no reference to the activity.
 */
static class ViewHolder
{
	TextView tv;
	TextView tv2;
	ImageView iv;
}
	

}
