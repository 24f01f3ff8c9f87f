package pl.rendator.rfcore;

import android.util.Log;

import com.parse.ab;
import com.parse.hm;
import com.parse.ik;

/**
 * Receives the result of the async config fetch started by fetchConfigIfStale.
 */
class ConfigFetchCallback implements ab {
    final CoreController owner;

    ConfigFetchCallback(CoreController owner) {
        this.owner = owner;
    }

    public void onConfigFetched(hm config, ik error) {
        if (error == null) {
            Log.d(CoreController.logTag , "Parse config fetched");
            owner.refreshConfig();
        }
        else {
            // Resetting to 0 makes the next fetchConfigIfStale retry at once instead of waiting
            // out the hour.
            owner.lastConfigFetchTime = 0;
            Log.e(CoreController.logTag , "Parse config fetch failed");
        }
    }

    @Override
    public void a(Object result, Throwable error) {
        // Casts the generic callback arguments. Anything other than hm or ik here throws
        // ClassCastException.
        onConfigFetched((hm) result, (ik) error);
    }
}
