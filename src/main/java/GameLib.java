/*
 * MIDlet entry point that creates the view, the world and a game thread. The thread spins until
 * startApp sets running, loads settings and world data, then loops through input, update and
 * render at about 60 ms per frame. Settings are "key: value" lines kept in a static table, read
 * from /res.txt or from /res.dat. Leaving the loop, whether running went false or an exception
 * escaped, stops the world and destroys the app.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameLib extends MIDlet implements Runnable {

	public static GameWorld world;
	public static volatile boolean running;
	public static Hashtable settings = new Hashtable();
	public static GameView view;
	public static Thread gameThread;
	public static long lastFrameTime;
	public static GameLib instance;
	public static boolean paused = false;

	public GameLib() {

		instance = this;
		view = new GameView();
		world = new GameWorld();
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Counts the separators to size the array, then fills it from the end, cutting each time at
	 * the last separator: "a,b,c" gives "c", then "b", leaving "a" for slot 0. A trailing
	 * separator yields an empty last element.
	 */
	public static final String[] split(String s, char sep) {

		int n = 1;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == sep)
				n++;
		String[] r = new String[n];
		int p = n;
		while (--p > 0) {
			r[p] = s.substring(s.lastIndexOf(sep) + 1);
			s = s.substring(0, s.lastIndexOf(sep));
		}
		r[0] = s;
		return r;
	}

	protected void destroyApp(boolean unconditional) {

		running = false;
		world.stop();
		world.release();
		gameThread = null;
		System.gc();
	}

	public static int getIntSetting(String name, int defaultValue) {

		int result = defaultValue;
		String value = (String) settings.get(name);
		if (value == null) {
			result = defaultValue;
		} else {
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * Falls back to the key itself, so a missing text setting shows its own name.
	 */
	public static final String getSetting(String name) {

		String result = (String) settings.get(name);
		if (result == null)
			result = name;
		return result;
	}

	public static final InputStream getResourceStream(String name) {

		return instance.getClass().getResourceAsStream(name);
	}

	private static void loadResources() {

		// Rendering needs the view's graphics, so loading waits, flushing frames, until GameView
		// has set them.
		while (GameView.graphics == null)
			view.flush();
		try {
			loadSettings("/res");
		} catch (Exception e) {
			System.out.println(e);
		}
		world.load();
		KeyManager.reset();
		System.gc();
	}

	public static final void loadSettings(String name) throws IOException {

		InputStream is = getResourceStream(name + ".txt");
		boolean isDat = false;
		if (is == null) {
			is = getResourceStream(name + ".dat");
			isDat = true;
		}
		DataInputStream dis = new DataInputStream(is);
		if (dis != null) {
			String line;
			try {
				while ((line = readLine(dis, isDat)) != null) {
					int f = line.indexOf(':');
					if (f > -1) {
						String key = line.substring(0, f);
						// The value starts two characters after the colon, skipping the single
						// space of the "key: value" layout.
						String value = line.substring(f + 2, line.length());
						settings.put(key, value);
					}
				}
			} catch (EOFException e) {
			}
			dis.close();
			dis = null;
			System.gc();
		}
	}

	public static final Image loadImage(String name) {

		Image img = null;
		try {
			img = Image.createImage(name + ".png");
		} catch (Exception e) {
			try {
				img = Image.createImage(name + ".jpg");
			} catch (Exception e2) {
			}
		}
		return img;
	}

	protected void pauseApp() {
		paused = true;
		view.hideNotify();
	}

	/**
	 * Binary resources hold one readUTF string per line, and EOFException ends them. In text, each
	 * byte becomes one char, and a line ends at CR followed by one skipped byte. At end of stream
	 * a partial line is still returned; null comes only when nothing was read.
	 */
	public static final String readLine(DataInputStream is, boolean isDat)
			throws IOException {

		if (isDat)
			return is.readUTF();
		else {
			StringBuffer sb = new StringBuffer();
			try {
				byte b;
				while ((b = is.readByte()) != '\r') {
					sb.append((char) b);
				}
				is.readByte(); // skip \n
			} catch (Exception e) {
				if (sb.length() == 0)
					return null;
			}
			return sb.toString();
		}
	}

	public void run() {

		while (!running)

			;
		try {
			loadResources();

			while (running) {
				if (paused) {
					Thread.yield();
				} else {

					GameView.registerKeys();

					world.update();
					view.flush();

					if (System.currentTimeMillis() - lastFrameTime > 3 * 1000) {
						world.pause();
					}

					// Sleeps for what remains of a 60 ms frame: if 25 ms have passed since
					// lastFrameTime, it sleeps 35.
					long sleepTime = 60
							- (System.currentTimeMillis() - lastFrameTime);
					if (sleepTime > 0) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
					} else
						Thread.yield();

					lastFrameTime = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {
		}

		gameThread = null;
		world.stop();
		destroyApp(true);
		notifyDestroyed();
	}

	protected void startApp() {

		TrialManager.start(this);
		paused = false;
		running = true;
		Display.getDisplay(GameLib.instance).setCurrent(view);
	}

}
