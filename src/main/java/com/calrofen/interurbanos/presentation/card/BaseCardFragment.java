/*
 * Drives a card screen that shows one panel at a time: a code form, the saved card's details, a
 * loading indicator, or nothing while work starts. On view creation it inspects the stored card.
 * It then migrates a legacy code, shows a still valid card, refreshes an expired or undated card
 * from the server, or asks for a code. Server results arrive through CardRepository callbacks and
 * switch panels through the show methods, and each of those first checks that the view still
 * exists. Subclasses draw the card and react to each panel through the abstract hooks.
 */
package com.calrofen.interurbanos.presentation.card;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.analytics2.Analytics;
import app.analytics3.CardSaveEvent;
import app.common.BaseFragment;
import errors.ErrorMessages;
import app.net.EdinburghApiClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrofen.edinburghbustimes.R;
import com.calrofen.interurbanos.InterurbanosApplication;
import com.calrofen.interurbanos.data.model.Card;
import com.calrofen.interurbanos.data.network.pojo.ErrorResponse;
import com.calrofen.interurbanos.error.ErrorLogger;
import com.calrofen.interurbanos.presentation.card.error.CardError;
import com.calrofen.interurbanos.presentation.card.error.CardMigrationError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseCardFragment extends BaseFragment {

    /**
     * The show methods make at most one of these panels visible, and cardErrorView stays hidden in
     * all of them. showCardForm reveals cardEmptyView, so that view holds the code form.
     * fetchCardErrorView is a banner laid over the card info.
     */
    @BindView(R.id.cardEmptyView)
    View cardEmptyView;

    @BindView(R.id.cardInfoView)
    View cardInfoView;

    @BindView(R.id.cardErrorView)
    View cardErrorView;

    @BindView(R.id.cardLoadingView)
    View cardLoadingView;

    @BindView(R.id.fetchCardErrorView)
    View fetchCardErrorView;

    @BindView(R.id.fetchCardErrorText)
    TextView fetchCardErrorText;

    private CardRepository cardRepository;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_card;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ErrorLogger.log("Card", "Open");
        EdinburghApiClient api = ((InterurbanosApplication) getActivity().getApplication()).getApiClient();
        cardRepository = new CardRepository(getContext(), api);

        // Any exception while reading the stored card clears the card cache, reports a CardError
        // and falls back to the form. This includes a ParseException from a malformed end date.
        try {
            checkLocalCard();
        } catch (Exception e) {
            ErrorLogger.log("Card", "Error checking local card");
            ErrorLogger.log("Card", "Clearing card cache");
            cardRepository.clearCardCache();
            ErrorLogger.report(new CardError(e));
            showCardForm();
        }
    }

    /**
     * Decides the starting panel from the stored card. With no card it shows the form. A card that
     * needs migration is fetched again by its legacy code. Otherwise the card's end date decides
     * between showing the card and refreshing it.
     */
    private void checkLocalCard() throws ParseException {
        if (cardRepository.hasLocalCard()) {

            if (cardRepository.needsMigration()) {

                ErrorLogger.log("Card", "Starting card migration");
                // readLegacyCardCode already clears the cache when it cannot read a code, so the
                // null branch below only reports and shows the form.
                String code = cardRepository.readLegacyCardCode();
                if (code == null) {
                    ErrorLogger.log("Card", "There was an error migrating card version");
                    ErrorLogger.report(new CardMigrationError());
                    showCardForm();
                } else {
                    ErrorLogger.log("Card", "Performing card upgrade");
                    // The empty view hides every panel. fetchCard then switches to loading. If the
                    // legacy code is empty or not 13 characters long, fetchCard returns after a
                    // message and the panels stay hidden.
                    showEmptyView();
                    fetchCard(code);
                }
            } else {

                final Card card = cardRepository.getLocalCard();
                ErrorLogger.log("Card", "Local card found: " + card.getCardNumber());

                // A card with no charge end date keeps expirationDate null and is refreshed below.
                // A date that does not parse throws ParseException up to the catch in
                // onViewCreated.
                Date expirationDate = null;
                if (card.getSubscriptionContract().getChargeEndDate() != null) {
                    expirationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            .parse(card.getSubscriptionContract().getChargeEndDate());
                }
                // A parsed yyyy-MM-dd date is midnight at the start of the end day. From that
                // moment compareTo is positive, so the card counts as expired and is refreshed
                // during its final day as well.
                Calendar calendar = Calendar.getInstance();
                if (expirationDate == null) {
                    ErrorLogger.log("Card", "Local card has null cardExpirationDate");
                    showEmptyView();
                    fetchCurrentCard(card);

                } else if (calendar.getTime().compareTo(expirationDate) > 0) {
                    ErrorLogger.log("Card", "Local card expired");
                    showEmptyView();
                    fetchCurrentCard(card);
                } else {
                    showCardInfo();
                    showCard(card);
                }
            }
        } else {
            ErrorLogger.log("Card", "No card found");
            showCardForm();
        }
    }

    /**
     * Shows loading and asks the server for the user's current card. Each outcome switches to the
     * card info, except an unknown user, which switches to the form.
     */
    private void fetchCurrentCard(final Card card) {
        showLoadingView();
        ErrorLogger.log("Card", "Fetching current card with number " + card.getCardNumber());
        cardRepository.refreshCard(new CardRepository.CardCallback() {
            // This card parameter shadows the outer one, so the fresh server copy is shown. The
            // other branches show the outer, locally stored card again.
            @Override
            public void onSuccess(Card card) {
                ErrorLogger.log("Card", "Success");
                showCardInfo();
                showCard(card);
            }

            @Override
            public void onNetworkError() {
                ErrorLogger.log("Card", "Network error");
                showCardInfo();
                showCard(card);
                showMessage(R.string.error_network);
            }

            @Override
            public void onInternalError(Throwable e) {
                ErrorLogger.log("Card", "Internal Error: " + Arrays.toString(e.getStackTrace()));
                showCardInfo();
                showCard(card);
                // This call must come after showCardInfo, because showCardInfo hides
                // fetchCardErrorView. In the reverse order the banner would be hidden at once.
                showFetchError(R.string.error_loading_generic);
                ErrorLogger.report(new CardError(card.getCardNumber(), e));
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                // error codes 1 and 9 mean the user is unknown to the server
                if (errorResponse.getErrorCode() == 1 || errorResponse.getErrorCode() == 9) {
                    ErrorLogger.log("Card", "User not found");
                    cardRepository.clearCardCache();
                    showCardForm();
                } else {
                    ErrorLogger.log("Card", "Card error " + ErrorMessages.getMessageRes(errorResponse));
                    showCardInfo();
                    showCard(card);
                    showFetchError(ErrorMessages.getMessageRes(errorResponse));
                }
            }
        });
    }

    private void showCardInfo() {
        // Callbacks can arrive after the view is destroyed or while the fragment is being removed.
        // Returning here keeps them from touching unbound views, and every show method repeats
        // this guard.
        if (getView() == null || isDetached() || isRemoving()) return;

        ErrorLogger.log("Card", "Showing card");
        cardErrorView.setVisibility(View.GONE);
        cardInfoView.setVisibility(View.VISIBLE);
        cardLoadingView.setVisibility(View.GONE);
        cardEmptyView.setVisibility(View.GONE);
        fetchCardErrorView.setVisibility(View.GONE);
        onCardInfoShown();
    }

    /**
     * Makes cardEmptyView, the panel that holds the code form, visible. The hook then lets the
     * subclass wire up the form.
     */
    private void showCardForm() {
        if (getView() == null || isDetached() || isRemoving()) return;

        ErrorLogger.log("Card", "Showing card form");
        cardErrorView.setVisibility(View.GONE);
        cardInfoView.setVisibility(View.GONE);
        cardLoadingView.setVisibility(View.GONE);
        cardEmptyView.setVisibility(View.VISIBLE);
        fetchCardErrorView.setVisibility(View.GONE);
        onCardFormShown();
    }

    /**
     * Hides all five views, including the form, and leaves a blank screen until the next show
     * call.
     */
    private void showEmptyView() {
        if (getView() == null || isDetached() || isRemoving()) return;

        ErrorLogger.log("Card", "Showing empty view");
        cardErrorView.setVisibility(View.GONE);
        cardInfoView.setVisibility(View.GONE);
        cardLoadingView.setVisibility(View.GONE);
        cardEmptyView.setVisibility(View.GONE);
        fetchCardErrorView.setVisibility(View.GONE);
        onEmptyViewShown();
    }

    abstract void onEmptyViewShown();

    abstract void onCardInfoShown();

    abstract void onCardFormShown();

    abstract void onLoadingViewShown();


    /**
     * Only reveals the banner and sets its text, leaving the panel underneath as it was. Call it
     * after the panel switch.
     */
    private void showFetchError(@StringRes int errorMessage) {
        if (getView() == null || isDetached() || isRemoving()) return;

        fetchCardErrorView.setVisibility(View.VISIBLE);
        fetchCardErrorText.setText(errorMessage);
    }

    private void showLoadingView() {
        if (getView() == null || isDetached() || isRemoving()) return;

        ErrorLogger.log("Card", "Showing loading view");
        cardErrorView.setVisibility(View.GONE);
        cardInfoView.setVisibility(View.GONE);
        cardLoadingView.setVisibility(View.VISIBLE);
        cardEmptyView.setVisibility(View.GONE);
        fetchCardErrorView.setVisibility(View.GONE);
        onLoadingViewShown();
    }

    /**
     * Refreshes using the card in local storage, and that stored card is what is shown again if
     * the refresh fails.
     */
    @OnClick(R.id.refreshCardButton)
    public void onRefreshCardButtonClicked() {
        Card savedCard = cardRepository.getLocalCard();
        fetchCurrentCard(savedCard);
    }

    /**
     * Runs when a fetch finds no stored token. ensureLoggedIn registers the device. On success
     * fetchCard is retried with the same code and now finds the token that registration saved. A
     * failed registration ends on the form.
     */
    protected void registerUser(final String userCode) {
        ErrorLogger.log("Card", "Registering user");
        showLoadingView();
        cardRepository.ensureLoggedIn(new CardRepository.RegistrationCallback() {
            @Override
            public void onRegistered() {
                ErrorLogger.log("Card", "User registered");
                fetchCard(userCode);
            }

            @Override
            public void onRegistrationFailed() {
                showCardForm();
                showMessage(R.string.error_loading_generic);
            }
        });
    }

    /**
     * Checks the code before any network call. An empty code, or one whose length is not exactly
     * 13, for example 12, shows a message and leaves the panels as they were.
     */
    protected void fetchCard(final String userCode) {
        if (userCode.isEmpty()) {
            ErrorLogger.log("Card", "Empty input card");
            showMessage(R.string.error_empty_card_code);
            return;
        } else if (userCode.length() != 13) {
            ErrorLogger.log("Card", "Wrong card length");
            showMessage(R.string.error_wrong_card_code);
            return;
        }

        ErrorLogger.log("Card", "Fetching card number " + userCode);
        showLoadingView();

        cardRepository.fetchCardByCode(userCode, new CardRepository.CardFetchCallback() {
            @Override
            public void onSuccess(Card card) {
                showCardInfo();
                showCard(card);
                // The save event is logged only for fetches by code, not for refreshes.
                Analytics.logEvent(new CardSaveEvent());
            }

            @Override
            public void onNetworkError() {
                showCardForm();
                showMessage(R.string.error_network);
            }

            @Override
            public void onInternalError(Throwable e) {
                showCardForm();
                ErrorLogger.report(new CardError(userCode, e));
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                showCardForm();
                showMessage(ErrorMessages.getMessageRes(errorResponse));
                ErrorLogger.report(new CardError(errorResponse.getErrorCode(), userCode));
            }

            @Override
            public void onUserNotRegistered() {
                ErrorLogger.log("Card", "User not registered");
                ErrorLogger.log("Card", "Clearing cache");
                cardRepository.clearCardCache();
                registerUser(userCode);
            }
        });
    }


    protected abstract void showCard(Card card);

    @Override
    public void onResume() {
        // Marks the card entry in the host's navigation. It then clears the store's expired date
        // each time the screen comes back to the foreground, which needs the repository created in
        // onViewCreated.
        super.onResume();
        host.selectItem(R.id.nav_card);
        cardRepository.resumeCard();
    }


}
