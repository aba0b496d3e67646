/*
 * Carries a single int position, set once in the constructor and read back through getValue.
 */
package com.tellenia.p12.s1252.Event;

public class MainProductImageChangedEvent {

    private int position;

    public MainProductImageChangedEvent(int value) {
        this.position = value;
    }

    public int getValue() {
        return position;
    }
}
