/*
 * Supplies the about screen with its list of information providers and returns no transport
 * header. The list holds a single entry built from a logo, a name and a description resource.
 */
package com.calrofen.interurbanos.presentation.aboutus;

import app.about.BaseAboutFragment;
import app.common.AppBarConfig;

import com.calrofen.edinburghbustimes.R;
import com.calrofen.interurbanos.data.model.InfoProvider;

import java.util.ArrayList;
import java.util.List;

public class AboutUsFragment extends BaseAboutFragment {

    @Override
    protected List<InfoProvider> getInfoProviders() {
        // A new list is built on every call.
        List<InfoProvider> providers = new ArrayList<>();
        providers.add(new InfoProvider(
                R.drawable.ic_logo_tfe,
                R.string.label_provider_tfe,
                R.string.label_provider_tfe_description));

        return providers;
    }

    @Override
    protected AppBarConfig getTransportHeader() {
        return null;
    }
}
