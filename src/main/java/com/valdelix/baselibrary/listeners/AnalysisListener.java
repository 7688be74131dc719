/*
 * A single-method interface, so a lambda can implement it.
 */
package com.valdelix.baselibrary.listeners;

/**
 * Receives what a parser read from a frame: the value's type and its bytes.
 */
public interface AnalysisListener {
    void data(int type, byte[] data);
}
