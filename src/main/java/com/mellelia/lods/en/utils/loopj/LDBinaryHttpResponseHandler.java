/*
 * Filters loopj's binary response callbacks before they reach subclasses. A success goes on only
 * with a positive status and a non-empty body, and malformed success or failure messages are
 * dropped instead of throwing. Most overrides just delegate to BinaryHttpResponseHandler.
 */
package com.mellelia.lods.en.utils.loopj;

import android.os.Message;

import com.loopj.android.http.BinaryHttpResponseHandler;

public class LDBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
  private final static String kClassName = LDBinaryHttpResponseHandler.class.getSimpleName();
  
  @Override
  public void onFailure(Throwable e,
      String response) {
    super.onFailure(e, response);
  }

  @Override
  public void onFinish() {
    super.onFinish();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onSuccess(byte[] imageBytes) {
    super.onSuccess(imageBytes);
  }

  @Override
  public void onSuccess(int statusCode,
      byte[] imageBytes) {
    // A null or empty body, or a status of zero or less, is dropped here, so no success callback
    // fires for it.
    if (imageBytes != null && statusCode > 0 && imageBytes.length > 0) {
      super.onSuccess(statusCode, imageBytes);
    }
  }

  @Override
  public void onSuccess(int statusCode,
      String response) {
    super.onSuccess(statusCode, response);
  }

  @Override
  public void onSuccess(String imageData) {
    super.onSuccess(imageData);
  }

  @Override
  protected void handleMessage(Message msg) {
    switch(msg.what) {
    case SUCCESS_MESSAGE:
      // The success payload is [Integer status, byte[] body]. A payload of other types throws
      // ClassCastException, which is swallowed, so the message is ignored.
      Object[] response1 = (Object[]) msg.obj;
      try {
        handleSuccessMessage(((Integer) response1[0]).intValue(), (byte[]) response1[1]);
      } catch (ClassCastException e) {
      }
      break;
    case FAILURE_MESSAGE:
      // A failure payload that leads to a NullPointerException is likewise ignored.
      Object[] response2 = (Object[]) msg.obj;
      try {
        // The failure payload is [Throwable, message]. A null message is passed on as null.
        handleFailureMessage((Throwable) response2[0],
            response2[1] == null ? null : response2[1].toString());
      } catch (NullPointerException e) {
      }
      break;
    default:
      super.handleMessage(msg);
      break;
    }
  }
}
