package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.model.IntegerField;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.runner.NetworkMeasurement;
import pl.rendator.rfcore.runner.TransferMeasurement;

/**
 * Wspólne ustawienia i wyniki testów przepływności.
 */
public abstract class TransferSettings extends NetworkTestResult {
	/**
	 * Ilość wątków używana w teście
	 */
	private IntegerField threadCount = new IntegerField(this, "threadCount");
	/**
	 * Rozmiar chunka użyty w teście
	 */
	private IntegerField chunk = new IntegerField(this, "chunk");
	/**
	 * Limit rozmiaru danych dla fazy przygotowania
	 */
	private IntegerField prepareMaxBytes = new IntegerField(this, "prepareMaxBytes");
	/**
	 * Limit czasu dla fazy przygotowania
	 */
	private IntegerField prepareMaxTime = new IntegerField(this, "prepareMaxTime");
	/**
	 * Limit rozmiaru danych dla właściwego testu
	 */
	private IntegerField testMaxBytes = new IntegerField(this, "testMaxBytes");
	/**
	 * Limit czasu dla właściwego testu
	 */
	private IntegerField testMaxTime = new IntegerField(this, "testMaxTime");

	/**
	 * Ilość danych pobranych w trakcie przygotowania
	 */
	private IntegerField prepareBytes = new IntegerField(this, "prepareBytes");
	/**
	 * Czas trwania fazy przygotowania
	 */
	private IntegerField prepareTime = new IntegerField(this, "prepareTime");
	/**
	 * Ilość danych pobranych w trakcie właściwego testu
	 */
	private IntegerField testBytes = new IntegerField(this, "testBytes");
	/**
	 * Czas trwania właściwego testu
	 */
	private IntegerField testTime = new IntegerField(this, "testTime");

	/**
	 * Uśredniony wynik testu
	 */
	private IntegerField speed = new IntegerField(this, "speed");
	/**
	 * Maksymalna wartość otrzymana z testów przepływności.
	 */

	private IntegerField speedMax = new IntegerField(this, "speedMax");
	/**
	 * Minimalna wartość otrzymana z testów przepływności.
	 */
	private IntegerField speedMin = new IntegerField(this, "speedMin");

	/**
	 * Wyniki dla kolejnych progów przepływności.
	 */
	private IntegerField th64kbps = new IntegerField(this, "th64kbps");
	/**
	 * Each threshold field is filled only from the matching TransferMeasurement getter in readFrom.
	 */
	private IntegerField th1mbps = new IntegerField(this, "th1mbps");
	private IntegerField th1_5mbps = new IntegerField(this, "th1_5mbps");
	private IntegerField th2mbps = new IntegerField(this, "th2mbps");
	private IntegerField th6mbps = new IntegerField(this, "th6mbps");
	private IntegerField th18mbps = new IntegerField(this, "th18mbps");

	private void setSpeed(Integer speed) {
		this.speed.setValue(speed);
	}


	private void setTh64kbps(int value) {
		th64kbps.setValue(value);
	}

	private void setTh1mbps(int value) {
		th1mbps.setValue(value);
	}

	private void setTh1_5mbps(int value) {
		th1_5mbps.setValue(value);
	}

	private void setTh2mbps(int value) {
		th2mbps.setValue(value);
	}

	private void setTh6mbps(int value) {
		th6mbps.setValue(value);
	}

	private void setTh18mbps(int value) {
		th18mbps.setValue(value);
	}

	/**
	 * Returns threadCount. The cast unboxes to int, so a field holding null throws
	 * NullPointerException; the same holds for the other int getters below.
	 */
	public int getThreadCount() {
		return (Integer) threadCount.getValue();
	}

	/**
	 * Returns the chunk size.
	 */
	public int getChunk() {
		return (Integer) chunk.getValue();
	}

	/**
	 * Returns prepareMaxBytes.
	 */
	public int getPrepareMaxBytes() {
		return (Integer) prepareMaxBytes.getValue();
	}

	/**
	 * Returns prepareMaxTime.
	 */
	public int getPrepareMaxTime() {
		return (Integer) prepareMaxTime.getValue();
	}

	public int getTestMaxBytes() {
		return (Integer) testMaxBytes.getValue();
	}

	/**
	 * Returns testMaxTime.
	 */
	public int getTestMaxTime() {
		return (Integer) testMaxTime.getValue();
	}

