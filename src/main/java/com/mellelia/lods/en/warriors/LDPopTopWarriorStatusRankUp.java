/*
 * Rank-up status popup that runs the parent status popup's onCreate setup, then writes the
 * inherited warrior's evolved count into the pef_evolved text view.
 */
package com.mellelia.lods.en.warriors;

import android.os.Bundle;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextViewBold;

/**
 * ランクアップPOP
 */
public class LDPopTopWarriorStatusRankUp extends LDPopTopWarriorStatus {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LDTextViewBold) findViewById(R.id.pef_evolved)).setText(String.valueOf(warrior.getNumEvolved()));
    }

    @Override
    protected void setLayout() {
        // Same second argument as the leader rank-up popup, with the rank_up variant of the
        // layout.
        setContent(R.layout.pef_rank_status_top_warrior_rank_up, 2131166430);
    }
}
