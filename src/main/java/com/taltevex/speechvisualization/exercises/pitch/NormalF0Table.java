/*
 * Gives a client's normal fundamental-frequency range in Hz based on sex and age. Sex 0 uses the
 * male table and any other value uses the female table; whole-year age indexes a row, and ages
 * past the last row use the final row. A 13-year-old flagged post-pubescent in ClientOptions gets
 * fixed override values, and females aged 55 and up get fixed values by age band instead of table
 * rows. getMinFreq and getMaxFreq branch the same way and differ only in column and constants.
 */
package com.taltevex.speechvisualization.exercises.pitch;

import com.taltevex.clientmanager.model.Client;
import com.taltevex.speechvisualization.ClientOptions;

/**
 * Normal Fundamental frequency table, used in several modules.
 *
 */
public class NormalF0Table
{
    /**
     * Rows are indexed by age in whole years from 0 to 18; column 0 is the minimum and column 1
     * the maximum.
     */
    private static double[][] _maleFreqs = {
            // min, max in Hz
            { 340, 470 },   //  0
            { 340, 470 },   //  1
            { 340, 470 },   //  2
            { 255, 360 },   //  3
            { 240, 340 },   //  4
            { 225, 320 },   //  5
            { 220, 315 },   //  6
            { 220, 310 },   //  7
            { 210, 295 },   //  8
            { 200, 285 },   //  9
            { 195, 280 },   // 10
            { 195, 275 },   // 11
            { 195, 275 },   // 12
            { 195, 275 },   // 13
            { 140, 215 },   // 14
            { 135, 205 },   // 15
            { 125, 180 },   // 16
            { 115, 165 },   // 17
            { 105, 160 },   // 18
    };
    private static double[][] _femaleFreqs = {
            // min, max in Hz
            { 340, 470 },   //  0
            { 340, 470 },   //  1
            { 340, 470 },   //  2
            { 255, 360 },   //  3
            { 240, 340 },   //  4
            { 230, 325 },   //  5
            { 225, 315 },   //  6
            { 220, 310 },   //  7
            { 215, 300 },   //  8
            { 205, 290 },   //  9
            { 205, 290 },   // 10
            { 200, 285 },   // 11
            { 200, 280 },   // 12
            { 200, 280 },   // 13
            { 190, 270 },   // 14
            { 185, 260 },   // 15
            { 180, 255 },   // 16
            { 175, 250 },   // 17
            { 175, 245 },   // 18
    };

    public static double getMinFreq(Client client)
    {
        // Any sex value other than 0 goes to the female branch.
        if (client.getSex() == 0) {     // Male
            if ((int)client.getAge() == 13 && ClientOptions.get(client).isPostPubescent()) {
                return 140; // male post-pubescent override
            }
            // Age is truncated to an int and clamped to the last row, so any age from 18 upward
            // reads row 18, giving 105.
            return _maleFreqs[(int)client.getAge() < _maleFreqs.length
                    ? (int)client.getAge() : (_maleFreqs.length - 1)][0];
        }
        else {                          // Female
            if ((int)client.getAge() == 13 && ClientOptions.get(client).isPostPubescent()) {
                return 195;
            }
            // This test uses the age as returned, without the int cast used elsewhere; ages 18
            // through 54 all clamp to row 18 and give 175.
            if (client.getAge() < 55) {
                return _femaleFreqs[(int)client.getAge() < _femaleFreqs.length
                        ? (int)client.getAge() : (_femaleFreqs.length - 1)][0];
            }
            else {
                // fixed values for ages 55 and up
                if ((int)client.getAge() <= 59) {
                    // Bands compare the truncated age: 55–59 gives 176.4, 60–69 gives 142.8, and
                    // anything older gives 170.0.
                    return 176.4;
                }
                if ((int)client.getAge() <= 69) {
                    return 142.8;
                }
                return 170.0;
            }
        }
    }

    /**
     * Mirrors getMinFreq branch for branch but reads column 1; for example, a male aged 13 gets
     * 275, or 215 if flagged post-pubescent.
     */
    public static double getMaxFreq(Client client)
    {
        if (client.getSex() == 0) {     // Male
            if ((int)client.getAge() == 13 && ClientOptions.get(client).isPostPubescent()) {
                return 215; // male post-pubescent override
            }
            return _maleFreqs[(int)client.getAge() < _maleFreqs.length
                    ? (int)client.getAge() : (_maleFreqs.length - 1)][1];
        }
        else {                          // Female
            if ((int)client.getAge() == 13 && ClientOptions.get(client).isPostPubescent()) {
                return 275;
            }
            if (client.getAge() < 55) {
                // A female aged 10, for example, reads row 10 and gets 290.
                return _femaleFreqs[(int)client.getAge() < _femaleFreqs.length
                        ? (int)client.getAge() : (_femaleFreqs.length - 1)][1];
            }
            else {
                // fixed values for ages 55 and up
                if ((int)client.getAge() <= 59) {
                    // The same age bands as getMinFreq apply: 55–59 gives 241.2, 60–69 gives
                    // 234.9, and older ages give 248.6.
                    return 241.2;
                }
                if ((int)client.getAge() <= 69) {
                    return 234.9;
                }
                return 248.6;
            }
        }
    }
}
