package com.dalsanex.drinks;

import com.mobclix.android.sdk.MobclixAdViewListener;

/**
 * Listens to the ad banner of the list and search screens; the screens need nothing from its
 * events.
 */
public class AdListener implements MobclixAdViewListener {

}
