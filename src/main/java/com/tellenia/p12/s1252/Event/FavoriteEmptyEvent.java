package com.tellenia.p12.s1252.Event;

/**
 * Event used to notify that the user has no favorite items.
 */
public class FavoriteEmptyEvent {
}
