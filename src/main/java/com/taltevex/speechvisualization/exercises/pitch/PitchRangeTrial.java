/*
 * Base class for trials that report a low and high pitch. isComplete treats zero as unmeasured, so
 * both limits must be nonzero.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.speechvisualization.exframework.Exercise;

public abstract class PitchRangeTrial extends PitchTrial	{
	public PitchRangeTrial(Exercise ex)	{
		super(ex, null);
	}

	public abstract double getMinPitch();

	public abstract double getMaxPitch();

	public boolean isComplete()	{
		return getMinPitch() != 0 && getMaxPitch() != 0;
	}
}
