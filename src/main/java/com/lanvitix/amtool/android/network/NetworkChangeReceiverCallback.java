/*
 * Listener receiving the current online state after each connectivity broadcast.
 */
package com.lanvitix.amtool.android.network;

public interface NetworkChangeReceiverCallback {

	void onNetworkChange(boolean isConnected);

}
