/*
 * Supplies the reading-rate exercise with a fixed list of passages read from text resources, plus
 * one editable placeholder, and chooses the objective-notes template by the client's grade level.
 * Each passage counts its words when it is built, so every call to makeStimulusList reads all the
 * resource files again.
 */
package com.taltevex.speechvisualization.exercises.timing;

import com.taltevex.clientmanager.model.Session;
import com.taltevex.speechvisualization.ClientOptions;
import com.taltevex.speechvisualization.ResourceFinder;
import com.taltevex.speechvisualization.exframework.StimulusList;

import java.util.Map;

/**
 * Reading rate exercise over a set of standard passages.
 */
public class ReadingRate extends TimingExercise {
	public static final String TITLE = "Dx 1: Determining Typical Reading Rate";

	public ReadingRate(Session sess) { super(sess); }

	public StimulusList makeStimulusList() {
		StimulusList lm = new StimulusList();

		lm.add(new Passage("The Rainbow Passage", ResourceFinder.readText(this,"Passage-Rainbow.txt")));
		lm.add(new Passage("The Grandfather Passage", ResourceFinder.readText(this,"Passage-Grandfather.txt")));
		lm.add(new Passage("The North Wind and the Sun", ResourceFinder.readText(this,"Passage-NorthWind.txt")));
		lm.add(new Passage("The Man, the Boy, and the Donkey", ResourceFinder.readText(this,"Passage-Donkey.txt")));
		lm.add(new Passage("Bed in Summer", ResourceFinder.readText(this,"Passage-BedInSummer.txt")));
		lm.add(new Passage("The Road Not Taken", ResourceFinder.readText(this, "Passage-TheRoadNotTaken.txt")));
		lm.add(new Passage("My Kitty", ResourceFinder.readText(this,"Passage-MyKitty.txt")));
		// The placeholder text is counted like any other passage, so this entry holds a count of
		// six words.
		lm.add(new Passage("Custom Reading Passage", "Type or paste your passage here."));

		return lm;
	}

	protected String makeONotes(TimingTrial t) {
		ClientOptions co = ClientOptions.get(getSession().getClient());
		Map params = makeParams(t);

		// Grade 0 uses the O-K template and grades 1 through 8 use the student template; any other
		// value, negatives included, uses the general one. Unlike the base class, this override
		// makes no articulatory-rate check.
		if (co.getGradeLevel() == 0)
			return ResourceFinder.readText(this,"O-K.txt", params);
		else if (co.getGradeLevel() > 0 && co.getGradeLevel() <= 8)
			return ResourceFinder.readText(this,"O-Student.txt", params);
		else
			return ResourceFinder.readText(this,"O.txt", params);
	}
}
