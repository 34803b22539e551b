// Stand-in for the MPAndroidChart library (com.github.mikephil), which no registry serves here: what every chart part shares.
package com.github.mikephil.charting.components;

/** A part of a chart that can be switched off and has a text colour. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = 0xFF000000;

    public boolean isEnabled() { return mEnabled; }

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public int getTextColor() { return mTextColor; }

    public void setTextColor(int color) { mTextColor = color; }
}
