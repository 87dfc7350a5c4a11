/*
 * Wizard page that shows a Graph in a GraphView and can export the current view as an image.
 * setGraph keeps the stored graph and the view in step, and each entry into the page copies the
 * page title into the view. saveGraph paints the view's painter into an off-screen image the size
 * of the view. It then hands that image to UIUtils.saveImage, using a starting directory and file
 * name that subclasses may override.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.libgraph.Graph;
import com.taltevex.libgraph.swing.GraphView;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

//
//      Graph page -- shows a graph and lets the user save it as an image.
//

public abstract class GraphPage extends JPanel
        implements Wizard.Page
{
        private Graph _graph;
        private GraphView _wView;

        /**
         * Builds the GUI with no graph attached; setGraph can supply one later.
         */
        public GraphPage()
        {
            _initGUI();
        }

        /**
         * Chaining to this() creates `_wView` before setGraph uses it.
         */
        public GraphPage(Graph graph)
        {
            this();
            setGraph(graph);
        }

        public Graph getGraph()
        {
            return _graph;
        }

        /**
         * Both fields must be updated together; storing only `_graph` would leave the view drawing
         * the previous graph.
         */
        public void setGraph(Graph graph)
        {
            _graph = graph;
            _wView.setGraph(graph);
        }

        public GraphView getGraphView()
        {
            return _wView;
        }

        /**
         * Determines the initial directory that will be shown for a save-file
         * operation on the graph.  The default returns null; a subclass may
         * return another directory.
         */
        public File defaultSaveDir()
        {
            return null;
        }

        /**
         * Determines the initial file name that will be selected.
         */
        public String defaultSaveName()
        {
            return null;
        }

        /**
         * The image takes the view's current on-screen size, so the view must already be laid out
         * with a nonzero width and height; BufferedImage rejects zero dimensions.
         */
        public void saveGraph()
        {
            BufferedImage img = new BufferedImage(_wView.getWidth(), _wView.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Rectangle bounds = new Rectangle(0, 0, _wView.getWidth(), _wView.getHeight());

            // A new TYPE_INT_RGB image starts black, so filling it white first makes any area the
            // painter leaves untouched come out white.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, _wView.getWidth(), _wView.getHeight());
            // Calling the painter directly with bounds at the origin renders only the graph
            // content, not the component's bevel border.
            _wView.getPainter().paint(g, bounds);
            g.dispose();
            // Graphics are released before saving; disposing them does not affect the pixels
            // already in the image.
            UIUtils.saveImage(this, img, defaultSaveDir(), defaultSaveName());
        }

        public JComponent getWidget()
        {
            return this;
        }

        //
        //      Wizard.Page
        //

        public void onWizardEnter(Wizard w)
        {
            // The title is copied on every entry, so the view shows the page's current title each
            // time the wizard reaches it.
            _wView.setTitle(getTitle());
        }

        public void onWizardValidate(Wizard w)
        {
        }

        public void onWizardCancel(Wizard w)
        {
        }

        public void onWizardFinish(Wizard w)
        {
        }

        /** This method is called from within the constructor to
         * initialize the form.
         */
        private void _initGUI()
        {
                // Layout: the graph view fills row 0 and grows with the panel, and the save button
                // sits right-aligned in row 1.
                setLayout(new GridBagLayout());

                _wView = new GraphView();
                _wView.setBorder(new BevelBorder(BevelBorder.LOWERED));
                GridBagConstraints gridBagConstraints;

                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.weighty = 1.0;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints.gridy = 0;
                gridBagConstraints.gridx = 0;
                add(_wView, gridBagConstraints);

                JButton saveGraphButton = new JButton();
                saveGraphButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        saveGraph();
                    }
                });
                // Alt+S triggers the save button from the keyboard.
                saveGraphButton.setMnemonic(KeyEvent.VK_S);
                saveGraphButton.setText("Save Graph...");
                GridBagConstraints gridBagConstraints1;

                gridBagConstraints1 = new GridBagConstraints();
                gridBagConstraints1.anchor = GridBagConstraints.EAST;
                gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints1.gridy = 1;
                gridBagConstraints1.gridx = 0;
                add(saveGraphButton, gridBagConstraints1);

        }


}
