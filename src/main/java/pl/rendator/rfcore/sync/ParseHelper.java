/*
 * Static helpers that tie model objects to Parse cloud saves, to a local DataStore taken from the
 * CoreController app state, and to JSON. The create methods stamp the current user, device and a
 * version onto new records. Pin, unpin and lookup calls go through the local store and return
 * null, false or -1 when no store is present. saveObject saves synchronously and then pins objects
 * that ask for it, and saveAllPinned re-saves stored objects. The JSON helpers write nulls as
 * JSONObject.NULL and read back with defaults. References are stored as {objectId, className, pId}
 * by encodeParseObject and rebuilt by getObjectFromJson.
 */
package pl.rendator.rfcore.sync;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import bolts.Task;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.database.DataStore;
import pl.rendator.rfcore.model.AppSettings;
import pl.rendator.rfcore.model.Device;
import pl.rendator.rfcore.model.Entity;
import pl.rendator.rfcore.model.MeasurementRecord;
import pl.rendator.rfcore.model.PropertyHolder;
import pl.rendator.rfcore.model.Snapshot;
import pl.rendator.rfcore.model.StateHolder;
import pl.rendator.rfcore.model.UserRecord;
import pl.rendator.rfcore.measure.BestTargetTest;
import pl.rendator.rfcore.measure.CompositeTest;
import pl.rendator.rfcore.measure.LatencyTest;
import pl.rendator.rfcore.measure.UploadTest;
import pl.rendator.rfcore.measure.WarmUp;
import pl.rendator.rfcore.cell.NetworkState;

/**
 * Helper functions for persisting, pinning and JSON serialization of model objects.
 */
public class ParseHelper {

    /**
     * Tag for this class's warning and error logs.
     */
    public static final String logTag = "c";

    /**
     * A null object, or one failing validateBeforeSave, gives an already failed task with a null
     * error, and no save is started. Otherwise onSuccessTask runs PinCallback only after the
     * background save succeeds; a failed save passes its error on.
     */
    public static Task pinObjectTask(PropertyHolder parseObject) {
        if (parseObject == null || !parseObject.validateBeforeSave()) {
            return Task.forError(null);
        }

        return parseObject.saveInBackground().onSuccessTask(new PinCallback(parseObject));
    }

    /**
     * False for a null user or one whose object id is null or empty.
     */
    public static boolean hasObjectId(ParseUser user) {
        return user == null ? false : user.getObjectId() == null ? false : user.getObjectId().length() != 0;
    }

    /**
     * Same rule as Bootstrap.integersEqual, but for any type, using a's equals.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * String.split drops trailing empty pieces: "a,,b" gives ["a","","b"], "a,b," gives ["a","b"]
     * and "" gives [""]. The list from Arrays.asList has a fixed size.
     */
    public static List splitCsv(String csv) {
        return Arrays.asList(csv.split(","));
    }

    /**
     * Version 1 is a default: callers that call setVersion afterwards overwrite it, so this must
     * run before their own setVersion.
     */
    private static void fillRequest(AppState appState, UserRecord record) {
        record.setUser(appState.getCurrentUser());
        record.setDevice(appState.getDevice());
        record.setVersion(1);
    }

    public static void saveFile(ParseFile file) throws ParseException {
        file.save();
    }

    /**
     * Version 8 is set after fillRequest so that it replaces the default 1.
     */
    public static LatencyTest createLatencyTest(AppState appState) {
        LatencyTest test = new LatencyTest();
        fillRequest(appState, test);
        test.setVersion(8);
        return test;
    }

    /**
     * Same steps as createLatencyTest, with the class named in full.
     */
    public static pl.rendator.rfcore.measure.DownloadTest createDownloadTest(AppState appState) {
        pl.rendator.rfcore.measure.DownloadTest test = new pl.rendator.rfcore.measure.DownloadTest();
        fillRequest(appState, test);
        test.setVersion(8);
        return test;
    }

