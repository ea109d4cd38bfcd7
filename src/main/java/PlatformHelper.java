/*
 * Wraps platformRequest so that failures are printed rather than thrown, and reports platform
 * requests as always supported.
 */
import javax.microedition.midlet.MIDlet;

public class PlatformHelper {

	/**
	 * Открывает указанный url
	 */
	public static void openUrl(MIDlet midlet, String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isSupported() {
		return true;
	}
}
