/*
 * Lists the triggers fired on the service's stateless4j state machine.
 */
package pl.rendator.rfcore.service;

enum StateEvent {
	START, DONE, POWER_ON, POWER_OFF, DONE_MODE_TIMER, EXIT, FORCE_HIGH_ON, FORCE_HIGH_OFF, UI_ON, UI_OFF, DORMANT_ON, DORMANT_OFF, PERMISSION_ERROR
}
