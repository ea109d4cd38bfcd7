import static org.junit.Assert.*;

import org.junit.Test;

/** The trial screen and its close. A start is a JVM of its own (a test class), as on a phone. */
public class TrialTest {

	@Test(timeout = 30000)
	public void trialScreenShowsTheMessageInFrontUntilClosed() throws Exception {
		Phone.start("", "memory");
		assertEquals(1, Phone.threads("TrialManager", false));
		DrawForm form = Phone.showTrial();
		assertEquals("Dikkat!", form.getTitle());
		assertEquals("Deneme surumu", form.getTicker().getString());
		assertEquals("Deneme suresi sona erdi. Tam surum icin GAME yazip 7777 numarasina gonderin (3 TL). "
				+ "Gondermek icin 5'e basin.", Phone.text(" "));
		String[] lines = Phone.text("\n").split("\n");
		assertTrue(lines.length > 1);
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i], form.font.stringWidth(lines[i]) <= form.getWidth());
		// a word wider than the screen, such as a WAP address, is cut where it overflows
		String url = "http://wap.example.com/games/buy?game=GAME&code=7777&price=3TL";
		form.setText("Adres: " + url);
		assertEquals("Adres:" + url, Phone.text(""));
		lines = Phone.text("\n").split("\n");
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i], form.font.stringWidth(lines[i]) <= form.getWidth());
		Phone.waitFor(() -> GameLib.paused && GameWorld.paused);
		assertEquals(1, Phone.threads("BackgroundMusic", false));
		Phone.display().getDisplay().setCurrent(GameView.instance);
		Thread.sleep(600);
		assertSame(form, Phone.display().getCurrent());
		Phone.close();
	}
}
