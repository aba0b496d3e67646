/*
 * Callback that hands the implementer a new quantity value.
 */
package com.tellenia.p12.s1252.Listener;

public interface QuantityChangeListener
{
    void quantityChanged(int newQuantity);
}
