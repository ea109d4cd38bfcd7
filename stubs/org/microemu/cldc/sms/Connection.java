/*
 * Stand-in for the phone's SMS sending, a billing path: MicroEmulator's
 * Connector.open("sms://N") finds it by this name. It refuses every message
 * with an IOException, unless a test's own call sets deliver; then it keeps
 * each message sent, { number, text }, in sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection,
		TextMessage {

	public static boolean deliver = false;
	public static Vector sent = new Vector();

	private String number;
	private String text;

	public javax.microedition.io.Connection openConnection(String name,
			int mode, boolean timeouts) throws IOException {
		Connection conn = new Connection();
		conn.number = name.substring(name.indexOf("//") + 2);
		return conn;
	}

	public Message newMessage(String type) {
		return this;
	}

	public void setPayloadText(String data) {
		text = data;
	}

	public void send(Message msg) throws IOException {
		if (!deliver)
			throw new IOException("SMS refused");
		sent.addElement(new String[] { number, ((Connection) msg).text });
	}

	public void close() {
	}
}
