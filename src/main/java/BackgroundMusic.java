/*
 * Loops the bundled /empty.mid resource on its own thread, starting and stopping the player every
 * 200 ms until another thread clears playing. start creates the player and launches that thread.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class BackgroundMusic implements Runnable {

	private Player player;

	public boolean playing = true;

	public void start() {

		try {
			player = Manager.createPlayer(this.getClass().getResourceAsStream(
					"/empty.mid"), "audio/midi");
			new Thread(this).start();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void run() {

		try {

			while (playing) {
				player.setLoopCount(1);
				player.start();
				Thread.sleep(200);
				player.stop();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
