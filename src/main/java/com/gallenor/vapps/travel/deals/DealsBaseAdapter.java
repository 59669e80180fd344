/*
 * Binds six parallel lists to list rows, one entry per deal at the same index, setting the image,
 * title, announcement, discount, price and value for each position. The row count is a snapshot of
 * the titles list's size, taken at construction and again in refresh, and getView reads every list
 * at each position below that count. The constructor chooses the row layout, which must contain
 * all six deal_* views.
 */
package com.gallenor.vapps.travel.deals;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one row per deal over the very lists its caller keeps appending to. The caller fills the
 * lists off the main thread, so the row count moves only in refresh, on the main thread.
 */
public class DealsBaseAdapter extends BaseAdapter {
    Context context;
    private final ArrayList<Bitmap> images;
    private final ArrayList<String> titles, announcements, discounts, prices, values;
    private final int rowLayout;
    /**
     * Only the constructor and refresh write this, so rows appended to titles stay hidden until
     * refresh runs.
     */
    private int count;

    public DealsBaseAdapter(Context context, ArrayList<Bitmap> images, ArrayList<String> titles, ArrayList<String> announcements, ArrayList<String> discounts, ArrayList<String> prices, ArrayList<String> values) {
        this(context, images, titles, announcements, discounts, prices, values, R.layout.deal_row);
    }

    /**
     * Package-private so subclasses in this package can supply their own row layout; the lists are
     * stored by reference, so later appends by the caller reach this adapter.
     */
    DealsBaseAdapter(Context context, ArrayList<Bitmap> images, ArrayList<String> titles, ArrayList<String> announcements, ArrayList<String> discounts, ArrayList<String> prices, ArrayList<String> values, int rowLayout) {
        this.context = context;
        this.images = images;
        this.titles = titles;
        this.announcements = announcements;
        this.discounts = discounts;
        this.prices = prices;
        this.values = values;
        this.rowLayout = rowLayout;
        count = titles.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The title doubles as the item, so getItem yields the deal's title text.
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field is set below, so nothing from its previous
        // position shows. Every list must have an entry at position, and a discount of "30" is
        // shown as "30% off".
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(rowLayout, parent, false);
        ((ImageView) row.findViewById(R.id.deal_image)).setImageBitmap(images.get(position));
        ((TextView) row.findViewById(R.id.deal_title)).setText(titles.get(position));
        ((TextView) row.findViewById(R.id.deal_announcement)).setText(announcements.get(position));
        ((TextView) row.findViewById(R.id.deal_discount)).setText(discounts.get(position) + "% off");
        ((TextView) row.findViewById(R.id.deal_price)).setText(prices.get(position));
        ((TextView) row.findViewById(R.id.deal_value)).setText(values.get(position));
        return row;
    }

    /** Shows the rows added to the lists since the adapter was made or last refreshed. */
    public void refresh() {
        // Reading the size before notifyDataSetChanged makes the list's next getCount see the new
        // rows; for example, a count of 10 becomes 20 once ten more titles have been appended.
        count = titles.size();
        notifyDataSetChanged();
    }
}
