/*
 * Shows a panel listing the given models, sorted by their text form, and loads the one the user
 * picks into a graph panel as its audio. The constructor builds the widgets first and then fills
 * the list. A double left click on an entry and the Load button both go through _load, which reads
 * the selected model's sound into the panel and then closes the window. Cancel closes the window
 * without loading. The panel serves as window contents and supplies its own title and starting
 * size.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.speechvisualization.exframework.Model;
import com.taltevex.speechvisualization.ui.ErrorMessages;
import com.taltevex.speechvisualization.uilib.GraphPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * UI dialog for loading a model into a graph panel.
 */
public class LoadModelDialog extends JPanel implements CMWindow.Contents {
    /**
     * Holds Model entries only, because _load casts the selected value back to Model.
     */
    private JList _wModels;
    private GraphPanel _panel;
    /**
     * Create a new Dialog with a list of models in it.
     * @param models - the list of models this has.
     * @param panel - the panel to read into.
     */
    public LoadModelDialog(Collection models, GraphPanel panel) {
        // Orders models by toString. A TreeSet treats a comparison of zero as equality, so when
        // two models have the same text form only the first one added is kept; two distinct models
        // that both print as "ah" show as a single entry.
        TreeSet sorted = new TreeSet(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
        DefaultListModel listModel = new DefaultListModel();
        // Must run before setModel below, since _wModels is created inside _initGUI and would
        // still be null otherwise.
        _initGUI();
        sorted.addAll(models);

        _panel = panel;

        for (Iterator iterator = sorted.iterator(); iterator.hasNext();) {
            // Every element of the collection must be a Model, or this cast throws
            // ClassCastException.
            Model md = (Model) iterator.next();
            listModel.addElement(md);
        }
        _wModels.setModel(listModel);
    }

    @Override
    public JComponent getWidget() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Load Model";
    }

    @Override
    public Dimension getInitialSize() {
        return new Dimension(300, 300);
    }

    public GraphPanel getPanel() {
        return _panel;
    }

    /**
     * Any exception from reading or setting the sound is reported through ErrorMessages and not
     * passed on, so callers such as _load carry on normally after a failure.
     */
    protected void loadModel(Model model) {
        try {
            _panel.setAudio(model.loadModelSound());
        } catch (Exception e) {
            ErrorMessages.couldntReadWav(e);
        }
    }
    
    private void _load() {
        // With nothing selected this does nothing and the window stays open. Otherwise the window
        // is closed after loadModel returns, whether or not the load succeeded.
        Model md = (Model) _wModels.getSelectedValue();
        if (md != null) {
            loadModel(md);
            CMWindow.close(this, false);
        }
    }

    private void _cancel() {
        CMWindow.close(this, false);
    }

    private void _initGUI() {
        setLayout(new GridBagLayout());
        {
            JLabel pleaseSelectALabel = new JLabel();
            pleaseSelectALabel.setText("Please select a model to load from the list.");
            GridBagConstraints constraints = new GridBagConstraints();
            // The label spans both button columns, so it sits centred above the list.
            constraints.gridwidth = 2;
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.gridy = 0;
            constraints.gridx = 0;
            add(pleaseSelectALabel, constraints);
        }
        {
            JPanel panel = new JPanel();
            panel.setBorder(new TitledBorder(null, "Available Models:",
                    TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, null, null));
            panel.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridwidth = 2;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.gridy = 1;
            constraints.gridx = 0;
            add(panel, constraints);
            {
                JScrollPane scrollPane = new JScrollPane();
                GridBagConstraints constraints1 = new GridBagConstraints();
                constraints1.weighty = 1.0;
                constraints1.weightx = 1.0;
                constraints1.fill = GridBagConstraints.BOTH;
                constraints1.insets = new Insets(3, 3, 3, 3);
                constraints1.gridy = 0;
                constraints1.gridx = 0;
                panel.add(scrollPane, constraints1);
                {
                    _wModels = new JList();
                    _wModels.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            // Only a left-button click with a count of two or more loads the
                            // model; single clicks just select it.
                            if (evt.getButton() == MouseEvent.BUTTON1 &&
                                    evt.getClickCount() >= 2) {
                                _load();
                            }
                        }
                    });
                    scrollPane.setViewportView(_wModels);
                }
            }
        }
        {
            JButton loadButton = new JButton();
            loadButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    _load();
                }
            });
            loadButton.setText("Load");
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.EAST;
            constraints.weightx = 1.0;
            // The zero right inset here and the zero left inset on Cancel let the two buttons meet
            // in the middle, with Load pushed east in column 0 and Cancel pushed west in column 1.
            constraints.insets = new Insets(3, 3, 3, 0);
            constraints.gridy = 2;
            constraints.gridx = 0;
            add(loadButton, constraints);
        }
        {
            JButton cancelButton = new JButton();
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    _cancel();
                }
            });
            cancelButton.setText("Cancel");
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(3, 0, 3, 3);
            constraints.gridy = 2;
            constraints.gridx = 1;
            add(cancelButton, constraints);
        }
    }
}
