package com.tellenia.p12.s1252.Event;

/**
 * Event used to notify that the favorite table in the database has been modified (and possibly empty).
 */
public class FavoriteModifiedEvent {
}
