/*
 * Drives a chart toolbar of five buttons looked up under a root view. bind reads the current state
 * from a ChartController, sets each button's look, and attaches popup ActionMenus whose item ids
 * are enum ordinals. A selection reaches the controller through a small listener class. Mode,
 * chart type and timeframe picks also call back into updateMode, updateChartType or
 * updateTimeframe to refresh the button. bind has to run before updateMode is called with withMenu
 * true, because drawToolMenu is only assigned there. The controller must also be an Android
 * Context, since bind casts it to load drawables and build menus.
 */
package com.dorvovik.xap.chart2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import app.popup.ActionItem;
import app.popup.ActionMenu;
import com.dorvovik.xap.common.Drawable2;
import com.dorvovik.xap.common.ResourceId;

public final class ChartToolbar {

	ViewGroup root;
	/**
	 * Assigned in bind and shown by updateMode when ADD is entered with withMenu true; null until
	 * bind has run.
	 */
	ActionMenu drawToolMenu;

	ImageButton modeButton;
	ImageButton chartTypeButton;
	Button timeframeButton;
	ImageButton settingsButton;
	ImageButton themeButton;

	/**
	 * Each lookup casts to the widget class it expects, so a view of another class under that id
	 * throws ClassCastException, while an id missing from root leaves the field null.
	 */
	public ChartToolbar(ViewGroup root) {
		this.root = root;

		modeButton = (ImageButton) this.root
			.findViewById(ResourceId.modeButton);
		chartTypeButton = (ImageButton) this.root
			.findViewById(ResourceId.chartTypeButton);
		timeframeButton = (Button) this.root
			.findViewById(ResourceId.timeframeButton);
		settingsButton = (ImageButton) this.root
			.findViewById(ResourceId.settingsButton);
		themeButton = (ImageButton) this.root
			.findViewById(ResourceId.themeButton);
	}

	/**
	 * Applies to the whole root, so all buttons hide or show together; takes View.VISIBLE,
	 * INVISIBLE or GONE.
	 */
	public final void setVisibility(int visibility) {
		this.root.setVisibility(visibility);
	}

	/**
	 * newMode is an EditMode ordinal: NORMAL 0, TARGET 1, RESIZE 2, MOVE 3, DELETE 4, ADD 5. For
	 * example, 5 selects ADD and the modeAdd image. A value outside 0..5 throws
	 * ArrayIndexOutOfBoundsException at the values() lookup. withMenu decides whether entering ADD
	 * also pops the drawing tool menu up under the mode button.
	 */
	public final void updateMode(int newMode, boolean withMenu) {
		EditMode mode = EditMode.values()[newMode];

		int image = 0;
		switch(mode) {
		case NORMAL:
			image = Drawable2.modeNormal;
			break;
		case ADD:
			image = Drawable2.modeAdd;
			// Entering ADD mode opens the drawing tool menu
			if (withMenu)
				this.drawToolMenu.showAt(this.modeButton);
			break;
		case MOVE:
			image = Drawable2.modeMove;
			break;
		case DELETE:
			image = Drawable2.modeDelete;
			break;
		case TARGET:
			image = Drawable2.modeTarget;
			break;
		case RESIZE:
			image = Drawable2.modeResize;
			break;
		default:
			image = 0;
		}

		this.modeButton.setImageResource(image);
	}

	public final void updateChartType(int newType) {
		ChartType type = ChartType.values()[newType];
		int image = 0;
		switch (type) {
			case LINE:
				image = Drawable2.chartLine;
				break;
			case BAR:
				image = Drawable2.chartBar;
				break;
			case AREA:
				image = Drawable2.chartArea;
				break;
			case CANDLE:
				image = Drawable2.chartCandle;
				break;
		}
		this.chartTypeButton.setImageResource(image);
	}

