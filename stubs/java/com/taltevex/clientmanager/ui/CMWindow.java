/* Stand-in for the Client Manager host: a top-level window showing a plug-in's Contents. */
package com.taltevex.clientmanager.ui;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.SaveFailedException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CMWindow extends JFrame {
    /** What a window shows. */
    public interface Contents {
        JComponent getWidget();
        String getTitle();
        Dimension getInitialSize();
    }

    /** Contents with data: reloadData() when the window opens, save() on OK. */
    public interface Savable {
        void reloadData();
        boolean hasUnsavedData();
        void save() throws SaveFailedException;
    }

    /** Marker: the window gets OK (save, then close) and Cancel (close) buttons. */
    public interface DefaultButtons {
    }

    /** Contents asked before the window closes (false keeps it open), and told when a child window closed. */
    public interface Closable {
        boolean onClose();
        void onChildClosed(CMWindow child);
    }

    private Contents _contents;
    private CMWindow _parent;   // the window that last raised this one (raiseOrShow)

    public CMWindow(Contents contents) {
        super(contents.getTitle());
        _contents = contents;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().add(contents.getWidget(), BorderLayout.CENTER);
        if (contents instanceof DefaultButtons) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { _ok(); }
            });
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { close(false); }
            });
            buttons.add(ok);
            buttons.add(cancel);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            getRootPane().setDefaultButton(ok);
        }
        Dimension size = contents.getInitialSize();
        if (size != null) setSize(size); else pack();
        setLocationRelativeTo(null);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(false);
            }
        });
    }

    /** Showing a hidden window first calls the contents' reloadData() (if Savable). */
    public void setVisible(boolean b) {
        if (b && !isVisible() && _contents instanceof Savable)
            ((Savable) _contents).reloadData();
        super.setVisible(b);
    }

    private void _ok() {
        if (_contents instanceof Savable) {
            try {
                ((Savable) _contents).save();
            } catch (SaveFailedException e) {
                // The contents have shown the error themselves; the window stays open.
                CMLogger.logException("Save failed in " + getTitle(), e);
                return;
            }
        }
        close(false);
    }

    /**
     * Asks the contents' onClose() (if Closable); unless it says no (or force is true),
     * disposes the window and tells the parent's contents (onChildClosed).
     */
    public void close(boolean force) {
        if (_contents instanceof Closable && !((Closable) _contents).onClose() && !force)
            return;
        dispose();
        if (_parent != null && _parent._contents instanceof Closable)
            ((Closable) _parent._contents).onChildClosed(this);
    }

    /** Closes the CMWindow holding c. */
    public static void close(Component c, boolean force) {
        CMWindow w = (CMWindow) SwingUtilities.getAncestorOfClass(CMWindow.class, c);
        if (w != null) w.close(force);
    }

    /** Brings child to the front if it is showing, else shows it (again, if it was closed) by parent. */
    public static void raiseOrShow(Component parent, CMWindow child) {
        CMWindow p = parent == null ? null : (CMWindow) SwingUtilities.getAncestorOfClass(CMWindow.class, parent);
        if (p != null) child._parent = p;
        if (child.isShowing()) {
            child.toFront();
        } else {
            if (parent != null) child.setLocationRelativeTo(parent);
            child.setVisible(true);
        }
    }
}
