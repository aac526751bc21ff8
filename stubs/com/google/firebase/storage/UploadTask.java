// Stand-in for Firebase Storage's UploadTask: writes the bytes to the stand-in's file at once;
// its listeners run on the main looper, through a play-services Task that carries the outcome.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    public class TaskSnapshot {
        private final long transferred;

        TaskSnapshot(long transferred) {
            this.transferred = transferred;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }

        public StorageReference getStorage() {
            return reference;
        }
    }

    private final StorageReference reference;
    private final long total;
    private final Task<TaskSnapshot> outcome;

    UploadTask(StorageReference reference, byte[] bytes) {
        this.reference = reference;
        this.total = bytes.length;
        Task<TaskSnapshot> result;
        try {
            File file = reference.file();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            result = Tasks.forResult(new TaskSnapshot(total));
        } catch (IOException e) {
            // The raw IOException is the failure here, where Firebase fails uploads with a
            // StorageException.
            result = Tasks.forException(e);
        }
        outcome = result;
    }

    public UploadTask addOnProgressListener(final OnProgressListener<? super TaskSnapshot> listener) {
        // Runs once, only after a successful write, with every byte already counted; Firebase
        // calls it repeatedly while an upload is in progress.
        if (outcome.isSuccessful()) {
            final TaskSnapshot snapshot = outcome.getResult();
            new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(snapshot));
        }
        return this;
    }

    /** An upload here never pauses. */
    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        outcome.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        outcome.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        outcome.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        outcome.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        outcome.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        outcome.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return outcome.getException();
    }

    @Override
    public TaskSnapshot getResult() {
        return outcome.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X {
        return outcome.getResult(type);
    }

    @Override
    public boolean isCanceled() {
        // Fixed at false: this task has no cancel, unlike Firebase's UploadTask.
        return false;
    }

    @Override
    public boolean isComplete() {
        // Fixed at true, since the write finished in the constructor; Firebase's report false
        // while the upload runs.
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return outcome.isSuccessful();
    }
}
