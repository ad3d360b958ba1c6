/*
 * Rebuilds a full APK by reading the old APK and the patch wholly into memory and writing
 * jbsdiff's output to newApkPath. The output stream is closed even when patching throws, and the
 * exception passes to the caller.
 */
package com.soldalin.single.update;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Applies a bsdiff patch to the installed APK, giving the new APK.
 */
public class XLSingleJNI {

    public static void pacpatch(String oldApkPath, String newApkPath, String patchPath) throws Exception {
        byte[] oldApk = Files.readAllBytes(Paths.get(oldApkPath));
        byte[] patch = Files.readAllBytes(Paths.get(patchPath));
        OutputStream out = new FileOutputStream(newApkPath);
        try {
            Patch.patch(oldApk, patch, out);
        } finally {
            out.close();
        }
    }
}
