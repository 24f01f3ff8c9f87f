/*
 * Save callback for Parse: when a save succeeds, the session is still active and autosaveTask is
 * idle, it starts autosaveTask with an ExportResult of the session.
 */
package pl.rendator.rfcore.service;

import com.parse.ParseException;
import com.parse.SaveCallback;

import pl.rendator.rfcore.ExportResult;

class ParseCallback implements SaveCallback {
	final GsmService service;

	ParseCallback(GsmService target) {
		this.service = target;
	}

	public void onResult(ParseException e) {
		// Any ParseException skips the export.
		if ((e == null) && (this.service.session.isSessionActive())
				&& (this.service.autosaveTask.isIdle())) {
			this.service.autosaveTask.start(new ExportResult(
					this.service.session), null);
		}
	}

	@Override
	public void done(ParseException e) {
		onResult(e);
	}
}
