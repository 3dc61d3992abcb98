/*
 * Shows a fixed block of about text, written as HTML and rendered into a single text view when the
 * view is created. The host activity must implement the nested listener interface, or attaching
 * fails. The listener is kept only while the fragment is attached.
 */
package in.welsadex.mpostracking.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.welsadex.mpostracking.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AboutFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private TextView about;

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that attaches an empty arguments Bundle, since the fragment reads no parameters.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        about = (TextView) view.findViewById(R.id.tvAboutFull);
        // Html.fromHtml turns the paragraph and bold tags into styled text, so the view shows
        // formatting rather than raw markup.
        about.setText(Html.fromHtml("<p><b>     Northwind</b>,a name well recognised and accepted  in the industry as a " +
                "reliable IT solutions provider for more than a decade. " +
                "Existence of past 17 years molded us from a usual sales partner of most popular Tally sofware , " +
                "Northwind has its growth established into design, development and implementation of complete software solution to " +
                "any industry with a dedicated team of professionals.</p>" +
                "<br/>" +
                "<p>Our efforts are to become the leading and preferred IT solution partner to any industry with innovative " +
                "products and services.</p>"));
        // On API 24 and later the same text is set again with FROM_HTML_MODE_COMPACT, which
        // replaces the text set just above.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            about.setText(Html.fromHtml("<p><b>     Northwind</b>,a name well recognised and accepted  in the industry as a " +
                    "reliable IT solutions provider for more than a decade. " +
                    "Existence of past 17 years molded us from a usual sales partner of most popular Tally sofware , " +
                    "Northwind has its growth established into design, development and implementation of complete software solution to " +
                    "any industry with a dedicated team of professionals.</p>" +
                    "<br/>" +
                    "<p>Our efforts are to become the leading and preferred IT solution partner to any industry with innovative " +
                    "products and services.</p>",Html.FROM_HTML_MODE_COMPACT));
        }
        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to implement the interface; any other host makes attach throw a
        // RuntimeException naming that context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the fragment from holding the activity after it
        // leaves.
        mListener = null;
    }


    /**
     * The single callback the host must provide, taking a Uri.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
