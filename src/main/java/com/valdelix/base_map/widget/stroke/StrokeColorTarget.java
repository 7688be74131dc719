/*
 * Lets a view receive the stroke color that StrokeHelper.applyStrokeState resolves from its state.
 */
package com.valdelix.base_map.widget.stroke;

public interface StrokeColorTarget {
    void setStrokeColor(int color);
}
