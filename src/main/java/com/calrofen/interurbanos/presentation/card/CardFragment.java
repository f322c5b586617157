package com.calrofen.interurbanos.presentation.card;

import app.common.AppBarConfig;

import com.calrofen.interurbanos.data.model.Card;

/**
 * Concrete card screen whose state hooks and showCard do nothing. The info panel therefore shows
 * no card-specific fields here.
 */
public class CardFragment extends BaseCardFragment {


    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        // Zero is passed as the status bar color value unchanged.
        return 0;
    }

    @Override
    protected AppBarConfig getTransportHeader() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    void onEmptyViewShown() {

    }

    @Override
    void onCardInfoShown() {

    }

    @Override
    void onCardFormShown() {

    }

    @Override
    void onLoadingViewShown() {

    }

    @Override
    protected void showCard(Card card) {

    }
}
