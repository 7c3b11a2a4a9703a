package com.mellelia.lods.en.utils;

import android.content.Context;
import android.content.Intent;

import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.model.GachaItem;

/**
 * Checks whether a paid secret box can be opened and builds the screens that follow: the
 * confirmation, which returns RESULT_OK with the "gachaItem" extra when the user agrees, or the
 * notice that the price can't be paid. The balance checked is the one the GachaItem was built
 * with.
 */
public class LDGachaUtil {

    /** Pay types as the server sends them. */
    private static final int PAY_TYPE_GOLD = 1;
    private static final int PAY_TYPE_COIN = 2;
    private static final int PAY_TYPE_TOKEN = 3;
    private static final int PAY_TYPE_TICKET = 4;

    public static boolean canOpen(GachaItem gacha) {
        switch (gacha.getPayType()) {
            case PAY_TYPE_GOLD:
                return gacha.getGold() >= gacha.getPrice();
            case PAY_TYPE_COIN:
                return gacha.getPoint() >= gacha.getPrice();
            case PAY_TYPE_TOKEN:
                return gacha.getToken() >= gacha.getPrice();
            case PAY_TYPE_TICKET:
                return gacha.getRemainGachaTicketCount() > 0;
            default:
                return true;
        }
    }

    /**
     * Short of gold, the add-gold pop offers the coin shop; other shortfalls get a notice.
     */
    public static Intent createNotificationIntent(GachaItem gacha, Context context) {
        Intent intent;
        if (gacha.getPayType() == PAY_TYPE_GOLD) {
            intent = new Intent(context, LDPopTopAddGold.class);
            intent.putExtra("message", context.getString(R.string.insufficient_gold));
            intent.putExtra("priceInGold", gacha.getPrice() - gacha.getGold());
            intent.putExtra("gold", gacha.getGold());
        } else {
            int msg;
            switch (gacha.getPayType()) {
                case PAY_TYPE_COIN:
                    msg = R.string.gacha_not_enough_coins;
                    break;
                case PAY_TYPE_TOKEN:
                    msg = R.string.gacha_not_enough_tokens;
                    break;
                default:
                    msg = R.string.gacha_no_tickets;
                    break;
            }
            intent = new Intent(context, LDPopAcknowledgement.class);
            intent.putExtra(LDPopAcknowledgement.KEY_EXTRA_TITLE, context.getString(R.string.ld_dialog_title_notice));
            intent.putExtra(LDPopAcknowledgement.KEY_EXTRA_MSG, context.getString(msg));
        }
        return intent;
    }

    /**
     * The first button cancels, the second confirms; LDPopConfirmation returns its own intent,
     * so the caller gets "gachaItem" back.
     */
    public static Intent createGachaOpenIntent(GachaItem gacha, Context context) {
        Intent intent = new Intent(context, LDPopConfirmation.class);
        intent.putExtra("title", context.getString(R.string.gacha_confirmation));
        intent.putExtra("msg", context.getString(R.string.gacha_open_confirm_msg, gacha.getTitle()));
        intent.putExtra("btnNm1", context.getString(R.string.ld_buttonNo));
        intent.putExtra("btnNm2", context.getString(R.string.ld_buttonYes));
        intent.putExtra("isCancelBlack", true);
        intent.putExtra("gachaItem", gacha);
        return intent;
    }
}
