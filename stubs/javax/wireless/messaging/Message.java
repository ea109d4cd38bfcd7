/*
 * Stand-in for the phone's messaging API (WMA, JSR 120), which MicroEmulator
 * lacks: only what SmsSender uses.
 */
package javax.wireless.messaging;

public interface Message {
}
