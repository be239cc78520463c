/*
 * Draws a RatesRowView onto a Robolectric canvas that records each text with its paint, then
 * compares the texts with strings built for each digits case. The expected strings also give the
 * direction icon and the colour of the fifth text as hex. draw and texts are package-visible so
 * RatesAdapterTest can reuse them for its rows.
 */
package com.dorvovik.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Quote;
import com.dorvovik.res.DrawableIds;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/** What a rate row shows: spread in points, bid and ask split by the symbol's digits, direction and colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RatesRowViewTest {
	/** Draws the view 480 wide on a canvas that records what is drawn. */
	static ShadowCanvas draw(View view) {
		// The width is exact at 480 and the height unspecified, so the view picks its own height.
		// Layout must follow before draw.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	static String texts(ShadowCanvas canvas) {
		List<String> texts = new ArrayList<>();
		// Texts are joined in drawing order with single spaces, so an empty text leaves two spaces
		// in a row, as in "35  50".
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			texts.add(canvas.getDrawnTextEvent(i).text);
		return String.join(" ", texts);
	}

	/** The row's texts, then its direction icon and the bid's colour. */
	private static String row(String symbol, int digits, String bid, String ask, int side) {
		// ResourceStrings must have a context before the row draws its labels.
		ResourceStrings.setContext(RuntimeEnvironment.getApplication());
		Asset asset = new Asset();
		asset.name = symbol;
		asset.digits = digits;
		Quote quote = new Quote();
		quote.symbol = symbol;
		quote.bid = bid;
		quote.ask = ask;
		quote.side = side;
		// A fixed time makes the row's clock text always read 09:05:07.
		quote.time = new Date(2026 - 1900, 11, 14, 9, 5, 7);
		quote.lowValue = "1.5";
		quote.highValue = "2.5";
		RatesRowView view = new RatesRowView(RuntimeEnvironment.getApplication(), false);
		view.setRow(symbol, quote, false, asset);
		ShadowCanvas canvas = draw(view);
		// The row counts as "up" when the canvas description names the buyIcon drawable, and as
		// "down" otherwise.
		String icon = canvas.getDescription().contains(RuntimeEnvironment.getApplication().getResources()
				.getResourceEntryName(DrawableIds.buyIcon)) ? "up" : "down";
		// The hex colour is read from the paint of the fifth text event, index 4.
		return texts(canvas) + " | " + icon + " " + Integer.toHexString(canvas.getDrawnTextEvent(4).paint.getColor());
	}

	@Test
	public void spreadInPointsAndPricesSplitByDigits() {
		// 5 and 3 digits: spread in pips with one decimal, the price's last digit drawn apart.
		assertEquals("EURUSD Spread: 1.2 0 52 1.08 2 53 1.08 09:05:07 1.5 L: 2.5 H: | up ff0000cc",
				row("EURUSD", 5, "1.08520", "1.08532", 1));
		// 29.445 - 29.415 = 0.030, which is 30 points at 3 digits, shown as 3.0. The bid splits
		// into "5", "41", "29.".
		assertEquals("XAGUSD Spread: 3.0 5 41 29. 5 44 29. 09:05:07 1.5 L: 2.5 H: | down ffcc0000",
				row("XAGUSD", 3, "29.415", "29.445", 0));
		// 2 digits: whole points, the last two digits big; under 2 digits the price is not split.
		assertEquals("XAUUSD Spread: 35  50 2338.  85 2338. 09:05:07 1.5 L: 2.5 H: | up ff0000cc",
				row("XAUUSD", 2, "2338.5", "2338.85", 1));
		assertEquals("US30 Spread: 15   38950.0   38951.5 09:05:07 1.5 L: 2.5 H: | down ffcc0000",
				row("US30", 1, "38950", "38951.5", 0));
	}
}
