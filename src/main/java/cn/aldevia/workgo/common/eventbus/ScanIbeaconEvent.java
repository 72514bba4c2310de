/*
 * Has no state, so the event's class alone is the signal to receivers.
 */
package cn.aldevia.workgo.common.eventbus;

public class ScanIbeaconEvent {

}
