/*
 * Lets the user resize stacked panels by dragging a round handle drawn at each panel's top edge.
 * onTouchDown hit-tests each pointer against the handles and adds a DragHandle tied to that
 * pointer id, with at most one per panel. onTouchMove moves the handle's y while keeping a minimum
 * gap to neighbouring panel edges and to other handles. onTouchUp turns the displacement into
 * scale factors on the offsets of the dragged panel and the panel above it. It then saves all
 * offsets to settings and gives the main panel the remaining share. The handles list is the state
 * shared by the down, move and up calls, and draw paints a bar at each active handle's y.
 */
package com.dorvovik.xap.plot.series;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.FinanceChart;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;

import java.util.ArrayList;
import java.util.Iterator;

public final class PanelResizer {

	/**
	 * Holds DragHandle objects; entries are added on touch down and removed by list position on
	 * touch up.
	 */
	private ArrayList handles;
	private FinanceChart chart;
	private float scale;
	private ChartPaint paint;
	final float hitInsetX;
	final float hitSize;
	final float offsetX;
	final float offsetY;
	final float iconSize;
	final float iconInset;
	final float iconGap;
	final float epsilon;
	final float leftMargin;
	final float topMargin;

	public PanelResizer(FinanceChart parent, float scale) {
		this.hitInsetX = 15.0f;
		this.hitSize = 30.0f;
		this.offsetX = 5.0f;
		this.offsetY = 10.0f;
		this.iconSize = 25.0f;
		this.iconInset = 20.0f;
		this.iconGap = 20.0f;
		this.epsilon = 9.999999f;
		this.leftMargin = (float) (ChartConfig.axisLabelWidth + 30.0);
		// One hit inset plus half a line width above the top edge makes the 30 px handle circle
		// straddle the panel's top line.
		this.topMargin = (float) (hitInsetX + ChartConfig.lineWidth / 2.0);

		this.chart = parent;
		this.handles = new ArrayList();
		this.scale = scale;
		paint = new ChartPaint();

	}

	public final void onTouchDown(MotionEvent event) {
		boolean foundHandle;

		ArrayList panels = this.chart.getPanels();
		int panelCount = panels.size();
		if (panelCount <= 0) {
			return;
		}
		int eventCount = event.getPointerCount();

		for (int p = 0; p < eventCount; ++p) {
			// The scroll offset is added to x so the point matches the panels' coordinate space.
			PointF location = new PointF(this.chart.getScrollX()
					+ event.getX(p), event.getY(p));

			int panelHit = -1;
			double panelY = Double.NaN;
			int pn = 0;
			for (Iterator it = panels.iterator(); it.hasNext(); ++pn) {
				PlotContainer panel = (PlotContainer) it.next();
				FloatRect bounds = panel.getBounds();

				// The hit area scales with the screen factor; its origin is centred over the plot
				// width less the axis labels and sits s above the panel top.
				float s = this.hitSize * this.scale;
				float x = (float) (bounds.left + (bounds.width() - ChartConfig.axisLabelWidth - s) / 2.0);
				float y = (float) (bounds.top
						- s + ChartConfig.lineWidth / 2.0);
				FloatRect hit = new FloatRect(x, y, s * 2.0f, s * 2.0f);
				if (hit.contains(location.x, location.y)) {
					// The first panel whose hit area contains the point wins, and the drag starts
					// at that panel's current top.
					panelHit = pn;
					panelY = bounds.top;
					break;
				}
			}
			if (panelHit >= 0) {
				foundHandle = false;
				Iterator handleIt = this.handles.iterator();
				while (handleIt.hasNext ()) {
					DragHandle h = ((DragHandle) handleIt.next());
					if (h.panelIndex != panelHit) {
						continue;
					}
					foundHandle = true;
					break;
				}
				// A second pointer landing on a handle that is already held is ignored, so each
				// panel has at most one drag.
				if (!foundHandle) {
					DragHandle handle = new DragHandle(this);
					handle.panelIndex = panelHit;
					handle.value = panelY;
					handle.pointerId = event.getPointerId(p);
					this.handles.add(handle);
				}
			}
		}

		// Redraws even when no handle was hit.
		this.chart.invalidateChart();

	}

