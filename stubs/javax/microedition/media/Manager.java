/*
 * Stand-in for the phone's media system (a device): MicroEmulator's own
 * players give no VolumeControl and these machines have no sound device.
 * It goes ahead of microemulator.jar on the classpath. Its players are silent.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {

	public static Player createPlayer(InputStream stream, String type)
			throws IOException, MediaException {
		if (stream == null)
			throw new IllegalArgumentException("no media stream");
		ByteArrayOutputStream media = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = stream.read(buf)) != -1)
			media.write(buf, 0, n);
		stream.close();
		return new SilentPlayer(media.toByteArray(), type);
	}
}
