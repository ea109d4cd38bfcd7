/*
 * Stand-in for the phone's messaging API (WMA, JSR 120), which MicroEmulator
 * lacks: only what SmsSender uses.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

	public Message newMessage(String type);

	public void send(Message msg) throws IOException;
}
