/*
 * Linear time axis with ticks every 1, 0.5 and 0.1 seconds, labelled in truncated whole seconds,
 * so 2.7 becomes "2s".
 */
package com.taltevex.speechvisualization.graph;

import com.taltevex.libgraph.LinearGraphScale;

public class TimeScale extends LinearGraphScale
{
    public TimeScale() {
        setMajorIncrement(1);
        setMidIncrement(0.5);
        setMinorIncrement(0.1);
    }

    public String label(double t) {
        return "" + (int)t + "s";
    }
}
