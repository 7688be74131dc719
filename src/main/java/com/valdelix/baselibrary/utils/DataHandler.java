/*
 * handleBytes ignores its data and always throws NullPointerException.
 */
package com.valdelix.baselibrary.utils;

public class DataHandler {
    public void handleBytes(byte[] data) {
        throw new NullPointerException();
    }
}
