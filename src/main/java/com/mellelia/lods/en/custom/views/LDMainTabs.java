/*
 * Tab bar whose children are the five main tab buttons, in the order given by the TAB_ constants.
 * setTab leaves exactly one child selected. getAssociatedActivityClass maps a button's id to its
 * screen class, and getTabIndex maps such a class back to a child index.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mellelia.lods.en.LDTabMenu;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.Cleanable;

public class LDMainTabs extends LDLinearLayout implements Cleanable {

	/**
	 * Each constant is used as a child index, so the child order in the layout must match.
	 */
	public static final int TAB_TOP = 0;
	public static final int TAB_NEWS = 1;
	public static final int TAB_SECRET_BOX = 2;
	public static final int TAB_GUILD = 3;
	public static final int TAB_MENU = 4;

	public LDMainTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTab(int index) {
		// The index must name an existing child; otherwise getChildAt returns null and the call
		// throws.
		setTab(getChildAt(index));
	}

	public void setTab(View tab) {
		// Selecting the tab that is already selected does nothing; otherwise every child is
		// cleared first.
		if (!tab.isSelected()) {
			resetTabsState();
			tab.setSelected(true);
		}
	}

	/**
	 * Returns the class associated with the given tab view.
	 */
	public static Class<?> getAssociatedActivityClass(View tab) {
		switch (tab.getId()) {
		case R.id.btn_main_menu_top:
			return LDTabTop.class;
		case R.id.btn_main_menu_news:
			return LDTabNews.class;
		case R.id.btn_main_menu_secretbox:
			return LDTabSecretBox.class;
		case R.id.btn_main_menu_guild:
			return LDTabGuild.class;
		case R.id.btn_main_menu_menu:
			return LDTabMenu.class;
		default:
			// Any view whose id is not one of the five tab buttons is rejected.
			throw new IllegalArgumentException();
		}
	}

	private void resetTabsState() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(false);
		}
	}

	public static int getTabIndex(Class<?> currentTab) {
		// Any class not listed falls back to TAB_TOP.
		int index = TAB_TOP;
		if (currentTab.equals(LDTabTop.class)) {
			index = LDMainTabs.TAB_TOP;
		} else if (currentTab.equals(LDTabNews.class)) {
			index = LDMainTabs.TAB_NEWS;
		} else if (currentTab.equals(LDTabSecretBox.class)) {
			index = LDMainTabs.TAB_SECRET_BOX;
		} else if (currentTab.equals(LDTabGuild.class)) {
			index = LDMainTabs.TAB_GUILD;
		} else if (currentTab.equals(LDTabMenu.class)) {
			index = LDMainTabs.TAB_MENU;
		}
		return index;
	}

	public void cleanup() {
		setBackgroundDrawable(null);
		setOnClickListener(null);
	}
}
