/*
 * Buys the full game by SMS with a file record store, then starts again to check that the trial is
 * gone.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** An SMS_FULL purchase, its record store in files under a new home. */
public class PurchaseTest {

	@Test
	public void anSmsFullPurchaseMakesTheNextStartFull() throws Exception {
		// A new home directory gives the file record store an empty start.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Connection.deliver = true;
		Phone.start("", "file");
		Phone.showTrial();
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(() -> Phone.text(" ").equals("SMS gonderildi"));
		assertArrayEquals(new String[] { "7777", "GAME" }, (String[]) Connection.sent.elementAt(0));
		Phone.close();

		Phone.start("", "file");
		// The second start runs no trial thread.
		assertEquals(0, Phone.threads("TrialManager", false));
	}
}
