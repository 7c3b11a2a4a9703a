/*
 * Fills numbered image slots in an inflated layout from model lists, loading pictures
 * asynchronously and caching each downloaded bitmap back onto its model object. For a fairy area,
 * getShowCase resets the area's start index and wires left and right sliders that move that index
 * by one and repaint through getItems, which paints up to five slots from the index onward. For a
 * collection, getCollectedItems resets the index and the collection overload of getItems paints
 * one image and count slot per drop entry, each opening a detail popup when tapped. The start
 * index is stored on the model, so sliders and download callbacks read its current value.
 */
package com.mellelia.lods.en.helper;

import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.inventory.LDPopTopInventoryCollectionsItem;
import com.mellelia.lods.en.model.CollectionInfo;
import com.mellelia.lods.en.model.FairiesArea;
import com.mellelia.lods.en.model.FairiesAreaItem;
import com.mellelia.lods.en.model.FairiesCollection;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.loopj.ILDImageCacheHandler;
import com.mellelia.lods.en.utils.loopj.LDImageAsyncHttpClient;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class FairyShowcaseHelper {
	/**
	 * Resets the start index to 0 before wiring anything, and ends by painting. The layout must
	 * hold views named showcaseItem1 to showcaseItem5.
	 */
	public static void getShowCase(final FairiesArea area, final View view, final LDActivity activity){
		//logic for flipping through the carousel
		//five items are shown at once; the sliders move the starting index by one
		area.setItemIdx(0);
		// With five or fewer items all of them fit at once and the index stays 0, so the sliders
		// are hidden instead of wired.
		if (area.getShowCase().size() > 5){
			view.findViewById(R.id.showcaseSlideLt)
			.setOnClickListener(new OnControlledClickListener(){
				@Override
				public void onControlledClick(View v){
					int curIdx = area.getItemIdx();
					if (curIdx > 0){
						area.setItemIdx(--curIdx);
						getItems(view, area, activity);
					}
				}
			});
			view.findViewById(R.id.showcaseSlideRt)
			.setOnClickListener(new OnControlledClickListener(){
				@Override
				public void onControlledClick(View v){
					int curIdx = area.getItemIdx();
					// Advances only while the last visible item, at curIdx + 4, comes before the
					// final item. With 7 items the index goes 0, 1, 2 and then stops, showing
					// items 2 to 6.
					if (curIdx + 4 < area.getShowCase().size()-1){
						area.setItemIdx(++curIdx);
						getItems(view, area, activity);
					}
				}
			});
		} else {
			view.findViewById(R.id.showcaseSlideLt).setVisibility(View.GONE);
			view.findViewById(R.id.showcaseSlideRt).setVisibility(View.GONE);
		}
		getItems(view, area, activity);
	}
	
	/**
	 * Slot q (1 to 5) shows the item at the start index plus q - 1, and slots with no item are
	 * hidden. An item with an image but no cached bitmap is downloaded by its thumbnail URL, and
	 * its slot keeps what it showed until the download ends.
	 */
	public static void getItems(final View view, final FairiesArea area, final LDActivity activity){
		List<FairiesAreaItem> showcase = area.getShowCase();
		int accessIdx = area.getItemIdx();
		for(int q = 1; q <= 5; ++q){
			// Compares against the slot number, not the read position. This stays in range because
			// the index can only leave 0 when there are more than five items, and the right slider
			// caps it at size - 5.
			if (showcase.size() >= q){
				final FairiesAreaItem item = showcase.get(accessIdx);
					// Null, empty and the literal text null all count as no image. Those items
					// hand the thumbnail URL to the view instead.
					if (item.getImage() != null && !item.getImage().equals("") && !item.getImage().equals("null")){
						if (item.getImageBitmap() == null){
							// Copies of the loop values, since the callback runs later and needs
							// the list position and slot it was started for.
							final int index = accessIdx;
							final int id = q;
							LDImageAsyncHttpClient LDIHttpClient = new LDImageAsyncHttpClient();
							LDIHttpClient.getImage(item.getImageThumbnail(), new ILDImageCacheHandler(activity){
								@Override
								public void onSuccess(BitmapDrawable bitmapImage){
									// Caching the bitmap on the item sends later repaints down the
									// cached branch instead of downloading again.
									item.setImageBitmap(bitmapImage);
									//replace the item
									area.getShowCase().set(index, item);
									// Only paints when the slot still shows this item.
									if (area.getItemIdx() + id - 1 != index){
										// A slide during the download moves the item to another
										// slot or off screen. For example, index 3 fetched for
										// slot 2 at start 2 no longer matches once the start is 3
										// (3 + 2 - 1 = 4), so nothing is painted and the cached
										// bitmap shows on the next repaint.
										return;
									}
				
									//set proper image here
									LDNetworkImageView itemView = (LDNetworkImageView) view.findViewById(
											view.getResources().getIdentifier(
													"showcaseItem"+String.valueOf(id), "id", view.getContext().getPackageName()));
						        	itemView.setImageDrawable(bitmapImage);
									itemView.invalidate();
								}
							});
						} else {
							//bitmap already loaded so set drawable
							LDNetworkImageView itemView = (LDNetworkImageView) view.findViewById(
									view.getResources().getIdentifier(
											"showcaseItem"+String.valueOf(q), "id", view.getContext().getPackageName()));

							itemView.setImageDrawable(item.getImageBitmap());
							itemView.invalidate();
						}
					} else {
			        	//load the thumbnail by URL
			        	LDNetworkImageView itemView = (LDNetworkImageView) view.findViewById(
			        			view.getResources().getIdentifier(
			        					"showcaseItem"+String.valueOf(q), "id", view.getContext().getPackageName()));

			        	itemView.setImageUrl(item.getImageThumbnail());
						itemView.invalidate();
					}	
					// Advanced only for filled slots, which are always the first ones, so slot q
					// reads index start + q - 1.
					++accessIdx;		
			} else {
				view.findViewById(view.getResources().getIdentifier(
						"showcaseItem"+String.valueOf(q), "id", view.getContext().getPackageName()))
						.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Starts the collection display from the first drop entry.
	 */
	public static void getCollectedItems(final FairiesCollection collection, final View view, final LDActivity activity){
		collection.setItemIdx(0);
		getItems(collection, view, activity);
	}
	
	/**
	 * Reads entries from the collection's start index onward, one per slot named collectedImgN and
	 * collectedCntN. After getCollectedItems sets the index to 0, entry k goes to slot k + 1, so
	 * the layout needs as many slots as the list has entries.
	 */
	public static void getItems(final FairiesCollection collection, final View view, final LDActivity activity){
		if (collection.getDropList() != null){
			List<CollectionInfo> dropItems = collection.getDropList();
			int accessIdx = collection.getItemIdx();
			for(int q = 1; q <= dropItems.size(); ++q){
				final CollectionInfo info = dropItems.get(accessIdx);
				final LDNetworkImageView collectedImage = (LDNetworkImageView) view.findViewById(
	        			view.getResources().getIdentifier(
	        					"collectedImg"+String.valueOf(q), "id", view.getContext().getPackageName()));
			
				
				TextView collectedCount = (TextView) view.findViewById(
						view.getResources().getIdentifier(
								"collectedCnt"+String.valueOf(q), "id", view.getContext().getPackageName()));
						collectedCount.setText(info.getCount());
				
				// A picture is set only when a thumbnail value is present, though the download
				// itself uses the full collect image URL.
				if (info.getCollectThumbnail() != null && !info.getCollectThumbnail().equals("") && !info.getCollectThumbnail().equals("null")){
					if (info.getCollectImageBitmap() == null){
						FairyShowcaseHelper.class.getSimpleName();
						// Copy of the list position for the callback, which writes the updated
						// entry back to that position.
						final int index = accessIdx;
						LDImageAsyncHttpClient LDIHttpClient = new LDImageAsyncHttpClient();
						LDIHttpClient.getImage(info.getCollectImage(), new ILDImageCacheHandler(activity){
							@Override
							public void onSuccess(BitmapDrawable bitmapImage){
								info.setCollectImageBitmap(bitmapImage);
								//replace the item
								collection.getDropList().set(index, info);
			
								//set proper image here
								collectedImage.setImageDrawable(bitmapImage);
								collectedImage.invalidate();
							}
						});
					} else {			
						collectedImage.setImageDrawable(info.getCollectImageBitmap());
						collectedImage.setBackgroundResource(R.drawable.instruction_box_back);
						collectedImage.invalidate();
					}				
				}
					
				++accessIdx;
				// Every slot gets a tap handler, image or not. It opens the popup activity with
				// the entry's name, description and image URL as the title, msg and strImg extras.
				collectedImage.setOnClickListener(
						new OnControlledClickListener(){
							@Override
							public void onControlledClick(View v){
								Intent intent = new Intent(view.getContext(), LDPopTopInventoryCollectionsItem.class);
								intent.putExtra("title", info.getCollectName());
								intent.putExtra("msg", info.getCollectInformation());
								intent.putExtra("strImg", info.getCollectImage());
								activity.startActivityTranslucent(intent);
							}
						});
			}
		}
	}
}
