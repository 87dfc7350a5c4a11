/*
 * Shows two buttons side by side that count clicks for a correct tally and an incorrect tally,
 * each showing its count in its label as "label (n)". Each click increments its counter, relabels
 * the button and sends a ChangeEvent to every registered ChangeListener, which can then read the
 * totals through numCorrect and numIncorrect.
 */
package com.taltevex.speechvisualization.uilib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class TallyButtonScorePanel extends JPanel {
  private String _corLabel, _incLabel;
  private JButton _corBtn, _incBtn;
  private int _corCount, _incCount;
  /**
   * Kept in the Swing list format, in which class and listener entries alternate.
   */
  protected EventListenerList listenerList = new EventListenerList();

  public TallyButtonScorePanel(String correctLabel,
                               String incorrectLabel) {
    _corLabel = correctLabel;
    _incLabel = incorrectLabel;
    _corCount = 0;
    _incCount = 0;

    _corBtn = new JButton();
    _corBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _corCount++;
          _corBtn.setText(_corLabel + " (" + _corCount + ")");
          _corBtn.setSelected(false);
          fireChangeEvent(new ChangeEvent(this));
        }
      });
    // Sets the starting label so the count shows as 0 before any click.
    _corBtn.setText(_corLabel + " (" + _corCount + ")");

    _incBtn = new JButton();
    _incBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _incCount++;
          _incBtn.setText(_incLabel + " (" + _incCount + ")");
          _incBtn.setSelected(false);
          fireChangeEvent(new ChangeEvent(this));
        }
      });
    _incBtn.setText(_incLabel + " (" + _incCount + ")");

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(_corBtn);
    add(_incBtn);
  }

  public int numCorrect() { return _corCount; }
  public int numIncorrect() { return _incCount; }

  public void addChangeListener(ChangeListener l) {
    listenerList.add(ChangeListener.class, l);
  }

  public void removeChangeListener(ChangeListener l) {
    listenerList.remove(ChangeListener.class, l);
  }

  void fireChangeEvent(ChangeEvent e) {
    Object[] listeners = listenerList.getListenerList();
    // Entries alternate class and listener, so the loop steps by two and checks the class at each
    // even position.
    for (int i = 0; i < listeners.length; i += 2) {
      if (listeners[i]==ChangeListener.class) {
        ((ChangeListener)listeners[i + 1]).stateChanged(e);
      }
    }
  }
}
