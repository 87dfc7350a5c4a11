/*
 * Runs one sound of the deep test on a single three-by-two page. The sound's label picks three
 * example words (initial, medial, final) from a fixed map, and each word gets a row with a model
 * pane in column 0 and a scored pane in column 1. A score panel beside each column-1 pane writes
 * into _correct through _ScoreListener, and audio changes in column 1 mark that row in _done.
 * Entering the page sets _visited, which is all isComplete checks. DeepTest reads the words and
 * incorrect flags back for its report.
 */
package com.taltevex.speechvisualization.exercises.accuracy;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.ThreeByTwoPage;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.uilib.CheckboxListWidget;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.ScorePanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.DefaultListModel;

/**
 * A trial for the Dx 2 deep test exercise: one sound tested in initial,
 * medial and final word position.
 */
public class DeepTestTrial extends Trial {

   /* Constants */
   public static final int INITIAL = 0;
   public static final int MEDIAL = 1;
   public static final int FINAL = 2;

   /* Fields */
   private String _sound;
   private HashMap _soundMap;
   /**
    * Each position counts as correct until its score panel reports otherwise, so unscored
    * positions and "--*" positions read as not incorrect.
    */
   private boolean[] _correct = new boolean[]{ true, true, true };
   /**
    * Indexed by row, set when audio changes in that row's column-1 pane.
    */
   private boolean[] _done = new boolean[]{ false, false, false };
   private boolean _visited = false;

   /* Constructors */
   public DeepTestTrial(Exercise ex, Stimulus sound) {
      super(ex, sound);
      // Checklist entries for the assessment notes; the Header object splits the list into general
      // observations and types of errors.
      DefaultListModel lm = new DefaultListModel();
      lm.addElement("Speech was unintelligible");
      lm.addElement("Speech characterized by weak articulatory contacts");
      lm.addElement("Speech was very difficult to understand");
      lm.addElement("Speech in conversation is significantly poorer than in isolation");
      lm.addElement("Speech was consistently accurate");
      lm.addElement("Speech was intelligible with careful listening");
      lm.addElement("Speech was mostly accurate but errors were observed");
      lm.addElement("Speech was frequently accurate but noticeably in error");
      lm.addElement("Speech was infrequently accurate, but occasional accuracy was possible");
      lm.addElement("Speech contained multiple sound omissions, deletions and/or substitutions");
      lm.addElement("Speech characterized by vowelization");
      lm.addElement("Gestures supplemented speech");
      lm.addElement("Tongue protrusion");
      lm.addElement("Mouth open at rest");
      lm.addElement("Speech improved with external prompting");
      lm.addElement(new CheckboxListWidget.Header("Types of Errors:"));
      lm.addElement("Initial consonant errors");
      lm.addElement("Medial consonant errors");
      lm.addElement("Final consonant errors");
      lm.addElement("Vowel production errors");
      lm.addElement("Evaluation of consonant clusters is indicated");
      getAssessmentNotes().setModel(lm);

      // This label is the key into _soundMap, which _stimulus relies on for every word lookup.
      _sound = sound.getLabel();
      _soundMap = new HashMap();
      _soundMap.put("p", new String[]{"paw", "hippo", "up"});
      _soundMap.put("b", new String[]{"bow", "oboe", "cab"});
      _soundMap.put("t", new String[]{"tea", "eating", "hut"});
      _soundMap.put("d", new String[]{"day", "hiding", "head"});
      _soundMap.put("k", new String[]{"cow", "baker", "back"});
      _soundMap.put("g", new String[]{"game", "wagon", "egg"});
      _soundMap.put("f", new String[]{"fin", "coffee", "if"});
      _soundMap.put("v", new String[]{"van", "lava", "wave"});
      _soundMap.put("th (voiceless)", new String[]{"thin", "within", "bath"});
      _soundMap.put("th (voiced)", new String[]{"this", "mother", "bathe"});
      _soundMap.put("s", new String[]{"see", "icing", "house"});
      _soundMap.put("z", new String[]{"zip", "buzzer", "boys"});
      _soundMap.put("sh", new String[]{"shoe", "ocean", "bush"});
      // "--*" marks a position that has no word for this sound, here initial zh and ng and final
      // w, h and wh.
      _soundMap.put("zh", new String[]{"--*", "Asian", "beige"});
      _soundMap.put("ch", new String[]{"chip", "peaches", "inch"});
      _soundMap.put("j", new String[]{"jaw", "banjo", "edge"});
      _soundMap.put("m", new String[]{"mop", "hammer", "home"});
      _soundMap.put("n", new String[]{"no", "bunny", "hen"});
      _soundMap.put("ng", new String[]{"--*", "oink", "sing"});
      _soundMap.put("l", new String[]{"lime", "salad", "hall"});
      _soundMap.put("r", new String[]{"ray", "arrive", "fur"});
      _soundMap.put("w", new String[]{"we", "shower", "--*"});
      _soundMap.put("h", new String[]{"hi", "Ohio", "--*"});
      _soundMap.put("wh", new String[]{"why", "nowhere", "--*"});

      add(new _Page());
   }

