package com.tellenia.p12.s1252.Model;

/**
 * Answer of the store languages request; the app reads nothing from it.
 */
public class StoreLanguage
{
}
