/*
 * Runs VolMaint's single-trial volume exercise unchanged and differs only in its TITLE.
 */
package com.taltevex.speechvisualization.exercises.loudness;

import com.taltevex.clientmanager.model.Session;

public class SpeechInContext extends VolMaint {
	public static final String TITLE = "Dx 3: Loudness Measure in Context";

	public SpeechInContext(Session s) {
		super(s);
	}
}
