/*
 * Lists the tickets that can be used for a top dungeon. The ticket data arrives as a JSON string
 * in the "result" extra. Each onResume rebuilds Ticket objects and their image URLs from its
 * "ticket_list" array and passes both lists to the adapter. The map button returns the launching
 * intent with result code REQUEST_USE_TICKET (0). When a child activity with request code 0
 * returns RESULT_OK, its "ticket_id" is forwarded to the caller.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewDungeonUseTicket;
import com.mellelia.lods.en.model.Ticket;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/** Pop TOPダンジョン：チケット使用 */
public class LDPopTopDungeonUseTicket extends LDActivityPop {
	/** Intent Result */
	public static final String INTENT_EXTRA_RESULT = "result";
	/** RQ USE TICKET */
	public static final int REQUEST_USE_TICKET = 0;

	/** Adapter */
	private LDListViewDungeonUseTicket itemAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.pop_top_dungeon_use_ticket);

		ListView listView = (ListView) findViewById(R.id.ticket_list);
		// The adapter starts empty here; refreshData fills it, and onResume always follows
		// onCreate.
		itemAdapter = new LDListViewDungeonUseTicket(this);
		listView.setAdapter(itemAdapter);

		findViewById(R.id.bt_map).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				setResult(REQUEST_USE_TICKET,getIntent());
				back();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding on every resume reparses the same intent extra each time the popup returns to
		// the foreground.
		refreshData();
	};

	/** データを更新する */
	public void refreshData(){
		JsonNode node = LDUtilities.getJsonNode(getIntent().getStringExtra(INTENT_EXTRA_RESULT));
		List<String> imgList = new ArrayList<String>();
		List<Ticket> tickList = new ArrayList<Ticket>();
		// A missing "ticket_list" yields no elements, so the adapter is then given two empty
		// lists.
		Iterator<JsonNode> it = node.path("ticket_list").getElements();
		while(it.hasNext()){
			setValues(it.next(), tickList, imgList);
		}

		// The lists are index-aligned: imgList.get(i) is the image of tickList.get(i).
		itemAdapter.setItems((ListView) findViewById(R.id.ticket_list),tickList,imgList);
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * チケット一覧の要素
	 * @param node チケット
	 * @param prmPickedUpList チケットをリストに追加する
	 * @param prmImgList 画像をリストに追加する
	 */
	private void setValues(JsonNode node,List prmPickedUpList,List prmImgList){
		Ticket ticket = new Ticket();
		// Absent or non-numeric fields fall back to -1, and "available" falls back to false.
		ticket.setTicketId(node.path("ticket_id").asInt(-1));
		ticket.setName(node.path("name").asText());
		ticket.setUsableQuantity(node.path("usable_quantity").asInt(-1));
		ticket.setRequiredQuantity(node.path("required_quantity").asInt(-1));
		ticket.setAvailable(node.path("available").asBoolean(false));
		ticket.setImage(node.path("image").asText());

		// Both adds happen once per ticket, which keeps the image and ticket lists the same
		// length.
		prmImgList.add(ticket.getImage());
		prmPickedUpList.add(ticket);
	}

	/** ポップアップを閉じる */
	public void close(){
		back();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode==RESULT_OK && requestCode==REQUEST_USE_TICKET) {
			Intent intent = new Intent();
			// The ticket id is -1 when the child's result omits it.
			intent.putExtra("ticket_id", data.getIntExtra("ticket_id", -1));
			setResult(RESULT_OK, intent);
			back();
		}
	}
}
