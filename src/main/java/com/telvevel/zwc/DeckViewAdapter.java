package com.telvevel.zwc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binds a list of Deck objects to rows that show the deck name and its card count.
 */
public class DeckViewAdapter extends RecyclerView.Adapter<DeckViewAdapter.ViewHolder> {

    private List<Deck> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;



    // data is passed into the constructor
    DeckViewAdapter(Context context, List<Deck> data) {
        // Keeps the given list itself, not a copy, so later changes to it appear after a notify
        // call.
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext=context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.decklist_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Deck singleDeck= mData.get(position);
        holder.deckName.setText(singleDeck.DeckName);

        //Deck's SubTitle contains words "Cards in Deck" and quantity of cards.
        String subTitle = mContext.getResources().getString(R.string.CardsInDeck) +" "+String.valueOf(singleDeck.cards);
        holder.deckDesc.setText(subTitle);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * id is a row position in the list, not a database row id.
     */
    Deck getItem(int id) {
        return mData.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView deckName;
        TextView deckDesc;

        ViewHolder(View itemView) {
            super(itemView);
            deckName = itemView.findViewById(R.id.tvDeckName);
            deckDesc = itemView.findViewById(R.id.tvDeckDesc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is optional. getAdapterPosition can be NO_POSITION (-1) while the item
            // is being removed or laid out, so listeners should check for it.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
