/*
 * Paging callback that also passes the active search text to the implementer.
 */
package com.tellenia.p12.s1252.Listener;

public interface EndlessScrollWithText
{
    void loadItems(int page, String searchText);
}
