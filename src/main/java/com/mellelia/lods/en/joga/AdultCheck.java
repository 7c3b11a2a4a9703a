package com.mellelia.lods.en.joga;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.objects.LDUser;

/**
 * 未成年のユーザーが特定のアクションを確認する際に使用するチェッククラスです。<br>
 * <br>
 * このクラスでは確認ダイアログを表示するための Intent を生成するのみで、
 * ダイアログ自身の表示は行いません。<br>
 * <br>
 * 成人であるかの判定は {@link #checkAdult()} で行います。<br>
 * <br>
 * 未成年の場合は {@link #createAdultCheckDialogIntent(Context, String)} から
 * 取得できる intent を起動します。ユーザーの選択は
 * {@link #RESULT_YES} または {@link #RESULT_NO} の result code に対応しています。<br>
 * <br>
 * 親に問い合わせる場合は {@link #createParentsPermissionRequestDialogIntent(Context)} から取得
 * できる intent でダイアログを表示してください。
 */
public class AdultCheck {

  public static final int RESULT_YES = 1;
  public static final int RESULT_NO = 2;

  private static final String KEY_PURCHACE_ID = "purchace id";

  private AdultCheck() {
    // インスタンス化させない。
  }

  /**
   * 保存された成人フラグを返します。
   */
  public static boolean checkAdult() {
    return LDUser.isAdult();
  }

  /**
   * 未成年であることの確認ダイアログを表示するための Intent を返します。
   *
   * @param context Intent の生成に使用する Context
   * @param purchaceId アプリが管理する購入ID
   * @return インテントオブジェクト<br>
   *     確認用ダイアログでのユーザーの操作結果を Result Code に設定します。<br>
   *     〜 {@link #RESULT_YES} はい<br>
   *     〜 {@link #RESULT_NO} いいえ<br>
   *     に対応しています。<br>
   *     また、アプリが扱っている購入 ID は
   *     KEY_PURCHACE_ID をキーとする String として Intent に格納しています。
   */
  public static Intent createAdultCheckDialogIntent(Context context, String purchaceId) {
    Intent intent = new Intent();
    Resources res = context.getResources();
    intent.setClass(context, LDPopConfirmation.class);
    intent.putExtra("title", res.getText(R.string.password_input_title));
    intent.putExtra("msg", res.getString(R.string.password_input_msg));
    intent.putExtra("btnNm1", res.getText(R.string.ok));
    intent.putExtra("btnNm1ResultCode", RESULT_NO);
    intent.putExtra("btnNm2", res.getText(R.string.go_to_registration));
    intent.putExtra("btnNm2ResultCode", RESULT_YES);
    intent.putExtra(KEY_PURCHACE_ID, purchaceId);
    return intent;
  }

  /**
   * 保護者の許可を求める旨のダイアログを表示するための Intent を返します。
   *
   * @param context Intent の生成に使用する Context
   * @return インテントオブジェクト
   */
  public static Intent createParentsPermissionRequestDialogIntent(Context context) {
    Intent intent = new Intent();
    Resources res = context.getResources();
    intent.setClass(context, LDPopAcknowledgement.class);
    intent.putExtra("title", res.getText(R.string.play_request_title));
    intent.putExtra("msg", res.getText(R.string.play_request_msg));
    return intent;
  }

  /**
   * 保護者の許可を確認するダイアログを表示するための Intent を返します。
   *
   * @param context Intent の生成に使用する Context
   * @param purchaceId アプリが管理する購入ID
   * @return インテントオブジェクト<br>
   *     確認用ダイアログでのユーザーの操作結果を Result Code に設定します。<br>
   *     〜 RESULT_YES はい<br>
   *     〜 RESULT_NO いいえ<br>
   *     に対応しています。<br>
   *     また、アプリが扱っている購入 ID は KEY_PURCHACE_ID をキーとする String として Intent に格納しています。
   */
  public static Intent createParentsPermissionCheckDialogIntent(Context context, String purchaceId) {
    Intent intent = new Intent();
    Resources res = context.getResources();
    intent.setClass(context, LDPopConfirmation.class);
    intent.putExtra("title", res.getText(R.string.confirmation_age_title));
    intent.putExtra("msg", res.getText(R.string.confirmation_age_msg));
    intent.putExtra("btnNm1", res.getText(R.string.ok));
    intent.putExtra("btnNm1ResultCode", RESULT_NO);
    intent.putExtra("btnNm2", res.getText(R.string.go_to_registration));
    intent.putExtra("btnNm2ResultCode", RESULT_YES);
    intent.putExtra(KEY_PURCHACE_ID, purchaceId);
    return intent;
  }

  /**
   * 成人であることまたは購入可能な状態であることを保存します。
   *
   * @param isAdult 成人フラグ
   */
  public static void saveAdultFlag(boolean isAdult) {
    LDUser.setAdult(isAdult);
  }

  /**
   * 本クラスで生成した確認ダイアログの Intent に格納された購入IDを取得します。
   *
   * @param intent 購入IDを格納した Intent
   * @return 購入ID
   */
  public static String getPurchaceId(Intent intent) {
    return intent.getStringExtra(KEY_PURCHACE_ID);
  }
}
