/*
 * An activity that sets no layout and adds nothing to the base onCreate.
 */
package com.dalsanex.drinks.social;

import android.app.Activity;
import android.os.Bundle;

public class MyDrinks extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		
	}
	
}
