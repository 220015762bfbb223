/*
 * Stand-in for com.futuremind.recyclerviewfastscroll, which no package registry serves: a handle
 * beside a RecyclerView. Dragged, it scrolls the list to the position that matches the finger's
 * height and shows that position's section title, from the adapter's SectionTitleProvider, in a
 * bubble beside the handle.
 */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends LinearLayout {
    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bubble = new TextView(context);
        bubble.setBackgroundColor(Color.DKGRAY);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(32);
        bubble.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        bubble.setVisibility(INVISIBLE);
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density)));
    }

    /**
     * This stub only stores the list, so the handle moves only when it is dragged and does not
     * follow the list's own scrolling. The library's FastScroller also registers a scroll listener
     * on the list here, so its handle tracks the list as it scrolls.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            bubble.setVisibility(INVISIBLE);
            return true;
        }
        float y = Math.max(0, Math.min(event.getY(), getHeight() - handle.getHeight()));
        handle.setY(y);
        bubble.setY(y);
        float share = getHeight() > handle.getHeight() ? y / (getHeight() - handle.getHeight()) : 0;
        int position = Math.round(share * (adapter.getItemCount() - 1));
        recyclerView.scrollToPosition(position);
        if (adapter instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
            bubble.setVisibility(VISIBLE);
        }
        return true;
    }
}
