/*
 * On each connectivity change, stores the active network info on the service, takes apn from the
 * intent's extraInfo only for a connected mobile network, and then calls recordWifiInfo.
 */
package pl.rendator.rfcore.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class NetworkReceiver extends BroadcastReceiver {
	final GsmService service;

	NetworkReceiver(GsmService target) {
		this.service = target;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.service.logMessage("Network info obtained");
		// Null when no network is active; the APN is then cleared.
		this.service.networkInfo = this.service.connectivityManager
				.getActiveNetworkInfo();
		// Any other case clears apn, e.g. a connected Wi-Fi network or a mobile network that is
		// not yet connected gives null.
		if ((this.service.networkInfo != null)
				&& (this.service.networkInfo.isConnected())
				&& (this.service.networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
			this.service.apn = intent
					.getStringExtra("extraInfo");
		} else {
			this.service.apn = null;
		}
		this.service.recordWifiInfo();
	}
}