    public static UploadTest createUploadTest(AppState appState) {
        UploadTest test = new UploadTest();
        fillRequest(appState, test);
        test.setVersion(8);
        return test;
    }


    /**
     * Keeps version 1 from fillRequest and records the current time as its preparation time.
     */
    public static MeasurementRecord createMeasurementRecord(AppState appState) {
        MeasurementRecord measurement = new MeasurementRecord();
        fillRequest(appState, measurement);
        measurement.setPreparedAt(new Date());

        return measurement;
    }

    /**
     * fillRequest does not touch the executor, so setting it first is not overwritten.
     */
    public static CompositeTest createCompositeTest(AppState appState) {
        CompositeTest test = new CompositeTest();
        test.setExecutor(appState.getTestExecutor());
        fillRequest(appState, test);
        test.setVersion(8);
        return test;
    }

    /**
     * Uses version 5 instead of the 8 used by the other tests.
     */
    public static BestTargetTest createBestTargetTest(AppState appState) {
        BestTargetTest test = new BestTargetTest();
        fillRequest(appState, test);
        test.setVersion(5);
        return test;
    }

    /**
     * No setVersion call, so a WarmUp keeps version 1.
     */
    public static WarmUp createWarmUp(AppState appState) {
        WarmUp test = new WarmUp();
        fillRequest(appState, test);
        return test;
    }

