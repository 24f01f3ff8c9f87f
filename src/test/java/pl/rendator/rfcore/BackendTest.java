/*
 * Checks how the SDK starts and how it works with a Parse backend under Robolectric. Before each
 * test, setUp gives the shadow telephony service a fixed device id and subscriber id and then
 * launches the host app, so the SDK registers with those values. After each test, clearConfig
 * resets the four filter parameters on the server, so a filter set by one test does not reach the
 * next. Registration and config fetches finish asynchronously, so the tests wait with
 * ParseRest.await until a condition holds and then read the server's records through
 * ParseRest.call.
 */
package pl.rendator.rfcore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import by.selvono.mova.AppHost;
import pl.rendator.ParseRest;
import pl.rendator.rfcore.model.Device;
import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.sync.ParseHelper;
import pl.rendator.sdk.SdkFactory;

/** The SDK's start and its work with the backend, from GeneralActivity against stubs/parse-server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private Context app;
    private CoreController core;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both ids are set before AppHost.launch because the start reads them; later asserts
        // compare the stored installation and device with these same strings.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("257011234567890");
        AppHost.launch();
        core = CoreController.getInstance();
    }

    @After
    public void clearConfig() throws Exception {
        // Setting each filter parameter to null removes it from the server config, so the next
        // test fetches a config with no include or exclude patterns.
        ParseRest.call("PUT", "config", "{\"params\":{\"advInclude\":null,\"advExclude\":null,"
                + "\"subscriberInclude\":null,\"subscriberExclude\":null}}");
    }

    @Test
    public void initRegistersClassesSetsTargetsAndSurvivesASecondInit() {
        SdkFactory sdk = SdkFactory.getInstance();
        assertNotNull(sdk.getMeasurementManager());
        assertNotNull(sdk.getSpeedtestManager());
        // ParseObject.create returns a Device only if init registered that subclass with Parse;
        // otherwise it would be a plain ParseObject.
        assertTrue(ParseObject.create("Device") instanceof Device);
        assertNotNull(Target.defaultTarget);
        assertFalse(Target.targetGroups.get(0).isEmpty());
        // A second init must not replace the singleton, which assertSame checks against the
        // instance taken before the call.
        SdkFactory.init(app);
        assertSame(sdk, SdkFactory.getInstance());
    }

    @Test
    public void httpsTrustsTheBackendCertificate() throws Exception {
        // The server presents this key pair, while the client connection keeps
        // HttpsURLConnection's default trust and hostname checks, so a 204 arrives only if those
        // defaults accept this certificate for 127.0.0.1.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("src/test/keys/apache-test.p12")) {
            keys.load(in, "mova".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "mova".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, and the URL reads it back from getAddress.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // A length of -1 means no body is sent, so the status code is the whole response.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(
                    "https://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
            assertEquals(204, connection.getResponseCode());
        } finally {
            // stop(0) frees the port at once, and the finally block runs it even when the
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void startRegistersTheDeviceLocallyAndOnTheServer() throws Exception {
        AppState state = core.getAppState();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The wait ends only when three things agree: the in-memory device has an object id, the
        // server installation's device pointer names that same id, and a Device is pinned locally
        // under the "Device" tag.
        ParseRest.await(() -> state.getDevice().getObjectId() != null && state.getDevice().getObjectId().equals(
                ParseRest.call("GET", "installations/" + installation.getObjectId(), null)
                        .optJSONObject("device").optString("objectId"))
                && ParseHelper.getPinnedObjectByTag("Device", Device.class) != null);

        Device pinned = (Device) ParseHelper.getPinnedObjectByTag("Device", Device.class);
        assertEquals("356938035643809", pinned.getDeviceId());
        JSONObject stored = ParseRest.call("GET", "installations/" + installation.getObjectId(), null);
        assertEquals("356938035643809", stored.getString("deviceId"));
        // optInt returns 0 when the field is missing, so this passes either when no EULA version
        // was stored or when 0 was stored.
        assertEquals(0, stored.optInt("eulaVersion"));
        assertEquals(Locale.getDefault().getLanguage(), stored.getString("language"));
        JSONObject device = ParseRest.call("GET", "classes/Device/" + state.getDevice().getObjectId(), null);
        assertEquals(android.os.Build.MODEL, device.getString("model"));
        assertEquals("a Belarusian IMSI passes the default filter", "257011234567890", device.getString("subscriberId"));
    }

    @Test
    public void serverConfigFiltersTheTimeZoneAndTheSubscriber() throws Exception {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        ParseRest.await(() -> installation.getObjectId() != null);
        // Excluding the installation's own time zone means this device must be filtered out; the
        // wait on enabled below confirms that this happened.
        String zone = installation.getString("timeZone");
        ParseRest.call("PUT", "config", "{\"params\":{\"advExclude\":\"" + zone + "\","
                + "\"subscriberInclude\":\"2570.*\",\"subscriberExclude\":\"25702.*\"}}");
        // Zeroing the last fetch time makes the next fetchConfigIfStale call treat the config as
        // stale and fetch it at once.
        core.lastConfigFetchTime = 0;
        core.fetchConfigIfStale();
        // Seeing the new include pattern in the current config proves the fetch finished before
        // the filter checks run.
        ParseRest.await(() -> "2570.*".equals(ParseConfig.getCurrentConfig().getString("subscriberInclude")));

        ParseRest.await(() -> !core.getAppState().enabled);
        // The number 257011234567890 matches "2570.*" and not "25702.*", so it is allowed;
        // 260011234567890 fails the include pattern.
        assertTrue(core.isSubscriberAllowed("257011234567890"));
        assertFalse(core.isSubscriberAllowed("260011234567890"));
        assertTrue("include is checked before exclude", core.isSubscriberAllowed("257021234567890"));
        // This number contains 2570 but does not start with it, so a full-string match rejects it
        // where a substring search would accept it.
        assertFalse("the whole IMSI must match", core.isSubscriberAllowed("125701234567890"));
        assertFalse(core.isSubscriberAllowed(null));
    }

    @Test
    public void configIsFetchedAtMostHourlyUnlessTheFetchFailed() throws Exception {
        // After a forced fetch the timestamp is set, and an immediate second call leaves it
        // unchanged because no new fetch happens.
        core.lastConfigFetchTime = 0;
        core.fetchConfigIfStale();
        long fetched = core.lastConfigFetchTime;
        core.fetchConfigIfStale();
        assertEquals(fetched, core.lastConfigFetchTime);

        // A callback that reports a connection failure resets the timestamp to 0, so the next call
        // fetches again instead of waiting out the interval.
        new ConfigFetchCallback(core).done(null, new ParseException(ParseException.CONNECTION_FAILED, "down"));
        assertEquals(0, core.lastConfigFetchTime);
        core.fetchConfigIfStale();
        assertTrue(core.lastConfigFetchTime > 0);
    }

    @Test
    public void startOnBootStaysOffBehindTheEula() {
        // The stored startOnBoot preference is true, yet isStartOnBoot answers false, so that
        // method checks more than this preference.
        assertTrue(app.getSharedPreferences("ServicePreferences", Context.MODE_PRIVATE).getBoolean("startOnBoot", false));
        assertFalse(CoreController.isStartOnBoot(app));
    }
}
