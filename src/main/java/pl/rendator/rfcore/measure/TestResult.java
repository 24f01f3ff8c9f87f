package pl.rendator.rfcore.measure;

import java.util.Date;

import pl.rendator.rfcore.model.BooleanField;
import pl.rendator.rfcore.model.DateField;
import pl.rendator.rfcore.model.DoubleField;
import pl.rendator.rfcore.model.IntegerField;
import pl.rendator.rfcore.model.ObjectField;
import pl.rendator.rfcore.model.StringProperty;
import pl.rendator.rfcore.model.UserRecord;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.service.MeasureTask;

/**
 * Wspólne parametry testów: stan sieci i pozycja na początku i końcu testu oraz wynik.
 *
 */
public abstract class TestResult extends UserRecord implements MeasureTask {
	public static final String TAG = "b";

	/**
	 * Czas rozpoczęcia testu.
	 */
	private DateField startTime = new DateField(this, "startTime");
	/**
	 * Długość geograficzna na początku testu.
	 */
	private DoubleField startPosLongitude = new DoubleField(this, "startPosLongitude");
	/**
	 * Szerokość geograficzna na początku testu.
	 */
	private DoubleField startPosLatitude = new DoubleField(this, "startPosLatitude");
	/**
	 * Dokładność pomiaru informacji pozycji na początku testu.
	 */
	private IntegerField startPosAccuracy = new IntegerField(this, "startPosAccuracy");
	/**
	 * Zapisany czas pomiaru pozycji.
	 */
	private DateField startPosTime = new DateField(this, "startPosTime");
	/**
	 * Czy pozycja na początku testu pochodzi z mocka.
	 */
	private BooleanField startPosIsFromMock = new BooleanField(this, "startPosIsFromMock");
	/**
	 * Czy na początku testu włączone były pozycje z mocka.
	 */
	private BooleanField startPosMockEnabled = new BooleanField(this, "startPosMockEnabled");
	/**
	 * Informacja o typie połączenia urządzenia na początku testu.
	 */
	private IntegerField startConType = new IntegerField(this, "startConType");
	/**
	 * Informacja o typie sieci którą jesteśmy obsługiwani na początku testu.
	 */
	private IntegerField startNetType = new IntegerField(this, "startNetType");
	/**
	 * Połączenie danymi na początku testu.
	 */
	private IntegerField startConState = new IntegerField(this, "startConState");
	/**
	 * Stan usługi na początku testu.
	 */
	private IntegerField startServiceState = new IntegerField(this, "startServiceState");
	/**
	 * Operator sieci na początku testu.
	 */
	private StringProperty startNetOperator = new StringProperty(this, "startNetOperator");
	/**
	 * Nazwa operatora sieci na początku testu.
	 */
	private StringProperty startNetOperatorName = new StringProperty(this, "startNetOperatorName");
	/**
	 * Czy jestem w roamingu.
	 */
	private BooleanField startIsRoaming = new BooleanField(this, "startIsRoaming");
	/**
	 * ID sieci WiFI.
	 */
	private StringProperty startSsid = new StringProperty(this, "startSsid");
	/**
	 * Siła sygnału GSM na początku testu.
	 */
	private IntegerField startGsmSignalStrength = new IntegerField(this, "startGsmSignalStrength");
	/**
	 * Siła sygnału LTE na początku testu.
	 */
	private IntegerField startLteSignalStrength = new IntegerField(this, "startLteSignalStrength");
	/**
	 * RSRP LTE na początku testu.
	 */

	private IntegerField startLteRsrp = new IntegerField(this, "startLteRsrp");
	/**
	 * Początkowy Location Area Code.
	 */
	private IntegerField startLac = new IntegerField(this, "startLac");
	/**
	 * Początkowy cellID.
	 */
	private IntegerField startCid = new IntegerField(this, "startCid");

