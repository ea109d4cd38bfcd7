/*
 * Stand-in for the phone's media player (a device): goes through the MIDP
 * player states, keeps its loop count and volume level, and prints a line
 * each start. Being silent, a started sound ends by itself after LOOP_TIME ms
 * a loop, and the player is PREFETCHED again.
 */
package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

class SilentPlayer implements Player, VolumeControl {

	static final int LOOP_TIME = 200;

	private byte[] media;
	private String type;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private int level = 100;
	private long endTime;

	SilentPlayer(byte[] media, String type) {
		this.media = media;
		this.type = type;
	}

	public void realize() {
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public void prefetch() {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public void start() {
		prefetch();
		System.out.println("play " + type + ", " + media.length + " bytes, loops "
				+ loopCount + ", volume " + level);
		endTime = loopCount < 0 ? Long.MAX_VALUE : System.currentTimeMillis()
				+ (long) loopCount * LOOP_TIME;
		state = STARTED;
	}

	public void stop() {
		if (state == STARTED)
			state = PREFETCHED;
	}

	public void deallocate() {
		stop();
	}

	public void close() {
		state = CLOSED;
	}

	public int getState() {
		if (state == STARTED && System.currentTimeMillis() >= endTime)
			state = PREFETCHED;
		return state;
	}

	public void setLoopCount(int count) {
		loopCount = count;
	}

	public String getContentType() {
		return type;
	}

	public Control getControl(String name) {
		return name.equals("javax.microedition.media.control.VolumeControl") ? this
				: null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel() {
		return level;
	}

	public void setMute(boolean mute) {
	}

	public boolean isMuted() {
		return false;
	}

	public long setMediaTime(long now) {
		return 0;
	}

	public long getMediaTime() {
		return 0;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}
}
