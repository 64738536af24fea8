/*
 * Single callback reporting a card's new selected state.
 */
package com.ralletro.flowapp.listener;

public interface OnCardSelectedChangeListener {
    void onSelectedChange(boolean selected);
}
