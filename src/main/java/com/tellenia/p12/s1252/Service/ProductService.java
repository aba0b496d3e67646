/*
 * Retrofit endpoints for the product catalogue. They list products with arbitrary query options,
 * filter by category, load one product by id and load its variants. The constants are the query
 * keys callers put into the options map, with limit and offset used for paging.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.Model.ProductVariant;
import com.tellenia.p12.s1252.Model.ProductWrapper;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ProductService {
    /**
     * Keys for the options QueryMap. PRODUCT_CATEGORY matches the category query name that
     * getProductsByCategory sets directly.
     */
    String PRODUCT_LIMIT = "limit";
    String PRODUCT_OFFSET = "offset";
    String PRODUCT_CATEGORY = "category";
    String PRODUCT_OFFER = "offer";
    String PRODUCT_FEATURED = "featured";
    String PRODUCT_MOST_VIEWED = "most_viewed";
    String CATEGORY_SEARCH_TEXT = "query";


    @GET("/products")
    void getProducts(@QueryMap Map<String, Object> options, Callback<ProductWrapper> callback);

    /**
     * Retrofit 1 skips query parameters whose value is null, so a null categoryId lists products
     * with no category filter.
     */
    @GET("/products")
    void getProductsByCategory(@Query("category") Long categoryId, Callback<ProductWrapper> callback);

    /**
     * The options entries are appended after the category, so a category key inside options adds a
     * second category parameter.
     */
    @GET("/products")
    void getProductsByCategory(@Query("category") Long categoryId, @QueryMap Map<String, Object> options, Callback<ProductWrapper> callback);

    @GET("/products/{id}")
    void getProduct(@Path("id") long id, Callback<Product> callback);

    @GET("/products/{id}/variants")
    void getVariants(@Path("id") long id, Callback<List<ProductVariant>> callback);
}
