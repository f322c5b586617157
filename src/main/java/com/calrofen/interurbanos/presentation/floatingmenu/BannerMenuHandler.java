/*
 * Turns taps on the two banner shortcuts into navigation through the activity's nav controller:
 * the tram shortcut opens the stop-list detail screen for one service id, and the bus shortcut
 * opens the code query screen. BannerMenuHandler_ViewBinding attaches the click methods to the
 * views.
 */
package com.calrofen.interurbanos.presentation.floatingmenu;

import android.view.View;

import butterknife.OnClick;

import com.calrofen.edinburghbustimes.R;
import com.calrofen.interurbanos.presentation.MainActivity;
import com.calrofen.interurbanos.presentation.transportdetail.CodeTransportDetailFragment;
import com.calrofen.interurbanos.presentation.transportdetail.StopListTransportDetailFragment;

import view.binding.ActivityBinding;

import java.util.ArrayList;

public class BannerMenuHandler extends ActivityBinding {
    public BannerMenuHandler(MainActivity activity, View rootView) {
        super(activity, rootView);
    }

    @OnClick(R.id.bannerShortTram)
    public void onFabTramClicked() {
        // The detail screen takes a list of service ids; here it holds only the id 5.
        ArrayList<Integer> serviceIds = new ArrayList<>();
        serviceIds.add(Integer.valueOf(5));

        // The activity is read through the inherited field at click time, not when the handler is
        // built.
        StopListTransportDetailFragment.Companion.navigateToDetail(activity.get().getNavController(), serviceIds);
    }

    @OnClick(R.id.bannerShortcutBus)
    public void onFabBusClicked() {
        CodeTransportDetailFragment.Companion.navigateToCodeQuery(activity.get().getNavController(), 0);
    }
}
