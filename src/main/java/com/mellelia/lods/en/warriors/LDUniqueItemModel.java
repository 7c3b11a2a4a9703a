package com.mellelia.lods.en.warriors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Represents the data models of unique items categorized under different types. The types are:
 * <ul>
 * <li>Limit Break
 * <li>Evolution
 * <li>Exp
 * </ul>
 * <p>
 * The data is lists of text, which represent information about different unique items that can be held by the 
 * warrior.
 * </p>
 * <p>
 * The helper class {@code LDUniqueItemDisplayHelper} uses this data in order to display unique item data.
 * </p>
 * @see LDUniqueItemDisplayHelper
 *
 */
public class LDUniqueItemModel implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after class changes that keep
	 * the fields compatible.
	 */
	private static final long serialVersionUID = -2436860182318758356L;
	
	/**
	 * The constant value that represents an Evolution unique item.
	 */
	public static final int SECTION_EVOLUTION_ITEM = 0;
	
	/**
	 * The constant value that represents a Limit Break unique item.
	 */
	public static final int SECTION_LIMIT_BREAK_ITEM = 1;
	
	/**
	 * The constant value that represents an Exp unique item.
	 */
	public static final int SECTION_EXP_ITEM = 2;
	
	private List/*String*/ mEvolutionList;
	private List/*String*/ mLimitBreakList;
	private List/*String*/ mExpList;

	/**
	 * Constructor
	 * @param uniqueItemJSON The JSON holding the unique item data for initialization.
	 */
	public LDUniqueItemModel(JsonNode uniqueItemJSON)
	{
		// path never returns null. A missing "unique_items" key or type key yields a missing node
		// whose elements iterator is empty, so that list stays empty.
		JsonNode unique_item = uniqueItemJSON.path("unique_items");
		mEvolutionList = new ArrayList();
		mExpList = new ArrayList();
		mLimitBreakList = new ArrayList();

		Iterator<JsonNode> iter = unique_item.path("evolution").getElements();
		while (iter.hasNext())
		{
			// asText turns each element into text, whatever its JSON type.
			mEvolutionList.add(iter.next().asText());
		}

		iter = unique_item.path("limit_break").getElements();
		while (iter.hasNext())
		{
			mLimitBreakList.add(iter.next().asText());
		}

		iter = unique_item.path("exp").getElements();
		while (iter.hasNext())
		{
			mExpList.add(iter.next().asText());
		}
	}

	/**
	 * Gets the list of evolution items available to the warrior.
	 * @return a list of evolution summaries as text strings. 
	 */
	public List getEvolutionItemList()
	{
		// The getters return the model's own lists, not copies, so changes made by callers show up
		// in the model.
		return mEvolutionList;
	}

	/**
	 * Gets the list of experience items available to the warrior.
	 * @return a list of experience item summaries as text strings. 
	 */
	public List getExpItemList()
	{
		return mExpList;
	}
	
	/**
	 * Gets the list of limit break items available to the warrior.
	 * @return a list of limit break summaries as text strings. 
	 */
	public List getLimitBreakItemList()
	{
		return mLimitBreakList;
	}

	/**
	 * Gets the list of unique items of a particular unique item type available to the warrior.
	 * @param section The unique item type.
	 * @return a list of warrior summary unique items as text strings, or {@code null} for an unknown type.
	 * @see LDUniqueItemModel#SECTION_EVOLUTION_ITEM
	 * @see LDUniqueItemModel#SECTION_LIMIT_BREAK_ITEM
	 * @see LDUniqueItemModel#SECTION_EXP_ITEM
	 */
	public List getItemList(int section)
	{
		// Section numbers other than 0, 1 and 2 return null.
		List itemList = null;
		switch (section)
		{
		case SECTION_EVOLUTION_ITEM:
			itemList = mEvolutionList;
			break;

		case SECTION_LIMIT_BREAK_ITEM:
			itemList = mLimitBreakList;
			break;

		case SECTION_EXP_ITEM:
			itemList = mExpList;
			break;

		}
		
		return itemList;
	}
}
