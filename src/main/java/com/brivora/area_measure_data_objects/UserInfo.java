/*
 * Firestore shape of a user_information document; toObject needs the empty constructor, and
 * GetUserNotiCredit writes the whole object back.
 */
package com.brivora.area_measure_data_objects;

import com.google.firebase.firestore.DocumentReference;

public class UserInfo {
    public String uid;
    public int noti_credit;
    public DocumentReference ref_temporary;

    public UserInfo() {
    }

    public UserInfo(String userId, int notification_credit) {
        this.uid = userId;
        this.noti_credit = notification_credit;
    }


}
