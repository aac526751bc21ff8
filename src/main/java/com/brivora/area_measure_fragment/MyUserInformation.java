/*
 * Fragment that shows the signed-in Firebase user's profile: name, email, phone and photo from
 * FirebaseAuth, plus an item limit and a notification credit count. The host activity must
 * implement OnMyUserInfoListener; onAttach enforces this, and onViewCreated calls the listener
 * with the view before the fields are filled. A waiting dialog stays up until the credit arrives
 * from getUserInfo, or is dismissed at once when nobody is signed in.
 */
package com.brivora.area_measure_fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivora.area_measure_data_objects.UserInfo;
import com.brivora.area_measure_data_objects.getUserInfo;
import com.brivora.area_measure_data_string.ValueStatic;
import com.brivora.area_measure_dialogs.waiting_dialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyUserInformation extends Fragment {

    /**
     * Holds the host context itself, set in onAttach.
     */
    private OnMyUserInfoListener mListener;
    private Context context;
    private View view;

    public MyUserInformation() {
        // Required empty public constructor
    }

    public static MyUserInformation newInstance() { return new MyUserInformation(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_user_information, container, false);
        // context was already set in onAttach, which runs first; here it is replaced by the
        // inflated view's context.
        context = root.getContext();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.view = view;

        if (mListener != null) {
            mListener.onMyUserInfoViewCreated(this.view);
        }

        CircleImageView user_pic =  view.findViewById(R.id.user_pic);
        TextView user_name = view.findViewById(R.id.user_name);
        TextView user_email = view.findViewById(R.id.user_email);
        TextView user_phone = view.findViewById(R.id.user_phone);

        TextView user_max_item = view.findViewById(R.id.user_max_item);
        // The shown limit is 2 items, or 10 once the monthly add-item purchase flag is set.
        user_max_item.setText("2");
        if (ValueStatic.monthly_add_item_purchased.get())user_max_item.setText("10");

        TextView user_notification = view.findViewById(R.id.user_notification);

        waiting_dialog mWaiting_dialog = new waiting_dialog();
        mWaiting_dialog.showDialog(context);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a user, the fields keep their layout defaults and no lookup is started.
        if (user == null) {
            mWaiting_dialog.cancelDialog();
            return;
        }
        user_name.setText(user.getDisplayName());
        user_email.setText(user.getEmail());
        user_phone.setText(user.getPhoneNumber());
        if (user.getPhotoUrl() != null) {
            // Picasso loads the photo asynchronously; with no photo URL the view keeps its layout
            // image.
            Picasso.get().load(user.getPhotoUrl()).into(user_pic);
        }
        // Notification credit from user_information/<uid>; none stored yet reads as 0.
        new getUserInfo(user.getUid(), task -> {
            UserInfo info = task.isSuccessful() ? task.getResult().toObject(UserInfo.class) : null;
            user_notification.setText(String.valueOf(info == null ? 0 : info.noti_credit));
            // The dialog is closed inside the callback, so it closes whether or not the read
            // succeeded.
            mWaiting_dialog.cancelDialog();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement the listener fails at attach time instead of later, when
        // the view is created.
        if (context instanceof OnMyUserInfoListener) {
            mListener = (OnMyUserInfoListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnMyUserInfoListener {
        void onMyUserInfoViewCreated(View view);
    }
}