   public String getSound() { return _sound; }
   /**
    * Returns the stored word, which is "--*" for an empty position.
    */
   public String getWord(int which) { return _stimulus(which).getLabel(); }
   public boolean isIncorrect(int which) { return !_correct[which]; }
   /**
    * Completion needs only that the page was entered once; scores and recordings are not checked.
    */
   public boolean isComplete() { return _visited; }

   private String _modelPrefix() { return "Dx2"; }

   /**
    * Builds a new stimulus on each call. A real word gets the identifier prefix, an underscore and
    * the word, for example "Dx2_hippo" for medial p; the marker gets a null identifier.
    */
   private Stimulus _stimulus(int part) {
      String[] wl = (String[]) _soundMap.get(_sound);
      if (wl[part] == "--*")
	 return new AccuracyStimulus(null, wl[part]);
      else
	 return new AccuracyStimulus(_modelPrefix() + "_" + wl[part], wl[part]);
   }

   private class _Page extends ThreeByTwoPage {
      _Page() {
	 super(DeepTestTrial.this, 80, 11, GraphPanel.REC_PLAY_SAVE);
	 // Template values for Instructions.html: the sound and its three position words.
	 HashMap params = new HashMap();
	 params.put("WORD", _sound);
	 params.put("INITIAL", _stimulus(INITIAL).getLabel());
	 params.put("MEDIAL", _stimulus(MEDIAL).getLabel());
	 params.put("FINAL", _stimulus(FINAL).getLabel());
	 setInstructions(ResourceFinder.readText(DeepTestTrial.this.getExercise(), "Instructions.html", params));
	 setRowTitle(0, _stimulus(INITIAL).getLabel());
	 setRowTitle(1, _stimulus(MEDIAL).getLabel());
	 setRowTitle(2, _stimulus(FINAL).getLabel());
	 // One score panel per row, embedded on the right of the column-1 pane; each listener is bound
	 // to its own row index in _correct.
	 for (int i = 0; i < 3; i++) {
	    ScorePanel sp = new ScorePanel();
	    sp.addItemListener(new _ScoreListener(sp, i));
	    UIUtils.embedWidget(getGraphPanel(1, i).getRightContainer(), sp);
	 }
	 // Save and load names join sound and word, for example "p-paw", "p-hippo" and "p-up" for p.
	 setSaveLoadPaths(DeepTestTrial.this.getExercise(),
	    _sound + "-" + _stimulus(INITIAL).getLabel(),
	    _sound + "-" + _stimulus(MEDIAL).getLabel(),
	    _sound + "-" + _stimulus(FINAL).getLabel());
      }

      public String getTitle() { return DeepTestTrial.this.getExercise().getFullName(); }

      /**
       * Loads the default model for each row into column 0; a row where loading returns null stays
       * empty.
       */
      public void setupDefaultModel() {
	 AudioClip m = loadDefaultModel(_stimulus(INITIAL));
	 if (m != null) getGraphPanel(0,0).setAudio(m);
	 m = loadDefaultModel(_stimulus(MEDIAL));
	 if (m != null) getGraphPanel(0,1).setAudio(m);
	 m = loadDefaultModel(_stimulus(FINAL));
	 if (m != null) getGraphPanel(0,2).setAudio(m);
      }

      /**
       * Sets the current stimulus to the word of the column-0 pane being loaded, or null for any
       * other pane, before the superclass does its own handling.
       */
      public void onLoadModel(GraphPanel gp) {
	 if (gp == getGraphPanel(0, 0))
	    setStimulus(_stimulus(INITIAL));
	 else if (gp == getGraphPanel(0, 1))
	    setStimulus(_stimulus(MEDIAL));
	 else if (gp == getGraphPanel(0, 2))
	    setStimulus(_stimulus(FINAL));
	 else
	    setStimulus(null);
	 super.onLoadModel(gp);
      }

      public void setupGraphs(SoundGraphWidget widget, AudioClip audio) {
	 super.setupGraphs(widget, audio);
	 widget.add(new PitchGraph(audio, 40.0, 10000.0), Color.GREEN.darker());
      }
      public void onWizardValidate(Wizard w) throws InterruptedException { }

      /**
       * Only audio changes in column 1 count; the row index says which word position is done.
       */
      public void onAudioChanged(SoundGraphWidget widget, AudioClip audio, int col, int row) {
	 if (col != 1)
	    return;
	 else
	    _done[row] = true;
      }

      /**
       * Marks the trial as visited after the superclass has handled entry.
       */
      public void onWizardEnter(Wizard w) {
	 super.onWizardEnter(w);
	 _visited = true;
      }
   }

   /**
    * Holds its panel and row so each item event copies that panel's current isCorrect value into
    * the matching row of _correct.
    */
   private class _ScoreListener implements ItemListener {
      private ScorePanel _sp;
      private int _i;
      _ScoreListener(ScorePanel sp, int i) { _sp = sp; _i = i; }
      public void itemStateChanged(ItemEvent e) { _correct[_i] = _sp.isCorrect(); }
   }
}
