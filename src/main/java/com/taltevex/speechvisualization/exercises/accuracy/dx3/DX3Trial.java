/*
 * Runs one screening trial for a single cluster: the cluster label picks three test words
 * (initial, medial, final) from a fixed table. One three-row page shows each word with a model
 * graph, a recording graph and a correct/incorrect score panel. Score panel changes are copied
 * into _correct through _ScoreListener, and DX3 reads them through isIncorrect when it builds
 * reports. The page's onWizardEnter sets _visited, which isComplete returns, and an audio change
 * in column 1 sets that row's _done flag.
 */
package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exercises.accuracy.AccuracyStimulus;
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

public class DX3Trial extends Trial {                
    /**
     * Label of the stimulus passed in. It is the key into _clusterMap and the prefix of the
     * save/load paths.
     */
    private String _cluster;
    /**
     * Indexed by INITIAL, MEDIAL, FINAL. Every entry starts true, so a word counts as correct
     * until its score panel reports otherwise.
     */
    private boolean[] _correct;
    /**
     * Set per row when the audio in the recording column changes.
     */
    private boolean[] _done;
    private boolean _visited;
    private HashMap _clusterMap;

    /**
     * Row indexes on the page, and indexes into the word arrays and the flag arrays.
     */
    public static final int INITIAL = 0;
    public static final int MEDIAL = 1;
    public static final int FINAL = 2;

