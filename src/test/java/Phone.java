import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts GameLib in MicroEmulator, headless, with the game jar's manifest as its JAD, and works the phone's keys. */
class Phone {

	/** Starts the MIDlet; extra holds "key: value" lines that replace the manifest's. */
	static void start(String extra, String rms) throws Exception {
		String jad = new String(Files.readAllBytes(Paths.get("src/main/jad/MANIFEST.MF")), StandardCharsets.UTF_8);
		for (String line : extra.split("\n"))
			if (line.length() > 0)
				jad = jad.replaceAll("(?m)^" + line.substring(0, line.indexOf(':') + 1) + ".*\n", "") + line + "\n";
		File file = File.createTempFile("game", ".jad");
		Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "GameLib", "--propertiesjad", file.getPath() });
		waitFor(() -> GameLib.running);
	}

	/** Presses "Kapat": the trial's music stops and the MIDlet tells the emulator that it has ended. */
	static void close() {
		command("Kapat");
		waitFor(() -> exited() && threads("TrialManager", false) == 0 && threads("BackgroundMusic", false) == 0);
	}

	static boolean exited() {
		return MIDletBridge.getMIDletContext(GameLib.instance) == null;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(GameLib.instance).getDisplayAccess();
	}

	static void key(int keyCode) {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
	}

	/** Presses the soft key of the current screen's command with this label. */
	static void command(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				display().commandAction(c, display().getCurrent());
				return;
			}
		}
		fail("no command " + label);
	}

	/** Counts the threads that run code of this class, and interrupts them where asked. */
	static int threads(String className, boolean interrupt) {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals(className)) {
					n++;
					if (interrupt)
						t.interrupt();
					break;
				}
		return n;
	}

	/** Ends the trial's 2-minute wait now and returns its screen. */
	static DrawForm showTrial() {
		threads("TrialManager", true);
		waitFor(() -> display().getCurrent() instanceof DrawForm);
		return (DrawForm) display().getCurrent();
	}

	/** The trial screen's lines, joined by the separator. */
	static String text(String separator) {
		try {
			java.lang.reflect.Field f = DrawForm.class.getDeclaredField("lines");
			f.setAccessible(true);
			Vector lines = (Vector) f.get(display().getCurrent());
			String s = "";
			for (int i = 0; i < lines.size(); i++)
				s += (i > 0 ? separator : "") + lines.elementAt(i);
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}
}
