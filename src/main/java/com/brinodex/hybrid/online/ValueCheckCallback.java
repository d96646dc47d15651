/*
 * A single callback method that receives one int value.
 */
package com.brinodex.hybrid.online;

public interface ValueCheckCallback {
	void onValue(int value);
}
