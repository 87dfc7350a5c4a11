/*
 * Runs a single syllable-sequencing trial as one wizard page. The page shows instructions built
 * from the stimulus label and holds a tally panel for correct and incorrect sequences. Through the
 * inner page, the trial records the counts, the measured time, and whether the page was entered;
 * SyllableSequencing reads these back through the getters when it builds the report and notes.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.uilib.TallyButtonScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SyllableSequencingTrial extends Trial {
  private String _word;
  private HashMap _examples;
  private HashMap _repititions;
  private int _correctCount = 0;
  private int _incorrectCount = 0;
  private boolean _isDone = false;
  private boolean _visited = false;
  private double _time = 0;

  public SyllableSequencingTrial(Exercise ex, Stimulus word) {
    super(ex, word);

    // These are the preset assessment notes offered for this trial.
    DefaultListModel lm = new DefaultListModel();
    lm.addElement("Switched from p^, t^, or k^ to voiced b^, d^, or g^ indicating difficulty with control of oral productions.");
    lm.addElement("Production started strong, but preciseness deteriorated and production became slurred.");
    lm.addElement("Unable to sustain for 20, 15, or 10 repetitions as required.");
    lm.addElement("Rate was slow and sequencing was inaccurate.");
    lm.addElement("Rate was slow but sequencing was accurate.");
    lm.addElement("Rate was fast and sequencing was inaccurate.");
    lm.addElement("Rate was inconsistent.");
    lm.addElement("Accuracy was inconsistent.");
    getAssessmentNotes().setModel(lm);

    // The stimulus label (for example "putu, putu, putu, ...") is the key used in both maps below
    // and in SyllableProductionTable.
    _word = word.getLabel();

    // These are per-prompt example sentences, left empty for the single-syllable prompts.
    _examples = new HashMap();
    _examples.put("pu, pu, pu, pu, pu, ...", "");
    _examples.put("tu, tu, tu, tu, tu, ...", "");
    _examples.put("ku, ku, ku, ku, ku, ...", "");
    _examples.put("putu, putu, putu, ...", "For example, &#8220;putu&#8221; is one sequence.");
    _examples.put("tuku, tuku, tuku, ...", "For example, &#8220;tuku&#8221; is one sequence.");
    _examples.put("putuku, putuku, putuku, ...", "For example, &#8220;putuku&#8221; is one sequence.");
    _examples.put("bu, bu, bu, bu, bu, ...", "");
    _examples.put("du, du, du, du, du, ...", "");
    _examples.put("gu, gu, gu, gu, gu, ...", "");
    _examples.put("budu, budu, budu, ...", "For example, &#8220;budu&#8221; is one sequence.");
    _examples.put("dugu, dugu, dugu, ...", "For example, &#8220;dugu&#8221; is one sequence.");
    _examples.put("budugu, budugu, budugu, ...", "For example, &#8220;budugu&#8221; is one sequence.");

    // This is the number of repetitions asked for each prompt: 20 for one syllable, 15 for two, 10
    // for three.
    _repititions = new HashMap();
    _repititions.put("pu, pu, pu, pu, pu, ...", "20");
    _repititions.put("tu, tu, tu, tu, tu, ...", "20");
    _repititions.put("ku, ku, ku, ku, ku, ...", "20");
    _repititions.put("putu, putu, putu, ...", "15");
    _repititions.put("tuku, tuku, tuku, ...", "15");
    _repititions.put("putuku, putuku, putuku, ...", "10");
    _repititions.put("bu, bu, bu, bu, bu, ...", "20");
    _repititions.put("du, du, du, du, du, ...", "20");
    _repititions.put("gu, gu, gu, gu, gu, ...", "20");
    _repititions.put("budu, budu, budu, ...", "15");
    _repititions.put("dugu, dugu, dugu, ...", "15");
    _repititions.put("budugu, budugu, budugu, ...", "10");

    // The page must be added last, because its constructor reads _word, _examples and
    // _repititions, which would still be null if it were created earlier.
    add(new _Page());
  }

  public String getWord() {
    return _word;
  }

  public int getCorrectCount() {
    return _correctCount;
  }

  public int getIncorrectCount() {
    return _incorrectCount;
  }

  public double getTime() {
    return _time;
  }

  /**
   * The trial counts as complete as soon as its page has been entered once, whatever was tallied.
   */
  public boolean isComplete() {
    return _visited;
  }

  private class _Page extends SyllablePMPage {
    private TallyButtonScorePanel _sp;

    _Page() {
      super(SyllableSequencingTrial.this);

      HashMap params = new HashMap();

      // These values fill placeholders in Instructions.html; EXAMPLE and REPITITIONS come from the
      // outer maps keyed by the label.
      params.put("WORD", _word);
      params.put("EXAMPLE", _examples.get(_word));
      params.put("REPITITIONS", _repititions.get(_word));

      _sp = new TallyButtonScorePanel("Correct", "Incorrect");
      // Each change to the tally panel copies both counts into the outer trial, so the getters
      // always reflect the panel's latest state.
      _sp.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            _correctCount = _sp.numCorrect();
            _incorrectCount = _sp.numIncorrect();
          }
        });

      UIUtils.embedWidget(getPracticePanel().getRightContainer(), _sp);

      setInstructions(ResourceFinder.readText(SyllableSequencingTrial.this.getExercise(),
                                              "Instructions.html",
                                              params));
      setStimulus(SyllableSequencingTrial.this.getStimulus());
      // The save/load name is at most the first 10 characters of the label, for example "putuku,
      // pu". Math.min prevents an exception for labels shorter than 10.
      setSaveLoadPaths(SyllableSequencingTrial.this.getExercise(), _word.substring(0, Math.min(10, _word.length())));
    }

    public String getTitle() {
      return SyllableSequencingTrial.this.getExercise().getFullName();
    }

    public void recalculate(AudioExtent e) {
    }

    public void onAudioChanged() {
      _isDone = true;
      selectAllNoise();
    }

    /**
     * The superclass entry runs before the trial is marked as visited.
     */
    public void onWizardEnter(Wizard w) {
      super.onWizardEnter(w);
      _visited = true;
    }

    public void onWizardValidate(Wizard w) throws InterruptedException {
    }

    /**
     * This is the only place _time is written; getTime exposes it to the report and to the
     * deviation scoring.
     */
    protected void setTime(double time) {
      SyllableSequencingTrial.this._time = time;
    }
  }

}
