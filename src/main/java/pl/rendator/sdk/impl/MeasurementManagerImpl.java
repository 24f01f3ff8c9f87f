/*
 * Adapts the measurement interface onto a GsmServiceClient and the core's application state.
 * Lifecycle calls (bindService, start, stop, unbindService) forward to the client, while
 * getLastMeasurement copies the core's latest signal snapshot into a new Measurement, returning it
 * with every field null while the core is not running.
 */
package pl.rendator.sdk.impl;

import java.util.Date;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.cell.Report;
import pl.rendator.rfcore.service.GsmServiceClient;
import pl.rendator.sdk.IMeasurementManager;
import pl.rendator.sdk.Measurement;

public class MeasurementManagerImpl implements IMeasurementManager {

    /**
     * SdkFactory hands this same client to the speedtest manager as well.
     */
    private GsmServiceClient service;

    public MeasurementManagerImpl(GsmServiceClient service) {
        this.service = service;
    }

    @Override
    public void bindService() {
       // Binding only calls the client's start; data collection begins separately through start().
       service.start();
    }

    @Override
    public Measurement getLastMeasurement() {

        final Measurement lastMeasurement = new Measurement(); //create measurement
        final AppState state = CoreController.getInstance().getAppState(); //application state

        //IMPORTANT : check that the core is running
        if(!state.isRunning()) {
            // All fields stay null here, since Measurement sets no defaults.
            return lastMeasurement; //return empty measurement
        }

        final Report report = state.getSignalSnapshot(); //last snapshot

        lastMeasurement.setDate(new Date(report.getTimestamp()));
        Long posDate = report.getLocation().getFixTime().getValue();
        // The null check avoids unboxing a missing fix time into new Date.
        lastMeasurement.setPosDate(posDate == null ? null : new Date(posDate));
        // Casting a null value yields null, so absent location or roaming data stays null.
        lastMeasurement.setPosAccuracy((Integer) report.getLocation().getAccuracy().getValue());
        lastMeasurement.setPosLatitude((Double) report.getLocation().getLatitude().getValue());
        lastMeasurement.setPosLongitude((Double) report.getLocation().getLongitude().getValue());
        lastMeasurement.setIsRoaming((Boolean) report.getNetwork().getIsRoaming().getValue());
        lastMeasurement.setNetType(report.getNetwork().getNetworkType().getStringValue());
        lastMeasurement.setOperator(report.getNetwork().getNetworkOperator().getStringValue());
        lastMeasurement.setStrength(report.getSignal().getStrength().getStringValue());

        return lastMeasurement; //return last measurement
    }

    @Override
    public void start() {
        service.startMeasurement(); //start service
    }

    @Override
    public void stop() {
        service.shutdown(); //shutdown service
    }

    @Override
    public void unbindService() {
        service.unbind(); //unbind service
    }
}
