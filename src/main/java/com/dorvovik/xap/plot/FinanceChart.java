/*
 * Horizontally scrolling finance chart that draws a tick series as a main price panel with
 * indicator panels stacked below it, all sharing one horizontal time axis. loadSettings parses the
 * JSON settings, then setData or reload runs rebuildChart, which builds the panels from those
 * settings; setWindow turns the scroll position into a window of firstIndex and visibleCount and
 * passes it to every panel. Frames go to an off-screen RGB_565 buffer: a dirty frame repaints all
 * panels into a cached bitmap and copies it into the buffer, while a clean frame reuses the cache
 * and paints only overlays, drawings and the splitter on top. The content child is measured wider
 * than the view in proportion to bar count over zoom, so scrolling the view picks the visible
 * bars.
 */
package com.dorvovik.xap.plot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.DrawingManager;
import com.dorvovik.xap.chart.OrderLine;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.series.CursorOverlay;
import com.dorvovik.xap.plot.series.PanelResizer;
import com.dorvovik.xap.render.AxisType;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.ChartType;
import com.dorvovik.xap.render.DrawType;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.TickSeries;

import java.util.ArrayList;

public class FinanceChart extends HorizontalScrollView {

	/**
	 * Last loupe column and touch point; they are static, so all FinanceChart instances share
	 * them, and updateLoupe(32000, ...) replays them.
	 */
	private static int loupeIndex = 0;
	private static Point loupePoint = new Point(0, 0);

