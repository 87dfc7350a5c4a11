package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.clientmanager.model.Session;

/**
 * Tx 1 exercise; works the same as the reading rate exercise.
 */
public class TX1 extends ReadingRate {
	public static final String TITLE = "Tx 1: Endurance for Reading/Speech";

	/**
	 * Passages and grade-based notes come from ReadingRate unchanged.
	 */
	public TX1(Session sess) { super(sess); }
}
