/*
 * Holds one process-wide DisplayImageOptions in a lazily created singleton; SlidingAdapter's
 * constructor sets it and networkImageRequest reads it, and it is null until first set.
 */
package com.lannoria.slidingmenu;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

final public class UILOptions {
    
    private static UILOptions sInstance;
    
    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized UILOptions getInstance() {
        
        if (sInstance == null) {
            sInstance = new UILOptions();
        }
        
        return sInstance;
    }

    private DisplayImageOptions mGridItemGameIconOptions;

    public DisplayImageOptions getGridItemGameIconOptions() {
        return mGridItemGameIconOptions;
    }

    public void setGridItemGameIconOptions(DisplayImageOptions gridItemGameIconOptions) {
        this.mGridItemGameIconOptions = gridItemGameIconOptions;
    }
    
}
