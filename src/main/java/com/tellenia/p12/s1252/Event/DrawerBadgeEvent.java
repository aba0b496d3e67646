/*
 * Carries a badge update for a drawer entry: a clear flag, an int value and the entry type.
 * CartFragment posts it with -1 for each removed cart row, and with clear true and 0 once the cart
 * is emptied.
 */
package com.tellenia.p12.s1252.Event;

public class DrawerBadgeEvent {

    public enum Type {
        FAVORITE, CART
    }

    private boolean clear;
    private int value;
    private Type type;

    public DrawerBadgeEvent(boolean clear, int value, Type type) {
        this.clear = clear;
        this.value = value;
        this.type = type;
    }

    public boolean isClear() {
        return clear;
    }

    public int getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }
}
