/*
 * Chooses how ChartView joins points: scroll gives curves, Line gives straight segments.
 */
package com.zentetor.pedo;

public enum DrawMode
{
	Line, scroll;
}
