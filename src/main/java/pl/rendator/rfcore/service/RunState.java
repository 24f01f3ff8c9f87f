/*
 * Lists the states of the service's stateless4j state machine.
 */
package pl.rendator.rfcore.service;

enum RunState {
	NEW, STARTING, STARTING_TO_EXIT, RUNNING, HIGH, HIGH_TO_LOW, HIGH_FORCED, HIGH_UI, LOW, LOW_TO_HIGH, DORMANT, WAITING_FOR_PERMISSION, EXITING
}
