/*
 * Fills a quest event screen from a server JSON payload and wires up its buttons, choosing fields
 * and views by the payload's eventId. updateValues is the entry point: most branches read one
 * sub-object (encountUser, unit, item, collection, boss or encountGuild), set texts and images on
 * views under rootView, play a sound and attach click listeners. The listeners finish the hosting
 * activity with a result code, open other screens, or call the helpers below. Those helpers post
 * to the server through RequestManager and dim or swap buttons once the request succeeds.
 * generateStar is shared by the unit and boss branches to draw a rank as a row of star images.
 */
package com.mellelia.lods.en.newQuest;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.LDTabTutorialQuestMain;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIQuestFunctions;
import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation2;
import com.mellelia.lods.en.factory.quest.LDQuestManager;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import com.valbevan.facebook.FacebookHelper.ShareListener;

import java.util.ArrayList;
import java.util.List;

import lab.valbevan.custom.views.KCSDialog;
import lab.valbevan.custom.views.KCSSelectorButton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Holds only static methods and no fields; each call gets the activity and views it works on as
 * arguments, so no state carries over between calls.
 */
public class LDQuestHelper {
    /**
     * rootView must be the layout inflated for this event, because each branch looks up and casts
     * its own view IDs; an ID missing from that layout makes findViewById return null and the
     * following call throw.
     */
    public static void updateValues(JsonNode jnValues, final View rootView, final LDActivity activity){
        // Jackson's path never returns null, so an absent eventId reads as 0 through the missing
        // node rather than failing here.
        final int eventId = jnValues.path("eventId").getIntValue();
        // An eventId matching no case leaves the screen untouched and plays no sound.
        switch (eventId) {
            // Three encounter kinds share this branch, and the differences are picked by eventId
            // inside it: which views receive level and defence, where the attack figure comes
            // from, and which buttons get listeners.
            case LDQuestManager.EVENT_USER_ENCOUNT_OTHER :
            case LDQuestManager.USER_ENCOUNT_GUILD :
            case LDQuestManager.USER_ENCOUNT_FRIEND :
                // A missing encountUser still yields a node, so every field below reads as 0 or
                // null text instead of throwing.
                final JsonNode jnWildBattleUser = jnValues.path("encountUser");
                // addTeaPoint is subtracted from LDUser.TEA_POINT further down: with TEA_POINT 100
                // and addTeaPoint 15, txtTpQToSub shows 85 and txtTpQOnly shows 100.
                final int addTeaPoint = jnValues.path("addTeaPoint").getIntValue();
                final int defenceUnitCountWB = jnWildBattleUser.path("defence_unit_count").getIntValue();
                // Kept final because the portrait, attack, invite and message listeners below all
                // capture it and send it as a string.
                final int opponentId = jnWildBattleUser.path("id").getIntValue();
                String opponentNameWB = jnWildBattleUser.path("name").getTextValue();
                int opponentLevelWB = jnWildBattleUser.path("level").getIntValue();
                String imageThumbnailWB = jnWildBattleUser.path("image_thumbnail").getTextValue();
                String titleThumbnailWB = jnWildBattleUser.path("title_thumbnail").getTextValue();
                // For USER_ENCOUNT_FRIEND the attack view is filled from defence_unit_count, so it
                // shows the same number as the defence view; the other two kinds read
                // total_attack.
                int totalAttackWB = (eventId == LDQuestManager.USER_ENCOUNT_FRIEND ? jnWildBattleUser.path("defence_unit_count") : jnWildBattleUser.path("total_attack")).getIntValue();

                // event 2 shows level and defence in its own fields
                ((TextView) rootView.findViewById(R.id.txtUserNameQ)).setText(opponentNameWB);
                ((TextView) rootView.findViewById(eventId == LDQuestManager.USER_ENCOUNT_GUILD ? 2131232691 : R.id.txtUserLvlQ)).setText(LDUtilities.formatNumThousands(opponentLevelWB));
                ((TextView) rootView.findViewById(R.id.txtUAtkQ)).setText(LDUtilities.formatNumThousands(totalAttackWB));
                ((TextView) rootView.findViewById(eventId == LDQuestManager.USER_ENCOUNT_GUILD ? 2131231461 : R.id.txtUDfsQ)).setText(LDUtilities.formatNumThousands(defenceUnitCountWB));
                ((LDNetworkImageView) rootView.findViewById(R.id.imgUserQ)).setImageUrl(imageThumbnailWB);
                ((LDNetworkImageView) rootView.findViewById(R.id.imgUserTitleQ)).setImageUrl(titleThumbnailWB);

                // Tapping the portrait finishes this activity with result code 217 and the
                // opponent id under the extra "id", handing the choice of what to open back to the
                // activity that started it.
                rootView.findViewById(R.id.imgUserQ).setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("id", String.valueOf(opponentId));
                        activity.setResult(217, returnIntent);
                        activity.finish();
                    }
                });

                // only event 1 offers an attack
                if (eventId == LDQuestManager.EVENT_USER_ENCOUNT_OTHER) {
                    // Uses result code 216 and the extra key "opponentId", not "id" as the
                    // portrait does, so the receiving side must read the key that matches the
                    // code.
                    rootView.findViewById(R.id.btnAttackQ).setOnClickListener(new OnControlledClickListener() {

                        @Override
                        public void onControlledClick(View v) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("opponentId", String.valueOf(opponentId));
                            activity.setResult(216, returnIntent);
                            activity.finish();
                        }
                    });
                }

                // Guild encounters get no invite listener. For the other two kinds, the tap opens
                // LDPopConfirmation for result with request code 108 and the opponent id. The gold
                // button colour is added only for EVENT_USER_ENCOUNT_OTHER.
                if (eventId != LDQuestManager.USER_ENCOUNT_GUILD) {
                    rootView.findViewById(R.id.btnInviteQ).setOnClickListener(new OnControlledClickListener() {

                        @Override
                        public void onControlledClick(View v) {
                            Intent ldPopConfirmationIntent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
                            ldPopConfirmationIntent.putExtra("title", activity.getString(R.string.invite_to_guild_title));
                            ldPopConfirmationIntent.putExtra("msg", activity.getString(R.string.invite_user_please_wait));
                            if (eventId == LDQuestManager.EVENT_USER_ENCOUNT_OTHER) {
                                ldPopConfirmationIntent.putExtra("btnNm1Color", "gold");
                            }
                            ldPopConfirmationIntent.putExtra("id", String.valueOf(opponentId));
                            activity.startActivityForResultTranslucent(ldPopConfirmationIntent, 108);
                        }
                    });
                }

                // Starts with the token-earning write button shown and the plain one hidden.
                // writeMessage swaps them after a successful post, so only the first message on
                // this screen goes out with is_add_token "1".
                rootView.findViewById(R.id.btnWriteComntQ).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btnWriteComntQMnstr).setVisibility(View.GONE);
                rootView.findViewById(R.id.btnWriteComntQ).setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        writeMessage(String.valueOf(opponentId), activity, rootView, "1");
                    }
                });

                // Passing null as isAddToken makes writeMessage show the review acknowledgement
                // instead of the token dialog, and leaves the buttons as they are.
                rootView.findViewById(R.id.btnWriteComntQMnstr).setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        writeMessage(String.valueOf(opponentId), activity, rootView, null);
                    }
                });

                //tea points
                int tpLessQ = LDUser.TEA_POINT - addTeaPoint;
                ((TextView) rootView.findViewById(R.id.txtTpQToSub)).setText(LDUtilities.formatNumThousands(tpLessQ));
                ((TextView) rootView.findViewById(R.id.txtTpQOnly)).setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT));


                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                break;
            // Collection drops and item drops fill the same two views, txtReward and imgUserQ, but
            // read the image from different keys: thumb_nail here, itemThumbnail for items.
            case LDQuestManager.TREASURE_DROP :
                //reward collection
                JsonNode jnColData = jnValues.path("collection");
                String nameCol = jnColData.path("name").getTextValue();
                String thumbNailCol = jnColData.path("thumb_nail").getTextValue();
                ((TextView) rootView.findViewById(R.id.txtReward)).setText(nameCol);
                ((LDNetworkImageView) rootView.findViewById(R.id.imgUserQ)).setImageUrl(thumbNailCol);
                
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                break;
            case LDQuestManager.ITEM_DROP :
                //reward item
                JsonNode jnItemData = jnValues.path("item");
                String nameItem = jnItemData.path("name").getTextValue();
                String thumbNailItem = jnItemData.path("itemThumbnail").getTextValue();
                ((TextView) rootView.findViewById(R.id.txtReward)).setText(nameItem);
                ((LDNetworkImageView) rootView.findViewById(R.id.imgUserQ)).setImageUrl(thumbNailItem);
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                break;
            // The wild monster goes into imgMstrInstance with center-crop scaling. Its attack is
            // formatted with the explicit "#,###" pattern rather than formatNumThousands.
            case LDQuestManager.UNIT_ENCOUNT :
                JsonNode jnWildMonsterUnit= jnValues.path("unit");
                String nameWM = jnWildMonsterUnit.path("name").getTextValue();
                String imageWM = jnWildMonsterUnit.path("image").getTextValue();
                int ATKwm = jnWildMonsterUnit.path("attack").getIntValue();
                ((LDNetworkImageView) rootView.findViewById(R.id.imgMstrInstance)).setImageUrl(imageWM);
                ((LDNetworkImageView) rootView.findViewById(R.id.imgMstrInstance)).setScaleType(ScaleType.CENTER_CROP);

                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(nameWM);
                ((TextView) rootView.findViewById(R.id.txtUAtkQ)).setText(LDUtilities.formatNum(ATKwm, "#,###"));
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                break;
            // Mission end and boss encounter only play the completion sound; their views keep
            // whatever the layout defines.
            case LDQuestManager.MISSION_END :
                LDSoundManager.playSoundEffects(SOUND.QUEST_COMPLETED);
                break;
            case LDQuestManager.BOSS_ENCOUNT :
                LDSoundManager.playSoundEffects(SOUND.QUEST_COMPLETED);
                break;
            // Training shows two rewards at once: the item, whose image comes from itemImage
            // rather than itemThumbnail, and the unit card in imgUserMain, with stars drawn from
            // the unit's rank.
            case LDQuestManager.UNIT_TRAINING :
                //reward unit and item
                JsonNode jnUnitDataU = jnValues.path("unit");
                JsonNode jnItemDataU = jnValues.path("item");
                int rankU = jnUnitDataU.path("rank").getIntValue();

                String thumbNailItemU = jnItemDataU.path("itemImage").getTextValue();
                String nameItemU = jnItemDataU.path("name").getTextValue();
                ((LDNetworkImageView) rootView.findViewById(R.id.imgUserQ)).setImageUrl(thumbNailItemU);
                ((TextView) rootView.findViewById(R.id.txtReward)).setText(nameItemU);

                String unitPortraitU = jnUnitDataU.path("unitCardThumbnail").getTextValue();
                String nameUnitU = jnUnitDataU.path("name").getTextValue();
                ((LDNetworkImageView) rootView.findViewById(R.id.imgUserMain)).setImageUrl(unitPortraitU);
                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(nameUnitU);

                generateStar((ViewGroup) rootView.findViewById(R.id.llStarHolderQ), rankU, activity);

                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                break;
            // Tapping the castle image finishes with result code 218 and the guild id under "gid".
            // The join button sends the join request directly through joinGuild. The member count
            // is shown unformatted, while the level goes through formatNumThousands.
            case LDQuestManager.ENCOUNT_AUTO_ACCEPT_GUILD :
                JsonNode jnGuild = jnValues.path("encountGuild");
                final String guildName = jnGuild.path("name").getTextValue();
                final int guildLevel = jnGuild.path("level").getIntValue();
                final int memberCount = jnGuild.path("member_count").getIntValue();
                final int guildId = jnGuild.path("id").getIntValue();
                String guildCastleImg = jnGuild.path("castleImage").getTextValue();
                String guildMaster = jnGuild.path("masterName").getTextValue();

                ((LDNetworkImageView) rootView.findViewById(R.id.imgUserQ)).setImageUrl(guildCastleImg);
                rootView.findViewById(R.id.imgUserQ).setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("gid", String.valueOf(guildId));
                        activity.setResult(218, returnIntent);
                        activity.finish();
                    }
                });
                ((TextView) rootView.findViewById(R.id.txtVlngGuild)).setText(guildName);
                ((TextView) rootView.findViewById(R.id.txtMasterQ)).setText(guildMaster);
                ((TextView) rootView.findViewById(R.id.txtLvlQ)).setText(LDUtilities.formatNumThousands(guildLevel));
                ((TextView) rootView.findViewById(R.id.txtMembersQ)).setText(String.valueOf(memberCount));

                rootView.findViewById(R.id.btnJoinGuldQ).setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        joinGuild(String.valueOf(guildId), activity);
                    }
                });
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                break;
            case LDQuestManager.BOSS_WIN :
                JsonNode jnBoss = jnValues.path("boss");
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                ((LDNetworkImageView) rootView.findViewById(R.id.imgMstrInstance)).setImageUrl(jnBoss.path("image").getTextValue());
                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(jnBoss.path("name").getTextValue());
                break;
            // Both invite branches cast the activity to LDTabTopQuestMain for the reject handler
            // and the back-button call, so any other host type throws ClassCastException. The boss
            // branch confirms through bossInvite and passes true to handleRoyalSeal; UNIT_INVITE
            // uses unitInvite and false.
            case LDQuestManager.BOSS_INVITE :
                final JsonNode unitObj = jnValues.path("unit");
                final int unitRank = unitObj.path("rank").getIntValue();
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                ((LDNetworkImageView) rootView.findViewById(R.id.imgMstrInstance)).setImageUrl(unitObj.path("image").getTextValue());
                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(unitObj.path("name").getTextValue());

                rootView.findViewById(R.id.btnRoyalSealRewardedUseConfirmInit).setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        LDAPIQuestFunctions.bossInvite(false, activity);
                    }
                });

                rootView.findViewById(R.id.btnRoyalSealRewardedReject).setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        ((LDTabTopQuestMain)activity).handleRoyalSeal(true);
                    }
                });
                // The back button is turned off only after both choice listeners are attached.
                generateStar((ViewGroup) rootView.findViewById(R.id.llStarHolderQ), unitRank, activity);
                ((LDTabTopQuestMain)activity).enableBackButton(false);
                break;
            // The first button opens the shop sorted by "usable" with isBlackMarket false; the
            // same intent is built in both invite-failure branches. The second button opens the
            // secret box.
            case LDQuestManager.BOSS_LOST :
                JsonNode jnFloorBoss = jnValues.path("boss");
                ((LDNetworkImageView) rootView.findViewById(R.id.imgMstrInstance)).setImageUrl(jnFloorBoss.path("image").getTextValue());
                LDSoundManager.playSoundEffects(SOUND.COMMON_01);

                rootView.findViewById(R.id.btnGetTokens).setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        Intent ldTabMenuShop = new Intent(activity, LDTabMenuShopNew.class);
                        ldTabMenuShop.putExtra("sortBy", "usable");
                        ldTabMenuShop.putExtra("isBlackMarket", false);
                        activity.startActivityTranslucent(ldTabMenuShop);
                    }
                });

                rootView.findViewById(R.id.btnOpenSecretBox).setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        Intent ldSecretBoxIntent = new Intent(activity, LDTabSecretBox.class);
                        activity.startActivityTranslucent(ldSecretBoxIntent);
                    }
                });

                break;

            // Incentive and boss page events only play a sound.
            case LDQuestManager.BOSS_INCENTIVE :
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                break;

            // Mirrors BOSS_INVITE but calls unitInvite and passes false to handleRoyalSeal.
            // COMMON_02 is played both before and after the views are filled.
            case LDQuestManager.UNIT_INVITE :
                final JsonNode uOb = jnValues.path("unit");
                final int uRank = uOb.path("rank").getIntValue();
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                ((LDNetworkImageView) rootView.findViewById(R.id.imgMstrInstance)).setImageUrl(uOb.path("image").getTextValue());
                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(uOb.path("name").getTextValue());
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);

                rootView.findViewById(R.id.btnRoyalSealRewardedUseConfirmInit).setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        LDAPIQuestFunctions.unitInvite(false, activity);
                    }
                });

                rootView.findViewById(R.id.btnRoyalSealRewardedReject).setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        ((LDTabTopQuestMain)activity).handleRoyalSeal(false);
                    }
                });
                generateStar((ViewGroup) rootView.findViewById(R.id.llStarHolderQ), uRank, activity);
                ((LDTabTopQuestMain)activity).enableBackButton(false);
                break;

            // The share button here needs the host to be an LDTabTutorialQuestMain, a different
            // type from the one cast in the invite branches, otherwise the cast throws
            // ClassCastException.
            case LDQuestManager.UNIT_INVITE_SUCCESS :
                final JsonNode unitOb = jnValues.path("unit");
                final JsonNode ShareInfo = unitOb.path("unitShareInfo");
                LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);
                final int unitId = unitOb.path("id").getIntValue();
                final int unitRankId = unitOb.path("rank").getIntValue();

                String nameShare = ShareInfo.path("name").getTextValue();
                String captionShare = ShareInfo.path("caption").getTextValue();
                String pictureShare = ShareInfo.path("picture").getTextValue();
                String linkShare = ShareInfo.path("link").getTextValue();

                ((LDNetworkImageView) rootView.findViewById(R.id.imgMstrInstance)).setImageUrl(unitOb.path("image").getTextValue());
                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(unitOb.path("name").getTextValue());

                // The bundle is built once while the view is set up and captured by the listener,
                // so each share sends the name, caption, picture and link from unitShareInfo as
                // they were at that moment.
                final Bundle bundle = new Bundle();
                bundle.putString("name", nameShare );
                bundle.putString("caption", captionShare);
                bundle.putString("picture", pictureShare);
                bundle.putString("link", linkShare);

                generateStar((ViewGroup) rootView.findViewById(R.id.llStarHolderQ), unitRankId, activity);

                rootView.findViewById(R.id.btnFBShareQ).setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        ((LDTabTutorialQuestMain) activity).getFBSessionHelper().share(bundle, new ShareListener() {

                            @Override
                            public void onShareSuccess() {
                                // The social bonus is requested only from the share success
                                // callback, tied to the unit id read from the payload.
                                LDAPISocialFunction.giveSocialBonus(activity, unitId);
                            }
                        });
                    }
                });
                break;

            // Unlike the success branch, no image is set here; only the name, the stars and the
            // token shop button.
            case LDQuestManager.UNIT_INVITE_FAILURE :
                final JsonNode unitQuestOb = jnValues.path("unit");
                final int normalRankId = unitQuestOb.path("rank").getIntValue();
                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(unitQuestOb.path("name").getTextValue());
                LDSoundManager.playSoundEffects(SOUND.COMMON_01);

                rootView.findViewById(R.id.btnGetTokens).setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        Intent ldTabMenuShop = new Intent(activity, LDTabMenuShopNew.class);
                        ldTabMenuShop.putExtra("sortBy", "usable");
                        ldTabMenuShop.putExtra("isBlackMarket", false);
                        activity.startActivityTranslucent(ldTabMenuShop);
                    }
                });
                generateStar((ViewGroup) rootView.findViewById(R.id.llStarHolderQ), normalRankId, activity);
                break;

            // Same flow as UNIT_INVITE_SUCCESS: the bundle from unitShareInfo is shared and the
            // bonus is tied to this unit's id. Here the listener is wired before the image and
            // name are set.
            case LDQuestManager.BOSS_INVITE_SUCCESS :
                final JsonNode unitOb_normal = jnValues.path("unit");
                final int unitId_normal = unitOb_normal.path("id").getIntValue();
                final int unitRankId_normal = unitOb_normal.path("rank").getIntValue();
                final JsonNode shareInfo_normal = unitOb_normal.path("unitShareInfo");
                LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);

                String name_normal = shareInfo_normal.path("name").getTextValue();
                String caption_normal = shareInfo_normal.path("caption").getTextValue();
                String picture_normal = shareInfo_normal.path("picture").getTextValue();
                String link_normal = shareInfo_normal.path("link").getTextValue();

                final Bundle bundle_normal = new Bundle();
                bundle_normal.putString("name", name_normal );
                bundle_normal.putString("caption", caption_normal);
                bundle_normal.putString("picture", picture_normal);
                bundle_normal.putString("link", link_normal);

                rootView.findViewById(R.id.btnFBShareQ).setOnClickListener(new OnControlledClickListener() {

                    @Override
                    public void onControlledClick(View v) {
                        ((LDTabTutorialQuestMain) activity).getFBSessionHelper().share(bundle_normal, new ShareListener() {

                            @Override
                            public void onShareSuccess() {
                                LDAPISocialFunction.giveSocialBonus(activity, unitId_normal);

                            }
                        });
                    }
                });

                ((LDNetworkImageView) rootView.findViewById(R.id.imgMstrInstance)).setImageUrl(unitOb_normal.path("image").getTextValue());
                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(unitOb_normal.path("name").getTextValue());
                generateStar((ViewGroup) rootView.findViewById(R.id.llStarHolderQ), unitRankId_normal, activity);
                break;
            // Matches UNIT_INVITE_FAILURE: name, stars and the token shop button, with no image.
            case LDQuestManager.BOSS_INVITE_FAILURE :
                final JsonNode unitOb_nothigNew = jnValues.path("unit");
                final int unitRankId_nothingNew = unitOb_nothigNew.path("rank").getIntValue();

                ((TextView) rootView.findViewById(R.id.txtMonstersY)).setText(unitOb_nothigNew.path("name").getTextValue());
                LDSoundManager.playSoundEffects(SOUND.COMMON_01);

                rootView.findViewById(R.id.btnGetTokens).setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        Intent ldTabMenuShop = new Intent(activity, LDTabMenuShopNew.class);
                        ldTabMenuShop.putExtra("sortBy", "usable");
                        ldTabMenuShop.putExtra("isBlackMarket", false);
                        activity.startActivityTranslucent(ldTabMenuShop);
                    }
                });
                generateStar((ViewGroup) rootView.findViewById(R.id.llStarHolderQ), unitRankId_nothingNew, activity);
                break;

            case LDQuestManager.BOSS_PAGE :
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                break;
        }
    }

    /**
     * Shows a text-entry dialog and posts the text to the wall only when OK is pressed.
     * encountUserId goes out as person_id. isAddToken sets both the request flag and which success
     * screen follows. tempView is the screen root whose write buttons get swapped after a
     * token-earning post.
     */
    public static void writeMessage(final String encountUserId, final LDActivity activity, final View tempView, final String isAddToken) {

        KCSDialog klDialog = new KCSDialog() {

            @Override
            public void okButtonContent(int jBtnId, AlertDialog alertDialog) {

                super.okButtonContent(jBtnId, alertDialog);
                // The text is read when OK is pressed, from the dialog's own view tree, which
                // holds the inflated ld_dialog_write_quest layout.
                String commentStr = ((EditText)alertDialog.findViewById(R.id.txtEditTextDialog)).getText().toString();

                //add to wall
                List<NameValuePair> wallParams = new ArrayList<NameValuePair>();
                wallParams.add(new BasicNameValuePair("comment", commentStr));
                wallParams.add(new BasicNameValuePair("person_id", encountUserId));
                wallParams.add(new BasicNameValuePair("is_add_token", isAddToken));

                // Sends to the "wall" endpoint with action "post". The dialog's OK handler returns
                // before the response arrives.
                RequestManager.sendApiRequest("wall", "post", wallParams, new ApiResponseHandler(activity){
                    @Override
                    public void onSuccess(JsonNode jnResponseRoot) {
                        // A null flag means a plain message: only an acknowledgement that it was
                        // sent for review.
                        if(isAddToken == null){ 
                            Intent ldPopAcknowledgementIntent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);
                            ldPopAcknowledgementIntent.putExtra("msg", activity.getString(R.string.sent_for_review));
                            activity.startActivityTranslucent(ldPopAcknowledgementIntent);
                        }else{
                            LDSoundManager.playSoundEffects(SOUND.COMMON_02);
                            Intent ldPopConfirmation2Intent = new Intent(activity.getApplicationContext(), LDPopConfirmation2.class);
                            ldPopConfirmation2Intent.putExtra("title", activity.getApplicationContext().getResources().getString(R.string.dialog_title_submitted_write_message_bonus));
                            // If the response has no addedToken, getIntValue gives 0 and the
                            // dialog receives "0".
                            ldPopConfirmation2Intent.putExtra("addedToken", String.valueOf(jnResponseRoot.path("addedToken").getIntValue()));
                            ldPopConfirmation2Intent.putExtra("isClose",true); 
                            activity.startActivityTranslucent(ldPopConfirmation2Intent);
                            // Hides the token-earning button and shows the plain one, so any
                            // further message from this screen takes the null branch.
                            tempView.findViewById(R.id.btnWriteComntQ).setVisibility(View.GONE);
                            tempView.findViewById(R.id.btnWriteComntQMnstr).setVisibility(View.VISIBLE);
                        }
                    }

                    // Failures change nothing on screen, so the same button stays usable and a
                    // retry goes out with the same flag.
                    @Override
                    public void onError(VolleyError volleyError, JsonNode jnResponseRoot, String logHeading) {

                    }
                });
            }

        };

        // The layout is inflated with no parent and passed to showLayoutDialog, which places it in
        // the dialog.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View viewInner = inflater.inflate(R.layout.ld_dialog_write_quest, null);

        EditText etxt = (EditText) viewInner.findViewById(R.id.txtEditTextDialog);
        // The watcher is attached before the dialog is shown, linking the edit text to klDialog
        // while the user types.
        LDUtilities.addTextWatcherForEmptyString(etxt, klDialog);

        //add our EditText on layout
        klDialog.showLayoutDialog(activity, R.string.dialog_title_write_message, (ViewGroup)viewInner, R.string.ok, R.string.cancel);
    }

    /**
     * Sends the target id to guild/invite. The button is looked up on the activity at response
     * time, so the null check covers layouts that no longer hold btnInviteQ.
     */
    public static void guildInvite(final String targetId, final LDActivity activity) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("target_id", targetId));

        RequestManager.sendApiRequest("guild", "invite", params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(JsonNode jnResponseRoot) {
                KCSSelectorButton btnInviteQ = (KCSSelectorButton) activity.findViewById(R.id.btnInviteQ);
                if(btnInviteQ!=null){
                    // An alpha of 125 out of 255 leaves the text and background at about half
                    // opacity. Disabling the button then blocks a second invite for the same
                    // target.
                    btnInviteQ.setTextColor(btnInviteQ.getTextColors().withAlpha(125).getDefaultColor());
                    btnInviteQ.getBackground().setAlpha(125);
                    btnInviteQ.setEnabled(false);
                }

                Intent ldPopAcknowledgementIntent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);
                ldPopAcknowledgementIntent.putExtra("msg", activity.getString(R.string.invite_to_guild_success));
                activity.startActivityTranslucent(ldPopAcknowledgementIntent);
            }

            @Override
            public void onError(VolleyError volleyError, JsonNode jnResponseRoot, String logHeading) {

            }
        });
    }

    /**
     * Sends the guild id as g_id to guild/joinReq, then dims and disables the join button once the
     * request succeeds.
     */
    public static void joinGuild(final String guildId, final LDActivity activity){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("g_id", guildId));

        RequestManager.sendApiRequest("guild",
                "joinReq", params, new ApiResponseHandler(activity) {
            @Override
            public void onSuccess(JsonNode jnResponseRoot) {
                View btnJoinGuldQ = activity.findViewById(R.id.btnJoinGuldQ);
                if(btnJoinGuldQ != null){
                    btnJoinGuldQ.getBackground().setAlpha(125);
                    btnJoinGuldQ.setEnabled(false);
                }

                Intent ldPopAcknowledgementIntent = new Intent(activity.getApplicationContext(), LDPopAcknowledgement.class);
                // The GLOBAL release target builds the message locally from guild_join_success and
                // the guild name; other targets show the server's successMessage unchanged.
                if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL) {
                    // Newlines become spaces so the name fits the format on one line: "Red\nLions"
                    // becomes "Red Lions".
                    String guildName = jnResponseRoot.path("guild").path("name").getTextValue().replace('\n', ' ');
                    String guild_join_success = activity.getString(R.string.guild_join_success);
                    ldPopAcknowledgementIntent.putExtra("msg", String.format(guild_join_success, guildName));
                } else {
                    ldPopAcknowledgementIntent.putExtra("msg", jnResponseRoot.path("successMessage").getTextValue());
                }
                activity.startActivityTranslucent(ldPopAcknowledgementIntent);
            }

            @Override
            public void onError(VolleyError volleyError, JsonNode jnResponseRoot, String logHeading) {

            }
        });
    }


    /**
     * Clears the holder first, so calling it again on the same view replaces the row instead of
     * adding to it. A rank of 3 adds three gold stars; 0 or a negative rank leaves the holder
     * empty.
     */
    private static void generateStar(ViewGroup llStarHolder, int rank, LDActivity activity) {
        llStarHolder.removeAllViews();
        for(int x = 0 ; x <  rank ; x++){
            ImageView unitStar = new ImageView(activity);
            unitStar.setBackgroundResource(R.drawable.star_gold);
            llStarHolder.addView(unitStar);
        }
    }
}
