/*
 * Holds age-normed syllable repetition times (a mean row and a standard-deviation row per age) and
 * scores a measured time against them. SYLLABLE_PRODUCTION_MAP turns a stimulus prompt into a
 * column index, and the client's age picks the table block. getMean, getSD and getDeviations all
 * use the same age clamping. getImpairment turns the deviation from getDeviations into a text
 * band. All members are static, and the table and map are shared by every caller.
 */
package com.taltevex.speechvisualization.exercises.syllable;

import com.taltevex.clientmanager.model.Client;

import java.util.HashMap;
import java.util.Map;

public class SyllableProductionTable  {
    /**
     * MEAN and SD index the second dimension of each age block: row 0 holds means and row 1 holds
     * standard deviations.
     */
    public static final int MEAN = 0;
    public static final int SD = 1;
    /**
     * The block index is age minus AGE_FLOOR, so age 6 selects block 0 and age 14 (AGE_CEIL)
     * selects block 8, the last one.
     */
    public static final int AGE_FLOOR = 6;
    public static final int AGE_CEIL = 14;
    /**
     * These thresholds are in standard deviations and are used by getImpairment: below LOW_NORMAL
     * is "Normal", from there up to IMPAIRED is "Low Normal", and anything at or above IMPAIRED is
     * "Impaired".
     */
    public static final double LOW_NORMAL = 0.0;
    public static final double IMPAIRED = 1.0;

    /**
     * The shape is [9 age blocks][MEAN or SD][7 columns]; the column order is the one given by the
     * integer values in SYLLABLE_PRODUCTION_MAP. In the 14+ block, several means and SDs are 0.0,
     * which the methods below treat as having no norm.
     */
    public static final double[][][] SYLLABLE_PRODUCTION_TIME = 
        {
            // Age 6 norms
            {
                { 4.8,  4.9,  5.5,  7.3,  7.9,  7.8, 10.3},
                { 0.8,  1.0,  0.9,  2.0,  2.1,  1.8,  3.1}
            },
            // Age 7 norms
            {
                { 4.8,  4.9,  5.3,  7.6,  8.0,  8.0, 10.0},
                { 1.0,  0.9,  1.0,  2.6,  1.9,  1.8,  2.6}
            },
            // Age 8 norms
            {
                { 4.2,  4.4,  4.8,  6.2,  7.1,  7.2,  8.3},
                { 0.7,  0.7,  0.7,  1.8,  1.5,  1.4,  2.1}
            },
            // Age 9 norms
            {
                { 4.0,  4.1,  4.6,  5.9,  6.6,  6.6,  7.7},
                { 0.7,  0.7,  0.7,  1.6, 1.5,   1.7,  1.9}
            },
            // Age 10 norms
            {
                { 3.7,  3.8,  4.3,  5.5,  6.4,  6.4,  7.1},
                { 0.4,  0.4,  0.5,  1.5,  1.4,  1.2,  1.5}
            },
            // Age 11 norms
            {
                { 3.6,  3.6,  4.0,  4.8,  5.8,  5.8,  6.5},
                { 0.6,  0.7,  0.6,  1.1,  1.2,  1.3,  1.4}
            },
            // Age 12 norms
            {
                { 3.4,  3.5,  3.9,  4.7,  5.7,  5.5,  6.4},
                { 0.6,  0.5,  0.6,  1.2,  1.5,  1.1,  1.6}
            },
            // Age 13 norms
            {
                { 3.3,  3.3,  3.7,  4.2,  5.1,  5.1,  5.7},
                { 0.6,  0.5,  0.6,  0.8,  1.5,  1.3,  1.4}
            },
            // Age 14+ norms
            {
                { 2.8,  2.8,  3.1,  3.3,  0.0,  0.0,  4.0},
                { 3.3,  3.3,  3.7,  0.0,  0.0,  0.0,  0.0}
            }
        };

