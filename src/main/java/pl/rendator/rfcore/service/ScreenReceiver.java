/*
 * Tracks screen on and off broadcasts in the service's powerOn flag, which PhoneStateHandler reads
 * to discard unchanged signal readings, then logs the outcome and records device state.
 */
package pl.rendator.rfcore.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
	final GsmService service;

	ScreenReceiver(GsmService target) {
		this.service = target;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions leave powerOn unchanged and are logged as OTHER.
		String message = "Interactive info obtained: OTHER";
		if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
			service.powerOn = false;
			message = "Interactive info obtained: OFF";
		} else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
			service.powerOn = true;
			message = "Interactive info obtained: ON";
		}
		service.logMessage(message);
		// Device state is recorded on every broadcast, whatever its action.
		service.recordDeviceState();
	}
}
