/*
 * Appends one field, and toString adds it after the parent's text: Name{...}{Brightness=2}.
 */
package com.valdelix.macrochip.mode;

/**
 * Aircraft status of the Hy models: the 8B record followed by the remote's brightness key
 * (1 darker, 2 brighter).
 */
public class LGPlaneHyBean extends LGPlaneBean {

    public int Brightness;

    @Override
    public String toString() {
        return super.toString() + "{Brightness=" + Brightness + '}';
    }
}