	/**
	 * The content child and touch listener are built only at runtime; in the layout editor the
	 * view stays empty.
	 */
	public FinanceChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			initViews(context);
	}

	static {
		// Loads the native library named Library once, when the class is initialized.
		System.loadLibrary("Library");
	}

	/**
	 * Same runtime-only setup as the two-argument constructor.
	 */
	public FinanceChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode())
			initViews(context);
	}

	/**
	 * Adds one PlotContainer per user-added indicator and gives each a height fraction. Stored
	 * heights are used only when their count equals the indicator count; otherwise each panel gets
	 * 1/(2+n). With two indicators each gets 0.25, and the main panel keeps 1 - 0.5 = 0.5. The
	 * heights actually used are written back, so the next load finds a matching list. mainPanel
	 * and data must already be set, as rebuildChart ensures.
	 */
	private void loadIndicatorPanels() {
		ArrayList indicators = settings.getList("indicators", "user_add");

		ArrayList heightsList = settings.getList("view", "panel_heights");

		ArrayList newHeights = new ArrayList();

		double defaultHeight = 1.0d / (2.0d + indicators.size());
		int heightIndex = 0;
		double totalHeight = 0;

		for (Object indKey : indicators) {
			String indicatorCode = (String) settings.getValue("indicators", indKey.toString(), "code");

			PlotContainer indPanel = new PlotContainer(data, this, 2);

			double height = defaultHeight;

			if (heightsList.size() == indicators.size()) {
				height = Double.parseDouble(heightsList.get(heightIndex).toString());
			}

			newHeights.add(height);
			totalHeight += height;

			indPanel.setOffset(height);

			panels.add(indPanel);

			indicatorHelper.calculate(indicatorCode, indPanel, "indicators", indKey.toString());

			heightIndex++;
		}

		settings.putList("panel_heights", newHeights, "view");

		// With no indicators the main panel keeps the offset of 1 that rebuildChart gave it.
		if (indicators.size() > 0) {
			mainPanel.setOffset(1.0d - totalHeight);
		}
	}

	/**
	 * Start and size of the window of visible bars; setWindow keeps them inside the series length.
	 */
	int firstIndex = 0;
	int visibleCount = 1;
	private ChartType chartType = ChartType.CHART_TYPE_CANDLES;
	private ChartMode chartMode = ChartMode.CHART_MODE_NONE;
	private ChartModeListener modeListener = null;
	private boolean showVolume = true;
	private int showGrid = 1;
	private int lineWidth = 1;
	private DrawType drawMode = DrawType.CHART_DRAW_LINE;
	private boolean showIndicators = true;
	/**
	 * Bars per screen width, held between 20 and 500 by setZoom; it sets the content width in
	 * onMeasure and the window size in onScrollChanged.
	 */
	double zoom = 20;

	/**
	 * Passed to every panel draw as its redraw flag; it is set when the window size or chart
	 * changes and cleared when a dirty frame finishes.
	 */
	private boolean needsRedraw = false;

	private ChartAxis axis = new ChartAxis(AxisType.CHART_AXIS_HORIZONTAL, null, this);
	private PanelResizer splitter = new PanelResizer(this, 1.0F);
	private TickSeries data = null;
	/**
	 * Holds the panels' last full repaint, so clean frames can copy it instead of redrawing every
	 * series.
	 */
	private Bitmap cachedBitmap = null;
	private ArrayList panels = new ArrayList();
	private ArrayList drawings = new ArrayList();

	private IndicatorRegistry indicatorHelper = new IndicatorRegistry();
	private JsonSettings mainSettings = null;
	private JsonSettings settings = null;

	private PlotContainer mainPanel = null;

	/**
	 * When true, the next onDraw repaints every panel into cachedBitmap; onDraw clears it once the
	 * cache has been copied into the buffer.
	 */
	private boolean dirty = false;
	private String symbol = null;

	private View contentView = null;
	/**
	 * Last measure specs seen by onMeasure, -1 until the first measure; remeasure replays them.
	 */
	private int measuredWidth = -1;
	private int measuredHeight = -1;

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until rebuildChart has created the main panel.
		if (mainPanel != null) {
			final float scale = NativeMath.getScale();

			// Both bitmaps are made at the first canvas size, and again after reset(). RGB_565 has no
			// alpha, so the background fill must be opaque.
			if (bufferBitmap == null) {
				bufferBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.RGB_565);
				cachedBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.RGB_565);
			}

			if (bufferCanvas == null)
				bufferCanvas = new ChartCanvas(bufferBitmap);

			bufferCanvas.pushState();

			bufferPaint.setSmoothing(false);

			// Size of one device pixel in drawing units, used as the gap between stacked panels.
			final double px = 1.0f / scale;

			mainRect.setCorners(canvas.getClipBounds().left, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom);

			// The first frame's size is remembered and later frames are clamped to it, so the rect
			// keeps matching the bitmaps made at that size.
			if (baseWidth == 0) {
				baseWidth = mainRect.width();
			}

			if (baseHeight == 0) {
				baseHeight = mainRect.height();
			}

			if (baseWidth != mainRect.width()) {
				mainRect.right = mainRect.left + baseWidth;
			}

			if (baseHeight != mainRect.height()) {
				mainRect.bottom = mainRect.top + baseHeight;
			}

			float translateX = mainRect.left;

			// Main panel height is its offset fraction of the area above the time labels, or all
			// of that area when indicators are hidden; offset 0.5, bottom 800 and label height 40
			// give 380.
			int maxHeight = (int) ((showIndicators ? mainPanel.getOffset() : 1.0) * (mainRect.bottom - com.dorvovik.xap.render.ChartConfig.timeLabelHeight));

			mainPanelRect.setCorners(mainRect.left, mainRect.top, mainRect.right, maxHeight);

			// Shifting by the left edge maps the content's coordinates onto the bitmap, whose
			// origin is that edge.
			bufferCanvas.shift(-translateX, 0);

			long backColor = settings.getLong("style", "chart_general", "chart_margin_color");

			// A clean frame starts the buffer from the cached repaint. A dirty frame draws into
			// the cache itself, cleared to the margin colour, so the new repaint is kept for later
			// frames.
			if (!dirty && cachedBitmap != null) {
				if (!cachedBitmap.isRecycled()) {
					bufferCanvas.drawImage(cachedBitmap, mainRect.left, mainRect.top, bufferPaint);
				}
			}
			else {
				bufferCanvas.attachBitmap(cachedBitmap);
				bufferCanvas.fillBackground((int) backColor);
			}

			float rightRectRight = (float) (mainRect.right - com.dorvovik.xap.render.ChartConfig.lineWidth - com.dorvovik.xap.render.ChartConfig.axisLabelWidth);

			marginRect.setCorners((float) (mainPanelRect.left + com.dorvovik.xap.render.ChartConfig.lineWidth), (float) (mainRect.bottom - com.dorvovik.xap.render.ChartConfig.timeLabelHeight), rightRectRight, mainRect.bottom);

			// The axis can request a series redraw; the request stays set until the dirty frame
			// ends.
			needsRedraw |= axis.draw(bufferCanvas, marginRect, px);

			mainPanel.draw(bufferCanvas, mainPanelRect, px, dirty, false, chartMode, cachedBitmap, needsRedraw);

			// Indicator panels start one pixel below the main panel.
			mainPanelRect.top = (int) (mainPanelRect.bottom + px);

			if (showIndicators) {
				int i = 0;
				for (PlotContainer panel : (ArrayList<PlotContainer>) panels) {
					maxHeight = (int) ((mainRect.height() - com.dorvovik.xap.render.ChartConfig.timeLabelHeight) * panel.getOffset());
					// The last panel reaches down to the top of the time axis, so rounding of the
					// fractions leaves no gap above it.
					if (i == panels.size() - 1) {
						maxHeight = (int) (axis.getBounds().top - mainPanelRect.top);
					}

					mainPanelRect.bottom = maxHeight + mainPanelRect.top;

					panel.draw(bufferCanvas, mainPanelRect, px, dirty, false, chartMode, cachedBitmap, needsRedraw);

					mainPanelRect.top = (int) (mainPanelRect.top + mainPanelRect.height() + px);

					i++;
				}
			}

			// Keeps whether this frame repainted, because dirty is cleared before the second
			// splitter check.
			boolean memoDirty = dirty;

			// On clean frames the splitter goes straight onto the buffer; on dirty frames it waits
			// for the later check, so it never lands in the cached bitmap.
			if (chartMode == ChartMode.CHART_MODE_SPLITTER && !dirty) {
				if (showIndicators)
					splitter.draw(bufferCanvas, mainRect);
			}

			// Switches back to the buffer and lays the fresh repaint onto it, which ends the dirty
			// frame.
			if (dirty) {
				bufferCanvas.attachBitmap(bufferBitmap);
				bufferCanvas.drawImage(cachedBitmap, mainRect.left, mainRect.top, bufferPaint);
				dirty = false;
				needsRedraw = false;
			}

			// Main-panel drawings are not painted while the crosshair mode is on.
			if (chartMode != ChartMode.CHART_MODE_CROSSHAIR) {
				mainPanel.getDrawingManager().draw(bufferCanvas, mainPanel.getGridRenderer().getArea(), px, chartMode);
			}

			// Second pass over the buffer with overlays set. dirty is already false here, so
			// panels draw only their overlays.
			drawPanels(bufferCanvas, mainRect, px, dirty, true, needsRedraw, bufferBitmap);

			// Dirty frames draw the splitter only now, after the cache has been copied into the
			// buffer.
			if (chartMode == ChartMode.CHART_MODE_SPLITTER && memoDirty) {
				if (showIndicators)
					splitter.draw(bufferCanvas, mainRect);
			}

			if (bufferBitmap != null && !bufferBitmap.isRecycled())
				canvas.drawBitmap(bufferBitmap, mainRect.left, mainRect.top, bufferPaint);
			// Matches the pushState call made at the start of the frame.
			bufferCanvas.popState();
		}
	}

	private ChartCanvas bufferCanvas = null;
	private ChartPaint bufferPaint = new ChartPaint();
	private FloatRect mainRect = new FloatRect();
	private FloatRect mainPanelRect = new FloatRect();
	private FloatRect marginRect = new FloatRect();
	private float baseWidth = 0;
	private float baseHeight = 0;
	private Bitmap bufferBitmap = null;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// After restoreState, the saved scroll position is applied once layout has sized the
		// content. The target is firstIndex + visibleCount - zoom, so 100 + 50 - 50 gives bar 100.
		if (restoring) {
			int value = (int) NativeMath.round(firstIndex + visibleCount - zoom);

			scrollToIndex(value);

			restoring = false;
		}
	}

	private void initViews(Context context) {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		setHorizontalFadingEdgeEnabled(false);

		// This child is the wide content that the scroll view moves over; onMeasure sets its
		// width.
		contentView = new ChartOverlayView(this, context);

		contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		this.addView(contentView);

		touchListener = new ChartTouchListener(this);

		this.setOnTouchListener(touchListener);

	}

	/**
	 * Repeats onDraw's layout of axis, main panel and indicator panels using its own rects, so
	 * onDraw's rects stay untouched. Here the axis's redraw request is ignored, and hidden
	 * indicators size the main panel with NativeMath.getFullHeightRatio() instead of 1.0.
	 */
	private void drawPanels(ChartCanvas canvas, FloatRect mainRect, double scale, boolean actualize, boolean overlays, boolean redraw, Bitmap bufferBitmap) {
		mainPanelRect2.setCorners(mainRect.left, mainRect.top, mainRect.right, (int) ((showIndicators ? mainPanel.getOffset() : NativeMath.getFullHeightRatio()) * (mainRect.bottom - com.dorvovik.xap.render.ChartConfig.timeLabelHeight)));

		float rightRectRight = (float) (mainRect.right - com.dorvovik.xap.render.ChartConfig.lineWidth - com.dorvovik.xap.render.ChartConfig.axisLabelWidth);

		marginRect2.setCorners((float) (mainPanelRect2.left + com.dorvovik.xap.render.ChartConfig.lineWidth), (float) (mainRect.bottom - com.dorvovik.xap.render.ChartConfig.timeLabelHeight), rightRectRight, mainRect.bottom);

		axis.draw(canvas, marginRect2, scale);

		mainPanel.draw(canvas, mainPanelRect2, scale, actualize, overlays, chartMode, bufferBitmap, redraw);

		mainPanelRect2.top = (int) (mainPanelRect2.top + mainPanelRect2.height() + scale);

		if (showIndicators) {
			int i = 0;
			for (PlotContainer panel : (ArrayList<PlotContainer>) panels) {
				int maxHeight = (int) ((mainRect.height() - com.dorvovik.xap.render.ChartConfig.timeLabelHeight) * panel.getOffset());
				if (i == panels.size() - 1) {
					maxHeight = (int) (axis.getBounds().top - mainPanelRect2.top);
				}
				mainPanelRect2.bottom = maxHeight + mainPanelRect2.top;

				panel.draw(canvas, mainPanelRect2, scale, actualize, overlays, chartMode, bufferBitmap, redraw);

				mainPanelRect2.top = (int) (mainPanelRect2.top + mainPanelRect2.height() + scale);
				i++;
			}
		}
	}

	private FloatRect mainPanelRect2 = new FloatRect();
	private FloatRect marginRect2 = new FloatRect();

	/**
	 * Clamps the window to the series and passes it to every panel. A window that would reach the
	 * end is pulled back: 300 bars with offset 290 and size 20 give offset 280. With fewer bars
	 * than the size, the offset becomes 0 and visibleCount becomes the bar count. Afterwards it
	 * marks the frame dirty, resets cursors through refreshPanels and asks for a redraw.
	 */
	private void setWindow(int offset, int windowSize) {
		int count = data.getLastSeriesLength();

		if (offset + windowSize >= count) {
			offset = count - windowSize >= 0 ? count - windowSize : 0;
		}

		firstIndex = offset;

		visibleCount = NativeMath.min(count, windowSize);

		if (mainPanel != null)
			mainPanel.setRange(firstIndex, visibleCount);

		if (panels != null)
			for (PlotContainer panelContainer : (ArrayList<PlotContainer>) panels) {
				panelContainer.setRange(firstIndex, visibleCount);
			}

		dirty = true;

		refreshPanels();

		invalidate();
	}

	/**
	 * Builds a new main panel from scratch: main-chart indicators, the price plot chosen by
	 * chartType, the indicator panels and the symbol's saved drawings, then applies the window
	 * again. With saveRange false the window moves to the newest bars.
	 */
	private void rebuildChart(boolean saveRange) {
		resetPanels();

		mainPanel = new PlotContainer(data, this, data.getDigits());

		ArrayList mainIndicators = settings.getList("indicators", "user_main");

		for (Object i : mainIndicators) {
			String mainIndicatorCode = (String) settings.getValue("indicators", i.toString(), "code");

			// Main-chart indicators receive the chart itself rather than a panel.
			indicatorHelper.calculate(mainIndicatorCode, this, "indicators", i.toString());
		}

		mainPanel.setOffset((double) 1);

		// An unlisted type falls through to the bar plot.
		switch (chartType) {
		case CHART_TYPE_CANDLES:
			mainPanel.addCandleStickPlot(data);
			break;
		case CHART_TYPE_LINE:
			String priceCode = settings.getPriceSourceKey("style", "main_line", "apply");

			// Label of the form symbol(timeframe), passed twice in the plot call below.
			String signalSource = symbol + "(" + data.timeframeLabel() + ")";

			long color = settings.getLong("style", "main_line", "color");

			int lineWidth = settings.getInt("style", "main_line", "width");

			int lineStyle = settings.getInt("style", "main_line", "dash");

			mainPanel.addSignalPlot(data, priceCode, signalSource, color, lineWidth, lineStyle, signalSource, true, true).enableClip();
			break;
		case CHART_TYPE_AREA:
			priceCode = settings.getPriceSourceKey("style", "area", "area_apply");

			signalSource = symbol + "(" + data.timeframeLabel() + ")";

			color = settings.getLong("style", "area", "area_stroke_color");

			mainPanel.addLinePlot(data, priceCode, signalSource, color, "Close");
			break;
		default:
		case CHART_TYPE_BARS:
			color = settings.getLong("style", "bars", "chart_bars_color");

			mainPanel.addHlocPlot(data, color);
			break;
		}

		if (!saveRange) {
			// Shows the newest bars: 500 bars with 50 visible start at 450. With fewer bars the
			// start goes negative, and setWindow clamps it to 0.
			firstIndex = data.getLastSeriesLength() - visibleCount;
		}

		loadIndicatorPanels();

		PlotContainer panel = mainPanel;

		// Saved drawings are stored per symbol and loaded only into the main panel.
		ArrayList drawings = settings.getList("drawings", symbol);

		if (drawings != null && drawings.size() > 0) {
			DrawingManager drawingManager = panel.getDrawingManager();

			if (drawingManager != null) {
				drawingManager.loadDrawings(drawings);
			}
		}

		setWindow(firstIndex, visibleCount);

		// Runs after setWindow so the vertical range fits the new window.
		mainPanel.getVerticalAxis().updateRange();

		dirty = true;
		needsRedraw = true;
		invalidate();
	}

	/**
	 * Scrolls the view so that bar offset sits at the left edge, as a fraction of the content
	 * width; bar 120 of 600 on 6000-pixel content scrolls to 1200. The index is held between 0 and
	 * one less than the window's end. When scrollToEnd is set, it scrolls 50 pixels past the
	 * content's right edge instead, which HorizontalScrollView limits to its end, and the flag is
	 * cleared.
	 */
	final void scrollToIndex(int offset) {
		int screenLeft = 0;

		int screenRight = firstIndex + visibleCount;

		screenLeft = NativeMath.max(offset, screenLeft);

		if (screenLeft >= screenRight) {
			screenLeft = screenRight - 1;
		}

		if (data != null) {
			// Marks the scroll as coming from code, so onScrollChanged applies it even during a
			// zoom gesture.
			scrolling = true;

			if (scrollToEnd) {
				int scrollPos = contentView.getWidth() - this.getWidth() + 50;
				scrollTo(scrollPos, 0);
			}
			else {
				scrollTo((int) NativeMath.round((double) screenLeft / data.getLastSeriesLength() * contentView.getMeasuredWidth()), 0);
			}

			scrollToEnd = false;
		}
	}

	private boolean scrollToEnd = false;

	/**
	 * Only stores the count; the panels receive it at the next setWindow.
	 */
	private void setVisibleCount(int count) {
		visibleCount = count;
		needsRedraw = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.measuredWidth = widthMeasureSpec;
		this.measuredHeight = heightMeasureSpec;
		int width = MeasureSpec.getSize(measuredWidth);
		if (data != null) {
			int newWidth = (int) NativeMath.round(NativeMath.max(1, data.getLastSeriesLength()) / zoom * width);
			int desiredHeight = measuredHeight;
			int desiredWidth = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
			contentView.measure(desiredWidth, desiredHeight);
			requestLayout();
		}
	}

	/**
	 * Replays the last measure with the current zoom and data; before the first measure it does
	 * nothing.
	 */
	private void remeasure() {
		if (this.measuredWidth >= 0 && this.measuredHeight >= 0) {
			dirty = true;
			this.onMeasure(this.measuredWidth, this.measuredHeight);
		}
	}

	/**
	 * Drops every panel and clears the settings cache, so settings must already be loaded.
	 */
	private void resetPanels() {
		mainPanel = null;
		panels.clear();
		settings.clearCache();
	}

	private ChartTouchListener touchListener = null;

	private boolean scrolling = false;

	private boolean restoring = false;

	/**
	 * Moves the cursor to a column of the visible window and a touch point in every panel. Each
	 * panel receives the column and its absolute bar index. Only a panel whose bounds contain the
	 * point gets cursor coordinates and, when show_loupe is set, shows the loupe; the others hide
	 * it. Panels without a renderer are skipped.
	 */
	public final void updateLoupe(int loupePos, Point loupePoint2) {

		// 32000 repeats the last loupe position
		if (loupePos == 32000) {
			loupePos = loupeIndex;
			loupePoint2 = loupePoint;
		}

		loupeIndex = loupePos;
		loupePoint = loupePoint2;

		// Absolute bar index: a window starting at 200 with column 5 gives 205.
		int visibleIndex = firstIndex + loupePos;

		boolean showLoupe = settings.getBoolean("style", "chart_general", "show_loupe");

		CursorOverlay gr = mainPanel.getRenderer();

		if (gr != null) {
			gr.setEnabled(true);
			mainPanel.setSelectedIndex(loupePos);
			mainPanel.setVisibleIndex(visibleIndex);
			if (mainPanel.getBounds().contains(loupePoint2.x, loupePoint2.y)) {
				gr.setCursorY(loupePoint2.y);
				gr.setCursorX(loupePoint2.x);
				if (showLoupe)
					gr.showLoupe();
			}
			else {
				gr.hideLoupe();
			}
		}

		if (showIndicators) {
			for (PlotContainer panelContainer : (ArrayList<PlotContainer>) panels) {
				gr = panelContainer.getRenderer();

				if (gr != null) {
					gr.setEnabled(true);
					panelContainer.setSelectedIndex(loupePos);
					panelContainer.setVisibleIndex(visibleIndex);

					if (panelContainer.getBounds().contains(loupePoint2.x, loupePoint2.y)) {
						gr.setCursorY(loupePoint2.y);
						gr.setCursorX(loupePoint2.x);
						if (showLoupe)
							gr.showLoupe();
					}
					else {
						gr.hideLoupe();
					}
				}
			}
		}

		invalidate();
	}

	/**
	 * Turns the cursor off in all panels, hidden indicator panels included, and sets its Y to NaN.
	 */
	final void clearLoupe() {
		CursorOverlay gr;

		gr = mainPanel.getRenderer();

		gr.setEnabled(false);

		gr.setCursorY(Double.NaN);

		for (PlotContainer panelContainer : (ArrayList<PlotContainer>) panels) {
			gr = panelContainer.getRenderer();
			gr.setEnabled(false);
			gr.setCursorY(Double.NaN);
		}
	}

	/**
	 * Reloads each panel's data and axis. A panel whose cursor is on replays the stored loupe; any
	 * other panel shows the window's last bar. A full repaint follows.
	 */
	public final void refreshAll() {
		if (panels != null) {
			for (PlotContainer i : (ArrayList<PlotContainer>) panels) {
				i.refreshData();
				i.resetAxis();
				if (i.getRenderer().isEnabled()) {
					updateLoupe(32000, new Point(0, 0));
				}
				else {
					i.setVisibleIndex(firstIndex + visibleCount - 1);
				}
			}
		}

		if (mainPanel != null) {
			mainPanel.refreshData();
			mainPanel.resetAxis();
			if (mainPanel.getRenderer().isEnabled()) {
				updateLoupe(32000, new Point(0, 0));
			}
			else {
				mainPanel.setVisibleIndex(firstIndex + visibleCount - 1);
			}
		}
		invalidateChart();
	}

	/**
	 * Switches off cursors and loupes and points every panel at the last visible bar; a window
	 * starting at 200 with 50 bars gives 249.
	 */
	public final void refreshPanels() {
		if (mainPanel != null) {
			CursorOverlay gr = mainPanel.getRenderer();
			gr.setEnabled(false);
			gr.hideLoupe();

			int offset = firstIndex + visibleCount - 1;
			mainPanel.setVisibleIndex(offset);

			for (PlotContainer i : (ArrayList<PlotContainer>) panels) {
				gr = i.getRenderer();
				gr.setEnabled(false);
				gr.hideLoupe();
				i.setVisibleIndex(offset);
			}
		}
	}

	/**
	 * Turns the scroll X into the first bar index and applies the window again; left 1200 on
	 * 6000-pixel content with 600 bars gives 120. This is skipped during a zoom gesture unless the
	 * scroll came from scrollToIndex, and a width of at least 1 avoids division by zero.
	 */
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		if (touchListener.getTouchState() != TouchState.ZOOM || scrolling) {
			scrolling = false;
			int width = contentView.getMeasuredWidth();

			double range = NativeMath.max(left, 0.0);

			int totalCount = data.getLastSeriesLength();

			range /= NativeMath.max(width, 1.0);

			range = NativeMath.max(range, 0.0);

			int offset = (int) NativeMath.round(range * totalCount);

			setWindow(offset, (int) zoom);
		}
	}

	/**
	 * Refreshes every panel's data, then remeasures the content for the current length, replays
	 * the loupe when it is on, and refreshes all panels.
	 */
	public final void onScrollUpdate() {
		if (mainPanel != null) {
			if (panels != null) {
				for (PlotContainer i : (ArrayList<PlotContainer>) panels) {
					i.refreshData();
				}
			}
			mainPanel.refreshData();
			if (data != null && contentView != null) {
				int right = getScrollX() + getWidth();
				double maxVal = (1 - 1.0 / data.getLastSeriesLength()) * contentView.getWidth();
				// The view counts as at the end when its right edge is within one bar of the
				// content's end; 1000 bars on 50000 pixels set the limit at 49950. The flag is
				// used by the next scrollToIndex.
				if (right >= maxVal) {
					scrollToEnd = true;
				}
			}
			remeasure();

			CursorOverlay gr = mainPanel.getRenderer();

			if (gr != null) {
				if (gr.isEnabled()) {
					updateLoupe(32000, new Point(0, 0));
				}
			}

			refreshAll();
		}
	}

	/**
	 * Restores default view values and drops data, bitmaps, panels, drawings and the mode
	 * listener; settings and mainPanel are kept. The splitter is rebuilt with the display density
	 * where the field initializer uses 1.0. Clearing the bitmaps makes onDraw create new ones.
	 */
	public final void reset() {
		firstIndex = 0;
		visibleCount = 1;
		chartType = ChartType.CHART_TYPE_CANDLES;
		chartMode = ChartMode.CHART_MODE_NONE;
		modeListener = null;
		showVolume = true;
		showGrid = 1;
		lineWidth = 1;
		drawMode = DrawType.CHART_DRAW_LINE;
		showIndicators = true;
		zoom = 20;
		axis = new ChartAxis(AxisType.CHART_AXIS_HORIZONTAL, null, this);
		float density = getResources().getDisplayMetrics().density;
		splitter = new PanelResizer(this, density);
		data = null;
		cachedBitmap = null;
		bufferBitmap = null;
		bufferCanvas = null;
		panels = new ArrayList();
		drawings = new ArrayList();
		indicatorHelper = new IndicatorRegistry();
		mainSettings = null;
	}

	/**
	 * Divides zoom by the gesture scale, clamps it to 20..500 and rounds it: zoom 40 with scale 2
	 * gives 20, and with scale 0.5 gives 80. When the result differs from visibleCount, it
	 * remeasures the content and saves zoom in the view settings.
	 */
	public final void setZoom(float scale) {
		double newZoom = zoom;
		newZoom /= scale;
		newZoom = NativeMath.max(20, newZoom);
		newZoom = NativeMath.min(500, newZoom);
		newZoom = NativeMath.round(newZoom);
		zoom = newZoom;
		if (newZoom != visibleCount) {
			needsRedraw = true;
			remeasure();
			settings.putString("zoom", zoom + "", "view");
		}

	}

	/**
	 * Takes a DrawType ordinal.
	 */
	public final void setDrawMode(int drawType) {
		drawMode = DrawType.values()[drawType];
	}

	/**
	 * Notifies the listener only on a real change, so a listener must be set before the first
	 * change.
	 */
	public final void setChartMode(ChartMode mode) {
		if (chartMode != mode) {
			chartMode = mode;
			modeListener.onChartModeChanged(mode.ordinal());
			invalidate();
		}
	}

	public final void setChartModeByIndex(int mode) {
		setChartMode(ChartMode.values()[mode]);
	}

	/**
	 * Takes a ChartType ordinal, stores it in the view settings and rebuilds the panels while
	 * keeping the current window.
	 */
	public final void setChartType(int type) {
		ChartType newValue = ChartType.values()[type];

		if (chartType != newValue) {
			chartType = newValue;
			settings.putString("chartType", chartType.ordinal() + "", "view");
			rebuildChart(true);
			invalidate();
		}
	}

	public final int getChartModeOrdinal() {
		return chartMode.ordinal();
	}

	public final int getChartTypeOrdinal() {
		return chartType.ordinal();
	}

	public final ChartMode getChartMode() {
		return chartMode;
	}

	public final JsonSettings getSettings() {
		return settings;
	}

	public final PlotContainer getMainPanel() {
		return mainPanel;
	}

	public final TickSeries getData() {
		return data;
	}

	public final int getVisibleCount() {
		return visibleCount;
	}

	public final int getFirstIndex() {
		return firstIndex;
	}

	public final ChartAxis getAxis() {
		return axis;
	}

	public final String getSymbol() {
		return symbol;
	}

	public final boolean isShowIndicators() {
		return showIndicators;
	}

	public final PanelResizer getSplitter() {
		return splitter;
	}

	public final ArrayList getPanels() {
		return panels;
	}

	public final void markDirty() {
		dirty = true;
	}

	public final void markRedraw() {
		needsRedraw = true;
	}

	public final DrawType getDrawMode() {
		return drawMode;
	}

	/**
	 * Replaces any order line with the same ticket.
	 */
	public final void addDrawing(int ticket, int orderType, double price) {
		if (drawings == null) {
			drawings = new ArrayList();
		}

		OrderLine drawing = new OrderLine();
		drawing.setTicket(ticket);
		drawing.setOrderType(orderType);
		drawing.setPrice(price);

		// Removing first leaves at most one line per ticket.
		removeDrawing(ticket);

		drawings.add(drawing);
	}

	/**
	 * Removes only the first line whose ticket matches.
	 */
	public final void removeDrawing(int ticket) {
		if (drawings != null) {
			int drawingIndex = -1;
			for (int i = 0; i < drawings.size(); i++) {
				if (drawingIndex == -1 && ((OrderLine) drawings.get(i)).getTicket() == ticket) {
					drawingIndex = i;
				}
			}
			if (drawingIndex != -1) {
				drawings.remove(drawingIndex);
			}
		}
	}

	/**
	 * Returns a new list of the order lines priced inside the range; the stored list is not
	 * changed.
	 */
	public final ArrayList getDrawingsBetween(double minY, double maxY) {
		ArrayList drawings = new ArrayList();

		for (OrderLine drawing : (ArrayList<OrderLine>) this.drawings) {
			double price = drawing.getPrice();
			// The range is inclusive at both ends and compared with the order's price.
			if (price >= minY && price <= maxY) {
				drawings.add(drawing);
			}
		}

		return drawings;
	}

	/**
	 * Packs the view state into a ChartConfig for restoreState, including live objects such as the
	 * axis, splitter, cached bitmap and both settings. Fields are paired by position rather than
	 * by name, for example showIndicators goes into showCrosshair and zoom into barSpacingPx, so
	 * saveState and restoreState must change together.
	 */
	public final Object saveState() {
		ChartConfig instance = new ChartConfig();
		instance.offset = this.firstIndex;
		instance.zoomLevel = this.visibleCount;
		instance.chartType = this.chartType;
		instance.chartMode = this.chartMode;
		instance.autoScroll = this.showVolume;
		instance.candleSpacing = this.showGrid;
		instance.candleWidth = this.lineWidth;
		instance.drawTool = this.drawMode;
		instance.showCrosshair = this.showIndicators;
		instance.barSpacingPx = this.zoom;
		instance.axis = this.axis;
		instance.overlay = this.splitter;
		instance.buffer = this.cachedBitmap;
		instance.indicators = this.drawings;
		instance.indicatorRegistry = this.indicatorHelper;
		instance.settings = this.mainSettings;
		instance.styleSettings = this.settings;
		instance.needsRedraw = this.dirty;

		return instance;
	}

	/**
	 * Reverses saveState field by field and attaches the axis and splitter to this view. Setting
	 * restoring makes the next onLayout scroll back to the saved window. Always returns false.
	 */
	public final boolean restoreState(Object newInstance) {
		ChartConfig instance = (ChartConfig) newInstance;
		this.restoring = true;
		this.firstIndex = instance.offset;
		this.setVisibleCount(instance.zoomLevel);
		this.chartType = instance.chartType;
		this.chartMode = instance.chartMode;
		this.showVolume = instance.autoScroll;
		this.showGrid = instance.candleSpacing;
		this.lineWidth = instance.candleWidth;
		this.drawMode = instance.drawTool;
		this.showIndicators = instance.showCrosshair;
		this.zoom = instance.barSpacingPx;
		this.axis = instance.axis;
		this.axis.setChart(this);
		this.splitter = instance.overlay;
		this.splitter.setChart(this);
		this.cachedBitmap = instance.buffer;
		this.drawings = instance.indicators;
		this.indicatorHelper = instance.indicatorRegistry;
		this.mainSettings = instance.settings;
		this.settings = instance.styleSettings;
		this.dirty = instance.needsRedraw;

		return false;
	}

	public final void invalidateChart() {
		dirty = true;
		invalidate();
	}

	/**
	 * Stores drawings only for the main panel, under the chart's symbol.
	 */
	public final void saveDrawings(PlotContainer panel, ArrayList drawings) {
		if (panel.equals(mainPanel)) {
			settings.putList(symbol, drawings, "drawings");
		}
	}

	/**
	 * Parses the JSON settings and reads zoom and the chart type ordinal from its view section;
	 * visibleCount starts equal to zoom, so zoom 50.0 gives 50 bars. It must run before setData or
	 * reload, which read these settings.
	 */
	public final void loadSettings(String source) {
		this.settings = new JsonSettings(source);

		zoom = Double.parseDouble(settings.getValue("view", "zoom") + "");

		chartType = ChartType.values()[Integer.parseInt("" + settings.getValue("view", "chartType"))];

		setVisibleCount((int) zoom);
	}

	public final void setModeListener(ChartModeListener modeListener) {
		this.modeListener = modeListener;
	}

	/**
	 * Rebuilds the panels from the current data and keeps the window.
	 */
	public final void reload() {
		rebuildChart(true);
	}

	/**
	 * Installs a new series for the symbol and rebuilds everything; with saveRange false the
	 * window moves to the newest bars. The remeasure at the end widens the content to fit the new
	 * length.
	 */
	public final void setData(TickSeries series, String symbol, boolean saveRange) {
		this.dirty = true;
		this.symbol = symbol;
		// The caller adds the order lines of the open positions again after each setData.
		drawings = new ArrayList();

		resetPanels();

		data = null;
		data = series;

		rebuildChart(saveRange);

		this.remeasure();

	}

}
