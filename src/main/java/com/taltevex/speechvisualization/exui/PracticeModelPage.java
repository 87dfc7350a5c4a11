package com.taltevex.speechvisualization.exui;

import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.graph.WaveformGraph;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SoundGraphWidget;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

/**
 * Practice / model teaching page.  This is a
 * {@link com.taltevex.speechvisualization.uilib.Wizard.Page Wizard.Page} that
 * has two graph panels, one for the model and the other for the practice.
 *
 * <h2>Implementation notes</h2>
 *
 * When the practice audio changes, the user will typically want to know about
 * the change.  To be notified, override the {@link #onAudioChanged() onAudioChanged} 
 * method, which is called whenever the practice audio is changed.
 *
 * <p>Default graphs (meaning the ones that are added to the newly set audio)
 * can be set up by overriding the {@link #setupPracticeGraphs(SoundGraphWidget, 
 * AudioClip) setupPracticeGraphs} or 
 * {@link #setupModelGraphs setupModelGraphs} method.  These are called whenever 
 * the {@link AudioClip} is changed.  
 *
 * <p>Sometimes the child class would like to set up the audio for default, 
 * without recording.  For instance, when the exercise uses a fixed 
 * stimulus.  In this case, it could call {@link #setupDefaultModel() 
 * setupDefaultModel} to load the default model for the stimulus.
 */
public abstract class PracticeModelPage extends TrialPage {
    /**
     * Built after super(trial) returns and before the constructor body runs, so the body can
     * configure its panels.
     */
    private UI _ui = new UI();

    /**
     * Create a new trial page.
     * @param trial - the trial to use.
     * @param zoom - the zoom level of the graphs, in pixels per second of
     *          audio.
     */
    public PracticeModelPage(Trial trial, int zoom) {
        // The practice panel gets REC_PLAY_SAVE and the model panel gets button set 11.
        this(trial, zoom, GraphPanel.REC_PLAY_SAVE, 11);
    }

    /**
     * Create a new trial page.
     * @param trial - the trial to use.
     * @param zoom - the zoom level of the graphs, in pixels per second of
     *          audio.
     * @param practiceButtons - visible buttons for the practice panel.
     * @param modelButtons - visible buttons for the model panel.
     */
    public PracticeModelPage(Trial trial, int zoom, int practiceButtons, 
            int modelButtons) {
        super(trial);
        // zoom is in pixels per second: at 100, a 2.5 s clip spans 250 pixels.
        _ui.practicePanel.getGraphWidget().setPixelsPerSec(zoom);
        _ui.practicePanel.setVisibleButtons(practiceButtons);
        _ui.practicePanel.setClientOptions(getClientOptions());
        _ui.practicePanel.addLoadModelListener(new ModelLoadAdapter());
        // Only the practice panel reports audio changes. Replacing the model audio never calls
        // onAudioChanged.
        _ui.practicePanel.addAudioListener(new GraphPanel.AudioListener() {
            public void audioChanged(GraphPanel src) {
                onAudioChanged();
            }
        });
        // Graph setup goes through overridable methods, so a subclass decides which graphs each
        // new clip gets.
        _ui.practicePanel.addSetupGraphsListener(
                new GraphPanel.SetupGraphsListener() {
                    public void setupGraphs(GraphPanel src,
                            SoundGraphWidget wSoundGraph, AudioClip a) {
                        setupPracticeGraphs(wSoundGraph, a);
                    }
                });

        _ui.modelPanel.getGraphWidget().setPixelsPerSec(zoom);
        _ui.modelPanel.setVisibleButtons(modelButtons);
        _ui.modelPanel.setClientOptions(getClientOptions());
        // Each panel gets its own adapter instance.
        _ui.modelPanel.addLoadModelListener(new ModelLoadAdapter());
        _ui.modelPanel.addSetupGraphsListener(
                new GraphPanel.SetupGraphsListener() {
                    public void setupGraphs(GraphPanel src,
                            SoundGraphWidget wSoundGraph, AudioClip a) {
                        setupModelGraphs(wSoundGraph, a);
                    }
                });
        
        // Passes the same zoom to the base page once both panels are configured.
        setZoomLevel(zoom);
        
        // The UI becomes the page contents only after both panels are fully configured.
        setContents(_ui);
    }
    
