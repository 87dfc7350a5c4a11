package com.taltevex.speechvisualization.exercises.pitch;

/**
 *  Combine two targets -- one normal and one stressed --
 *  into a single stimulus, rather than making them two
 *  separate stimuli.
 *
 */
public class ContrastingPhrase extends PitchStimulus {
	/**
	 * Both sub-stimuli share the target word but carry different idents: ident "01" gives
	 * "Tx4_Flat_01" and "Tx4_Emp_01".
	 */
	private PhraseStimulus _normal;
	private PhraseStimulus _stressed;

	/**
	 *  Create a new instance of the <CODE>ContrastingPhrase</CODE>
	 *  class.
	 *
	 * @param  ident      A numeric identifier to distinguish this stimulus
	 *                    from others; it need not be unique.
	 * @param  word       The stressed word.
	 * @param  normal     The normally unstressed phrase.
	 * @param  stressed   The stressed version of the same phrase.
	 */
	public ContrastingPhrase(String ident, String word, String normal, String stressed) {
		super(ident, word);

		// getIdent() is read after super(), so the prefixes are applied to whatever the superclass
		// stores as the ident.
		_normal = new PhraseStimulus("Tx4_Flat_" + getIdent(), word, normal);
		_stressed = new PhraseStimulus("Tx4_Emp_" + getIdent(), word, stressed);
	}


	/**
	 *  Get the stimulus to show to the user for trials with a normal
	 *  pitch contour.
	 *
	 * @return  The stimulus to show to the user for trials with a
	 *   normal pitch contour.
	 */
	public PhraseStimulus getNormalPhrase() {
		return _normal;
	}


	/**
	 *  Get the stimulus to show to the user for trials with a stressed
	 *  pitch contour.
	 *
	 * @return  The stimulus to show to the user for trials with a
	 *   stressed pitch contour.
	 */
	public PhraseStimulus getStressedPhrase() {
		return _stressed;
	}


	/**
	 *  A phrase with stress/focus.
	 *
	 */
	public class PhraseStimulus extends PitchStimulus
	{
		private String _phrase;


		/**
		 *  Create a new instance of the <CODE>PhraseStimulus</CODE>
		 *  class.
		 *
		 * @param  word    The target word.
		 */
		public PhraseStimulus(String ident, String word, String phrase) {
			super(ident, word);
			_phrase = phrase;
		}


		/**
		 *  Get the phrase that contains the target word.
		 *
		 * @return  The phrase that contains the target word.
		 */
		public String phrase() {
			return _phrase;
		}
	}
}
