/*
 * Base for the Dx 3 cluster screening exercises. A subclass supplies a list of cluster stimuli and
 * a group name, and one DX3Trial is built for each cluster. After trials finish, makeReport and
 * makeObjectiveNotes walk the finished trials. For each word position (initial, medial, final)
 * they count the words scored and those marked incorrect, and turn the ratios into percentages for
 * a table summary and for the objective notes text.
 */
package com.taltevex.speechvisualization.exercises.accuracy.dx3;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.StimulusList;
import com.taltevex.speechvisualization.exframework.Trial;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class DX3 extends Exercise {
    /**
     * getClusters runs inside this base constructor, before any subclass constructor body, so a
     * subclass must build its list without fields that its own constructor sets.
     */
    public DX3(Session sess) { 
        super(sess);         
        
        // Construct trials
        for (Iterator i = getClusters().iterator(); i.hasNext();) {
            addTrial(new DX3Trial(this, (Stimulus)(i.next())));
        }
    }

    public abstract String getClusterGroup();

    /**
     * Each element must be a Stimulus whose label is a key in the DX3Trial word table, because
     * DX3Trial looks its words up by that label.
     */
    public abstract List getClusters();
        
    public StimulusList makeStimulusList() {
        return new StimulusList(getClusters());
    }
    
    public Trial makeTrial(Stimulus s) { return new DX3Trial(this, s); }

    /**
     * Builds one row per finished trial, then a per-position error summary. Positions holding the
     * "--*" placeholder add nothing to the counts. For example, 1 incorrect of 3 initial words
     * gives 1/3*100 = 33.333, which "#.#" formats as 33.3%.
     */
    public TabularReport makeReport() {
        TabularReport  tr = makeEmptyReport();
        String[]       cols;
        DecimalFormat  nf = new DecimalFormat("#.#");
        DX3Trial       t;
        int wi = 0, wm = 0, wf = 0;
        int si = 0, sm = 0, sf = 0;

        // Keys match the values array by position in addTrial; the Cor columns receive
        // isIncorrect, so true means the word was judged wrong.
        cols = new String[] { "label", "iWord", "iCor", "mWord", "mCor", "fWord", "fCor" };
        tr.addColumn(cols[0], "Target",      String.class);
        tr.addColumn(cols[1], "Initial",     String.class);
        tr.addColumn(cols[2], "I Incorrect?", Boolean.class);
        tr.addColumn(cols[3], "Medial",      String.class);
        tr.addColumn(cols[4], "M Incorrect?", Boolean.class);
        tr.addColumn(cols[5], "Final",       String.class);
        tr.addColumn(cols[6], "F Incorrect?", Boolean.class);
        
        for (Iterator i = getFinishedTrials().iterator(); i.hasNext();) {
            t = (DX3Trial)i.next();
            tr.addTrial(cols,
                        new Object[] { t.getLabel(), 
                                       t.getWord(0), new Boolean(t.isIncorrect(0)),
                                       t.getWord(1), new Boolean(t.isIncorrect(1)),
                                       t.getWord(2), new Boolean(t.isIncorrect(2)) });
            if (t.getWord(0) != "--*") {
                si += (t.isIncorrect(0) ? 1 : 0);
                ++wi;
            }
            if (t.getWord(1) != "--*") {
                sm += (t.isIncorrect(1) ? 1 : 0);
                ++wm;
            }
            if (t.getWord(2) != "--*") {
                sf += (t.isIncorrect(2) ? 1 : 0);
                ++wf;
            }
        }
        // When no position has a word, one message replaces the figures; a single empty position
        // shows N/A.
        if (wi + wm + wf > 0) {
            tr.setSummary("Initial: " + ((wi > 0) ? 
                                         nf.format((double) si / wi * 100.0) + "%" :
                                         "N/A") + 
                          ", Medial: " + ((wm > 0) ? 
                                         nf.format((double) sm / wm * 100.0) + "%" :
                                         "N/A") + 
                          ", Final: " + ((wf > 0) ? 
                                         nf.format((double) sf / wf * 100.0) + "%" :
                                          "N/A"));
        }
        else {
            tr.setSummary("No Words were produced.");
        }

        return tr;
    }

    /**
     * Repeats the counting from makeReport with double sums and fills the parameters for the
     * "O.txt" text. NUM_WORDS is the largest of the three counts, not their sum: 5 initial, 3
     * medial and 4 final words give 5.
     */
    public String makeObjectiveNotes() {
        DecimalFormat nf = new DecimalFormat("#.#");
        DX3Trial t;
        Iterator i;                
        int wi, wm, wf;
        double si, sm, sf, se;
        HashMap params;

        for (i = getFinishedTrials().iterator(), wi = wm = wf = 0, si = sm = sf = se = 0;
             i.hasNext();) {
            t = (DX3Trial)i.next();
            if (t.getWord(0) != "--*") {
                si += (t.isIncorrect(0) ? 1.0 : 0.0);
                ++wi;
            }
            if (t.getWord(1) != "--*") {
                sm += (t.isIncorrect(1) ? 1.0 : 0.0);
                ++wm;
            }
            if (t.getWord(2) != "--*") {
                sf += (t.isIncorrect(2) ? 1.0 : 0.0);
                ++wf;
            }
        }

        // Starts from the client's option parameters, so the keys put below replace any entry of
        // the same name.
        params = ClientOptions.get(getSession().getClient()).makeParams();
        params.put("CLUSTER_GROUP", getClusterGroup());
        params.put("NUM_WORDS", "" + Math.max(Math.max(wi, wm), wf));
        if (wi > 0) {
            params.put("INITIAL_PCT", "" + nf.format(si / wi * 100.0));
        }
        else {
            params.put("INITIAL_PCT", "N/A");
        }
        if (wm > 0) {
            params.put("MEDIAL_PCT", "" + nf.format(sm / wm * 100.0));
        }
        else {
            params.put("MEDIAL_PCT", "N/A");
        }
        if (wf > 0) {
            params.put("FINAL_PCT", "" + nf.format(sf / wf * 100.0));
        }
        else {
            params.put("FINAL_PCT", "N/A");
        }

        return ResourceFinder.readText(this, "O.txt", params);
    }

}
