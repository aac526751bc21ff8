package com.brivora.area_measure_help_function;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the saved works.
 */
public class WorkFunc {

    /** Returned for a file that cannot be read or is too short to be a record: two characters, no ':'. */
    private static final String NO_RECORD = "--";

    /**
     * Copies the chosen file into out and returns its text without the trailing line break, the
     * record the work list checks; always at least two characters, as the work list reads the
     * last two.
     */
    public static String getRealPathFromURI(Uri uri, File out, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bytes.writeTo(fos);
            }
            String record = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
            return record.length() < 2 ? NO_RECORD : record;
        } catch (IOException | SecurityException e) {
            return NO_RECORD;
        }
    }
}
