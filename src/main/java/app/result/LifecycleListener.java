/*
 * Receives the resume, pause, destroy and result events that a result fragment forwards.
 */
package app.result;

import android.content.Intent;

public interface LifecycleListener {
    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
