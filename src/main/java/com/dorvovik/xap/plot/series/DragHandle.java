/*
 * Records one drag in progress for a PanelResizer: which panel's top edge is being moved, the
 * current y of that edge, and the touch pointer id that moves and releases it.
 */
package com.dorvovik.xap.plot.series;

final class DragHandle {

	public int panelIndex;
	public double value;
	public int pointerId;
	final PanelResizer owner;

	DragHandle( PanelResizer panelResizer ) {
		this( panelResizer, (byte) 0 );
	}

	private DragHandle( PanelResizer panelResizer, byte dummy) {
		owner = panelResizer;
		panelIndex = 0;
	}
}
