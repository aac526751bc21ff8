/*
 * Adds 10 to a user's notification credit inside a Firestore transaction, or creates the
 * user_information document with 10 when none exists. The constructor starts the work at once, and
 * the listener receives true when an existing document was updated and false when a new one was
 * created.
 */
package com.brivora.area_measure_data_objects;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

public class AddUserNotiCredit {

    private DocumentReference ref_temp;
    public AddUserNotiCredit(String user_id, final OnCompleteListener<Boolean> mOnCompleteListener) {
        ref_temp = FirebaseFirestore.getInstance().collection("user_information").document(user_id);

        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Boolean>() {
            @Override
            public Boolean apply(Transaction transaction) throws FirebaseFirestoreException {
                if(transaction.get(ref_temp).exists()) {
                    UserInfo temp = transaction.get(ref_temp).toObject(UserInfo.class);
                    temp.noti_credit += 10;
                    // A total still at or below zero is replaced by 10; for example, a stored -25
                    // becomes -15 and is then set to 10.
                    if(temp.noti_credit<=0){
                        temp.noti_credit = 10;
                    }
                    transaction.set(ref_temp, temp);
                    return true;
                }
                UserInfo temp = new UserInfo(user_id, 10);
                transaction.set(ref_temp, temp);
                return false;
            }
        }).addOnCompleteListener(mOnCompleteListener);
    }

}
