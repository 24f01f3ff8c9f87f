/*
 * Captures a Report at construction, writes it to the session's measurement writer on a background
 * thread, then on the UI thread broadcasts it and triggers follow-up work. Both phases check the
 * run state again, because the service may leave RUNNING while the task is queued.
 */
package pl.rendator.rfcore.service;

import android.os.AsyncTask;
import android.util.Log;

import pl.rendator.rfcore.cell.CellInfo;
import pl.rendator.rfcore.cell.CellSignal;
import pl.rendator.rfcore.cell.DeviceState;
import pl.rendator.rfcore.cell.LocationFix;
import pl.rendator.rfcore.cell.NetworkState;
import pl.rendator.rfcore.cell.Report;
import pl.rendator.rfcore.state.StateException;
import pl.rendator.rfcore.sync.Bootstrap;

class MeasurementTask extends AsyncTask<Void, Void, Report> {
	final GsmService service;
	private Report measurement;

	public MeasurementTask(GsmService target, long timestamp, LocationFix location,
			CellInfo info,
			CellSignal signal, NetworkState network, DeviceState power) {
		this.service = target;
		// The Report is built on the caller's thread here, so its values are fixed before the task
		// executes.
		this.measurement = new Report(timestamp, location, info, signal,
				network, power);
	}

	protected Report doMeasurement(Void... parameters) {
		// Writing happens only while the service is started and RUNNING; otherwise the report is
		// returned unsaved.
		if ((this.service.started)
				&& (this.service.stateMachine.isInState(RunState.RUNNING))) {
			try {
				this.service.session.getMeasurementWriter().setState(
						this.measurement);
			} catch (StateException e) {
				Log.w(GsmService.TAG, "Measurement data lost: "
						+ Bootstrap.getErrorMessage(e));
			}
		}
		return measurement;
	}

	protected void onMeasurementDone(Report measurement) {
		// broadcastNewGsmData, startMeasurementIfNeeded and shouldAutosave run in this order and
		// only while RUNNING.
		if (this.service.stateMachine.isInState(RunState.RUNNING)) {
			this.service.broadcastNewGsmData(measurement.getTimestamp());
			this.service.startMeasurementIfNeeded();
			this.service.shouldAutosave();
		}
		super.onPostExecute(measurement);
	}

	@Override
	protected Report doInBackground(Void[] parameters) {
		return doMeasurement(parameters);
	}

	@Override
	protected void onPostExecute(Report measurement) {
		onMeasurementDone(measurement);
	}
}
