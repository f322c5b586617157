package favorites

import app.net.EdinburghApiClient

/**
 * networkClient is only a constructor parameter here; subclasses keep their own reference.
 */
abstract class FavoriteActionsBase(networkClient: EdinburghApiClient) {

    interface ItemListener
}
