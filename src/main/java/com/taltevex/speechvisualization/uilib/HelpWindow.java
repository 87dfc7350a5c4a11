/*
 * Supplies a CMWindow with a read-only, scrollable text pane that shows either HTML or plain text
 * help. It starts titled "Help" with placeholder text until setText and setTitle are called.
 */
package com.taltevex.speechvisualization.uilib;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.clientmanager.ui.UIUtils;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.StyledEditorKit;

/** Contents for a {@link CMWindow} that displays HTML or plain text help.
 */
public class HelpWindow extends JPanel implements CMWindow.Contents {

    public HelpWindow() {
        super();
        // The text pane already exists here because field initializers run before the constructor
        // body.
        _text.setEditable(false);
        _title = "Help";
        setText("No help available.");
        UIUtils.embedWidget(this, new JScrollPane(_text));
    }
    

    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    // CMWindow.Contents Interface                                           //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////

    public JComponent getWidget() {
        // The panel itself is the widget the window embeds.
        return this;
    }
    

    public String getTitle() {
        return _title;
    }


    public Dimension getInitialSize() {
        return new Dimension(550, 600);
    }


    /**
     * Call only once this panel sits inside a CMWindow, since the top-level ancestor is cast to
     * one to update the frame title.
     */
    public void setTitle(String title) {
        _title = title;
        ((CMWindow)getTopLevelAncestor()).setTitle(title);
    }


    public void setText(String text) {
        // A case-insensitive check on a leading html tag picks the HTML content type and anything
        // else gets a StyledEditorKit, so "<HTML><b>x" renders as HTML while "x <html>" stays
        // plain.
        if (text.toLowerCase().startsWith("<html>")) {
            _text.setContentType("text/html");
        } else {
            _text.setEditorKit(new StyledEditorKit());
        }
        _text.setText(text);
        // Moving the caret to the start scrolls the pane back to the top after each new text.
        _text.setCaretPosition(0);
    }


    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    // PRIVATE INSTANCE DATA                                                 //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////

    private JTextPane _text = new JTextPane();
    private String _title;
}
