/*
 * Full-screen text canvas that word-wraps a string to its width and paints it in black on white.
 * It remembers the latest SCREEN command and the listener, so key 5 fires that command. setText
 * must run before the first paint, which reads the lines it stores.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Ticker;

class DrawForm extends Canvas {

	Font font = Font.getDefaultFont();
	private Vector lines;
	Command selectCommand;
	CommandListener commandListener;

	public DrawForm(String title) {
		super();
		setTitle(title);
	}
	
	public void addCommand(Command cmd) {
		super.addCommand(cmd);
		if (cmd.getCommandType() == Command.SCREEN)
			selectCommand = cmd;
	}
	
	public void setText(String str) {
		lines = wrapText(str, getWidth());
		repaint();
		serviceRepaints();
	}

	public void removeCommand(Command cmd) {
		super.removeCommand(cmd);
		if (cmd.getCommandType() == Command.SCREEN)
			selectCommand = null;
	}
	
	public void setCommandListener(CommandListener cl) {
		super.setCommandListener(cl);
		commandListener = cl;
	}
	
	public void setTicker(Ticker newTicker) {
		super.setTicker(newTicker);
	}
	
	protected void keyPressed(int keyCode) {
		if (keyCode == KEY_NUM5)
			if (selectCommand != null)
				commandListener.commandAction(selectCommand, this);
	}
		
	protected void paint(Graphics g) {
	
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		int pos = 0;
		int n = lines.size();
		for (int i = 0; i < n; i++) {
			g.drawString((String)lines.elementAt(i), 0, pos, 
				Graphics.LEFT | Graphics.TOP);
			pos += (font.getHeight() + 1);
		}
	}
	
	/**
	 * Splits the text at each newline, then cuts each piece greedily: character widths are summed,
	 * and once the total passes width the line is cut at the last space seen, or at the current
	 * character if there was none. Example with width 30 and 10-pixel characters: "ab cd" passes
	 * 30 at 'c', so "ab" is emitted and " cd" restarts, ending as "cd" once its leading space is
	 * dropped.
	 */
	Vector wrapText(String text, int width) {

		String line = "";
		Vector res = new Vector();
		while (text.length() != 0) {
			int sep = text.indexOf('\n');
			if (sep == -1)
				sep = text.length();
			line = text.substring(0, sep);
			if (sep == text.length())
				text = "";
			else
				text = text.substring(sep + 1, text.length());
			float total = 0;
			int lastSpace = 0;
			int i = 0;
			while (i < line.length()) {
				char c = line.charAt(i);
				total += font.charWidth(c);
				if (c == ' ')
					lastSpace = i;
				if (total > width) {
					// A space at index 0 also leaves lastSpace at 0, so it counts as none; the cut
					// is at i, but at least 1, so every cut shortens the line.
					if (lastSpace == 0)
						lastSpace = Math.max(i, 1);
					String head = line.substring(0, lastSpace);
					if ((head.length() > 0) && (head.charAt(0) == ' '))
						head = head.substring(1, head.length());
					res.addElement(head);
					line = line.substring(lastSpace, line.length());
					// restart measuring the rest of the line from its start
					i = 0;
					total = 0;
					lastSpace = 0;
					continue;
				}
				i++;
			}
			if ((line.length() > 0) && (line.charAt(0) == ' '))
				line = line.substring(1, line.length());
			res.addElement(line);
		}
		return res;
	}

}
