package com.google.android.gms.internal.mlkit_vision_barcode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity checks and the app's local files: per-intervention folders, copies, ids of files.
 */
public final class s0_2 {

    private s0_2() {
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        Network network = manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }

    /** Whether a network with internet access is connected. */
    public static boolean o(Context context) {
        NetworkCapabilities capabilities = capabilities(context);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Whether the connected network is unmetered (e.g. Wi-Fi), so large downloads may run. */
    public static boolean p(Context context) {
        NetworkCapabilities capabilities = capabilities(context);
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
    }

    /**
     * The app's folder of that name (e.g. an intervention id, "attachments", "cerfas/12"), created
     * if needed, in the app's external files (internal files when there is no external storage);
     * null for a null name.
     */
    public static File k(Context context, String name) {
        if (name == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The intervention's sub-folder of that kind ("photo", "video", "drawing"), created if needed. */
    public static File l(Context context, String interventionId, String kind) {
        File interventionDir = k(context, interventionId);
        if (interventionDir == null) {
            return null;
        }
        File dir = new File(interventionDir, kind);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The file of that name in the intervention's photo folder (where the photos are saved); null without a folder or name. */
    public static File n(Context context, String interventionId, String name) {
        File dir = l(context, interventionId, "photo");
        return dir == null || name == null ? null : new File(dir, name);
    }

    /** Copies the stream into the file (replacing it) and closes the stream. */
    public static void c(File file, InputStream input) throws IOException {
        if (input == null) {
            throw new IOException("No input stream for " + file);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Deletes the file if it exists. */
    public static void e(File file) {
        if (file != null && file.exists() && !file.delete()) {
            throw new IllegalStateException("Cannot delete " + file.getAbsolutePath());
        }
    }

    /** The mobile id of a local file: the MD5 (hex) of its content. */
    public static String m(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File file = new File(path);
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        digest.update(buffer, 0, read);
                    }
                }
            } else {
                digest.update(path.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every day from start to end, both included (empty when end is before start). */
    public static List<LocalDate> t(LocalDate start, LocalDate end) {
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }
}
