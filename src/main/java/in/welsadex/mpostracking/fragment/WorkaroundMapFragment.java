package in.welsadex.mpostracking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that reports touches on the map, so that a host inside a scroll view can stop the
 * scroll view from taking gestures meant for the map.
 */
public class WorkaroundMapFragment extends SupportMapFragment {
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(layout);
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    /**
     * Tells the listener about each press and release before the map gets the event.
     */
    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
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
