package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/** Stand-in for Android-PickerView 4.1 OptionsPickerView (not served): a single NumberPicker over the items' text; confirm reports the chosen index as options1. */
public class OptionsPickerView<T> extends BasePickerView {
    private OnOptionsSelectListener mListener;
    private List<T> mOptions1Items;
    private NumberPicker mPicker;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        mListener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        mOptions1Items = optionsItems;
    }

    @Override
    protected View createContent() {
        // Item text comes only from String.valueOf here; the library's wheel would use
        // getPickerViewText() for IPickerViewData items.
        String[] texts = new String[mOptions1Items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(mOptions1Items.get(i));
        }
        mPicker = new NumberPicker(mContext);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(texts.length - 1);
        mPicker.setDisplayedValues(texts);
        return mPicker;
    }

    @Override
    protected void onSubmit(View v) {
        mListener.onOptionsSelect(mPicker.getValue(), 0, 0, v);
    }
}