    public DX3Trial(Exercise ex, Stimulus cluster) { 
        super(ex, cluster);

        _correct = new boolean[] { true, true, true };
        _done = new boolean[] { false, false, false };
        _visited = false;

        // Checklist entries for the assessment notes; the Header element comes before the
        // error-type entries.
        DefaultListModel lm = new DefaultListModel();
        lm.addElement("Speech was unintelligible");
        lm.addElement("Speech characterized by weak articulatory contacts");
        lm.addElement("Speech was very difficult to understand");
        lm.addElement("Speech in conversation is significantly poorer than in isolation");
        lm.addElement("Speech was consistently accurate");
        lm.addElement("Speech was intelligible with careful listening");
        lm.addElement("Speech was mostly accurate but errors were observed");
        lm.addElement("Speech was frequently accurate but noticeably in error");
        lm.addElement("Speech was infrequently accurate, but occasional " + 
                      "accuracy was possible");
        lm.addElement("Speech contained multiple sound omissions, " +                      
                      "deletions and/or substitutions");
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

        _cluster = cluster.getLabel();
        
        // Maps each cluster label to its {initial, medial, final} words, with "--*" marking a
        // position that has no test word. The map must be filled before add(new _Page()), because
        // the page constructor calls _stimulus. When a key is put twice, only the later array
        // stays: "str", "spr", "scr" and "shr" end with only an initial word, and "sl" ends with
        // only the final word "dorsal".
        _clusterMap = new HashMap();
        _clusterMap.put("pr", new String[] { "pretty", "April", "upper" });
        _clusterMap.put("br", new String[] { "brown", "toothbrush", "lumber" });
        _clusterMap.put("tr", new String[] { "train", "electric", "butter" });
        _clusterMap.put("dr", new String[] { "draw", "children", "spider" });
        _clusterMap.put("kr", new String[] { "cry", "ice cream", "pucker" });
        _clusterMap.put("gr", new String[] { "grapes", "playground", "bigger" });
        _clusterMap.put("fr", new String[] { "friend", "afraid", "offer" });
        _clusterMap.put("thr", new String[] { "three", "bathroom", "--*" });
        _clusterMap.put("spr", new String[] { "spring", "hairspray", "--*" });
        _clusterMap.put("str", new String[] { "street", "instruments", "poster" });
        _clusterMap.put("scr", new String[] { "scrub", "--*", "--*" });
        _clusterMap.put("shr", new String[] { "shrub", "--*", "--*" });
        _clusterMap.put("vr", new String[] { "--*", "--*", "over" });
        _clusterMap.put("thr (voiced)", new String[] { "--*", "--*", "mother" });
        _clusterMap.put("chr", new String[] { "--*", "--*", "nature" });
        _clusterMap.put("jr", new String[] { "--*", "--*", "major" });
        _clusterMap.put("mr", new String[] { "--*", "--*", "hammer" });
        _clusterMap.put("nr", new String[] { "--*", "--*", "owner" });
        _clusterMap.put("ngr", new String[] { "--*", "--*", "hanger" });
        _clusterMap.put("zr", new String[] { "--*", "--*", "dozer" });
        _clusterMap.put("sp", new String[] { "spot", "crispy", "grasp" });
        _clusterMap.put("st", new String[] { "stem", "costume", "fist" });
        _clusterMap.put("sk", new String[] { "ski", "basket", "ask" });
        _clusterMap.put("sl", new String[] { "slow", "asleep", "castle" });
        _clusterMap.put("sm", new String[] { "small", "outsmart", "--*" });
        _clusterMap.put("sn", new String[] { "snow", "--*", "--*" });
        _clusterMap.put("sw", new String[] { "swim", "--*", "--*" });
        _clusterMap.put("skw", new String[] { "squish", "--*", "--*" });
        _clusterMap.put("str", new String[] { "stripe", "--*", "--*" });
        _clusterMap.put("spr", new String[] { "spring", "--*", "--*" });
        _clusterMap.put("scr", new String[] { "scrub", "--*", "--*" });
        _clusterMap.put("shr", new String[] { "shrub", "--*", "--*" });
        _clusterMap.put("Challenge-ss", new String[] { "stamps", "sunglasses", 
                                                       "states" });
        _clusterMap.put("pl", new String[] { "play", "reply", "apple" });
        _clusterMap.put("bl", new String[] { "blimp", "tablet", "bubble" });
        _clusterMap.put("kl", new String[] { "clock", "duckling", "freckle" });
        _clusterMap.put("gl", new String[] { "glue", "piglet", "eagle" });
        _clusterMap.put("fl", new String[] { "flow", "afloat", "ruffle" });
        _clusterMap.put("sl", new String[] { "--*", "--*", "dorsal" });
        _clusterMap.put("lt", new String[] { "--*", "--*", "salt" });
        _clusterMap.put("ld", new String[] { "--*", "--*", "old" });
        _clusterMap.put("lf", new String[] { "--*", "--*", "elf" });
        _clusterMap.put("lth", new String[] { "--*", "--*", "wealth" });
        _clusterMap.put("lz", new String[] { "--*", "--*", "bills" });
        _clusterMap.put("tl", new String[] { "--*", "--*", "beetle" });
        _clusterMap.put("dl", new String[] { "--*", "--*", "poodle" });
        _clusterMap.put("vl", new String[] { "--*", "--*", "oval" });
        _clusterMap.put("zl", new String[] { "--*", "--*", "puzzle" });
        _clusterMap.put("ml", new String[] { "--*", "--*", "normal" });
        _clusterMap.put("nl", new String[] { "--*", "--*", "kernel" });
        _clusterMap.put("ft", new String[] { "--*", "--*", "lift" });
        _clusterMap.put("fts", new String[] { "--*", "--*", "gifts" });
        _clusterMap.put("nt", new String[] { "--*", "--*", "paint" });
        _clusterMap.put("nts", new String[] { "--*", "--*", "pants" });
        _clusterMap.put("nd", new String[] { "--*", "--*", "end" });
        _clusterMap.put("ndz", new String[] { "--*", "--*", "hands" });
        _clusterMap.put("vd", new String[] { "--*", "--*", "saved" });
        _clusterMap.put("vz", new String[] { "--*", "--*", "hives" });
        _clusterMap.put("bz", new String[] { "--*", "--*", "cabs" });
        _clusterMap.put("dz", new String[] { "--*", "--*", "pods" });
        _clusterMap.put("gz", new String[] { "--*", "--*", "bugs" });
        _clusterMap.put("zn", new String[] { "--*", "--*", "frozen" });
        _clusterMap.put("ns", new String[] { "--*", "--*", "ounce" });
        _clusterMap.put("ks", new String[] { "--*", "--*", "box" });
        _clusterMap.put("ar", new String[] { "are", "party", "car" });
        _clusterMap.put("or", new String[] { "orange", "fork", "door" });
        _clusterMap.put("er", new String[] { "Earth", "bird", "shower" });
        _clusterMap.put("ae+r", new String[] { "airplane", "stairs", "bear" });
        _clusterMap.put("ee+r", new String[] { "ear", "cereal", "deer" });
        _clusterMap.put("ou+r", new String[] { "our", "showers", "sour" });
        _clusterMap.put("ie+r", new String[] { "ire", "tired", "bonfire" });
        _clusterMap.put("Challenge r-r", new String[] { "ruler", "library", 
                                                         "corner" });

        add(new _Page());
    }

    public String getCluster() { return _cluster; }

    /**
     * Builds a new stimulus on each call and returns its label, which is the table word for that
     * position.
     */
    public String getWord(int which) { return _stimulus(which).getLabel(); }

    public boolean isIncorrect(int which) { return !_correct[which]; }

    /**
     * True once the page has been entered, even if no score was set and nothing was recorded.
     */
    public boolean isComplete() { return _visited; }

    private String _modelPrefix() { return "Dx3"; }

    /**
     * Looks up the cluster's word array and wraps one entry in an AccuracyStimulus. A real word
     * gets the prefix and an underscore: cluster "pr" with part MEDIAL gives "April" and
     * "Dx3_April". The "--*" placeholder gets null instead. A label missing from the map leaves wl
     * null, and indexing it throws NullPointerException.
     */
    private Stimulus _stimulus(int part) {
        String[] wl;

        wl = (String[])_clusterMap.get(_cluster);
        if (wl[part] == "--*") {
            return new AccuracyStimulus(null, wl[part]);
        }
        
        return new AccuracyStimulus(_modelPrefix() + '_' + wl[part], wl[part]);
    }

