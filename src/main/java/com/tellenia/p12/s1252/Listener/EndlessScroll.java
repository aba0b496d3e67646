/*
 * Callback through which a scroll listener asks the implementer to load a page.
 */
package com.tellenia.p12.s1252.Listener;

public interface EndlessScroll
{
    void loadItems(int page);
}
