package com.taltevex.speechvisualization.exframework;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.model.SimpleDate;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.speechvisualization.SpeechVisualizationGame;
import com.taltevex.speechvisualization.exui.SelectorPage;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;

/**
 * Base class for exercises. Handles much of the logistics of storing and updating trial items
 * and test stimuli.
 */
public abstract class Exercise {
    private Session         _session;
    /**
     * Package-private so that ExerciseFactory.instantiate can set it after the constructor runs.
     * It stays null until then, so getTitle and getFullName throw NullPointerException if called
     * from a constructor or on an exercise not made by a factory.
     */
    ExerciseFactory         _factory; // will be set by the factory
    private ArrayList       _trials;
    
    public Exercise(Session sess) {
        _session = sess;
        _factory = null; // set externally
        _trials = new ArrayList(); 
    }
    
    /**
     * Called by the factory immediately after construction.
     * Derived classes may use this for additional initialization steps.
     */
    public void postConstructorInit() {
    }

    /**
     * @return
     * Client for which the exercise session is given.
     */
    public final Client getClient() {
        return _session.getClient();
    }
    
    /**
     * @return
     * The session to which the exercise contributes data.
     */
    public final Session getSession() { 
        return _session;
    }
    
    /**
     * @return
     * The factory that instantiated the exercise.
     */
    public final ExerciseFactory getFactory() { 
        return _factory; 
    }
    
    /**
     * @return
     * The short title of the exercise.
     */
    public final String getTitle() {
        return _factory.getTitle();
    }
    
    /**
     * @return
     * The full title of the exercise.
     */
    public final String getFullName() {
        return _factory.getFullName();
    }
    
    /**
     * Called when the exercise is configured interactively (e.g. right
     * after it's instantiated).
     * 
     * @return
     * The list model that contains trial stimuli to display in the 
     * stimulus selection window for the trial.
     * May return null, in which case there is no
     * stimulus selection window.
     */
    protected abstract StimulusList makeStimulusList();
    
    /**
     * @return
     * A short string to present to the user when they're asked to select 
     * stimuli for a trial.
     */
    protected String getStimulusPrompt() {
        return "Please select the stimuli you want to present:";
    }
    
    /**
     * Constructs a trial for a given stimulus.
     * Exercises implement this to provide their specific test types.
     * @param stim
     * Stimulus for which the trial is created.
     * @return
     * Created trial, or null if no trial should be added.
     */
    protected abstract Trial makeTrial(Stimulus stim);
    
    /**
     * @return 
     * The set of active trials for the exercise.
     * The trials should be displayed as wizard pages in the trial phase.
     */
    public final List getTrials() { 
        // Read-only view of the live list: later add or remove calls show through it, but callers
        // cannot change it.
        return Collections.unmodifiableList(_trials);
    }
    
    /**
     * @return 
     * The set of finished trials for the exercise.
     */
    public final List getFinishedTrials() {
        // Returns a new list on each call, holding only completed trials in trial-list order.
        ArrayList l = new ArrayList();
        for (Iterator i = _trials.iterator(); i.hasNext(); ) {
            Trial t = (Trial)i.next();
            if (t.isComplete()) {
                l.add(t);
            }
        }
        
        return l;
    }

    /**
     * Adds a trial item to the exercise's trial list.
     * @param t
     * Trial item to add.
     */
    protected void addTrial(Trial t) {
        _trials.add(t);
    }
    
    /**
     * Removes a trial item from the exercise's trial list.
     * @param t
     * Trial item to remove.
     */
    protected void removeTrial(Trial t) {
        _trials.remove(t);
    }
    
    /**
     * Removes all trial items.
     */
    protected void removeAllTrials() {
        _trials.clear();
    }
    
    /**
     * @return
     * A list of wizard pages to present for collecting information about 
     * trial stimuli prior to starting the trial.
     * By default, returns the list returned by <code>makeStimulusList()</code>,
     * wrapped into an interactive wizard page.
     */
    public Wizard.PageGroup getSetupPages() {
        Wizard.PageGroup pg = new Wizard.PageGroup();
        StimulusList lm = makeStimulusList();
        // With no stimulus list there is no setup page, and the trial list is left as it was.
        if (lm == null) return pg; // strange, but OK
        
        pg.add(new _SelectorPage(lm.getModel()));
        return pg;
    }
    
