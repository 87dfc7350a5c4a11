/*
 * Runs a guided practice session as a wizard built at construction from a microphone page, an
 * exercise selector, a group for the chosen exercises' setup pages, a group for their trial pages,
 * and a summary page. When the selector page finishes, it creates exercises into _exerciseList and
 * fills the setup group; when the setup group finishes, it fills the trial group from the same
 * list. The summary page reads that list to build reports and, when it finishes, saves exercises,
 * notes and the session. The _inTrials and _inSummary flags, set by the trial group and the
 * summary page, decide what cancel() does and how the cancel button is labelled. One help window
 * is reused for all pages and is retitled and refilled on every page switch.
 */
package com.taltevex.speechvisualization.exframework;

import com.taltevex.clientmanager.CMLogger;
import com.taltevex.clientmanager.model.Session;
import com.taltevex.clientmanager.reports.TabularReport;
import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.clientmanager.ui.ErrorMessages;
import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.calibration.CalibrationWizard;
import com.taltevex.speechvisualization.calibration.MicSelectPage;
import com.taltevex.speechvisualization.exui.ExerciseSelectorPage;
import com.taltevex.speechvisualization.exui.SummaryEntry;
import com.taltevex.speechvisualization.uilib.CheckboxListWidget;
import com.taltevex.speechvisualization.uilib.HelpWindow;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public
class GuidedSession
    extends Wizard
    implements CMWindow.Contents, CMWindow.Closable
{
    /**
     *  Identifies guided session pages that have associated help text.
     */
    public interface HelpablePage
        extends Wizard.Page
    {
        /**
         * The returned text is shown in the help window instead of a Help.html resource, and
         * returning null hides the help button.
         */
        String getHelpText();
    }

    private ExerciseGroup           _eg;
    /**
     * Rebuilt in selection order each time the selector page finishes, read by the setup group and
     * the summary page, and cleared once the summary finishes.
     */
    private List                    _exerciseList;  // Exercise instances
    private Session                 _sess;
    /**
     * Reports currently shown on the summary page, kept so they can be passed to
     * _sess.removeReport when the summary is entered again or cancelled.
     */
    private List                    _reportList;

    private ExerciseSelectorPage	_selectExercisesPage;
    /**
     * Entry handle the summary page's Exercise Menu button uses to jump back to exercise
     * selection.
     */
    private Wizard.PGEntry          _selectExercisesPE;

    /**
     * Both groups start empty and are filled at run time, by the selector page and by the setup
     * group's finish handler.
     */
    private Wizard.PageGroup        _setupPages;
    private Wizard.PageGroup        _exercisePages;

    /**
     * Target of the jumps cancel() makes while trials are running.
     */
    private Wizard.PGEntry          _summaryPE;

    private JButton			        _helpBtn;
    private CMWindow		        _helpWinContainer;
    private HelpWindow		        _helpWin;

    /**
     * True from entry into the trial group until that group finishes or is cancelled, and it makes
     * cancel() end trials early by jumping to the summary.
     */
    private boolean                 _inTrials = false;
    /**
     * True while the summary page is active, which makes cancel() advance with nextPage() instead
     * of cancelling.
     */
    private boolean                 _inSummary = false;

    /**
     * Re-entrancy guard for onClose().
     */
    private boolean			        _closing = false;

    public
    GuidedSession(Session sess, ExerciseGroup eg)
    {
        super();

        //  Bookkeeping.

        _eg = eg;

        //  Exercise setup.
        
        _exerciseList = new ArrayList();

        //  Report setup.

        _sess = sess;
        _reportList = new ArrayList();

        //  Pre-wizard manual calibration panel.

        getRoot().add(new _MicSelectPage());

        //  Wizard pages.

        _selectExercisesPage = new SelectExercisesPage();
        _selectExercisesPE = getRoot().add(_selectExercisesPage);

        _setupPages = new SetupPageGroup();
        _exercisePages = new ExercisePageGroup();

        // Both groups are added while still empty, and their pages are filled in later by finish
        // handlers once the user has chosen exercises.
        getRoot().add(_setupPages);
        getRoot().add(_exercisePages);

        _summaryPE = getRoot().add(new SummaryPage());

        //  Initialize the interface.

        _helpWin = new HelpWindow();
        _helpWinContainer = new CMWindow(_helpWin);

        // help.png is looked up relative to this class through ResourceFinder.
        _helpBtn = new JButton(new ImageIcon(ResourceFinder.find(this, "help.png")));
        _helpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Shows the single help window or brings it forward, and only its title and text
                // change from page to page.
                CMWindow.raiseOrShow(GuidedSession.this, _helpWinContainer);
            }
        });

        UIUtils.embedWidget(getTopRightPanel(), _helpBtn);

        //  Let 'er rip.

        start();
    }

    //  Contents interface.
    
    public JComponent			getWidget() { return this; }
    
    public String				getTitle() {
        return "TalteVex Speech Visualization DEMO -- Guided Session";
    }
    
    public Dimension			getInitialSize() {
        return new Dimension(980, 700);
    }

    //  CMWindow.Closable.
    
    public boolean				onClose() {
        // An outside close request sets the guard, runs cancel() and returns false, so the wizard
        // handles the shutdown. If cancel() leads to a nested onClose while the guard is set, that
        // call returns true and the close proceeds. The guard is reset afterwards, so a later
        // close request goes through cancel() again.
        if (_closing)
        {
            return true;
        }

        //  Post cancel() once, return false.

        _closing = true;
        cancel();
        _closing = false;

        return false;
    }
    
    public void					onChildClosed(CMWindow w) {
    }

    //  Wizard overrides.

    public Wizard.PageGroup
    getSetupPages()
    {
        return _setupPages;
    }

    public Wizard.PageGroup
    getExercisePages()
    {
        return _exercisePages;
    }

    public void
    cancel()
    {
        // There are three cases. Outside trials and the summary, this is a plain wizard cancel. On
        // the summary it advances with nextPage(). Inside trials it ends the run early by jumping
        // to the summary.
        if (!_inTrials)
        {
            if (_inSummary)
            {
                try
                {
                    // A NoSuchElementException from nextPage() is only logged.
                    nextPage();
                }
                catch (NoSuchElementException ex)
                {
                    CMLogger.logException("Wizard: No next page", ex);
                }
            }
            else
            {
                super.cancel();
            }
        }
        else
        {
            try
            {
                //  Find the active trial so we can determine whether
                //  it was completed or not.

                PGEntry page = getCurrentPage();

                // The current page may sit inside a trial's own page group, so the loop climbs
                // through containing groups to the nearest entry whose item is a Trial. If none is
                // found, page ends up null and nothing happens.
                while (page != null && !(page.item() instanceof Trial))
                {
                    page = page.containingGroup().thisEntry();
                }

                if (page != null)
                {
                    Trial curTrial = (Trial) page.item();

                    // Both branches go to the summary, and the trial's completion state is passed
                    // as jumpToPage's flag.
                    if (curTrial.isComplete())
                    {
                        jumpToPage(_summaryPE, true);
                    }
                    else
                    {
                        jumpToPage(_summaryPE, false);
                    }
                }
            }
            catch (InterruptedException ex)
            {
                // An interrupted jump is only logged.
                CMLogger.logException("GuidedSession: Cancel failed", ex);
            }
        }
    }

    protected void
    onSwitchPage(PGEntry oldp, PGEntry newp)
    {
        super.onSwitchPage(oldp, newp);
        // Help text and the cancel button label are refreshed for each new page, and the cast
        // requires the new entry's item to be a Page.
        _switchPage((Page) newp.item());
    }

    protected void
    onWizardFinish()
    {
        super.onWizardFinish();
        // The help window is closed whether the wizard ends by finishing or by cancelling.
        _helpWinContainer.close(false);
    }

    protected void
    onWizardCancel()
    {
        super.onWizardCancel();
        _helpWinContainer.close(false);
    }

    private void
    _switchPage(Page newPage)
    {
        // A null result drives the branch below that hides the help button.
        String helpText = _findHelpText(newPage);

        _helpWin.setTitle(newPage.getTitle());

        if (helpText != null)
        {
            //  Bring up the button so the user can see it.

            _helpBtn.setVisible(true);
            _helpWin.setText(helpText);
        }
        else
        {
            //  Don't need to keep the help button up for this page.

            _helpBtn.setVisible(false);
            _helpWin.setText("<html>No help available for this page.</html>");
        }

        //  If we're in the trial pages, we use the cancel button to
        //  get us back to the summary.

        if (!_inTrials && !_inSummary)
        {
            // Only here does cancel() do a plain wizard cancel. During trials or on the summary it
            // moves to or past the summary, so the label reads Finish.
            getCancelButton().setText("Cancel");
        }
        else
        {
            getCancelButton().setText("Finish");
        }
    }

    private String
    _findHelpText(Page newPage)
    {
        // HelpablePage text takes precedence, and any other page gets a Help.html resource read
        // relative to the page object.
        if (newPage instanceof HelpablePage)
        {
            return ((HelpablePage) newPage).getHelpText();
        }
        else
        {
            return ResourceFinder.readText(newPage, "Help.html");
        }
    }

    /**
     *  The manual calibration panel, with a callback to advance directly
     *  to the next wizard page when done.
     *
     *  @see com.taltevex.speechvisualization.calibration.MicSelectPage
     */
    private
    class _MicSelectPage
        extends MicSelectPage
    {
        /**
         * Hooks the calibration wizard's finish so the guided session advances right after
         * calibration completes.
         */
        public CalibrationWizard
        makeCalibrationWizard()
        {
            return new CalibrationWizard(false)
            {
                protected void onWizardFinish() {
                    super.onWizardFinish();
                    // Runs after the calibration wizard's own finish handling.
                    GuidedSession.this.nextPage();
                }
            };
        }
    }

    /**
     *  The exercise selector page, with some additional GuidedSession-specific
     *  bookkeeping behavior.
     */
    private
    class SelectExercisesPage
        extends ExerciseSelectorPage
    {
        SelectExercisesPage() {
            super(_eg);
        }
        
        public String getTitle() {
            return "Select Exercises";
        }

        /**
         * Both _exerciseList and the setup group are emptied first, so choosing again after a
         * return to this page replaces the earlier exercises rather than adding to them. Each
         * chosen factory creates a fresh Exercise bound to the session. An exercise with no setup
         * pages is still kept in the list and later contributes trial pages.
         */
        public void
        onWizardFinish(Wizard w)
        {
            Iterator i = getSelectedExercises().iterator();

            _exerciseList.clear();
            _setupPages.clear();

            while (i.hasNext()) {
                ExerciseFactory ee = (ExerciseFactory)i.next();
                Exercise e = ee.instantiate(_sess);
                PageGroup setups = e.getSetupPages();

                _exerciseList.add(e);

                // A null group means the exercise has no setup step.
                if (setups != null) {
                    _setupPages.add(setups);
                }
            }
        }
    }

    /**
     *  This subgroup in the Wizard will contain the setup pages for any
     *  exercises the user selected.
     */
    private
    class SetupPageGroup
        extends PageGroup
    {
        /**
         * Once the setup pages are done, the trial group is rebuilt from every exercise in
         * _exerciseList in selection order, each adding its trial page group, including exercises
         * that had no setup pages.
         */
        public void
        onWizardFinish(Wizard	w) {

            Iterator i = _exerciseList.iterator();

            _exercisePages.clear();

            while (i.hasNext()) {
                Exercise e = (Exercise)i.next();

                _exercisePages.add(e.getTrialPages());
            }
        }
    }

    /**
     *  This subgroup in the Wizard will contain the trial pages for any
     *  exercises the user selected, populated once the setup pages
     *  are finished.
     *
     *  @see SetupPageGroup
     */
    private
    class ExercisePageGroup
        extends PageGroup
    {
        public void
        onWizardEnter(Wizard w)
        {
            // Set on entry so that cancel() and the button label treat the wizard as being inside
            // trials.
            _inTrials = true;
        }

        public void
        onWizardCancel(Wizard w)
        {
            // Cleared on both ways out of the group, so cancel() falls back to its summary or
            // plain behaviour.
            _inTrials = false;
        }

        public void
        onWizardFinish(Wizard w)
        {
            _inTrials = false;
        }
    }

    /**
     *  A summary of the completed trials of each exercise, generated
     *  using the reports on each selected exercise.
     *
     *  @see Exercise#makeReport
     */
    private class SummaryPage extends JPanel implements Page {
        /**
         * Holds one SummaryEntry per exercise report that has at least one trial, and is rebuilt
         * on every entry.
         */
        private Box _container = Box.createVerticalBox();
        private Font _titleFont = getFont().deriveFont(Font.BOLD);

        /**
         * This row of buttons replaces the wizard's own navigation buttons while the summary is
         * shown, and it is removed again on finish or cancel.
         */
        private JPanel _buttonPanel;

        private JButton _exerciseMenuBtn;

        private SubjectiveNotes _sNotes;
        /**
         * Non-null while a notes window is open. The button checks it to avoid opening a second
         * window, and the notes' onClose resets it.
         */
        private CMWindow _sNotesWin;
        private JButton _sNotesBtn;

        private class SubjectiveNotes
            extends com.taltevex.speechvisualization.ui.AssessmentNotes
        {
            public String
            getTitle()
            {
                return "Subjective Notes";
            }

            /**
             * Builds a heading line followed by one "  - item" line per element of _checkboxItems,
             * and returns an empty string rather than a bare heading when there are none. For
             * Alert and Cooperative the result is the heading, then "  - Alert" and "  -
             * Cooperative", each ending in a newline.
             */
            public String
            getCheckboxString()
            {
                String rv = "During this session the client was observed to be:\n";
                Iterator i = _checkboxItems.iterator();

                if (!i.hasNext())
                {
                    return "";
                }

                while (i.hasNext())
                {
                    String s = i.next().toString();
                    rv += "  - " + s + "\n";
                }

                return rv;
            }
        }

        private AssessmentNotes _aNotes;
        private CMWindow _aNotesWin;
        private JButton _aNotesBtn;

        /**
         * Keeps the base class title, unlike the other two note classes.
         */
        private class AssessmentNotes
            extends com.taltevex.speechvisualization.ui.AssessmentNotes
        {
            /**
             * Same layout as the subjective notes, with its own heading.
             */
            public String
            getCheckboxString()
            {
                String rv = "During this session the client exhibited:\n";
                Iterator i = _checkboxItems.iterator();

                if (!i.hasNext())
                {
                    return "";
                }

                while (i.hasNext())
                {
                    String s = i.next().toString();
                    rv += "  - " + s + "\n";
                }

                return rv;
            }
        }

        private PlanNotes _pNotes;
        private CMWindow _pNotesWin;
        private JButton _pNotesBtn;

        private class PlanNotes
            extends com.taltevex.speechvisualization.ui.AssessmentNotes
        {
            public String
            getTitle()
            {
                return "Plan";
            }

            /**
             * Same layout as the subjective notes, with the plan heading.
             */
            public String
            getCheckboxString()
            {
                String rv = "The follow-up plan of treatment should:\n";
                Iterator i = _checkboxItems.iterator();

                if (!i.hasNext())
                {
                    return "";
                }

                while (i.hasNext())
                {
                    String s = i.next().toString();
                    rv += "  - " + s + "\n";
                }

                return rv;
            }
        }

        SummaryPage() {
            // The field initializer already made the panel font bold, and this enlarges it by 6
            // points, so 12 becomes 18.
            _titleFont = _titleFont.deriveFont(_titleFont.getSize2D() + 6);

			// Each list model starts with a Header holding the same sentence that the matching
			// getCheckboxString uses as its heading, followed by the plain string choices.
			DefaultListModel _sessionSubjective = new DefaultListModel();
			
			_sessionSubjective.addElement(new CheckboxListWidget.Header (
			    "During this session the client was observed to be:"));
			
			_sessionSubjective.addElement("Alert");
			_sessionSubjective.addElement("Confused");
			_sessionSubjective.addElement("Oriented");
			_sessionSubjective.addElement("Disoriented");
			_sessionSubjective.addElement("Attentive");
			_sessionSubjective.addElement("Distracted");
			_sessionSubjective.addElement("Cooperative");
			_sessionSubjective.addElement("Uncooperative");
			_sessionSubjective.addElement("Putting forth good effort");
			_sessionSubjective.addElement("Putting forth minimal effort");
			_sessionSubjective.addElement("On time to appointment");
			_sessionSubjective.addElement("Late to appointment");

			DefaultListModel _sessionAssessment = new DefaultListModel();
			
			_sessionAssessment.addElement(new CheckboxListWidget.Header (
			    "During this session the client exhibited:"));
			
			_sessionAssessment.addElement("Belching noises");	
			_sessionAssessment.addElement("Cough");
			_sessionAssessment.addElement("Chronic throat clearing");
			_sessionAssessment.addElement("Talking with food in the mouth");
			_sessionAssessment.addElement("Hiccup");
			_sessionAssessment.addElement("Laugh");
			_sessionAssessment.addElement("Lip smacking");
			_sessionAssessment.addElement("Body movements ");
			_sessionAssessment.addElement("Sneezing");
			_sessionAssessment.addElement("Yawning");	
			_sessionAssessment.addElement("Place holder “um”");
			_sessionAssessment.addElement("Starter “um”");	
			_sessionAssessment.addElement("Loud breathing");
			_sessionAssessment.addElement("Sighing");
			_sessionAssessment.addElement("Teeth chattering");
			_sessionAssessment.addElement("Humming");
			_sessionAssessment.addElement("Nasal emissions");
			_sessionAssessment.addElement("Idiosyncratic sound effects");

			DefaultListModel _sessionPlan = new DefaultListModel();
			
			_sessionPlan.addElement(new CheckboxListWidget.Header (
			    "The follow-up plan of treatment should:"));
			
			_sessionPlan.addElement("Provide information and education concerning the clinical findings");	
			_sessionPlan.addElement("Determine treatment readiness and assess insight and motivation for change");
			_sessionPlan.addElement("Determine if the client is unwilling or unable to make changes to improve speech, then provide information concerning the issues of change");
			_sessionPlan.addElement("Assist client with committing to the need for change");
			_sessionPlan.addElement("Delineate client and clinician goals and roles in treatment");
			_sessionPlan.addElement("Modify abnormalities of posture, tone and strength");
			_sessionPlan.addElement("Modify respirations");
			_sessionPlan.addElement("Modify phonation, voice onset, and voicing");
			_sessionPlan.addElement("Modify resonance");
			_sessionPlan.addElement("Modify volume");
			_sessionPlan.addElement("Modify articulation");
			_sessionPlan.addElement("Modify syllable stress and sequencing");
			_sessionPlan.addElement("Modify rate");
			_sessionPlan.addElement("Modify suprasegmentals, prosody, rhythm, and intonation");	
			_sessionPlan.addElement("Provide alternative modes of communication");
			_sessionPlan.addElement("Establish and reinforce a maintenance plan");
			_sessionPlan.addElement("Provide follow-up care and recommendations to necessary professionals");
			_sessionPlan.addElement("Determine current level of functioning at discharge");

			_sessionPlan.addElement("Assess for communication satisfaction");
			
            // The anonymous subclass clears _sNotesWin when its window closes and allows the
            // close, so the button can open a fresh window later.
            _sNotes = new SubjectiveNotes()
            {
                public boolean
                onClose()
                {
                    _sNotesWin = null;
                    return true;
                }
            };

            _sNotes.setModel(_sessionSubjective);

            _sNotesBtn = new JButton("S: Subjective Notes...");
            _sNotesBtn.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent evt)
                {
                    // Reloads the data and opens a window only when none is open, so a second
                    // click while the window is open does nothing.
                    if (_sNotesWin == null)
                    {
                        _sNotes.reloadData();

                        _sNotesWin = new CMWindow(_sNotes);
                        _sNotesWin.setVisible(true);
                    }
                }
            });

	    //  Assessment Notes

            _aNotes = new AssessmentNotes()
            {
                public boolean
                onClose()
                {
                    _aNotesWin = null;
                    return true;
                }
            };

            _aNotes.setModel(_sessionAssessment);

            _aNotesBtn = new JButton("A: Assessment Notes...");
            _aNotesBtn.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent evt)
                {
                    if (_aNotesWin == null)
                    {
                        _aNotes.reloadData();

                        _aNotesWin = new CMWindow(_aNotes);
                        _aNotesWin.setVisible(true);
                    }
                }
            });

            //  Plan Notes

            _pNotes = new PlanNotes()
            {
                public boolean
                onClose()
                {
                    _pNotesWin = null;
                    return true;
                }
            };

            _pNotes.setModel(_sessionPlan);

            _pNotesBtn = new JButton("P: Plan...");
            _pNotesBtn.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent evt)
                {
                    if (_pNotesWin == null)
                    {
                        _pNotes.reloadData();

                        _pNotesWin = new CMWindow(_pNotes);
                        _pNotesWin.setVisible(true);
                    }
                }
            });

            //  Exercise menu jump-the-gun

            _exerciseMenuBtn = new JButton("Exercise Menu");
            // Jumps back to exercise selection and then clears the earlier choices, so the user
            // picks again from nothing, and an interrupted jump is ignored.
            _exerciseMenuBtn.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent evt)
                {
                    try {
                        jumpToPage(_selectExercisesPE, true);
                        _selectExercisesPage.clearSelectedExercises();
                    }
                    catch (InterruptedException ex) {
                    }
                }
            });

            //  Lay 'em out

            _buttonPanel = new JPanel();

            _buttonPanel.setLayout(
                new BoxLayout(_buttonPanel, BoxLayout.X_AXIS));

            _buttonPanel.add(_sNotesBtn);
            _buttonPanel.add(_aNotesBtn);
            _buttonPanel.add(_pNotesBtn);

            _buttonPanel.add(_exerciseMenuBtn);

            // The page widget is a scroll pane around the padded container, so a long list of
            // reports scrolls. The button row is not added here but is placed in the wizard's
            // button panel on entry.
            UIUtils.embedWidget(this, new JScrollPane(
                UIUtils.padLayout(_container, 6)));
        }
        
        public String getTitle() {
            return "Session Summary";
        }
        
        public JComponent getWidget() {
            return this;
        }

        /**
         * The page is rebuilt on every entry because trials may have run again after a return to
         * the exercise menu. Reports from the previous entry go to _sess.removeReport before each
         * exercise makes a new one.
         */
        public void
        onWizardEnter(Wizard w)
        {
        	_inSummary = true;

            //  Get rid of any previous reports.

            Iterator i = _reportList.iterator();

            while (i.hasNext())
            {
                TabularReport tr = (TabularReport)i.next();
                _sess.removeReport(tr);
            }

            _reportList.clear();

            //  (Re)create the summary portion of the page.

            _container.removeAll();

            i = _exerciseList.iterator();

            while (i.hasNext()) {
                Exercise e = (Exercise)i.next();
                TabularReport rpt = e.makeReport();

                // When makeReport returns null, nothing is shown or removed. A report whose
                // getTrials() is empty goes to removeReport, and every other report is shown and
                // tracked in _reportList.
                if (rpt != null) {
                    //  If the user didn't complete any trials of
                    //  this exercise, we take out its report.

                    if (rpt.getTrials().size() > 0) {
                        _container.add(new SummaryEntry(rpt));
                        _reportList.add(rpt);
                    }
                    else {
                        _sess.removeReport(rpt);
                    }
                }
            }

            // Glue below the entries keeps them packed at the top of the box.
            _container.add(Box.createVerticalGlue());
                
            //  Replace the normal navigation buttons with custom ones.

            UIUtils.embedWidget(getButtonPanel(), _buttonPanel);
        }
        
        public void onWizardValidate(Wizard w) {
        }
        
        /**
         * Saves the exercises, merges the in-session notes into the session, drops all per-run
         * state and then saves the session.
         */
        public void onWizardFinish(Wizard w) {
        	_inSummary = false;

            //  Any exercise with finished trials gets saved.

            Iterator i = GuidedSession.this._exerciseList.iterator();

            while (i.hasNext())
            {
                Exercise e = (Exercise) i.next();

                // Only exercises with at least one finished trial have onSave() called.
                if (e.getFinishedTrials().size() > 0)
                {
                    e.onSave();
                }
            }

            //  Save our in-session notes.

            String sNotes = _sNotes.getNotes();

            // Null or empty notes leave the session notes unchanged. Subjective and plan notes are
            // merged with _appendToNotes, while assessment notes go through the session's
            // appendToAssessmentNotes.
            if (sNotes != null && !sNotes.equals(""))
            {
                sNotes = "In Session Subjective Notes:\n" + sNotes + "\n\n";
                sNotes = _appendToNotes(_sess.getSubjectiveNotes(), sNotes);
                _sess.setSubjectiveNotes(sNotes);
            }

            String aNotes = _aNotes.getNotes();

            if (aNotes != null && !aNotes.equals(""))
            {
                aNotes = "In Session Assessment Notes:\n" + aNotes + "\n\n";
                _sess.appendToAssessmentNotes(aNotes);
            }

            String pNotes = _pNotes.getNotes();

            if (pNotes != null && !pNotes.equals(""))
            {
                pNotes = "In Session Plan Notes:\n" + pNotes + "\n\n";
                pNotes = _appendToNotes(_sess.getPlanNotes(), pNotes);
                _sess.setPlanNotes(pNotes);
            }

            //  Wipe our own references to the Exercises.

            _exerciseList.clear();
            // Reports are dropped from _reportList here without removeReport, unlike in
            // onWizardCancel. Clearing both page groups means the next run must rebuild them
            // through the selector and setup pages.
            _reportList.clear();
            _setupPages.clear();
            _exercisePages.clear();

            //  Save the session.

            try
            {
                // The session is saved after the notes are merged, and a failure is reported to
                // the user while the lists above stay cleared.
                _sess.save();
            }
            catch (IOException ex)
            {
                ErrorMessages.showCouldntSaveSession(ex);
            }

            // Removes the custom button row that onWizardEnter embedded.
            getButtonPanel().removeAll();
        }

        /**
         * Removes every shown report from the session, leaving exercises and notes untouched and
         * saving nothing.
         */
        public void onWizardCancel(Wizard w) {
        	_inSummary = false;

            Iterator i = _reportList.iterator();

            while (i.hasNext()) {
                TabularReport tr = (TabularReport)i.next();

                _sess.removeReport(tr);
            }

            _reportList.clear();

            getButtonPanel().removeAll();
        }
    }

    /**
     * Joins text onto notes so that the two are separated by one blank line. With empty notes, or
     * notes already ending in a blank line, the trimmed text is appended; otherwise the untrimmed
     * text follows one or two newlines as needed. For example, "Prior" plus "X\n\n" gives
     * "Prior\n\nX\n\n", and "Prior\n\n" plus "X\n\n" gives "Prior\n\nX". notes must be non-null
     * because equals is called on it.
     */
    private String
    _appendToNotes(String notes, String text)
    {
        String toAppend = text.trim();

        if (text.equals(""))
        {
            //  Nothing to append
            return notes;
        }

        if (!notes.equals(""))
        {
            //  The leading newline(s) are context dependent.
            if (!notes.endsWith("\n\n"))
            {
                if (!notes.endsWith("\n"))
                {
                    toAppend = "\n\n" + text;
                }
                else
                {
                    toAppend = "\n" + text;
                }
            }
        }

        return notes + toAppend;
    }
}
