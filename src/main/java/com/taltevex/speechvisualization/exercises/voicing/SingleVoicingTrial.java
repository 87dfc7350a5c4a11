package com.taltevex.speechvisualization.exercises.voicing;

import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exui.PracticeModelPage;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;

import java.awt.Color;
import java.util.HashMap;

/**
 * A voicing trial of one production.  Its page finds the glottal attacks and
 * breathy stretches in the client's recording, marks them on the graph, and
 * keeps the trial's numbers up to date as they are found or edited.
 */
public class SingleVoicingTrial extends VoicingTrial {

    /**
     * Sets up the trial and its page.
     */
    public SingleVoicingTrial(Exercise ex, Stimulus stim) {
        super(ex, stim);
        add(new _Page());
    }

    /**
     * The practice/model page with the voicing buttons, highlighters and
     * statistics on the practice recording.
     */
    private class _Page extends PracticeModelPage {

        /** Detectors, highlighters and stat pane */
        private VoicingAccessories _voicing;

        _Page() {
            super(SingleVoicingTrial.this, 150);
            String label = SingleVoicingTrial.this.getLabel();
            HashMap params = new HashMap();

            params.put("PHRASE", label);
            _voicing = new VoicingAccessories(getPracticePanel(), getPracticeStatsPanel()) {
                protected void onGlottalPctChanged(double pct) { glottalPct = pct; }
                protected void onBreathyPctChanged(double pct) { breathyPct = pct; }
                protected void onGlottalTimeChanged(double time) { glottalTime = time; }
                protected void onBreathyTimeChanged(double time) { breathyTime = time; }
                protected void onNumGlottalsChanged(int n) { numGlottals = n; }
                protected void onSampleTimeChanged(double time) { sampleTime = time; }
            };
            setInstructions(ResourceFinder.readText(SingleVoicingTrial.this.getExercise(),
                                                    "Instructions.html", params));
            setStimulus(SingleVoicingTrial.this.getStimulus());
            setSaveLoadPaths(SingleVoicingTrial.this.getExercise(),
                             label.substring(0, Math.min(10, label.length())));
        }

        public String getTitle() { return SingleVoicingTrial.this.getExercise().getFullName(); }

        /**
         * Adds the glottal and breathy highlighters for the new audio.
         */
        public void setupPracticeGraphs(SoundGraphWidget widget, AudioClip audio) {
            super.setupPracticeGraphs(widget, audio);
            _voicing.reset(audio);
            widget.add(_voicing.getGlottal(), Color.RED);
            widget.add(_voicing.getBreathy(), Color.ORANGE);
        }

        /**
         * Finds the glottal attacks and breathiness in the new recording.
         */
        public void onAudioChanged() {
            _voicing.recalculate();
        }
    }
}
