/*
 * Manages a client's link to GsmService: start and startMeasurement start and bind it, unbind
 * releases the binding, and shutdown stops it. GsmServiceConnection fills in service only once
 * binding completes, so isConnected needs both the bound flag and a non-null reference. bindCount
 * counts start calls against unbind calls, and the UI is reported hidden to the service only when
 * an unbind brings the count to zero.
 */
package pl.rendator.rfcore.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import pl.rendator.rfcore.CoreController;

public class GsmServiceClient {
	public static final String TAG = "aj";

	Context context;
	GsmService service;

	private boolean stopRequested;
	private boolean bound;
	private int bindCount;
	private ServiceConnection connection;

	public GsmServiceClient(Context context) {
		this.context = context;
		this.stopRequested = false;
		this.bound = false;
		this.bindCount = 0;
		this.connection = new GsmServiceConnection(this);
	}

	public GsmService getService() {
		return this.service;
	}

	public boolean isConnected() {
		return (this.bound) && (this.service != null);
	}

	public void startMeasurement() {
		this.stopRequested = true;
		start();
		// This decrement cancels the increment made inside start, so a measurement start leaves
		// bindCount unchanged.
		this.bindCount -= 1;
	}

	public void start() {
		this.bindCount += 1;
		// Until stopRequested has been set by startMeasurement, start only counts and does not
		// start or bind.
		if (!this.stopRequested) {
			return;
		}
		Intent intent = new Intent(this.context, GsmService.class);
		this.context.startService(intent);
		// Flags 0 means bindService does not create the service itself; the startService call just
		// before is what creates it and keeps it running apart from the binding.
		this.context.bindService(intent, this.connection, 0);
		this.bound = true;
	}

	public void unbind() {
		this.bindCount -= 1;
		// Floors the count at zero, e.g. two unbind calls after one start leave it at 0, not -1.
		if (this.bindCount < 0) {
			this.bindCount = 0;
		}
		if (!this.bound) {
			return;
		}
		if (this.service == null) {
			Log.w(TAG, "Service is bound but no refrence available!");
		} else if (this.bindCount == 0) {
			this.service.setUiVisible(false);
		}
		this.context.unbindService(this.connection);
		this.bound = false;
	}

	public void shutdown() {
		CoreController.clearStartOnBoot(this.context);
		Intent intent = new Intent(this.context, GsmService.class);
		this.context.stopService(intent);
	}
}
