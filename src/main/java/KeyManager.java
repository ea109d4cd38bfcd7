final class KeyManager {

	// the key held down now, 0 when none
	private static int heldKey;
	// the last key pressed since the previous frame, 0 when none
	private static int pressedKey;

	public static synchronized void init() {

		heldKey = 0;
		pressedKey = 0;
		GameView.lastKey = 0;
	}

	public static void reset() {

		init();
	}

	public static synchronized void keyPressed(int keyCode, GameView view) {

		heldKey = keyCode;
		pressedKey = keyCode;
	}

	public static synchronized void keyReleased(int keyCode, GameView view) {

		if (heldKey == keyCode)
			heldKey = 0;
	}

	public static synchronized void update(GameView view) {

		GameView.lastKey = (pressedKey != 0) ? pressedKey : heldKey;
		pressedKey = 0;
	}
}
