package com.dorvovik.ui.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom list adapter that builds the row views and draws the section headers.
 * The list has two sections, each with its own header.
 */
public final class ListItemAdapter extends ArrayAdapter {
  /**
   * Data source with the items of both sections.
   */
  private TradeClient dataSource;
  /**
   * Number of elements in the first section of the list view.
   */
  private int firstCount;
  /**
   * Number of elements in the second section of the list view.
   */
  private int secondCount;
  /**
   * Indicates if filtering is enabled for this adapter.
   */
  private boolean filtered;
  /**
   * Index list for identifying first section elements when filtered.
   */
  private List firstIndices;
  /**
   * Index list for identifying second section elements when filtered.
   */
  private List secondIndices;

  /**
   * Fast lookup and pattern matching tag for selecting and creating new views.
   */
  private final Integer itemTag = 1;

  /**
   * Unused tag.
   */
  private final Integer reservedTag = 2;

  /**
   * Fast lookup and pattern matching tag for selecting and creating new views. Rows for second section.
   */
  private final Integer secondaryTag = 3;

  /**
   * Fast lookup and pattern matching tag for selecting and creating new views. Rows for first header.
   */
  private final Integer firstHeaderTag = 4;

  /**
   * Fast lookup and pattern matching tag for selecting and creating new views. Rows for second header.
   */
  private final Integer secondHeaderTag = 5;

  /**
   * Creates an unfiltered adapter over the whole data source.
   * @param context Associated context for binding resources and other data instances.
   * @param dataSource Data source with the live data on this adapter.
   */
  public ListItemAdapter(Context context, TradeClient dataSource) {
    // The layout id -1 is never inflated because getView builds every row itself. The adapter's
    // String items only set the row count; getView picks rows by position and the section counts,
    // not by item content.
    super(context, -1);
    this.dataSource = dataSource;
    filtered = false;
    // Fills the items once; later calls to reload() refresh them.
    reload();
  }

  /**
   * Creates a filtered adapter whose content is fixed by the filter text. reload() returns early
   * for it, so the content is built only here. The filter must not be null because it is
   * lower-cased.
   */
  public ListItemAdapter(Context context, TradeClient dataSource, String filter) {
    super(context, -1);
    this.dataSource = dataSource;
    filtered = true;
    filter(filter);
  }
  /**
   * Builds one of the item views with the information on the selected item. Reuses the view
   * from the convertView argument if possible.
   * @param position Index of element in the first section.
   * @param convertView View from the internal framework for reuse to save resources.
   * @return View with details for the item.
   */
  private View bindItemView(int position, View convertView) {
    // Do we need a view for the data?
    View view = convertView;
    // The tag tells a price row apart from header and detail rows, so a recycled view of another
    // kind is replaced instead of cast.
    if ((view == null) || !view.getTag().equals(itemTag)) {
      view = new PriceRowView(getContext());
      view.setTag(itemTag);
    }
    // Get input or return.
    Statement item;
    try {
      // Apply this to either whole list or to just the filtered one.
      if (filtered) {
        // Filtered positions map through firstIndices to indices in the whole source.
        item = dataSource.getTrades().getOpenPosition(((Integer) firstIndices.get(position)).intValue());
      } else {
        item = dataSource.getTrades().getOpenPosition(position);
      }
    } catch (Exception e) {
      // If the item cannot be fetched, the view is returned without being bound.
      return view;
    }
    // Populate view detail and return.
    Asset information = dataSource.getCache().getItem(item.symbol);
    // The asset's digits are passed on as the number of decimal places. They default to 5 when the
    // asset is not cached.
    int units = (information == null) ? 5 : information.digits;
    ((PriceRowView) view).bind(item, units, (position == (firstCount - 1)));
    return view;
  }

  /**
   * Keeps the items whose symbol contains the filter text, ignoring case. For example, "usd"
   * matches "EURUSD". firstCount and secondCount end as the number of matches. The index lists map
   * filtered positions back to source indices.
   */
  private void filter(String filter) {
    boolean hasFirst = false;
    boolean hasSecond = false;
    clear();
    firstIndices = new ArrayList();
    secondIndices = new ArrayList();
    firstCount = dataSource.getTrades().getOpenCount();
    secondCount = dataSource.getTrades().getPendingCount();
    // Reload all matching elements from source.
    int c0 = firstCount;
    int c1 = secondCount;
    for (int i = 0; i < c0; i++) {
      if (dataSource.getTrades().getOpenPosition(i).symbol.toLowerCase().contains(filter.toLowerCase())) {
        add(dataSource.getTrades().getOpenPosition(i).ticket + "");
        hasFirst = true;
        firstIndices.add(i);
      } else {
        firstCount--;
      }
    }
    for (int i = 0; i < c1; i++) {
      String tester = dataSource.getTrades().getPendingPosition(i).symbol;
      if (dataSource.getTrades().getPendingPosition(i).symbol.toLowerCase().contains(filter.toLowerCase())) {
        add(dataSource.getTrades().getPendingPosition(i).ticket + "");
        hasSecond = true;
        secondIndices.add(i);
      } else {
        secondCount--;
      }
    }
    // One placeholder is added per non-empty section, at its header's position, so that getItem
    // gives the order id of the row getView draws there.
    if (hasFirst) {
      insert("", 0);
    }
    if (hasSecond) {
      insert("", firstCount > 0 ? firstCount + 1 : 0);
    }
  }

