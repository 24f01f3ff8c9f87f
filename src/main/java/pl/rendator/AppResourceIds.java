/*
 * Collects Android string and drawable resource ids from the SDK's R class as public static
 * constants, and holds a small per-instance notification setup: an activity class, an icon id and
 * a display name. CoreController creates one instance and hands it out through getAppResourceIds.
 */
package pl.rendator;

import pl.rendator.sdk.R;

public class AppResourceIds {
	/**
	 * These are integer resource handles resolved from R when the class loads, not the text
	 * itself, so a Context is needed to turn them into strings.
	 */
	public static final int googleAnalyticsIdRes= R.string.google_analytics_id,
			parseClientKeyRes = R.string.parse_client_key,
			parseAppIdRes= R.string.parse_app_id,
			parseServerUrlRes= R.string.parse_server_url,
			gsmServiceStartedRes= R.string.gsm_service_started,
			gsmServiceStoppedRes= R.string.gsm_service_stopped,
			gsmServiceHighAccuracyRes= R.string.gsm_service_high_accuracy,
			gsmServiceLowPowerRes= R.string.gsm_service_low_power,
			gsmServicePermissionErrorRes= R.string.gsm_service_permission_error,
			gsmServiceConnectedRes= R.string.gsm_service_connected,
			gsmServiceDisconnectedRes= R.string.gsm_service_disconnected;

	/**
	 * A null default, so getNotificationActivity returns null until setNotificationActivity is
	 * called.
	 */
	private static final Class defaultActivityClass = null;
	private static final int notificationIconRes = R.drawable.ic_notification;

	public static final int reportCategoryDroppedCallRes =R.string.report_category_dropped_call,
							reportCategoryBlockedOutgoingCallRes= R.string.report_category_blocked_outgoing_call,
							reportCategorySlowDataTransferRes = R.string.report_category_slow_data_transfer,
							reportCategoryPoorVoiceQualityRes = R.string.report_category_poor_voice_quality,
							reportCategoryWeakSignalRes= R.string.report_category_weak_signal,
							reportCategoryNoServiceRes= R.string.report_category_no_service,
							reportCategoryOtherRes= R.string.report_category_other,
							reportPlaceOutdoorsRes= R.string.report_place_outdoors,
							reportPlaceIndoorsRes= R.string.report_place_indoors,
							reportPlaceBusRes= R.string.report_place_bus,
							reportPlaceTrainRes= R.string.report_place_train,
							reportPlaceCarRes= R.string.report_place_car,
							reportPlaceOtherRes= R.string.report_place_other;

	public static final int permissionUsageDescriptionRes = R.string.permission_usage_description;

	private Class notificationActivity = defaultActivityClass;
	/**
	 * Copied from notificationIconRes when the instance is built; getNotificationIcon returns this
	 * id.
	 */
	private int notificationIcon = notificationIconRes;
	/**
	 * Default display name, replaced by setSdkName.
	 */
	private String sdkName = "RendaTor SDK";

	public Class getNotificationActivity(){
		return notificationActivity;
	}

	/**
	 * Passing null puts the instance back to its default of no activity class.
	 */
	public void setNotificationActivity(Class activityClass) {
		this.notificationActivity = activityClass;
	}

	public void setSdkName(String name){
		this.sdkName = name;
	}

	public int getNotificationIcon(){
		return notificationIcon;
	}
}
