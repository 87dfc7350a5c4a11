/*
 * Builds a wizard page for one trial: a read-only instructions pane fixed at 80 pixels high across
 * the top, a contents area below it, and a vertical zoom slider on the right. The constructor
 * stores the trial and looks up the client options for the trial's client. Subclasses place their
 * widgets with setContents and override onZoomLevelChanged, which each slider change event calls
 * with the new value. Entering the wizard calls the abstract setupDefaultModel, and load-model
 * requests from graph panels reach onLoadModel through ModelLoadAdapter, which opens a model
 * dialog for the current stimulus.
 */
package com.taltevex.speechvisualization.exui;

import com.taltevex.clientmanager.ui.CMWindow;
import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.exframework.GuidedSession;
import com.taltevex.speechvisualization.exframework.Model;
import com.taltevex.speechvisualization.exframework.Stimulus;
import com.taltevex.speechvisualization.exframework.Trial;
import com.taltevex.speechvisualization.uilib.GraphPanel;
import com.taltevex.speechvisualization.uilib.SVUIUtils;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TrialPage is a page in a {@link Wizard} showing instructions, a contents
 * area and a zoom slider for one Trial.
 *
 */
public abstract class TrialPage implements Wizard.Page, GuidedSession.HelpablePage
{

	/**
	 * Forwards a graph panel's load-model request to the enclosing page's onLoadModel; being a
	 * non-static inner class, it can only be created from a TrialPage instance.
	 */
	protected class ModelLoadAdapter implements GraphPanel.LoadModelListener
	{
		public ModelLoadAdapter()
		{
		}

		public void loadModel(final GraphPanel src)
		{
			onLoadModel(src);
		}
	}

	private Trial         _trial;
	private Stimulus      _stimulus;
	private ClientOptions _opts;
	/**
	 * Created at declaration, so every widget exists before the constructor body runs and the
	 * setters below are usable as soon as the page is constructed.
	 */
	private UI            _ui = new UI();

	/**
	 * Constructor of exui.TrialPage saves trial and looks up ClientOptions object
	 * for the Client contained in the Trial.
	 *
	 * @param trial non-null Trial instance representing the Trial whose output we
	 *              capture
	 */
	protected TrialPage(Trial trial)
	{
		super();

		_trial = trial;
		_opts = ClientOptions.get(_trial.getClient());

	}

	public final Trial getTrial()
	{
		return _trial;
	}

	/**
	 * The stimulus stays null until this is called, and onLoadModel then reports that no models
	 * are available.
	 */
	public final void setStimulus(Stimulus stimulus)
	{
		_stimulus = stimulus;
	}

	public final Stimulus getStimulus()
	{
		return _stimulus;
	}

	public final ClientOptions getClientOptions()
	{
		return _opts;
	}

	public void setInstructions(final String insns)
	{
		SVUIUtils.fillText(_ui.wInstructions, insns);
	}

	/**
	 * Populate a map of tagname->value for use in the TrialPage's help text
	 *
	 * @return non-null HashMap with keys and values for use in the help text
	 */
	protected HashMap makeHelpParams()
	{
		// Subclasses can override this and add their own keys to the map returned here before the
		// help template is filled in.
		final HashMap params = new HashMap();
		params.put("EXERCISE_SHORT_NAME", _trial.getExercise().getTitle());
		params.put("EXERCISE_FULL_NAME", _trial.getExercise().getFullName());
		return params;
	}

	/**
	 * Set up a map of variables, load help template, plug in variables, and return
	 * processed help text.
	 *
	 * @return help text
	 */
	public String getHelpText()
	{
		final HashMap varMap = makeHelpParams();
		// The Help.html template is located through ResourceFinder for this page, and the tags in
		// varMap are substituted into it.
		return ResourceFinder.readText(this, "Help.html", varMap);
	}

	protected void setZoomLevel(final int zoomLevel)
	{
		// The slider model limits values to 10 through 750, so for example setZoomLevel(1000)
		// leaves the slider at 750; a change of value fires onZoomLevelChanged.
		_ui.wZoom.setValue(zoomLevel);
	}

	protected double getZoomLevel()
	{
		return _ui.wZoom.getValue();
	}

