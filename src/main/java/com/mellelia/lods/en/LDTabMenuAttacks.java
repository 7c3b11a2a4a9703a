/*
 * Shows a paged activity feed with two rows of sub-tabs. The sort row chooses enemy, friend or
 * guild, and the enemy row chooses all, kill, rob or kill list; the enemy row is visible only
 * under the enemy sort. The choice is held in iSortBy (0 enemy, 1 friend, 2 guild) and iEnemyTab
 * (0 to 3). onCreate sets both from the sortBy and enemyTab intent extras, and tab clicks update
 * them. getFeeds turns that pair into one feed-type constant and builds an
 * LDAPIActivityFeedFunction with the shared adapter and list view; it runs on resume and whenever
 * the list's more button asks for another page.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellelia.lods.en.api.LDAPIActivityFeedFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.listview.LDListViewActivityFeed;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LDTabMenuAttacks extends LDActivityTabChild implements MoreButtonListener {

    /**
     * Feed-type codes handed to LDAPIActivityFeedFunction. The enemy codes 10 to 13 follow enemy
     * tab indexes 0 to 3, and FRIEND and GUILD stand for sort tabs 1 and 2.
     */
    public static final int ATTACK_ALL = 10;
    public static final int ATTACK_KILL = 11;
    public static final int ATTACK_ROB = 12;
    public static final int ATTACK_KILLLIST = 13;
    public static final int FRIEND = 20;
    public static final int GUILD = 30;

    LDListViewActivityFeed newsFeedAdapter;
    LDListView newsFeedView;
    /**
     * Enemy sub-tab index: 0 all, 1 kill, 2 rob, 3 kill list. It is only consulted while iSortBy
     * is 0.
     */
    int iEnemyTab;
    int iSortBy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.ld_activity_attacks);

        newsFeedView = (LDListView) findViewById(R.id.attacks_listview);
        newsFeedAdapter = new LDListViewActivityFeed(this);
        newsFeedView.setAdapter(newsFeedAdapter);
        newsFeedView.setUpperLineVisible(true);
        newsFeedView.addEmptyView();
        // The list view calls back onMoreButtonClicked with the page to load, and that page is
        // fetched for the current selection.
        newsFeedView.setMoreButtonListener(this);

        ArrayList<String> enemyTabsText = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.attacks_enemy)));
        ArrayList<String> sortByText = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.attacks_sortBy)));
        // Icons for the three sort tabs, in the same order as the attacks_sortBy strings and the
        // iSortBy values.
        List<Integer> categories = new ArrayList<Integer>();

        categories.add(R.drawable.selector_tab_attacks_enemy);
        categories.add(R.drawable.selector_tab_attacks_friend);
        categories.add(R.drawable.selector_tab_attacks_guild);

        // Friend and guild hide the enemy row. With sortBy "enemy" and no enemyTab extra, nothing
        // is requested here and iEnemyTab stays 0. An enemyTab outside the four known values also
        // requests nothing, yet still shows the enemy row. An unknown sortBy leaves iSortBy at 0.
        if (getIntent().hasExtra("sortBy")) {
            if (getIntent().getStringExtra("sortBy").equals("friend")) {
                iSortBy = 1;
                new LDAPIActivityFeedFunction(this, FRIEND, 1, newsFeedAdapter, newsFeedView);
                findViewById(R.id.tabs_attacks_enemy_bg).setVisibility(View.GONE);
                findViewById(R.id.attacks_enemy_tab).setVisibility(View.GONE);
            } else if (getIntent().getStringExtra("sortBy").equals("guild")) {
                iSortBy = 2;
                new LDAPIActivityFeedFunction(this, GUILD, 1, newsFeedAdapter, newsFeedView);    
                findViewById(R.id.tabs_attacks_enemy_bg).setVisibility(View.GONE);
                findViewById(R.id.attacks_enemy_tab).setVisibility(View.GONE);
            } else if (getIntent().getStringExtra("sortBy").equals("enemy")) {
                iSortBy = 0;

                if(getIntent().hasExtra("enemyTab")) {
                    if (getIntent().getStringExtra("enemyTab").equals("all")) {
                        iEnemyTab = 0;
                        new LDAPIActivityFeedFunction(this, ATTACK_ALL, 1, newsFeedAdapter, newsFeedView);    
                    } else if (getIntent().getStringExtra("enemyTab").equals("kill")) {
                        iEnemyTab = 1;
                        new LDAPIActivityFeedFunction(this, ATTACK_KILL, 1, newsFeedAdapter, newsFeedView);
                    } else if (getIntent().getStringExtra("enemyTab").equals("rob")) {
                        iEnemyTab = 2;
                        new LDAPIActivityFeedFunction(this, ATTACK_ROB, 1, newsFeedAdapter, newsFeedView);
                    } else if (getIntent().getStringExtra("enemyTab").equals("killList")) {
                        iEnemyTab = 3;
                        new LDAPIActivityFeedFunction(this, ATTACK_KILLLIST, 1, newsFeedAdapter, newsFeedView);
                    }

                    findViewById(R.id.tabs_attacks_enemy_bg).setVisibility(View.VISIBLE);
                    findViewById(R.id.attacks_enemy_tab).setVisibility(View.VISIBLE);
                }
            }
		} else {      
		    //All
            iSortBy = 0;
            iEnemyTab = 0;

            new LDAPIActivityFeedFunction(this, ATTACK_ALL, 1, newsFeedAdapter, newsFeedView);
            findViewById(R.id.tabs_attacks_enemy_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.attacks_enemy_tab).setVisibility(View.VISIBLE);
        }
		
		// One icon per enemy tab, in attacks_enemy order; kill and rob share the same selector.
		List<Integer> enemy = new ArrayList<Integer>();

		enemy.add(R.drawable.selector_tab_attacks_included);
		enemy.add(R.drawable.selector_tab_attacks);
		enemy.add(R.drawable.selector_tab_attacks);
		enemy.add(R.drawable.selector_tab_attacks_killers);

		// The row starts on iEnemyTab so that its highlight matches the feed chosen above; tapping
		// the tab that is already selected does nothing.
		LDSubTabs enemyTabs = new LDSubTabs(this, enemyTabsText, enemy, iEnemyTab) {
			/**
			 * loads the feed of a newly selected enemy tab
			 */
			@Override
			protected void onClickMenu(int selectedTab){
				if (iEnemyTab != selectedTab) {
					if (selectedTab == 0) {
		                iEnemyTab = 0;
		                new LDAPIActivityFeedFunction(LDTabMenuAttacks.this, ATTACK_ALL, 1, newsFeedAdapter, newsFeedView);
		            } else if (selectedTab == 1) {
		                iEnemyTab = 1;
		                new LDAPIActivityFeedFunction(LDTabMenuAttacks.this, ATTACK_KILL, 1, newsFeedAdapter, newsFeedView);
		            } else if (selectedTab == 2) {
		                iEnemyTab = 2;
		                new LDAPIActivityFeedFunction(LDTabMenuAttacks.this, ATTACK_ROB, 1, newsFeedAdapter, newsFeedView);
		            } else if (selectedTab == 3) {
		                iEnemyTab = 3;
		                new LDAPIActivityFeedFunction(LDTabMenuAttacks.this, ATTACK_KILLLIST, 1, newsFeedAdapter, newsFeedView);
		            }
				}
			}
		};

		// Enemy tab labels use medium text on the GLOBAL release target and small text elsewhere,
		// while the sort row always uses medium.
		if (LDGlobals.getLODReleaseTarget()==LODReleaseTarget.GLOBAL) {
			enemyTabs.setTextSizeDimensionID(R.dimen.ld_text_size_medium);
		} else {
			enemyTabs.setTextSizeDimensionID(R.dimen.ld_text_size_small);
		}

		enemyTabs.setTextDefaultColor(getResources().getColor(R.color.ld_white_text));
		enemyTabs.isBold(true);
		enemyTabs.generateTabs((LinearLayout) findViewById(R.id.tabs_attacks_enemy_bg));

		LDSubTabs sortTabs = new LDSubTabs(this, sortByText, categories, iSortBy) {
			/**
			 * loads the feed of a newly selected sort tab
			 */
			@Override
			protected void onClickMenu(int selectedTab) {
				// Going back to the enemy sort resets the enemy row to the all tab through
				// refreshSelectedTab(0), so the highlight agrees with iEnemyTab and the ATTACK_ALL
				// request. Any index other than 0 or 1 is treated as guild.
				if (iSortBy != selectedTab) {
					if(selectedTab == 0) {
						iSortBy = 0;

						enemyTabs.refreshSelectedTab(0);
		                iEnemyTab = 0;
		                new LDAPIActivityFeedFunction(LDTabMenuAttacks.this, ATTACK_ALL, 1, newsFeedAdapter, newsFeedView);
		                
		                findViewById(R.id.tabs_attacks_enemy_bg).setVisibility(View.VISIBLE);
		                findViewById(R.id.attacks_enemy_tab).setVisibility(View.VISIBLE);
		            } else if (selectedTab == 1) {
		                iSortBy = 1;
		                new LDAPIActivityFeedFunction(LDTabMenuAttacks.this, FRIEND, 1, newsFeedAdapter, newsFeedView);
		                
		                findViewById(R.id.tabs_attacks_enemy_bg).setVisibility(View.GONE);
		                findViewById(R.id.attacks_enemy_tab).setVisibility(View.GONE);
		            } else {
		                iSortBy = 2;
		                new LDAPIActivityFeedFunction(LDTabMenuAttacks.this, GUILD, 1, newsFeedAdapter, newsFeedView);
		                
		                findViewById(R.id.tabs_attacks_enemy_bg).setVisibility(View.GONE);
		                findViewById(R.id.attacks_enemy_tab).setVisibility(View.GONE);
		            }
				}
			}
		};
		sortTabs.setTextSizeDimensionID(R.dimen.ld_text_size_medium);
		sortTabs.isBold(true);
		sortTabs.generateTabs((LinearLayout) findViewById(R.id.tabs_sortBy));
	}
	
	/**
	 * Reloads page 1 of the current selection each time the screen comes to the front; Android
	 * also calls this right after onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getFeeds(1);
	}
	
    @Override
    protected void onDestroy() {
        newsFeedAdapter = null;
        super.onDestroy();
    }

	/**
	 * Maps the stored selection to one feed type. For example, iSortBy 0 with iEnemyTab 2 gives
	 * ATTACK_ROB (12), and iSortBy 1 gives FRIEND (20). An enemy index outside 1 to 3 falls back
	 * to ATTACK_ALL. The -1 start value would remain only if iSortBy were outside 0 to 2, which no
	 * code here sets.
	 */
	private void getFeeds(int page) {
		 int feedType = -1;

	     if (iSortBy == 0) {
	         feedType = iEnemyTab == 1 ? ATTACK_KILL : 
	                 iEnemyTab == 2 ? ATTACK_ROB : 
	                     iEnemyTab == 3 ? ATTACK_KILLLIST : ATTACK_ALL;
	     } else if (iSortBy == 1) {
	         feedType = FRIEND;
	     } else if (iSortBy == 2) {
	         feedType = GUILD;
	     }

	     new LDAPIActivityFeedFunction(this, feedType, page, newsFeedAdapter, newsFeedView);
	}
	
	/**
	 * The page number comes from the list view's more-button controller and is passed through
	 * unchanged.
	 */
	@Override
	public void onMoreButtonClicked(int currectlyPage) {
		getFeeds(currectlyPage);
	}

}
