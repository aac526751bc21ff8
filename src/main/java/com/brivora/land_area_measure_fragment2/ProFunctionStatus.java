/*
 * Shows the user's pro-feature status: whether the premium flag is set and how many trial uses are
 * stored in default shared preferences. It also holds an upgrade button and a button for earning
 * more trials through a rewarded video. The host's setters store their flags and apply them to
 * buttons that already exist. notifyDataView reapplies every value each time the view is built or
 * the host asks for a refresh. Both buttons report clicks through OnProStatusListener, which the
 * host activity must implement.
 */
package com.brivora.land_area_measure_fragment2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brivora.area_measure_data_string.ValueStatic;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProFunctionStatus#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProFunctionStatus extends Fragment {
    private OnProStatusListener mListener;
    private Context context;
    private View view;
    /**
     * Visibility of the upgrade button; it stays false, meaning hidden, until
     * setPro_status_upgrade is called.
     */
    private boolean show;
    /**
     * Whether the add-trial button is shown; the host sets this when a rewarded video is ready.
     */
    private boolean isVideoRewardLoaded;
    private Button pro_status_upgrade;
    private TextView pro_status_number_trial;
    private TextView pro_status_title;
    private View pro_status_non_pro_view;
    private Button pro_status_add_2_trial;
    public ProFunctionStatus() {
        // Required empty public constructor
    }

    /**
     * Before the view is built the button field is still null, so only the flag is stored and
     * notifyDataView applies it later.
     */
    public void setVideoRewardLoaded(boolean videoRewardLoaded) {
        isVideoRewardLoaded = videoRewardLoaded;
        if(pro_status_add_2_trial != null){
            int visible_with = (isVideoRewardLoaded)?View.VISIBLE:View.GONE;
            pro_status_add_2_trial.setVisibility(visible_with);
        }
    }

    /**
     * Does nothing until onViewCreated has stored the view, so the host may call it before the
     * fragment is shown.
     */
    public void notifyDataChangeView(){
        if(view != null){
            notifyDataView();
        }
    }

    public static ProFunctionStatus newInstance() {
        ProFunctionStatus fragment = new ProFunctionStatus();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pro_function_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        if(mListener != null){
            mListener.onProStatusViewCreated(view);
        }
        notifyDataView();
    }

    private void notifyDataView() {
        // Uses the context stored in onAttach; a counter that was never saved reads as 0.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int number_dtrial = sp.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);

        // Views are looked up and listeners set again on every call, so repeated refreshes replace
        // the listeners rather than adding more.
        pro_status_add_2_trial = view.findViewById(R.id.pro_status_add_2_trial);
        int visible_with = (isVideoRewardLoaded)?View.VISIBLE:View.GONE;
        pro_status_add_2_trial.setVisibility(visible_with);
        pro_status_add_2_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons use the same callback, and the host tells them apart by the view
                // passed in.
                if (mListener != null) {
                    mListener.onProStatusButtonClick(v);
                }
            }
        });

        pro_status_number_trial = view.findViewById(R.id.pro_status_number_trial);
        pro_status_number_trial.setText("" + number_dtrial);
        pro_status_title = view.findViewById(R.id.pro_status_title);
        // The title and the non-pro section follow the same premium flag. When it is set, the pro
        // title shows and the non-pro section is hidden; when it is clear, the reverse.
        pro_status_title.setText((ValueStatic.mIsPremium.get())?R.string.st_pro_status_pro:R.string.st_pro_status_nonpro);
        pro_status_upgrade = view.findViewById(R.id.pro_status_upgrade);
        pro_status_upgrade.setVisibility((show) ? View.VISIBLE : View.GONE);
        pro_status_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onProStatusButtonClick(v);
                }
            }
        });

        pro_status_non_pro_view = view.findViewById(R.id.pro_status_non_pro_view);
        pro_status_non_pro_view.setVisibility((ValueStatic.mIsPremium.get())?View.GONE:View.VISIBLE);
    }

    /**
     * Like setVideoRewardLoaded, it stores the flag always and changes the button only once the
     * view has been built.
     */
    public void setPro_status_upgrade(boolean show) {
        this.show = show;
        if(pro_status_upgrade != null){
            pro_status_upgrade.setVisibility((show) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnProStatusListener) {
            mListener = (OnProStatusListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference, so clicks arriving after detach hit the null checks and are
        // ignored.
        mListener = null;
    }

    public interface OnProStatusListener {
        void onProStatusButtonClick(View button);
        void onProStatusViewCreated(View v);
    }
}