  /**
   * Refreshes the list of elements in the source. Does nothing for a filtered adapter.
   */
  public void reload() {
    // A filtered adapter keeps its counts and index lists, because refreshing would overwrite them
    // with the whole source.
    if (filtered) {
      return;
    }
    clear();
    firstCount = dataSource.getTrades().getOpenCount();
    secondCount = dataSource.getTrades().getPendingCount();

    // Reload all elements from source.
    if (firstCount > 0) {
      add("");
    }
    for (int i = 0; i < firstCount; i++) {
      add(dataSource.getTrades().getOpenPosition(i).ticket + "");
    }
    if (secondCount > 0) {
      add("");
    }
    for (int i = 0; i < secondCount; i++) {
      add(dataSource.getTrades().getPendingPosition(i).ticket + "");
    }
  }

  /**
   * Overrides the get/create view method for the list to populate the items and headers.
   * @param position Position of the element in the list.
   * @param convertView Reusable view available from the framework.
   * @param parent Layout parent container for the item or header.
   * @return View best match for the given item position.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Are we looking at a section header?
    if ((position == 0) || ((position - 1 == firstCount) && (firstCount > 0))) {
      // Rows are ordered as the first header, the first items, the second header, then the second
      // items. With firstCount = 3, the headers sit at 0 and 4 and the second items start at 5.
      // With no first items, position 0 is the second header.
      boolean isTop = (position == 0);
      // Differentiate one each of the lists.
      if ((firstCount > 0) && (position == 0)) {
        // Create a new view from scratch for item or reuse the given one.
        if ((convertView == null) || !convertView.getTag().equals(firstHeaderTag)) {
          // Header views are keyed per section, so a recycled first header is rebound rather than
          // replaced only when its tag matches.
          convertView = new GroupHeaderView(getContext(), isTop);
          convertView.setTag(firstHeaderTag);
        }
        ((GroupHeaderView) convertView).bind(ResourceStrings.getString(StringIds.headerFirstTitle),
                isTop);
      } else if (secondCount > 0) {
        // Create a new view from scratch for item or reuse the given one.
        if ((convertView == null) || !convertView.getTag().equals(secondHeaderTag)) {
          convertView = new GroupHeaderView(getContext(), isTop);
          convertView.setTag(secondHeaderTag);
        }
        ((GroupHeaderView) convertView).bind(ResourceStrings.getString(StringIds.headerSecondTitle),
                isTop);
      }
    } else {
      // Items of the first section follow its header.
      if ((position - 1 < firstCount) && (firstCount > 0)) {
        // Subtracting 1 skips the first header.
        convertView = bindItemView(position - 1, convertView);
      } else {
        // Account for each header.
        int flag = 1;
        // flag counts the headers above the second items: the second header, plus the first header
        // if that section has items. For example, with firstCount = 3 and position 5, the result
        // is 5 - 3 - 2 = 0.
        if (firstCount > 0) {
          flag++;
        }
        // Create a new view from scratch for item or reuse the given one.
        position = position - firstCount - flag;
        if ((convertView == null) || !convertView.getTag().equals(secondaryTag)) {
          convertView = new DetailRowView(getContext());
          convertView.setTag(secondaryTag);
        }
        Statement item;
        if (filtered) {
          // Filtered positions map through secondIndices to indices in the whole source.
          item = dataSource.getTrades().getPendingPosition(((Integer) secondIndices.get(position)).intValue());
        } else {
          item = dataSource.getTrades().getPendingPosition(position);
        }
        // Populate view.
        if (item != null) {
          // When the asset is not cached, 5 decimal places are used.
          Asset information = dataSource.getCache().getItem(item.symbol);
          int units = (information == null) ? 5 : information.digits;
          ((DetailRowView) convertView).bind(item, units);
        }
      }
    }
    return convertView;
  }
}
