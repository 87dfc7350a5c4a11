/*
 * Swing panel that steps a user through pages held in a tree of PageGroups, showing one page's
 * title and widget at a time above Back, Next and a bottom-right button. Pages and groups are both
 * WizardItems; PageGroup.add links each child into a doubly linked list of PGEntry nodes and
 * points a child group's entry field back at its own node, so walks can both climb and descend the
 * tree. nextPage, previousPage and jumpToPage walk that tree, calling enter, validate, finish or
 * cancel handlers on every item crossed, then _setPage swaps the displayed widget and refreshes
 * the buttons. All navigation is relative to _curEntry: start enters the first page, and finish,
 * cancel or running past the last page call the hide hooks and set _curEntry to null.
 */
package com.taltevex.speechvisualization.uilib;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.SaveFailedException;
import com.taltevex.clientmanager.ui.CMWindow;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class Wizard extends JPanel
{
    /**
     * Holds only the current page's widget; the constructor switches it to BorderLayout so the
     * widget added in _setPage fills it.
     */
    private JPanel _wPageHolder;
    private JButton _wBtnNext;
    private JPanel _wExtraButtons;
    private JButton _wPrevious;
    private JButton _wBtnCancel;
    private JPanel _wTopRight;
    private JLabel _wTitle;
    
    /**
     * Top of the tree; its own entry is null, which is what stops every upward climb in this
     * class.
     */
    private PageGroup _rootGroup;
    /**
     * Points at the constructor's placeholder group until start, then at the shown page, and is
     * null after finish, cancel or running past the last page.
     */
    private PGEntry _curEntry;
    
    /**
     * Both icons are loaded once, at class load, from resources beside this class.
     */
    private static ImageIcon _previousIcon = new ImageIcon(Wizard.class.getResource("left-arrow.png"));
    private static ImageIcon _nextIcon = new ImageIcon(Wizard.class.getResource("right-arrow.png"));
    
    // Page or a `page group'.
    public interface WizardItem
    {
        // Called when we've entered this page
        void onWizardEnter(Wizard w);
        
        // Called when we finish with a page.
        // NOTE: the page may be re-entered later, after either next or previous.
        void onWizardFinish(Wizard w);
        
        // Called when the wizard is being bailed.
        // NOTE: the page may be re-entered later.
        void onWizardCancel(Wizard w);
    }
    
    /**
     * Only entries whose item is a Page are ever shown; _setPage casts to Page, and groups are
     * only passed through while walking.
     */
    public interface Page extends WizardItem
    {
        String getTitle();
        JComponent getWidget();
        
        // Called when validation is done, someone tries moving on.  If there's
        // issues, throw `InterruptedException' and we'll stay on the same page.
        // NOTE: Use onWizardFinish to actually do stuff with the data.
        void onWizardValidate(Wizard w) throws InterruptedException;
    }
    
    /**
     * One node in a group's doubly linked child list; next and prev link siblings only, and
     * climbing goes through containingGroup.entry.
     */
    public static class PGEntry
    {
        /**
         * Set once by PageGroup.add, so it is never null for entries built there.
         */
        PageGroup containingGroup;
        WizardItem item;
        PGEntry next, prev;
        
        PGEntry(PageGroup group, WizardItem item)
        {
            this.containingGroup = group;
            this.item = item;
        }
        
        public PageGroup containingGroup()          { return containingGroup;  }
        public WizardItem item()                    { return item;             }
        public PGEntry next()                       { return next;             }
        public PGEntry prev()                       { return prev;             }

        // takes an entry and iterates to the next page.
        // returns null if there is no next page.
        public PGEntry nextPageEntry()
        {
            // Runs the walk with handlers off, so the InterruptedException that only validation
            // can throw cannot occur here; used for lookahead such as button states.
            try {
                return _nextPage(null, false);
            }
            catch (InterruptedException ie) {
                throw new RuntimeException(ie);
            }
        }
        
        /**
         * Returns the first page after this entry in depth-first order. Example: root [A, G[B, C],
         * D]; from A it finishes A, enters G and then B, returning B; from C it finishes C, climbs
         * to G's entry, finishes G, then enters and returns D.
         */
        PGEntry _nextPage(Wizard w, boolean doHandlers)
                throws InterruptedException
        {
            // With handlers on, validation runs before anything else, so a thrown
            // InterruptedException leaves every handler uncalled and the caller stays on this
            // page.
            PGEntry cur = this;
            
            // Do the current page now, so we don't have to do it in the loop
            if (doHandlers && cur.item instanceof Page) {
                ((Page) cur.item).onWizardValidate(w);
            }
            
            while (true) {
                // go up until there's a next or we reach the top
                while (cur != null && cur.next == null) {
                    if (doHandlers) cur.item.onWizardFinish(w);
                    // Each item left behind on the way up is finished; root's null entry ends the
                    // climb when nothing follows.
                    cur = cur.containingGroup.entry;
                }
                
                // we hit the top
                if (cur == null) {
                    return null;
                }
                
                // The entry that does have a next sibling is left too, so it gets its finish call
                // here rather than in the climb.
                if (doHandlers) cur.item.onWizardFinish(w);
                
                // go down until we hit a page
                cur = cur.next;
                while (cur.item instanceof PageGroup) {
                    if (doHandlers) cur.item.onWizardEnter(w);
                    PGEntry n = ((PageGroup) cur.item).firstEntry();
                    // An empty group has no page to land on; the check below fails and the outer
                    // loop climbs again from this group, so it receives enter and then finish.
                    if (n == null) break;
                    cur = n;
                }
                
                if (cur.item instanceof Page) {
                    if (doHandlers) cur.item.onWizardEnter(w);
                    return cur;
                }
            }
        }
        
        public PGEntry previousPageEntry()
        {
            try {
                return _prevPage(null, false);
            }
            catch (InterruptedException ie) {
                throw new RuntimeException(ie);
            }
        }
        
        /**
         * Mirrors _nextPage but steps to prev siblings, descends through lastEntry, calls cancel
         * instead of finish on items left, and never validates, so going back cannot be refused.
         */
        PGEntry _prevPage(Wizard w, boolean doHandlers)
                throws InterruptedException
        {
            PGEntry cur = this;
            
            while (true) {
                // go up until there's a prev or we reach the top
                while (cur != null && cur.prev == null) {
                    // By the time null is returned, the climb has already cancelled the current
                    // page and every enclosing group below root.
                    if (doHandlers) cur.item.onWizardCancel(w);
                    cur = cur.containingGroup.entry;
                }
                
                // we hit the top
                if (cur == null) {
                    return null;
                }
                
                if (doHandlers) cur.item.onWizardCancel(w);
                
                // go down until we hit a page
                cur = cur.prev;
                while (cur.item instanceof PageGroup) {
                    if (doHandlers) cur.item.onWizardEnter(w);
                    PGEntry n = ((PageGroup) cur.item).lastEntry();
                    if (n == null) break;
                    cur = n;
                }
                
                if (cur.item instanceof Page) {
                    if (doHandlers) cur.item.onWizardEnter(w);
                    return cur;
                }
            }
        }
    }
    
    /**
     * A WizardItem that only groups other items; its handlers do nothing, so subclasses override
     * them to react when the walk enters or leaves the group.
     */
    public static class PageGroup implements WizardItem
    {
        /**
         * The node holding this group inside its parent, set by the parent's add; null for a group
         * never added, such as the wizard's root.
         */
        PGEntry entry;
        
        private PGEntry _head;
        private PGEntry _tail;
        
        public PageGroup()
        {
        }
        
        @SuppressWarnings("unchecked")
                public PageGroup(List l)
        {
            // The list is raw, so each element is cast to WizardItem and a ClassCastException
            // stops the loop partway if one is not.
            Iterator i = l.iterator();
            while (i.hasNext()) {
                WizardItem wi = (WizardItem) i.next();
                add(wi);
            }
        }
        
        public PGEntry thisEntry()  { return entry;  }
        public PGEntry firstEntry() { return _head;  }
        public PGEntry lastEntry()  { return _tail;  }
        
        public boolean isEmpty() {  return (_head == null);  }
        
        /**
         * Appends at the tail and returns the new node, which is what jumpToPage expects as a
         * target.
         */
        public PGEntry add(WizardItem item)
        {
            PGEntry e = new PGEntry(this, item);
            // A group added to a second parent has this back-pointer overwritten, so upward walks
            // from inside it follow only the latest add.
            if (item instanceof PageGroup) {
                ((PageGroup) item).entry = e;
            }
            if (_tail != null) {
                _tail.next = e;
            }
            else {
                _head = e;
            }
            // The first entry gets a null prev, and the former tail, if any, was linked forward
            // above, keeping both directions consistent.
            e.prev = _tail;
            _tail = e;
            return e;
        }
        
        public void clear()
        {
            // Only head and tail are dropped; entries already handed out keep their next and prev
            // links and their containingGroup.
            _head = _tail = null;
        }
        
        // Empty wizard item handlers
        public void onWizardEnter(Wizard w) { /* NOP */ }
        public void onWizardFinish(Wizard w) { /* NOP */ }
        public void onWizardCancel(Wizard w) { /* NOP */ }
    }
    
    /**
     * Lets a CMWindow.Contents act as a wizard page, calling into it only for the optional Savable
     * and Closable capabilities it implements.
     */
    public static class CMWindowAdapter implements Page
    {
        private CMWindow.Contents _contents;
        
        public CMWindowAdapter(CMWindow.Contents contents)
        {
            _contents = contents;
        }
        
        public String getTitle()
        {
            return _contents.getTitle();
        }
        
        public JComponent getWidget()
        {
            return _contents.getWidget();
        }
        
        public void onWizardEnter(Wizard w)
        {
            // Reloads on every entry, including re-entry after Back, so the page shows stored data
            // rather than earlier unsaved edits.
            if (_contents instanceof CMWindow.Savable) {
                ((CMWindow.Savable) _contents).reloadData();
            }
        }
        
        public void onWizardCancel(Wizard w)
        {
            // Cancel fires when the wizard backs out of this page or is cancelled, both of which
            // may be followed by re-entry.
            if (_contents instanceof CMWindow.Closable) {
                ((CMWindow.Closable) _contents).onClose();
            }
        }
        
        // Saves here, where a failure can keep the wizard on this page.
        public void onWizardValidate(Wizard w) throws InterruptedException
        {
            // Contents that are not Savable always pass validation.
            try {
                if (_contents instanceof CMWindow.Savable) {
                    ((CMWindow.Savable) _contents).save();
                }
            }
            catch (SaveFailedException sfe) {
                // The contents have shown the error themselves.
                throw new InterruptedException();
            }
        }

        /**
         * Nothing is left to do here, since the data was already saved during validation.
         */
        public void onWizardFinish(Wizard w)
        {
        }
    }
    
    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    
    public Wizard()
    {
        // The GUI must exist before the icons and layout below are set on its components.
        _initGUI();
        
        _rootGroup = new PageGroup();
        
        // Leaves a placeholder empty group as the root's first entry and the current entry until
        // start; start skips it because it is not a Page.
        _rootGroup.add(new PageGroup());
        _curEntry = _rootGroup.firstEntry();
        _wPrevious.setIcon(_previousIcon);
        _wPrevious.setVerticalTextPosition(SwingConstants.CENTER);
        _wPrevious.setHorizontalTextPosition(SwingConstants.RIGHT);
        _wBtnNext.setIcon(_nextIcon);
        _wBtnNext.setVerticalTextPosition(SwingConstants.CENTER);
        _wBtnNext.setHorizontalTextPosition(SwingConstants.LEFT);
        
        // Replaces the GridBagLayout set in _initGUI, so add with no constraint places the page
        // widget in the center and it fills the holder.
        _wPageHolder.setLayout(new BorderLayout());
    }
    
    /**
     * Finds the first page without handlers, clears _curEntry so jumpToPage runs no exit handlers
     * and uses the root as common parent, then enters each group down to that page and shows it.
     */
    public void start()
    {
        PGEntry first = _rootGroup.firstEntry();
        // Example: with pages P1 and P2 added to getRoot(), the root holds [placeholder, P1, P2];
        // the placeholder is not a Page, so the lookahead moves on to P1.
        if (!(first.item instanceof Page)) {
            first = first.nextPageEntry();
        }
        if (first == null) {
            // Thrown when the root contains no page at all.
            throw new NoSuchElementException();
        }
        _curEntry = null;
        try {
            jumpToPage(first, true);
        }
        catch (InterruptedException ie) {
            // This should never happen, since there is no current page to validate
            CMLogger.logException("Unexpected InterruptedException", ie);
        }
    }
    
    /**
     * Climbs from the current entry, cancelling it and each enclosing group up to but not
     * including the root, then runs the cancel hook and empties the page area.
     */
    public void cancel()
    {
        // call the handlers
        while (_curEntry != null) {
            // Does nothing when nothing is shown, since _curEntry is null then.
            _curEntry.item.onWizardCancel(this);
            _curEntry = _curEntry.containingGroup.entry;
        }
        
        // call ourselves and clear the widget
        onWizardCancel();
        // Assumes the wizard sits in a window, since the default hook calls setVisible on
        // getTopLevelAncestor, which is null otherwise.
        _wPageHolder.removeAll();
        
        _curEntry = null;
    }
    
    /**
     * Validates first, so an InterruptedException propagates before any handler or state changes;
     * then finishes the page and every enclosing group below the root.
     */
    public void finish()
            throws InterruptedException
    {
        if (_curEntry != null) {
            ((Page) _curEntry.item).onWizardValidate(this);
        }
        
        // call the handlers
        while (_curEntry != null) {
            _curEntry.item.onWizardFinish(this);
            _curEntry = _curEntry.containingGroup.entry;
        }
        
        onWizardFinish();
        _wPageHolder.removeAll();
        
        _curEntry = null;
    }
    
    public PageGroup getRoot()
    {
        return _rootGroup;
    }
    
    // if we're on a page, return the current page.
    // This entry's `next()' is the next page from this one.
    // if we're not on a page (i.e. at the end of the wizard), return null.
    public PGEntry getCurrentPage()
    {
        // Returns null before start, while _curEntry is still the placeholder group, as well as
        // after the wizard ends.
        if (_curEntry != null && _curEntry.item instanceof Page) {
            return _curEntry;
        }
        else {
            return null;
        }
    }
    
    // make the next/previous page the current one
    public void nextPage()
    {
        // An InterruptedException from validation is swallowed, leaving the page, its state and
        // _curEntry unchanged.
        try {
            PGEntry next = _curEntry._nextPage(this, true);
            // A null result means the walk has already finished the last page and every enclosing
            // group, so only the wizard-level hook and reset remain.
            if (next == null) {
                // No more pages.
                onWizardFinish();
                _wPageHolder.removeAll();
                _curEntry = null;
                // Thrown after the reset, so callers see the wizard end as an exception; the Next
                // button's handler catches and logs it.
                throw new NoSuchElementException();
            }
            else {
                _setPage(next);
            }
        }
        catch (InterruptedException ie) {
        }
    }
    
    public void previousPage()
    {
        try {
            PGEntry prev = _curEntry._prevPage(this, true);
            // Not reachable from the Back button, which _updateButtons disables when no previous
            // page exists.
            if (prev == null) {
                throw new NoSuchElementException();
            }
            _setPage(prev);
        }
        catch (InterruptedException ie) {
            // do nothing, stay put
        }
    }
    
    // TODO: make this better by getting rid of the `completeCurrent' param
    public void jumpToPage(PGEntry entry, boolean completeCurrent)
            throws InterruptedException
    {
        // Scan up to find the common parent group
        PageGroup parent = findCommonParent(entry, _curEntry);
        // The common parent is the deepest group containing both entries; groups below it on the
        // current side are exited, those below it on the target side are entered, and the parent
        // itself is neither.
        Page curPage = null;
        
        // With no current entry the root serves as parent, so _enter walks from the root down to
        // the target.
        if (_curEntry == null) {
            parent = _rootGroup;
        }
        
        // Two entries with no shared group come from unrelated trees.
        if (parent == null) {
            throw new NoSuchElementException("Page entry is in a different tree");
        }
        
        if (!(entry.item instanceof Page)) {
            throw new ClassCastException("Entry does not contain a page");
        }
        
        if (_curEntry != null && _curEntry.item instanceof Page) {
            // If we are already on a page, we need to go up the tree and tell
            // the page-handlers ourselves
            
            curPage = (Page) _curEntry.item;
            
            // When true, leaving is a completion: validation may throw and abort the jump before
            // any handler runs; otherwise the page and its groups are cancelled.
            if (completeCurrent && curPage != null) {
                PageGroup g = _curEntry.containingGroup;
                
                // Call validate, this may throw InterruptedException
                curPage.onWizardValidate(this);
                
                curPage.onWizardFinish(this);
                // Example: current page C in root [A, G[B, C]], jumping to A; parent is root, so C
                // is finished, then G, and the loop stops on reaching the root.
                for (; g != null && g != parent; g = (g.entry != null) ? g.entry.containingGroup : null) {
                    g.onWizardFinish(this);
                }
            }
            else if (curPage != null) {
                PageGroup g = _curEntry.containingGroup;
                
                curPage.onWizardCancel(this);
                
                for (; g != null && g != parent; g = (g.entry != null) ? g.entry.containingGroup : null) {
                    g.onWizardCancel(this);
                }
            }
        }

        // go inside (queue up enter calls)
        _enter(parent, entry);
        
        // Runs after the enter handlers, so a page's onWizardEnter may prepare data before
        // getTitle and getWidget are read.
        _setPage(entry);
    }

    // only called from jumpToPage
    private void _enter(PageGroup startAt, PGEntry entry)
    {
        // Recurses up to the group just below startAt before calling any handler, so enter calls
        // run outermost first. Example: root [A, G[B, H[C]]] from root to C enters G, then H, then
        // C.
        if (entry.containingGroup != startAt) {
            PGEntry pe = entry.containingGroup.entry;
            if (pe == null) {
                // Reached when startAt is not an ancestor of the entry, such as a target from
                // another tree while nothing is shown.
                throw new RuntimeException("Tried to go up past the root");
            }
            _enter(startAt, pe);
        }
        
        entry.item.onWizardEnter(this);
    }
    
    private void _setPage(PGEntry entry)
    {
        // The cast requires a page entry; jumpToPage checks this, and the walks only return
        // entries holding a Page.
        Page curPage = (Page) entry.item;
        PGEntry oldEntry = _curEntry;
        
        // Set the new current page
        _curEntry = entry;
        
        // Put the new page into the widget
        _wPageHolder.removeAll();
        _wTitle.setText(curPage.getTitle());
        _wPageHolder.add(curPage.getWidget());
        
        // The holder's children changed after layout, so without revalidate and repaint the new
        // widget may not appear.
        revalidate();
        repaint();
        
        _updateButtons();
        // oldEntry is null after start, since start clears _curEntry before jumping.
        onSwitchPage(oldEntry, _curEntry);
    }
    
    /**
     * Returns the deepest group holding both entries, or null if either is null or they share no
     * group.
     */
    public static PageGroup findCommonParent(PGEntry e1, PGEntry e2)
    {
        if (e1 == null || e2 == null) {
            return null;
        }
        
        // The outer loop goes from e1's innermost group outward, so the first match is the deepest
        // shared group. Example: B and C in G under root give G; A in root and C give root.
        for (PageGroup e1p = e1.containingGroup;
             e1p != null;
             e1p = (e1p.entry != null) ? e1p.entry.containingGroup : null)
        {
            for (PageGroup e2p = e2.containingGroup;
                 e2p != null;
                 e2p = (e2p.entry != null) ? e2p.entry.containingGroup : null)
            {
                if (e1p == e2p) {
                    return e1p;
                }
            }
        }
        
        return null;
    }
    
    public JPanel getButtonPanel() { return _wExtraButtons; }
    public JPanel getTopRightPanel() { return _wTopRight; }
    public JButton getPreviousButton() { return _wPrevious; }
    public JButton getNextButton() { return _wBtnNext; }
    public JButton getCancelButton() { return _wBtnCancel; }
    
    // Called when you cancel.
    protected void onWizardCancel()
    {
        // TODO: this policy gets applied without asking the window.
        getTopLevelAncestor().setVisible(false);
    }
    
    // Called when you finish.
    protected void onWizardFinish()
    {
        // TODO: this policy gets applied without asking the window.
        getTopLevelAncestor().setVisible(false);
    }

    /**
     * Empty hook for subclasses, called after every page change with the entry being left and the
     * one now shown.
     */
    protected void onSwitchPage(PGEntry oldEntry, PGEntry newEntry) { }
    
    
    // -----------------------------------------------------------------------
    // ----- GUI-GENERATED FUNCTIONS -----------------------------------------
    // -----------------------------------------------------------------------
    
    private void _next()
    {
        // Both navigation wrappers turn running past either end into a logged exception instead of
        // letting it reach the button's listener.
        try {
            nextPage();
        }
        catch (NoSuchElementException nsee) {
            CMLogger.logException("Wizard: No next page", nsee);
        }
    }
    private void _previous()
    {
        try {
            previousPage();
        }
        catch (NoSuchElementException nsee) {
            CMLogger.logException("Wizard: No previous page", nsee);
        }
    }
    
    private void _updateButtons()
    {
        // Back is disabled on the first page and also on the last one, where no next page exists;
        // both lookaheads walk the tree without handlers. Example: pages A, B, C give Back off and
        // Next on at A, both on at B, both off at C.
        if (_curEntry.previousPageEntry() == null || _curEntry.nextPageEntry() == null) {
            _wPrevious.setEnabled(false);
        }
        else {
            _wPrevious.setEnabled(true);
        }
        if (_curEntry.nextPageEntry() == null) {
            _wBtnNext.setEnabled(false);
        }
        else {
            // Label and icon are reset each time Next is enabled, so changes made through
            // getNextButton last only while it is disabled.
            _wBtnNext.setEnabled(true);
            _wBtnNext.setText("Next");
            _wBtnNext.setIcon(_nextIcon);
        }
    }
    
    /**
     * Rows from top to bottom: title with the top-right panel, a separator, the page holder,
     * another separator, and a bottom strip of extra buttons, Back, Next and the last button.
     */
    private void _initGUI()
    {
        GridBagConstraints gridBagConstraints;
        GridBagLayout layout;
        JSeparator separator;
        
        layout = new GridBagLayout();
        setLayout(layout);
        
        
        // ----- Top Left -----
        _wTitle = new JLabel();
        _wTitle.setFont(new Font("Sans", Font.BOLD, 18));
        _wTitle.setText("Page Title");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The title takes all spare width, pushing the top-right panel to the right edge.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        this.add(_wTitle, gridBagConstraints);
        
        // ----- Top Right -----
        _wTopRight = new JPanel();
        _wTopRight.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 1;
        this.add(_wTopRight, gridBagConstraints);
        
        // ----- First Separator -----
        separator = new JSeparator();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 3, 5, 3);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridx = 0;
        this.add(separator, gridBagConstraints);
        
        _wPageHolder = new JPanel();
        _wPageHolder.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The page holder is the only component with vertical weight, so it takes all extra height
        // when the window grows.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 0;
        this.add(_wPageHolder, gridBagConstraints);
        
        // ----- Second Separator -----
        separator = new JSeparator();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 3, 5, 3);
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridx = 0;
        this.add(separator, gridBagConstraints);
        
        // ----- Bottom -----
        JPanel bottomLeftAndRight = new JPanel();
        bottomLeftAndRight.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridx = 0;
        this.add(bottomLeftAndRight, gridBagConstraints);
        
        // Bottom left
        _wExtraButtons = new JPanel();
        _wExtraButtons.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // The extra-button panel absorbs the spare width and anchors east, so its buttons sit next
        // to Back.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        bottomLeftAndRight.add(_wExtraButtons, gridBagConstraints);
        
        // Bottom right
        _wPrevious = new JButton();
        _wPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _previous();
            }
        });
        _wPrevious.setText("Back");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 1;
        bottomLeftAndRight.add(_wPrevious, gridBagConstraints);
        
        _wBtnNext = new JButton();
        _wBtnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _next();
            }
        });
        _wBtnNext.setText("Next");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 2;
        bottomLeftAndRight.add(_wBtnNext, gridBagConstraints);
        
        _wBtnCancel = new JButton();
        _wBtnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        // Labelled Finish but wired to cancel(), so it runs cancel handlers and skips validation,
        // unlike finish().
        _wBtnCancel.setText("Finish");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        bottomLeftAndRight.add(_wBtnCancel, gridBagConstraints);
    }
}
