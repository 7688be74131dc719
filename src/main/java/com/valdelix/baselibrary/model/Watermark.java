/*
 * A mutable holder for the code that stamps a photo. Until set, the text is null and the colour,
 * size and margin are 0.
 */
package com.valdelix.baselibrary.model;

/**
 * Text stamped on a photo: colour, text size and margin in dp, and the corner it sits in.
 */
public class Watermark {

    public enum Direction {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    private String text;
    private int color;
    private int size;
    private int margin;
    /**
     * Stays bottom right unless setDirection changes it; setDirection stores whatever it is given,
     * null included.
     */
    private Direction direction = Direction.RIGHT_BOTTOM;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
