/*
 * Adapter for the horizontal screenshot list: one holder per URL string, created by
 * createScreenshotHolder and bound by bindScreenshotHolder, which the RecyclerView overrides
 * delegate to.
 */
package com.facebook.ads.internal;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class qg extends RecyclerView.Adapter {

    private final List<String> screenshotUrls;
    private final int itemMargin;

    qg(List<String> screenshotUrls, int itemMargin) {
        this.screenshotUrls = screenshotUrls;
        this.itemMargin = itemMargin;
    }


    public A888Aa8 createScreenshotHolder(ViewGroup viewGroup, int type) {
        A888AAa imageView = new A888AAa(viewGroup.getContext());
        return new A888Aa8(imageView);
    }

    public void bindScreenshotHolder(A888Aa8 holder, final int position) {
        String item = screenshotUrls.get(position);

        // Width wraps the image and height fills the list. With itemMargin 8 and three items, item
        // 0 gets left 32 and right 8, item 2 gets left 8 and right 32, and a single item gets 32
        // on both sides.
        RecyclerView.MarginLayoutParams marginLayoutParams = new RecyclerView.MarginLayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        // the first and last items get a wider outer margin
        marginLayoutParams.setMargins(
                position == 0 ? 4 * itemMargin : itemMargin,
                0,
                position >= (getItemCount() - 1) ? 4 * itemMargin : itemMargin,
                0
        );

        holder.A8888aA8.setLayoutParams(marginLayoutParams);

        // Hands the screenshot URL string to the holder's view.
        holder.A8888aA8.a(item);

    }

    @Override
    public int getItemCount() {
        return screenshotUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder, which only creates
        // A888Aa8.
        bindScreenshotHolder((A888Aa8) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScreenshotHolder(parent, viewType);
    }
}
