/*
 * Reads and writes one encoded text file per name, through which the payment code persists its
 * pending orders and purchases. An empty string deletes the file instead of writing it, and a
 * missing file reads back as null, so empty and absent data look the same to callers. Each read or
 * write resolves the folder again and creates it when missing.
 */
package sdk.payment;

import android.text.TextUtils;

import app.core.AppContext;
import app.util.ConfigCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Files are kept under the app's external files directory, in the folder named by dirName. Their content is
 * encoded with ConfigCodec.
 */
public class OrderStorage {

    private static File getStorageFile(final String dirName, final String fileName) {
        final File dir = AppContext.getContext().getExternalFilesDir(dirName);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static void saveToFile( final String dirName, final String fileName, final String content) {
        final File f = getStorageFile(dirName, fileName);
        if (TextUtils.isEmpty(content)) {
            if (f.exists()) {
                f.delete();
            }
            return;
        }
        try {
            final String enc = ConfigCodec.encode(content);
            // FileWriter truncates the file, so each save replaces its whole content.
            final BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            writer.write(enc, 0, enc.length());
            writer.flush();
            writer.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFromFile(String dirName,final String fileName) {
        final File f = getStorageFile(dirName, fileName);
        if (f.exists() && f.isFile()) {
            try {
                final StringBuilder sb = new StringBuilder();
                final BufferedReader reader = new BufferedReader(new FileReader(f));
                String line;
                // readLine drops line breaks, so decode receives all lines joined without
                // separators.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                return ConfigCodec.decode(sb.toString());
            }
            catch (IOException e) {
                // A read failure is only printed and reported as null, the same as a missing file.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