	protected void setContents(final JComponent contents)
	{
		// Removing the old children first means each call replaces the contents instead of adding
		// to them.
		_ui.wContents.removeAll();
		UIUtils.embedWidget(_ui.wContents, contents);
	}

	/*
	 * Load the model audio of the stimulus whose variant matches the client
	 * options' default model variant.  Returns null if there is none or it
	 * cannot be loaded.
	 */
	public AudioClip loadDefaultModel(final Stimulus stimulus)
	{
		// The stimulus may be null
		if ( stimulus != null )
		{
			// Returns the sound of the first model whose variant equals the default variant and
			// loads without an exception; a model that throws is skipped and the search goes on to
			// later matches, and if none succeeds the result is null.
			final Iterator i = stimulus.getModels().iterator();
			final String defaultIdent = _opts.defaultModelVariant();

			while ( i.hasNext() )
			{
				final Model m = (Model)(i.next());

				if ( m.getVariant().equals(defaultIdent) )
				{
					try
					{
						return m.loadModelSound();
					}
					catch ( final Exception e ) {}
				}
			}
		}

		return null;
	}

	public void loadSelectedModel(final Stimulus stimulus, final GraphPanel panel)
	{
		// The dialog is parented to the window holding this page's panel.
		if ( stimulus == null )
			JOptionPane.showMessageDialog(_ui.getTopLevelAncestor(),
			                              "There are no models available.",
			                              "No Models",
			                              JOptionPane.INFORMATION_MESSAGE);
		else
			CMWindow.raiseOrShow(_ui, new CMWindow(
				new LoadModelDialog(stimulus.getModels(), panel)));
	}

	/**
	 * Called from onWizardEnter each time the wizard enters this page.
	 */
	public abstract void setupDefaultModel();

	/**
	 * No-op hook that each slider change event calls with the slider's current value.
	 */
	protected void onZoomLevelChanged(final int newZoomLevel)
	{
	}

	public void onLoadModel(final GraphPanel panel)
	{
		loadSelectedModel(_stimulus, panel);
	}

	public abstract String getTitle();

	public JComponent getWidget()
	{
		return _ui;
	}

	public void onWizardEnter(final Wizard w)
	{
		/* Load any default model at the user options' default variant */
		setupDefaultModel();
	}

	public void onWizardValidate(final Wizard w) throws InterruptedException
	{
	}

	public void onWizardFinish(final Wizard w)
	{
	}

	public void onWizardCancel(final Wizard w)
	{
	}

	private class UI extends JPanel
	{

		UI()
		{
			_initGUI();
		}

		private void _initGUI()
		{
			setLayout(new GridBagLayout());

			final JScrollPane scrollPane = new JScrollPane();
			scrollPane.setPreferredSize(new Dimension(0, 80));
			scrollPane.setMinimumSize(new Dimension(0, 80));
			scrollPane.setMaximumSize(new Dimension(0, 80));
			final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridx = 0;
			add(scrollPane, gridBagConstraints1);

			wInstructions = new JEditorPane();
			wInstructions.setEditable(false);
			scrollPane.setViewportView(wInstructions);

			wContents = new JPanel();
			wContents.setLayout(new GridBagLayout());
			final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridheight = 2;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.gridx = 0;
			add(wContents, gridBagConstraints2);

			final JLabel zoomLabel = new JLabel();
			zoomLabel.setText("Zoom");
			final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.gridx = 1;
			add(zoomLabel, gridBagConstraints3);

			wZoom = new JSlider();
			wZoom.addChangeListener(new ChangeListener()
			{
				public void stateChanged(final ChangeEvent e)
				{
					onZoomLevelChanged(wZoom.getValue());
				}
			});
			// Starting value 50, extent 0, minimum 10, maximum 750.
			wZoom.setModel(new DefaultBoundedRangeModel(50, 0, 10, 750));
			wZoom.setOrientation(JSlider.VERTICAL);
			final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints4.weighty = 1.0;
			gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.gridx = 1;
			add(wZoom, gridBagConstraints4);
		}

		private JSlider wZoom;
		private JPanel wContents;
		private JEditorPane wInstructions;

	}
}
