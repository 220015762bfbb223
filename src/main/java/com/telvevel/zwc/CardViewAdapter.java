/*
 * Feeds a list of Card objects to a RecyclerView, with one row per card showing hanzi in a KaiTi
 * font, pinyin, translation and note. It also supplies each row's hanzi as the fast-scroll bubble
 * text. Row taps are passed, with their position, to an optional ItemClickListener set through
 * setClickListener. The list is held rather than copied, so later changes to it appear once the
 * adapter is notified.
 */
package com.telvevel.zwc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import java.util.List;

public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> implements SectionTitleProvider
{
    private 			List<Card> 				mData;
    private 			LayoutInflater 			mInflater;
    private 			ItemClickListener 		mClickListener;
    private				Context                 mContext;

    // ---- data is passed into the constructor
    CardViewAdapter(Context context, List<Card> data)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext     = context;
    }

    // ---- The text which will appear in the bubble.
    @Override
    public String getSectionTitle(int position)
    {
        // The bubble shows the hanzi of the card at the scrolled-to position.
        return getItem(position).getHanzi();
    }

    // ---- inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view               = mInflater.inflate(R.layout.cards_recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    // ---- binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Card      card          = mData.get(position);

        // The card number is stored as a tag on the id view rather than as visible text.
        holder.cardId.setTag(card.getCardno().intValue());
        holder.cardHanzi.setText(card.getHanzi());
        holder.cardPinyin.setText(card.getPinyin());
        holder.cardTranslation.setText(card.getTranslation());
        holder.cardExamples.setText(card.getNote());
    }

    // ---- total number of rows
    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    // ---- stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView 			cardId;
        TextView 			cardHanzi;
        TextView 			cardPinyin;
        TextView 			cardTranslation;
        TextView			cardExamples;

        ViewHolder(View itemView)
        {
            super(itemView);

            // The font is loaded from assets each time a holder is created, which happens for new
            // rows only, not when an existing holder is rebound.
            Typeface        type = Typeface.createFromAsset(mContext.getAssets(),"font/KaiTi.ttf");
            cardId                      = itemView.findViewById(R.id.idCardID);
            cardHanzi                   = itemView.findViewById(R.id.idHanzi);
            cardHanzi.setTypeface(type);
            cardPinyin                  = itemView.findViewById(R.id.idPinyin);
            cardTranslation             = itemView.findViewById(R.id.idTranslation);
            cardExamples                = itemView.findViewById(R.id.idExamples);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Taps do nothing until a listener is set; the position reported is the holder's
            // current adapter position.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    Card getItem(int id)
    {
        // The argument is a list index, the same position the click listener and getSectionTitle
        // work with.
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    // implemented to respond to click events
    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
