/*
 * Retrofit endpoints that fetch categories for a language, either the top level or the children of
 * one category id, with results delivered asynchronously to the callback.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.Category;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CategoryService {

    /**
     * The root flag is sent as a query parameter beside lang.
     */
    @GET("/categories")
    void getCategories(@Query("lang") String lang, @Query("root") boolean root, Callback<List<Category>> callback);

    @GET("/categories/{id}/subcategories")
    void getSubcategories(@Path("id") long id, @Query("lang") String lang, Callback<List<Category>> callback);
}
