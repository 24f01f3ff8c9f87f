/*
 * Receives binding callbacks for GsmServiceClient: on connect it takes the GsmService out of the
 * LocalBinder, stores it in the client and marks the UI visible; on disconnect it clears the
 * reference and shows a short toast.
 */
package pl.rendator.rfcore.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import pl.rendator.AppResourceIds;

class GsmServiceConnection implements ServiceConnection {
	final GsmServiceClient owner;

	GsmServiceConnection(GsmServiceClient target) {
		this.owner = target;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder iBinder) {
		this.owner.service = ((LocalBinder) iBinder).getService();
		this.owner.service.setUiVisible(true);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.owner.service = null;
		Toast.makeText(this.owner.context, AppResourceIds.gsmServiceDisconnectedRes,
				Toast.LENGTH_SHORT).show();
	}
}
