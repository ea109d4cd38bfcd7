/*
 * Holds the game's state over GameLib and GameView. load reads volume, sound, vibration, sound
 * files and background from the settings. On each frame, update turns a newly pressed key into
 * unpausing, or into a sound with vibration, and render draws and counts the frame. load must run
 * before update, which uses sound unchecked.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld {

	public static int volume = 100;
	public static boolean paused = false;
	public static SoundPlayer sound;
	private static Image background;
	private static int vibration;
	private static int previousKey;

	public void load() {

		volume = GameLib.getIntSetting("volume", volume);
		SoundPlayer.soundEnabled = GameLib.getIntSetting("sound", 0) != 0;
		vibration = GameLib.getIntSetting("vibration", 0);
		SoundPlayer.vibrationEnabled = vibration > 0;
		sound = new SoundPlayer(GameLib.instance, GameView.instance, GameLib
				.split(GameLib.getSetting("sounds"), ','));
		sound.setThreadPriority(GameLib.getSetting("soundPriority"));
		background = GameLib.loadImage(GameLib.getSetting("background"));
	}

	public void update() {

		int key = GameView.lastKey;
		// Acts once per press, because a key held over several frames matches previousKey. A press
		// while paused only unpauses.
		if (key != 0 && key != previousKey) {
			if (paused) {
				paused = false;
				GameView.status = GameLib.getSetting("statusRunning");
			} else {
				sound.play(0, 1);
				SoundPlayer.vibrate(vibration);
			}
		}
		previousKey = key;
	}

	public void render() {

		Graphics g = GameView.graphics;
		g.setColor(0);
		g.fillRect(0, 0, GameView.instance.getWidth(), GameView.instance
				.getHeight());
		if (background != null)
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		g.drawString(GameView.status, 0, 0, Graphics.TOP | Graphics.LEFT);
		GameView.frameCount++;
	}

	public static void pause() {

		paused = true;
		if (sound != null)
			sound.stopPlayer();
		GameView.status = GameLib.getSetting("statusPaused");
	}

	public void stop() {

		if (sound != null)
			sound.stopPlayer();
	}

	public void release() {

		if (sound != null)
			sound.release();
		// Cleared so that pause, stop and release skip it until load runs again.
		sound = null;
	}
}
