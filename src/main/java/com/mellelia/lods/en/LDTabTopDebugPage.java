/*
 * Debug menu that lists tool actions; tapping a row compares its text with fixed labels and opens
 * the matching popup or page. Several popups write values: the viewer id through MainSettingDAO,
 * the version name through LDGlobals, and the memory-info flag through DebugUtil. Server-selection
 * popups are handed to DebugUtil, one dialog shows the device Android ID, and the tutorial entry
 * jumps to a page through LDTransferPage.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDEditText;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.DebugUtil;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.dialog.LDDialog;
import com.mellelia.lods.en.utils.dialog.LDDialogManager;

import lab.valbevan.custom.views.KCSDialog;

public class LDTabTopDebugPage extends LDActivityTabChild{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.tab_top_debug_page);

        // The row labels also serve as the keys the click listener matches on, so renaming a label
        // here needs the same change below.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        adapter.add("change opensocial_viewer_id");
        adapter.add("change destination server");
        adapter.add("set other destination server");
        adapter.add("change version");
        adapter.add("display AndroidID");
        adapter.add("display memory info");
        adapter.add("tutorial commplete page");
        adapter.add("debug API Authentication");
        ListView menuList = (ListView) findViewById(R.id.debug_page_list);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?>parent, View view, int position, long id)
            {
                // Matching is done with equals on the constant label, so a row with no matching
                // branch does nothing.
                String konami = (String) parent.getItemAtPosition(position);
                if ("change opensocial_viewer_id".equals(konami))
                {
                    openChangeIdPopup(LDTabTopDebugPage.this);
                }
                else if ("change destination server".equals(konami))
                {
                    DebugUtil.openChangeDestServerPopup(LDTabTopDebugPage.this, null);
                }
                else if ("set other destination server".equals(konami))
                {
                	DebugUtil.openSetOtherDestServerPopup(LDTabTopDebugPage.this, null);
                }
                else if ("change version".equals(konami)) {
                    openChangeVersionPopup(LDTabTopDebugPage.this);
                }
                else if ("display AndroidID".equals(konami)) {
                    openDispAndroidIdPopup();
                }
                else if ("display memory info".equals(konami)) {
                    openChangeDispMemoryPopup();
                }
                else if ("tutorial commplete page".equals(konami))
                {
                	openTutorialCompletePage();
                }
            }
        });
    }
    
    final void openTutorialCompletePage() {
		// The page intent comes from LDTransferPage with fixed ids, and a transfer id for the back
		// action is added as an extra.
		Intent intent = LDTransferPage.getIntent(getApplicationContext(), 999001, 21);
		intent.putExtra("transfer_id_on_back", 700001);
		if (intent != null) startActivity(intent);
		// finish runs after the start call, so the debug page does not stay on the back stack.
		finish();
    }
    
    /*
     * Change opensocial_viewer_id
     */
    public static void openChangeIdPopup(Context c) {
        // On OK, the typed text is saved through MainSettingDAO, and then
        // LDGlobals.clearOpenSocialViwerId is called, in that order.
        KCSDialog dialog = new KCSDialog() {
            @Override
            public void okButtonContent(int btnType, AlertDialog alertdialog) {
                super.okButtonContent(btnType, alertdialog);
                // The edit text is found in the shown alert dialog by the same id the inflated
                // layout uses.
                EditText inputId = (EditText) alertdialog.findViewById(R.id.DateSettings_DebugPage_Edittext);
                MainSettingDAO.setOpenSocialViewerId(inputId.getText().toString());
                LDGlobals.clearOpenSocialViwerId();
                getClass().getSimpleName();
                new StringBuilder().append("new id: ").append(LDGlobals.getOpenSocialViewerId());
            }
        };
        LayoutInflater li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.dialog_xxx, null);
        LDEditText inputSetId = (LDEditText) view.findViewById(R.id.DateSettings_DebugPage_Edittext);
        // Input is limited to 140 characters, and the text watcher links the empty-input check to
        // the dialog.
        inputSetId.setTextMaxLength(140);
        inputSetId.addTextWatcherForEmptyString(dialog);
        dialog.showLayoutDialog(c, R.string.text_debug_page_openid_title, (ViewGroup) view, R.string.txt_any_btn_ok, R.string.txt_any_btn_cancel);
    }

    /*
     * Display AndroidID
     */
    final void openDispAndroidIdPopup() {
        // The dialog comes from LDDialogManager with index 0; a click dismisses it, and cancelling
        // does nothing.
        final LDDialog dlg = LDDialogManager.getDialog(0);
        dlg.setTitle("AndroidID");
        // Reads ANDROID_ID from secure settings through the content resolver.
        dlg.setMessage(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        dlg.setNeutralText(getString(R.string.txt_any_btn_ok));
        dlg.setDialogCallback(new LDDialog.LDSingleDialogCallback() {

            @Override
            public void onDialogClicked(String tag, Bundle name) {
                dlg.dismiss();
            }

            @Override
            public void onDialogCancelled(String tag, Bundle name) {
            }
        });
        dlg.show(getSupportFragmentManager(), "android_id_dialog");
    }
    
    /*
     * Display memory info
     */
    final void openChangeDispMemoryPopup() {
        final String[] names = new String[]{
                "ON",
                "OFF"
        };
        // Preselects ON (index 0) when memory display is enabled and OFF (index 1) otherwise;
        // picking OFF gives which = 1, so the flag is set to false.
        int ch = DebugUtil.isDisplayMemoryInfo() ? 0: 1;
        AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(names, ch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugUtil.setDisplayMemoryInfo(which == 0);
                new StringBuilder().append("display memory info ").append(names[which]);
                // The dialog closes on the first choice, with no confirm button.
                dialog.dismiss();
            }
        }).show();
    }
    
    /*
     * Change Version Dialog
     */
    public static void openChangeVersionPopup(Activity a) {
        // Uses the same layout and field as the viewer-id popup; on OK, the typed text becomes the
        // LDGlobals version name.
        KCSDialog dialog = new KCSDialog() {
            @Override
            public void okButtonContent(int btnType, AlertDialog alertdialog) {
                super.okButtonContent(btnType, alertdialog);
                EditText inputId = (EditText) alertdialog.findViewById(R.id.DateSettings_DebugPage_Edittext);
                LDGlobals.setVersionName(inputId.getText().toString());
            }
        };
        LayoutInflater li = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.dialog_xxx, null);
        LDEditText inputSetId = (LDEditText) view.findViewById(R.id.DateSettings_DebugPage_Edittext);
        // The field is prefilled with the current version name before the length limit and watcher
        // are attached.
        inputSetId.setText(LDGlobals.getVersionName());
        inputSetId.setTextMaxLength(140);
        inputSetId.addTextWatcherForEmptyString(dialog);
        dialog.showLayoutDialog(a, R.string.tab_top_custom_info_dialog_change_version_title, (ViewGroup) view, R.string.txt_any_btn_ok, R.string.txt_any_btn_cancel);
    }
    
}