    @Override
    protected void onZoomLevelChanged(int zl) {
        // Both panels always share one zoom, so the model and practice graphs line up in time.
        _ui.practicePanel.getGraphWidget().setPixelsPerSec(zl);
        _ui.modelPanel.getGraphWidget().setPixelsPerSec(zl);
    }

    /**
     * @return the practice audio.  Same as 
     * {@code getPracticePanel().getAudio()}
     */
    public AudioClip getPracticeAudio() {
        return _ui.practicePanel.getAudio();
    }

    /**
     * @return the model audio.  Same as {@code getModelPanel().getAudio()}
     */
    public AudioClip getModelAudio() {
        return _ui.modelPanel.getAudio();
    }
    
    /**
     * Set the practice audio.  Same as 
     * {@code getPracticePanel().setAudio(clip)}.
     * @param clip - the clip to set to.
     */
    public void setPracticeAudio(AudioClip clip) {
        _ui.practicePanel.setAudio(clip);
    }

    /**
     * Set the model audio.  Same as {@code getModelPanel().setAudio(clip)}.
     * @param clip - the clip to set to.
     */
    public void setModelAudio(AudioClip clip) {
        _ui.modelPanel.setAudio(clip);
    }

    /**
     * @return the practice soundgraph
     */
    public GraphPanel getPracticePanel() {
        return _ui.practicePanel;
    }

    /**
     * @return the model soundgraph.
     */
    public GraphPanel getModelPanel() {
        return _ui.modelPanel;
    }

    /**
     * @return the practice stats panel
     */
    public JPanel getPracticeStatsPanel() {
        return _ui.frmPracticeStats;
    }

    /**
     * @return the model stats panel
     */
    public JPanel getModelStatsPanel() {
        return _ui.frmModelStats;
    }

    /**
     * @return the left container.
     */
    public JPanel getLeftContainer() {
        return _ui.frmLeftContainer;
    }

    @Override
    public void onWizardFinish(Wizard w) {
        // Reset both panels to empty audio
        setPracticeAudio(new AudioClip());
        setModelAudio(new AudioClip());
    }

    /**
     * Set the paths the practice and model panels use for saving and loading.
     * @param exe - the exercise whose directory is used.
     * @param sName - the item name to use for saved practice files.  This is
     *          sometimes the name of the item or the stimulus.
     */
    public void setSaveLoadPaths(Exercise exe, String sName) {
        // Both panels use the exercise directory. Only the practice panel is given the item name
        // for saved files.
        _ui.practicePanel.setExerciseDir(exe);
        _ui.practicePanel.setSaveFileStimulusName(sName);
        _ui.modelPanel.setExerciseDir(exe);
    }

    /**
     * Set up the practice graphs.  Adds a waveform to the graph widget as a
     * starting point.  Replace or add more graphs here or reconfigure them.
     * @param widget - the widget to install graphs on.
     * @param audio - the audio clip to use for them.
     */
    public void setupPracticeGraphs(SoundGraphWidget widget, AudioClip audio) {
        // A blue waveform is the only default graph. An override replaces it unless it calls
        // super.
        widget.add(new WaveformGraph(audio), Color.BLUE);        
    }

    /**
     * Set up the model graph panel.  Adds a waveform to the graph widget as a
     * starting point.  Replace or add more graphs here or reconfigure them.
     * This is a default for adding graphs.
     * @param widget - the widget to install graphs on.
     * @param audio - the audio clip to use for them.
     */
    public void setupModelGraphs(SoundGraphWidget widget, AudioClip audio) {
        widget.add(new WaveformGraph(audio), Color.BLUE);        
    }

    /**
     * Called when the practice audio is changed.  There's nothing here by
     * default.
     */
    public void onAudioChanged() {
        // Derived class fills this in
    }

    /**
     * Sets the default model audio if there is one to the panel.  This works
     * based on {@link #loadDefaultModel loadDefaultModel}.
     */
    public void setupDefaultModel() {
        // Load and install the model here
        AudioClip m = loadDefaultModel(getStimulus());
        // A null default model leaves the current model audio in place.
        if (m != null) {
            _ui.modelPanel.setAudio(m);
        }
    }

    /**
     * Layout: the left container is in column 0 and the split pane in column 2. Column 1 holds no
     * components, so GridBagLayout gives it no width.
     */
    private class UI extends JPanel {
        private GraphPanel practicePanel;
        private GraphPanel modelPanel;
        private JPanel frmPracticeStats;
        private JPanel frmModelStats;
        private JPanel frmLeftContainer;

