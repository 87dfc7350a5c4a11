/*
 * Lets the user write freeform notes and tick observed characteristics in a split pane. A saved
 * copy of both is kept apart from the widgets. save copies the text area and checked items into
 * _notes and _checkboxItems, reloadData pushes that copy back into the widgets, and hasUnsavedData
 * compares the two. getNotes joins the saved text and a bulleted list of saved items, so it
 * reflects only the last save and not pending edits.
 */
package com.taltevex.speechvisualization.ui;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.uilib.CheckboxListWidget;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;

/**
 * Interface for entering/viewing assessment notes
 * 
 */
public class AssessmentNotes extends JPanel 
	implements CMWindow.Contents, CMWindow.Savable, CMWindow.DefaultButtons, CMWindow.Closable {
	
	private JTextArea _wNotes;
	private CheckboxListWidget _wCheckboxes;
	/**
	 * Saved checked items; save replaces this whole collection with whatever the checkbox widget
	 * returns.
	 */
	protected List _checkboxItems;
	/**
	 * Saved freeform text. It starts empty, so getNotes and hasUnsavedData work before any save.
	 */
	private String _notes;
	
	public AssessmentNotes() {
		_initGUI();
		
		_checkboxItems = new LinkedList();
		_notes = "";
	}
	
	/**
	 * Return the JComponent that holds the contents of the dialog
	 */
	public JComponent getWidget() {
	    return this;
	}
	
	/* (non-Javadoc)
	 * @see com.taltevex.clientmanager.ui.CMWindow.Contents#getTitle()
	 */
	public String getTitle() {
		return "Assessment Notes";
	}
	
	/** (non-Javadoc)
	 * @see com.taltevex.clientmanager.ui.CMWindow.Contents#getInitialSize()
	 */
	public Dimension getInitialSize() {
		return new Dimension(400,400);
	}
	
	/** (non-Javadoc)
	 * @see com.taltevex.clientmanager.ui.CMWindow.Closable#onChildClosed(com.taltevex.clientmanager.ui.CMWindow)
	 */
	public void onChildClosed(CMWindow wChild) {
		//this method intentionally left blank
	}
	
	/** (non-Javadoc)
	 * @see com.taltevex.clientmanager.ui.CMWindow.Closable#onClose()
	 */
	public boolean onClose() {
		// Closing is always allowed, even when hasUnsavedData would report true.
		return true;
	}
	
	public void setModel(ListModel lm) {
		_wCheckboxes.setModel(lm);
	}
	
	public String getNotes() {
		String n = getFreeformNotes();
		// The newline is added only when text exists. For example, notes "ok" and one item "x"
		// give "ok\nCharacteristics Observed:\n  - x\n".
		if (!n.equals("")) {
			n = n + "\n";
		}
		return n + getCheckboxString();
	}
	
	public String getFreeformNotes() {
		return _notes;
	}
	
	public List getCheckboxItems() {
		//returned list should not be modified
		return Collections.unmodifiableList(_checkboxItems);
	}
	
	public String getCheckboxString() {
		//create a string with all checked items
		String rv = "Characteristics Observed:\n";
		Iterator i = _checkboxItems.iterator();
		// With no saved items the result is empty, so the heading never appears on its own.
		if (!i.hasNext()) {
			return "";
		}
		while (i.hasNext()) {
			String s = i.next().toString();
			rv += "  - " + s + "\n";
		}
		return rv;
	}
	
	/** (non-Javadoc)
	 * @see com.taltevex.clientmanager.ui.CMWindow.Savable#reloadData()
	 */
	public void reloadData() {
		_wNotes.setText(_notes);
		// The saved items are copied into a new HashSet, so the widget receives its own
		// collection.
		_wCheckboxes.setCheckedItems(new HashSet(_checkboxItems));
	}

	/** (non-Javadoc)
	 * @see com.taltevex.clientmanager.ui.CMWindow.Savable#hasUnsavedData()
	 */
	public boolean hasUnsavedData() {
		if (!_wNotes.getText().equals(_notes)) {
			return true;
		}
		// A change in either the text or the checked items counts as unsaved data.
		if (!_wCheckboxes.getCheckedItems().equals(_checkboxItems)) {
			return true;
		}
		return false;
	}

	/** (non-Javadoc)
	 * @see com.taltevex.clientmanager.ui.CMWindow.Savable#save()
	 */
	public void save() {
		_notes = _wNotes.getText();
		// The widget's collection is stored as returned; getCheckboxItems later hands it out
		// wrapped as read-only.
		_checkboxItems = _wCheckboxes.getCheckedItems();
	}
	
	private void _initGUI() {
		setLayout(new GridBagLayout());
		{
			JSplitPane splitPane = new JSplitPane();
			// A resize weight of 0.5 splits extra height evenly between the notes area and the
			// checkbox list.
			splitPane.setResizeWeight(0.5);
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new java.awt.Insets(3,3,3,3);
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridx = 0;
			add(splitPane, gridBagConstraints2);
			{
				JScrollPane scrollPane = new JScrollPane();
				splitPane.setLeftComponent(scrollPane);
				{
					_wNotes = new JTextArea();
					scrollPane.setViewportView(_wNotes);
				}
			}
			{
				JScrollPane scrollPane_1 = new JScrollPane();
				splitPane.setRightComponent(scrollPane_1);
				{
					_wCheckboxes = new CheckboxListWidget();
					scrollPane_1.setViewportView(_wCheckboxes);
				}
			}
		}
	}	
}
