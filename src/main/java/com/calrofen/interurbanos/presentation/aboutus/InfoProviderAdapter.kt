/*
 * Binds a fixed list of InfoProvider entries to a RecyclerView, inflating item_info_provider for
 * each row and filling in its icon, name and description.
 */
package com.calrofen.interurbanos.presentation.aboutus

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.InfoProvider

class InfoProviderAdapter(private val providers: List<InfoProvider>) :
    RecyclerView.Adapter<InfoProviderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoProviderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_info_provider, parent, false)
        return InfoProviderViewHolder(view)
    }

    override fun onBindViewHolder(holder: InfoProviderViewHolder, position: Int) {
        // position lies in 0 until getItemCount(), that is providers.size; the safe calls skip any
        // holder view that is null.
        val provider = providers[position]
        holder.providerIconImageView?.setImageResource(provider.iconId)
        holder.providerNameTextView?.setText(provider.name)
        holder.providerDescriptionTextView?.setText(provider.description)
    }

    override fun getItemCount(): Int {
        return providers.size
    }
}
