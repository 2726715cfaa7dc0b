/*
 * Abstract base type with no members, extended by ChartBuilder.
 */
package com.norritec.Activity_chart;

public abstract class ChartBase {
}
