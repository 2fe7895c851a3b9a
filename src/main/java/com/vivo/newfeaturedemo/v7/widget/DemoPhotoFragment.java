/*
 * A fragment that shows one of six demo photos, chosen by an index argument. It inflates and fills
 * its view once in onCreate and returns that same view from each onCreateView. The other lifecycle
 * callbacks only log and pass on to the superclass.
 */
package com.vivo.newfeaturedemo.v7.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;

public class DemoPhotoFragment extends Fragment {
    public static final String TAG = "x9s.DemoPhotoFragment";
    private ImageView mImageView1;
    private ImageView mImageView2;
    private View mMainView;
    private int mIndex;

    /**
     * The index is stored under "index", which onCreate reads back.
     */
    public static DemoPhotoFragment newInstance(int index) {
        DemoPhotoFragment d = new DemoPhotoFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        d.setArguments(args);

        return d;
    }

    @Override
    public void onAttach(Activity context) {
        DemoAppLog.d(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the index is 1. Arguments lacking the key give Bundle's default of 0,
        // which matches no case, so no photo is shown.
        mIndex = getArguments() != null ? getArguments().getInt("index") : 1;
        DemoAppLog.d(TAG, "" + hashCode());
        DemoAppLog.d(TAG, "onCreate");
        // Inflation happens here rather than in onCreateView, so it needs the fragment attached to
        // an activity. The activity's view_pager is passed only to supply layout params, since
        // attachToRoot is false.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mMainView = inflater.inflate(R.layout.fragment_photo_1, (ViewGroup)getActivity().findViewById(R.id.view_pager), false);
        mImageView1 = (ImageView)mMainView.findViewById(R.id.image_demo_photo);
        // Any index outside 1–6 leaves the ImageView without a background.
        switch(mIndex) {
            case 1: {
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.demo_photo_1));
                break;
            }
            case 2:
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.demo_photo_2));
                break;
            case 3:
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.demo_photo_3));
                break;
            case 4:
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.demo_photo_4));
                break;
            case 5:
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.demo_photo_5));
                break;
            case 6:
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.demo_photo_6));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreateView");
        // The reused view may still sit in the parent from an earlier onCreateView, and a view
        // with a parent cannot be added again. Only this view leaves that parent.
        ViewGroup view = (ViewGroup)mMainView.getParent();
        if (view != null) {
            view.removeViewInLayout(mMainView);
        }
        // The same instance is returned on every call, so views created in onCreate survive across
        // view recreation.
        return mMainView;
    }

    @Override
    public void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        DemoAppLog.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        DemoAppLog.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DemoAppLog.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