	private IntegerField startDbm = new IntegerField(this, "startDbm");
	/**
	 * Adres IP w momencie rozpoczęcia pomiaru.
	 */
	private StringProperty startIp = new StringProperty(this, "startIp");
	/**
	 * Access Point Name (APN) na początku testu.
	 */
	private StringProperty startApn = new StringProperty(this, "startApn");

	private DateField endTime = new DateField(this, "endTime");


	private DoubleField endPosLongitude = new DoubleField(this, "endPosLongitude");

	private DoubleField endPosLatitude = new DoubleField(this, "endPosLatitude");

	private IntegerField endPosAccuracy = new IntegerField(this, "endPosAccuracy");

	private DateField endPosTime = new DateField(this, "endPosTime");

	private BooleanField endPosIsFromMock = new BooleanField(this, "endPosIsFromMock");

	private BooleanField endPosMockEnabled = new BooleanField(this, "endPosMockEnabled");

	private IntegerField endConType = new IntegerField(this, "endConType");

	private IntegerField endNetType = new IntegerField(this, "endNetType");

	private IntegerField endConState = new IntegerField(this, "endConState");

	private StringProperty endNetOperator = new StringProperty(this, "endNetOperator");

	private BooleanField endIsRoaming = new BooleanField(this, "endIsRoaming");

	private IntegerField endGsmSignalStrength = new IntegerField(this, "endGsmSignalStrength");

	private IntegerField endLteSignalStrength = new IntegerField(this, "endLteSignalStrength");

	private IntegerField endLteRsrp = new IntegerField(this, "endLteRsrp");

	private IntegerField endLac = new IntegerField(this, "endLac");

	private IntegerField endCid = new IntegerField(this, "endCid");

	private IntegerField endDbm = new IntegerField(this, "endDbm");

	private StringProperty endApn = new StringProperty(this, "endApn");


	private ObjectField compositeId = new ObjectField(this, "compositeId");

	private IntegerField compositeOrder = new IntegerField(this, "compositeOrder");

	private BooleanField success = new BooleanField(this, "success");

	private StringProperty error = new StringProperty(this, "error");

	/**
	 * Stan testu (kod {@link TestState}).
	 */
	private IntegerField state = new IntegerField(this, "state");

	/**
	 * Result built by createMeasurement and shared by reads and writes until clearMeasurement
	 * clears it.
	 */
	private Measurement cachedResult;

	private void setSuccess(Boolean success) {
		this.success.setValue(success);
	}


	/**
	 * Pulls values from the cached result into the fields, building the result first if needed.
	 */
	@Override
	public void readResult() {
		pullResult();
	}


	public void setEndNetType(Integer networkType) {
		endNetType.setValue(networkType);
	}

	public void setEndConState(Integer connectionState) {
		endConState.setValue(connectionState);
	}

	public void setEndGsmSignalStrength(Integer gsmSignalStrength) {
		endGsmSignalStrength.setValue(gsmSignalStrength);
	}

	public void setEndLteSignalStrength(Integer lteSignalStrength) {
		endLteSignalStrength.setValue(lteSignalStrength);
	}

	public void setEndLteRsrp(Integer lteRsrp) {
		endLteRsrp.setValue(lteRsrp);
	}

	public void setEndLac(Integer lac) {
		endLac.setValue(lac);
	}

	/**
	 * Nazwa operatora sieci na początku testu.
	 * @param name nazwa operatora
	 */
	public void setStartNetOperatorName(String name) {
		startNetOperatorName.setValue(name);
	}

	public void setEndCid(Integer cid) {
		endCid.setValue(cid);
	}

	/**
	 * SSID sieci WiFi na początku testu.
	 * @param ssid
	 */
	public void setStartSsid(String ssid) {
		this.startSsid.setValue(ssid);
	}

	public void setEndDbm(Integer dbm) {
		endDbm.setValue(dbm);
	}

	/**
	 * Stores the start-of-test APN.
	 */
	public void setStartApn(String apn) {
		startApn.setValue(apn);
	}

	public void setCompositeOrder(Integer order) {
		compositeOrder.setValue(order);
	}

