/*
 * Runs one practice trial for a single non-nasal/nasal word pair. The pair label is resolved to
 * its two words through a fixed map, and the trial shows one page with a two-by-two grid of graph
 * panels. Column 0 holds the model audio for each word and column 1 carries a correct/incorrect
 * tally panel per word. Listeners copy each tally panel's counts into per-type arrays, which the
 * exercise reads through getCorrectCount and getIncorrectCount. The trial counts as complete as
 * soon as the page has been entered.
 */
package com.taltevex.speechvisualization.exercises.quality;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.exui.TwoByTwoPage;
import com.taltevex.speechvisualization.graph.PitchGraph;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.TallyButtonScorePanel;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SoftPalateTrial extends Trial {
  /**
   * Both arrays are indexed by NONNASAL and NASAL. The score listener overwrites them with the
   * panel's current totals instead of adding to them.
   */
  private int[] _correct = { 0, 0 };
  private int[] _incorrect = { 0, 0 };
  private String _word;
  private HashMap _soundMap;
  /**
   * One flag per row, set when audio changes in column 1 of that row.
   */
  private boolean[] _done = { false, false };
  private boolean _visited = false;
  /**
   * These constants serve both as grid row indexes and as indexes into the two-word arrays stored
   * in _soundMap.
   */
  public static final int NONNASAL = 0;
  public static final int NASAL = 1;

  public SoftPalateTrial(Exercise ex, Stimulus word) {
    super(ex, word);

    // Fills the trial's assessment-notes list with the voice-quality and speech descriptors the
    // user can choose from.
    DefaultListModel lm = new DefaultListModel();

    lm.addElement("Breathy");
    lm.addElement("Rough");
    lm.addElement("Strained");
    lm.addElement("Break/shift/tremulous");
    lm.addElement("Register Break");
    lm.addElement("Diplophonia");

    lm.addElement("Articulatory errors");
    lm.addElement("Glottal Attack");

    lm.addElement("Phrasing errors");
    lm.addElement("Poor breath support");
    lm.addElement("Poor posture");
    lm.addElement("Incorrect phrasing");
    lm.addElement("High rate of speech errors");
    lm.addElement("Production of non-speech sounds");
    lm.addElement("Audible inhalation or snorts");
    lm.addElement("Acceptable yet noticeable level of nasality for culture or regional dialect.");
    getAssessmentNotes().setModel(lm);

    _word = word.getLabel();

    /* Maps each word pair label to its non-nasal and nasal words. */
    _soundMap = new HashMap();

    /* -m, +m */
    _soundMap.put("as, am", new String[] { "as", "am" });
    _soundMap.put("clap, clam", new String[] { "clap", "clam" });
    _soundMap.put("crack, cram", new String[] { "crack", "cram" });
    _soundMap.put("jet, gem", new String[] { "jet", "gem" });
    _soundMap.put("brick, brim", new String[] { "brick", "brim" });
    _soundMap.put("jig, Jim", new String[] { "jig", "Jim" });
    _soundMap.put("hip, him", new String[] { "hip", "him" });
    _soundMap.put("tot, Tom", new String[] { "tot", "Tom" });
    _soundMap.put("hut, hum", new String[] { "hut", "hum" });
    _soundMap.put("plus, plum", new String[] { "plus", "plum" });
    _soundMap.put("drug, drum", new String[] { "drug", "drum" });
    _soundMap.put("chug, chum", new String[] { "chug", "chum" });
    _soundMap.put("guff, gum", new String[] { "guff", "gum" });
    _soundMap.put("gave, game", new String[] { "gave", "game" });
    _soundMap.put("ache, aim", new String[] { "ache", "aim" });
    _soundMap.put("beat, beam", new String[] { "beat", "beam" });
    _soundMap.put("I'll, I'm", new String[] { "I'll", "I'm" });
    _soundMap.put("hope, home", new String[] { "hope", "home" });
    _soundMap.put("glue, gloom", new String[] { "glue", "gloom" });
    _soundMap.put("life, lime", new String[] { "life", "lime" });

    /* -n, +n */
    _soundMap.put("at, an", new String[] { "at", "an" });
    _soundMap.put("pat, pan", new String[] { "pat", "pan" });
    _soundMap.put("that, than", new String[] { "that", "than" });
    _soundMap.put("cat, can", new String[] { "cat", "can" });
    _soundMap.put("red, wren", new String[] { "red", "wren" });
    _soundMap.put("deck, den", new String[] { "deck", "den" });
    _soundMap.put("bet, Ben", new String[] { "bet", "Ben" });
    _soundMap.put("bit, bin", new String[] { "bit", "bin" });
    _soundMap.put("sit, sin", new String[] { "sit", "sin" });
    _soundMap.put("got, gone", new String[] { "got", "gone" });
    _soundMap.put("jaw, John", new String[] { "jaw", "John" });
    _soundMap.put("too, tune", new String[] { "too", "tune" });
    _soundMap.put("Sue, soon", new String[] { "Sue", "soon" });
    _soundMap.put("play, plane", new String[] { "play", "plane" });
    _soundMap.put("be, bean", new String[] { "be", "bean" });
    _soundMap.put("shy, shine", new String[] { "shy", "shine" });
    _soundMap.put("toe, tone", new String[] { "toe", "tone" });
    _soundMap.put("soup, soon", new String[] { "soup", "soon" });
    _soundMap.put("coil, coin", new String[] { "coil", "coin" });
    _soundMap.put("oat, own", new String[] { "oat", "own" });

    /* -ng, +ng */
    _soundMap.put("bat, bang", new String[] { "bat", "bang" });
    _soundMap.put("hat, hang", new String[] { "hat", "hang" });
    _soundMap.put("sat, sang", new String[] { "sat", "sang" });
    _soundMap.put("rat, rang", new String[] { "rat", "rang" });
    _soundMap.put("kit, king", new String[] { "kit", "king" });
    _soundMap.put("bridge, bring", new String[] { "bridge", "bring" });
    _soundMap.put("clip, cling", new String[] { "clip", "cling" });
    _soundMap.put("dish, ding", new String[] { "dish", "ding" });
    _soundMap.put("sock, song", new String[] { "sock", "song" });
    _soundMap.put("lock, long", new String[] { "lock", "long" });
    _soundMap.put("got, gong", new String[] { "got", "gong" });
    _soundMap.put("pod, pong", new String[] { "pod", "pong" });
    _soundMap.put("stuck, stung", new String[] { "stuck", "stung" });
    _soundMap.put("rug, rung", new String[] { "rug", "rung" });
    _soundMap.put("hug, hung", new String[] { "hug", "hung" });
    _soundMap.put("spritz, spring", new String[] { "spritz", "spring" });
    _soundMap.put("rug, rung", new String[] { "rug", "rung" });
    _soundMap.put("stick, sting", new String[] { "stick", "sting" });
    _soundMap.put("boil, boing", new String[] { "boil", "boing" });
    _soundMap.put("rod, wrong", new String[] { "rod", "wrong" });

    // The trial has only this one page.
    add(new _Page());
  }

  public String getWord() {
    return _word;
  }

  public int getCorrectCount(int which) {
    return _correct[which];
  }

  public int getIncorrectCount(int which) {
    return _incorrect[which];
  }

  /**
   * Completion depends only on the page having been entered, not on any scoring having been done.
   */
  public boolean isComplete() {
    return _visited;
  }

  /**
   * Keeps one row's counts in step with its tally panel; _i is the row and therefore also the
   * NONNASAL or NASAL index.
   */
  private class _ScoreListener implements ChangeListener {
    private TallyButtonScorePanel _sp;
    private int _i;

    _ScoreListener(TallyButtonScorePanel sp, int i) {
      _sp = sp;
      _i = i;
    }

    public void stateChanged(ChangeEvent e) {
      _correct[_i] = _sp.numCorrect();
      _incorrect[_i] = _sp.numIncorrect();
    }
  }

  /**
   * Returns the same prefix whichever part is asked for, so both model stimuli share it.
   */
  private String _modelPrefix(int part) {
    return "Tx1_";
  }

  /**
   * Builds a new QualityStimulus on every call from the looked-up word. If _word is not a key in
   * _soundMap, the lookup returns null and indexing it throws a NullPointerException.
   */
  private QualityStimulus _stimulus(int part) {
    String wl[] = (String[]) _soundMap.get(_word);
    return new QualityStimulus(_modelPrefix(part) + wl[part], wl[part]);
  }

  private class _Page extends TwoByTwoPage {
    _Page() {
      // Binds the page to this trial and asks for graph panels that can record, play and save.
      super(SoftPalateTrial.this, 80, 11, GraphPanel.REC_PLAY_SAVE);

      HashMap params = new HashMap();

      // These values fill the placeholders in Instructions.html for this pair.
      params.put("WORD", _word);
      params.put("NONNASAL", _stimulus(NONNASAL).getLabel());
      params.put("NASAL", _stimulus(NASAL).getLabel());

      setInstructions(ResourceFinder.readText(SoftPalateTrial.this.getExercise(), "Instructions.html", params));
      setRowTitle(0, _stimulus(NONNASAL).getLabel());
      setRowTitle(1, _stimulus(NASAL).getLabel());

      // Row i is NONNASAL for i = 0 and NASAL for i = 1, so each tally panel feeds the matching
      // slot of _correct and _incorrect.
      for (int i = 0; i < 2; ++i) {
        TallyButtonScorePanel sp = new TallyButtonScorePanel("C", "I");

        sp.addChangeListener(new _ScoreListener(sp, i));
        UIUtils.embedWidget(getGraphPanel(1, i).getRightContainer(), sp);
      }

      // Each label is cut to at most 8 characters before being passed as a save/load path; a
      // 10-character label keeps its first 8 characters, while a shorter one is used whole.
      setSaveLoadPaths(SoftPalateTrial.this.getExercise(), _stimulus(NONNASAL).getLabel().substring(0, Math.min(8, _stimulus(NONNASAL).getLabel().length())),
          _stimulus(NASAL).getLabel().substring(0, Math.min(8, _stimulus(NASAL).getLabel().length())));
    }

    public String getTitle() {
      return SoftPalateTrial.this.getExercise().getFullName();
    }

    /**
     * Loads a default model for each word into column 0. If a word has no model (null), its panel
     * is left as it is.
     */
    public void setupDefaultModel() {
      AudioClip m = loadDefaultModel(_stimulus(NONNASAL));

      if (m != null) {
        getGraphPanel(0, 0).setAudio(m);
      }
      m = loadDefaultModel(_stimulus(NASAL));
      if (m != null) {
        getGraphPanel(0, 1).setAudio(m);
      }
    }

    /**
     * Sets the stimulus that matches the panel first, so it is already in place when the inherited
     * handler runs. Panels outside column 0 clear the stimulus.
     */
    public void onLoadModel(GraphPanel gp) {
      if (gp == getGraphPanel(0, 0)) {
        setStimulus(_stimulus(NONNASAL));
      } else if (gp == getGraphPanel(0, 1)) {
        setStimulus(_stimulus(NASAL));
      } else {
        setStimulus(null);
      }
      super.onLoadModel(gp);
    }

    public void setupGraphs(SoundGraphWidget swg, AudioClip clip) {
      super.setupGraphs(swg, clip);
      // Adds a pitch trace in dark green on top of the inherited graphs.
      swg.add(new PitchGraph(clip, 40.0D, 10000.0D), Color.GREEN.darker());
    }

    public void onAudioChanged(SoundGraphWidget swg, AudioClip clip, int col, int row) {
      // Only changes in column 1 are recorded; column 0 holds the models.
      if (col != 1) {
        return;
      }
      _done[row] = true;
    }

    public void onWizardEnter(Wizard w) {
      super.onWizardEnter(w);
      // Calling the inherited handler first and then setting _visited makes isComplete return true
      // from then on.
      _visited = true;
    }

    public void onWizardValidate(Wizard w) throws InterruptedException {
    }
  }
}
