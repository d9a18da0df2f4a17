package com.dalsanex.drinks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanex.drinks.collections.DrinkIds;
import com.dalsanex.drinks.collections.DrinkObj;
import com.dalsanex.drinks.utils.Db;

import java.util.ArrayList;

/**
 * Shows one drink: its title, ingredients, method and glass. The drink comes as the "drink" extra
 * with its row in the opening list as "drinkPosition", or, from a picked search suggestion, as a
 * VIEW intent whose data ends in its _id. Previous, next and random step through ids, a copy of
 * DrinkIds.ids taken on opening, so a list opened later elsewhere leaves them alone; a rotation
 * keeps the drink shown, its position and ids.
 */
public class Drinks extends Activity {

	Db myDb;
	DrinkObj drink;
	int drinkPosition;
	ArrayList<Integer> ids;
	Button prev, next, fav;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drink);
		myDb = new Db(getApplicationContext());
		ids = DrinkIds.isInit ? new ArrayList<Integer>(DrinkIds.ids) : new ArrayList<Integer>();
		setUpViews();

		Intent i = getIntent();
		drinkPosition = i.getIntExtra("drinkPosition", -1);
		if(savedInstanceState != null){
			ids = savedInstanceState.getIntegerArrayList("ids");
			drinkPosition = savedInstanceState.getInt("drinkPosition");
			showDrink(savedInstanceState.getInt("drink"));
		}else if(Intent.ACTION_VIEW.equals(i.getAction())){
			int id = Integer.parseInt(i.getData().getLastPathSegment());
			showDrink(id);
			// a suggestion has no row of its own: it is found in the list on screen, if there
			drinkPosition = ids.indexOf(id);
			setStepButtons();
		}else{
			showDrink(i.getIntExtra("drink", 0));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt("drink", drink._id);
		outState.putInt("drinkPosition", drinkPosition);
		outState.putIntegerArrayList("ids", ids);
	}

	public void setUpViews(){
		prev = (Button)findViewById(R.id.ImageButton01);
		fav = (Button)findViewById(R.id.ImageButton02);
		next = (Button)findViewById(R.id.ImageButton03);
		prev.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showDrinkAt(drinkPosition - 1);
			}
		});
		next.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showDrinkAt(drinkPosition + 1);
			}
		});
		fav.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(drink.isFav){
					myDb.UnmarkFav(drink._id);
				}else{
					myDb.markFav(drink._id);
				}
				drink.isFav = !drink.isFav;
				setFavIcon();
			}
		});
	}

	public void showDrinkAt(int position){
		drinkPosition = position;
		showDrink(ids.get(position));
	}

	/**
	 * Loads the drink, stores it as read at once, and fills the views.
	 */
	public void showDrink(int id){
		drink = myDb.getDrink(id);
		myDb.markReadAll();
		((TextView)findViewById(R.id.TextView02)).setText(drink.title);
		((TextView)findViewById(R.id.ingredients)).setText(drink.ingText);
		((TextView)findViewById(R.id.method)).setText(drink.method);
		((ImageView)findViewById(R.id.glass)).setImageResource(drink.glassIconId);
		((TextView)findViewById(R.id.glassName)).setText(drink.glassName);
		findViewById(R.id.ScrollView01).scrollTo(0, 0);
		setFavIcon();
		setStepButtons();
	}

	/**
	 * Previous and next stop at either end of the list; a drink outside the list has neither.
	 */
	private void setStepButtons(){
		prev.setEnabled(drinkPosition > 0);
		next.setEnabled(drinkPosition >= 0 && drinkPosition < ids.size() - 1);
	}

	private void setFavIcon(){
		fav.setCompoundDrawablesWithIntrinsicBounds(0, drink.isFav ? R.drawable.icon_fav : R.drawable.icon_fav_broken, 0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.drinks, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.home://bring categories back to front.
			Intent i1 = new Intent(getApplicationContext(),Categories.class);
			i1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i1);
			break;
		case R.id.share:
			Intent i2 = new Intent(Intent.ACTION_SEND);
			i2.setType("text/plain");
			i2.putExtra(Intent.EXTRA_SUBJECT, drink.title);
			i2.putExtra(Intent.EXTRA_TEXT, drink.title+"\n\n"+drink.ingText+"\n\n"+drink.method);
			startActivity(Intent.createChooser(i2, "Share this drink"));
			break;
		case R.id.random:
			if(!ids.isEmpty()){
				showDrinkAt((int)(Math.random() * ids.size()));
			}
			break;
		case R.id.fav:
			startActivity(new Intent(getApplicationContext(),Favorites.class));
			break;
		}
		return true;
	}
}
