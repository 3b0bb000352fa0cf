// Stand-in for com.leo.simplearcloader.ArcConfiguration (SimpleArcLoader library), which can't be had here.
// It holds the colours a SimpleArcDialog draws its spinner in.
package com.leo.simplearcloader;

import android.content.Context;
import android.graphics.Color;

public class ArcConfiguration {
    private int[] colors = {Color.BLUE};

    public ArcConfiguration(Context context) {
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    int[] getColors() {
        return colors;
    }
}
