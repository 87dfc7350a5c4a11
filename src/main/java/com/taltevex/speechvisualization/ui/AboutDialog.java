package com.taltevex.speechvisualization.ui;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.SpeechVisualizationGame;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog displaying information about Speech Visualization, including version
 * 
 */
public class AboutDialog extends JPanel implements CMWindow.Contents {
    
    /**
     * Kept as a field, unlike the other labels, because the constructor sets its text after
     * layout.
     */
    private JLabel _wVersionLabel;
    
    public AboutDialog() {
        // Must come first: _wVersionLabel stays null until _initGUI creates it, so swapping these
        // two lines would throw a NullPointerException.
        _initGUI();
        // Replaces the "Version x.x.x" placeholder with the running game's version string.
        _wVersionLabel.setText("Version " + SpeechVisualizationGame.game().getVersionString());
    }

    /**
	 * Return the component holding the contents of the dialog.
	 */
	public JComponent getWidget() {
		// The panel itself is the widget, so the window hosts this object directly.
		return this;
	}

	/**
	 * Return the title for this dialog window
	 */
	public String getTitle() {
		return "TalteVex Speech Visualization";
	}

	/**
	 * Return the initial size of this dialog window
	 */
	public Dimension getInitialSize() {
		return new Dimension(350,300);
	}
	
	/**
	 * Each block adds one component to column 0, in rows 0 through 5. Rows with weightx 1.0 and
	 * HORIZONTAL fill stretch to the window width.
	 */
	private void _initGUI() {
		setLayout(new java.awt.GridBagLayout());
		{
			JLabel taltevexSpeechVisualizationLabel = new JLabel();
			taltevexSpeechVisualizationLabel.setHorizontalAlignment(JLabel.CENTER);
			taltevexSpeechVisualizationLabel.setText("TalteVex Speech Visualization DEMO");
			java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new java.awt.Insets(3,3,3,3);
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 0;
			add(taltevexSpeechVisualizationLabel, gridBagConstraints);
		}
		{
			_wVersionLabel = new JLabel();
			_wVersionLabel.setHorizontalAlignment(JLabel.CENTER);
			_wVersionLabel.setText("Version x.x.x");
			java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new java.awt.Insets(3,3,3,3);
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.gridx = 0;
			add(_wVersionLabel, gridBagConstraints1);
		}
		{
			JScrollPane scrollPane = new JScrollPane();
			java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			// Only this row has weighty, so all extra vertical space goes to the description while
			// the other rows keep their preferred height.
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new java.awt.Insets(15,3,15,3);
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.gridx = 0;
			add(scrollPane, gridBagConstraints2);
			{
				JTextArea description = new JTextArea();
				// Word wrapping fits the description to the viewport width instead of showing one
				// long line.
				description.setLineWrap(true);
				description.setWrapStyleWord(true);
				description.setText("Speech Visualization is an easy-to-use spectral speech tool that provides instant feedback to the client. It allows the therapist to compare between speech models, analyze client speech productions, and keep records of a client's performance.");
				description.setEditable(false);
				scrollPane.setViewportView(description);
			}
		}
		{
			JLabel copyrightLabel = new JLabel();
			copyrightLabel.setHorizontalAlignment(JLabel.CENTER);
			// The HTML markup lets the label show two centred lines, which plain JLabel text
			// cannot break.
			copyrightLabel.setText("<html><center>Copyright &copy; 2006-2007 TalteVex Multimedia, Inc.<br>All rights reserved.</center></html>"); 
			java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new java.awt.Insets(3,3,3,3);
			gridBagConstraints3.gridy = 3;
			gridBagConstraints3.gridx = 0;
			add(copyrightLabel, gridBagConstraints3);
		}
		{
			JLabel svnRev = new JLabel();
			svnRev.setText("rev " + SpeechVisualizationGame.getSVNRevision());
			java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new java.awt.Insets(15,3,3,3);
			gridBagConstraints1.gridy = 4;
			gridBagConstraints1.gridx = 0;
			add(svnRev, gridBagConstraints1);
		}
		{
			JButton okButton = new JButton();
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// AboutDialog.this is needed because a plain this would refer to the anonymous
					// listener, not the panel.
					CMWindow.close(AboutDialog.this, false);
				}
			});
			okButton.setText("OK");
			java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new java.awt.Insets(3,3,3,3);
			gridBagConstraints2.gridy = 5;
			gridBagConstraints2.gridx = 0;
			add(okButton, gridBagConstraints2);
		}
	}
}
