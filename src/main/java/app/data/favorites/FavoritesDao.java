/*
 * Declares the storage operations for the user's favorites and for stored stops, favorite routes
 * and scheduled journeys: each kind has an insert returning a long and a getter returning a list,
 * while favorites can also be looked up by code and style, deleted by id with an int result, and
 * rewritten as a whole list through updateFavorites.
 */
package app.data.favorites;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.calrofen.interurbanos.data.model.Favorite;
import com.calrofen.interurbanos.data.model.FavoriteRoute;
import com.calrofen.interurbanos.data.model.FavoriteScheduledJourney;
import com.calrofen.interurbanos.data.model.Stop;

import java.util.List;

public interface FavoritesDao
{
	List<Favorite> getFavorites();

	long insertFavorite(String code,
						String displayCode,
						String name,
						int style) throws RemoteException, OperationApplicationException;

	int deleteFavorite(long favoriteId);

	Favorite findFavorite(String code, int style);

	long insertStop(Stop stop) throws RemoteException, OperationApplicationException;

	List<Stop> getStops();

	long insertRoute(FavoriteRoute route) throws RemoteException, OperationApplicationException;

	List<FavoriteRoute> getRoutes();

	void updateFavorites(List<Favorite> favorites) throws RemoteException, OperationApplicationException;

	long insertScheduledJourney(FavoriteScheduledJourney journey) throws RemoteException, OperationApplicationException;

	List<FavoriteScheduledJourney> getScheduledJourneys();
}