	public final void draw(ChartCanvas canvas, FloatRect graphicsRect) {
		ArrayList panels = this.chart.getPanels();
		int panelCount = panels.size();
		if (panelCount <= 0) {
			return;
		}
		FloatRect scratch = new FloatRect(graphicsRect);
		JsonSettings style = this.chart.getSettings();
		int bgColor = (int) style.getLong("style", "chart_general",
				"chart_margin_color");
		int fgColor = (int) style.getLong("style", "chart_general",
				"chart_frame_color");

		FloatRect circleRect = new FloatRect(scratch);
		for (Iterator it = panels.iterator(); it.hasNext(); ) {
			PlotContainer panel = (PlotContainer) it.next();
			this.paint.applyColor(bgColor);
			scratch.copyFrom(panel.getBounds());
			this.paint.applyStyle(ChartPaint.FILL_STYLE);
			// Centres the circle over the width less leftMargin; if lineWidth were 2, topMargin is
			// 16, so with a top of 200 the circle spans 184 to 214.
			double dx = NativeMath.round(scratch.left + (scratch.width() - this.leftMargin) / 2.0);
			double dy = NativeMath.round(scratch.top - this.topMargin);
			circleRect.setOriginSize((float) dx, (float) dy, 30.0f, 30.0f);
			canvas.oval(circleRect.toRectF(), paint);
			this.paint.applyStyle(ChartPaint.STROKE_STYLE);
			paint.applyColor(fgColor);
			this.paint.setSmoothing(true);
			// The same circle is filled in the margin colour, then outlined in the frame colour
			// with smoothing.
			canvas.oval(circleRect.toRectF(), paint);
			this.paint.applyStyle(ChartPaint.FILL_STYLE);
			// up and down arrows inside the handle
			Path path = new Path();
			path.incReserve(3);
			path.moveTo((float) (15.0f + dx), (float) (5.0f + dy));
			path.lineTo((float) (20.0f + dx), (float) (10.0f + dy));
			path.lineTo((float) (9.999999f + dx), (float) (10.0f + dy));
			canvas.path(path, paint);
			path.rewind();
			path.moveTo((float) (15.0f + dx), (float) (25.0f + dy));
			path.lineTo((float) (20.0f + dx), (float) (20.0f + dy));
			path.lineTo((float) (dx + 9.999999f), (float) (dy + 20.0f));
			canvas.path(path, paint);
			this.paint.setSmoothing(false);
		}

		canvas.pushState();
		paint.applyColor(Color.BLACK);

		for (Iterator it = this.handles.iterator(); it.hasNext(); ) {
			DragHandle handle = (DragHandle) it.next();
			if (handle.panelIndex == -1) {
				continue;
			}
			// scratch still holds the last panel's bounds, so each active handle draws a
			// line-width bar at its y across that panel's left and width.
			scratch.setOriginSize(scratch.left, (float) handle.value, scratch.width(),
					(float) ChartConfig.lineWidth);
			canvas.floatBox(scratch, paint);
		}

		canvas.popState();
	}

	public final void setChart(FinanceChart fChart) {
		this.chart = fChart;
	}

