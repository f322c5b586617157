/*
 * Gives the card screen access to local card storage, cached user data and the server.
 * ensureLoggedIn reuses a stored token or fetches a new one, then registers it and saves it.
 * fetchCardByCode makes no request until such a token exists, while refreshCard needs only the
 * user id. Cards returned by either fetch are saved locally before the callback hears of success,
 * and a failure to save becomes onInternalError.
 */
package com.calrofen.interurbanos.presentation.card;

import android.content.Context;

import app.net.Callback;
import app.net.EdinburghApiClient;
import app.push.TokenFetcher;
import app.push.TokenListener;

import storage.ExpiryStore;
import storage.UserCache;

import com.calrofen.interurbanos.data.model.Card;
import com.calrofen.interurbanos.data.model.User;
import com.calrofen.interurbanos.data.network.pojo.ErrorResponse;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONException;

public class CardRepository {


    /**
     * ExpiryStore keeps the card itself. UserCache holds the user id and the token.
     */
    private final ExpiryStore localStore;
    private final UserCache preferences;
    private final EdinburghApiClient api;
    private final TokenFetcher tokenFetcher;


    public CardRepository(Context context, EdinburghApiClient api) {
        this.localStore = new ExpiryStore(context);
        this.preferences = new UserCache(context);
        this.api = api;
        this.tokenFetcher = new TokenFetcher(context);
    }


    /**
     * The token is saved only when the response passes isSuccessful(). A failed or rejected call
     * leaves any stored token untouched.
     */
    private void loginWithCode(final String code, final RegistrationCallback callback) {
        // With no code, registration fails at once and no request is sent.
        if (code != null) {
            api.registerUser(preferences.getUserId(), code, tokenFetcher.getDeviceId(), new retrofit2.Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            // The code just registered becomes the stored token, which lets
                            // fetchCardByCode go ahead on the next attempt.
                            preferences.setToken(code);
                            callback.onRegistered();
                        } else {
                            callback.onRegistrationFailed();
                        }
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    if (callback != null) {
                        callback.onRegistrationFailed();
                    }
                }
            });
        } else {
            callback.onRegistrationFailed();
        }
    }

    public void ensureLoggedIn(final RegistrationCallback callback) {
        // A stored token is registered again as it is. A new token is fetched only when none is
        // stored, and a fetch error fails registration.
        if (preferences.getToken() != null) {
            loginWithCode(preferences.getToken(), callback);
        } else {
            tokenFetcher.fetchToken(new TokenListener() {
                @Override
                public void onSuccess(String token) {
                    loginWithCode(token, callback);
                }

                @Override
                public void onError(Exception exception) {
                    callback.onRegistrationFailed();
                }
            });
        }
    }

    public void fetchCardByCode(final String code, final CardFetchCallback callback) {
        // Without a stored token no request is made, and onUserNotRegistered fires before this
        // method returns.
        if (preferences.getToken() != null) {
            api.fetchCard(preferences.getUserId(), code, tokenFetcher.getDeviceId(), new Callback<Card>() {
                @Override
                public void onSuccess(Card card) {
                    // Saving comes first, so a card the caller shows is also in local storage. If
                    // saving throws, the caller gets onInternalError instead of onSuccess.
                    try {
                        localStore.saveCard(card);
                        callback.onSuccess(card);
                    } catch (Exception e) {
                        callback.onInternalError(e);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    if (callback != null) {
                        callback.onApiError(errorResponse);
                    }
                }
            });
        } else {
            callback.onUserNotRegistered();
        }
    }

    /**
     * A JSONException is treated like a missing code. In either case the cache is cleared before
     * null is returned.
     */
    public String readLegacyCardCode() {
        String code = null;
        try {
            code = localStore.getLegacyCardCode();
        } catch (JSONException e) {
            // ignore
        }
        if (code == null) {
            clearCardCache();
        }
        return code;
    }

    public boolean hasLocalCard() {
        return localStore.hasCard();
    }

    public void clearCardCache() {
        localStore.clear();
    }

    /**
     * Called from the fragment's onResume. It sets the store's expired date back to null.
     */
    public void resumeCard() {
        localStore.setExpiredDate(null);
    }

    /**
     * Unlike fetchCardByCode, this does not check for a token and sends only the user id.
     */
    public void refreshCard(final CardCallback callback) {
        api.getCurrentCard(preferences.getUserId(), new Callback<Card>() {

            @Override
            public void onSuccess(Card responseCard) {
                if (callback != null) {
                    try {
                        localStore.saveCard(responseCard);
                        callback.onSuccess(responseCard);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onInternalError(e);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onApiError(errorResponse);
                }
            }

        });
    }

    public Card getLocalCard() {
        return localStore.getCard();
    }


    /**
     * The two card callbacks are the same except that CardFetchCallback adds onUserNotRegistered
     * for the token check in fetchCardByCode.
     */
    interface CardCallback {
        void onSuccess(Card card);

        void onNetworkError();

        void onInternalError(Throwable e);

        void onApiError(ErrorResponse errorResponse);
    }

    interface CardFetchCallback {
        void onSuccess(Card card);

        void onNetworkError();

        void onInternalError(Throwable e);

        void onApiError(ErrorResponse errorResponse);

        void onUserNotRegistered();

    }

    interface RegistrationCallback {
        void onRegistered();

        void onRegistrationFailed();
    }

    // a stored card whose format version is not "2" has to be migrated
    public boolean needsMigration() {
        // Because the constant comes first, a stored card with a null version needs migration
        // instead of throwing. Without a stored card this returns false.
        return localStore.hasCard() && !"2".equals(localStore.getVersion());
    }
}
