/*
 * Keeps a bounded integer quantity in sync across two stepper buttons and an editable text field
 * inside an inflated layout, and reports each accepted value to a registered listener. Button
 * clicks go through changeQuantity, which writes the text. The text watcher then re-reads that
 * text, so typed and clicked values share one validation path. The shared quantity and maxValue
 * fields bound the value, and a toast reports attempts beyond the maximum. The listener must be
 * registered before any click or edit, since each path calls it without a check.
 */
package com.tellenia.p12.s1252.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tellenia.p12.s1252.Listener.QuantityChangeListener;
import com.tellenia.p12.s1252.R;

public class QuantityNumberPicker extends LinearLayout {
    private Button mDecreaseQtty, mIncreaseQtty;
    private EditText mInputText;
    private Context mContext;


    private QuantityChangeListener qttyChangeListener;

    /**
     * Starts at 1. With maxValue also 1, the increase button only shows the toast until
     * setMaxValue raises the limit.
     */
    private int quantity = 1;
    private int maxValue = 1;


    public QuantityNumberPicker(Context context) {
        super(context);
        inflateView(context);
    }

    public QuantityNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    private void inflateView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's children directly to this LinearLayout, so the findViewById calls
        // below resolve inside it.
        inflater.inflate(R.layout.view_quantity_number_picker, this, true);
        loadUiItems();
        loadListeners();
    }

    private void loadUiItems() {
        mDecreaseQtty = (Button) findViewById(R.id.quantity_number_picker_decrease_button);
        mIncreaseQtty = (Button) findViewById(R.id.quantity_number_picker_increase_button);
        mInputText = (EditText) findViewById(R.id.quantity_number_picker_value_text);

        // Runs before the text watcher is added, so this initial text notifies nobody.
        mInputText.setText(String.valueOf(quantity));
    }

    private void loadListeners() {
        mDecreaseQtty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons never take the value below 1, though clearing the field sets it to
                // 0.
                if (quantity > 1) {
                    changeQuantity(quantity - 1);
                }
            }
        });

        mIncreaseQtty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity < maxValue) {
                    changeQuantity(quantity + 1);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.max_quantity_reached), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field counts as 0 without rewriting the text, so the user can keep
                // typing.
                if (String.valueOf(editable).isEmpty()) {
                    quantity = 0;
                    qttyChangeListener.quantityChanged(0);
                } else {
                    int input;
                    try {
                        input = Integer.valueOf(String.valueOf(editable));
                    } catch (NumberFormatException e) {
                        // Too many digits for an int: above any maximum, so clamped below
                        input = Integer.MAX_VALUE;
                    }
                    // With maxValue 5, typing 9 fails this check. changeQuantity(5) then writes
                    // "5", which re-enters this watcher and is accepted here.
                    if (input <= maxValue) {
                        quantity = input;
                        qttyChangeListener.quantityChanged(quantity);
                    } else {
                        // Typed value exceeds the limit: clamp it back to the maximum
                        Toast.makeText(mContext, getResources().getString(R.string.max_quantity_reached), Toast.LENGTH_SHORT).show();
                        changeQuantity(maxValue);
                    }
                }
            }
        });
    }

    public void changeQuantity(int qtty) {
        quantity = qtty;
        mInputText.setText(String.valueOf(quantity));
        qttyChangeListener.quantityChanged(quantity);
    }

    /**
     * Does not clamp a quantity that is already above the new limit.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setQttyChangeListener(QuantityChangeListener listener) {
        this.qttyChangeListener = listener;
    }

    public void setButtonsEnabled(boolean enabled) {
        mIncreaseQtty.setEnabled(enabled);
        mDecreaseQtty.setEnabled(enabled);
        mInputText.setEnabled(enabled);
    }
}
