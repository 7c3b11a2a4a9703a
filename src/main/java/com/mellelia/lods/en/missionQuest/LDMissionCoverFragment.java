/*
 * Shows one mission cover as a full page image. onCreate reads the MissionCover parcelable stored
 * under ARG_DATA in the arguments, and onCreateView then inflates the cover layout and points the
 * network image view at that cover's image URL. The arguments must be set before the fragment is
 * created, as the pager adapter's createMissionCover does.
 */
package com.mellelia.lods.en.missionQuest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.MissionCover;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 *
 * Fragment that contains image of mission cover.
 *
 */
public class LDMissionCoverFragment extends Fragment {
    /**
     * Arguments key under which createMissionCover in the adapter stores the cover parcelable.
     */
    public static final String ARG_DATA = "data";

    private MissionCover missionCover;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.missionCover = bundle.getParcelable(ARG_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the pager, not the inflater, adds the returned view to
        // parent.
        ViewGroup frameView = (ViewGroup) inflater.inflate(R.layout.fragment_mission_cover, parent, false);
        LDNetworkImageView imageView = (LDNetworkImageView) frameView.findViewById(R.id.coverPhoto);
        imageView.setImageUrl(missionCover.getImgURL());
        return frameView;
    }
}
