/*
 * Binds a list of offers to RecyclerView rows that show the offer name and store. setData replaces
 * the list and records whether the favorites tab is shown; that flag decides bookmark visibility
 * for each row bound afterwards. A row tap pushes an OffersDetailFragment, carrying the offer id,
 * onto the container's history. In the favorites tab, a bookmark tap rewrites the semicolon-joined
 * id list in the "offersPreferences" preferences without that id, then removes the row with an
 * animation.
 */
package com.pritalia.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritalia.R;
import com.pritalia.datas.bean.Offer;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.fragment.offers.OffersDetailFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Offers list rows: the offer and its store; a tap opens the offer's detail. In the favorites tab
 * each row has a bookmark that removes the offer from the favorites (and the row).
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

    private final ContainerActivity activity;
    /**
     * The adapter owns this list: setData copies the caller's items into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private final List<Offer> offers = new ArrayList<>();
    private boolean favoritesTab;

    public OfferAdapter(ContainerActivity activity) {
        this.activity = activity;
    }

    public void clear() {
        offers.clear();
        notifyDataSetChanged();
    }

    public void setData(List<Offer> offerList, boolean favoritesTabIsSelected) {
        offers.clear();
        offers.addAll(offerList);
        favoritesTab = favoritesTabIsSelected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Both listeners are set again on every bind, so a recycled row always acts on the offer
        // it currently shows.
        final Offer offer = offers.get(position);
        holder.name.setText(offer.getName());
        holder.store.setText(offer.getStoreName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OffersDetailFragment detail = new OffersDetailFragment();
                Bundle args = new Bundle();
                args.putString("OFFERS_ID_KEY", offer.getId());
                detail.setArguments(args);
                activity.changeMainFragment(detail, true);
            }
        });
        holder.bookmark.setVisibility(favoritesTab ? View.VISIBLE : View.GONE);
        holder.bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = activity.getSharedPreferences("offersPreferences", Context.MODE_PRIVATE);
                // Ids are stored as one string such as "a;b;c". The split result is copied into an
                // ArrayList because Arrays.asList is fixed-size and cannot remove. Removing "b"
                // saves "a;c", and only the first matching id is dropped.
                List<String> ids = new ArrayList<>(Arrays.asList(settings.getString("myOffers", "").split(";")));
                ids.remove(offer.getId());
                settings.edit().putString("myOffers", TextUtils.join(";", ids)).apply();
                // The index is looked up at click time, not taken from the bound position, because
                // earlier removals shift rows without rebinding them.
                int index = offers.indexOf(offer);
                offers.remove(index);
                // Notifies only this removal, so the other rows keep their views and the row
                // leaves with an animation.
                notifyItemRemoved(index);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView store;
        final View bookmark;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.offer_item_name);
            store = (TextView) view.findViewById(R.id.offer_item_store);
            bookmark = view.findViewById(R.id.offer_item_bookmark);
        }
    }
}
