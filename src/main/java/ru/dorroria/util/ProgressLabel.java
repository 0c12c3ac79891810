/*
 * A label painted as a grey progress bar with a percentage text; setProgress stores the value and
 * repaints at once.
 */
package ru.dorroria.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class ProgressLabel extends JLabel {

	/**
	 * Negative means no progress, and paint then shows only the background.
	 */
	int proc = -1;

	public ProgressLabel() {
		setBackground(new Color(214,214,214));
	}

	public void setProgress(final int proc) {
		this.proc = proc; 
		final Dimension rect = getSize();
		// paintImmediately draws synchronously rather than queueing a repaint.
		paintImmediately(0,0,rect.width, rect.height);
	}

	@Override
	public void paint(Graphics g) {
		final Dimension rect = getSize();
		g.setFont(getFont());
		g.setColor(getBackground());
		g.fillRect(0, 0, rect.width, rect.height);
		if( proc >= 0 ) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			g.setColor(Color.GRAY);
			// e.g. width 200 and proc 25 fill 50 pixels.
			g.fillRect(0, 0, proc*rect.width/100, rect.height);

			g.setColor(Color.BLACK);
			g.drawString(proc+"%", rect.width/2-20, rect.height/2+5);
		}
	}
}
