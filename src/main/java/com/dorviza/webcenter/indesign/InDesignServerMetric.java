/*
 * Times one named operation in wall-clock milliseconds, with optional child metrics that form a
 * tree. A caller calls start, then stop or close, optionally gets a callback when it stops, and
 * reads the duration back; InDesignServerGlobalMetric uses the name and duration for aggregation.
 */
package com.dorviza.webcenter.indesign;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class InDesignServerMetric implements Closeable {

	private final String name;
	/**
	 * -1 means not yet recorded, and getDurationMs checks for it.
	 */
	private long start = -1;
	private long stop = -1;
	private List<InDesignServerMetric> subMetrics = null;
	private Consumer<Long> onStop;

	public InDesignServerMetric(final String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public long getStart() {
		return this.start;
	}

	public long getStop() {
		return this.stop;
	}

	public List<InDesignServerMetric> getSubMetrics() {
		return this.subMetrics;
	}

	public void start() {
		this.start = System.currentTimeMillis();
	}

	/**
	 * Only the first call records a time and fires the callback, so close after stop, or stop
	 * twice, keeps the first stop time.
	 */
	public void stop() {
		if (this.stop == -1) {
			this.stop = System.currentTimeMillis();

			if (this.onStop != null) {
				this.onStop.accept(this.stop);
			}
		}
	}

	/**
	 * Replaces any earlier callback. The callback receives the stop timestamp, not the duration.
	 */
	public void onStop(final Consumer<Long> onStop) {
		this.onStop = onStop;
	}

	/**
	 * The child is registered and started right away, but it has to be stopped on its own;
	 * stopping the parent does not stop it.
	 */
	public InDesignServerMetric startSubMetric(final String name) {
		final InDesignServerMetric metric = new InDesignServerMetric(name);

		if (this.subMetrics == null) {
			this.subMetrics = new ArrayList<>();
		}

		this.subMetrics.add(metric);
		metric.start();
		return metric;
	}

	/**
	 * Returns -1 unless both start and stop have been recorded.
	 */
	public long getDurationMs() {
		if (this.start > 0 && this.stop > 0) {
			return this.stop - this.start;
		}

		return -1;
	}

	public String getDurationFormatted() {
		final long ms = getDurationMs();
		if (ms >= 0) {
			// The format gives seconds and milliseconds, so 1500 ms becomes "1:500". Longer spans
			// are counted in seconds, because the pattern has no minute field.
			return DurationFormatUtils.formatDuration(ms, "s:S", true);
		}

		return "?";
	}

	/**
	 * Lets try-with-resources stop the metric when the block exits.
	 */
	@Override
	public void close() throws IOException {
		stop();
	}

	public interface OnStopFunction {
		void onStop();
	}

}
