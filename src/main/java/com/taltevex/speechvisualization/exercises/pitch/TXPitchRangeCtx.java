package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Session;

/**
 * The Pitch Range in Context treatment program.
 */
public class TXPitchRangeCtx	extends PitchRangeCtx	{
	/**
	 * The title of this exercise.
	 */
	public static final String TITLE =
		"Tx 5: Pitch Range - Practice Speech in Context";

	/**
	 * Creates a new exercise.
	 *
	 * @param	sess	The session that this exercise is a part of.
	 */
	public TXPitchRangeCtx(Session sess)	{
		// All behaviour comes from PitchRangeCtx; this class only adds its own TITLE.
		super(sess);
	}
}
