/*
 * Lists the price series an indicator can read. JsonSettings.getPriceSourceKey indexes values()
 * with a stored int, so the order of the constants decides which source each stored number means.
 */
package com.dorvovik.xap.indicators.settings;

enum PriceSource {

    closeData("closeData", "Close"),
    openData("openData", "Open"),
    highData("highData", "High"),
    lowData("lowData", "Low"),
    hl2Data("hl2Data", "HL/2"),
    hlc3Data("hlc3Data", "HLC/3"),
    hlcc4Data("hlcc4Data", "HLCC/4");

    public final String key;
    public final String label;

    PriceSource(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public final String toString() {
        return key;
    }
}
