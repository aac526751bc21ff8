/*
 * Fragment that drives a search field with a suggestion list below it, and its behaviour depends
 * on a mode number that getManu reads from ValueStatic.viewID. In modes 0 and 5, typed or entered
 * text is parsed as a latitude/longitude pair; a match becomes a single list row, and tapping that
 * row sends the LatLng to the host through OnPlaceSeclect. In modes 1, 2 and 3, each focused text
 * change is forwarded to the host as a query instead. A global layout listener on the activity's
 * decor view infers keyboard show and hide from changes in visible window height and resets the
 * list, close button and text to match. onViewCreated wires all of this and ends with
 * setIcon(false), which runs serachClose so the bar starts empty and closed.
 */
package com.brivora.area_measure_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.navigation.NavigationView;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.land_area_measure_fragment2.SearchAdapter;

public class SearchBar extends Fragment implements View.OnKeyListener,View.OnFocusChangeListener
{

    /**
     * Recomputed in setIcon: it stays true only when status is false, the stored counter is zero
     * and ValueStatic.mIsPremium is false.
     */
    private boolean need_credit = false;
    /**
     * Last value passed to setIcon(Boolean); setIcon() re-applies it, so it is null until
     * onViewCreated has run setIcon(false).
     */
    private Boolean status ;
    private EditText search_here;
    /**
     * Counter read from default SharedPreferences under NUMBER_PROFUNCTION_COUNTOR, with 0 as
     * default; it is reloaded in both onViewCreated and setIcon.
     */
    private int PRO_COUNT;
    /**
     * Host activity callback, set in onAttach only when the context implements the interface;
     * every call site checks it for null.
     */
    private OnPlaceSeclect mPlaceSeclect;
    private NavigationView navigationView;
    private ListView list;
    private ImageView search_close;
    /**
     * Coordinate parsed from the latest text in modes 0 and 5; it is null when the text did not
     * parse, and it is what the host receives when a coordinate row is tapped.
     */
    private LatLng locationSearch = null;
    private SearchAdapter adapter;
    private boolean ItemClicked = false;
    /**
     * Set on Enter in modes 0 and 5; the next keyboard-hide in those modes sees it, skips the
     * reset of text and list, and sets it back to false.
     */
    private boolean search_enter = false;
    private boolean item_clicked = false;
    private String TAG = "SearchBar";
    private Context context;
    private View view,power_google;
    private float density;
    private final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(0, 0), new LatLng(0, 0));
    /**
     * all_name, showaddress and mPlaceId are parallel arrays indexed by list position; they are
     * replaced rather than edited, so updateSearch has to follow each change for the list to show
     * it.
     */
    private String all_name[] = new String[0];
    private String showaddress[] =new String[0];
    /**
     * A null entry marks a row built from a parsed coordinate; item clicks call the host only for
     * such null entries.
     */
    private String mPlaceId[] =new String[0];

    private View footerView;
    private View no1_layout;
    // watches the window for the keyboard while this view exists
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Smallest change in visible window height, in raw pixels and not scaled by density, that
     * counts as the keyboard appearing or disappearing.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 220;
    /**
     * Set when a list row is tapped so the following keyboard-hide keeps the chosen text in the
     * field instead of clearing it; the hide handler resets it.
     */
    private boolean select_place = false;
    public static SearchBar newInstance() {

        return new SearchBar();

    }


    public SearchBar() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onAttach(Context context) {
        // Keeps the context for later preference, inflater and input-method lookups; a host that
        // does not implement OnPlaceSeclect leaves mPlaceSeclect null, so selections and queries
        // are dropped.
        super.onAttach(context);
        this.context = context;
        Log.i(TAG,"onAttach");

        if (context instanceof OnPlaceSeclect) {
            mPlaceSeclect = (OnPlaceSeclect) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.searchlist, container, false);

        return  root;
    }

    /**
     * Shows or hides the search field; does nothing when called before onViewCreated has found the
     * field.
     */
    public void enableSearchHere(boolean enable) {
        if (search_here != null) {
            search_here.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener was added to the activity's decor view, which outlives this fragment's
        // view, so it is removed here; left attached it would keep firing against the destroyed
        // views.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    /** Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has returned, but before any saved state has been restored in to the view. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        // The decor view's visible frame is what shrinks when the keyboard opens, so the keyboard
        // listener below is attached there rather than to this fragment's view.
        final View decorView = getActivity().getWindow().getDecorView();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the counter once here; setIcon reads it again at the end of this method.
        PRO_COUNT = preferences.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);
        density = context.getResources().getDisplayMetrics().density;

        search_close = this.view.findViewById(R.id.search_close);
        // The close button resets the bar through serachClose; it starts hidden and appears only
        // when the keyboard is detected as shown.
        search_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serachClose();
            }
        });
        search_close.setVisibility(View.GONE);
        final View notification_count = this.view.findViewById(R.id.notification_count);
        if(null != notification_count){
            notification_count.setVisibility(View.VISIBLE);
        }


        search_here = this.view.findViewById(R.id.search_here);
        search_here.setOnKeyListener(this);
        search_here.setOnFocusChangeListener(this);
        // The field is left visible only in mode 1; in other modes it stays hidden until
        // enableSearchHere turns it on.
        if(getManu() != 1){
            search_here.setVisibility(View.GONE);
        }
        search_here.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG,"beforeTextChanged="+s.toString());
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(search_here.hasFocus()){
                    Log.i(TAG,"onTextChanged="+s);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus are acted on, so text changed by code
                // while the field is unfocused does not start a search or a query.
                if(search_here.hasFocus()){
                    Log.i(TAG,"afterTextChanged="+s);
                    if (getManu() == 0) {
                        if (s != null) {
                            // Modes 0 and 5 build a one-row list only when the text parses, e.g.
                            // "13.75,100.5" gives one row showing that text with the label "From
                            // Location decoder"; text that does not parse leaves the previous list
                            // unchanged.
                            locationSearch = checkLatLngFormat(s.toString());
                            if (locationSearch != null) {
                                all_name = new String[1];
                                showaddress = new String[1];
                                mPlaceId =new String[1];
                                all_name[0] = s.toString();
                                showaddress[0] = "From Location decoder";
                                mPlaceId[0] = null;
                                updateSearch();
                            }
                        }
                    }else if (getManu() == 1){
                        // Modes 1, 2 and 3 each reset the margins of no1_layout, hide power_google
                        // and pass the whole text to OnLogfileSearchCahnge, OnSellItem or
                        // OnDevItem respectively.
                        if (s != null) {
                            ((ViewGroup.MarginLayoutParams) no1_layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                            power_google = SearchBar.this.view.findViewById(R.id.power_google);
                            power_google.setVisibility(View.GONE);

                            if (mPlaceSeclect != null) {
                                mPlaceSeclect.OnLogfileSearchCahnge(s.toString());
                            }
                        }
                    }
                    else if (getManu() == 2) {
                        if (s != null) {

                            ((ViewGroup.MarginLayoutParams) no1_layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                            power_google = SearchBar.this.view.findViewById(R.id.power_google);
                            power_google.setVisibility(View.GONE);

                            if (mPlaceSeclect != null) {
                                mPlaceSeclect.OnSellItem(s.toString());
                            }
                        }
                    }else if (getManu() == 3) {
                        if (s != null) {

                            ((ViewGroup.MarginLayoutParams) no1_layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                            power_google = SearchBar.this.view.findViewById(R.id.power_google);
                            power_google.setVisibility(View.GONE);

                            if (mPlaceSeclect != null) {
                                mPlaceSeclect.OnDevItem(s.toString());
                            }
                        }
                    }

                    else if (getManu() == 5) {
                        if (s != null) {
                            locationSearch = checkLatLngFormat(s.toString());
                            if (locationSearch != null) {
                                all_name = new String[1];
                                showaddress = new String[1];
                                mPlaceId =new String[1];
                                all_name[0] = s.toString();
                                showaddress[0] = "From Location decoder";
                                mPlaceId[0] = null;
                                updateSearch();
                            }
                        }
                    }
                }
            }
        });
        search_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the field clears item_clicked, and in mode 1 it also resets the result
                // layout margins and hides power_google.
                item_clicked =false;
                if (getManu() == 1) {
                    ((ViewGroup.MarginLayoutParams)no1_layout.getLayoutParams()).setMargins(0,0,0,0);
                    power_google = view.findViewById(R.id.power_google);
                    power_google.setVisibility(View.GONE);

                }

            }
        });


        //Define Footer
        footerView = ( (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poweredbygoogle, null, false);

        list = this.view.findViewById(R.id.list_item_search);

        no1_layout = this.view.findViewById(R.id.no1);
        power_google = this.view.findViewById(R.id.power_google);
        power_google.setVisibility(View.GONE);

        // The adapter starts with the empty arrays; later contents reach it only through
        // updateSearch.
        adapter = new SearchAdapter(context,R.layout.searchitem,all_name, showaddress);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                    // Only modes 0 and 5 react to taps. A null mPlaceId entry means the row came
                    // from a parsed coordinate, and locationSearch is sent to the host.
                    if (getManu() == 0) {
                    item_clicked = true;
                    if (mPlaceId[position] == null) {
                        if (null != mPlaceSeclect) {
                            mPlaceSeclect.OnLatLngChange(locationSearch);
                        }
                    }
                    // Marks the selection so that the keyboard-hide caused by hiding the input
                    // below keeps the chosen text.
                    select_place = true;

                    // The keyboard is hidden before focus is cleared; that hide is what the layout
                    // listener then reports as a keyboard-hide.
                    InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_here.getWindowToken(), 0);
                    search_here.clearFocus();

                    // Empties the list after a selection so the single coordinate row does not
                    // stay on screen.
                    all_name = new String[0];
                    updateSearch();
                        power_google = view.findViewById(R.id.power_google);
                        power_google.setVisibility(View.GONE);
                        ((ViewGroup.MarginLayoutParams)no1_layout.getLayoutParams()).setMargins(0,0,0,0);

                        search_close.setVisibility(View.GONE);
                    if(null != notification_count)notification_count.setVisibility(View.VISIBLE);
                    Log.i(TAG,"ItemClickL="+position);
                }
                else if (getManu() == 5) {
                    item_clicked = true;
                    if (mPlaceId[position] == null) {
                        if (null != mPlaceSeclect) {
                            mPlaceSeclect.OnLatLngChange(locationSearch);
                        }
                    }
                    select_place = true;

                    InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_here.getWindowToken(), 0);
                    search_here.clearFocus();

                    all_name = new String[0];
                    updateSearch();
                    power_google = view.findViewById(R.id.power_google);
                    power_google.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams)no1_layout.getLayoutParams()).setMargins(0,0,0,0);

                    search_close.setVisibility(View.GONE);
                    if(null != notification_count)notification_count.setVisibility(View.VISIBLE);
                    Log.i(TAG,"ItemClickL="+position);
                }
            }
        });

        // Keyboard detection compares the visible window height with the value from the previous
        // layout pass. For example, going from 1800 to 1000 px is a drop of more than 220 and
        // counts as shown, going from 1000 back to 1800 counts as hidden, and smaller changes are
        // ignored.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight = 0;
            @Override
            public void onGlobalLayout() {
                // Nothing is measured while the mode is 0, so lastVisibleDecorViewHeight is not
                // updated during those passes either.
                if (getManu() == 0) return;
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                Log.i(TAG,"onGlobalLayout ="+visibleDecorViewHeight);

                // The first measured pass only records the height, because there is no earlier
                // value to compare it with yet.
                if (0 != lastVisibleDecorViewHeight) {

                    if(lastVisibleDecorViewHeight > (visibleDecorViewHeight +MIN_KEYBOARD_HEIGHT_PX)){
                        //Keyboard Show
                        Log.i(TAG,"keyboard = 2");
                        // On show, the list is emptied, the close button appears and
                        // notification_count is hidden before the per-mode layout reset.
                        all_name = new String[0];
                        updateSearch();

                        search_close.setVisibility(View.VISIBLE);
                        if(null != notification_count)notification_count.setVisibility(View.GONE);
                        if (getManu() == 0) {

                            power_google = view.findViewById(R.id.power_google);
                            power_google.setVisibility(View.GONE);
                            ((ViewGroup.MarginLayoutParams)no1_layout.getLayoutParams()).setMargins(0,0,0,0);
                        }
                        else if (getManu() == 1) {
                            ((ViewGroup.MarginLayoutParams)no1_layout.getLayoutParams()).setMargins(0,0,0,0);
                            power_google = view.findViewById(R.id.power_google);
                            power_google.setVisibility(View.GONE);

                        }
                        else if (getManu() == 5) {
                            power_google = view.findViewById(R.id.power_google);
                            power_google.setVisibility(View.GONE);
                            ((ViewGroup.MarginLayoutParams)no1_layout.getLayoutParams()).setMargins(0,0,0,0);

                        }
                    }
                    else if((lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) < visibleDecorViewHeight){
                        //Keyboard Hide

                        Log.i(TAG,"keyboard = 1");
                        if(getManu() == 0) {

                            // After Enter the keyboard closes on purpose, and that hide only
                            // consumes search_enter, so the coordinate row built in onKey stays
                            // listed for tapping.
                            if(!search_enter) {

                                ((ViewGroup.MarginLayoutParams)no1_layout.getLayoutParams()).setMargins(0,0,0,0);
                                power_google = view.findViewById(R.id.power_google);
                                power_google.setVisibility(View.GONE);


                                // The text is cleared only when the hide did not follow a row tap;
                                // select_place is reset either way so it applies to one hide only.
                                if(!select_place)search_here.setText(null);
                                select_place = false;
                                search_here.clearFocus();
                                all_name = new String[0];
                                updateSearch();

                            }else{
                                search_enter = false;
                            }
                        }else if (getManu() == 1) {

                            ((ViewGroup.MarginLayoutParams) no1_layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                            power_google = view.findViewById(R.id.power_google);
                            power_google.setVisibility(View.GONE);


                        }
                        else if (getManu() == 5) {
                            if(!search_enter) {
                                ((ViewGroup.MarginLayoutParams) no1_layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                                power_google = view.findViewById(R.id.power_google);
                                power_google.setVisibility(View.GONE);

                                // Same rule as mode 0: text survives only a hide that follows a
                                // row tap, and an Enter-driven hide only resets search_enter.
                                if (!select_place) search_here.setText(null);
                                select_place = false;
                                search_here.clearFocus();
                                all_name = new String[0];
                                updateSearch();
                            }else{
                                search_enter = false;
                            }
                        }
                    }
                }
                // Stored on every measured pass, including those with no keyboard change, so each
                // comparison is against the immediately preceding layout.
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });


        // Runs the initial reset with free mode off, which also computes need_credit and hides the
        // close button.
        setIcon(false);
    }

    /**
     * Returns the bar to its closed state: hides the keyboard, empties the list, hides the close
     * button, shows notification_count again and clears the text. Needs onViewCreated to have run,
     * since it uses view and the widgets found there.
     */
    private void serachClose(){
        View notification_count = view.findViewById(R.id.notification_count);
        InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_here.getWindowToken(), 0);
        all_name = new String[0];
        updateSearch();
        power_google = view.findViewById(R.id.power_google);
        power_google.setVisibility(View.GONE);
        ((ViewGroup.MarginLayoutParams)no1_layout.getLayoutParams()).setMargins(0,0,0,0);

        search_close.setVisibility(View.GONE);
        if(null != notification_count)notification_count.setVisibility(View.VISIBLE);

        search_here.setText(null);
    }


    /**
     * Hands the current arrays to the adapter and redraws the list; because the arrays are
     * replaced rather than edited, this call is how the adapter gets the new ones.
     */
    protected void updateSearch(){
        adapter.setData(all_name, showaddress);
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.i(TAG, "onKey=" + keyCode + "," + event.getAction());

        if (getManu() == 0) {

            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                // Parses the whole current text; if it is not a valid coordinate the list keeps
                // its earlier rows, but the keyboard is still hidden.
                locationSearch = checkLatLngFormat(search_here.getText().toString());
                if (locationSearch != null) {
                    all_name = new String[1];
                    showaddress = new String[1];
                    mPlaceId =new String[1];
                    all_name[0] = search_here.getText().toString();
                    showaddress[0] = "From Location decoder";
                    mPlaceId[0] = null;
                    updateSearch();
                }

                // Tells the keyboard-hide handler that this close came from Enter, so it keeps the
                // text and the list.
                search_enter = true;
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_here.getWindowToken(), 0);

                ((ViewGroup.MarginLayoutParams) no1_layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                return true;
            }
        }else if (getManu() == 5) {

            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                // Mirrors the mode 0 branch above, with the same parse, one-row list and
                // search_enter flag.
                locationSearch = checkLatLngFormat(search_here.getText().toString());
                if (locationSearch != null) {
                    all_name = new String[1];
                    showaddress = new String[1];
                    mPlaceId =new String[1];
                    all_name[0] = search_here.getText().toString();
                    showaddress[0] = "From Location decoder";
                    mPlaceId[0] = null;
                    updateSearch();
                }

                search_enter = true;
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_here.getWindowToken(), 0);

                ((ViewGroup.MarginLayoutParams) no1_layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                return true;
            }
        }
        return false;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes are only logged; the real work happens in the text watcher and the
        // keyboard listener.
        Log.i(TAG,"onFocusChange="+hasFocus+","+v.toString());

    }

    /**
     * Callbacks the host activity implements; this fragment calls OnLatLngChange for coordinate
     * rows and the three query methods for modes 1, 2 and 3.
     */
    public interface OnPlaceSeclect {

        public void OnPlaceChange(Place mplace);
        public void OnLatLngChange(LatLng mlatlng);
        public void OnLogfileSearchCahnge(String query);
        public void OnSellItem(String query);
        public void OnDevItem(String query);
    }

    /**
     * Re-applies the last value given to setIcon(Boolean); status is null until that has run once.
     */
    public void setIcon() {
        setIcon(status);
    }

    /**
     * Stores the mode, recomputes need_credit from it, the stored counter and the premium flag,
     * then resets the bar through serachClose; needs onViewCreated to have run.
     */
    public void setIcon(Boolean freeMode) {
        status = freeMode;
        //check the Free mode
        need_credit = !status;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        PRO_COUNT = preferences.getInt("NUMBER_PROFUNCTION_COUNTOR", 0);
        // For example, with freeMode false and a stored count of 3, need_credit ends false; it
        // stays true only with a count of 0 and no premium.
        if (PRO_COUNT > 0 || ValueStatic.mIsPremium.get() )need_credit = false;

        //Hide search bars at the first time
        search_close.setVisibility(View.GONE);
        serachClose();

    }

    /**
     * Reads the shared mode value on every call, so a change made elsewhere takes effect at the
     * next event without any notification to this fragment.
     */
    public int getManu(){
        return ValueStatic.viewID.get();
    }

    /**
     * Separators are tried in the order space, semicolon, colon, comma, and only the first that
     * splits the text into exactly two parts is used; e.g. "13.75 100.5" uses the space branch. A
     * part that does not parse, such as "13.75," from "13.75, 100.5", makes the result null, and
     * so do values out of range.
     */
    private LatLng checkLatLngFormat(String strLtLng){
        LatLng mlatLng = null;


        if(strLtLng.split(" ").length == 2){
            String[] latlng = strLtLng.split(" ");
            try {
                // Parse failures land in the empty catch below, which leaves the result null.
                Double lat = Double.parseDouble(latlng[0]);
                Double lng = Double.parseDouble(latlng[1]);
                if (isValidLatLng(lat, lng))mlatLng = new LatLng(lat, lng);
            }catch (Exception e){

            }
        }else  if(strLtLng.split(";").length == 2){

                String[] latlng = strLtLng.split(";");
                try {
                    Double lat = Double.parseDouble(latlng[0]);
                    Double lng = Double.parseDouble(latlng[1]);
                    if (isValidLatLng(lat, lng))mlatLng = new LatLng(lat, lng);
                }catch (Exception e){

                }
        }else  if(strLtLng.split(":").length == 2){

            String[] latlng = strLtLng.split(":");
            try {
                Double lat = Double.parseDouble(latlng[0]);
                Double lng = Double.parseDouble(latlng[1]);
                if (isValidLatLng(lat, lng))mlatLng = new LatLng(lat, lng);
            }catch (Exception e){

            }
        }else  if(strLtLng.split(",").length == 2){

            String[] latlng = strLtLng.split(",");
            try {
                Double lat = Double.parseDouble(latlng[0]);
                Double lng = Double.parseDouble(latlng[1]);
                if (isValidLatLng(lat, lng))mlatLng = new LatLng(lat, lng);
            }catch (Exception e){

            }
        }
        return mlatLng;
    }
    /**
     * Bounds are inclusive: latitude from -90 to 90 and longitude from -180 to 180, so (90, 180)
     * passes and (90.1, 0) fails.
     */
    private boolean isValidLatLng(double lat, double lng) {
        if (lat < -90 || lat > 90) return false;
        if (lng < -180 || lng > 180) return false;
        return true;
    }

}
