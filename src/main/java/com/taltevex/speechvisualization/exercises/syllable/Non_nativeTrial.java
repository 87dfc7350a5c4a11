/*
 * Holds one trial of that exercise: a single page shows the stimulus, instructions built from the
 * word, and a two-button tally panel whose counts are copied into this trial's fields every time
 * they change. The exercise reads those counts through getCorrectCount and getIncorrectCount. A
 * trial counts as complete as soon as its page has been entered, with or without any tallies or
 * recording.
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

public class Non_nativeTrial extends Trial 
{
  private String _word;
  private int _correctCount;
  private int _incorrectCount;
  private boolean _isDone;
  /**
   * Set only in onWizardEnter, and isComplete reports only this flag.
   */
  private boolean _visited = false;

  public Non_nativeTrial(Exercise ex, Stimulus word) 
   { super(ex, word);
     _correctCount = 0;
     _incorrectCount = 0;
     _isDone = false;
     // Initialize with some preset list items
     DefaultListModel lm = new DefaultListModel();
     // These preset phrases replace the model of the assessment notes list, so each trial starts
     // with the same five choices.
     lm.addElement("Speech rate was slow and sequencing was inaccurate.");
     lm.addElement("Speech rate was slow but sequencing was accurate.");
     lm.addElement("Speech rate was fast and sequencing was inaccurate.");
     lm.addElement("Speech rate was inconsistent");
     lm.addElement("Accuracy was inconsistent");
     // Apply the model to the list
     getAssessmentNotes().setModel(lm);
     // _word must be set before the page is added, because the page constructor reads it for the
     // instructions parameter and for the save/load paths.
     _word = word.getLabel();
     
    add(new _Page()); }

  public String getWord()
   {
	  return _word;  
   }
  
  public int getCorrectCount()
   {
	  return _correctCount;
   }
  
  public int getIncorrectCount()
   {
	  return _incorrectCount;
   }
  
  @Override public boolean isComplete()
   { return _visited; }

  private class _Page extends SyllablePMPage
   {
    private TallyButtonScorePanel _sp;

    _Page()
     { super(Non_nativeTrial.this);
       HashMap params = new HashMap();
       params.put("WORD", _word);
       _sp = new TallyButtonScorePanel("Correct", "Incorrect");
       // Listening to SP for correctCount and incorrect count updates
       _sp.addChangeListener(new ChangeListener()
       {
           // This method is called whenever the score panel's tallies change.
           public void stateChanged(ChangeEvent e) 
            {	       
           	  // Both fields are overwritten with the panel's current totals, not incremented, so
           	  // they always mirror the panel; before the first change they stay 0.
           	  _correctCount = _sp.numCorrect();
           	  _incorrectCount = _sp.numIncorrect(); }
         });
       UIUtils.embedWidget(getPracticePanel().getRightContainer(), _sp);
       setInstructions(ResourceFinder.readText(getExercise(), "Instructions.html", params)); 	  
       setStimulus(Non_nativeTrial.this.getStimulus());
       // use the first 10 characters of the word for the save/load paths
       setSaveLoadPaths(getExercise(), _word.substring(0, Math.min(10, _word.length()))); }
  	  
    @Override public String getTitle() { return getExercise().getFullName(); }
    /**
     * Nothing on this page is derived from the audio extent, so there is nothing to recompute.
     */
    @Override public void recalculate(AudioExtent e) {}
    @Override public void onAudioChanged()
     { _isDone = true; }
    @Override public void onWizardEnter(Wizard w)
     { super.onWizardEnter(w);
       _visited = true; }
    @Override public void onWizardValidate(Wizard w) throws InterruptedException { } // allow user to not say anything
   }
 }
