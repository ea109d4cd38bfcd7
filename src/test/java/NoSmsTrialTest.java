import static org.junit.Assert.*;

import org.junit.Test;

/** The test resource /trfile names the provider Acmecom, whose noSMS turns buying off. */
public class NoSmsTrialTest {

	@Test
	public void acmecomWithNoSmsShowsTheNoSmsMessageWithoutBuying() throws Exception {
		Phone.start("noSMS: 1", "memory");
		DrawForm form = Phone.showTrial();
		assertEquals("Deneme suresi sona erdi. Tam surum icin operatorunuze basvurun.", Phone.text(" "));
		assertNull(form.selectCommand);
		Phone.close();
	}
}
