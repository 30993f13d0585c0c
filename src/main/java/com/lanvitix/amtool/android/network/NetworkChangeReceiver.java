/*
 * Relays connectivity broadcasts to one registered listener: each onReceive asks DeviceHelper
 * whether the device is online and passes that flag to the callback. The callback is held in a
 * static field, so a value set through any instance is seen by every receiver instance; until one
 * is set, the NullPointerException from the call is swallowed.
 */
package com.lanvitix.amtool.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvitix.amtool.android.DeviceHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private static NetworkChangeReceiverCallback networkChangeReceiverCallback = null;

	@Override
	public void onReceive(final Context context, final Intent intent) {

		try {
			boolean isConnected = DeviceHelper.isOnline(context);
			networkChangeReceiverCallback.onNetworkChange(isConnected);
		} catch (Exception e) {
			// ignored, e.g. when no callback has been registered
		}
	}

	public NetworkChangeReceiverCallback getNetworkChangeReceiverCallback() {
		return networkChangeReceiverCallback;
	}

	public void setNetworkChangeReceiverCallback(NetworkChangeReceiverCallback networkChangeReceiverCallback) {
		NetworkChangeReceiver.networkChangeReceiverCallback = networkChangeReceiverCallback;
	}
}
