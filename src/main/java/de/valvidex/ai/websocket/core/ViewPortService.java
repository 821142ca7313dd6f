/*
 * Sizes an image to fit a workspace while keeping its aspect ratio. It first scales the image so
 * its area covers 85% of the workspace area. Then it lowers that share in steps of 0.05 until both
 * side margins exceed 20 or the share can drop no further.
 */
package de.valvidex.ai.websocket.core;

import org.msgpack.jackson.dataformat.Tuple;

public class ViewPortService {

	private static final double minMarginW = 20;
	private static final double minMarginH = 20;
	private static final double maxAreaRatio = 0.85;

	/**
	 * Recurses with a smaller share until the margin check passes; at the last step of about 0.05
	 * it returns that size even if the margins are too small.
	 */
	private Tuple<Double, Double> calculate(double wpWidth, double wpHeight, int imageWidth, int imageHeight,
											double maxAreaRatio, double areaRatio) {
		double areaRatioUnit = calculateUnit(maxAreaRatio, areaRatio);
		double ris_width = areaRatioUnit * imageWidth;
		double ris_height = areaRatioUnit * imageHeight;
		if (isGoodEnough(wpWidth, wpHeight, ris_width, ris_height) || maxAreaRatio - 0.05 <= 0) {
			return new Tuple<>(ris_width, ris_height);
		}
		return calculate(wpWidth, wpHeight, imageWidth, imageHeight, maxAreaRatio - 0.05, areaRatio);
	}

	private double calculateUnit(double maxAreaRatio, double areaRatio) {
		return Math.sqrt(maxAreaRatio / areaRatio);
	}

	public Tuple<Double, Double> calculateViewPort(double wpWidth, double wpHeight, int imageWidth, int imageHeight) {
			// Example: a 1000x800 workspace and a 500x400 image give a ratio of 0.25 and a unit of
			// sqrt(0.85/0.25) ≈ 1.844, so about 922x738 with margins of about 39 and 31.
			double areaRatio = (double) (imageWidth * imageHeight) / (wpWidth * wpHeight);
			return calculate(wpWidth, wpHeight, imageWidth, imageHeight, maxAreaRatio, areaRatio);
	}

	private boolean isGoodEnough(double max_wpWidth, double max_wpHeight, double ris_width, double ris_height) {
		double marginW = (max_wpWidth - ris_width) / 2;
		double marginH = (max_wpHeight - ris_height) / 2;

		return marginW > minMarginW && marginH > minMarginH;
	}

}
