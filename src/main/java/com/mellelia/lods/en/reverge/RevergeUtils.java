/*
 * Drives the Reverge popup flow: it opens each popup with startActivityForResult, passing the
 * warriors and the required-item list as intent extras, and handleActivityResult reads those
 * extras back from each result to decide which popup opens next. No state is kept in the class
 * itself; every screen gets its data from the previous screen's result intent or from a fresh
 * LDAPIRevergeFunction call. The API listeners at the end turn JSON replies into Warrior and
 * RevergeItem objects and reopen the matching popup. On an API error, they pack what is needed to
 * resume into a Bundle and show an error dialog with a dedicated request code.
 */
package com.mellelia.lods.en.reverge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.model.RevergeItem;
import com.mellelia.lods.en.model.RevergeItemRoute;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.warriors.LDPopTopWarriorStatusLeader;
import com.mellelia.lods.en.warriors.LDPopTopWarriorStatusLeaderRankUp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class RevergeUtils {
	
	/**
	 * Request codes are passed to startActivityForResult and matched by the outer switch in
	 * handleActivityResult. Result codes are what the popups return, and the inner switches match
	 * them. All values are distinct, so one constant can never be taken for another.
	 */
	public static final int REQUEST_REVERGE_WARRIOR = 8138;
	public static final int RESULT_REVERGE_CLOSE = 8126;
	
	public static final int RESULT_REVERGE_CHECK = 8128;
	public static final int RESULT_REVERGE_TRANSFER_LOCATION = 8130;
	public static final int RESULT_REVERGE_ITEM_DROP_INFO = 8132;
	public static final int RESULT_REVERGE_WARRIOR = 8134;
	public static final int RESULT_REVERGE_PREVIEW = 8136;
	
	public static final int REQUEST_REVERGE_REQUIREMENTS = 8140;
	public static final int REQUEST_REVERGE_ITEM_DROP_INFO = 8142;
	public static final int REQUEST_REVERGE_TRANSFER_LOCATION = 8144;
	public static final int REQUEST_REVERGE_CHECK = 8146;
	public static final int REQUEST_REVERGE_PREVIEW = 8148;
	public static final int REQUEST_REVERGE_DETAIL_ERROR = 8150;
	public static final int REQUEST_REVERGE_WARRIOR_ERROR = 8152;
	
	/**
	 * Only the LDPopWarriorReverge launches set this extra, to REQUEST_REVERGE_WARRIOR or
	 * REQUEST_REVERGE_PREVIEW, so the one popup class can tell which of its two uses it was opened
	 * for.
	 */
	public static final String KEY_REVERGE_REQUEST_CODE = "key.reverge.request.code";
	
    /**
     * The same keys are used going in and coming back: handleActivityResult reads them from the
     * popups' result intents and from the error bundles, so renaming or dropping one breaks the
     * round trip.
     */
    public static final String KEY_REVERGE_DROP_ROUTE = "key.reverge.drop.route";
    public static final String KEY_REVERGE_ITEM_REQUIREMENTS = "key.reverge.item.requirements";
    public static final String KEY_REVERGE_ITEM_INFO = "key.reverge.item.info";
    public static final String KEY_REVERGE_ITEM_ID = "key.reverge.item.id";
    public static final String KEY_REVERGE_PRE_WARRIOR = "key.reverge.pre.warrior";
    public static final String KEY_REVERGE_POST_WARRIOR = "key.reverge.post.warrior";
	
    /**
     * The states toggleViewState can apply to views
     */
    public enum ViewState {
    /**
     * The first three values set visibility and the last two set clickability, so applying one
     * kind leaves the other kind on the view unchanged.
     */
    VISIBLE, 
    INVISIBLE, 
    GONE,
    CLICKABLE,
    UNCLICKABLE
    }
	
    /**
     * The requirements popup is the hub of the flow; the cancel and close branches of
     * handleActivityResult return here with the same three extras.
     */
    public static void showRevergeRequirements(Activity activity, Warrior warriorPre, Warrior warriorPost, ArrayList<RevergeItem> revergeItemList) {
		Intent intent = new Intent(activity, LDPopRevergeRequirements.class);
		intent.putExtra(KEY_REVERGE_ITEM_REQUIREMENTS, revergeItemList);
		intent.putExtra(KEY_REVERGE_PRE_WARRIOR, warriorPre);
		intent.putExtra(KEY_REVERGE_POST_WARRIOR, warriorPost);
		activity.startActivityForResult(intent, REQUEST_REVERGE_REQUIREMENTS);
    }
    
    /**
     * No item list is sent, because this is the result screen after a successful useRevergeItem
     * call, built from the warriors in the server reply.
     */
    public static void showWarriorReverge(Activity activity, Warrior warriorPre, Warrior warriorPost){
        Intent intent = new Intent(activity, LDPopWarriorReverge.class);
        intent.putExtra(KEY_REVERGE_PRE_WARRIOR, warriorPre);
        intent.putExtra(KEY_REVERGE_POST_WARRIOR, warriorPost);
        intent.putExtra(KEY_REVERGE_REQUEST_CODE, REQUEST_REVERGE_WARRIOR);
        activity.startActivityForResult(intent, REQUEST_REVERGE_WARRIOR);
    }

    /**
     * Opens the same popup class as showWarriorReverge but also sends the item list and tags the
     * launch with REQUEST_REVERGE_PREVIEW, so that closing it can rebuild the requirements screen
     * from the returned extras.
     */
    public static void showWarriorRevergePreview(Activity activity, Warrior warriorPre, Warrior warriorPost, ArrayList<RevergeItem> revergeItemList) {
        Intent intent = new Intent(activity, LDPopWarriorReverge.class);
        intent.putExtra(KEY_REVERGE_PRE_WARRIOR, warriorPre);
        intent.putExtra(KEY_REVERGE_POST_WARRIOR, warriorPost);
        intent.putExtra(KEY_REVERGE_ITEM_REQUIREMENTS, revergeItemList);
        intent.putExtra(KEY_REVERGE_REQUEST_CODE, REQUEST_REVERGE_PREVIEW);
        activity.startActivityForResult(intent, REQUEST_REVERGE_PREVIEW);
    }
    
    /**
     * A result of RESULT_REVERGE_WARRIOR from this popup triggers the useRevergeItem call, and a
     * cancel returns to the requirements popup.
     */
    public static void showRevergeCheck(Activity activity, Warrior warriorPre, Warrior warriorPost, ArrayList<RevergeItem> revergeItemList) {
    	Intent intent = new Intent(activity, LDPopRevergeChecking.class);
        intent.putExtra(KEY_REVERGE_PRE_WARRIOR, warriorPre);
        intent.putExtra(KEY_REVERGE_POST_WARRIOR, warriorPost);
        intent.putExtra(KEY_REVERGE_ITEM_REQUIREMENTS, revergeItemList);
        activity.startActivityForResult(intent, REQUEST_REVERGE_CHECK);
    }
    
    public static void showDropLocations(Activity activity, Warrior warriorPre, Warrior warriorPost, ArrayList<RevergeItem> revergeItemList, int itemID) {
    	// Linear search for the first item whose ID equals itemID; for IDs 3, 7, 9 and itemID 7 it
    	// stops at the second item. If nothing matches, currItem stays null and a null
    	// KEY_REVERGE_ITEM_INFO extra is sent.
    	RevergeItem currItem = null;
    	for(RevergeItem item: revergeItemList) {
    		if(item.getItemID() == itemID) {
    			currItem = item;
    			break;
    		}
    	}
    	
    	Intent intent = new Intent(activity, LDPopRevergeItemInfo.class);
        intent.putExtra(KEY_REVERGE_ITEM_REQUIREMENTS, revergeItemList);
        intent.putExtra(KEY_REVERGE_ITEM_ID, itemID);
 		intent.putExtra(KEY_REVERGE_ITEM_INFO, currItem);
        intent.putExtra(KEY_REVERGE_PRE_WARRIOR, warriorPre);
        intent.putExtra(KEY_REVERGE_POST_WARRIOR, warriorPost);
        activity.startActivityForResult(intent, REQUEST_REVERGE_ITEM_DROP_INFO);
    }
    
    /**
     * This overload sends only the item and its ID, so the popup receives no warriors or
     * requirement list; item must be non-null because its ID is read here.
     */
    public static void showDropLocations(Activity activity, RevergeItem item) {
    	Intent intent = new Intent(activity, LDPopRevergeItemInfo.class);
 		intent.putExtra(KEY_REVERGE_ITEM_INFO, item);
        intent.putExtra(KEY_REVERGE_ITEM_ID, item.getItemID());
        activity.startActivityForResult(intent, REQUEST_REVERGE_ITEM_DROP_INFO);
    }
    
    /**
     * Change the visibility or clickable state for a list of views
     * @param state ViewState- Visible, Invisible, Gone, Clickable or Unclickable
     * @param viewList Views you'd like to change the state of
     */
    static void toggleViewState(ViewState state, List<View> viewList) {
    	// Every view in the list gets the same state; an empty list changes nothing.
    	for(View view: viewList) {
	    	switch(state) {
	    	case VISIBLE:
	    		view.setVisibility(View.VISIBLE);
	    		break;
	    	case INVISIBLE:
	    		view.setVisibility(View.INVISIBLE);
	    		break;
	    	case GONE:
	    		view.setVisibility(View.GONE);
	    		break;
	    	case CLICKABLE:
	    		view.setClickable(true);
	    		break;
	    	case UNCLICKABLE:
	    		view.setClickable(false);
	    		break;
	    	}
    	}
    }
    
    static void toggleViewState(ViewState state, View...views) {
    	// Wraps the varargs array so both overloads share one loop; calling with no views gives an
    	// empty list and is a no-op.
    	List<View> viewList = new ArrayList<View>(Arrays.asList(views));
    	toggleViewState(state, viewList);
    }
    
    /**
     * Builds one RevergeItem per element of the JSON array, keeping the server's order; an empty
     * array yields an empty list. list must be non-null, since getElements is called on it
     * directly.
     */
    public static ArrayList<RevergeItem> createRevergeItems(JsonNode list) {
    	ArrayList<RevergeItem> revergeItemList = new ArrayList<RevergeItem>();
        Iterator<JsonNode> iterator = list.getElements();
        while(iterator.hasNext()) {
        	JsonNode jsonNode = iterator.next();
        	RevergeItem revergeItem = new RevergeItem(jsonNode);
        	revergeItemList.add(revergeItem);
        }
        return revergeItemList;
    }
    
    /**
     * Same walk as createRevergeItems, but it builds RevergeItemRoute entries (drop locations) in
     * array order.
     */
    public static ArrayList<RevergeItemRoute> createRevergeDropLocations(JsonNode node) {
    	ArrayList<RevergeItemRoute> revergeItemList = new ArrayList<RevergeItemRoute>();
        Iterator<JsonNode> iterator = node.getElements();
        while(iterator.hasNext()) {
        	JsonNode jsonNode = iterator.next();
        	RevergeItemRoute revergeItem = new RevergeItemRoute(jsonNode);
        	revergeItemList.add(revergeItem);
        }
        return revergeItemList;
    }
    
    
    /**
     * Dispatches on requestCode and then on resultCode, reads the extras the finished popup
     * returned and either opens the next popup or starts an API call. It returns false for any
     * pair it does not recognise, leaving those results to the caller. Only the transfer-location
     * branch reads data; the others read returnIntent and expect it to be non-null. An LDActivity
     * is required for startActivityForResultTranslucent.
     */
    public static boolean handleActivityResult(LDActivity activity, Bundle data, int requestCode, int resultCode, Intent returnIntent) {
        boolean handled = true;
        
        switch (requestCode){
            // Warrior status popup
            case 5:
                switch(resultCode){
                    case RESULT_REVERGE_WARRIOR:
                        Warrior warriorInfo= (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR);
                        // Loads the Reverge details for this unit; on success the listener opens
                        // the requirements popup with fresh data, and on error it keeps this
                        // warrior so the status popup can be reopened.
                        LDAPIRevergeFunction.revergeDetail(warriorInfo.getUnitId(), getWarriorRevergeInfoListener(activity, warriorInfo));
                        break;
                    default:
                        handled = false;
                        break;
                }
                break;
                
            // Warrior main Reverge
            case REQUEST_REVERGE_REQUIREMENTS:
            	switch(resultCode) {
            	case RESULT_REVERGE_CHECK:
                    // Passes the three extras unchanged to the check popup; the unchecked casts
                    // rely on the popup having returned an ArrayList of RevergeItem under this
                    // key.
                    ArrayList<RevergeItem> revergeItemList = (ArrayList<RevergeItem>)returnIntent.getSerializableExtra(KEY_REVERGE_ITEM_REQUIREMENTS);
                    Warrior checkWarriorPre = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR);
                    Warrior checkWarriorPost = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_POST_WARRIOR);
            		showRevergeCheck(activity, checkWarriorPre, checkWarriorPost, revergeItemList);
            		break;
            	case RESULT_REVERGE_PREVIEW:
            		ArrayList<RevergeItem> previewItemList = (ArrayList<RevergeItem>)returnIntent.getSerializableExtra(KEY_REVERGE_ITEM_REQUIREMENTS);
                    Warrior previewWarriorPre = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR);
                    Warrior previewWarriorPost = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_POST_WARRIOR);
                    showWarriorRevergePreview(activity, previewWarriorPre, previewWarriorPost, previewItemList);
            		break;
            	case RESULT_REVERGE_ITEM_DROP_INFO:
                    Warrior warriorPre = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR);
                    Warrior warriorPost = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_POST_WARRIOR);
            		ArrayList<RevergeItem> requirementsList = (ArrayList<RevergeItem>)returnIntent.getSerializableExtra(KEY_REVERGE_ITEM_REQUIREMENTS);
                    // With no ID in the result this defaults to 0, and showDropLocations then
                    // finds a match only if some item has ID 0; otherwise it sends a null item.
                    int itemID = returnIntent.getIntExtra(KEY_REVERGE_ITEM_ID, 0);
            		showDropLocations(activity, warriorPre, warriorPost, requirementsList, itemID);
            		break;
            	case Activity.RESULT_CANCELED:
            		// Cancelling the requirements popup returns to the status popup. The RankUp
            		// variant is chosen when getNumEvolved is above zero: 0 gives
            		// LDPopTopWarriorStatusLeader and 2 gives LDPopTopWarriorStatusLeaderRankUp.
            		// KEY_CAN_VIEW_REVERGE is set to true, and the launch uses request code 5.
            		Warrior warrior = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR); 
            		Class<?> popRevergeClass = LDPopTopWarriorStatusLeader.class;
            		if(warrior.getNumEvolved()>0) {
            			popRevergeClass = LDPopTopWarriorStatusLeaderRankUp.class;
            		}
		            Intent popIntent= new Intent(activity, popRevergeClass);
		            popIntent.putExtra(LDPopTopWarriorStatusLeader.KEY_CAN_VIEW_REVERGE, true);
		            popIntent.putExtra("warriorObject",warrior);
		            activity.startActivityForResultTranslucent(popIntent, 5);
            		break;
            	default:
            		handled = false;
            	}
                break;
                
            // Reverge Check page
            case REQUEST_REVERGE_CHECK:
            	switch(resultCode) {
            	case RESULT_REVERGE_WARRIOR:
            		ArrayList<RevergeItem>  itemList = (ArrayList<RevergeItem>)returnIntent.getSerializableExtra(KEY_REVERGE_ITEM_REQUIREMENTS);
                    Warrior warrior = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR);
                    Warrior warriorPost = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_POST_WARRIOR);
                    // Confirming the check spends the items on the pre-Reverge unit. The listener
                    // holds all three values, so a failed call can reopen the check popup with the
                    // same data.
                    LDAPIRevergeFunction.useRevergeItem(warrior.getUnitId(), getWarriorRevergeListener(activity, warrior, warriorPost, itemList));
            		break;
            	
            	case Activity.RESULT_CANCELED:
            		// Cancelling the check sends the user back to the requirements popup with the
            		// same warriors and list.
            		ArrayList<RevergeItem> revergeItemCheckList = (ArrayList<RevergeItem>)returnIntent.getSerializableExtra(KEY_REVERGE_ITEM_REQUIREMENTS);
                    Warrior warriorCheckPre = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR);
                    Warrior warriorCheckPost = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_POST_WARRIOR);
            		showRevergeRequirements(activity, warriorCheckPre, warriorCheckPost, revergeItemCheckList);
            		break;
            	default:
            		handled = false;
            	}
            	break;
            	
            // Reverge Preview
            case REQUEST_REVERGE_PREVIEW:
            	switch(resultCode) {
            	case RESULT_REVERGE_CLOSE:
            		// Closing the preview rebuilds the requirements popup from the extras that
            		// showWarriorRevergePreview sent and the popup returned.
            		ArrayList<RevergeItem> revergeItemPreviewList = (ArrayList<RevergeItem>)returnIntent.getSerializableExtra(KEY_REVERGE_ITEM_REQUIREMENTS);
                    Warrior warriorPreviewPre = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR);
                    Warrior warriorPreviewPost = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_POST_WARRIOR);
            		showRevergeRequirements(activity, warriorPreviewPre, warriorPreviewPost, revergeItemPreviewList);
            		break;
            	default:
            		handled = false;
            	}
            	break;
            	
            // Reverge Item Drop Info
            case REQUEST_REVERGE_ITEM_DROP_INFO:
            	switch(resultCode) {
            	case RESULT_REVERGE_TRANSFER_LOCATION:
            		// The chosen drop route supplies a transfer ID and parameters, which
            		// LDTransferPage turns into an intent. Its result comes back under
            		// REQUEST_REVERGE_TRANSFER_LOCATION.
            		RevergeItemRoute transferItem = (RevergeItemRoute)returnIntent.getSerializableExtra(KEY_REVERGE_DROP_ROUTE);
            		Bundle extras = new Bundle();
            		extras.putAll(returnIntent.getExtras());
            		Intent transferIntent = LDTransferPage.getIntent(activity, transferItem.getTransferID(), transferItem.getTransferParams());
            		activity.startActivityForResult(transferIntent, REQUEST_REVERGE_TRANSFER_LOCATION);
            		break;
            	case Activity.RESULT_CANCELED:
            		// Backing out of the drop-location popup returns to the requirements popup.
            		ArrayList<RevergeItem> revergeItemDropInfo = (ArrayList<RevergeItem>)returnIntent.getSerializableExtra(KEY_REVERGE_ITEM_REQUIREMENTS);
                    Warrior warriorDropInfoPre = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_PRE_WARRIOR);
                    Warrior warriorDropInfoPost = (Warrior)returnIntent.getSerializableExtra(KEY_REVERGE_POST_WARRIOR);
            		showRevergeRequirements(activity, warriorDropInfoPre, warriorDropInfoPost, revergeItemDropInfo);
            		break;
            	default:
            		handled = false;
            	}
            	break;
            // Transfer Location
            case REQUEST_REVERGE_TRANSFER_LOCATION:
            	// Unlike the other branches, this one reads the data bundle. With no bundle the
            	// result is reported as unhandled; otherwise the unit's details are fetched again,
            	// and the listener reopens the drop-location popup for the same item ID.
            	if(data != null) {
	            	Warrior warrior = (Warrior)data.getSerializable(KEY_REVERGE_PRE_WARRIOR);
	            	int itemID = data.getInt(KEY_REVERGE_ITEM_ID, 0);
	            	LDAPIRevergeFunction.revergeDetail(warrior.getUnitId(), getRevergeItemInfoListener(activity, itemID));
            	} else {
            		handled = false;
            	}
            	break;
            	
            // Reverge Detail Error Response
            case REQUEST_REVERGE_DETAIL_ERROR:
            	// After the user acknowledges a detail-load error, the status popup is rebuilt
            	// from the warrior that getWarriorRevergeInfoListener stored under
            	// "warriorObject". The RankUp choice and request code 5 work as in the cancel
            	// branch above.
            	if(resultCode == Activity.RESULT_OK) {
            		Bundle bundle = returnIntent.getBundleExtra(LDPopAcknowledgement.KEY_EXTRA_BUNDLE);
            		Warrior warrior = (Warrior)bundle.getSerializable("warriorObject");
            		Class<?> popRevergeClass = LDPopTopWarriorStatusLeader.class;
            		if(warrior.getNumEvolved()>0) {
            			popRevergeClass = LDPopTopWarriorStatusLeaderRankUp.class;
            		}
		            Intent popIntent= new Intent(activity, popRevergeClass);
		            popIntent.putExtra(LDPopTopWarriorStatusLeader.KEY_CAN_VIEW_REVERGE, true);
		            popIntent.putExtra("warriorObject",warrior);
		            activity.startActivityForResultTranslucent(popIntent, 5);
            	} else {
            		handled = false;
            	}
        		break;
        	case REQUEST_REVERGE_WARRIOR_ERROR:
        			// After the user acknowledges a failed useRevergeItem, the check popup is
        			// reopened from the three values getWarriorRevergeListener saved, so the user
        			// is back at the confirmation step.
        			if(resultCode == Activity.RESULT_OK) {
        				Bundle bundle = returnIntent.getBundleExtra(LDPopAcknowledgement.KEY_EXTRA_BUNDLE);
        				Warrior warriorPre = (Warrior)bundle.getSerializable(KEY_REVERGE_PRE_WARRIOR);
                        Warrior warriorPost = (Warrior)bundle.getSerializable(KEY_REVERGE_POST_WARRIOR);
            			ArrayList<RevergeItem> itemList = (ArrayList<RevergeItem>)bundle.getSerializable(KEY_REVERGE_ITEM_REQUIREMENTS);
            			showRevergeCheck(activity, warriorPre, warriorPost, itemList);
        			} else {
        				handled = false;
        			}
        			break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
    
	/**
	 * Listener for useRevergeItem. On success the before and after units come from "old_unit_dict"
	 * and "unit_dict" in the reply. On error the original arguments are packed under the same keys
	 * that the REQUEST_REVERGE_WARRIOR_ERROR branch reads back.
	 */
	private static ApiResponseHandler getWarriorRevergeListener(final Activity activity, final Warrior warrior, final Warrior warriorPost, final ArrayList<RevergeItem> itemList){
        return new ApiResponseHandler(activity, true){
            @Override
            public void onSuccess(JsonNode jsonNode){
                Warrior oldWarrior = new Warrior(jsonNode.get("old_unit_dict"));
                Warrior newWarrior = new Warrior(jsonNode.get("unit_dict"));
                showWarriorReverge(activity, oldWarrior, newWarrior);
            }
             
            @Override
            public void onError(VolleyError volleyError, JsonNode jsonError, String errorString) {
        		Bundle bundle = new Bundle();
        		bundle.putSerializable(KEY_REVERGE_PRE_WARRIOR, warrior);
        		bundle.putSerializable(KEY_REVERGE_POST_WARRIOR, warriorPost);
        		bundle.putSerializable(KEY_REVERGE_ITEM_REQUIREMENTS, itemList);
        		showErrorDialogForResult(activity, jsonError, errorString, bundle, REQUEST_REVERGE_WARRIOR_ERROR);
            }
        };
    }
    
	/**
	 * Listener for revergeDetail when it is called from the status popup. A successful reply
	 * supplies the current unit, the target unit ("reverge_unit_dict") and the item list for the
	 * requirements popup. On error only the current warrior is saved, under "warriorObject", for
	 * the REQUEST_REVERGE_DETAIL_ERROR branch.
	 */
	private static ApiResponseHandler getWarriorRevergeInfoListener(final Activity activity, final Warrior currWarrior){
		return new ApiResponseHandler(activity, true){
            @Override
            public void onSuccess(JsonNode jsonNode){
            	Warrior unitWarrior = new Warrior(jsonNode.get("unit_dict"));
            	Warrior revergeUnitWarrior = new Warrior (jsonNode.get("reverge_unit_dict"));
            	ArrayList<RevergeItem> revergeItemList = createRevergeItems(jsonNode.get("list"));
            	showRevergeRequirements(activity, unitWarrior, revergeUnitWarrior, revergeItemList);
            }
            
            
            @Override
            public void onError(VolleyError volleyError, JsonNode jsonError, String errorString) {
        		Bundle bundle = new Bundle();
        		bundle.putSerializable("warriorObject", currWarrior);
        		showErrorDialogForResult(activity, jsonError, errorString, bundle, REQUEST_REVERGE_DETAIL_ERROR);
            }
        };
    }
	
	/**
	 * Listener for the detail refetch after a transfer returns. On success it reopens the
	 * drop-location popup for itemID using the fresh unit and item data; its onError is empty, so
	 * a failed refetch opens no further screen.
	 */
	private static ApiResponseHandler getRevergeItemInfoListener(final Activity activity, final int itemID) {
		return new ApiResponseHandler(activity){
            @Override
            public void onSuccess(JsonNode jsonNode){
            	Warrior unitWarrior = new Warrior(jsonNode.get("unit_dict"));
            	Warrior revergeUnitWarrior = new Warrior (jsonNode.get("reverge_unit_dict"));
            	ArrayList<RevergeItem> revergeItemList = createRevergeItems(jsonNode.get("list"));
            	showDropLocations(activity, unitWarrior, revergeUnitWarrior, revergeItemList, itemID);
            }
            
            @Override
            public void onError(VolleyError volleyError, JsonNode jsonError, String errorString) {}
        };
	}
}
