/*
 * Wizard page where the user builds an ordered treatment plan from a tree of exercise groups. The
 * root ExerciseGroup serves directly as the JTree model. The right-hand JList is backed by
 * `_selected`, a DefaultListModel of `_Selected` wrappers, each holding one ExerciseFactory.
 * Adding a group recursively adds every factory beneath it and skips any factory already in the
 * list. Move Up and Move Down reorder the plan, and getSelectedExercises returns the factories in
 * that displayed order. Validation refuses to continue while the plan is empty.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.speechvisualization.exframework.ExerciseFactory;
import com.taltevex.speechvisualization.exframework.ExerciseGroup;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * A page that lets the user select a series of exercises to perform in an
 * exercise session.
 */
public abstract class ExerciseSelectorPage extends JPanel
        implements Wizard.Page
{
        /**
         * _initGUI must run first, because it creates `_wExList` and `_wExSelected`, whose models
         * are set next. The row loop re-reads getRowCount on every pass, so rows revealed by
         * expanding an earlier row are expanded too, and the tree ends up fully open.
         */
        public ExerciseSelectorPage(ExerciseGroup eg)
        {
            _initGUI();
            _eg = eg;
            _selected = new DefaultListModel();
            _wExList.setModel(eg);
            _wExSelected.setModel(_selected);
            for (int i = 0; i < _wExList.getRowCount(); ++i)
                _wExList.expandRow(i);
        }

        /**
         * The panel itself is the component the wizard displays for this page.
         */
        public JComponent getWidget()
        {
            return this;
        }

        /**
         * Empties only the plan list; the tree and its selection are left as they are.
         */
        public void clearSelectedExercises()
        {
            _selected.removeAllElements();
        }

        /**
         * Unwraps each `_Selected` into its ExerciseFactory, keeping list order, so the order set
         * with Move Up/Move Down is the order returned. The result is a fresh list and is empty
         * when nothing was chosen.
         */
        public List getSelectedExercises()
        {
            ArrayList list = new ArrayList();
            for (int i = 0; i < _selected.getSize(); ++i) {
                _Selected selection = (_Selected) _selected.getElementAt(i);
                list.add(selection.exc);
            }
            return list;
        }

        //
        //      Wizard.Page overrides
        //

        public void onWizardEnter(Wizard w)
        {
        }

        /**
         * An empty plan blocks the page: the error dialog is shown first, then
         * InterruptedException reports the failure to the caller. Any non-empty plan passes.
         */
        public void onWizardValidate(Wizard w)
            throws InterruptedException
        {
            if (_selected.getSize() == 0) {
                JOptionPane.showMessageDialog(
                    getTopLevelAncestor(),
                    "Please select some exercises by selecting them from\n" +
                        "the list on the left, and using the '>>' button to\n" +
                        "add them to the list on the right.",
                    "Can't Continue", JOptionPane.ERROR_MESSAGE);
                throw new InterruptedException();
            }
        }

        public void onWizardFinish(Wizard w)
        {
        }

        public void onWizardCancel(Wizard w)
        {
        }

        /**
         * Acts on the tree's single selected node, with three cases: nothing selected does
         * nothing, a group adds everything under it, and any other node is treated as an
         * ExerciseFactory.
         */
        private void _addExercise()
        {
            if (_wExList.getLastSelectedPathComponent() == null)
                return;     // Nothing selected, do nothing
            // If the user selected a group, add all exercises in that group.
            if (_wExList.getLastSelectedPathComponent() instanceof ExerciseGroup) {
                _addAllInGroup((ExerciseGroup) _wExList.getLastSelectedPathComponent());
                return;
            }
            ExerciseFactory factory =
                (ExerciseFactory) _wExList.getLastSelectedPathComponent();
            // The duplicate check is by reference, so a factory already in the plan keeps its
            // current position rather than being appended again.
            if (!_isSelected(factory))
                _selected.addElement(new _Selected(factory));
        }

        /**
         * A selected index below zero means the list has no selection. Because the plan holds no
         * duplicates, removeElement deletes exactly the selected entry.
         */
        private void _dropExercise()
        {
            if (_wExSelected.getSelectedIndex() < 0)
                return;     // Nothing selected, do nothing
            _selected.removeElement(_wExSelected.getSelectedValue());
        }

        /**
         * Clearing first means the result is every factory in the tree in iteration order, and any
         * custom ordering made earlier is discarded.
         */
        private void _selectAll()
        {
            _selected.clear();
            _addAllInGroup(_eg);
        }

        private void _removeAll()
        {
            _selected.clear();
        }

        /**
         * The index guard `<= 0` rejects both "no selection" (-1) and the top row. JList selection
         * does not follow setElementAt, so after the swap the old index is still selected. The
         * last line moves the selection along with the item: for an item at 3, rows 3 and 2 swap,
         * then row 2 is selected.
         */
        private void _moveUp()
        {
            if (_wExSelected.getSelectedValue() == null ||
                _wExSelected.getSelectedIndex() <= 0)
                return;     // None or first-already-selected
            // Swap this selected exercise with the one just above it in the list.
            _swapSelected(_wExSelected.getSelectedIndex(), _wExSelected.getSelectedIndex() - 1);
            _wExSelected.setSelectedIndex(_wExSelected.getSelectedIndex() - 1);
        }

        /**
         * Mirror of _moveUp. With 4 entries, index 3 equals size - 1 and is rejected. Index 1
         * swaps with 2, then row 2 is selected so repeated clicks keep moving the same exercise.
         */
        private void _moveDown()
        {
            if (_wExSelected.getSelectedValue() == null ||
                _wExSelected.getSelectedIndex() >= _selected.getSize() - 1)
                return;     // None or last-already-selected
            // Swap this selected exercise with the one just below it in the list.
            _swapSelected(_wExSelected.getSelectedIndex(), _wExSelected.getSelectedIndex() + 1);
            _wExSelected.setSelectedIndex(_wExSelected.getSelectedIndex() + 1);
        }

        /**
         * Linear scan comparing factories with `==`, so two distinct factory objects are both
         * allowed even if they describe the same exercise.
         */
        private boolean _isSelected(ExerciseFactory exc)
        {
            for (int i = 0; i < _selected.getSize(); ++i) {
                if (((_Selected) _selected.getElementAt(i)).exc == exc)
                    return true;
            }
            return false;
        }

        /**
         * Depth-first walk: factories are appended in iteration order, and a nested group's
         * factories are inserted at the point where that group is met among its siblings. Elements
         * that are neither factories nor groups are ignored.
         */
        private void _addAllInGroup(ExerciseGroup eg)
        {
            Iterator i = eg.iterator();
            while (i.hasNext()) {
                Object o = i.next();
                if (o instanceof ExerciseFactory) {
                    if (!_isSelected((ExerciseFactory) o))
                        _selected.addElement(new _Selected((ExerciseFactory) o));
                } else if (o instanceof ExerciseGroup)
                    _addAllInGroup((ExerciseGroup) o);
            }
        }

        /**
         * Both elements are read before either write, so neither is overwritten and lost during
         * the swap.
         */
        private void _swapSelected(int index1, int index2)
        {
            Object oldObj1 = _selected.getElementAt(index1);
            Object oldObj2 = _selected.getElementAt(index2);
            _selected.setElementAt(oldObj1, index2);
            _selected.setElementAt(oldObj2, index1);
        }

        /**
         * Class.getResource resolves a relative name against Wizard's package, so the icons must
         * sit beside that class. A missing icon throws, which aborts construction of the page,
         * since _initGUI calls this.
         */
        private ImageIcon _getIcon(String name)
        {
            URL url = Wizard.class.getResource(name);
            if (url == null)
                throw new RuntimeException("Couldn't find icon " + name);
            return new ImageIcon(url);
        }

        /** This method is called from within the constructor to
         * initialize the form.
         */
        private void _initGUI()
        {
                // Grid layout: row 0 holds the two labels. Row 1 holds the tree (column 0), the
                // add/drop arrow buttons (column 1) and the plan list (columns 2–4). Row 2 holds
                // Select All under the tree and Remove All, Move Up and Move Down under the list.
                setLayout(new GridBagLayout());

                JLabel selectTheExercisesLabel = new JLabel();
                selectTheExercisesLabel.setText("Select the exercises for today's treatment plan.");
                GridBagConstraints gridBagConstraints;

                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints.gridy = 0;
                gridBagConstraints.gridx = 0;
                add(selectTheExercisesLabel, gridBagConstraints);

                JLabel todaysTreatmentPlanLabel = new JLabel();
                todaysTreatmentPlanLabel.setText("Today's Treatment Plan:");
                GridBagConstraints gridBagConstraints1;

                gridBagConstraints1 = new GridBagConstraints();
                gridBagConstraints1.anchor = GridBagConstraints.WEST;
                // Spanning three columns keeps this label aligned over the plan list, which covers
                // columns 2–4.
                gridBagConstraints1.gridwidth = 3;
                gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints1.gridy = 0;
                gridBagConstraints1.gridx = 2;
                add(todaysTreatmentPlanLabel, gridBagConstraints1);

                JScrollPane scrollPane = new JScrollPane();
                GridBagConstraints gridBagConstraints2;

                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                gridBagConstraints2.weighty = 1.0;
                gridBagConstraints2.weightx = 1.0;
                gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints2.gridy = 1;
                gridBagConstraints2.gridx = 0;
                add(scrollPane, gridBagConstraints2);

                _wExList = new JTree();
                _wExList.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e)
                    {
                        // Only a left-button double-click adds the node. Swing's JTree also
                        // toggles expansion on a double-click by default, so double-clicking a
                        // group both adds its exercises and expands or collapses it.
                        if (e.getButton() != MouseEvent.BUTTON1 ||
                            e.getClickCount() < 2)
                            return;
                        _addExercise();
                    }
                });
                // Single selection makes getLastSelectedPathComponent the one node _addExercise
                // works on.
                _wExList.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                scrollPane.setViewportView(_wExList);

                JPanel panel1 = new JPanel();
                panel1.setLayout(new GridBagLayout());
                GridBagConstraints gridBagConstraints3;

                gridBagConstraints3 = new GridBagConstraints();
                gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
                gridBagConstraints3.gridy = 1;
                gridBagConstraints3.gridx = 1;
                add(panel1, gridBagConstraints3);

                JButton addExcButton = new JButton();
                addExcButton.setIcon(_getIcon("right-arrow-double.png"));
                addExcButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        _addExercise();
                    }
                });
                GridBagConstraints gridBagConstraints4;

                gridBagConstraints4 = new GridBagConstraints();
                gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints4.gridy = 0;
                gridBagConstraints4.gridx = 0;
                gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
                panel1.add(addExcButton, gridBagConstraints4);

                JButton excDropButton = new JButton();
                excDropButton.setIcon(_getIcon("left-arrow-double.png"));
                excDropButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        _dropExercise();
                    }
                });
                GridBagConstraints gridBagConstraints5;

                gridBagConstraints5 = new GridBagConstraints();
                gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints5.gridy = 1;
                gridBagConstraints5.gridx = 0;
                panel1.add(excDropButton, gridBagConstraints5);

                JScrollPane scrollPane1 = new JScrollPane();
                GridBagConstraints gridBagConstraints6;

                gridBagConstraints6 = new GridBagConstraints();
                // The list spans columns 2–4 so the three buttons beneath it in row 2 line up
                // under it.
                gridBagConstraints6.gridwidth = 3;
                gridBagConstraints6.fill = GridBagConstraints.BOTH;
                gridBagConstraints6.weighty = 1.0;
                gridBagConstraints6.weightx = 1.0;
                gridBagConstraints6.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints6.gridy = 1;
                gridBagConstraints6.gridx = 2;
                add(scrollPane1, gridBagConstraints6);

                _wExSelected = new JList();
                // Single selection guarantees _dropExercise, _moveUp and _moveDown each act on
                // exactly one entry.
                _wExSelected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                _wExSelected.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e)
                    {
                        // A left-button double-click on a plan entry removes it, mirroring the
                        // double-click-to-add behaviour of the tree.
                        if (e.getButton() != MouseEvent.BUTTON1 ||
                            e.getClickCount() < 2)
                            return;
                        _dropExercise();
                    }
                });
                scrollPane1.setViewportView(_wExSelected);

                JButton selectAllButton = new JButton();
                selectAllButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        _selectAll();
                    }
                });
                selectAllButton.setText("Select All");
                GridBagConstraints gridBagConstraints7;

                gridBagConstraints7 = new GridBagConstraints();
                gridBagConstraints7.anchor = GridBagConstraints.EAST;
                gridBagConstraints7.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints7.gridy = 2;
                gridBagConstraints7.gridx = 0;
                add(selectAllButton, gridBagConstraints7);

                JButton removeAllButton = new JButton();
                removeAllButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        _removeAll();
                    }
                });
                removeAllButton.setText("Remove All");
                GridBagConstraints gridBagConstraints8;

                gridBagConstraints8 = new GridBagConstraints();
                gridBagConstraints8.anchor = GridBagConstraints.WEST;
                gridBagConstraints8.weightx = 1.0;
                gridBagConstraints8.insets = new Insets(3, 3, 3, 3);
                gridBagConstraints8.gridy = 2;
                gridBagConstraints8.gridx = 2;
                add(removeAllButton, gridBagConstraints8);

                JButton moveUpButton = new JButton();
                moveUpButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        _moveUp();
                    }
                });
                moveUpButton.setText("Move Up");
                moveUpButton.setIcon(_getIcon("up-arrow.png"));
                GridBagConstraints gridBagConstraints9;

                gridBagConstraints9 = new GridBagConstraints();
                // Zero right inset here and zero left inset on Move Down make the two buttons sit
                // flush together.
                gridBagConstraints9.insets = new Insets(3, 3, 3, 0);
                gridBagConstraints9.gridy = 2;
                gridBagConstraints9.gridx = 3;
                add(moveUpButton, gridBagConstraints9);

                JButton moveDownButton = new JButton();
                moveDownButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        _moveDown();
                    }
                });
                moveDownButton.setText("Move Down");
                moveDownButton.setIcon(_getIcon("down-arrow.png"));
                GridBagConstraints gridBagConstraints10;

                gridBagConstraints10 = new GridBagConstraints();
                gridBagConstraints10.insets = new Insets(3, 0, 3, 3);
                gridBagConstraints10.gridy = 2;
                gridBagConstraints10.gridx = 4;
                add(moveDownButton, gridBagConstraints10);

        }

        /**
         * Holds `_Selected` wrappers, not factories; their order is the plan order.
         */
        private JList _wExSelected;
        private JTree _wExList;
        /**
         * Root group, kept so Select All can walk the whole tree again.
         */
        private ExerciseGroup _eg;
        private DefaultListModel _selected;

        /**
         * The default JList renderer shows toString, so this wrapper makes each entry display its
         * factory's full name. equals is not overridden, so removal and lookup work by reference.
         */
        private class _Selected {
                ExerciseFactory exc;
                _Selected(ExerciseFactory exc)
                {
                    this.exc = exc;
                }
                public String toString()
                {
                    return exc.getFullName();
                }
        }

}
