/*
 * Sends one text SMS per number on a background thread, pairing numbers[i] with messages[i], and
 * reports a single success or failure to the listener.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender implements Runnable {

	private String[] numbers = null;
	private String[] messages = null;
	private SmsResultListener listener = null;

	public static boolean isSupported() {
		return true;
	}

	public void send(String[] numbers, String[] messages,
			SmsResultListener listener) {
		this.numbers = numbers;
		this.messages = messages;
		this.listener = listener;

		new Thread(this).start();
	}

	public void run() {

		MessageConnection conn = null;

		try {
			for (int i = 0; i < numbers.length; i++) {
				conn = (MessageConnection) Connector.open("sms://"
						+ numbers[i]);
				TextMessage sms = (TextMessage) conn.newMessage("text");
				sms.setPayloadText(messages[i]);
				conn.send(sms);
				conn.close();
				conn = null;
			}

			// True is reported only after every message went out; the first exception stops the
			// loop and reports false instead.
			if (listener != null) {
				listener.onSmsResult(true);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onSmsResult(false);
			}
		} finally {
			// Closes a connection left open when sending threw.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e2) {
				}
			}
		}
	}

}
