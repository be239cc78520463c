/*
 * Keeps the chart's user drawings (trend lines, rays, Fibonacci tools, price and date lines) and
 * turns touch input on the main panel into creating, dragging and deleting them. Each pointer that
 * goes down gets a TouchSession holding what it hit. onPointerMove reads that session to move one
 * anchor or a whole drawing. onPointerUp ends the session, removes a drawing in delete mode, then
 * saves all drawings as JSON through the chart. loadDrawings rebuilds the list from that JSON, and
 * draw paints the drawings that fall in the visible index range.
 */
package com.dorvovik.xap.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.annotation.Annotation;
import com.dorvovik.xap.annotation.DateAnnotation;
import com.dorvovik.xap.annotation.FibonacciArcs;
import com.dorvovik.xap.annotation.FibonacciChannel;
import com.dorvovik.xap.annotation.FibonacciRetracement;
import com.dorvovik.xap.annotation.PriceLabelLine;
import com.dorvovik.xap.annotation.RayAnnotation;
import com.dorvovik.xap.annotation.SegmentAnnotation;
import com.dorvovik.xap.annotation.ThreePointFibonacci;
import com.dorvovik.xap.annotation.TrendLineAnnotation;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.ChartAxis;
import com.dorvovik.xap.plot.FinanceChart;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.DrawType;
import com.dorvovik.xap.render.HitTestType;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DrawingManager {

	/**
	 * The order of this list is both the paint order and the save order, and hitTest, draw,
	 * serializing and loading all share it.
	 */
	private ArrayList<Annotation> drawings;
	private PlotContainer chart;
	private Bitmap gripBitmap;
	private Bitmap deleteGripBitmap;
	private float gripWidth;

	/**
	 * Holds one entry for each pointer that is down and either hit something or placed a new
	 * drawing; move and up events find entries by pointer id.
	 */
	private ArrayList<TouchSession> touchSessions;

	public DrawingManager(PlotContainer panel) {
		this.chart = panel;
		
		this.drawings = new ArrayList<Annotation>();
		
		this.touchSessions = new ArrayList<TouchSession>();

		Context context = chart.getChart().getContext();
		
		// Grip bitmaps are looked up by drawable name in the app's own package rather than through
		// a generated resource id.
		int id = context.getResources().getIdentifier("ta_grip", "drawable", context.getPackageName());
		this.gripBitmap = BitmapFactory.decodeResource(context.getResources(), id);

		int id_del = context.getResources().getIdentifier("ta_grip_del", "drawable", context.getPackageName());
		this.deleteGripBitmap = BitmapFactory.decodeResource(context.getResources(), id_del);
		
		// The width is taken from the normal grip only, and getGripWidth reports it in delete mode
		// too.
		gripWidth = gripBitmap.getWidth();
	}		

	/**
	 * Returns the hit closest to the point among drawings that overlap the visible index range,
	 * judged by each HitInfo's distance; with no hit it returns a CHART_HT_NONE result. Because
	 * the comparison is strictly less, a tie keeps the earlier drawing in the list.
	 */
	private HitInfo hitTest(PointF point) {

		HitInfo info = new HitInfo(HitTestType.CHART_HT_NONE);

		FinanceChart fc = chart.getChart();
		
		double distance = java.lang.Double.POSITIVE_INFINITY;
		for (Annotation a: drawings) {
			if (!a.isWithin(fc.getFirstIndex(), fc.getFirstIndex() + fc.getVisibleCount()))
				continue;
			HitInfo h = a.hitTest(point);
			if (h.getHitType() != HitTestType.CHART_HT_NONE && h.getDistance() < distance) {
				info = h;
				distance = h.getDistance();
			}
		}

		return info;
	}

	/**
	 * Writes each drawing as an object with its class string, stroke width, dash style, color and
	 * an anchors array of x_time/y_value pairs, and loadDrawings reads these exact keys. A
	 * JSONException on one field is printed, and the rest of the object is still written.
	 */
	private ArrayList<JSONObject> serializeDrawings() {

		ArrayList<JSONObject> jsonDrawings = new ArrayList<JSONObject>();
		int top = 0;
		for (Annotation d: drawings) {
			
			JSONObject jsonObject = new JSONObject();
			try {
				// Class.toString gives "class " plus the full class name, and loadDrawings
				// compares against that same string, so renaming or moving an annotation class
				// stops its saved drawings from loading.
				jsonObject.put("type", d.getClass().toString());
				jsonObject.put("linewidth", d.getStrokeWidth());
				jsonObject.put("linedash", d.getDashStyle());
				jsonObject.put("color", d.getColor());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JSONArray jsonAnchors = new JSONArray();
			
			ArrayList<ChartMarker> anchors = d.getAnchors();
			for (ChartMarker anchor: anchors) {
				
				JSONObject jsonAnchor = new JSONObject();
				
				try {
					jsonAnchor.put("x_time", anchor.getDataX());
					jsonAnchor.put("y_value", anchor.getPointValue());
					
					jsonAnchors.put(jsonAnchor);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			try {
				jsonObject.put("anchors", jsonAnchors);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonDrawings.add(jsonObject);
			
			// caps the number of serialized drawings
			if (top++ > 50)
				break;
		}
		
		return jsonDrawings;
	}
	
	/**
	 * Delete mode swaps in the delete grip; every other mode uses the normal one.
	 */
	public final Bitmap getGripBitmap() {
		if (chart.getChart().getChartMode() == ChartMode.CHART_MODE_DELETE)
			return this.deleteGripBitmap;
		return this.gripBitmap;
	}

	/**
	 * Only the main panel handles drawings. Each pointer is converted to chart coordinates by
	 * adding the horizontal scroll to x, then mapped to a bar index and a value.
	 */
	public final void onPointerDown(MotionEvent event) {
		if (!chart.equals(chart.getChart().getMainPanel()))
			return;

		HitInfo info;
		
		for (int i = 0; i < event.getPointerCount(); i++) {
			
			PointF point = new PointF(chart.getChart().getScrollX() + event.getX(i), event.getY(i));

			int index = chart.getChart().getAxis().xToIndex(point.x);
			double value = chart.getVerticalAxis().yToValue(point.y);
			
			// The mode is read again for every pointer, so once a draw-mode pointer switches the
			// chart to resize mode, later pointers in the same event hit-test instead of starting
			// another drawing.
			ChartMode chartMode = chart.getChart().getChartMode();
			if (chartMode != ChartMode.CHART_MODE_DRAW) {
				info = hitTest(point);
				
				// skip when another pointer already holds the same non-anchor element
				boolean go = true;
				for (TouchSession s: touchSessions) {
					HitInfo hInfo = s.hit;
					if (
							hInfo.getHitType() == info.getHitType() &&
							(hInfo.getSeries() != null && info.getSeries() != null && hInfo.getSeries().equals(info.getSeries())) &&
							(hInfo.getElement() != null && info.getElement() != null && hInfo.getElement().equals(info.getElement())) &&
							(hInfo.getHitType() != HitTestType.CHART_HT_ANCHOR)) {
						go = false;
						break;
					}
				}
				if (go) {
					
					TouchSession touchSession = new TouchSession(this);
					touchSession.hit = info;
					touchSession.downPoint = point;
					touchSession.pointerId = event.getPointerId(i);
					
					touchSessions.add(touchSession);
					
					if (info.getHitType() == HitTestType.CHART_HT_OBJECT) {
						info.getSeries().setSelected(true);
					}
					else if (info.getHitType() == HitTestType.CHART_HT_ANCHOR) {
						// Touching an anchor moves its value to the touch y at once, passed
						// through NativeMath.min with the vertical axis maximum.
						info.getElement().setVisible(true);
						info.getElement().setPointValue(NativeMath.min(chart.getVerticalAxis().yToValue(point.y), chart.getVerticalAxis().getMax()));
					}

					if (chartMode == ChartMode.CHART_MODE_RESIZE) {
						if (info.getHitType() == HitTestType.CHART_HT_OBJECT) {
							// remember the anchors' start positions for dragging
							ArrayList<ChartMarker> anchors = info.getSeries().getAnchors();
							// onPointerMove reads them back, so both sides must change together.
							for (ChartMarker c: anchors) {
								c.setDragStartIndex(c.getPointIndex());
								c.setDragStartValue(c.getPointValue());
							}
						}
					}
					else if (chartMode == ChartMode.CHART_MODE_DELETE) {
						
					}
				}
			}
			else {
				
				// In draw mode the new drawing takes its pen color, width and dash from the
				// style/draw settings, and all its anchors start at the touch point.
				int pointerId = event.getPointerId(i);

				int penColor;
				int penWidth;
				int penDash;

				JsonSettings settings = chart.getChart().getSettings();
				
				penColor = (int) settings.getLong("style", "draw", "color");
				penWidth = (int) settings.getLong("style", "draw", "width");
				penDash = (int) settings.getLong("style", "draw", "dash");

				HitInfo hitInfo = null;
				
				DrawType drawType = chart.getChart().getDrawMode();
				switch (drawType) {
				// The single-anchor lines (HLINE, VLINE) hand the session anchor 0, while every
				// other tool hands it anchor 1, so moving this pointer drags the second point away
				// from the fixed first one.
				case CHART_DRAW_HLINE:
				{
					PriceLabelLine p = new PriceLabelLine(chart, index, value, penColor, penWidth, penDash);
					drawings.add(p);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(p.getAnchors().get(0));

				}
				break;
				case CHART_DRAW_VLINE:
				{
					DateAnnotation d = new DateAnnotation(chart, index, value, penColor, penWidth, penDash);
					drawings.add(d);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(d.getAnchors().get(0));
				}
				break;

				case CHART_DRAW_SEGMENT:
				{
					SegmentAnnotation t = new SegmentAnnotation(chart, index, index, value, value, penColor, penWidth, penDash);
					drawings.add(t);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(t.getAnchors().get(1));

				}
				break;
				case CHART_DRAW_LINE:
				{
					TrendLineAnnotation t = new TrendLineAnnotation(chart, index, index, value, value, penColor, penWidth, penDash);
					drawings.add(t);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(t.getAnchors().get(1));
					
				}
				break;
				case CHART_DRAW_RAY:
				{
					RayAnnotation r = new RayAnnotation(chart, index, index, value, value, penColor, penWidth, penDash);
					drawings.add(r);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(r.getAnchors().get(1));

				}
				break;
				case CHART_DRAW_CHANNEL:
				{
					// The third anchor starts 30 pixels' worth of value above the touch value, so
					// it does not coincide with the other two; for example, at 0.05 units per
					// pixel it sits 1.5 higher.
					ThreePointFibonacci r = new ThreePointFibonacci(chart, index, index, index, value, value, value + (chart.getVerticalAxis().getUnitsPerPixel() * 30.0), penColor, penWidth, penDash);
					drawings.add(r);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(r.getAnchors().get(1));
				}
				break;
				case CHART_DRAW_FIB_RETR:
				{
					FibonacciRetracement f = new FibonacciRetracement(chart, index, index, value, value, penColor, penWidth, penDash);
					drawings.add(f);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(f.getAnchors().get(1));
				}
				break;
				case CHART_DRAW_FIB_CIRC:
				{
					FibonacciArcs f = new FibonacciArcs(chart, index, index, value, value, penColor, penWidth, penDash);
					drawings.add(f);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(f.getAnchors().get(1));
				}
				break;
				case CHART_DRAW_FIB_FAN:
				{
					FibonacciChannel f = new FibonacciChannel(chart, index, index, value, value, penColor, penWidth, penDash);
					drawings.add(f);

					hitInfo = new HitInfo(HitTestType.CHART_HT_ANCHOR);
					hitInfo.setElement(f.getAnchors().get(1));
				}
				break;
				default:
					break;
				}

				// An unlisted draw type adds nothing and starts no session, but the mode still
				// switches to resize below.
				if (hitInfo != null) {

					TouchSession touchSession = new TouchSession(this);
					touchSession.hit = hitInfo;
					touchSession.downPoint = point;
					touchSession.pointerId = pointerId;
					
					touchSessions.add(touchSession);
					
				}
				// After one placement the chart leaves draw mode, so a later touch edits drawings
				// instead of creating a new one.
				chart.getChart().setChartMode(ChartMode.CHART_MODE_RESIZE);
			}
		
		}

		chart.getChart().invalidateChart();
	}

	/**
	 * Returns without painting when the grid area has zero width or height, or when this panel is
	 * not the main one.
	 */
	public final void draw(ChartCanvas c, FloatRect clipRect, double xScale, ChartMode chartMode) {
		if (chart.getGridRenderer().getArea().width() == 0 || chart.getGridRenderer().getArea().height() == 0)
			return;

		if (!chart.equals(chart.getChart().getMainPanel()))
			return;
		
		// The clip is pushed and then popped after painting, so it does not carry over into later
		// chart rendering.
		c.pushState();
		c.clipRect(clipRect.toRectF());
		
		FinanceChart fc = chart.getChart();
		
		// the selected drawing is painted last so it stays on top
		Annotation selected = null;
		for (Annotation d: drawings) {
			// Drawings outside firstIndex to firstIndex + visibleCount are skipped, which is the
			// same window hitTest uses.
			if (!d.isWithin(fc.getFirstIndex(), fc.getFirstIndex() + fc.getVisibleCount()))
				continue;
			
			// Only the first selected drawing found is held back to paint last; any later selected
			// drawings paint in list order.
			if (d.isSelected() && selected == null) {
				selected = d;
			}
			else {
				d.draw(c, clipRect, xScale, chartMode);
			}
		}
		if (selected != null)
			selected.draw(c, clipRect, xScale, chartMode);

		c.popState();
	}
	
	/**
	 * Replaces every drawing with ones rebuilt from JSON in the serializeDrawings layout. An entry
	 * is skipped if it has no anchors array, if its type string matches no branch, or if any
	 * anchor time maps to -1 through findIndex.
	 */
	public final void loadDrawings(ArrayList<JSONObject> jsonDrawings) {
		drawings.clear();
		
		for (Object obj: jsonDrawings) {
			if (obj instanceof JSONObject) {
				JSONObject jObject = (JSONObject) obj;

				String dType = jObject.optString ("type");

				int color = jObject.optInt ("color");
				int lineWidth = jObject.optInt ("linewidth");
				int lineDash = jObject.optInt ("linedash");

				JSONArray jAnchors = jObject.optJSONArray ("anchors");
				if (jAnchors != null) {

					// Anchor positions are capped at the last one, so a single-anchor entry reads
					// anchor 0 three times and a two-anchor entry reuses anchor 1 as its third.
					// Each type's constructor then uses only the anchors it needs.
					int last = jAnchors.length() - 1;

					JSONObject a1 = jAnchors.optJSONObject(NativeMath.min(0, last));
					JSONObject a2 = jAnchors.optJSONObject(NativeMath.min(1, last));
					JSONObject a3 = jAnchors.optJSONObject(NativeMath.min(2, last));

					if (a1 != null && a2 != null && a3 != null) {
						int x0 = chart.findIndex(a1.optDouble("x_time"));
						int x1 = chart.findIndex(a2.optDouble("x_time"));
						int x2 = chart.findIndex(a3.optDouble("x_time"));

						double y0 = a1.optDouble("y_value");
						double y1 = a2.optDouble("y_value");
						double y2 = a3.optDouble("y_value");

						if (x0 != -1 && x1 != -1 && x2 != -1) {
							Annotation d = null;
							if (dType.compareTo(TrendLineAnnotation.class.toString()) == 0) {
								d = new TrendLineAnnotation(chart, x0, x1, y0, y1, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(ThreePointFibonacci.class.toString()) == 0) {
								d = new ThreePointFibonacci(chart, x0, x1, x2, y0, y1, y2, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(RayAnnotation.class.toString()) == 0) {
								d = new RayAnnotation(chart, x0, x1, y0, y1, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(SegmentAnnotation.class.toString()) == 0) {
								d = new SegmentAnnotation(chart, x0, x1, y0, y1, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(FibonacciRetracement.class.toString()) == 0) {
								d = new FibonacciRetracement(chart, x0, x1, y0, y1, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(FibonacciRetracement.class.toString()) == 0) {
								d = new FibonacciRetracement(chart, x0, x1, y0, y1, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(FibonacciChannel.class.toString()) == 0) {
								d = new FibonacciChannel(chart, x0, x1, y0, y1, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(FibonacciArcs.class.toString()) == 0) {
								d = new FibonacciArcs(chart, x0, x1, y0, y1, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(PriceLabelLine.class.toString()) == 0) {
								d = new PriceLabelLine(chart, x0, y0, color, lineWidth, lineDash);
							}
							else if (dType.compareTo(DateAnnotation.class.toString()) == 0) {
								d = new DateAnnotation(chart, x0, y0, color, lineWidth, lineDash);
							}

							if (d != null)
								drawings.add(d);
						}
					}
				}			
			}
		}

		return;
	}
	
	public final float getGripWidth() {
		return gripWidth;
	}

	/**
	 * Delete mode ignores moves. In every other mode, each pointer with a session moves what it
	 * grabbed, and the chart is redrawn either way.
	 */
	public final void onPointerMove(MotionEvent event) {
		if (!chart.equals(chart.getChart().getMainPanel()))
			return;

		if (chart.getChart().getChartMode() != ChartMode.CHART_MODE_DELETE) {

			ChartAxis verticalAxis = chart.getVerticalAxis();
			ChartAxis horizontalAxis = chart.getChart().getAxis();
			FloatRect rect = chart.getGridRenderer().getArea();
			
			int firstIndex = chart.getFirstIndex();
			int visibleCount = chart.getChart().getVisibleCount();
			
			for (int i = 0; i < event.getPointerCount(); i++) {
				
				PointF point = new PointF(chart.getChart().getScrollX() + event.getX(i), event.getY(i));

				TouchSession session = null;
				for (TouchSession s: touchSessions) {
					
					if (s.pointerId == event.getPointerId(i)) {
						session = s;
						break;
					}
				}
				
				if (session != null) {
					HitInfo info = session.hit;
					if (info != null && info.getHitType() != HitTestType.CHART_HT_NONE) {
						
						ChartMarker mark = info.getElement();
						if (mark != null && info.getHitType() == HitTestType.CHART_HT_ANCHOR) {

							// keep the anchor inside the grid area
							point.y = (float) NativeMath.max(point.y, rect.top + mark.getSize() / 2.0);
							point.y = (float) NativeMath.min(point.y, rect.bottom - mark.getSize() / 2.0);

							// The value is also capped at the value of the grid's top edge.
							mark.setPointValue(NativeMath.min(verticalAxis.yToValue(point.y), verticalAxis.yToValue(rect.top)));

							mark.setPointIndex(horizontalAxis.xToIndex(point.x));

							// The index is clamped to the visible bars; for example, with
							// firstIndex 100 and visibleCount 50 it stays within 100 to 149.
							if (mark.getPointIndex() < firstIndex)
								mark.setPointIndex(firstIndex);
							if (mark.getPointIndex() >= firstIndex + visibleCount)
								mark.setPointIndex(firstIndex + visibleCount - 1);

							mark.setVisible(true);
						}
						else if (info != null && info.getHitType() == HitTestType.CHART_HT_OBJECT) {
							info.getSeries().setSelected(true);

							// move all anchors by the drag distance from their start positions
							for (ChartMarker c: info.getSeries().getAnchors()) {
								
								// Each anchor moves by the drag distance measured from the down
								// point, not from the last move, so it relies on the start values
								// saved in onPointerDown. For example, a start index of 110 with a
								// down index of 120 and a current index of 125 gives 110 - (120 -
								// 125) = 115.
								c.setPointValue(c.getDragStartValue() - (verticalAxis.yToValue(session.downPoint.y) - verticalAxis.yToValue(point.y)));
								c.setPointIndex(c.getDragStartIndex() - (horizontalAxis.xToIndex(session.downPoint.x) - horizontalAxis.xToIndex(point.x)));
							}
						}
					}

				}
				
			}
		}
		
		chart.getChart().invalidateChart();
	}

	/**
	 * Ends the session of every pointer in the event that has one; in delete mode, the drawing
	 * that owns the hit anchor or object is removed first.
	 */
	public final void onPointerUp(MotionEvent event) {
		if (!chart.equals(chart.getChart().getMainPanel()))
			return;

		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			
			int index = -1;
			int position = 0;
			TouchSession session = null;
			for (TouchSession s: touchSessions) {
				
				if (s.pointerId == event.getPointerId(i)) {
					index = position;
					session = s;
					break;
				}
				position++;
			}
			if (index >= 0) {
				
				if (chart.getChart().getChartMode() == ChartMode.CHART_MODE_DELETE) {
					Annotation series = null;
					
					HitInfo info = session.hit;
					if (info != null && info.getHitType() != HitTestType.CHART_HT_NONE) {

						if (info.getHitType() == HitTestType.CHART_HT_ANCHOR)
							series = info.getElement().getSeries();
						else if (info.getHitType() == HitTestType.CHART_HT_OBJECT)
							series = info.getSeries();
						
					}
					drawings.remove(series);
				}
				
				touchSessions.remove(index);
			}
		}

		// Every pointer-up saves the whole drawing list through the chart and clears all
		// selections, even when no session matched.
		chart.getChart().saveDrawings(chart, serializeDrawings());
		for (Annotation d: drawings) {
			d.setSelected(false);
		}

		chart.getChart().invalidateChart();
	}

}
