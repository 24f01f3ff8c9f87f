package pl.rendator.rfcore.model;

import com.parse.ParseClassName;

/**
 * Server-side export records, registered so that Parse returns them typed.
 */
@ParseClassName("Export")
public class Export extends Entity {
}