	/**
	 * Operator sieci na końcu testu.
	 * @param operator
	 */
	public void setEndNetOperator(String operator) {
		endNetOperator.setValue(operator);
	}

	/**
	 * APN na końcu testu.
	 * @param apn
	 */
	public void setEndApn(String apn) {
		endApn.setValue(apn);
	}

	/**
	 * Opis błędu testu.
	 * @param message
	 */
	public void setError(String message) {
		error.setValue(message);
	}

	public abstract InternalTestType getTestType();

	/**
	 * Czy test zakończył się sukcesem.
	 * @return true dla sukcesu
	 */
	public boolean isSuccess() {
		return (Boolean) success.getValue();
	}

	/**
	 * Builds a new service result; getMeasurement calls this once and caches what it
	 * returns until the cache is cleared.
	 */
	public abstract Measurement createMeasurement();

	/**
	 * Czyści zapamiętany wynik, aby przy następnym odczycie utworzyć go ponownie.
	 */
	public void clearMeasurement() {
		cachedResult = null;
	}

	/**
	 * Creates the result lazily. If createMeasurement returns null, nothing is cached and the
	 * next call tries again.
	 */
	public Measurement getMeasurement() {
		if (cachedResult == null) {
			cachedResult = createMeasurement();
		}

		return cachedResult;
	}

	/**
	 * Pushes this record's settings into the cached result through onResultCompleted.
	 */
	public final void pushSettings() {
		onResultCompleted(getMeasurement());
	}

	/**
	 * Pulls the cached result's outcome into this record through updateFromResult.
	 */
	public final void pullResult() {
		updateFromResult(getMeasurement());
	}

	/**
	 * Subklasa może nadpisać w celu odczytania specyficznych wyników testu.
	 * @param result dane otrzymane
	 */
	protected void updateFromResult(Measurement result) {
		// On failure the error text is stored only if the result supplies one. A success leaves
		// any earlier error text in place.
		boolean success = result.isSuccess();
		setSuccess(success);
		if (!success) {
			String error = result.getError();
			if (error != null) {
				setError(error);
			}
		}
	}

	/**
	 * Empty hook; subclasses override it to copy their settings into the result.
	 */
	protected void onResultCompleted(Measurement result) {
	}

	/**
	 * Settings are written into the result before it starts, so the service has them at launch.
	 * Returns false when no result can be built.
	 */
	@Override
	public boolean start() {
		Measurement result = getMeasurement();
		if (result == null) {
			return false;
		}
		pushSettings();
		return result.start();
	}

	/**
	 * Whether the test has an engine to run.
	 */
	@Override
	public boolean isReady() {
		return getMeasurement() != null;
	}

	/**
	 * Runs the test to its end.
	 */
	@Override
	public void run() {
		start();
	}

	public boolean isWarmUp() {
		return false;
	}

	/**
	 * Marks a test that a composite has just set up.
	 */
	public void initialize() {
		setState(TestState.NEW);
	}

	public String getErrorMessage() {
		return error.getValue();
	}

	public void setStartIsFromMock(Boolean positionStartIsFromMock) {
		startPosIsFromMock.setValue(positionStartIsFromMock);
	}

	public void setStartPosLongitude(Double positionStartLongitude) {
		startPosLongitude.setValue(positionStartLongitude);
	}

	public void setStartTime(Date dateStart) {
		this.startTime.setValue(dateStart);
	}

	/**
	 * Stores only the numeric code. A null state throws NullPointerException.
	 */
	public void setState(TestState state) {
		this.state.setValue(state.getCode());
	}

	/**
	 * Stores the composite object itself in compositeId.
	 */
	public void setComposite(CompositeTest composite) {
		compositeId.setValue(composite);
	}

	/**
	 * Writes startPosMockEnabled, the start-of-test flag. The end-of-test flag is set by
	 * setEndPosMockEnabled.
	 */
	public void setStartPosMockEnabled(Boolean positionStartMock) {
		startPosMockEnabled.setValue(positionStartMock);
	}

