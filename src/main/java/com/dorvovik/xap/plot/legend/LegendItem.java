package com.dorvovik.xap.plot.legend;

/**
 * Legend item. It contains only a name (used as unique key), a label and two rendering colors.
 *
 */
public final class LegendItem {
	private String name;
	private String label;
	private int color;
	private int color2;

	/**
	 * Constructor
	 * @param name unique id
	 * @param color1 rendering color
	 * @param color2 secondary rendering color
	 */
	public LegendItem (String name, int color1, int color2) {
		this.name = name;
		// The label starts empty, so an item can be drawn before setLabel is called.
		this.label = "";
		// When color and color2 are equal, the legend draws a single-color marker.
		this.color = color1;
		this.color2 = color2;
	}

	/**
	 * Return the name
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Set the label. This can change over time
	 * @param label to set
	 */
	public final void setLabel (String label) {
		this.label = label;
	}

	/**
	 * Return the label
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Return the color
	 * @return the color
	 */
	public final int getColor() {
		return color;
	}

    /**
     * Return the secondary color
     * @return the color
     */
    public final int getColor2() {
        return color2;
    }
}
