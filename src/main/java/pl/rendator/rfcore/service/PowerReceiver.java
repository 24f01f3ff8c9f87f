/*
 * Handles charger connect and disconnect broadcasts: it sets wifiEnabled to match, fires POWER_ON
 * or POWER_OFF on the state machine, and records device state.
 */
package pl.rendator.rfcore.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerReceiver extends BroadcastReceiver {
	final GsmService service;

	PowerReceiver(GsmService target) {
		this.service = target;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.service.logMessage("Power info obtained");
		// Any other action changes neither the flag nor the state machine, but device state is
		// still recorded.
		if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(intent.getAction())) {
			this.service.wifiEnabled = false;
			this.service.stateMachine.fire(StateEvent.POWER_OFF);
		} else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction())) {
			this.service.wifiEnabled = true;
			this.service.stateMachine.fire(StateEvent.POWER_ON);
		}
		this.service.recordDeviceState();
	}
}