    /**
     * Falls back to "unknown" only when the package lookup fails. A package with no versionName
     * set yields null.
     */
    public static String getAppVersion(Context context) {
        String v = "unknown";
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * org.json rejects NaN and infinite numbers, so these are turned into null first and then
     * stored as JSONObject.NULL by putValue. For example, 1.0/0 is stored as a JSON null.
     */
    public static void putDouble(JSONObject ob, String key, Double value) {
        if (value == null || value.isInfinite() || value.isNaN()) {
            value = null;
        }
        putValue(ob, key, value);
    }

    /**
     * The separator is empty for the first item and a comma after it: ["a","b"] gives "a,b", and
     * an empty list gives "". Null items are appended as "null".
     */
    public static String joinWithComma(List strings) {
        StringBuilder sb = new StringBuilder();
        String separ = "";
        for (String s : (List<String>)strings) {
            sb.append(separ).append(s);
            separ = ",";

        }
        return sb.toString();
    }

    /**
     * Fallbacks returned by getStringFromJson and getFileFromJson.
     */
    private static final String defaultString = null;
    private static final File defaultFile = null;

    private static boolean isStoreAvailable(DataStore local) {
        return local != null;
    }

    /**
     * Looked up again on every call, so each operation sees whatever store the app state holds at
     * that moment.
     */
    private static DataStore getLocalStore() {
        return CoreController.getInstance().getAppState().getDataStore();
    }

    /**
     * Returns null unless the snapshot's class name gives an Entity. The snapshot is applied to
     * that new object, which is then returned.
     */
    public static StateHolder restoreObject(Snapshot snapshot) {
        // ParseObject.create returns an instance of a subclass registered in Bootstrap.initialize;
        // an unregistered class name gives a plain ParseObject, which fails the Entity check
        // below.
        ParseObject pinned = ParseObject.create(snapshot.getClassName());
        if (!(pinned instanceof Entity)) {
            return null;
        }

        Entity e = (Entity) pinned;
        e.applySnapshot(snapshot);

        return e;
    }

    /**
     * Returns the latest stored object for the class name. It returns null when there is no store,
     * nothing is found, validateAfterPin fails, or the object is not of the given type.
     */
    public static StateHolder getPinnedObjectByTag(String tag, Class type) {
        DataStore local = getLocalStore();
        if (!isStoreAvailable(local)) {
            return null;
        }
        StateHolder so = local.findLatestByClassName(tag);
        if (so == null) {
            return null;
        }
        if (!so.validateAfterPin()) {
            return null;
        }
        return (StateHolder) castOrNull(so, type);
    }

    /**
     * Same checks as getPinnedObjectByTag, but looked up by pin id and with no type check; a null
     * id returns before the store is touched.
     */
    public static StateHolder getPinnedObject(Long pinId) {
        if (pinId == null) {
            return null;
        }
        DataStore local = getLocalStore();
        if (!isStoreAvailable(local)) {
            return null;
        }
        StateHolder so = local.findById(pinId);
        if (so == null) {
            return null;
        }
        if (!so.validateAfterPin()) {
            return null;
        }
        return so;
    }

    /**
     * Build fields are always filled. Device id and SIM operator need a non-null net, the
     * subscriber id also needs the subscriber flag, and the installation id needs settings.
     */
    public static Device createDeviceInfo(Context context, AppSettings settings, NetworkState net, boolean subscriber) {
        Device device = new Device();

        device.setAppName(getAppName(context));
        device.setAppVersion(getAppVersion(context));
        device.setVersion(Build.VERSION.SDK_INT);
        device.setRelease(Build.VERSION.RELEASE);
        device.setDeviceName(Build.DEVICE);
        device.setHardware(Build.HARDWARE);
        device.setRadio(getRadioVersion());
        device.setManufacturer(Build.MANUFACTURER);
        device.setModel(Build.MODEL);
        device.setProduct(Build.PRODUCT);

        if (net != null) {
            device.setDeviceId((String) net.getDeviceId().getValue());
            device.setSimOperator((String) net.getSimOperator().getValue());
            if (subscriber) {
                device.setSubscriberId((String) net.getSubscriberId().getValue());
            }
        }
        if (settings != null) {
            device.setInstallationId(settings.getInstallationId());
        }
        return device;
    }

    /**
     * Class.cast passes null through unchanged, and a mismatched type becomes null instead of
     * throwing: castOrNull(5, String.class) gives null.
     */
    public static <T> T castOrNull(Object object, Class<T> type) {
        try {
            return type.cast(object);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * A JSONException is printed and swallowed, leaving the key unchanged. Putting a plain null
     * removes the key, which is why callers pass JSONObject.NULL.
     */
    private static void putJsonValue(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putObject(JSONObject ob, String key, ParseObject obj) {
        Object encoded = encodeParseObject(obj);
        putJsonValue(ob, key, encoded);
    }

    // Encodes a reference (object id, class name and pin id) to a saved or pinned object
    private static Object encodeParseObject(ParseObject obj) {
        if (obj == null) {
            return JSONObject.NULL;
        }

        String id = obj.getObjectId();

        Long pId = null;
        if (obj instanceof PropertyHolder) {
            pId = ((PropertyHolder) obj).getId();
        }
        // An object with neither a cloud id nor a pin id cannot be found again, so it is written
        // as a JSON null.
        if (id == null && pId == null) {
            Log.e(logTag, "Converting ParseObject that was neither saved nor pinned: " + obj.toString());
            return JSONObject.NULL;
        }
        String cls = obj.getClassName();
        JSONObject encoded = new JSONObject();
        // A null objectId or pId removes that key, so a reference to an object that is only pinned
        // has no objectId entry.
        putJsonValue(encoded, "objectId", id);
        putJsonValue(encoded, "className", cls);
        putJsonValue(encoded, "pId", pId);
        return encoded;
    }

    public static String getAppName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * A failed validateBeforePin is logged and the store is never touched. Otherwise the result is
     * whatever insertObject reports.
     */
    public static boolean pinObject(StateHolder parseObject) {
        if (parseObject == null) {
            return false;
        }
        if (!parseObject.validateBeforePin()) {
            Log.w(logTag, "Pin " + parseObject.getObjectId() + " failed (preparation)");
            return false;
        }
        DataStore local = getLocalStore();
        if (!isStoreAvailable(local)) {
            return false;
        }
        return local.insertObject(parseObject);
    }

    /**
     * Returns false for null or when there is no store; otherwise the result of deleteObject.
     */
    public static boolean unpinObject(StateHolder parseObject) {
        if (parseObject == null) {
            return false;
        }
        DataStore local = getLocalStore();
        if (!isStoreAvailable(local)) {
            return false;
        }
        return local.deleteObject(parseObject);
    }

    /**
     * Returns -1 without a store. Null entries and objects failing validateAfterPin are skipped
     * and not counted. Every other object counts, whether or not saveObject succeeds and whether
     * or not it is a PropertyHolder.
     */
    public static int saveAllPinned(String tag) {
        DataStore local = getLocalStore();
        if (!isStoreAvailable(local)) {
            return -1;
        }
        int pinnedCount = 0;
        for (Long pinId : (List<Long>) local.findSavedByClassName(tag)) {
            if (!isStoreAvailable(local)) {
                return -1;
            }
            StateHolder obj = local.findById(pinId);
            if (obj == null) {
                Log.w(logTag, "Corrupted (null) pinned object " + tag + " at pinId " + pinId);
                continue;
            }
            if (!obj.validateAfterPin()) {
                continue;
            }
            if (obj instanceof PropertyHolder) {
                // The result of saveObject is ignored here.
                saveObject((PropertyHolder) obj);
            } else {
                Log.e(logTag, "Corrupted (not parse) pinned object " + obj.getObjectId());
            }
            pinnedCount++;
        }
        return pinnedCount;
    }

    /**
     * -1 marks a missing store, kept apart from a real count of 0.
     */
    public static int countPinned(String tag) {
        DataStore local = getLocalStore();
        if (!isStoreAvailable(local)) {
            return -1;
        }
        int count = local.countByClassName(tag);
        return count;
    }

    /**
     * Null counts as success. save() blocks the calling thread. Both ParseException, logged with
     * its code, and any other exception give false. Pinning happens only after a successful save,
     * and its result does not change the true returned.
     */
    public static boolean saveObject(PropertyHolder object) {
        if (object == null) {
            return true;
        }
        if (!object.validateBeforeSave()) {
            Log.w(logTag, "Save " + object.getClassName() + " failed (preparation)");
            return false;
        }
        try {
            object.save();
        } catch (ParseException e) {
            Log.w(logTag, "Save " + object.getClassName() + " failed (" + e.getCode() + "), because: " + Bootstrap.getErrorMessage(e));
            return false;
        } catch (Exception e) {
            Log.w(logTag, "Save " + object.getClassName() + " failed with unexpected exception, because: " + Bootstrap.getErrorMessage(e));
            return false;
        }
        if (object.shouldPin()) {
            pinObject((StateHolder) object);
        }

        return true;
    }

    /**
     * Storing JSONObject.NULL keeps the key present as JSON null instead of removing it.
     */
    public static void putValue(JSONObject ob, String key, Object value) {
        putJsonValue(ob, key, value != null ? value : JSONObject.NULL);
    }

    /**
     * Stores JSONObject.NULL in place of a Java null.
     */
    public static void setField(PropertyHolder parse, String key, Object value) {
        parse.put(key, value == null ? JSONObject.NULL : value);
    }

    /**
     * Stored as epoch milliseconds, which getDateFromJson turns back into a Date.
     */
    public static void putDate(JSONObject ob, String key, Date date) {
        putJsonValue(ob, key, date == null ? JSONObject.NULL : date.getTime());
    }

    /**
     * Text that is not valid JSON gives null after printing the stack trace.
     */
    public static JSONObject parseJson(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            return ob;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String jsonToString(JSONObject object) {
        return object == null ? null : object.toString();
    }

    public static ParseFile getFieldFromJson(JSONObject object, String key) {
        return null;
    }

    // true for the same reference, false when only one is missing or the ids differ, otherwise null
    public static Boolean areObjectsEqual(ParseObject a, ParseObject b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.getObjectId() != null && b.getObjectId() != null && !equalsNullSafe(a.getObjectId(), b.getObjectId())) {
            return false;
        }
        // Reached when either object has no id or both ids match, so equal ids give null, not
        // true: ids "x" and "x" yield null, and callers must treat null as undecided.
        return null;
    }

    /**
     * A null object, or a missing or JSON-null key, gives false. optBoolean also accepts the
     * strings "true" and "false".
     */
    public static boolean getBooleanFromJson(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return false;
        }
        return object.optBoolean(key, false);
    }

    public static boolean getBooleanField(PropertyHolder parse, String key) {
        return parse.getBoolean(key);
    }

    /**
     * A null object, or a missing or null key, gives 0. optInt coerces numbers and numeric
     * strings, so 3.9 becomes 3 and "abc" becomes 0.
     */
    public static int getIntFromJson(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return 0;
        }
        return object.optInt(key, 0);
    }

    public static int getIntField(PropertyHolder parse, String key) {
        return parse.getInt(key);
    }

    /**
     * Same rules as getIntFromJson, with long values.
     */
    public static long getLongFromJson(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return 0L;
        }
        return object.optLong(key, 0L);
    }

    public static long getLongField(PropertyHolder parse, String key) {
        return parse.getLong(key);
    }

    /**
     * Same rules as getIntFromJson, but a non-numeric value gives 0.0.
     */
    public static double getDoubleFromJson(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return 0.0;
        }
        return object.optDouble(key, 0.0);
    }

