/*
 * Loads the categories once from Db when the screen is created and shows them in a grid whose
 * adapter reads the shared cats list by position. A tap starts DrinksList with the tapped
 * category's id and name. The options menu starts the contact email chooser or the Search screen.
 */
package com.dalsanex.drinks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanex.drinks.collections.CategoriesObj;
import com.dalsanex.drinks.utils.Db;

import java.util.ArrayList;

/**
 * Shows the categories of Db.getCategories as a grid; a tap opens DrinksList for that category.
 */
public class Categories extends Activity {

	/**
	 * Set in onCreate and read by both the click listener and MyAdapter, so a grid position and a
	 * list index name the same category.
	 */
	ArrayList<CategoriesObj> cats;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Filled before the adapter is attached, since getCount reads cats.size() as soon as the
		// grid lays out.
		cats = new Db(getApplicationContext()).getCategories();

		GridView grid = (GridView)findViewById(R.id.GridView01);
		grid.setAdapter(new MyAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent i = new Intent(getApplicationContext(),DrinksList.class);
				i.putExtra("catId", cats.get(position).catId);
				i.putExtra("catName", cats.get(position).name);
				i.putExtra("drinkPosition", position);
				startActivity(i);
			}
		});
	}

	//the grid view adapter
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cats.size();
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
		public View getView(int position, View cell, ViewGroup parent) {
			if(cell == null){
				// Only a cell the grid hands back for reuse skips inflation; either way its text
				// and icon are set again below.
				cell = getLayoutInflater().inflate(R.layout.categories_gridview, parent, false);
			}
			CategoriesObj cat = cats.get(position);
			((TextView)cell.findViewById(R.id.TextView01)).setText(cat.name);
			((ImageView)cell.findViewById(R.id.ImageView01)).setImageResource(cat.iconId);
			return cell;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.categories, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.contact:
			new MySnippets(this).launchEmailIntent();
			break;
		case R.id.search:
			startActivity(new Intent(getApplicationContext(),Search.class));
			break;
		}
		// True is returned for every item, handled or not.
		return true;
	}
}
