/*
 * Row holder for one information provider in a RecyclerView, exposing the row's icon, name and
 * description views.
 */
package com.calrofen.interurbanos.presentation.aboutus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrofen.edinburghbustimes.R;

public class InfoProviderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.providerIconImageView)
    ImageView providerIconImageView;

    @BindView(R.id.providerNameTextView)
    TextView providerNameTextView;

    @BindView(R.id.providerDescriptionTextView)
    TextView providerDescriptionTextView;

    public InfoProviderViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor fills the three annotated fields from the row view, so they
        // are set before any adapter writes data into them.
        ButterKnife.bind(this, itemView);
    }
}
