/*
 * Routes the thread start, command events and SMS results to the matching static TrialManager
 * handlers, so one object type serves all three callbacks.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class TrialCallbacks implements Runnable, SmsResultListener, CommandListener {

	public void run() {
		TrialManager.waitAndShow();
	}

	public void commandAction(Command c, Displayable d) {
		TrialManager.onCommand(c, d);
	}

	public void onSmsResult(boolean sent) {
		TrialManager.onSmsResult(sent);
	}

}