	public void setStartPosLatitude(Double positionStartLatitude) {
		startPosLatitude.setValue(positionStartLatitude);
	}

	/**
	 * Stores the start-of-test network operator.
	 */
	public void setStartNetOperator(String operator) {
		startNetOperator.setValue(operator);
	}

	public void setStartPosTime(Date positionStartTime) {
		startPosTime.setValue(positionStartTime);
	}

	public void setStartIsRoaming(Boolean isRoaming) {
		startIsRoaming.setValue(isRoaming);
	}

	public void setEndPosLongitude(Double positionEndLongitude) {
		endPosLongitude.setValue(positionEndLongitude);
	}

	/**
	 * The end time also becomes the record's creation time in milliseconds. A null end time is
	 * stored in endTime but leaves the creation time unchanged.
	 */
	public void setEndTime(Date dateEnd) {
		endTime.setValue(dateEnd);
		if (dateEnd != null) {
			setCreationTime(dateEnd.getTime());
		}
	}

	public void setEndPosIsFromMock(Boolean positionEndIsFromMock) {
		endPosIsFromMock.setValue(positionEndIsFromMock);
	}

	public void setEndPosTime(Date time) {
		endPosTime.setValue(time);
	}

	public void setEndPosLatitude(Double positionEndLatitude) {
		endPosLatitude.setValue(positionEndLatitude);
	}

	public void setEndPosMockEnabled(Boolean positionEndMock) {
		endPosMockEnabled.setValue(positionEndMock);
	}

	/**
	 * Goes through the cache, so if no result exists yet, one is built just to be cancelled.
	 */
	@Override
	public void cancel() {
		getMeasurement().cancel();
	}

	public void setEndIsRoaming(Boolean isRoaming) {
		endIsRoaming.setValue(isRoaming);
	}

	public void setStartPosAccuracy(Integer positionStartAccuracy) {
		startPosAccuracy.setValue(positionStartAccuracy);
	}

	/**
	 * Typ połączenia na początku testu.
	 *
	 * @param connectionType
	 */
	public void setStartConType(Integer connectionType) {
		startConType.setValue(connectionType);
	}

	public void setStartNetType(Integer networkType) {
		startNetType.setValue(networkType);
	}

	/**
	 * Delegates to the cached result and creates it if absent.
	 */
	@Override
	public int getProgress() {
		return getMeasurement().getProgress();
	}

	public void setStartConState(Integer connectionState) {
		startConState.setValue(connectionState);
	}

	public void setStartServiceState(Integer serviceState) {
		startServiceState.setValue(serviceState);
	}

	/**
	 * Siła sygnału GSM na początku testu.
	 * @param gsmSignalStrength
	 */
	public void setStartGsmSignalStrength(Integer gsmSignalStrength) {
		startGsmSignalStrength.setValue(gsmSignalStrength);
	}

	/**
	 * Siła sygnału LTE na początku testu.
	 * @param lteSignalStrength
	 */
	public void setStartLteSignalStrength(Integer lteSignalStrength) {
		startLteSignalStrength.setValue(lteSignalStrength);
	}

	/**
	 * RSRP LTE na początku testu.
	 * @param lteRsrp
	 */
	public void setStartLteRsrp(Integer lteRsrp) {
		startLteRsrp.setValue(lteRsrp);
	}

	/**
	 * Początkowy Location Area Code.
	 * @param locationAreaCode lac
	 */
	public void setStartLac(Integer locationAreaCode) {
		startLac.setValue(locationAreaCode);
	}

	/**
	 * Początkowy cellID.
	 * @param cellId
	 */
	public void setStartCid(Integer cellId) {
		startCid.setValue(cellId);
	}

	public void setStartDbm(Integer dbm) {
		startDbm.setValue(dbm);
	}

	public void setEndPosAccuracy(Integer positionEndAccuracy) {
		endPosAccuracy.setValue(positionEndAccuracy);
	}

	public void setEndConType(Integer connectionType) {
		endConType.setValue(connectionType);
	}
}
