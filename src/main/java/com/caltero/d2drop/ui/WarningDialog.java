/*
 * Shows a modal AWT dialog with a centred message above an OK button, sized to the text and
 * centred over its parent frame. The constructor does all setup and shows the dialog, so
 * construction blocks until OK or the close box disposes it.
 */
package com.caltero.d2drop.ui;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WarningDialog extends Dialog implements ActionListener {
	private Label text = new Label("", Label.CENTER);
	private Button ok = new Button("OK");
	private Window parent = null;

	private int size_x = 300;
	private int size_y = 100;
	
	public WarningDialog(String text, Frame parent) {
		super(parent, true);
		this.parent = parent;
		setupWindow(text);
	}

	private void setupWindow(String text) {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				((Dialog) e.getSource()).dispose();
			}
		});

		GridBagLayout main = new GridBagLayout();
		this.setLayout(main);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;

		c.insets = new Insets(10, 5, 2, 5);

		// Widens two pixels per character; a 50-character message gives 300 + 100 = 400.
		size_x += text.length() * 2;

		this.setBackground(SystemColor.text);

		this.text.setText(text);

		main.setConstraints(this.text, c);
		this.add(this.text);

		c.gridy = 1;
		c.ipadx = 20;
		c.insets = new Insets(2, 5, 10, 5);
		main.setConstraints(this.ok, c);
		this.add(this.ok);
		ok.addActionListener(this);

		this.setSize(size_x, size_y);
		Dimension dim = parent.getSize();
		Point p = parent.getLocation();
		// Centres on the parent, clamped at 0 per axis; an 800x600 parent at (0,0) with a 300x100
		// dialog gives (250, 250).
		this.setLocation(new Point(Math.max((dim.width / 2 - size_x / 2) + p.x, 0), Math.max((dim.height / 2 - size_y / 2) + p.y, 0)));
		this.setResizable(false);

		this.setVisible(true);
	}
	
	/**
	 * Only the OK button is registered here, so any action closes the dialog.
	 */
	public void actionPerformed(ActionEvent evt) {
		this.dispose();
	}

}
