/*
 * Collects wall-clock timings for nested, named steps of a search and writes them to the log as
 * one indented report. startTimer records a placeholder entry at the current nesting depth and
 * pushes the key, start time and entry index onto a stack. stopTimer pops back to the matching key
 * and fills in that entry with the elapsed milliseconds. logTimers prints the entries in start
 * order, so starts and stops must pair up by key.
 */
package com.dorviza.webcenter.search;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Triplet;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchTimingInfo {
	private final Logger log = LogMgr.getLogger(SearchTimingInfo.class);
	/**
	 * Each running timer: key, start time in ms, and the index of its entry in timingInfo.
	 */
	private final Stack<Triplet<String, Long, Integer>> runningTimers = new Stack<Triplet<String, Long, Integer>>();
	/**
	 * One entry per started timer, in start order: depth, key, and duration in ms, or -1 while the
	 * timer runs.
	 */
	private final List<Triplet<Integer, String, Long>> timingInfo = new ArrayList<Triplet<Integer, String, Long>>();
	private String identifier = null;

	public SearchTimingInfo() {
	}

	public SearchTimingInfo(String identifier) {
		this.identifier = identifier;
	}

	public void startTimer(String key) {
		timingInfo.add(new Triplet<Integer, String, Long>(runningTimers.size(), key, (long) -1));
		runningTimers.push(new Triplet<String, Long, Integer>(key, System.currentTimeMillis(), timingInfo.size() - 1));
	}

	public void stopTimer(String key) {
		// Throws EmptyStackException when no timer is running.
		Triplet<String, Long, Integer> lastStartedTimer = runningTimers.pop();
		// Tries to find the timer with the given key if the last timer wasn't the correct one (there are subtimers running)
		// e.g. SearchResultMain is stopped but the timer SearchBean is on top of the running timer stack
		if (!lastStartedTimer.getA().equals(key)) {
			for (int i = runningTimers.size() - 1; i >= 0; i--) {
				if (runningTimers.get(i).getA().equals(key)) {
					lastStartedTimer = runningTimers.get(i);
					// Removes the subtimers from the stack
					for (int j = runningTimers.size() - 1; j >= i; j--) {
						runningTimers.pop();
					}
					break;
				}
			}

		}
		long lastTimerEnd = System.currentTimeMillis();
		long duration = lastTimerEnd - lastStartedTimer.getB();
		// Depth is read after popping, so it equals the depth at start. For example, start A,
		// start B, stop B leaves a stack size of 1, so B is logged at depth 1.
		timingInfo.set(lastStartedTimer.getC(), new Triplet<Integer, String, Long>(runningTimers.size(), key, duration));
	}

	public void logTimers() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("\n---- Search Timing Information ----" + (this.identifier != null ? "(@" + identifier + ")" : "") + "\n");

		for (Triplet<Integer, String, Long> timerEntry : timingInfo) {
			int linelength = 0;
			for (int i = 0; i < timerEntry.getA(); i++) {
				strBuilder.append("   ");
				linelength += 3;
			}
			strBuilder.append(" * ");
			linelength += 3;
			strBuilder.append(timerEntry.getB());
			linelength += timerEntry.getB().length();

			String numberStr = timerEntry.getC().toString();
			if (timerEntry.getC() == -1) {
				numberStr = "NOT STOPPED ~";
			}
			// Pads so the number ends at column 85. A 2-digit value pads to column 83, and the
			// 13-character NOT STOPPED text pads to 72. A line that is already longer gets no
			// padding.
			while (linelength < 80 + (5 - numberStr.length())) {
				strBuilder.append(' ');
				linelength++;
			}
			strBuilder.append(numberStr);
			strBuilder.append("ms");
			strBuilder.append('\n');
		}
		log.log(Level.INFO, strBuilder.toString());
	}

	private static class IgnoreSearchTimingInfo extends SearchTimingInfo {
		@Override
		public void startTimer(String key) {
		}

		@Override
		public void stopTimer(String key) {
		}
	}

	/**
	 * Shared by all callers and not final. Its start and stop do nothing, so its logTimers prints
	 * only the header.
	 */
	public static SearchTimingInfo NO_TIMINGS = new IgnoreSearchTimingInfo();
}
