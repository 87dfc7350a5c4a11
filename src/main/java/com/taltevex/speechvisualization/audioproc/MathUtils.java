package com.taltevex.speechvisualization.audioproc;

import java.util.Arrays;

public class MathUtils {

	/**
	 * Maps a value; used to transform or weight elements.
	 */
	public static interface Functor { public double eval(double x); }
	
	public static class IdentityFunctor implements Functor {
		public double eval(double x) {	return x; }
	}
	
	public static class SquareFunctor implements Functor {
		public double eval(double x) { return x*x; }
	}
	
	public static class SqrtFunctor implements Functor {
		public double eval(double x) { return Math.sqrt(x); }
	}
	
	public static class OneFunctor implements Functor {
		public double eval(double x) { return 1; }
	}
	
	public static interface IntFunctor { public double eval(int x); }

	
	public static double mean(double[] v) {
		double sum = 0;
		for (int i = 0; i < v.length; i++) sum += v[i];
		// An empty array yields 0/0, which is NaN.
		return sum / v.length;
	}
	
	public static double mean(double[] v, Functor func) {
		double sum = 0;
		if (func == null) func = new IdentityFunctor();
		for (int i = 0; i < v.length; i++) sum += func.eval(v[i]);
		return sum / v.length;
	}
	
	public static double mean(float[] v, Functor func) {
		double sum = 0;
		if (func == null) func = new IdentityFunctor();
		for (int i = 0; i < v.length; i++) sum += func.eval(v[i]);
		return sum / v.length;
	}
	
	/**
	 * Averages v[start] through v[start+len-1]. len 0 yields NaN.
	 */
	public static double mean(double[] v, int start, int len) {
		double sum = 0;
		int end = start + len;
		for (int i = start; i < end; i++) sum += v[i];
		return sum / len;
	}
	
	public static double mean(float[] v, int start, int len) {
		double sum = 0;
		int end = start + len;
		for (int i = start; i < end; i++) sum += v[i];
		return sum / len;
	}
	
	// Calculates the median value of v[].
	// Warning:	Clones the given array, which is obviously costly in both
	//		space and time.
	public static double median(float[] v, Functor w_func) {
		float[] sortv = (float[]) v.clone();
		if (w_func == null) w_func = new OneFunctor();
		Arrays.sort(sortv);
		// An empty array throws ArrayIndexOutOfBoundsException here.
		if (sortv.length % 2 == 0)
			return (sortv[sortv.length/2 - 1] + sortv[sortv.length/2]) / 2.0f * w_func.eval(sortv.length/2 + 0.5);
		else
			return sortv[sortv.length/2] * w_func.eval(sortv.length / 2);
	}
	
	// Calculates the median value of v[].
	// Warning:	Clones the given array, which is obviously costly in both
	//			space and time.
	public static double median(double[] v) {
		double[] sortv = (double[]) v.clone(); // clone the array
		Arrays.sort(sortv);
		if (sortv.length % 2 == 0) 
			return (sortv[sortv.length/2 - 1] + sortv[sortv.length/2]) / 2; 
		else
			return sortv[sortv.length/2];
	}

	// Calculates the median value of v[].
	// Warning:	Clones the given array, which is obviously costly in both
	//			space and time.
	public static float median(float[] v) {
		float[] sortv = (float[]) v.clone(); // clone the array
		Arrays.sort(sortv);
		if (sortv.length % 2 == 0) 
			return (sortv[sortv.length/2 - 1] + sortv[sortv.length/2]) / 2; 
		else
			return sortv[sortv.length/2];
	}
	
	public static float max(float[] v, Functor func) {
		// Because the maximum starts at 0, all-negative results return 0. func is evaluated twice
		// per element.
		float max = 0.0f;
		if (func == null) func = new IdentityFunctor();
		for (int i = 0; i < v.length; i++) {
			if (func.eval(v[i]) > max) max = (float) func.eval(v[i]);
		}
		return max;
	}
	
	public static double stdev(double[] v) {
		// Population standard deviation, sqrt(E[x^2] - E[x]^2), with both means dividing by n.
		double e_sq = mean(v, new SquareFunctor());
		double e = mean(v, 0, v.length);
		return Math.sqrt(e_sq - e*e);
	}
	
	public static double stdev(float[] v) {
		double e_sq = mean(v, new SquareFunctor());
		double e = mean(v, 0, v.length);
		return Math.sqrt(e_sq - e*e);
	}
	
	public static double sum(int start, int end, IntFunctor f) {
		double sum = 0;
		// Both ends are inclusive, and start > end gives 0.
		for (int i = start; i <= end; i++) {
			sum += f.eval(i);
		}
		return sum;
	}
	
}
