package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.ui.UIUtils;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.SpeechVisualizationGame;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.AudioFreqData;
import com.taltevex.speechvisualization.audioproc.MathUtils;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.audioproc.Signal;
import com.taltevex.speechvisualization.audioproc.SignalFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.exui.GraphPage;
import com.taltevex.speechvisualization.uilib.Wizard;

import java.awt.Color;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Class for the speech portion of Pitch Range in Context.
 */
public class PitchRangeCtxTrial extends PitchRangeTrial	{
	/**
	 * The lower limit of the pitch range.
	 */
	private double _lowFreq;

	/**
	 * The upper limit of the pitch range.
	 */
	private double _highFreq;

	/**
	 * The client's options.
	 */
	private ClientOptions _clientOpts;

    /** 
     * The phonetogram displayed for this trial.
     */
    private Phonetogram _pg;
    
	/**
	 * Initializes the trial with the given exercise.
	 *
	 * @param	ex		The exercise that this trial is a part of.
	 */
	public PitchRangeCtxTrial(Exercise ex)	{
		super(ex);

		// Options are read once here; recalculate uses their min and max pitch to bound the f0s it
		// accepts.
		_clientOpts = ClientOptions.get(ex.getSession().getClient());
        // Created before the pages because the _GraphPage constructor passes _pg to its superclass
        // and sets its colour.
        _pg = new Phonetogram();

		add(new _Page());
		add(new _GraphPage());
	}

	/**
	 * Returns the lower limit of the pitch range.
	 *
	 * @return	The lower limit of the pitch range.
	 */
	public double getMinPitch()	{
		return _lowFreq;
	}

	/**
	 * Returns the upper limit of the pitch range.
	 *
	 * @return	The upper limit of the pitch range.
	 */
	public double getMaxPitch()	{
		return _highFreq;
	}

	/**
	 * The wizard page presented to the user.
	 */
	private class _Page extends PitchPMPage	{
		/**
		 * The label that shows what range we're currently at.
		 */
		private JLabel _rangeLbl;

		/**
		 * Initializes the page.
		 */
		_Page()	{
			super(PitchRangeCtxTrial.this);

			_rangeLbl = new JLabel("");

			setInstructions(ResourceFinder.readText
			        (getExercise(), "Instructions.html"));
			setStimulus(new PitchStimulus("Dx3"));
			UIUtils.embedWidget(getPracticePanel().getRightContainer(),
			                    _rangeLbl);
			setSaveLoadPaths(getExercise(), "pitch range");
		}

		public String getTitle()	{
			return getExercise().getFullName();
		}

		public void recalculate(AudioExtent e)	{
			// An empty extent has nothing to analyse, so the previous range is left as it was.
			if (e.getLength() <= 0)
				return;

			// Only keep f0s above 60 Hz that lie between half the client's
			// minimum pitch and twice the client's maximum pitch.
			double voicedMin = _clientOpts.getMinPitch() / 2;
			// For example, a client range of 100-250 Hz gives a band of 50-500 Hz, and the 60 Hz
			// floor then raises the lower bound to 60.
			double voicedMax = _clientOpts.getMaxPitch() * 2;

			Signal[]    f0s =
			    SignalFinder.findF0s(getPracticeAudio(), e,
			        new SignalFinder.F0Predicate() {
				        public boolean predicate(AudioFreqData afd, Signal f0)  {
					        return f0.frequency > 60 &&
					                f0.frequency >= voicedMin &&
					                f0.frequency <= voicedMax;
                        }
                    });
            double[]    freqs = new double[f0s.length];

			for (int i = 0; i < f0s.length; i++)
				freqs[i] = f0s[i].frequency;

			// If no f0 passes the filter, the last computed range stays in place. The fields begin
			// at 0, which is what validation checks for.
			if (f0s.length > 0)	{
				double stdev = MathUtils.stdev(freqs);
				double mean = MathUtils.mean(freqs);

				// The range is the mean plus or minus one standard deviation. For example, a mean
				// of 180 with a stdev of 20 gives 160-200 Hz.
				_lowFreq = mean - stdev;
				_highFreq = mean + stdev;
				_rangeLbl.setText("Range: " + (int)_lowFreq + "-" +
						(int)_highFreq + " Hz -- Notes " +
						MusicalNote.freqToNote(_lowFreq) + "-" +
						MusicalNote.freqToNote(_highFreq));
			}
		}

		public void onWizardValidate(Wizard w) throws InterruptedException {
			// Both fields stay 0 until recalculate has accepted at least one f0. The thrown
			// exception signals that validation failed.
			if (_lowFreq == 0 && _highFreq == 0)	{
				JOptionPane.showMessageDialog(getWidget(),
						"Please record some speech to continue.",
						"Can't Continue", JOptionPane.ERROR_MESSAGE);
				throw new InterruptedException();
			}
		}
		
		public void onWizardFinish(Wizard w) {
		    // The phonetogram is given the recording before the superclass finish runs, so the
		    // graph page plots this audio.
		    _pg.setAudio(getPracticeAudio());
		    
			super.onWizardFinish(w);
        }
    }
    
    private class _GraphPage extends GraphPage   {
        _GraphPage()    {
            super(_pg);
            
            _pg.setColor(Color.BLUE);
            getGraphView().getPainter().setDrawHorizontalGridlines(true);
            getGraphView().getPainter().setDrawVerticalGridlines(true);
        }
        
        public String getTitle()    {
            return getClient().getName() + ": " + getExercise().getFullName() +
                ": Phonetogram (dB by Hz)";
        }

        public File defaultSaveDir()    {
            return getExercise().getSession().getClient()
                .getStorageDir(SpeechVisualizationGame.game());
        }

        public String defaultSaveName() {
            return "Pitch Range in Context - Phonetogram";
        }
    }
}
