/*
 * Shows a prompt, a scrolling list of checkable items backed by the given ListModel, and buttons
 * that check or uncheck items in bulk, as one page of a wizard. The widgets are built before the
 * model is attached. The checked items are read straight from the list widget each time they are
 * asked for. Validation refuses to continue when nothing is checked, while enter, finish and
 * cancel do nothing. Subclasses may change the prompt text.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.speechvisualization.uilib.CheckboxListWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * Wizard page to choose what exercises the user is allowed / supposed to do
 * right now.  By default, this consists of a widget, above which is a prompt
 * and below which are two buttons for controlling the selections.  The
 * semantics arriving at a particular combination of items are up to the
 * implementation.
 */
public abstract class SelectorPage extends JPanel implements Wizard.Page {
    private CheckboxListWidget _wList;
    private JLabel _wPrompt;

    /**
     * Create a new selector page.  
     * @param list - the list to use.
     */
    public SelectorPage(ListModel list) {
        _initGUI();
        // _wList exists only after _initGUI has run, so the order of these two lines matters.
        _wList.setModel(list);
    }

    /**
     * @return this
     */
    public JComponent getWidget() {
        return this;
    }

    /**
     * Set the prompt label.
     * @param p - the prompt to set.
     */
    public void setPrompt(String p) {
        _wPrompt.setText(p);
    }

    /**
     * @return the items checked in the list widget.
     */
    public Collection getCheckedItems() {
        // Returns whatever the widget reports at the moment of the call; nothing is cached here.
        return _wList.getCheckedItems();
    }

    public void onWizardEnter(Wizard w) {
        // NOP
    }

    public void onWizardValidate(Wizard w) throws InterruptedException {
        // An empty selection shows a modal error over the page's top-level window and then throws
        // InterruptedException, which is the only way this method tells its caller the page is not
        // valid. With at least one item checked it returns normally.
        if (_wList.getCheckedItems().isEmpty()) {
            JOptionPane.showMessageDialog(getTopLevelAncestor(), 
                    "Please select one or more items in the list.", 
                    "Can't Continue", JOptionPane.ERROR_MESSAGE);
            throw new InterruptedException();
        }
    }

    public void onWizardFinish(Wizard w) {
        // NOP
    }

    public void onWizardCancel(Wizard w) {
        // NOP
    }
    private void _selectAll() {
        // Reads the list's current model at click time. Elements go into a HashSet, so equal items
        // collapse into a single checked entry.
        ListModel lm = _wList.getModel();
        HashSet l = new HashSet();
        for(int i = 0; i < lm.getSize(); i++) {
            l.add(lm.getElementAt(i));
        }
        _wList.setCheckedItems(l);
    }
    
    private void _unselectAll() {
        // Passing an empty set leaves every item unchecked.
        _wList.setCheckedItems(new HashSet());
    }

    private void _initGUI() {
        setLayout(new GridBagLayout());
        {
            _wPrompt = new JLabel();
            // Default text, which setPrompt replaces.
            _wPrompt.setText("Select the exercises for today's treatment plan.");
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridwidth = 2;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.gridy = 0;
            constraints.gridx = 0;
            add(_wPrompt, constraints);
        }
        {
            JScrollPane scrollPane = new JScrollPane();
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridwidth = 2;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.gridy = 1;
            constraints.gridx = 0;
            add(scrollPane, constraints);
            {
                _wList = new CheckboxListWidget();
                scrollPane.setViewportView(_wList);
            }
        }
        {
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            // This empty panel sits in column 2 of the list row. Its weight of 2.0 gives that
            // column a share of any spare width beside the list.
            constraints.weightx = 2.0;
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.gridy = 1;
            constraints.gridx = 2;
            add(panel, constraints);
        }
        {
            JButton selectAllButton = new JButton();
            selectAllButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    _selectAll();
                }
            });
            // Mnemonic S, with U on the Unselect All button below.
            selectAllButton.setMnemonic(KeyEvent.VK_S);
            selectAllButton.setText("Select All");
            selectAllButton.setEnabled(false);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.EAST;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.gridy = 2;
            constraints.gridx = 0;
            add(selectAllButton, constraints);
        }
        {
            JButton unselectAllButton = new JButton();
            unselectAllButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    _unselectAll();
                }
            });
            unselectAllButton.setMnemonic(KeyEvent.VK_U);
            unselectAllButton.setText("Unselect All");
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(3, 3, 3, 3);
            // Column 1 sits beside Select All, which is anchored east in column 0, so the two
            // buttons appear as a pair.
            constraints.gridy = 2;
            constraints.gridx = 1;
            add(unselectAllButton, constraints);
        }
    }
}
