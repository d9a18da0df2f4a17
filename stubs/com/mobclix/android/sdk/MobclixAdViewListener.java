/*
 * Stand-in for the Mobclix ad SDK's banner listener type; the stand-in banner never calls it.
 */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
}