	/**
	 * newTimeframe is a Timeframe ordinal from M1 0 to MN1 8; for example, 5 gives H4. The label
	 * written is always the constant's own name.
	 */
	public final void updateTimeframe(int newTimeframe) {
		Timeframe timeframe = Timeframe.values()[newTimeframe];
		String text = "";
		switch (timeframe) {
			case M1:
				text = "M1";
				break;
			case M5:
				text = "M5";
				break;
			case M15:
				text = "M15";
				break;
			case M30:
				text = "M30";
				break;
			case H1:
				text = "H1";
				break;
			case H4:
				text = "H4";
				break;
			case D1:
				text = "D1";
				break;
			case W1:
				text = "W1";
				break;
			case MN1:
				text = "MN1";
				break;
		}
		this.timeframeButton.setText(text);
	}
	/**
	 * Sets each button's initial state from the controller's getters, then builds the mode, draw
	 * tool, chart type, timeframe and theme menus and attaches the click listeners. Each menu
	 * except drawToolMenu is held only by its button's click listener.
	 */
	public final void bind(ChartController controller) {
		final View modeButton = this.modeButton;

		// withMenu is false because, on a first bind, drawToolMenu is still null here, so an
		// initial ADD mode must not try to show it.
		this.updateMode(controller.getMode(), false);

		// This cast requires the controller object to also be a Context; otherwise bind throws
		// ClassCastException before any menu is built.
		Resources modeResources = ((Context) controller).getResources();
        // Item ids are EditMode ordinals, which ModeSelectListener passes straight to setMode and
        // updateMode. The menu lists them in its own order, independent of ordinal order.
        var normalMode = new ActionItem(EditMode.NORMAL.ordinal(),
        		modeResources.getDrawable(Drawable2.modeNormal));
        var targetMode = new ActionItem(EditMode.TARGET.ordinal(),
        		modeResources.getDrawable(Drawable2.modeTarget));
        var addMode = new ActionItem(EditMode.ADD.ordinal(),
        		modeResources.getDrawable(Drawable2.modeAdd));
		var moveMode = new ActionItem(EditMode.MOVE.ordinal(),
				modeResources.getDrawable(Drawable2.modeMove));
		var deleteMode = new ActionItem(EditMode.DELETE.ordinal(),
				modeResources.getDrawable(Drawable2.modeDelete));
		var resizeMode = new ActionItem(EditMode.RESIZE.ordinal(),
				modeResources.getDrawable(Drawable2.modeResize));

        var modeMenu = new ActionMenu((Context) controller);
        modeMenu.addAction(normalMode);
        modeMenu.addAction(targetMode);
        modeMenu.addAction(addMode);
		modeMenu.addAction(moveMode);
		modeMenu.addAction(deleteMode);
		modeMenu.addAction(resizeMode);

        // A pick updates the controller first and the icon second; the dismiss callback holds only
        // the toolbar.
        modeMenu.setOnActionSelectedListener(new ModeSelectListener(this, controller));
		modeMenu.setOnDismissCallback(new ModeDismissListener(this));

		modeButton.setOnClickListener(new ModeMenuClickListener(this, modeMenu));

		Resources drawToolResources = ((Context) controller).getResources();
		// Ids are DrawTool ordinals, not the code field. CHART_DRAW_LINE is listed first but sends
		// 1, and CHART_DRAW_SEGMENT sends 0.
		var lineDrawTool = new ActionItem(DrawTool.CHART_DRAW_LINE.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawLine));
		var segmentDrawTool = new ActionItem(DrawTool.CHART_DRAW_SEGMENT.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawSegment));
		var rayDrawTool = new ActionItem(DrawTool.CHART_DRAW_RAY.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawRay));
		var channelDrawTool = new ActionItem(DrawTool.CHART_DRAW_CHANNEL.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawChannel));
		var hlineDrawTool = new ActionItem(DrawTool.CHART_DRAW_HLINE.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawHline));
		var vlineDrawTool = new ActionItem(DrawTool.CHART_DRAW_VLINE.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawVline));
		var fibRetrDrawTool = new ActionItem(DrawTool.CHART_DRAW_FIB_RETR.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawFibRetr));
		var fibCircDrawTool = new ActionItem(DrawTool.CHART_DRAW_FIB_CIRC.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawFibCirc));
		var fibFanDrawTool = new ActionItem(DrawTool.CHART_DRAW_FIB_FAN.ordinal(),
				drawToolResources.getDrawable(Drawable2.drawFibFan));

		var drawToolMenu = new ActionMenu((Context) controller);
		drawToolMenu.addAction(lineDrawTool);
		drawToolMenu.addAction(segmentDrawTool);
		drawToolMenu.addAction(rayDrawTool);
		drawToolMenu.addAction(channelDrawTool);
		drawToolMenu.addAction(hlineDrawTool);
		drawToolMenu.addAction(vlineDrawTool);
		drawToolMenu.addAction(fibRetrDrawTool);
		drawToolMenu.addAction(fibCircDrawTool);
		drawToolMenu.addAction(fibFanDrawTool);
		// This menu gets no dismiss callback and no button; it opens only from updateMode when ADD
		// is chosen with withMenu true.
		drawToolMenu.setOnActionSelectedListener(
				new DrawToolSelectListener(this, controller));

		// Kept in a field so updateMode can show it later; the other menus stay local to bind.
		this.drawToolMenu = drawToolMenu;

		final View chartTypeButton = this.chartTypeButton;

		// The initial icon comes from the controller before the chart type menu exists.
		this.updateChartType(controller.getChartType());

		Resources chartTypeResources = ((Context) controller).getResources();
		// Listed as CANDLE, BAR, AREA, LINE, but the ids are ordinals, so AREA sends 3 and LINE
		// sends 2.
		var candleChartType = new ActionItem(ChartType.CANDLE.ordinal(),
			chartTypeResources.getDrawable(Drawable2.chartCandle));
		var barChartType = new ActionItem(ChartType.BAR.ordinal(),
			chartTypeResources.getDrawable(Drawable2.chartBar));
		var areaChartType = new ActionItem(ChartType.AREA.ordinal(),
			chartTypeResources.getDrawable(Drawable2.chartArea));
		var lineChartType = new ActionItem(ChartType.LINE.ordinal(),
			chartTypeResources.getDrawable(Drawable2.chartLine));

		var chartTypeMenu = new ActionMenu((Context) controller);
		chartTypeMenu.addAction(candleChartType);
		chartTypeMenu.addAction(barChartType);
		chartTypeMenu.addAction(areaChartType);
		chartTypeMenu.addAction(lineChartType);
		chartTypeMenu.setOnActionSelectedListener(
				new ChartTypeSelectListener(this, controller));
		chartTypeMenu.setOnDismissCallback(new ChartTypeDismissListener(this));

		chartTypeButton.setOnClickListener(
				new ChartTypeMenuClickListener(this, chartTypeMenu));

		final View timeframeButton = this.timeframeButton;

		this.updateTimeframe(controller.getTimeframe());

		// Timeframe items carry text labels instead of drawables, each equal to the constant's
		// name and to the text updateTimeframe writes.
		var m1 = new ActionItem(Timeframe.M1.ordinal(), "M1");
		var m5 = new ActionItem(Timeframe.M5.ordinal(), "M5");
		var m15 = new ActionItem(Timeframe.M15.ordinal(), "M15");
		var m30 = new ActionItem(Timeframe.M30.ordinal(), "M30");
		var h1 = new ActionItem(Timeframe.H1.ordinal(), "H1");
		var h4 = new ActionItem(Timeframe.H4.ordinal(), "H4");
		var d1 = new ActionItem(Timeframe.D1.ordinal(), "D1");
		var w1 = new ActionItem(Timeframe.W1.ordinal(), "W1");
		var mn1 = new ActionItem(Timeframe.MN1.ordinal(), "MN1");

		var timeframeMenu = new ActionMenu((Context) controller);
		timeframeMenu.addAction(m1);
		timeframeMenu.addAction(m5);
		timeframeMenu.addAction(m15);
		timeframeMenu.addAction(m30);
		timeframeMenu.addAction(h1);
		timeframeMenu.addAction(h4);
		timeframeMenu.addAction(d1);
		timeframeMenu.addAction(w1);
		timeframeMenu.addAction(mn1);
		timeframeMenu.setOnActionSelectedListener(
				new TimeframeSelectListener(this, controller));
		timeframeMenu.setOnDismissCallback(new TimeframeDismissListener(this));

		timeframeButton.setOnClickListener(
				new TimeframeMenuClickListener(this, timeframeMenu));

		// The theme button takes no initial state from the controller and is not refreshed after a
		// pick; ThemeSelectListener only calls setTheme.
		final View themeButton = this.themeButton;

		Resources themeResources = ((Context) controller).getResources();
		// Ids run from MT4_BLACK 0 to CUSTOM 5, which ThemeSelectListener turns back into the enum
		// by ordinal.
		var mt4black = new ActionItem(ChartTheme.MT4_BLACK.ordinal(),
			themeResources.getDrawable(Drawable2.themeMt4Black));
		var originalWhite = new ActionItem(ChartTheme.ORIGINAL_WHILE.ordinal(),
			themeResources.getDrawable(Drawable2.themeOriginalWhite));
		var reuters = new ActionItem(ChartTheme.REUTERS_WHITE.ordinal(),
			themeResources.getDrawable(Drawable2.themeReuters));
		var bloomberg = new ActionItem(ChartTheme.BLOOMBERG_BLACK.ordinal(),
			themeResources.getDrawable(Drawable2.themeBloomberg));
		var vividWhite = new ActionItem(ChartTheme.VIVID_WHITE.ordinal(),
			themeResources.getDrawable(Drawable2.themeVivid));

		var customTheme = new ActionItem(ChartTheme.CUSTOM.ordinal(),
			themeResources.getDrawable(Drawable2.themeCustom));

		var themeMenu = new ActionMenu((Context) controller);
		themeMenu.addAction(mt4black);
		themeMenu.addAction(originalWhite);
		themeMenu.addAction(reuters);
		themeMenu.addAction(bloomberg);
		themeMenu.addAction(vividWhite);
		themeMenu.addAction(customTheme);
		themeMenu.setOnActionSelectedListener(
				new ThemeSelectListener(this, controller));
		themeMenu.setOnDismissCallback(new ThemeDismissListener(this));

		themeButton.setOnClickListener(new ThemeMenuClickListener(this, themeMenu));

		// Settings has no menu: a tap calls openSettings directly.
		final ImageButton settingsButton = this.settingsButton;
		settingsButton.setOnClickListener(new SettingsClickListener(this, controller));
	}

}