	public final void onTouchMove(MotionEvent event) {
		ArrayList panels = this.chart.getPanels();
		int panelCount = panels.size();
		if (panelCount <= 0) {
			return;
		}
		// Minimum gap in pixels between a moving edge and any other edge; a lineWidth of 2 gives
		// 34.
		float min = (float) ((float) (ChartConfig.lineWidth + hitInsetX) * 2.0f);

		int e = event.getPointerCount();
		for (int i = 0; i < e; ++i) {
			PointF point = new PointF(event.getX(i), event.getY(i));

			DragHandle handle = null;
			double prevY = Double.NaN;
			boolean validPosition = true;
			int p = -1;
			// The handle for this pointer takes the new y at once; prevY keeps the old y so a
			// rejected move can be undone.
			for (int k = 0, l = this.handles.size(); k < l; ++k) {
				DragHandle h = (DragHandle) this.handles.get(k);
				if (h.pointerId != event.getPointerId(i)) {
					continue;
				}
				p = k;
				handle = h;
				prevY = h.value;
				h.value = point.y;
				break;
			}

			// Pointers that did not start a drag are skipped.
			if (p < 0) {
				continue;
			}

			if (handle == null) {
				continue;
			}

			if (handle.panelIndex < 0) {
				continue;
			}

			final ArrayList chartPanels = this.chart.getPanels();
			final PlotContainer activePanel = (PlotContainer) chartPanels
					.get(handle.panelIndex);

			final FloatRect panelRect = activePanel.getBounds();
			boolean otherDragActive = false;
			// Moving above the panel's top grows it into the panel above. The move is undone if
			// another handle on an earlier panel, or any earlier panel's top, lies within min of
			// the new y.
			if (handle.value < panelRect.top) {
				// moving panel up
				for (Iterator it = this.handles.iterator(); it.hasNext(); ) {
					DragHandle h = (DragHandle) it.next();
					if (h.pointerId != handle.pointerId && h.panelIndex != -1
							&& (h.panelIndex < handle.panelIndex)
							&& (handle.value - h.value < min)) {
						otherDragActive = true;
						break;
					}
				}
				if (otherDragActive) {
					handle.value = prevY;
				}
				int j = 0;
				for (; j < handle.panelIndex; ++j) {
					PlotContainer panel = (PlotContainer) this.chart.getPanels()
							.get(j);
					if (handle.value - panel.getBounds().top < min) {
						validPosition = false;
						break;
					}
				}
				if (!validPosition) {
					handle.value = prevY;
				}
				// For panel 0 the main panel's top is the limit; after undoing, break ends the
				// loop, so later pointers in this event are not handled.
				if ((handle.panelIndex == 0)
						&& (handle.value
								- this.chart.getMainPanel().getBounds().top < min)) {
					handle.value = prevY;
					break;
				}

				// An upward move skips the downward checks below.
				continue;
			}
			// Moving down checks handles on later panels and the tops of later panels against the
			// same gap.
			for (Iterator it = this.handles.iterator(); it.hasNext(); ) {
				DragHandle h = (DragHandle) it.next();
				if (h.pointerId != handle.pointerId && h.panelIndex != -1
						&& (h.panelIndex > handle.panelIndex)
						&& (h.value - handle.value < min)) {
					otherDragActive = true;
					break;
				}
			}
			if (otherDragActive) {
				handle.value = prevY;
			}
			for (int j = handle.panelIndex + 1; j < panelCount; ++j) {
				PlotContainer panel = (PlotContainer) panels.get(j);
				if (panel.getBounds().top - handle.value < min) {
					validPosition = false;
					break;
				}
			}
			if (!validPosition) {
				handle.value = prevY;
			}
			// The last panel cannot be squeezed to less than min above its own bottom; as above,
			// break stops the remaining pointers.
			if ((handle.panelIndex == panelCount - 1)
					&& (((PlotContainer) this.chart.getPanels().get(handle.panelIndex))
							.getBounds().bottom
							- handle.value < min)) {
				handle.value = prevY;
				break;
			}
		}
		this.chart.invalidateChart();
	}

