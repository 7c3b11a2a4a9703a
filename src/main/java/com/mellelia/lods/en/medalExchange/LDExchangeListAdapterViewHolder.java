/*
 * Caches the views of one exchange row so that LDExchangeListAdapter can rebind a recycled row
 * without looking them up again. The five arrays hold six requirement slots each, filled in layout
 * order.
 */
package com.mellelia.lods.en.medalExchange;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

class LDExchangeListAdapterViewHolder {

    LDNetworkImageView[] imageArray;
    TextView[] qtyArray;
    TextView[] stkArray;
    ImageView[] grayOverlay;
    View[] reqBg;
    TextView incentiveName;
    TextView cost;
    LDNetworkImageView incentiveImg;
    TextView remaining;
    View remainingHolder;
    TextView deadlineDate;
    TextView deadlineLabel;
    LDButton tradeButton;
    View costHolder;
    View newRibbon;

    final LDExchangeListAdapter adapter;

    LDExchangeListAdapterViewHolder(LDExchangeListAdapter adapter){
        this.adapter = adapter;
        // The index of each array is a requirement slot. The same index in every array refers to
        // the same slot's image, quantity, background, stock and overlay.
        this.imageArray = new LDNetworkImageView[6];
        this.qtyArray = new TextView[6];
        this.stkArray = new TextView[6];
        this.grayOverlay = new ImageView[6];
        this.reqBg = new View[6];
    }

}
