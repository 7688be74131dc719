package com.valdelix.macrochip.mode;

/**
 * Aircraft status of the SJ models. No screen reads it, so it names no fields yet.
 */
public class SJLGPlaneBean {
}
