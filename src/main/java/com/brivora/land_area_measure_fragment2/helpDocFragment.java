/*
 * Inflates the help documents layout and hands the created view to the host activity through
 * OnHelpDocsListener, which then fills it in. onAttach rejects any host that does not implement
 * the listener by throwing a RuntimeException.
 */
package com.brivora.land_area_measure_fragment2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link helpDocFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class helpDocFragment extends Fragment {
    private Context context;
    private View view;
    private OnHelpDocsListener mListener;

    public helpDocFragment() {
        // Required empty public constructor
    }

    public static helpDocFragment newInstance() {
        helpDocFragment fragment = new helpDocFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.help_doc_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.view = view;
        // mListener is set in onAttach, which runs before the view is created, so the host is
        // normally called here.
        if(mListener != null){
            mListener.onHelpDocsViewCreated(view);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnHelpDocsListener) {
            mListener = (OnHelpDocsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Single callback the host implements to receive the inflated help view.
     */
    public interface OnHelpDocsListener {
        void onHelpDocsViewCreated(View view);
    }
}
