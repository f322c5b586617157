/*
 * Fills in BaseCardFragment's hooks. Only the form hook does work: it wires the save button each
 * time the form appears. showCard formats the card into three text views of the info panel.
 */
package com.calrofen.interurbanos.presentation.card;

import android.widget.TextView;

import app.common.AppBarConfig;

import com.calrofen.edinburghbustimes.R;
import com.calrofen.interurbanos.data.model.Card;
import com.calrofen.interurbanos.data.model.Contract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Concrete card screen: the form's button fetches the card number typed in, and the info panel
 * shows the card's number, type and subscription end date.
 */
public class CardFragment extends BaseCardFragment {


    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.top_bar;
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
        // The listener is replaced on every showing of the form. The input is read at click time,
        // so whatever was typed then goes through fetchCard's checks.
        final TextView input = cardEmptyView.findViewById(R.id.cardCodeInput);
        cardEmptyView.findViewById(R.id.saveCardButton).setOnClickListener(v -> fetchCard(input.getText().toString()));
    }

    @Override
    void onLoadingViewShown() {

    }

    @Override
    protected void showCard(Card card) {
        // A late answer after the view is gone finds the panels unbound.
        if (cardInfoView == null) return;

        ((TextView) cardInfoView.findViewById(R.id.cardNumberText)).setText(card.getCardNumber());
        ((TextView) cardInfoView.findViewById(R.id.cardTypeText)).setText(card.getCardType());
        Contract subscription = card.getSubscriptionContract();
        String endDate = subscription == null ? null : subscription.getChargeEndDate();
        // Today is formatted in the same zero-padded yyyy-MM-dd pattern that BaseCardFragment
        // parses end dates with, so plain string order matches date order. Locale.US keeps the
        // digits ASCII. An end date equal to today is not less, so the card reads as valid through
        // its last day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ((TextView) cardInfoView.findViewById(R.id.cardEndDateText)).setText(endDate == null ? ""
                : getString(endDate.compareTo(today) < 0 ? R.string.card_expired_on : R.string.card_valid_until, endDate));
    }
}
