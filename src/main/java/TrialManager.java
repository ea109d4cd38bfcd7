/*
 * Trial gate for the game: unless an SMS_FULL build finds its purchase mark in a record store,
 * start launches a thread that waits, then forces a nag form onto the display and keeps it there.
 * The form offers buying by SMS or, in WAP builds, by opening a page, plus a close command that
 * quits. Texts come from application properties looked up through translated names, with
 * placeholders filled in. A sent SMS in an SMS_FULL build writes the mark.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TrialManager {

	public static MIDlet midlet;
	private static boolean initialized = false;

	private static Hashtable translations;
	/**
	 * Never assigned here, so it stays null and every comparison with it is a null test.
	 */
	private static Object unset;
	private static Command smsCommand;
	private static Command closeCommand;
	private static Object form;

	private static String messageWithSms = "Deneme suresi sona erdi, tam surum icin 5’e basin";
	private static String messageNoSms = "Deneme suresi sona erdi, tam surum icin 5’e basin";
	private static String smsSentText = "SMS gonderildi";
	private static String smsErrorText = "Mesaj hatasi";
	private static String price = "xxx";

	private static String[] smsText = { "xxx" };
	private static String[] phoneNumber = { "http://wap.store.example/j2megame.jsp?cmd=1&gid=298&v=3.0&own_gid=461&refer=J2ME_DEMO_" };

	private static BackgroundMusic player;

	// возвращает тип сборки:
	// 2 - WAP
	// 1 - SMS_FULL
	// иначе 0
	public static int getAppType() {

		String type = midlet.getAppProperty("type");

		if (type.equals("WAP"))
			return 2;
		if (type.equals("SMS_FULL"))
			return 1;
		return 0;
	}

	/**
	 * A purchase counts only in SMS_FULL builds, as byte 127 at the start of record 1.
	 */
	private static boolean isFullVersion() {
		if (getAppType() != 1)
			return false;
		boolean b = false;
		RecordStore rs = null;
		try {
			rs = openStore();
			if (rs.getNumRecords() != 0)
				b = rs.getRecord(1)[0] == 127;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore(rs);
		}
		return b;
	}

	private static RecordStore openStore() throws Exception {
		return RecordStore.openRecordStore("_bla_bla", true);
	}

	private static void closeStore(RecordStore rs) {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the single byte 127 as record 1, replacing that record if the store already has
	 * records.
	 */
	private static void markPurchased() {
		RecordStore rs = null;
		try {
			rs = openStore();
			byte d[] = { 127 };
			if (rs.getNumRecords() != 0) {
				rs.setRecord(1, d, 0, d.length);
			} else {
				rs.addRecord(d, 0, d.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore(rs);
		}
	}

	/**
	 * Deletes every record store of the suite, including the purchase store, and runs only when
	 * the build is not full. A store that refuses deletion is opened and closed twice before a
	 * second attempt.
	 */
	private static void deleteOldStores() {
		String names[] = RecordStore.listRecordStores();
		if (names == unset)
			return;
		for (int i = 0; i < names.length; i++) {
			try {
				try {
					RecordStore.deleteRecordStore(names[i]);
				} catch (RecordStoreException e1) {
					// попытка удалить заблокированный рекорд
					RecordStore r = RecordStore
							.openRecordStore(names[i], false);
					r.closeRecordStore();
					r.closeRecordStore();
					RecordStore.deleteRecordStore(names[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean canSendSms() {
		if (getAppType() == 2) {
			return PlatformHelper.isSupported();
		}

		boolean vResult = SmsSender.isSupported();
		// For one provider value in the translations, SMS is offered only when the noSMS property
		// is "0" or absent.
		if ("Acmecom".equals(getTranslation("provider"))) {
			vResult = "0".equals(TrialManager.midlet.getAppProperty("noSMS"))
					|| TrialManager.midlet.getAppProperty("noSMS") == unset;
		}
		return vResult;
	}

	/**
	 * Replaces only the first occurrence: replacing "%X%" with "1" in "a%X%b%X%" gives "a1b%X%".
	 */
	private static String replace(String s, String from, String to) {
		int p = s.indexOf(from);
		if (p != -1) {
			return s.substring(0, p) + to
					+ s.substring(p + from.length());
		} else {
			return s;
		}
	}

	private static String getTranslation(String key) {
		// Loaded once from /trfile as readUTF lines of "key: value". Reading ends when readUTF
		// throws at end of stream, and that exception is swallowed. Missing keys translate to
		// themselves.
		if (translations == unset) {
			translations = new Hashtable();
			try {
				DataInputStream is = new DataInputStream(midlet.getClass()
						.getResourceAsStream("/trfile"));
				String line;
				while ((line = is.readUTF()) != unset) {
					int f = line.indexOf(':');
					if (f > -1) {
						String key2 = line.substring(0, f);
						String value = line.substring(f + 2, line.length());
						translations.put(key2, value);
					}
				}
				is.close();
			} catch (Exception e) {
			}
		}
		String s = (String) translations.get(key);
		if (s == unset) {
			s = key;
		}
		return s;
	}

	/**
	 * Reads the application property named by the key's translation; a missing or blank value
	 * yields defVal.
	 */
	private static String getProperty(String key, String defVal) {
		String v = midlet.getAppProperty(getTranslation(key));
		if (v != unset) {
			v = v.trim();
			if (v.length() == 0) {
				v = (String) unset;
			}
		}
		return v == unset ? defVal : v;
	}

	private static void initTexts() {
		System.gc();
		smsText[0] = getProperty("Text_SMS", smsText[0]);
		phoneNumber[0] = getProperty("Phone_Number", phoneNumber[0]);
		price = getProperty("Price_SMS", price);
		messageWithSms = getProperty("Msg_With_SMS", messageWithSms);
		messageNoSms = getProperty("Msg_No_SMS", messageNoSms);
		// The properties must be read before the placeholders are replaced, because the
		// replacements use them.
		messageWithSms = replace(messageWithSms, "%TEXT_SMS%", smsText[0]);
		messageWithSms = replace(messageWithSms, "%PHONE_NUMBER%",
				phoneNumber[0]);
		messageWithSms = replace(messageWithSms, "%PRICE_SMS%", price);
		messageNoSms = replace(messageNoSms, "%TEXT_SMS%", smsText[0]);
		messageNoSms = replace(messageNoSms, "%PHONE_NUMBER%", phoneNumber[0]);
		messageNoSms = replace(messageNoSms, "%PRICE_SMS%", price);
		if (form == unset) {
			form = new DrawForm("Dikkat!");
		}
		if (smsCommand == unset) {
			// As a SCREEN command, it becomes DrawForm's key-5 target.
			smsCommand = new Command(" ", Command.SCREEN, 2);
		}
		if (closeCommand == unset) {
			closeCommand = new Command("Kapat", Command.EXIT, 1);
		}
		clearForm();
		setFormTicker(new Ticker("Deneme surumu"));
		if (canSendSms()) {
			setFormText(messageWithSms);
			addFormCommand(smsCommand);
		} else {
			setFormText(messageNoSms);
		}
		addFormCommand(closeCommand);
		setFormListener(new TrialCallbacks());
		player = new BackgroundMusic();
	}

	private static void clearForm() {
		if (form == unset)
			return;
		int n = getEntryCount();
		for (int i = 0; i < n; i++)
			clearSlot(i);
	}

	public static int getEntryCount() {
		return 0;
	}

	public static void clearSlot(int slotNumber) {
	}

	/**
	 * Only commands from the trial form are handled. In WAP builds the buy command opens
	 * phoneNumber[0] and quits; otherwise it sends the SMS in the background and leaves
	 * onSmsResult to update the form. Any other command clears the music flag, which also ends the
	 * waitAndShow loop, then quits.
	 */
	public static void onCommand(Command c, Displayable d) {
		if (d.equals(form)) {
			if (c.equals(smsCommand)) {
				if (getAppType() == 2) {
					PlatformHelper.openUrl(midlet, phoneNumber[0]);
					midlet.notifyDestroyed();
				} else {
					clearForm();
					removeFormCommand(smsCommand);
					setFormText("SMS gonderilior. Lutfen bekleyin...");
					SmsSender s = new SmsSender();
					s.send(phoneNumber, smsText, new TrialCallbacks());
				}
			} else {
				if (player != unset) {
					player.playing = false;
				}
				midlet.notifyDestroyed();
			}
		}
	}

	public static void removeFormCommand(Command command) {
		((Displayable) form).removeCommand(command);
	}

	/**
	 * Called from startApp; a full version skips both the trial thread and the store deletion.
	 */
	public static void start(MIDlet parentMIDlet) {
		midlet = parentMIDlet;
		if (!isFullVersion()) {
			new Thread(new TrialCallbacks()).start();
			deleteOldStores();
		}
	}

	public static void waitAndShow() {
		try {
			// 2 минуты
			Thread.currentThread().sleep(2 * 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initTexts();

		Display.getDisplay(midlet).setCurrent((Displayable) form);

		player.start();
		// Puts the form back every 200 ms whenever something else became current, until the close
		// command clears playing.
		while (player.playing) {
			if (!(Display.getDisplay(midlet).getCurrent() == form)) {
				Display.getDisplay(midlet).setCurrent((Displayable) form);
			}
			// check every 200 ms.
			try {
				Thread.currentThread().sleep(200);
			} catch (Exception e) {
			}
		}

	}

	public static void onSmsResult(boolean sent) {
		clearForm();
		if (sent) {
			setFormText(smsSentText);
			// Only SMS_FULL builds record the purchase; the form stays up either way.
			if (getAppType() == 1) {
				markPurchased();
			}
		} else {
			setFormText(smsErrorText);
		}
	}

	public static void setFormTicker(Ticker ticker) {
		((DrawForm) form).setTicker(ticker);
	}

	public static void setFormText(String text) {
		((DrawForm) form).setText(text);
	}

	public static void addFormCommand(Command command) {
		((DrawForm) form).addCommand(command);
	}

	public static void setFormListener(CommandListener listener) {
		((DrawForm) form).setCommandListener(listener);
	}

}
