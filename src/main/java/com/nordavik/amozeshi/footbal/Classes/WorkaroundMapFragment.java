/*
 * Wraps the map's own view in a FrameLayout that sees each touch before the map does. setListener
 * may be called at any time, and a null listener simply disables the callback.
 */
package com.nordavik.amozeshi.footbal.Classes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/*
 * A map fragment that tells its listener when a finger goes down or up on the map,
 * so a ScrollView around it can stop intercepting the map's drags.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        // The wrapper becomes the fragment's root view, so every touch on the map passes through
        // its dispatchTouchEvent first.
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(layout);
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    private class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only down and up fire the callback, not moves, and every event is still passed on so
            // the map keeps its own gestures.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (mListener != null) {
                        mListener.onTouch();
                    }
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