    public static double getDoubleField(PropertyHolder parse, String key) {
        return parse.getDouble(key);
    }

    public static Date getDateField(PropertyHolder parse, String key) {
        return parse.getDate(key);
    }

    /**
     * A missing or JSON-null key gives null. A non-numeric value makes optLong return 0, giving a
     * Date at the epoch.
     */
    public static Date getDateFromJson(JSONObject object, String key) {
        if (object.isNull(key)) {
            return null;
        }
        long l = object.optLong(key);
        return new Date(l);
    }

    public static String getStringField(PropertyHolder parse, String key) {
        return parse.getString(key);
    }

    /**
     * optString coerces other values, so the number 5 is read as "5".
     */
    public static String getStringFromJson(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key, defaultString);
    }

    public static ParseUser getUserField(PropertyHolder parse, String key) {
        return parse.getParseUser(key);
    }

    /**
     * A missing, null or empty value gives null; any other string is used as the path unchanged.
     */
    public static File getFileFromJson(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return defaultFile;
        }
        String path = object.optString(key);
        return path == null || path.length() == 0 ? defaultFile : new File(path);
    }

    public static ParseFile getParseField(PropertyHolder parse, String key) {
        return parse.getParseFile(key);
    }

    /**
     * Gives null when the stored object is missing or of another type.
     */
    public static <T> T getObjectField(PropertyHolder parse, String key, Class<T> type) {
        return castOrNull(parse.getParseObject(key), type);
    }

    public static ParseObject getObjectFromJson(JSONObject object, String key) {
        if (object.isNull(key)) {
            return null;
        }

        JSONObject pob = object.optJSONObject(key);

        // optString returns "" when objectId is absent, as it is for references to objects that
        // were only pinned.
        String id = pob.optString("objectId");

            String cls = pob.optString("className");
            // Without a class name no object can be built.
            if (cls == null || cls.length() == 0) {
                return null;
            }
            ParseObject ob = ParseObject.createWithoutData(cls, id);

            if (ob instanceof PropertyHolder) {
                Entity e = (Entity) ob;
                // A stored pin id is restored; otherwise any pin id is cleared, so the object is
                // not tied to a stored row.
                if (pob.has("pId") && !pob.isNull("pId")) {
                    e.setId(pob.optLong("pId"));
                } else {
                    e.setId(null);
                }

            }
            return ob;
    }

    /**
     * Null when the key is null or the rebuilt object is of another type.
     */
    public static <T> T getTypedObjectFromJson(JSONObject object, String key, Class<T> type) {
        return castOrNull(getObjectFromJson(object, key), type);
    }

    /**
     * Build.RADIO before API level 14, Build.getRadioVersion() from 14 on; TargetApi lets lint
     * accept the guarded newer call.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static String getRadioVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return Build.RADIO;
        }
        return Build.getRadioVersion();
    }


}
