/*
 * Checks that a WAP build's buy key opens the configured URL and ends the MIDlet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** A WAP build buys through the platform's browser. */
public class WapTest {

	@Test
	public void wapBuyOpensTheUrlAndExits() throws Exception {
		Vector shown = new Vector();
		// The emulator shows the opened URL as a message, collected here for the wait.
		Message.addListener((level, title, text, error) -> shown.addElement(text));
		Phone.start("type: WAP\nPhone_Number: http://localhost/buy", "memory");
		Phone.showTrial();
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(() -> Phone.exited() && shown.toString().contains("URL: http://localhost/buy"));
	}
}
