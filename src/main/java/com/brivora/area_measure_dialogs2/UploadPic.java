/*
 * Uploads a batch of images to Firebase Storage and reports one outcome with their download URLs
 * through OnUploadStatus. start shows an upload dialog with a done/total counter, then reads,
 * scales and JPEG-compresses each image and begins an upload; each upload's listeners later fetch
 * the download URL, add it to outPutUri and update the counter. Images that cannot be read are
 * counted in notFound and subtracted from the total the listeners wait for.
 */
package com.brivora.area_measure_dialogs2;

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
    StorageReference storageRef;
    OnUploadStatus mOnUploadStatus;
    /**
     * Download URLs gathered during the current start call, in the order they arrive, which need
     * not match the order of the input list.
     */
    ArrayList<Uri> outPutUri = new ArrayList<>();
    private Context activity;
    // images that could not be opened; they are not waited for
    private int notFound;
    public UploadPic() {
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // Failed uploads are retried for at most 5000 ms.
        storage.setMaxUploadRetryTimeMillis(5000);
    }

    public void start(Context context, ArrayList<Uri> imageUri, String fb_id, OnUploadStatus mOnUploadStatus) {
        this.activity = context;
        // A fresh list per call, so URLs from an earlier batch are not reported again.
        outPutUri = new ArrayList<>();
        this.mOnUploadStatus = mOnUploadStatus;
        waiting_dialog_upload mWaiting_dialog_upload = new waiting_dialog_upload();
        mWaiting_dialog_upload.showDialog(context);
        mWaiting_dialog_upload.upload_progress.setText("0/" + imageUri.size());

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/*")
                .build();

        // images are scaled down before they are uploaded
        final int IMAGE_SIZE_UPLOAD = 600;
        // Reset on each call; images that cannot be opened or decoded are counted here and left
        // out of the expected total.
        notFound = 0;
        for (int i = 0; i < imageUri.size(); i++) {
            try {
                InputStream inputStream = activity.getContentResolver().openInputStream(imageUri.get(i));
                Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (selectedBitmap == null) {
                    notFound++;
                    continue;
                }
                int w_server = selectedBitmap.getWidth();
                int h_server = selectedBitmap.getHeight();
                // Scales to a height of 600 pixels and keeps the aspect ratio; e.g. a 1200×800
                // image becomes 900×600.
                selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, (IMAGE_SIZE_UPLOAD * w_server) / h_server, IMAGE_SIZE_UPLOAD, true);


                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 90; the bytes are uploaded straight from memory.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                byte[] data = baos.toByteArray();

                // A random number names each file under the fb_id folder.
                UploadTask uploadTask = storageRef.child("sell_item/" + fb_id + "/" + Math.random() + ".jpg").putBytes(data);
                uploadTask
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                // Percentage of this one upload; it is only printed and does not
                                // move the dialog counter.
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                System.out.println("Upload is " + progress + "% done");
                            }
                        })
                        .addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                                System.out.println("Upload is paused");
                                // A pause is reported as "onPaused" with no URLs, and the dialog
                                // is closed.
                                mOnUploadStatus.OnResult("onPaused", null);
                                mWaiting_dialog_upload.cancelDialog();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                mOnUploadStatus.OnResult("onFailure", null);
                                mWaiting_dialog_upload.cancelDialog();
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // The upload alone is not enough: success is counted only after
                                // the download URL has been fetched.
                                taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Uri> task) {
                                        if (task.isSuccessful()) {
                                            Uri downloadUri = task.getResult();
                                            outPutUri.add(downloadUri);
                                            mWaiting_dialog_upload.upload_progress.setText(outPutUri.size() + "/" + imageUri.size());
                                            // Reports once the URLs match the readable images;
                                            // e.g. with 3 URIs and 1 unreadable, notFound is 1 and
                                            // "onSuccess" fires after the second URL.
                                            if (outPutUri.size() >= (imageUri.size() - notFound)) {
                                                mOnUploadStatus.OnResult("onSuccess", outPutUri);
                                                mWaiting_dialog_upload.cancelDialog();
                                            }
                                        } else {
                                            mOnUploadStatus.OnResult("onFailure", null);
                                            mWaiting_dialog_upload.cancelDialog();
                                        }
                                    }
                                });
                            }
                        });
            } catch (IOException e) {
                // A stream that cannot be opened or read is treated like an undecodable image.
                notFound++;
            }
        }
        // Nothing could be uploaded, so no upload will report: the failure is reported here.
        if (notFound == imageUri.size()) {
            // This also covers an empty input list, where 0 equals 0 and "onFailure" is reported
            // at once.
            mOnUploadStatus.OnResult("onFailure", null);
            mWaiting_dialog_upload.cancelDialog();
        }
    }

    /**
     * Callback for the batch result; status is "onSuccess", "onFailure" or "onPaused", and the
     * list is non-null only with "onSuccess".
     */
    public interface OnUploadStatus {
        void OnResult(String status, ArrayList<Uri> mOutPutUri);
    }
}
