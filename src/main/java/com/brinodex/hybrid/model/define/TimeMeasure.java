package com.brinodex.hybrid.model.define;

import java.util.Calendar;

/**
 * Stopwatch on wall-clock milliseconds: call start, then stop, and measure returns the difference.
 * measureInSecond truncates, so 1999 ms gives 1.
 */
public class TimeMeasure{
	long startT;
	long stopT;
	public void start(){
		startT=Calendar.getInstance().getTimeInMillis();
	}
	public void stop(){
		stopT=Calendar.getInstance().getTimeInMillis();
	}
	public long measure(){
		return stopT-startT;
	}
	
	public long measureInSecond(){
		return measure()/1000;
	}
	public static void main_hide(String[] args){
		System.out.println(5);
	}
}
