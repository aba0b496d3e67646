package com.tellenia.p12.s1252.Utils;

import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.Product;

import java.util.List;

public class CartUtils {

    /**
     * Iterates through a list and marks the products that are in the cart.
     */
    public static void setInCart(List<Product> products) {
        // Loads every cart item once; each product is then checked against all of them, so cost
        // grows with products times items.
        List<CartItem> cartItems = CartItem.listAll(CartItem.class);
        for (Product product : products) {
            for (CartItem cartItem : cartItems) {
                // Only ever sets the flag to true, so products not found in the cart keep whatever
                // value they had before.
                if (product.getId().equals(cartItem.getProductId()))
                    product.setInCart(true);
            }
        }
    }
}
