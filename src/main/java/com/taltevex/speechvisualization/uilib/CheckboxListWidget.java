/*
 * Shows a vertical column of checkboxes and plain labels built from a ListModel, and tracks which
 * items are checked. Entries of type Header become unselectable labels. Every other entry becomes
 * a checkbox whose item listener adds or removes its item in a shared checked set. Any change
 * event from the model rebuilds all rows through _refreshList, while the checked set survives
 * rebuilds, so checks carry over for items that compare equal. The panel implements Scrollable so
 * it can sit in a scroll pane that fits its width and scrolls vertically.
 */
package com.taltevex.speechvisualization.uilib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** This is a widget that combines the following behavior:
 * <ol>
 * <li>Display a grouped list of items</li>
 * <li>Let the user check off any number of list items.</li>
 * </ol>
 * 
 */
public class CheckboxListWidget extends JPanel implements Scrollable {
    
    //////////////////////////////////////////////
    //                                          //
    // INSTANCE METHODS                         //
    //                                          //
    //////////////////////////////////////////////    

    /** Constructs a new CheckboxListWidget with an empty list. */         
    public CheckboxListWidget() {
        // A fresh DefaultListModel has no entries, so the first refresh adds no rows.
        this(new DefaultListModel());
    }
    

    /** Constructs a CheckboxListWidget displaying the given list 
     * of items.  
     * @param listItems The items in the list 
     */
     
    public CheckboxListWidget(ListModel listItems) {
        super();

        // Both collections must exist before setModel runs, because the refresh it triggers reads
        // and fills them.
        _checkedItems = new HashSet();
        _checkboxes = new HashMap();
        
        setBackground(Color.WHITE);
        setOpaque(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The listener field is already set here, since field initializers run before the rest of
        // the constructor body.
        setModel(listItems);
    }


    /** Use the given model as the list of items for this panel
     * to display.  Any previously specified model is discarded.
     */

    public void setModel(ListModel listItems) {
        // Detaching from the old model stops its later changes from rebuilding this panel; on the
        // first call from the constructor there is no old model.
        if (_model != null) {
            _model.removeListDataListener(_listener);
        }
        _model = listItems;
        // The new model must not be null, as it is used at once.
        _model.addListDataListener(_listener);
        _refreshList();
    }


    public ListModel getModel() {
        return _model;
    }
    
        
    /** Returns those list items checked by the user, or the
     * empty list if none.
     * @return the list items checked by the user
     */

    public List getCheckedItems() {
        // Walks the model rather than the set, so the result follows model order and leaves out
        // checked items no longer in the model; e.g. model [A, B, C] with C and B checked gives
        // [B, C].
        ArrayList items = new ArrayList(_checkedItems.size());
        int n = _model.getSize();
        for (int i = 0; i < n; i++) {
            Object item = _model.getElementAt(i);
            if (_checkedItems.contains(item)) {
                items.add(item);
            }
        }
        return items;
    }
    

    public void setCheckedItems(Set items) {
        // Only items that currently have a checkbox are considered; entries of the given set with
        // no row are ignored and not recorded as checked.
        Iterator i = _checkboxes.entrySet().iterator();
        _checkedItems.clear();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            if (items.contains(e.getKey())) {
                ((JCheckBox)e.getValue()).setSelected(true);
                // Selecting a box fires its item listener, but a box that was already selected
                // fires no event, so the item is added here explicitly as well.
                _checkedItems.add(e.getKey());
            } else {
                ((JCheckBox)e.getValue()).setSelected(false);
            }
        }
    }


