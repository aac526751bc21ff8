/*
 * Scales each picked image to 600 pixels high, compresses it to JPEG and uploads the bytes to
 * Firebase Storage under "sell_item/<item_id>/", then gathers each upload's download URL. start
 * drives the whole job: it opens a waiting dialog showing "done/total" and launches one upload per
 * decodable image. The asynchronous listeners share outPutUri and notFound to decide when every
 * expected URL is in. The caller learns the outcome only through OnUploadStatus, which gets
 * "onSuccess" with the URL list, or "onPaused" or "onFailure" with null, and each of these also
 * closes the dialog.
 */
package com.brivora.area_measure_data_objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brivora.area_measure_dialogs.waiting_dialog_upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UploadPic {
    FirebaseStorage storage;
    StorageReference storageRef ;
    /**
     * Download URLs of finished uploads, in completion order rather than pick order; replaced on
     * every start call.
     */
    ArrayList<Uri> outPutUri = new ArrayList<>();
    OnUploadStatus mOnUploadStatus;
    private Context activity;
    // number of picked files that could not be opened or decoded; they are not waited for
    private int notFound;
    /**
     * Sets up the storage root once; a failing upload stops retrying after 5000 ms.
     */
    public UploadPic (){
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        storage.setMaxUploadRetryTimeMillis (5000);
    }
    /**
     * Returns once every upload is queued; results arrive later through mOnUploadStatus.
     */
    public void start(Context passActivity, final ArrayList<Uri> pic_map_list_uri, final String item_id, final OnUploadStatus mOnUploadStatus){
        activity = passActivity;
        outPutUri = new ArrayList<>();
        this.mOnUploadStatus = mOnUploadStatus;
        final waiting_dialog_upload mWaiting_dialog_upol = new waiting_dialog_upload();
        mWaiting_dialog_upol.showDialog(activity);
        mWaiting_dialog_upol.upload_progress.setText("0/"+pic_map_list_uri.size());
        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/*")
                .build();
        // Reset on each call because the success test compares against the picked count minus this
        // value.
        notFound = 0;
        for (int count_array = 0 ; count_array < pic_map_list_uri.size() ;count_array++){
            try {
                InputStream in = activity.getContentResolver().openInputStream(pic_map_list_uri.get(count_array));
                // decodeStream yields null for data it cannot decode as an image; such a URI is
                // counted in notFound and skipped.
                Bitmap b = BitmapFactory.decodeStream(in);
                in.close();
                if (b == null) {
                    notFound++;
                    continue;
                }
                int h = 600; // height in pixels

                // Width keeps the aspect ratio with integer division, e.g. a 4000x3000 image gives
                // 600*4000/3000 = 800 pixels wide.
                int w = (h * b.getWidth())/b.getHeight();

                Bitmap out_bitmap = Bitmap.createScaledBitmap(b, w, h, true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 90 into memory; the byte array is uploaded directly, so no
                // temporary file is written.
                out_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                byte[] data = baos.toByteArray();
                // The file name comes from Math.random(), so repeated uploads for the same item_id
                // get separate names instead of overwriting each other.
                UploadTask uploadTask = storageRef.child("sell_item/"+item_id+"/"+Math.random()+".jpg").putBytes(data);
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percentage of this one upload only; it is printed and not shown in the
                        // dialog.
                        @SuppressWarnings("VisibleForTests") double progress = 100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                        System.out.println("Upload is " + progress + "% done");
                    }
                }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        System.out.println("Upload is paused");
                        // A pause of any one upload is reported as "onPaused" for the whole job
                        // and closes the dialog.
                        mOnUploadStatus.OnResult("onPaused",null);
                        mWaiting_dialog_upol.cancelDialog();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Handle unsuccessful uploads
                        mOnUploadStatus.OnResult("onFailure",null);
                        // Any single failed upload reports "onFailure" and closes the dialog.
                        mWaiting_dialog_upol.cancelDialog();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The upload result holds no URL, so a second request fetches it; only a
                        // successful fetch counts toward the total.
                        taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                if (task.isSuccessful()) {
                                    Uri uri_result = task.getResult();
                                    outPutUri.add(uri_result);
                                    // The progress text counts fetched URLs, e.g. "3/5" after the
                                    // third.
                                    mWaiting_dialog_upol.upload_progress.setText(outPutUri.size()+"/"+pic_map_list_uri.size());
                                    // Fires when collected URLs reach the picked count less all
                                    // the files that could not be opened or decoded, e.g. 5
                                    // picked with 1 unopenable: after 4 URLs.
                                    if(outPutUri.size() >= pic_map_list_uri.size()-notFound){
                                        // The list handed over is outPutUri itself, not a copy.
                                        mOnUploadStatus.OnResult("onSuccess",outPutUri);
                                        mWaiting_dialog_upol.cancelDialog();
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (IOException e) {
                // An unopenable URI is never uploaded; it only lowers the target.
                notFound++;
            }
        }
        // Nothing could be uploaded, so no upload will report: the failure is reported here.
        if (notFound == pic_map_list_uri.size()) {
            mOnUploadStatus.OnResult("onFailure",null);
            mWaiting_dialog_upol.cancelDialog();
        }
    }
    /**
     * status is one of "onSuccess", "onPaused" or "onFailure"; uriList is non-null only with
     * "onSuccess".
     */
    public interface OnUploadStatus{
        void OnResult(String status , ArrayList<Uri> uriList);
    }
}