    /**
     * Ties one score panel to one position. On each item event it copies the panel's isCorrect
     * into _correct for that row, so the report sees the panel's last state.
     */
    private class _ScoreListener implements ItemListener {
        private ScorePanel _sp;
        private int _i;

        _ScoreListener(ScorePanel sp, int i) { _sp = sp; _i = i; }

        public void itemStateChanged(ItemEvent e) { 
            _correct[_i] = _sp.isCorrect();
        }
    }

    private class _Page extends ThreeByTwoPage {
        _Page() {
            super(DX3Trial.this, 80, 11, GraphPanel.REC_PLAY_SAVE);

            HashMap params;

            // Values for the instructions text: the group name, the cluster label as WORD, and the
            // three position words, placeholders included.
            params = new HashMap();
            params.put("CLUSTER_GROUP",  ((DX3)getExercise()).getClusterGroup());
            params.put("WORD", _cluster);
            params.put("INITIAL", _stimulus(INITIAL).getLabel());
            params.put("MEDIAL", _stimulus(MEDIAL).getLabel());
            params.put("FINAL", _stimulus(FINAL).getLabel());
            setInstructions(ResourceFinder.readText(getExercise(),
                                                    "Instructions.html",
                                                    params));

            setRowTitle(0, _stimulus(DX3Trial.INITIAL).getLabel());
            setRowTitle(1, _stimulus(DX3Trial.MEDIAL).getLabel());
            setRowTitle(2, _stimulus(DX3Trial.FINAL).getLabel());

            // Each row's column 1 panel gets a score panel in its right container; row i matches
            // position i of the word array.
            for (int i = 0; i < 3; ++i) {
                ScorePanel sp = new ScorePanel();
                sp.addItemListener(new _ScoreListener(sp, i));
                UIUtils.embedWidget(getGraphPanel(1, i).getRightContainer(),
                                    sp);                            
            }

            // Each name is the cluster label, a hyphen and the word, such as "pr-pretty", given in
            // initial, medial, final order.
            setSaveLoadPaths(getExercise(),
                             _cluster + "-" + 
                             _stimulus(DX3Trial.INITIAL).getLabel(),
                             _cluster + "-" + 
                             _stimulus(DX3Trial.MEDIAL).getLabel(),
                             _cluster + "-" + 
                             _stimulus(DX3Trial.FINAL).getLabel());
        }

        public String getTitle() { return getExercise().getFullName(); }

        /**
         * Puts each position's default model audio into column 0 of its row. A panel is left
         * unchanged when no model is found.
         */
        public void setupDefaultModel() {
            AudioClip m;

            m = loadDefaultModel(_stimulus(INITIAL));
            if (m != null) {
                getGraphPanel(0, INITIAL).setAudio(m);
            }

            m = loadDefaultModel(_stimulus(MEDIAL));
            if (m != null) {
                getGraphPanel(0, MEDIAL).setAudio(m);
            }            

            m = loadDefaultModel(_stimulus(FINAL));
            if (m != null) {
                getGraphPanel(0, FINAL).setAudio(m);
            }            
        }

        /**
         * Sets the stimulus that matches the model panel being loaded before the superclass
         * handles the load; a panel outside column 0's three rows gets null.
         */
        public void onLoadModel(GraphPanel gp) {
            if (gp == getGraphPanel(0, INITIAL)) {
                setStimulus(_stimulus(INITIAL));
            }
            else if (gp == getGraphPanel(0, MEDIAL)) {
                setStimulus(_stimulus(MEDIAL));
            }
            else if (gp == getGraphPanel(0, FINAL)) {
                setStimulus(_stimulus(FINAL));
            }
            else {
                setStimulus(null);
            }
            super.onLoadModel(gp);
        }

        /**
         * Empty: it makes no checks and does not call the superclass version.
         */
        public void onWizardValidate(Wizard w) throws InterruptedException {
        }

        /**
         * Adds a pitch graph, drawn in darker green, after the superclass's graphs for each
         * widget.
         */
        public void setupGraphs(SoundGraphWidget widget, AudioClip audio) {
            super.setupGraphs(widget, audio);
            widget.add(new PitchGraph(audio, 40.0, 10000.0),
                       Color.GREEN.darker());
        }

        /**
         * Only audio in column 1 counts: a change there marks that row done, and changes in column
         * 0 are ignored.
         */
        public void onAudioChanged(SoundGraphWidget widget, AudioClip audio, 
                                   int col, int row) {
            if (col != 1) {
                return;
            }

            _done[row] = true;
        }

        /**
         * Marks the trial visited after the superclass's entry handling, so isComplete returns
         * true from then on.
         */
        public void onWizardEnter(Wizard w) {
            super.onWizardEnter(w);
            _visited = true;
        }
    }
}
