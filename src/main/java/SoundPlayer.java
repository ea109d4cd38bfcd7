/*
 * Plays preloaded sound effects through one worker thread. play only records a pending request
 * under the lock; the thread polls every 10 ms and starts the request once no player is still
 * running. Players are created at construction, trying several audio formats per name, and release
 * closes them all. Static switches gate sound and vibration, and the volume comes from
 * GameWorld.volume.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class SoundPlayer implements Runnable {

	public Player current;
	private boolean pending = false;
	public Player pendingPlayer;
	public Player[] players;
	public static boolean soundEnabled = false;
	public static boolean vibrationEnabled = false;
	private boolean running;
	private int loopCount = 1;
	private static MIDlet midlet;
	private static Canvas canvas;

	private Thread thread;

	public SoundPlayer(MIDlet gameMidlet, Canvas gameCanvas, String[] sounds) {

		midlet = gameMidlet;
		canvas = gameCanvas;

		players = new Player[sounds.length];
		for (int i = 0; i < sounds.length; i++)
			players[i] = createPlayer(sounds[i]);
		running = true;
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		this.thread.start();
	}

	/**
	 * Tries the extensions in order and stops at the first one for which a player is created, so
	 * "/hit" tries "/hit.mid" before "/hit.amr". Returns null when none works.
	 */
	public Player createPlayer(String res) {

		String mimes[] = { "audio/midi", "audio/amr", "audio/x-wav",
				"audio/mmf" };
		String exts[] = { ".mid", ".amr", ".wav", ".mmf" };

		Player p = null;
		for (int i = 0; p == null && i < mimes.length; i++) {
			try {
				p = Manager.createPlayer(this.getClass().getResourceAsStream(
						res + exts[i]), mimes[i]);
				p.realize();
				p.prefetch();
			} catch (Exception e) {
			}
		}
		if (p == null)
			System.out.println("Not found: " + res);
		return p;
	}

	public void release() {

		stopPlayer();
		running = false;
		for (int i = 0; i < players.length; i++)
			if (players[i] != null)
				players[i].close();
		players = null;
		try {
			thread.join();
		} catch (Exception e) {
		}
		thread = null;
	}

	private boolean playPlayer(Player p) {

		// While the current sound is still playing, returning false keeps the request pending, so
		// run retries it on its next poll.
		if (current != null)
			if (current.getState() == Player.STARTED)
				return false;
		try {
			p.setLoopCount(loopCount);
			VolumeControl vc = (VolumeControl) p
					.getControl("javax.microedition.media.control.VolumeControl");
			vc.setLevel(GameWorld.volume);
			p.start();
			current = p;
			return true;
		} catch (Exception e) {
			// On failure the player is stopped and the request dropped, because stopPlayer clears
			// pending.
			current = p;
			stopPlayer();
		}
		return false;
	}

	public synchronized void play(int n, int loops) {

		if (soundEnabled && players[n] != null) {
			// A newer request overwrites any request still pending.
			loopCount = loops;
			

			pendingPlayer = players[n];
			this.pending = true;
		}
	}

	public void run() {

		while (running) {
			synchronized (this) {
				if (pending) {
					if (playPlayer(pendingPlayer)) {
						this.pending = false;
						this.pendingPlayer = null;
					}
				}
			}
			Thread.yield();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	public void setThreadPriority(String priorityName) {

		// Unrecognized names leave the priority unchanged.
		int priority = 0;
		if (priorityName.equals("NORM_PRIORITY"))
			priority = Thread.NORM_PRIORITY;
		else if (priorityName.equals("MIN_PRIORITY"))
			priority = Thread.MIN_PRIORITY;
		else if (priorityName.equals("MAX_PRIORITY"))
			priority = Thread.MAX_PRIORITY;
		else
			return;
		thread.setPriority(priority);
	}

	public void stopPlayer() {
		pending = false;
		if (current != null) {
			if (current.getState() == Player.STARTED)
				try {
					current.stop();
				} catch (Exception e) {
				}
			current = null;
		}
	}

	/**
	 * Uses the MIDlet stored by the constructor, so a SoundPlayer must be created first.
	 */
	public static void vibrate(int duration) {

		if (vibrationEnabled) {
			try {
				Display.getDisplay(midlet).vibrate(duration);
			} catch (Exception e) {
			}
		}
	}
}
