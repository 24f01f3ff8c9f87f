/*
 * Receives telephony callbacks and forwards each to the service, logging every one. Call and
 * data-connection changes refresh Wi-Fi info, cell moves record the location, and service-state
 * and signal changes schedule an update. Each signal reading is passed to CoreController, but with
 * the screen off an unchanged reading goes no further.
 */
package pl.rendator.rfcore.service;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.util.Date;

import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.cell.CellSignal;

class PhoneStateHandler extends PhoneStateListener {
	final GsmService service;

	PhoneStateHandler(GsmService target) {
		this.service = target;
	}

	@Override
	public void onCallStateChanged(int state, String phoneNumber) {
		this.service.logMessage("Call state changed");
		this.service.recordWifiInfo();
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		this.service.logMessage("Cell location obtained");
		this.service.recordCellLocation(location);
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		this.service.logMessage("Data connection state changed");
		// An update is scheduled only when recordWifiInfo returns true.
		if (this.service.recordWifiInfo()) {
			this.service.scheduleUpdate();
		}
	}

	@Override
	public void onServiceStateChanged(ServiceState state) {
		this.service.logMessage("Service state changed");
		// serviceState is stored before scheduleUpdate runs.
		this.service.serviceState = state;
		this.service.scheduleUpdate();
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		this.service.logMessage("Signal strength obtained");

		CellSignal signalOld = this.service.session.getSignalSnapshot().getSignal();
		CellSignal signalNew = CellSignal.from(signalStrength);
		CoreController.getInstance().recordSignal(signalNew);
		// with the screen off, unchanged readings are not processed
		if ((!this.service.powerOn)
				&& (!CellSignal.isDifferent(signalOld, signalNew))) {
			this.service.logMessage("Signal strength not changed - discarding.");
		} else {
			// lastSignalTime holds epoch milliseconds from Date.getTime and is set before
			// scheduleUpdate and updatePowerMode run.
			this.service.lastSignalTime = new Date().getTime();
			this.service.scheduleUpdate();
			this.service.updatePowerMode();
			this.service.logMessage("Signal strength changed");
		}
	}
}
