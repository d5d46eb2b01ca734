package imaging;

/**
 * Provides font-specific metrics data.
 */
public interface FontMetricsSource {
	
	/**
	 * Gets metric value by identifier.
	 * @param glyph Identifier of the metric.
	 * @param size Current font size.
	 */
	float getMetric(int glyph, float size);

	/**
	 * Gets metric value by name.
	 * @param metricName The name of the metric to retrieve.
	 * @param size Current font size.
	 */
	float getMetricNamed(String metricName, float size);
	
	/**
	 * Gets font ascent.
	 */
	float getAscent();
	
	/**
	 * Sets font ascent.
	 */
	void setAscent(float value);
	
	/**
	 * Gets font descent.
	 */
	float getDescent();
	
	/**
	 * Sets font descent.
	 */
	void setDescent(float value);
	
	/**
	 * Gets font leading.
	 */
	float getLeading();
	
	/**
	 * Sets font leading.
	 */
	void setLeading(float value);
	
	/**
	 * Gets glyph width.
	 */
	float getWidth();
	
	/**
	 * Sets glyph width.
	 */
	void setWidth(float value);
	
	/**
	 * Gets glyph height.
	 */
	float getHeight();
	
	/**
	 * Sets glyph height.
	 */
	void setHeight(float value);
}
