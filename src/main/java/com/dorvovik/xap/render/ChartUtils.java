package com.dorvovik.xap.render;

import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;

/*
 * CLASS: ChartUtils
 * 
 * PURPOSE: Utilities, not fit anywhere else.
 * 
 */

/**
 * Class ChartUtils provides utility functions which are not closely
 * related to single classes.
 * 
 */
public final class ChartUtils {
    /**
     * Function calculates distance between two fingers for pinch
     * operation.
     * 
     * @param event
     * Object with current motion event.
     * @return
     * Distance between two fingers.
     */
    public static float pinchDistance(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance: fingers 3 px apart in x and 4 px in y give 5.
        return FloatMath.sqrt(x * x + y * y);
    }
    
    // Looks up a string resource by name; returns the name itself if there is none.
    public static String resolveString(Context ctx,
            String id) {
        int resId = ctx.getResources().getIdentifier(
                id, "string", ctx.getPackageName());
        // getIdentifier returns 0 when no resource matches, so the name itself is returned.
        return (resId > 0) ? ctx.getResources().getString(
                resId) : id;
    }
}
