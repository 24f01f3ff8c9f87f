package pl.rendator.rfcore.model;

import com.parse.ParseClassName;

/**
 * A problem report of the user's (its categories and places are the report_* strings).
 */
@ParseClassName("Report")
public class Report extends Entity {

    public static ReportStore newStore() {
        return new ReportStore();
    }
}
