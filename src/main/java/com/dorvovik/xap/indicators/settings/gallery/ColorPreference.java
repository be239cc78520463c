package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Picker over the fixed palette. The change listener receives the colour int, not the position.
 */
public class ColorPreference extends BasePickerPreference
{

    // Entry 0 is transparent and is drawn crossed out.
    public static final int[]  palette = {
            0, -65536, -16711936, -16776961, -256, -65281, -65434, -16711681,
            -8388608, -16744448, -16777088, -8355840, -8388480, -16744320, -4144960, -8355712,
            -6710785, -13540458, -6737050, -52, -3342337, -10092442, -32640, -16750900,
            -3355393, -16724737, -3342388, -103, -6697729, -26164, -3368449, -13159,
            -13408513, -13382452, -6697984, -13312, -26368, -39424, -10066279, -6908266,
            -16777216, -16764160, -3355444, -1118482, -1, -13421569, -52429, -13395610,
            -13421824, -6737152, -13421671, -13421773, -6895228, -14121176, -2595997, -7860224
    };

    public ColorPreference(final Context context, final MediaPlayer player)
    {
        super(context, player);
    }

    @Override
    public final Object getItem(final int i)
    {
        return palette[i];
    }

    @Override
    protected final void createAdapter()
    {
        adapter = new ColorAdapter(this, getContext());
    }

    /**
     * Exact linear search in which the first match wins. A colour that is not in the palette
     * selects entry 0, so the row still shows the palette to pick from.
     */
    @Override
    public final void setValue(final double newValue) {
        // Colours arrive as doubles and are truncated back to int before comparing.
        int color = (int)newValue;
        int position = -1;
        for (int i = 0; i < palette.length && position == -1; i++) {
            if (color == palette[i]) {
                position = i;
            }
        }
        selected = Math.max(position, 0);
        if (gallery != null) {
            gallery.setSelection(selected);
        }
    }
}
