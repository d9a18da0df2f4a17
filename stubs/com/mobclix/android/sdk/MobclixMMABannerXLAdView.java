/*
 * Stand-in for the Mobclix ad SDK's banner view, which can't be had: it shows no ads and takes no
 * room, so the screens that hold a banner run without an ad service.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixMMABannerXLAdView extends View {

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
	}
}
