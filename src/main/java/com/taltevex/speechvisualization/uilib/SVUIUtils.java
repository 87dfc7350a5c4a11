package com.taltevex.speechvisualization.uilib;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.text.StyledEditorKit;

/** An assortment of static methods useful when building
 * UI widgets.
 */
public class SVUIUtils {
    
    /** Fills the given text box with the given text. If the text 
     * begins with <tt>&lt;html&gt;</tt>, the text pane content
     * type is set to <tt>html</tt>.  
     */
     
    public static void fillText(JEditorPane box, String text) {
        // The match ignores case, so "<HTML>" also counts. The text must not be null.
        if (text.toLowerCase().startsWith("<html>")) {
            box.setContentType("text/html");
        } else {
            // Resetting the kit stops content type from earlier HTML text from carrying over.
            box.setEditorKit(new StyledEditorKit());
        }
        box.setText(text);
        box.setCaretPosition(0);
    }


    /** Set all buttons in a container to enabled if true or disabled
     * if false.
     * @param cnt the container in which to set enabled buttons
     */
    
    public static void setAllEnabled(Container cnt, boolean val) {
        // Only AbstractButton components change. Labels, text fields and other widgets keep their
        // state.
        Component[] comp = cnt.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof AbstractButton) {
                comp[i].setEnabled(val);
            }
            // Recursion reaches buttons in nested panels at any depth. Buttons are containers too,
            // so they are also descended into.
            if (comp[i] instanceof Container) {
                setAllEnabled((Container)comp[i], val);
            }
        }
    }
}
