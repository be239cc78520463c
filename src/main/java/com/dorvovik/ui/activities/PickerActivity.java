/*
 * Shows a wheel picker for one decimal value from the "value" extra. It splits the formatted text
 * into an integer wheel and up to three fractional wheels, following "symDigits" from 0 to 5 and
 * the "isExt" flag; other digit counts set up no wheels. onCreate records each wheel's starting
 * index in wheelValues and its text piece in intPart, firstPart, secondPart and thirdPart. It puts
 * one shared scroll listener on each wheel it keeps and removes the rest from the container. The
 * OK and reset listeners and a handler registered with TradeClient under this activity's toString
 * key all receive this activity, and onDestroy removes that handler.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.ViewIds;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.WheelChangeListener;

public class PickerActivity extends Activity
{
  WheelView wheelInteger;
  WheelView wheelFirstDecimals;
  WheelView wheelSecondDecimals;
  WheelView wheelThirdDecimals;
  private Button okButton;
  private Button cancelButton;
  private LinearLayout wheelContainer;
  String field;
  /**
   * The starting value formatted with digits decimals, assigned at the end of onCreate.
   */
  String formattedValue;
  int digits;
  /**
   * Text pieces of the starting value, one per wheel, such as "1." and "25" for 1.25 at two
   * digits; pieces for wheels a precision does not use stay empty.
   */
  String intPart = "";
  String firstPart = "";
  String secondPart = "";
  String thirdPart = "";
  /**
   * Starting index of each of the four wheels, integer wheel first. Digits 1 to 4 put 4000 in
   * unused fractional slots, and digits 5 stores each value modulo 100.
   */
  int[] wheelValues;
  double value = 0.0D;

  protected android.view.View.OnClickListener okClickListener = new PickerDoneClickListener(
    this);

  protected android.view.View.OnClickListener cancelClickListener = new PickerResetClickListener(
    this);

  protected WheelChangeListener wheelScrollListener = new PickerWheelScrollListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    try {
      super.onCreate(savedInstanceState);
      requestWindowFeature(1);
      setContentView(LayoutIds2.picker);
      this.wheelContainer = ((LinearLayout) findViewById(ViewIds.wheel_container));
      this.wheelInteger = ((WheelView) findViewById(ViewIds.wheel_integer));
      this.wheelFirstDecimals = ((WheelView) findViewById(ViewIds.wheel_decimals_1));
      this.wheelSecondDecimals = ((WheelView) findViewById(ViewIds.wheel_decimals_2));
      this.wheelThirdDecimals = ((WheelView) findViewById(ViewIds.wheel_decimals_3));
      this.okButton = ((Button) findViewById(ViewIds.picker_ok_button));
      this.cancelButton = ((Button) findViewById(ViewIds.picker_reset_button));
      this.okButton.setOnClickListener(this.okClickListener);
      this.cancelButton.setOnClickListener(this.cancelClickListener);
      // The key is this activity's toString(), which onDestroy uses to remove the handler.
      TradeClient.initAndGetInstance(this).addHandler(this.toString(),
        new PickerHandler(this));
      Intent intent = getIntent();
      this.digits = intent.getIntExtra("symDigits", 0);
      this.field = intent.getStringExtra("field");
      boolean isExt = intent.getBooleanExtra("isExt", false);
      this.value = intent.getDoubleExtra("value", 0.0D);
      // Always four entries, one per wheel in the layout, whatever the precision.
      wheelValues = new int[4];
      double current = this.value;
      int digits = this.digits;
      String[] parts = new String[3];
      String formatted = NumberFormatter.format(current, digits, false);
      int strLen = formatted.length();

      // Split the formatted value into the text shown on each wheel
      if ((digits >= 3) && (isExt))
      {
        // With isExt and at least three digits, the last three characters split as two plus one:
        // "1.234" gives "1.", "23" and "4".
        parts[0] = formatted.substring(0, strLen - 3);
        parts[1] = formatted.substring(strLen - 3, strLen - 1);
        parts[2] = formatted.substring(strLen - 1, strLen);
      }
      else if (digits >= 2)
      {
        // Otherwise the last two characters form the second piece: "1.2345" gives "1.23" and "45".
        parts[0] = formatted.substring(0, strLen - 2);
        parts[1] = formatted.substring(strLen - 2, strLen);
        parts[2] = "";
      }
      else
      {
        // Below two digits the whole formatted text stays in the first piece.
        parts[0] = formatted;
        parts[1] = "";
        parts[2] = "";
      }
      if (this.digits == 0)
      {
        int intParts = 0;
        int fracPart = 0;
        int whole = 0;
        try
        {
          // The dot is blanked and trimmed away, so a trailing dot in the formatted text still
          // parses.
          whole = Integer.valueOf(
            parts[0].replace('.', ' ').trim()).intValue();
          // A whole value above 99 is split into hundreds on the integer wheel and the last two
          // digits on the first fractional wheel: 1234 gives whole 12, fracPart 4034 and firstPart
          // "34".
          if (whole > 99)
          {
            double hundreds = whole / 100.0D;
            intParts = (int) hundreds;
            fracPart = whole % 100 + 4000;
            this.firstPart = String.format("%02d",
              new Object[]
            {
              Integer.valueOf(fracPart % 100)
            });
            whole = intParts;
          }
          this.intPart = String.format("%d", new Object[]
          {
            Integer.valueOf(whole)
          });
        }
        catch (Exception e)
        {
          // A parse failure starts both wheels at 0 and leaves intPart empty, so only the integer
          // wheel is kept.
          whole = 0;
          fracPart = 0;
        }

        this.wheelValues[0] = whole;
        this.wheelValues[1] = fracPart;
        this.wheelValues[2] = 4000;
        this.wheelValues[3] = 4000;
        this.wheelInteger.setViewAdapter(new PickerWheelAdapter(this,
          this, "%d", whole));
        this.wheelInteger.setCurrentItem(whole);
        this.wheelInteger.addChangingListener(this.wheelScrollListener);
        // Only a value split into hundreds keeps the first fractional wheel; the two later wheels
        // go in both cases.
        if (intParts != 0)
        {
          this.wheelFirstDecimals
            .setViewAdapter(new PickerAdapter(this, this,
              "%02d", 3, fracPart));
          this.wheelFirstDecimals.setCurrentItem(fracPart);
          this.wheelFirstDecimals.addChangingListener(this.wheelScrollListener);
          // The higher index is removed first, so the lower index still points at the intended
          // child.
          this.wheelContainer.removeViewAt(3);
          this.wheelContainer.removeViewAt(2);
        }
        else
        {
          this.wheelContainer.removeViewAt(3);
          this.wheelContainer.removeViewAt(2);
          this.wheelContainer.removeViewAt(1);
        }
      }
      else if (this.digits == 1)
      {
        int whole = 0;
        int first = 0;
        try
        {
          // parts[0] holds the whole text here, such as "1.2", so splitting on the dot gives whole
          // 1, first 4002 and firstPart "2".
          whole = Integer.valueOf(parts[0].split("\\.")[0])
            .intValue();
          first = 4000
            + Integer.valueOf(
            parts[0].split("\\.")[1]).intValue();
          this.intPart = String.format("%d.", new Object[]
          {
            Integer.valueOf(whole)
          });
          this.firstPart = String.format("%01d", new Object[]
          {
            Integer.valueOf(first % 10)
          });
        }
        catch (Exception e)
        {
          whole = 0;
          first = 0;
        }
       
        this.wheelValues[0] = whole;
        this.wheelValues[1] = first;
        this.wheelValues[2] = 4000;
        this.wheelValues[3] = 4000;
        this.wheelInteger.setViewAdapter(new PickerWheelAdapter(this,
          this, "%d.", whole));
        this.wheelInteger.setCurrentItem(whole);
        this.wheelInteger.addChangingListener(this.wheelScrollListener);
        this.wheelFirstDecimals
          .setViewAdapter(new DigitPickerAdapter(this, this,
            "%01d", first));
        this.wheelFirstDecimals.setCurrentItem(first);
        this.wheelFirstDecimals.addChangingListener(this.wheelScrollListener);
        // Keeps only the integer and first fractional wheels.
        this.wheelContainer.removeViewAt(3);
        this.wheelContainer.removeViewAt(2);

      }
      else if (this.digits == 2)
      {
        int whole = 0;
        int first = 0;
        try
        {
          // parts[0] is the integer with its dot, such as "1." for 1.25, so blanking the dot
          // leaves "1"; parts[1] "25" gives first 4025.
          whole = Integer.valueOf(parts[0].replace('.', ' ')
            .trim()).intValue();
          first = Integer.valueOf(parts[1]).intValue()
            + 4000;
          this.intPart = String.format("%d.", new Object[]
          {
            Integer.valueOf(whole)
          });
          this.firstPart = String.format("%02d", new Object[]
          {
            Integer.valueOf(first % 100)
          });
        }
        catch (Exception e)
        {
          whole = 0;
          first = 0;
        }
        this.wheelValues[0] = whole;
        this.wheelValues[1] = first;
        this.wheelValues[2] = 4000;
        this.wheelValues[3] = 4000;
        this.wheelInteger.setViewAdapter(new PickerWheelAdapter(this,
          this, "%d.", whole));
        this.wheelInteger.setCurrentItem(whole);
        this.wheelInteger.addChangingListener(this.wheelScrollListener);
        this.wheelFirstDecimals.setViewAdapter(new PickerAdapter(this, this, "%02d", 17, first));
        this.wheelFirstDecimals.setCurrentItem(first);
        this.wheelFirstDecimals.addChangingListener(this.wheelScrollListener);
        this.wheelContainer.removeViewAt(3);
        this.wheelContainer.removeViewAt(2);
      }
      else if (this.digits == 3)
      {
        int whole = 0;
        int first = 0;
        int second = 0;
        try
        {
          // For the three-piece split of "1.234" this gives whole 1, first 4023 and second 4004,
          // so firstPart is "23" and secondPart is "4".
          whole = Integer.valueOf(parts[0].replace('.', ' ')
            .trim()).intValue();
          first = Integer.valueOf(parts[1]).intValue()
            + 4000;
          second = Integer.valueOf(parts[2]).intValue()
            + 4000;
          this.intPart = String.format("%d.", new Object[]
          {
            Integer.valueOf(whole)
          });
          this.firstPart = String.format("%02d", new Object[]
          {
            Integer.valueOf(first % 100)
          });
          this.secondPart = String.format("%01d", new Object[]
          {
            Integer.valueOf(second % 10)
          });
        }
        catch (Exception e)
        {
          whole = 0;
          first = 0;
          second = 0;
        }
        this.wheelValues[0] = whole;
        this.wheelValues[1] = first;
        this.wheelValues[2] = second;
        this.wheelValues[3] = 4000;
        this.wheelInteger.setViewAdapter(new PickerWheelAdapter(this,
          this, "%d.", whole));
        this.wheelInteger.setCurrentItem(whole);
        this.wheelInteger.addChangingListener(this.wheelScrollListener);
        this.wheelFirstDecimals
          .setViewAdapter(new PickerAdapter(this, this,
            "%02d", 17, first));
        this.wheelFirstDecimals.setCurrentItem(first);
        this.wheelFirstDecimals.addChangingListener(this.wheelScrollListener);
        this.wheelSecondDecimals
          .setViewAdapter(new DigitPickerAdapter(this, this,
            "%01d", second));
        this.wheelSecondDecimals.setCurrentItem(second);
        this.wheelSecondDecimals.addChangingListener(this.wheelScrollListener);
        // Only the third fractional wheel is removed.
        this.wheelContainer.removeViewAt(3);
      }
      else if (this.digits == 4)
      {
        int whole = 0;
        int first = 0;
        int second = 0;
        try
        {
          // parts[0] keeps two decimals here, such as "1.23" from "1.2345" without isExt, so the
          // dot split gives whole 1 and first 4023; parts[1] "45" gives second 4045.
          whole = Integer.valueOf(parts[0].split("\\.")[0])
            .intValue();
          first = 4000
            + Integer.valueOf(
            parts[0].split("\\.")[1]).intValue();
          second = 4000 + Integer.valueOf(parts[1]).intValue();
          this.intPart = String.format("%d.", new Object[]
          {
            Integer.valueOf(whole)
          });
          this.firstPart = String.format("%02d", new Object[]
          {
            Integer.valueOf(first % 100)
          });
          this.secondPart = String.format("%02d", new Object[]
          {
            Integer.valueOf(second % 100)
          });
        }
        catch (Exception e)
        {
          whole = 0;
          first = 0;
          second = 0;
        }
        this.wheelValues[0] = whole;
        this.wheelValues[1] = first;
        this.wheelValues[2] = second;
        this.wheelValues[3] = 4000;
        this.wheelInteger.setViewAdapter(new PickerWheelAdapter(this,
          this, "%d.", whole));
        this.wheelInteger.setCurrentItem(whole);
        this.wheelInteger.addChangingListener(this.wheelScrollListener);
        this.wheelFirstDecimals
          .setViewAdapter(new PickerAdapter(this, this,
            "%02d", 17, first));
        this.wheelFirstDecimals.setCurrentItem(first);
        this.wheelFirstDecimals.addChangingListener(this.wheelScrollListener);
        this.wheelSecondDecimals
          .setViewAdapter(new PickerAdapter(this, this,
            "%02d", 17, second));
        this.wheelSecondDecimals.setCurrentItem(second);
        this.wheelSecondDecimals.addChangingListener(this.wheelScrollListener);
        this.wheelContainer.removeViewAt(3);
      }
      else if (this.digits == 5)
      {
        int whole = 0;
        int first = 0;
        int second = 0;
        int third = 0;
        try
        {
          // With isExt, "1.23456" splits into "1.23", "45" and "6", giving whole 1, first 4023,
          // second 4045 and third 4006.
          whole = Integer.valueOf(parts[0].split("\\.")[0])
            .intValue();
          first = 4000
            + Integer.valueOf(
            parts[0].split("\\.")[1]).intValue();
          second = 4000 + Integer.valueOf(parts[1]).intValue();
          third = 4000 + Integer.valueOf(parts[2]).intValue();
          this.intPart = String.format("%d.", new Object[]
          {
            Integer.valueOf(whole)
          });
          this.firstPart = String.format("%02d", new Object[]
          {
            Integer.valueOf(first % 100)
          });
          this.secondPart = String.format("%02d", new Object[]
          {
            Integer.valueOf(second % 100)
          });
          this.thirdPart = String.format("%01d", new Object[]
          {
            Integer.valueOf(third % 10)
          });
        }
        catch (Exception e)
        {
          whole = 0;
          first = 0;
          second = 0;
          third = 0;
        }
        // Unlike the other branches, each slot here keeps its index modulo 100, which drops the
        // 4000 offset: [1, 23, 45, 6] for the example above, while the wheels themselves start at
        // the offset indexes.
        this.wheelValues[0] = (whole % 100);
        this.wheelValues[1] = (first % 100);
        this.wheelValues[2] = (second % 100);
        this.wheelValues[3] = (third % 100);
        this.wheelInteger.setViewAdapter(new PickerWheelAdapter(this,
          this, "%d.", whole));
        this.wheelInteger.setCurrentItem(whole);
        this.wheelInteger.addChangingListener(this.wheelScrollListener);
        this.wheelFirstDecimals
          .setViewAdapter(new PickerAdapter(this, this,
            "%02d", 17, first));
        this.wheelFirstDecimals.setCurrentItem(first);
        this.wheelFirstDecimals.addChangingListener(this.wheelScrollListener);
        this.wheelSecondDecimals
          .setViewAdapter(new PickerAdapter(this, this,
            "%02d", 17, second));
        this.wheelSecondDecimals.setCurrentItem(second);
        this.wheelSecondDecimals.addChangingListener(this.wheelScrollListener);
        // All four wheels stay, so nothing is removed from the container.
        this.wheelThirdDecimals
          .setViewAdapter(new DigitPickerAdapter(this, this,
            "%01d", third));
        this.wheelThirdDecimals.setCurrentItem(third);
        this.wheelThirdDecimals.addChangingListener(this.wheelScrollListener);
      }
      // Follows the default locale, so the decimal separator here may be a comma.
      this.formattedValue = String.format("%." + this.digits + "f",
        new Object[]
      {
        Double.valueOf(this.value)
      });
    } catch (Exception e) {
      // Any failure that the per-branch parse catches do not absorb sends the user to
      // MainActivity.
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }
  }

  @Override
  protected void onDestroy()
  {
    // Removes the handler with the same toString() key used when it was added.
    TradeClient.initAndGetInstance(this).removeHandler(this.toString());
    super.onDestroy();
  }

}
