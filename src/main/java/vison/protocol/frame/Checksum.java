/*
 * Running XOR check value: a new instance starts at 0, reset sets it to 0xFF, and matches compares
 * the whole int.
 */
package vison.protocol.frame;

/**
 * 校验和
 */

public class Checksum {
    private int value;

    public boolean matches(int sum) {
        return sum == value;
    }

    public void reset() {
        value = 0xFF;
    }

    public void update(int b) {
        value ^=b;
    }
}
