/*
 * For each signing certificate of the running package, takes the SHA-1 digest, Base64-encodes it,
 * and writes the labelled result both to standard output and through Logger2 under the tag SFSDK.
 * Any exception, such as a package lookup failure or an unavailable digest algorithm, is caught
 * and only its stack trace is printed.
 */
package app.signing;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

import logging.Logger2;

public class KeyHashPrinter {

    public static void printKeyHash(Context context) {
        try {
            final String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
            );

            Signature[] signatures = info.signatures;

            // A null or empty signatures array prints nothing.
            if (signatures != null && signatures.length > 0) {
                for (Signature signature : signatures) {
                    // A fresh digest for each signature keeps one certificate's bytes from mixing
                    // into the next one's hash.
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(signature.toByteArray());
                    // Base64.DEFAULT ends the encoded text with a newline, so each printed line
                    // carries a trailing line break.
                    String keyHash = String.format(
                            "Facebook KeyHash ==> %s",
                            Base64.encodeToString(md.digest(), Base64.DEFAULT)
                    );
                    System.out.println(keyHash);
                    Logger2.log( "SFSDK", keyHash);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
