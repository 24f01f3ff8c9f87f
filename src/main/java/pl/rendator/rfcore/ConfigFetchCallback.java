/*
 * Receives the result of the background Parse config fetch started by
 * CoreController.fetchConfigIfStale, and on success re-evaluates the owner's enabled flag through
 * refreshConfig.
 */
package pl.rendator.rfcore;

import android.util.Log;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

class ConfigFetchCallback implements ConfigCallback {
    final CoreController owner;

    ConfigFetchCallback(CoreController owner) {
        this.owner = owner;
    }

    public void onConfigFetched(ParseConfig config, ParseException error) {
        if (error == null) {
            Log.d(CoreController.logTag , "Parse config fetched");
            owner.refreshConfig();
        }
        else {
            // Resetting to 0 lets the next fetchConfigIfStale call retry at once instead of
            // waiting an hour.
            owner.lastConfigFetchTime = 0;
            Log.e(CoreController.logTag , "Parse config fetch failed");
        }
    }

    @Override
    public void done(ParseConfig result, ParseException error) {
        onConfigFetched(result, error);
    }
}
