/*
 * Records the context around a test and relays its task events. On STARTED it stamps the start
 * time, the session's last location and its signal snapshot onto the TestResult, marks it started
 * and broadcasts. PROGRESS and DONE become service broadcasts. On FINISHED it stamps the end side,
 * saves the result to the session and broadcasts. Network tests are also passed to
 * ParseHelper.saveObject at start and at finish, and every event then reaches the delegate if one
 * is set.
 */
package pl.rendator.rfcore.service;

import android.util.Log;

import java.util.Date;

import pl.rendator.rfcore.state.StateException;
import pl.rendator.rfcore.cell.CellInfo;
import pl.rendator.rfcore.cell.CellSignal;
import pl.rendator.rfcore.cell.NetworkState;
import pl.rendator.rfcore.cell.Report;
import pl.rendator.rfcore.location.LocationFix;
import pl.rendator.rfcore.measure.TestResult;
import pl.rendator.rfcore.measure.TestState;
import pl.rendator.rfcore.sync.Bootstrap;
import pl.rendator.rfcore.sync.ParseHelper;
import pl.rendator.rfcore.task.TaskEvent;
import pl.rendator.rfcore.task.TaskListener;

/**
 * Handles the lifecycle events of an executed test and forwards them to a delegate listener.
 */
class TestStateListener implements TaskListener {
	TestStateListener(GsmRequestHandler measureHandler, TaskListener mTestListener) {
		this.holder = measureHandler;
		this.delegate = mTestListener;
	}

	final GsmRequestHandler holder;
	final TaskListener delegate;

	private void onDone(TestResult u) {
        holder.service.broadcastTestDone(u);
	}

	public void onStarted(TestResult u) {
		Log.d(GsmService.TAG, "start to execute test: " + u.getMeasurement().getSummary());
        LocationFix f = holder.service.session.getLastLocation();
        // The last fix is stored on the service as well as copied into the result, so the service
        // keeps the position seen at test start.
        holder.service.lastLocation = f;
		u.setStartTime(new Date());
		// With no fix yet, the start position fields stay unset, while the start time above is set
		// in every case.
		if (f != null) {
			u.setStartPosLongitude(f.getLongitude());
			u.setStartPosLatitude(f.getLatitude());
			// The accuracy is truncated to an int, so 12.7 becomes 12.
			u.setStartPosAccuracy((int) f.getAccuracy());
			u.setStartPosTime(new Date(f.getTime()));
			u.setStartIsFromMock(f.isMockLocation());
			// The stored flag is the inverse of isMockDisabled.
			u.setStartPosMockEnabled(!f.isMockDisabled());
		}
		Report r = holder.service.session.getSignalSnapshot();
		// With no signal snapshot, all start network, signal and cell fields stay unset.
		if (r != null) {
			NetworkState net = r.getNetwork();
			u.setStartConType(net.getConnectionType().getValue());
			u.setStartNetType(net.getNetworkType().getValue());
			u.setStartConState(net.getConnectionState().getValue());
			u.setStartServiceState(net.getServiceState().getValue());
			u.setStartNetOperator(net.getNetworkOperator().getValue());
			u.setStartNetOperatorName(net.getNetworkOperator().getName());
			u.setStartIsRoaming(net.getIsRoaming().getValue());
			u.setStartSsid(net.getSsid().getValue());
			u.setStartApn(net.getApn().getValue());
			CellSignal sig = r.getSignal();
			u.setStartGsmSignalStrength(sig.getGsmSignal().getValue());
			u.setStartLteSignalStrength(sig.getLteSignal().getValue());
			u.setStartLteRsrp(sig.getLteRsrp().getValue());
			u.setStartDbm(sig.getStrength().getValue());
			CellInfo cell = r.getCell();
			u.setStartCid(cell.getCid().getValue());
			u.setStartLac(cell.getLac().getValue());
		}
		// The session and STARTED state are set before the start broadcast, so receivers see them.
		u.setSession(holder.service.session);
		u.setState(TestState.STARTED);
        holder.service.broadcastTestStart(u);
		// The result is saved only when getTestType() is a network test; the broadcast happens
		// either way.
		if (u.getTestType().isNetworkTest())
			ParseHelper.saveObject(u);
	}

	@Override
	public void onEvent(TaskEvent event, Object task) {
		dispatch(event, (TestResult) task);
	}

	/**
	 * DONE only triggers the test-done broadcast. Any other unlisted event does nothing here and
	 * still reaches the delegate.
	 */
	public void dispatch(TaskEvent event, TestResult task) {
		switch (event) {
			case STARTED:
				onStarted(task);
				break;
			case PROGRESS:
				onProgress(task);
				break;
			case FINISHED:
				onFinished(task);
				break;
			case DONE:
				onDone(task);
				break;
			default:
				break;
		}
		if (delegate != null)
			delegate.onEvent(event, task);
	}

	public void onProgress(TestResult u) {
        holder.service.broadcastProgress(u, u.getProgress());
	}

	/**
	 * The end side is captured like the start side but with fewer network fields: there is no
	 * service state, operator name or SSID.
	 */
	public void onFinished(TestResult u) {
		Log.d(GsmService.TAG, "finished execution test: " + u.getMeasurement().getSummary());
        LocationFix f = holder.service.session.getLastLocation();
		u.setEndTime(new Date());
		if (f != null) {
			u.setEndPosLongitude(f.getLongitude());
			u.setEndPosLatitude(f.getLatitude());
			u.setEndPosAccuracy((int) f.getAccuracy());
			u.setEndPosTime(new Date(f.getTime()));
			u.setEndPosIsFromMock(f.isMockLocation());
			u.setEndPosMockEnabled(!f.isMockDisabled());
		}
		Report r = holder.service.session.getSignalSnapshot();
		if (r != null) {
			NetworkState net = r.getNetwork();
			u.setEndConType(net.getConnectionType().getValue());
			u.setEndNetType(net.getNetworkType().getValue());
			u.setEndConState(net.getConnectionState().getValue());
			u.setEndNetOperator(net.getNetworkOperator().getValue());
			u.setEndIsRoaming(net.getIsRoaming().getValue());
			u.setEndApn(net.getApn().getValue());
			CellSignal sig = r.getSignal();
			u.setEndGsmSignalStrength(sig.getGsmSignal().getValue());
			u.setEndLteSignalStrength(sig.getLteSignal().getValue());
			u.setEndLteRsrp(sig.getLteRsrp().getValue());
			u.setEndDbm(sig.getStrength().getValue());
			CellInfo cell = r.getCell();
			u.setEndCid(cell.getCid().getValue());
			u.setEndLac(cell.getLac().getValue());
		}
		u.setState(TestState.FINISHED);
		// A failed save is only logged, so the end broadcast and the network-test save still
		// happen.
		try {
			u.save(holder.service.session);
		} catch (StateException e) {
			Log.e(GsmService.TAG, "Couldn't add test: " + Bootstrap.getErrorMessage(e));
		}
        holder.service.broadcastTestEnd(u);
		if (u.getTestType().isNetworkTest())
			ParseHelper.saveObject(u);
	}

}
