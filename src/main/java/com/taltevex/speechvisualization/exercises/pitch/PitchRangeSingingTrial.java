package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.audioio.AudioClip;
import com.taltevex.speechvisualization.audioio.AudioExtent;
import com.taltevex.speechvisualization.audioproc.MathUtils;
import com.taltevex.speechvisualization.audioproc.MusicalNote;
import com.taltevex.speechvisualization.audioproc.Signal;
import com.taltevex.speechvisualization.audioproc.SignalFinder;
import com.taltevex.speechvisualization.exframework.Exercise;
import com.taltevex.speechvisualization.uilib.Wizard;

import javax.swing.JOptionPane;

/**
 * Trial for the "Finding Singing Pitch Range" Pitch Exercise.
 */
public class PitchRangeSingingTrial extends PitchRangeTrial	{
	/**
	 * Lower frequency limit of singing range.
	 */
	private double _minPitch;

	/**
	 * Upper frequency limit of singing range.
	 */
	private double _maxPitch;

	/**
	 * Initializes the trial to the default state and adds children.
	 *
	 * @param	ex		The exercise that this trial is a part of.
	 */
	public PitchRangeSingingTrial(Exercise ex)	{
		super(ex);

		// A value of 0 means "not yet measured"; validation and isComplete both test for it.
		_minPitch = _maxPitch = 0;

		// Pages run in the order added, so the upper limit is recorded before the lower.
		add(new _UpperLimitPage());
		add(new _LowerLimitPage());
	}

	/**
	 * Gets the lower limit of the singing range.
	 *
	 * @return	The lower limit of the singing range.
	 */
	public double getMinPitch()	{
		return _minPitch;
	}

	/**
	 * Gets the upper limit of the singing range.
	 *
	 * @return	The upper limit of the singing range.
	 */
	public double getMaxPitch()	{
		return _maxPitch;
	}

	/**
	 * Examines the specified selection and tries to pick out the 
	 * "most likely" pitch in it.  This is currently done by finding the
	 * median of all frequencies in the selection.
	 *
	 * @return	The "most likely" pitch.
	 */
	private double _findPitch(AudioClip clip, AudioExtent extn)	{
		// Unlike the context trial, no predicate is passed here.
		Signal[] pitches = SignalFinder.findF0s(clip, extn, null);
		double[] freqs = new double[pitches.length];

		if (freqs.length > 0)	{
			for (int i = 0; i < pitches.length; i++)
				freqs[i] = pitches[i].frequency;

			// The median resists outliers. For example, 200, 210 and 900 Hz give 210, where the
			// mean would give 436.
			return MathUtils.median(freqs);
		}
		// Returns 0 when no f0 is found, which the pages treat as an unset limit.
		return 0;
	}

	/**
	 * First page of trial.  Records the high frequency they can sing.
	 */
	private class _UpperLimitPage	extends PitchPMPage	{
		_UpperLimitPage()	{
			super(PitchRangeSingingTrial.this);

			setInstructions(ResourceFinder.readText(getExercise(),
			        "InstrUpper.html"));
			setStimulus(new PitchStimulus("Dx2_Upper"));
			setSaveLoadPaths(getExercise(), "upper");
		}

		public String getTitle()	{
			return getExercise().getFullName() + " -- Upper Limit";
		}

		public void onAudioChanged()	{
			selectLastNoisyExtent();
		}

		public void recalculate(AudioExtent e)	{
			// This is overwritten on every recalculate, so a later selection with no f0 resets it
			// to 0 and blocks validation.
			_maxPitch = _findPitch(getPracticeAudio(), e);
			setLabel("Upper Limit: " + (int)_maxPitch + " Hz -- Note " +
			        MusicalNote.freqToNote(_maxPitch));
		}

		public void onWizardValidate(Wizard w)	throws InterruptedException {
			if (_maxPitch == 0)	{
				JOptionPane.showMessageDialog(getWidget(),
						"Please follow the instructions to determine the " +
						"upper\nlimit of your pitch range.",
						"Can't Continue", JOptionPane.ERROR_MESSAGE);
				throw new InterruptedException();
			}
		}
	}

	/**
	 * Second page of trial.  Records the lowest frequency they can sing.
	 */
	private class _LowerLimitPage	extends PitchPMPage	{
		_LowerLimitPage()	{
			super(PitchRangeSingingTrial.this);

			setInstructions(ResourceFinder.readText(getExercise(),
			        "InstrLower.html"));
			setStimulus(new PitchStimulus("Dx2_Lower"));
			setSaveLoadPaths(getExercise(), "lower");
		}

		public String getTitle()	{
			return getExercise().getFullName() + " -- Lower Limit";
		}

		public void onAudioChanged()	{
			selectLastNoisyExtent();
		}

		public void recalculate(AudioExtent e)	{
			// Same rule as the upper page: a selection with no f0 resets this to 0.
			_minPitch = _findPitch(getPracticeAudio(), e);
			setLabel("Lower Limit: " + (int)_minPitch + " Hz -- Note " +
			        MusicalNote.freqToNote(_minPitch));
		}

		public void onWizardValidate(Wizard w)	throws InterruptedException {
			if (_minPitch == 0)	{
				JOptionPane.showMessageDialog(getWidget(),
						"Please follow the instructions to determine the " +
						"lower\nlimit of your pitch range.",
						"Can't Continue", JOptionPane.ERROR_MESSAGE);
				throw new InterruptedException();
			}
		}
	}
}
