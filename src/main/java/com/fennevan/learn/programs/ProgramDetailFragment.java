/*
 * Shows a single program: a title built from its number and name, and its answer as escaped text
 * in a WebView. The host activity passes the three values in the arguments bundle. onCreate copies
 * them into fields and onCreateView renders them, so the arguments must be set before the fragment
 * is created.
 */
package com.fennevan.learn.programs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.html.HtmlRenderer;

/**
 * A simple fragment showing one program and its solution. Activities that
 * contain this fragment must implement the
 * {@link ProgramDetailFragment.ProgramDetailListener} interface.
 */
public class ProgramDetailFragment extends Fragment {
    public TextView titleView;
    public WebView answerView;
    public int programId;
    public String programName;
    public String programAnswer;
    private ProgramDetailListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, so the title later reads "0. null".
        if (getArguments() != null) {
            programId = getArguments().getInt("progId");
            programName = getArguments().getString("progName");
            programAnswer = getArguments().getString("progAnswer");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_programs_detail,
                container, false);

        titleView = (TextView) view.findViewById(R.id.txtProgramName);
        answerView = (WebView) view.findViewById(R.id.webProgramAns);

        // For number 3 and name "Swap" this shows "3. Swap".
        titleView.setText(programId + ". " + programName);
        HtmlRenderer.configureWebView(answerView);
        // escapeHtml turns characters such as < and & into entities, so code in the answer is
        // displayed literally instead of being parsed as markup; the WebView is configured before
        // the content is loaded.
        HtmlRenderer.loadHtml(answerView, Html.escapeHtml(programAnswer));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; attaching to any other context fails
        // with a RuntimeException.
        if (context instanceof ProgramDetailListener) {
            listener = (ProgramDetailListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface ProgramDetailListener {
    }
}