	/**
	 * Copies the configured limits into the service request. It calls super.saveTo and not saveTo,
	 * because saveTo is overridden here to call writeTo and would recurse without end. The parent
	 * step also stores the target properties.
	 */
	public void writeTo(TransferMeasurement result) {
		super.saveTo(result);
		result.setThreadCount(getThreadCount());
		result.setChunk(getChunk());
		result.setPrepareMaxBytes(getPrepareMaxBytes());
		result.setPrepareMaxTime(getPrepareMaxTime());
		result.setTestMaxBytes(getTestMaxBytes());
		result.setTestMaxTime(getTestMaxTime());
	}

	/**
	 * Casts to TransferMeasurement, so any other result type throws ClassCastException; the same applies to
	 * the three overrides below.
	 */
	@Override
	protected void loadFrom(NetworkMeasurement result) {
		readFrom((TransferMeasurement)result);
	}

	@Override
	protected void updateFromResult(Measurement result) {
		readFrom((TransferMeasurement)result);
	}

	/**
	 * Ilośc wątków do uzywania w pomiarze
	 * @param threadCount
	 */
	public void setThreadCount(Integer threadCount) {
		this.threadCount.setValue(threadCount);
	}

	/**
	 * Reads the measured values back from the service result. It calls super.loadFrom and not
	 * loadFrom, which is overridden here to call readFrom and would loop. Success, error and
	 * target IP are set before the transfer figures.
	 */
	protected void readFrom(TransferMeasurement result) {
		super.loadFrom(result);
		setPrepareTime(result.getPrepareTime());
		setPrepareBytes(result.getPrepareBytes());
		setTestTime(result.getTestTime());
		setTestBytes(result.getTestBytes());
		setSpeed(result.getSpeed());
		setSpeedMax(result.getSpeedMax());
		setSpeedMin(result.getSpeedMin());
		setTh64kbps(result.getTh64kbps());
		setTh1mbps(result.getTh1mbps());
		setTh1_5mbps(result.getTh1_5mbps());
		setTh2mbps(result.getTh2mbps());
		setTh6mbps(result.getTh6mbps());
		setTh18mbps(result.getTh18mbps());
	}

	/**
	 * Both write paths end in writeTo, so a request gets the same values whether it is saved
	 * directly or through onResultCompleted.
	 */
	@Override
	public void saveTo(NetworkMeasurement result) {
		writeTo((TransferMeasurement)result);
	}

	@Override
	public void onResultCompleted(Measurement result) {
		writeTo((TransferMeasurement)result);
	}

	/**
	 * Ilośc danych transferowanych w czasie testu w 1 operacji.
	 * @param chunk
	 */
	public void setChunk(Integer chunk) {
		this.chunk.setValue(chunk);
	}

	/**
	 * Maksymalna ilosć danych do pobrania w czasie rozgrzewki.
	 * @param preMax
	 */
	public void setPrepareMaxBytes(Integer preMax) {
		this.prepareMaxBytes.setValue(preMax);
	}

	/**
	 * Maksymalny czas rozgrzewki
	 * @param timePre
	 */
	public void setPrepareMaxTime(Integer timePre) {
		this.prepareMaxTime.setValue(timePre);
	}

	/**
	 * Pobrano danych w czasie rozgrzewki
	 * @param preBytes
	 */
	public void setPrepareBytes(Integer preBytes) {
		this.prepareBytes.setValue(preBytes);
	}

	/**
	 * Faktyczny czas rozgrzania
	 * @param timePre
	 */
	public void setPrepareTime(Integer timePre) {
		this.prepareTime.setValue(timePre);
	}

	/**
	 * Całkowita liczba danych do pobrania w czasie właściwego testu.
	 * @param testMaxBytes
	 */
	public void setTestMaxBytes(Integer testMaxBytes) {
		this.testMaxBytes.setValue(testMaxBytes);
	}

	/**
	 * Timeout właściwego testu
	 * @param testMaxTime
	 */
	public void setTestMaxTime(Integer testMaxTime) {
		this.testMaxTime.setValue(testMaxTime);
	}

	/**
	 * faktyczna ilość danych w czasie właściwego testu
	 * @param testBytes
	 */
	public void setTestBytes(Integer testBytes) {
		this.testBytes.setValue(testBytes);
	}

	public void setSpeedMax(Integer value) {
		speedMax.setValue(value);
	}

	public void setSpeedMin(Integer value) {
		speedMin.setValue(value);
	}

	public void setTestTime(Integer testTime) {
		this.testTime.setValue(testTime);
	}
}
