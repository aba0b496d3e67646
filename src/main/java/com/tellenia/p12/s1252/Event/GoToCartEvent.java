package com.tellenia.p12.s1252.Event;

/**
 * Event used to notify that a product has been added to the cart and the user wants
 * to go to the cart
 */
public class GoToCartEvent {
}
