import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The SMS stand-in refuses, as it does unless a test lets it deliver. */
public class RefusedSmsTest {

	@Test
	public void aRefusedSmsShowsAnError() throws Exception {
		Phone.start("", "memory");
		DrawForm form = Phone.showTrial();
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(() -> Phone.text(" ").equals("Mesaj hatasi"));
		assertNull(form.selectCommand);
		assertEquals(0, Connection.sent.size());
		Phone.close();
	}
}
