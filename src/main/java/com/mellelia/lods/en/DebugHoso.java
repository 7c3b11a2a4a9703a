/*
 * Plain debug activity that shows the debug_hoso layout and sets a bundled sample drawable as the
 * background of its LDNetworkImageView, so the view can be checked without a network image.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.os.Bundle;

import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class DebugHoso extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debug_hoso);
        LDNetworkImageView imageView = (LDNetworkImageView)findViewById(R.id.network_image);
        imageView.setBackgroundResource(R.drawable.sample_image);
    }
}
