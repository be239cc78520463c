/*
 * Abstract adapter base that keeps a context and creates one ChartPaint per adapter instance; the
 * owner preference passed to the constructor is not stored.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dorvovik.xap.render.draw.ChartPaint;

/**
 * Base of the picker adapters: the item views of one adapter draw with its shared paint.
 */
abstract class IndicatorAdapterBase extends BaseAdapter
{

    final Context    context;
    final ChartPaint paint = new ChartPaint();

    IndicatorAdapterBase(final BasePickerPreference owner, final Context context)
    {
        this.context = context;
    }
}
