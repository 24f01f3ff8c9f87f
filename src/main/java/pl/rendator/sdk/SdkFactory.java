package pl.rendator.sdk;

import android.content.Context;

import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.service.GsmServiceClient;
import pl.rendator.rfcore.sync.Bootstrap;
import pl.rendator.sdk.impl.MeasurementManagerImpl;
import pl.rendator.sdk.impl.SpeedtestManagerImpl;

/**
 * Process-wide singleton. getInstance returns null until init has been called, and both managers
 * share one GsmServiceClient.
 */
public class SdkFactory {

    private static SdkFactory mSdkFactory;
    private GsmServiceClient mServiceManager;
    private MeasurementManagerImpl mMeasurementManager;
    private SpeedtestManagerImpl mSpeedtestManager;

    /**
     * Create SDK Factory
     * @param context context
     */
    private SdkFactory(Context context) {
        mServiceManager = new GsmServiceClient(context); //create service manager
        mMeasurementManager = new MeasurementManagerImpl(mServiceManager); //create measurement manager
        mSpeedtestManager = new SpeedtestManagerImpl(mServiceManager); //create speedtest manager
    }

    /**
     * Get SDK Factory instance
     * @return SDK Factory instance
     */
    public static SdkFactory getInstance() {
        return mSdkFactory;
    }

    /**
     * Initialize Factory instance and SDK
     * @param context application context
     */
    public static void init(Context context) {

        // Only the first call builds the factory. A later call with another context keeps the
        // first client, but still reapplies the app name and bootstrap below.
        if (mSdkFactory == null) { //initialize singleton
        	
            mSdkFactory = new SdkFactory(context);
        }

        // Needs the application label to be a string resource. A labelRes of 0 makes getString
        // throw Resources.NotFoundException.
        CoreController.getInstance().getAppResourceIds().setSdkName(context.getString(context.getApplicationInfo().labelRes));

        Bootstrap.initialize(context); //initialize sdk
    }

    /**
     * Get measurement manager
     * @return manager
     */
    public MeasurementManagerImpl getMeasurementManager() {
        return mMeasurementManager;
    }

    /**
     * Get speedtest manager
     * @return manager
     */
    public SpeedtestManagerImpl getSpeedtestManager() {
        return mSpeedtestManager;
    }

	public void setNotificationActivity(Class _class) {
		CoreController.getInstance().getAppResourceIds().setNotificationActivity(_class);
	}
}
