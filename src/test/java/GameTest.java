/*
 * Starts the game once in the emulator and runs its tests in name order, each relying on the state
 * the one before left: startup and frame rate, settings and resources, keys, pausing, sound
 * volume, then exit. GameView.frameCount stands for the game loop's progress.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The game on one start, in order: the last test exits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start("", "memory");
	}

	@Test
	public void test1_startShowsTheGameLoadsTheSettingsAndRunsFrames() throws Exception {
		Phone.waitFor(() -> Phone.display().getCurrent() == GameView.instance);
		// res.txt is read before res.dat, up to each CR
		assertEquals("80", GameLib.getSetting("volume"));
		// The start leaves fromDat unset; it appears once /settings is loaded in test2.
		assertNull(GameLib.settings.get("fromDat"));
		assertNotNull(GameWorld.sound);
		int frames = GameView.frameCount;
		Thread.sleep(1200);
		frames = GameView.frameCount - frames;
		// 8 to 30 frames in 1.2 s is about 7 to 25 frames a second.
		assertTrue(frames + " frames", frames >= 8 && frames <= 30);
	}

	@Test
	public void test2_settingsAndResources() throws Exception {
		GameLib.loadSettings("/settings");
		assertEquals("yes", GameLib.getSetting("fromDat"));
		assertEquals(3, GameLib.getIntSetting("level", 7));
		assertEquals("missing", GameLib.getSetting("missing"));
		assertEquals(7, GameLib.getIntSetting("missing", 7));
		// A value that isn't a number gives the default.
		assertEquals(7, GameLib.getIntSetting("statusRunning", 7));
		// Empty fields between adjacent separators are kept.
		assertArrayEquals(new String[] { "/a", "", "b" }, GameLib.split("/a,,b", ','));
		assertArrayEquals(new String[] { "/a" }, GameLib.split("/a", ','));
		assertNotNull(GameLib.loadImage("/background"));
		assertNotNull(GameLib.loadImage("/photo"));
		// A missing image gives null, not an exception.
		assertNull(GameLib.loadImage("/missing"));
		assertNotNull(GameLib.getResourceStream("/empty.mid"));
	}

	@Test
	public void test3_keysReachTheWorld() {
		// the first frame comes long after "the last": the world starts paused
		assertTrue(GameWorld.paused);
		assertEquals("Paused, press a key", GameView.status);
		Phone.key(Canvas.KEY_NUM1);
		Phone.waitFor(() -> !GameWorld.paused);
		assertEquals("Running", GameView.status);
		Phone.display().keyPressed(Canvas.KEY_NUM2);
		int frames = GameView.frameCount;
		// NUM2 stays held, so on each frame KeyManager.update puts it back into lastKey.
		Phone.waitFor(() -> GameView.frameCount > frames + 3);
		assertEquals(Canvas.KEY_NUM2, GameView.lastKey);
		Phone.display().keyReleased(Canvas.KEY_NUM2);
		// Once the key is released, the held and pressed keys are both 0, so lastKey drops to 0.
		Phone.waitFor(() -> GameView.lastKey == 0);
	}

	/** Puts another screen over the game, then the game again: the emulator's hideNotify and showNotify. */
	private static void coverAndShow() {
		Display display = Phone.display().getDisplay();
		Form other = new Form("other");
		display.setCurrent(other);
		Phone.waitFor(() -> display.getCurrent() == other);
		// Hiding the game pauses both GameLib and the world.
		Phone.waitFor(() -> GameLib.paused && GameWorld.paused);
		int frames = GameView.frameCount;
		display.setCurrent(GameView.instance);
		Phone.waitFor(() -> GameView.frameCount > frames + 1);
		// Frames run again, but the world stays paused until a key is pressed.
		assertEquals("Paused, press a key", GameView.status);
		Phone.key(Canvas.KEY_NUM1);
		Phone.waitFor(() -> !GameWorld.paused);
	}

	@Test
	public void test4_pauseAndAnotherScreenPauseTheGame() throws Exception {
		coverAndShow();
		MIDletBridge.getMIDletAccess(GameLib.instance).pauseApp();
		assertTrue(GameLib.paused && GameWorld.paused);
		int frames = GameView.frameCount;
		Thread.sleep(300);
		// After pauseApp, no frame is drawn for 300 ms.
		assertEquals(frames, GameView.frameCount);
		coverAndShow();
	}

	@Test
	public void test5_aKeyPlaysTheFirstSoundAtTheSettingsVolume() throws Exception {
		Phone.key(Canvas.KEY_NUM3);
		Phone.waitFor(() -> GameWorld.sound.current != null);
		VolumeControl volume = (VolumeControl) GameWorld.sound.current
				.getControl("javax.microedition.media.control.VolumeControl");
		// 80 matches the volume setting checked in test1.
		assertEquals(80, volume.getLevel());

		GameLib.world.release();
		GameLib.settings.put("sound", "0");
		// Reloading with sound set to 0 turns sound off, so the next key leaves current null.
		GameLib.world.load();
		Phone.key(Canvas.KEY_NUM3);
		Thread.sleep(300);
		assertNull(GameWorld.sound.current);

		SoundPlayer missing = new SoundPlayer(GameLib.instance, GameView.instance, new String[] { "/missing" });
		// A missing sound leaves its slot null instead of failing construction.
		assertNull(missing.players[0]);
		missing.release();
	}

	@Test
	public void test6_exitEndsTheLoopAndReleasesTheSounds() throws Exception {
		Thread loop = GameLib.gameThread;
		GameLib.instance.destroyApp(true);
		loop.join(2000);
		// destroyApp ends the game thread within 2 s, and release has cleared sound.
		assertFalse(loop.isAlive());
		assertNull(GameWorld.sound);
	}
}
