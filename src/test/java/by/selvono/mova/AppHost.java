package by.selvono.mova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import by.selvono.mova.activity.GeneralActivity;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.service.GsmService;
import pl.rendator.sdk.SdkFactory;

/**
 * Plays Android's part for the program under Robolectric: the measurement service that
 * GeneralActivity binds and starts is created, bound and started as the system would.
 */
public final class AppHost {

    public final ActivityController<GeneralActivity> activity;
    public final ServiceController<GsmService> service;

    private AppHost(ActivityController<GeneralActivity> activity, ServiceController<GsmService> service) {
        this.activity = activity;
        this.service = service;
    }

    public static AppHost launch() {
        // A new process: no SDK singletons left from an earlier test.
        ReflectionHelpers.setStaticField(CoreController.class, "instance", null);
        ReflectionHelpers.setStaticField(SdkFactory.class, "mSdkFactory", null);
        // Background tasks run in line, so that each test sees the whole start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // The battery state is a sticky broadcast that the system always holds: on battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        ServiceController<GsmService> service = Robolectric.buildService(GsmService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GsmService.class), service.get().onBind(null));
        ActivityController<GeneralActivity> activity = Robolectric.buildActivity(GeneralActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            service.withIntent(started).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return new AppHost(activity, service);
    }
}