    /**
     * Selector page wrapper for stimulus list model. 
     */
    private class _SelectorPage extends SelectorPage {
        _SelectorPage(ListModel stimList) {
            super(stimList);
            // Called while the page is built, so a subclass override of getStimulusPrompt takes
            // effect here.
            setPrompt(Exercise.this.getStimulusPrompt());
        }

        /**
         * @see com.taltevex.speechvisualization.uilib.Wizard.Page#getTitle()
         */
        public String getTitle() {
            return Exercise.this.getFullName();
        }
        
        /**
         * @see com.taltevex.speechvisualization.uilib.Wizard.Page#onWizardFinish
         */
        public void onWizardFinish(Wizard w) {
            super.onWizardFinish(w);
            Iterator i = getCheckedItems().iterator();
            // rebuild the trial list from the checked stimuli
            removeAllTrials();
            while (i.hasNext()) {
                Stimulus s = (Stimulus)i.next();
                // Null entries are skipped without calling makeTrial, so makeTrial never sees null
                // from here.
                if (s == null) continue; // we don't like nulls
                Trial t = makeTrial(s);
                if (t != null) addTrial(t);
            }
        }
    }

    /**
     * @return
     * The wizard pages that comprise the trial phase of the exerciser.
     * This is a list of the trial objects.
     */
    public final Wizard.PageGroup getTrialPages() {
        // Built from the current trial list, so call it after the setup wizard has finished.
        return new Wizard.PageGroup(_trials);
    }
    
    /**
     * @return
     * A tabular report object that encapsulates the exercise's data.
     */
    public abstract TabularReport makeReport();
    
    /**
     * @return
     * An empty tabular report for the exercise.
     */
    protected TabularReport makeEmptyReport() {
        // Uses getFullName, so the factory must already be set.
        return new TabularReport(
            _session, new SimpleDate(), SpeechVisualizationGame.game(), getFullName()
        );
    }
    
    
    /**
     * Called when the exercise is about to be saved to the session.
     * If overridden, make sure to call the base class implementation.
     */
    public void onSave() {
        // write assessment notes
        writeAssessmentNotes();
        
        // write objective notes
        writeObjectiveNotes();   
    }
    
    /**
     * Called to write the assessment notes for the exercise.
     * 
     */
    protected final void writeAssessmentNotes() {
        // Appends rather than replaces, so saving the same exercise twice writes its notes twice.
        _session.appendToAssessmentNotes(
            makeAssessmentNotes()
        );
    }
    
    /**
     * @return
     * Assessment notes detailing the quantitative outcome of the 
     * trial.
     */
    public String makeAssessmentNotes() {
            
        // aggregate notes from every trial
        Iterator i = _trials.iterator();
        // Example: a trial labelled "A" with notes "x", then an unlabelled trial with notes "y",
        // gives "A:\nx\n\ny\n\n". Trials with null or empty notes add nothing, and no trials gives
        // "". getAssessmentNotes() must not return null.
        String notes = "";
        while (i.hasNext()) {
            Trial t = (Trial)i.next();
            String label = t.getLabel();
            String aNotes = t.getAssessmentNotes().getNotes();
            
            if (aNotes != null && !aNotes.equals("")) {
                if (label != null && !label.equals("")) {
                    notes = 
                        notes + label + ":\n" + aNotes + "\n\n"; 
                } else {
                    notes = 
                        notes + aNotes + "\n\n";
                }
            }
        }
        
        return notes;
    }
    
    /**
     * Called when it's time to write an exercise's objective notes to 
     * the session.
     * 
     */
    protected final void writeObjectiveNotes() {
        
        // qualitative notes about the exercise
        _session.appendToObjectiveNotes(
            getFullName() + ":\n" + makeObjectiveNotes() 
        );   
        
    }
    
    /**
     * @return
     * Objective notes to be added to the session for the exercise.
     */
    public abstract String makeObjectiveNotes();
}
