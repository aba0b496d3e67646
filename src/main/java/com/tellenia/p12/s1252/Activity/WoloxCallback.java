package com.tellenia.p12.s1252.Activity;

import android.content.Context;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Base Retrofit callback that leaves success to subclasses and handles every failure the same way,
 * by starting ConnectionErrorActivity from the context given at construction.
 */
public abstract class WoloxCallback<T> implements Callback<T> {
    private Context context;

    public WoloxCallback(Context context) {
        this.context = context;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Intent i = new Intent();
        i.setClass(context, ConnectionErrorActivity.class);
        context.startActivity(i);
    }

}