    /**
     * Maps each prompt label to its table column; the voiced prompts (bu, du, gu...) reuse the
     * same columns as their unvoiced partners. Keys must match stimulus labels exactly, because a
     * missing key gives null, and unboxing that null throws a NullPointerException in every lookup
     * method.
     */
    public static final Map SYLLABLE_PRODUCTION_MAP = new HashMap();
    static
    {
        SYLLABLE_PRODUCTION_MAP.put("pu, pu, pu, pu, pu, ...", new Integer(0));
        SYLLABLE_PRODUCTION_MAP.put("tu, tu, tu, tu, tu, ...", new Integer(1));
        SYLLABLE_PRODUCTION_MAP.put("ku, ku, ku, ku, ku, ...", new Integer(2));
        SYLLABLE_PRODUCTION_MAP.put("bu, bu, bu, bu, bu, ...", new Integer(0));
        SYLLABLE_PRODUCTION_MAP.put("du, du, du, du, du, ...", new Integer(1));
        SYLLABLE_PRODUCTION_MAP.put("gu, gu, gu, gu, gu, ...", new Integer(2));
        SYLLABLE_PRODUCTION_MAP.put("putu, putu, putu, ...", new Integer(3));
        SYLLABLE_PRODUCTION_MAP.put("puku, puku, puku, ...", new Integer(4));
        SYLLABLE_PRODUCTION_MAP.put("tuku, tuku, tuku, ...", new Integer(5));
        SYLLABLE_PRODUCTION_MAP.put("budu, budu, budu, ...", new Integer(3));
        SYLLABLE_PRODUCTION_MAP.put("bugu, bugu, bugu, ...", new Integer(4));
        SYLLABLE_PRODUCTION_MAP.put("dugu, dugu, dugu, ...", new Integer(5));
        SYLLABLE_PRODUCTION_MAP.put("putuku, putuku, putuku, ...", new Integer(6));
        SYLLABLE_PRODUCTION_MAP.put("budugu, budugu, budugu, ...", new Integer(6));

    }

    /**
     * Age 14 and over counts as adult, which is the same boundary where the lookups start using
     * the last table block.
     */
    public static boolean isAdult(Client c) {
        return (c.getAge() >= AGE_CEIL) ? true : false;
    }

    /**
     * Picks the age block by clamping: for example, age 5.5 uses block 0, age 9.7 truncates to 9
     * and uses block 3, and age 20 uses block 8. It then reads the mean for the word's column.
     */
    public static double getMean(Client c, String word) {
        if (c.getAge() < (double) AGE_FLOOR)
            return SYLLABLE_PRODUCTION_TIME[AGE_FLOOR - AGE_FLOOR][MEAN]
                                            [((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
        else if (c.getAge() <= (double) AGE_CEIL)
            return SYLLABLE_PRODUCTION_TIME[(int)c.getAge() - AGE_FLOOR][MEAN][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
        else
            return SYLLABLE_PRODUCTION_TIME[AGE_CEIL - AGE_FLOOR][MEAN][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
    }

    /**
     * Uses exactly the same age clamping and column lookup as getMean, but reads the SD row
     * instead.
     */
    public static double getSD(Client c, String word) {
        if (c.getAge() < (double) AGE_FLOOR)
            return SYLLABLE_PRODUCTION_TIME[AGE_FLOOR - AGE_FLOOR][SD][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
        else if (c.getAge() <= (double) AGE_CEIL)
            return SYLLABLE_PRODUCTION_TIME[(int)c.getAge() - AGE_FLOOR][SD][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
        else
            return SYLLABLE_PRODUCTION_TIME[AGE_CEIL - AGE_FLOOR][SD][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
    }

    /**
     * Returns a z-score (time minus mean, divided by SD). For example, a 10-year-old on "tu" has
     * mean 3.8 and SD 0.4, so a time of 4.0 gives about 0.5.
     */
    public static double getDeviations(Client c, String word, double time) {
        double mean, sd;

        if (c.getAge() < (double) AGE_FLOOR) {
            mean = SYLLABLE_PRODUCTION_TIME[AGE_FLOOR - AGE_FLOOR][MEAN][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
            sd = SYLLABLE_PRODUCTION_TIME[AGE_FLOOR - AGE_FLOOR][SD][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
        } else if (c.getAge() <= (double) AGE_CEIL) {
            mean = SYLLABLE_PRODUCTION_TIME[(int)c.getAge() - AGE_FLOOR][MEAN][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
            sd = SYLLABLE_PRODUCTION_TIME[(int)c.getAge() - AGE_FLOOR][SD][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
        } else {
            mean = SYLLABLE_PRODUCTION_TIME[AGE_CEIL - AGE_FLOOR][MEAN][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
            sd = SYLLABLE_PRODUCTION_TIME[AGE_CEIL - AGE_FLOOR][SD][((Integer)SYLLABLE_PRODUCTION_MAP.get(word)).intValue()];
        }

        // A zero SD, as in several 14+ columns, means there is no norm; returning NaN here avoids
        // an infinite score and lets getImpairment report "N/A".
        if (sd == 0.0)
            return Double.NaN;
        else
            return (time - mean) / sd;
    }

    /**
     * Continuing the example above, a deviation of about 0.5 falls in the band from 0 up to 1 and
     * so gives "Low Normal". A negative deviation, meaning faster than the mean, gives "Normal".
     */
    public static String getImpairment(Client c, String word, double time) {
        double dev = getDeviations(c, word, time);

        if (Double.isNaN(dev))
            return "N/A";
        else if (dev < LOW_NORMAL)
            return "Normal";
        else if (dev < IMPAIRED)
            return "Low Normal";
        else
            return "Impaired";
    }

}
