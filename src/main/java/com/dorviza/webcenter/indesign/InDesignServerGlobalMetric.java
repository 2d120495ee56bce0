/*
 * Collects many timed runs of the same named operation and turns them into an average, a count
 * and, in advanced mode, a standard deviation. add folds in one InDesignServerMetric together with
 * its sub-metrics and builds a matching tree of global sub-metrics keyed by name. toJson then
 * reports that tree recursively.
 */
package com.dorviza.webcenter.indesign;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InDesignServerGlobalMetric implements Serializable {

	private static final long serialVersionUID = 7922927242706163587L;

	private String name;
	private boolean advanced;
	/**
	 * Filled only when advanced is true; otherwise it stays empty and getDurationSDE returns -1.
	 */
	private List<Long> durations = new ArrayList<>();
	private long total = 0;
	private long count = 0;

	/**
	 * Stays null until a metric that has sub-metrics is added, so toJson leaves out subMetrics for
	 * leaf operations.
	 */
	private List<InDesignServerGlobalMetric> globalSubMetrics = null;

	public InDesignServerGlobalMetric(final String name, final boolean advanced) {
		this.name = name;
		this.advanced = advanced;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Ignores any metric whose name differs from this one. A metric that was never stopped reports
	 * -1 and is still added to total and count.
	 */
	public void add(final InDesignServerMetric metric) {
		if (metric.getName().equals(this.name)) {
			final long duration = metric.getDurationMs();
			this.total += duration;
			this.count++;
			if (this.advanced) {
				this.durations.add(duration);
			}

			if (metric.getSubMetrics() != null) {
				if (this.globalSubMetrics == null) {
					this.globalSubMetrics = new ArrayList<>();
				}

				// Sub-metrics are matched by name with a linear search. The first time a name
				// appears it gets a new child that inherits the advanced flag, and the recursive
				// add then merges that sub-metric's own children.
				for (final InDesignServerMetric subMetric : metric.getSubMetrics()) {
					InDesignServerGlobalMetric matchingGlobalSubMetric = this.globalSubMetrics.stream()
							.filter(p -> subMetric.getName().equals(p.getName())).findAny()
							.orElse(null);
					if (matchingGlobalSubMetric == null) {
						matchingGlobalSubMetric = new InDesignServerGlobalMetric(subMetric.getName(),
								this.advanced);
						this.globalSubMetrics.add(matchingGlobalSubMetric);
					}

					matchingGlobalSubMetric.add(subMetric);
				}
			}
		}
	}

	/**
	 * Returns the population standard deviation rounded to whole milliseconds. Example: durations
	 * 10 and 20 give average 15, squared deviations 25 and 25, sum 50, 50/2 = 25, square root 5.
	 */
	public long getDurationSDE() {
		if (!this.durations.isEmpty()) {
			final long avgMs = getDurationAverage();
			long sum = 0;
			for (final long duration : this.durations) {
				// sum is a long, so each squared deviation is cut to a whole number. The division
				// below is integer division before the square root is taken.
				sum += Math.pow(Math.abs(duration - avgMs), 2);
			}

			final double sde = Math.sqrt(sum / this.durations.size());
			return Math.round(sde);
		} else {
			return -1;
		}
	}

	/**
	 * With count 0 this divides 0 by 0.0, which gives NaN, and Math.round(NaN) returns 0.
	 */
	public long getDurationAverage() {
		return Math.round(this.total / Double.valueOf(this.count).doubleValue());
	}

	public JsonObject toJson() {
		final JsonObject json = new JsonObject();
		json.addProperty("name", this.name);
		json.addProperty("avgMs", getDurationAverage());
		json.addProperty("count", this.count);
		if (this.advanced) {
			json.addProperty("sdeMs", getDurationSDE());
		}

		if (this.globalSubMetrics != null) {
			final JsonArray array = new JsonArray();
			for (final InDesignServerGlobalMetric globalSubMetric : this.globalSubMetrics) {
				array.add(globalSubMetric.toJson());
			}

			json.add("subMetrics", array);
		}

		return json;
	}

}
