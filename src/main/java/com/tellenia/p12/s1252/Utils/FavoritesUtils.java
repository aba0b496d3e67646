/*
 * Flags the products that also appear among locally stored favorites, matching product ids against
 * stored item ids.
 */
package com.tellenia.p12.s1252.Utils;

import com.tellenia.p12.s1252.Model.FavoriteProduct;
import com.tellenia.p12.s1252.Model.Product;

import java.util.List;

public class FavoritesUtils {

    public static void setFavorites(List<Product> products) {
        List<FavoriteProduct> favorites = FavoriteProduct.listAll(FavoriteProduct.class);
        // The nested loops make products times favorites comparisons. A match only sets the flag
        // to true and never clears it, and a null product id throws.
        for (Product product : products) {
            for (FavoriteProduct favorite : favorites) {
                if (product.getId().equals(favorite.getItemId()))
                    product.setFavorite(true);
            }
        }
    }
}
