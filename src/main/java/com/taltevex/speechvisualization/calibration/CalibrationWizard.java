/*
 * Builds the first-run setup flow as a sequence of pages: intro, the microphone chooser when
 * requested, silence calibration, and a closing page. Whichever way the wizard ends, the shared
 * options object is saved before the base class handles the exit. A save error is reported to the
 * user and not rethrown, so the wizard still closes.
 */
package com.taltevex.speechvisualization.calibration;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.clientmanager.ui.ErrorMessages;
import com.taltevex.speechvisualization.Options;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.uilib.SVUIUtils;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Wizard that walks the user through an introduction, optional
 * microphone selection and silence calibration, saving the options
 * when it is finished or cancelled.
 */
public class CalibrationWizard extends Wizard implements CMWindow.Contents {
    private Options _opts;
    public CalibrationWizard(boolean useMixerPrompt) {
        super();
        MicSelectPage msp = new MicSelectPage();
        _opts = SpeechVisualization.getOptions();
        // The wizard already contains the calibration step, so the page's own Calibrate button
        // would only open a second wizard.
        msp.setCalibrateButtonVisible(false);
        getRoot().add(new _IntroPage());
        if (useMixerPrompt)
            getRoot().add(msp);
        // SilenceCalibration is window contents rather than a wizard page, so it is added through
        // CMWindowAdapter.
        getRoot().add(new CMWindowAdapter(new SilenceCalibration()));
        getRoot().add(new _FinishPage());
        // Called only after every page is added, so the wizard starts with the full sequence.
        start();
    }
    public JComponent getWidget() {
        return this;
    }
    public String getTitle() {
        return "Welcome to TalteVex Speech Visualization";
    }
    public Dimension getInitialSize() {
        return new Dimension(600, 450);
    }
    /**
     * The shared options hold the mic choice and the silence threshold, set while the wizard runs.
     */
    protected void wizardExited() {
        try {
            _opts.save();
        } catch (IOException ioe) {
            ErrorMessages.showCouldntSaveSettings(ioe);
        }
    }
    protected void onWizardCancel() {
        // Save first, so the options are written before the base class ends the wizard.
        wizardExited();
        super.onWizardCancel();
    }
    protected void onWizardFinish() {
        wizardExited();
        super.onWizardFinish();
    }
    /**
     * Shows Intro.html, looked up relative to this class, in a read-only pane. The title is the
     * wizard's own, and the page hooks do nothing.
     */
    private class _IntroPage extends JPanel implements Page {
        _IntroPage() {
            JEditorPane txt = new JEditorPane();
            txt.setEditable(false);
            SVUIUtils.fillText(txt, ResourceFinder.readText(this, "Intro.html"));
            setLayout(new BorderLayout());
            add(new JScrollPane(txt));
        }
        public String getTitle() {
            return CalibrationWizard.this.getTitle();
        }
        public JComponent getWidget() {
            return this;
        }
        public void onWizardEnter(Wizard w) {}
        public void onWizardCancel(Wizard w) {}
        public void onWizardValidate(Wizard w) {}
        public void onWizardFinish(Wizard w) {}
    }
    /**
     * Static closing page; its hooks do nothing, and saving is left to the wizard's finish
     * handler.
     */
    private class _FinishPage extends JPanel implements Page {
        _FinishPage() {
            setLayout(new BorderLayout());
            add(new JLabel("Thank you.  Speech Visualization is now calibrated for your computer.", 
                           JLabel.CENTER));
        }
        public String getTitle() {
            return "Finished!";
        }
        public JComponent getWidget() {
            return this;
        }
        public void onWizardEnter(Wizard w) {}
        public void onWizardCancel(Wizard w) {}
        public void onWizardValidate(Wizard w) {}
        public void onWizardFinish(Wizard w) {}
    }
}