    // This is here so we can be inside a JScrollPane.
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }
    
    public int getScrollableBlockIncrement(Rectangle visibleRect,
                                           int orientation,
                                           int direction) 
    {
        // One block scroll moves by a full visible width or height.
        if (orientation == SwingConstants.HORIZONTAL) {
            return (int)visibleRect.getWidth();
        } else {
            return (int)visibleRect.getHeight();
        }
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation,
                                          int direction) 
    {
        if (orientation == SwingConstants.HORIZONTAL) {
            return 1;
        } else {
            // A vertical unit scroll moves by the height of the first row, which may be a header
            // label or a checkbox; with no rows it falls back to one pixel.
            if (getComponentCount() > 0 && getComponent(0) != null) {
                return getComponent(0).getHeight();
            } else {
                return 1;
            }
        }
    }

    /**
     * Tracking the viewport width makes rows fit the scroll pane's width, so there is no
     * horizontal scrolling; not tracking the height lets the list grow taller and scroll
     * vertically.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }


    //////////////////////////////////////////////
    //                                          //
    // INNER CLASSES                            //
    //                                          //
    //////////////////////////////////////////////
    
    /** A non-selectable item designating a new group or sub-group. */
    public static class Header {
        public Header(String title) {
            _title = title;
        }
        
        public String title() {
            return _title;
        }
        
        /**
         * The title is the text _refreshList shows in the header's label.
         */
        public String toString() {
            return title();
        }
        
        private String _title;
    }


    private class _Checkbox extends JCheckBox {
        _Checkbox(Object i) {
            // Wrapping the item's toString in html tags makes Swing render the text as HTML.
            super("<html>" + i.toString() + "</html>");
            item = i;
            setOpaque(false);
            setMargin(_itemMargin);
            setBorder(_itemBorder);
            setFont(getFont().deriveFont(Font.PLAIN));
            // Keeps the outer checked set in step with this box for both user clicks and
            // programmatic setSelected calls.
            addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    if (isSelected()) {
                        _checkedItems.add(item);
                    } else {
                        _checkedItems.remove(item);
                    }
                }
            });
        }
        
        Object item;
    }


    
    /**
     * Every kind of model change triggers a full rebuild of all rows rather than an incremental
     * update.
     */
    private class _ModelListener implements ListDataListener {
        public void contentsChanged(ListDataEvent e) {
            _refreshList();
        }
    
        public void intervalAdded(ListDataEvent e) {
            _refreshList();
        }
    
        public void intervalRemoved(ListDataEvent e) {
            _refreshList();
        }
    }


    //////////////////////////////////////////////
    //                                          //
    // INTERNAL METHODS                         //
    //                                          //
    //////////////////////////////////////////////
    
    /** Refresh the list with new items */
    private void _refreshList() {
        int n = _model.getSize();
        // Old rows and the item-to-checkbox map are dropped, but the checked set is kept so
        // earlier checks are restored by equality.
        removeAll();
        _checkboxes.clear();
        // Counts non-header entries only, so headers before the first item do not change which
        // item is usable; e.g. for [Header, X, Y], X is usable and checked and Y is disabled.
        int demoCtr = 0;

        for (int i = 0; i < n; i++) {

            Object entry = _model.getElementAt(i);

            if (entry instanceof Header) {
                JLabel hdr = new JLabel(entry.toString()); 
                hdr.setBorder(_headerBorder);
                add(hdr);
            } else {
                _Checkbox le = new _Checkbox(entry);
                // Only the first item is usable and is checked by default;
                // all later items are disabled.
                if (demoCtr>0) { 
                le.setEnabled(false); 
                } else 
                if (!_checkedItems.contains(entry)) {
                    _checkedItems.add(entry);
                }
                // A disabled item still shows checked if it is in the checked set, such as after
                // setCheckedItems selected it.
                le.setSelected(_checkedItems.contains(entry));
                demoCtr++;
                add(le);
                // If the model holds equal items twice, the later checkbox replaces the earlier
                // one in the map, so setCheckedItems reaches only the later one.
                _checkboxes.put(entry, le);
            }
        }
        // Needed after swapping children so the layout is recomputed and the new rows are drawn.
        revalidate();
        repaint();
    }


    //////////////////////////////////////////////
    //                                          //
    // INSTANCE VARIABLES AND CONSTANTS         //
    //                                          //
    //////////////////////////////////////////////
    
    private ListModel _model;
    /**
     * Items currently checked, compared by equals and hashCode; updated by every checkbox
     * listener.
     */
    private HashSet _checkedItems;
    /**
     * Maps each non-header item to its checkbox; rebuilt on every refresh.
     */
    private HashMap _checkboxes;
    private _ModelListener _listener = new _ModelListener();

    /**
     * Static, so all instances share one margin and border set; the item border indents checkboxes
     * 10 pixels on the left, while the header border puts 10 pixels above each header.
     */
    private static final Insets _itemMargin = new Insets(2, 2, 2, 2);
    private static final Border _itemBorder = 
        BorderFactory.createEmptyBorder(2, 10, 2, 2);
    private static final Border _headerBorder =
        BorderFactory.createEmptyBorder(10, 2, 2, 2);
}
