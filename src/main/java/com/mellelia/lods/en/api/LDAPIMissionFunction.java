/*
 * Stateless static helpers for the mission server calls: reading main missions, a group's
 * sub-missions, and collecting rewards singly, per group or per mission type. Each method builds
 * parameters and sends them under the "mission" scope with RequestManager.sendApiRequest. The
 * caller's ApiResponseHandler receives the result, so any list refresh after collecting rewards is
 * up to the caller.
 */
package com.mellelia.lods.en.api;

import com.mellelia.lods.en.missionQuest.LDTabMissionQuest;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LDAPIMissionFunction {
    /**
     * 単体報酬受取
     * 
     * @param missionId
     *            : mission_id sent to mission/give_rewards
     */
    public static void collectRewards(int missionId, final ApiResponseHandler apiResponseHandler) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A single mission is addressed by mission_id, unlike the group calls below.
        params.add(new BasicNameValuePair("mission_id", String.valueOf(missionId)));
        RequestManager.sendApiRequest("mission", "give_rewards", params, apiResponseHandler);
    }

    /**
     * サブミッション報酬まとめて受取
     * 
     * @param missionId
     *            : mission group id
     */
    public static void collectAllRewards(int missionId, final ApiResponseHandler apiResponseHandler) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The missionId argument is sent as mission_group_id, so callers must pass a group id
        // here.
        params.add(new BasicNameValuePair("mission_group_id", String.valueOf(missionId)));
        RequestManager.sendApiRequest("mission", "give_group_rewards", params, apiResponseHandler);
    }

    /**
     * サブミッション
     * 
     * @param missionId
     *            : mission group id
     */
    public static void getSubMissions(int missionId, final ApiResponseHandler apiResponseHandler) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The action is "view"; it returns the sub-missions of the given group.
        params.add(new BasicNameValuePair("mission_group_id", String.valueOf(missionId)));
        RequestManager.sendApiRequest("mission", "view", params, apiResponseHandler);
    }

    /**
     * 一覧
     */
    public static void getMainMissions(LDTabMissionQuest.MISSION_TYPE missionType, boolean isViewComplete, int page,
            final ApiResponseHandler apiResponseHandler) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The type is the enum's toString() in lower case, so a constant named DAILY would be sent
        // as "daily".
        params.add(new BasicNameValuePair("type", missionType.toString().toLowerCase()));
        // The boolean is sent as the text "true" or "false".
        params.add(new BasicNameValuePair("show_close", String.valueOf(isViewComplete)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        RequestManager.sendApiRequest("mission", "index", params, apiResponseHandler);
    }

    /**
     * 報酬一括受取
     * 
     * @param missionType
     */
    public static void collectAll(LDTabMissionQuest.MISSION_TYPE missionType,
            final ApiResponseHandler apiResponseHandler) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Collects every reward of one mission type; it uses the same type encoding as
        // getMainMissions.
        params.add(new BasicNameValuePair("type", missionType.toString().toLowerCase()));
        RequestManager.sendApiRequest("mission", "accept_all", params, apiResponseHandler);
    }
}
