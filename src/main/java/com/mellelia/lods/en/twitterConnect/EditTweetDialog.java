/*
 * Shows a dialog where the user edits the text of a tweet before it is posted. It sizes its
 * content area from fixed base dimensions chosen by screen orientation, fills the text box with
 * the given tweet and puts the cursor at the end. Cancel only closes the dialog, while OK hands
 * the edited text and the post id to the owning TwitterPost, which posts it and requests the
 * incentive, and then closes the dialog.
 */
package com.mellelia.lods.en.twitterConnect;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.LDGlobals;

public class EditTweetDialog extends Dialog implements View.OnClickListener {

    /**
     * Base sizes are width then height, scaled once by the image scale ratio when the class loads
     * and by the display density in onCreate.
     */
    static final float[] DIMENSIONS_LANDSCAPE = {
                                                 460 * LDGlobals.getImageScaleRatio(), 260 * LDGlobals.getImageScaleRatio() };
    static final float[] DIMENSIONS_PORTRAIT = {
                                                280 * LDGlobals.getImageScaleRatio(), 420 * LDGlobals.getImageScaleRatio() };
    static final FrameLayout.LayoutParams FILL =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                         ViewGroup.LayoutParams.FILL_PARENT);
    static final int MARGIN = 4;
    static final int PADDING = 2;
    static final String DISPLAY_STRING = "touch";
    static final String FB_ICON = "icon.png";
    static final int FB_BLUE = 0xFF6D84B4;
    private TwitterPost twitter;
    private LDActivity activity;
    private String tweet;
    private String tweetID;
    private EditText text;

    private RelativeLayout _content;

    public EditTweetDialog(LDActivity activity, Context context, String tweet, String tweetID, TwitterPost twitter) {
        super(context);
        this.activity = activity;
        this.tweet = tweet;
        this.tweetID = tweetID;
        this.twitter = twitter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_tweet_edit);

        float[] dimensions = null;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        float scale = getContext().getResources().getDisplayMetrics().density;
        // A square screen counts as landscape, since only a strictly smaller width selects the
        // portrait sizes.
        if (display.getWidth() < display.getHeight()) {
            // 端末縦向き
            dimensions = DIMENSIONS_PORTRAIT;
        } else {
            // 端末横向き
            dimensions = DIMENSIONS_LANDSCAPE;
        }

        _content = findViewById(R.id.liner_content);
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example a portrait width
        // of 280 with scale ratio 1 and density 2 gives 560.5, which becomes 560.
        _content.setLayoutParams(new FrameLayout.LayoutParams(
                (int)(dimensions[0] * scale + 0.5f),
                (int)(dimensions[1] * scale + 0.5f)));
        text = findViewById(R.id.edittext_review);
        text.setText(tweet);
        // 最後へカーソルを移動
        text.setSelection(text.getText().length());

        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new StringBuilder().append("which --- ").append(v);
        if (R.id.button_cancel == v.getId()) {
            this.dismiss();
        } else if (R.id.button_ok == v.getId()) {
            String review = text.getText().toString();
            // The tweet id given to the constructor is forwarded unchanged as the post id for the
            // incentive request.
            twitter.postTweet2(activity, review, tweetID);
            this.dismiss();
        }
    }
}
