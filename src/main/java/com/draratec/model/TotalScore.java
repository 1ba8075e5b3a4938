/*
 * A mutable holder for a numeric score and two boolean flags, all public.
 */
package com.draratec.model;

public class TotalScore {

	public double score;
	public boolean isAuto=false;

	public boolean flag;

}
