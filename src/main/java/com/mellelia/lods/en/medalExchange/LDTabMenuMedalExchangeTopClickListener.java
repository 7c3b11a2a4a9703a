/*
 * Handles clicks on the exchange screen's views by their view id, reading the data each view
 * carries in its tags. The history link opens the history screen, an incentive image opens its
 * incentive list, and a requirement image opens the popup that requirement supplies. The trade
 * button checks its exchange flag: a tradable exchange that needs a leader stores itself on the
 * screen and shows a notice whose return opens the confirmation, and one that needs no leader
 * opens the confirmation at once. A button that cannot trade shows a popup that returns no result.
 */
package com.mellelia.lods.en.medalExchange;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.Exchange;
import com.mellelia.lods.en.model.ExchangeRequirement;
import com.mellelia.lods.en.utils.OnControlledClickListener;

class LDTabMenuMedalExchangeTopClickListener extends OnControlledClickListener {

    /**
     * The screen that owns this listener; it is used as the context for intents and shares
     * leaderExchangeDetails with this class.
     */
    final LDTabMenuMedalExchangeTop top;

    LDTabMenuMedalExchangeTopClickListener(LDTabMenuMedalExchangeTop top) {
        this.top = top;
    }

    @Override
    public void onControlledClick(View view) {
        Intent intent;
        // Ids not listed here are ignored.
        switch (view.getId()) {
        case R.id.ld_exchange_history:
            intent = new Intent(top, LDMedalExchangeHistory.class);
            top.startActivity(intent);
            break;
        case R.id.exchange_incentive_image_incentive:
            Exchange exchange = (Exchange) view.getTag();
            intent = new Intent(top, LDPopExchangeIncentiveList.class);
            intent.putExtra("model", exchange);
            intent.putExtra("isTop", true);
            top.startActivity(intent);
            break;
        case R.id.exchange_incentive_item_image_requirement:
            ExchangeRequirement requirement = (ExchangeRequirement) view.getTag();
            top.startActivity(requirement.getPopupIntent(top));
            break;
        case R.id.exchange_incentive_button_trade:
            // The trade button must carry a Boolean under tagkey_exchange_flag and its Exchange as
            // the plain tag; a missing flag throws here.
            if ((Boolean) view.getTag(R.id.tagkey_exchange_flag)) {
                Exchange eItem = (Exchange) view.getTag();
                if (eItem.hasLeader()) {
                    // Stored before the popup opens, so the screen's onActivityResult can pass it
                    // to showExchangeConfirmation.
                    top.leaderExchangeDetails = eItem;
                    top.showNotificationPop(top.getString(R.string.ld_grep_required),
                            top.getString(R.string.ld_exchange_leader_required, eItem.getLeaderName()),
                            LDTabMenuMedalExchangeTop.REQUEST_LEADER_NOTIFY);
                } else {
                    top.showExchangeConfirmation(eItem);
                }
            } else {
                // not exchangeable
                String name = top.getString((Integer)view.getTag(R.id.title));
                // The title and message tags hold string resource ids, not the text itself.
                String text = top.getString((Integer)view.getTag(R.id.message));
                // Request code -1 means the popup returns no result, so nothing more follows it.
                top.showNotificationPop(
                        top.getString(R.string.ld_exchange_item_unavailable, name),
                        top.getString(R.string.ld_exchange_item_unavailable_desc, text),
                        -1);
            }
            break;
        }
    }
}