        UI() {
            _initGUI();
        }

        private void _initGUI() {
            setLayout(new GridBagLayout());
            {
                JSplitPane splitPane = new JSplitPane();
                // In a vertical split the left component is the top one and the right component
                // the bottom one, so the model sits above the practice. A weight of 0.5 gives each
                // side half of any extra height.
                splitPane.setResizeWeight(0.5);
                splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.fill = GridBagConstraints.BOTH;
                constraints.weighty = 1.0;
                constraints.weightx = 1.0;
                constraints.insets = new Insets(3, 3, 3, 3);
                constraints.gridx = 2;
                constraints.gridy = 0;
                add(splitPane, constraints);
                {
                    JPanel modelGroupPanel = new JPanel();
                    splitPane.setLeftComponent(modelGroupPanel);
                    modelGroupPanel.setBorder(new TitledBorder(null, 
                            "Model:", TitledBorder.DEFAULT_JUSTIFICATION,
                            TitledBorder.DEFAULT_POSITION, null, null));
                    modelGroupPanel.setLayout(new GridBagLayout());
                    {
                        modelPanel = new GraphPanel();
                        GridBagConstraints constraints3 = new GridBagConstraints();
                        constraints3.fill = GridBagConstraints.BOTH;
                        constraints3.weighty = 1.0;
                        constraints3.weightx = 1.0;
                        constraints3.insets = new Insets(3, 3, 3, 3);
                        constraints3.gridy = 0;
                        constraints3.gridx = 0;
                        modelGroupPanel.add(modelPanel, constraints3);
                    }
                    {
                        // The stats panels fill only vertically and have no horizontal weight, so
                        // the graph panel beside them takes all extra width.
                        frmModelStats = new JPanel();
                        frmModelStats.setLayout(new GridBagLayout());
                        GridBagConstraints constraints3 = new GridBagConstraints();
                        constraints3.fill = GridBagConstraints.VERTICAL;
                        constraints3.weighty = 1.0;
                        constraints3.insets = new Insets(3, 3, 3, 3);
                        constraints3.gridy = 0;
                        constraints3.gridx = 1;
                        modelGroupPanel.add(frmModelStats, constraints3);
                    }
                }
                {
                    JPanel practiceGroupPanel = new JPanel();
                    splitPane.setRightComponent(practiceGroupPanel);
                    practiceGroupPanel.setBorder(new TitledBorder(null, 
                            "Practice:", TitledBorder.DEFAULT_JUSTIFICATION,
                            TitledBorder.DEFAULT_POSITION, null, null));
                    practiceGroupPanel.setLayout(new GridBagLayout());
                    {
                        practicePanel = new GraphPanel();
                        GridBagConstraints constraints3 = new GridBagConstraints();
                        constraints3.fill = GridBagConstraints.BOTH;
                        constraints3.weighty = 1.0;
                        constraints3.weightx = 1.0;
                        constraints3.insets = new Insets(3, 3, 3, 3);
                        constraints3.gridy = 0;
                        constraints3.gridx = 0;
                        practiceGroupPanel.add(practicePanel, constraints3);
                    }
                    {
                        frmPracticeStats = new JPanel();
                        frmPracticeStats.setLayout(new GridBagLayout());
                        GridBagConstraints constraints3 = new GridBagConstraints();
                        constraints3.fill = GridBagConstraints.VERTICAL;
                        constraints3.weighty = 1.0;
                        constraints3.insets = new Insets(3, 3, 3, 3);
                        constraints3.gridy = 0;
                        constraints3.gridx = 1;
                        practiceGroupPanel.add(frmPracticeStats, constraints3);
                    }
                }
            }
            {
                // With no horizontal weight, the left container keeps its preferred width and the
                // split pane takes the rest.
                frmLeftContainer = new JPanel();
                frmLeftContainer.setLayout(new GridBagLayout());
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.fill = GridBagConstraints.VERTICAL;
                constraints.weighty = 1.0;
                constraints.insets = new Insets(3, 3, 3, 3);
                constraints.gridy = 0;
                constraints.gridx = 0;
                add(frmLeftContainer, constraints);
            }
        }
    }

}
