/*
 * Binds gateway deal rows the same way DealsBaseAdapter does, passing only the gateway_deal_row
 * layout, so that layout must hold the same deal_* view ids; updateItems just runs refresh.
 */
package com.gallenor.vapps.travel.deals;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/** The gateway screen's deal rows, whose buy button is gatway_btn_buy. */
public class DealListAdapter extends DealsBaseAdapter {

    public DealListAdapter(Context context, ArrayList<Bitmap> images, ArrayList<String> titles, ArrayList<String> announcements, ArrayList<String> discounts, ArrayList<String> prices, ArrayList<String> values) {
        super(context, images, titles, announcements, discounts, prices, values, R.layout.gateway_deal_row);
    }

    public void updateItems() {
        refresh();
    }
}
