/*
 * Offers a Correct or Incorrect choice as two mutually exclusive radio buttons, starting on
 * Correct.
 */
package com.taltevex.speechvisualization.uilib;

import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ScorePanel extends JPanel {
    public ScorePanel()
    {
        ButtonGroup bg = new ButtonGroup();
        _cor = new JRadioButton("C");
        _inc = new JRadioButton("I");
        _cor.setSelected(true);

        _cor.setToolTipText("Correct");
        _inc.setToolTipText("Incorrect");

        bg.add(_cor);
        bg.add(_inc);

        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(_cor);
        this.add(_inc);
    }

    public boolean isCorrect() { return _cor.isSelected(); }

    /**
     * Only the Correct button gets the listener; because the group keeps the two exclusive, every
     * switch either selects or deselects it, so one listener hears each change and isCorrect gives
     * the new state.
     */
    public void addItemListener(ItemListener l)
    {
       _cor.addItemListener(l);
    }


    public void removeItemListener(ItemListener l)
    {
       _cor.removeItemListener(l);
    }

    private JRadioButton _cor;
    private JRadioButton _inc;

}
