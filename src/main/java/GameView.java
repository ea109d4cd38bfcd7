/*
 * Full-screen game canvas: flush asks the world to render, then shows the canvas buffer. Key
 * events go to KeyManager. hideNotify pauses both GameLib and GameWorld, while showNotify clears
 * only GameLib's flag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas {

	public static String status = "none";
	public static Graphics graphics;
	public static int frameCount = 0;
	public static GameView instance;
	public static int lastKey;

	public GameView() {

		super(false);
		instance = this;
		setFullScreenMode(true);
		KeyManager.init();
		
		// Cached statically; GameLib waits for this before it loads resources.
		graphics = getGraphics();
	}

	public void flush() {

		if (GameLib.world != null)
			GameLib.world.render();
		flushGraphics();
		Thread.yield();
	}

	public void hideNotify() {

		GameLib.paused = true;
		GameWorld.pause();
	}

	public void showNotify() {

		GameLib.paused = false;
	}

	public void keyPressed(int keyCode) {

		KeyManager.keyPressed(keyCode, this);
	}

	public static void registerKeys() {

		KeyManager.update(instance);
	}

	public void keyReleased(int keyCode) {

		KeyManager.keyReleased(keyCode, this);
	}
}
