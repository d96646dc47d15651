/*
 * Receives JobUnit objects one at a time through addJobUnit.
 */
package com.brinodex.hybrid.online.job;

public interface JobUnitDealer {
	void addJobUnit(JobUnit unit);
}
