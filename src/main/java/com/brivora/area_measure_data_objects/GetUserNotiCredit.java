/*
 * Spends one notification credit for a user inside a Firestore transaction, so the read and the
 * write of noti_credit apply together, and apply reruns if the document changes in between. The
 * task given to onComplete yields true when the user document exists and was updated, and false
 * when it does not exist.
 */
package com.brivora.area_measure_data_objects;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

public class GetUserNotiCredit{

    private DocumentReference ref_temp;

    public GetUserNotiCredit(String uid, OnCompleteListener<Boolean> onComplete){
        ref_temp = FirebaseFirestore.getInstance().collection("user_information").document(uid);
        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Boolean>() {
            @Override
            public Boolean apply(Transaction transaction) throws FirebaseFirestoreException {
                if (transaction.get(ref_temp).exists()){
                    UserInfo user = transaction.get(ref_temp).toObject(UserInfo.class);
                    // Example: 3 becomes 2, and 0 becomes -1, which is then clamped back to 0.
                    user.noti_credit = user.noti_credit - 1;
                    if (user.noti_credit <= 0){
                        user.noti_credit = 0;
                    }
                    transaction.set(ref_temp,user);
                    return true;
                }
                return false;
            }
        }).addOnCompleteListener(onComplete);
    }
}
