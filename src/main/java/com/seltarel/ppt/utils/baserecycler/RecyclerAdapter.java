/*
 * Adapts the caller's list for a RecyclerView. onCreateViewHolder inflates the layout that the
 * subclass gives for the view type, and onBindViewHolder hands each item to bindData and wires
 * clicks to the listener. The list is kept by reference, so later changes to it show only after
 * the caller notifies the adapter.
 */
package com.seltarel.ppt.utils.baserecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over the caller's own list: the subclass names the item layout and binds each item.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<T> list;
    private OnItemClickListener onItemClickListener;

    public RecyclerAdapter(List<T> list) {
        this.list = list;
    }

    /**
     * This class does not override getItemViewType, so viewType is 0 unless a subclass does.
     */
    protected abstract int getLayoutIdType(int viewType);

    protected abstract void bindData(RecyclerViewHolder holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutIdType(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindData(holder, list.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time, so it stays current after moves; it can be
                // NO_POSITION for an item being removed.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
