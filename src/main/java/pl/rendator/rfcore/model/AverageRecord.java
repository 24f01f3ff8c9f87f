package pl.rendator.rfcore.model;

import com.parse.ParseClassName;

/**
 * Server-side signal averages, registered so that Parse returns them typed.
 */
@ParseClassName("AverageRecord")
public class AverageRecord extends Entity {
}
