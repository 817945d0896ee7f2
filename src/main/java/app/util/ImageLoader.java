package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import sdk.threads.ThreadUtils;

public class ImageLoader {

    /**
     * Static, so all ImageLoader instances share it. It is keyed by URL and holds soft references,
     * so the bitmaps can be reclaimed under memory pressure. Cleared entries are removed on
     * lookup. Synchronized, because the worker threads store into it while display reads it.
     */
    private static Map cache = Collections.synchronizedMap(new HashMap());
    private final Context context;
    private ImageLoader.LoadThread loadThread;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static Bitmap downloadBitmap(String url) {
        if (cache.containsKey(url)) {
            SoftReference ref = (SoftReference) cache.get(url);
            if (ref != null && ref.get() != null) {
                return (Bitmap) ref.get();
            } else {
                cache.remove(url);
            }
        }
        InputStream is = null;
        Bitmap result = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            // A timeout of 0 means the connect call waits with no limit.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            result = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is, null);
            // This runs in finally, so a failed download also stores a reference to null. The next
            // lookup finds it empty, removes it and downloads again.
            cache.put(url, new SoftReference(result));
        }
        return result;
    }

    public static void closeQuietly(InputStream is, OutputStream os) {
        try {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void display(ImageView iv, String url) {
        // The tag marks the URL this view currently wants. A later display call with another URL
        // supersedes a pending load.
        iv.setTag(url);
        if (cache.containsKey(url)) {
            SoftReference ref = (SoftReference) cache.get(url);
            if (ref != null && ref.get() != null) {
                Bitmap bitmap = (Bitmap) ref.get();
                iv.setImageDrawable(new BitmapDrawable(this.context.getResources(), bitmap));
                return;
            }
            cache.remove(url);
        }
        // Each ImageLoader has one worker thread. Requests after the first are queued on it.
        if (this.loadThread == null) {
            this.loadThread = new ImageLoader.LoadThread(iv, url);
            this.loadThread.start();
        } else {
            this.loadThread.enqueue(iv, url);
        }
    }

    private class LoadThread extends Thread {

        private final LinkedHashMap requests = new LinkedHashMap();
        private boolean pending;

        public LoadThread(ImageView iv, String url) {
            this.requests.put(url, iv);
        }

        public synchronized void enqueue(ImageView iv, String url) {
            // Removing and then re-putting moves the URL to the end of the queue. With one view
            // per URL, the latest view wins.
            this.requests.remove(url);
            this.requests.put(url, iv);
            if (this.pending) {
                synchronized (this) {
                    super.notify();
                }
            }

        }

        /**
         * Handles requests oldest first and waits when the queue is empty. The loop ends only
         * through an exception.
         */
        public void run() {
            try {
                // Not read outside the lock: enqueue's remove and put of a queued URL would show an
                // empty queue for a moment and end the loop.
                while (true) {
                    this.pending = false;
                    final String url;
                    final ImageView iv;
                    // The queue is shared with enqueue, so it is read under the same lock.
                    synchronized (this) {
                        url = (String) this.requests.keySet().iterator().next();
                        iv = (ImageView) this.requests.remove(url);
                    }
                    // The tag is compared by reference, so it matches only the same String object
                    // passed to display.
                    if (iv != null && iv.getTag() == url) {
                        final Bitmap bitmap = ImageLoader.downloadBitmap(url);
                        // The tag is checked again because the view may have been rebound to
                        // another URL during the download.
                        if (url == iv.getTag()) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                public void run() {
                                    try {
                                        iv.setImageDrawable(new BitmapDrawable(ImageLoader.this.context.getResources(), bitmap));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }
                    if (!this.requests.isEmpty()) {
                        continue;
                    }
                    // Set before waiting so that enqueue knows the worker needs a notify.
                    this.pending = true;
                    synchronized (this) {
                        // A request queued since the check above would get no notify, so the
                        // queue is checked again under the lock.
                        while (this.requests.isEmpty()) {
                            super.wait();
                        }
                        continue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
