/*
 * Shows the outcome of a finished exchange from the exchange object, a success flag and an
 * optional protected requirement passed as extras. setUpPopup fills the result text, colour and
 * message. setUpIncentives inflates a layout chosen by the number of incentives, fills one holder
 * per incentive, and marks each one locked when the exchange failed. Only a failed exchange that
 * was protected also shows the protected requirement, with stars and attack/defence for units or a
 * detail text for items. Tapping an incentive opens a detail popup. Exit returns RESULT_OK, trade
 * history returns RESULT_TRADE_HISTORY, and a sound plays once when the screen is created.
 */
package com.mellelia.lods.en.medalExchange;

import com.mellelia.lods.en.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopTopOtherProfileWarriorStatus;
import com.mellelia.lods.en.api.LDAPIAllWarriors;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.Exchange;
import com.mellelia.lods.en.model.ExchangeIncentive;
import com.mellelia.lods.en.model.ExchangeItemRequirement;
import com.mellelia.lods.en.model.ExchangeRequirement;
import com.mellelia.lods.en.model.ExchangeUnitRequirement;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDPopExchangeResult extends LDActivity {
    public static final String EXTRA_EXCHANGE_OBJ = "exchange";
    public static final String EXTRA_IS_EXCHANGE_SUCCESSFUL = "is_exchange_successful";

    public static final String EXTRA_IS_PROTECTED = "is_protected";
    public static final String EXTRA_PROTECTED_REQUIREMENT = "protected_requirement";

    // return values
    public static final int RESULT_TRADE_HISTORY = 0x01;

    private Exchange exchange;
    private boolean isSuccessful = false;

    private boolean isProtected = false;
    private ExchangeRequirement protectedRequirement;

    /**
     * Serves the exit button, the history button and every incentive icon; each icon carries its
     * ExchangeIncentive as a tag, so the listener knows which one was tapped.
     */
    private OnControlledClickListener onClickListener = new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            switch (v.getId()) {
                case R.id.exit_btn:
                    // Goes through onBackPressed so that exit and the system back key both set
                    // RESULT_OK the same way.
                    onBackPressed();
                    break;

                case R.id.incentive_icon:
                    final ExchangeIncentive incentive = (ExchangeIncentive) v.getTag();
                    showPopup(incentive);
                    break;

                case R.id.trade_history_btn:
                    // Closes through back() instead of onBackPressed, so the RESULT_OK set there
                    // does not replace RESULT_TRADE_HISTORY.
                    setResult(RESULT_TRADE_HISTORY);
                    back();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange_result);

        final Bundle extras = getIntent().getExtras();

        exchange = (Exchange) extras.get(EXTRA_EXCHANGE_OBJ);
        isSuccessful = extras.getBoolean(EXTRA_IS_EXCHANGE_SUCCESSFUL);

        // Read whether or not the exchange was protected and may be null; it is dereferenced only
        // in setUpProtectedItem, which runs only for failed, protected exchanges.
        protectedRequirement = (ExchangeRequirement) extras.get(EXTRA_PROTECTED_REQUIREMENT);
        isProtected = extras.getBoolean(EXTRA_IS_PROTECTED);

        // Both setup methods read the exchange field, so they must run after the extras are
        // loaded.
        setUpPopup();
        setUpIncentives();

        // Protection details matter only when the exchange failed; a successful exchange never
        // shows them.
        if (!isSuccessful && isProtected) {
            setUpProtectedItem();
        }

        // played when user sees result
        LDSoundManager.playSoundEffects(LDSoundManager.SOUND.INCENTIVE_ACCEPT);
    }

    /**
     * init UI components of pop up
     */
    private void setUpPopup() {
        final TextView result = (TextView) findViewById(R.id.exchange_result);
        // getExchangeResult returns a string resource id, which setText(int) resolves to the
        // localized text.
        result.setText(getExchangeResult(isSuccessful));
        result.setTextColor(getResultColor(isSuccessful));

        final TextView message = (TextView) findViewById(R.id.message);
        message.setText(getResultMessage(isSuccessful));

        final TextView incentiveName = (TextView) findViewById(R.id.incentive_name);
        incentiveName.setText(exchange.getIncentiveName());

        final Button historyBtn = (Button) findViewById(R.id.trade_history_btn);
        historyBtn.setOnClickListener(onClickListener);

        final Button returnBtn = (Button) findViewById(R.id.exit_btn);
        returnBtn.setOnClickListener(onClickListener);
    }

    /**
     * Gets the string resource to be displayed for result
     *
     * @param isSuccessful -- whether the exchange is successful
     * @return the string resource of the result
     */
    private int getExchangeResult(boolean isSuccessful) {
        return isSuccessful ? R.string.set_count_success : R.string.set_count_fail;
    }

    private int getResultMessage(boolean isSuccessful) {
        return isSuccessful ? R.string.message_exchange_result_success : R.string.message_exchange_result_fail;
    }

    private int getResultColor(boolean isSuccessful) {
        int colorRes;

        if (isSuccessful) {
            colorRes = R.color.dark_green;
        } else {
            colorRes = R.color.textred;
        }

        // Resolves the chosen colour resource to a packed colour int for setTextColor: green for
        // success, red for failure.
        return getResources().getColor(colorRes);
    }

    /**
     * initializes the exchange star medal or items obtained
     */
    private void setUpIncentives() {
        // The count picks the layout by name. With 3 incentives, "exchange_incentives_layout_3" is
        // inflated into the container, so a layout must exist for every incentive count that can
        // occur.
        final int numOfIncentives = exchange.getExchangeIncentive().size();
        final List<ExchangeIncentive> incentives = exchange.getExchangeIncentive();
        final ViewGroup layoutForIncentives = (ViewGroup) findViewById(R.id.exchange_incentive_container);

        // inflate corresponding layout depending on the count of incentives
        getLayoutInflater().inflate(getResources().getIdentifier("exchange_incentives_layout_" + numOfIncentives, "layout", getPackageName()), layoutForIncentives);

        // set up incentives
        int i = 1;
        // Holder ids are 1-based, so the counter starting at 1 matches the n-th incentive to
        // holder "incentive_n"; the third incentive fills "incentive_3".
        for (final ExchangeIncentive incentive : incentives) {
            // The lookup is scoped to the incentive container, so the shared child ids below
            // resolve inside the current holder only.
            final View incentiveHolder = layoutForIncentives.findViewById(getResources().getIdentifier("incentive_" + i, "id", getPackageName()));

            final LDNetworkImageView incentiveIconImage = (LDNetworkImageView) incentiveHolder.findViewById(R.id.incentive_icon);
            incentiveIconImage.setImageUrl(incentive.getImage());

            // The tag lets the shared click listener pass this exact incentive to showPopup.
            incentiveIconImage.setTag(incentive);
            incentiveIconImage.setOnClickListener(onClickListener);

            final TextView incentiveNameText = (TextView) incentiveHolder.findViewById(R.id.incentive_count);
            // Prefixes the count, so a count of 5 is shown as "x5".
            incentiveNameText.setText("x" + incentive.getCount());

            // show locked icon if exchange fails
            if (!isSuccessful) {
                // On a failed exchange, every incentive holder shows its lock icon.
                final View lockIcon = incentiveHolder.findViewById(R.id.locked_icon);
                lockIcon.setVisibility(View.VISIBLE);
            }

            i++;
        }
    }

    /**
     * If exchange was not successful, shows details of items that has been protected
     */
    private void setUpProtectedItem() {
        final View protectContainer = findViewById(R.id.other_items_protection_holder);
        // The container is made visible only on this failed-and-protected path.
        protectContainer.setVisibility(View.VISIBLE);

        // show details of the protected requirement
        final LDNetworkImageView thumbnail = (LDNetworkImageView) protectContainer.findViewById(R.id.unit_icon);
        thumbnail.setImageUrl(protectedRequirement.getThumbnail());

        final TextView qty = (TextView) protectContainer.findViewById(R.id.unit_level_for_unit_info);
        // The quantity is shown unformatted, so 1200 appears as "1200", while attack and defence
        // below use thousands formatting.
        qty.setText(String.valueOf(protectedRequirement.getRequiredNum()));

        final TextView name = (TextView) protectContainer.findViewById(R.id.attributes);
        name.setText(protectedRequirement.getName());

        // show unit important info or detail
        if (protectedRequirement instanceof ExchangeUnitRequirement) {
            // Unit requirements show the star row and the attack/defence values instead of a text
            // detail.
            final ViewGroup statsHolder = (ViewGroup) protectContainer.findViewById(R.id.stars_container);
            statsHolder.setVisibility(View.VISIBLE);

            final ViewGroup starContainer = (ViewGroup) protectContainer.findViewById(R.id.star_container);
            final TextView atk = (TextView) protectContainer.findViewById(R.id.characteristic_info01);
            final TextView def = (TextView) protectContainer.findViewById(R.id.characteristic_info02);

            final ExchangeUnitRequirement unitReq = (ExchangeUnitRequirement) protectedRequirement;

            // Fills starContainer using the unit's rank and how many times it has evolved.
            LDAPIAllWarriors.generateStars(this, starContainer, unitReq.getRank(), unitReq.getNumEvolved());
            atk.setText(LDUtilities.formatNumThousands(unitReq.getAtk()));
            def.setText(LDUtilities.formatNumThousands(unitReq.getDef()));

        } else {
            // Any requirement that is not a unit is cast to ExchangeItemRequirement, so only these
            // two requirement types can reach this method.
            final LDTextView itemDetail = (LDTextView) protectContainer.findViewById(R.id.item_detail);
            itemDetail.setVisibility(View.VISIBLE);
            // The item detail is built with this activity as its context and ellipsised at the
            // view's line limit.
            itemDetail.setTextMaxLineEllipsesEnd(((ExchangeItemRequirement) protectedRequirement).getDetail(this));
        }
    }

    /**
     * Displays a pop up from tapping item icon
     *
     * @param incentive -- the clicked incentive
     */
    final void showPopup(ExchangeIncentive incentive) {
        final Intent intent;

        // If medal is unit then show the pop up for unit info
        if (incentive.getCategory().equalsIgnoreCase("unit")) {
            // The category is matched against "unit" case-insensitively. A unit incentive is shown
            // as a Warrior built from the incentive and displayed at max level.
            intent = new Intent(this, LDPopTopOtherProfileWarriorStatus.class);
            final Warrior unit = new Warrior(incentive);
            intent.putExtra("warriorObject", unit);
            // show the unit at max level
            intent.putExtra(LDPopTopOtherProfileWarriorStatus.SHOW_MAX_LEVEL, true);

        } else {
            // Non-unit incentives open the description popup with "from" set to "list", which
            // makes that popup read "model" as an ExchangeIncentive.
            intent = new Intent(this, LDPopMedalDescription.class);
            intent.putExtra("model", incentive);
            intent.putExtra("from", "list");
        }

        // Started without requesting a result, so the detail popup sends nothing back here.
        startActivity(intent);
    }

    /**
     * Sets an OK result on back
     */
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