	public final void onTouchUp(MotionEvent event) {
		ArrayList panels = this.chart.getPanels();
		ArrayList values = new ArrayList();
		int e = event.getPointerCount();
		for (int p = 0; p < e; ++p) {
			DragHandle handle = null;
			int panelIndex = -1;

			Iterator it = this.handles.iterator();
			// k is the handle's position in the list and is used to remove it later; the panel
			// comes from handle.panelIndex.
			for (int k = 0; it.hasNext (); ++k ) {
				DragHandle h = (DragHandle) it.next ();
				if (h.pointerId != event.getPointerId(p)) {
					continue;
				}
				panelIndex = k;
				handle = h;
				break;
			}
			if (panelIndex < 0) {
				continue;
			}
			if (handle == null) {
				continue;
			}
			if (handle.panelIndex < 0) {
				continue;
			}

			PlotContainer activePanel = (PlotContainer) panels
					.get(handle.panelIndex);
			FloatRect bounds = activePanel.getBounds();
			values.clear();
			// dy is the edge's displacement, and its direction decides which panel grows.
			double dy = NativeMath.abs(bounds.top - handle.value);
			if (handle.value < bounds.top) {

				// An upward drag scales the active panel by 1 + dy/height and the panel above by 1
				// - dy/its height. With dy 50, heights 200 and 100, and offsets 0.2 and 0.3, the
				// new offsets are 0.25 and 0.15.
				double sy = 1.0 + dy / bounds.height ();
				double sy2 = 1.0;
				PlotContainer prev_panel;
				if (handle.panelIndex > 0) {
					prev_panel = (PlotContainer) panels
							.get(handle.panelIndex - 1);
					sy2 = 1.0 - dy / prev_panel.getBounds ().height ();
					// values collects offsets in panel order: unchanged earlier panels, then the
					// panel above, the active panel and the later panels.
					for (int j = 0; j < handle.panelIndex - 1; ++j) {
						values.add(Double.valueOf(((PlotContainer) panels
								.get(j)).getOffset()));
					}

					prev_panel.setOffset(prev_panel.getOffset () * sy2);
					values.add(Double.valueOf(prev_panel.getOffset ()));
				}

				activePanel.setOffset(activePanel.getOffset() * sy);
				values.add(Double.valueOf(activePanel.getOffset()));

				for (int j = handle.panelIndex + 1; j < panels.size(); ++j) {
					values.add(Double.valueOf(((PlotContainer) panels.get(j))
							.getOffset()));
				}
			}
			else {
				// A downward drag applies the reverse factors: the active panel shrinks and the
				// panel above grows.
				double sy = 1.0 - dy / bounds.height();
				double sy2 = 1.0;
				PlotContainer prev_panel;

				if (handle.panelIndex > 0) {
					prev_panel = (PlotContainer) panels
							.get(handle.panelIndex - 1);
					sy2 = 1. + dy / prev_panel.getBounds ().height ();
					for (int j = 0; j < handle.panelIndex - 1; ++j) {
						values.add(Double.valueOf(((PlotContainer) panels
								.get(j)).getOffset()));
					}

					prev_panel.setOffset(prev_panel.getOffset () * sy2);
					values.add(Double.valueOf(prev_panel.getOffset()));
				}

				activePanel.setOffset(activePanel.getOffset() * sy);
				values.add(Double.valueOf(activePanel.getOffset()));

				for (int j = handle.panelIndex + 1; j < panels.size ();	++j) {
					values.add(Double.valueOf(((PlotContainer) panels.get(j))
							.getOffset()));
				}
			}

			// Removing the handle ends the drag, so later moves of this pointer are ignored.
			this.handles.remove(panelIndex);
			JsonSettings style = this.chart.getSettings ();
			// Saved before the main panel's share is computed, so the stored list holds only the
			// listed panels' offsets.
			style.putList ("panel_heights", values, "view");

			// the main panel takes the remaining share of the height
			double sum = 0.0;
			for (Iterator vit = values.iterator (); vit.hasNext (); ) {
				Double dbl = ((Double) vit.next ());
				sum += dbl;
			}
			// The main panel gets what is left; saved offsets of 0.25 and 0.15 leave it 0.6.
			double mainOffset = 1.0 - sum;
			this.chart.getMainPanel().setOffset(mainOffset);
		}

		// The chart is marked and invalidated after the loop, even if no pointer released a
		// handle.
		this.chart.markDirty();
		this.chart.markRedraw();
		this.chart.invalidateChart();
	}
}
