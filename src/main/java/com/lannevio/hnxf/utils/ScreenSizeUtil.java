package com.lannevio.hnxf.utils;

import android.content.Context;

public class ScreenSizeUtil {

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    public static int Dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
