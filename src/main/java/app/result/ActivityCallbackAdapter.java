package app.result;

import android.content.Intent;

/**
 * A LifecycleListener that ignores every event; subclasses override the ones they need.
 */
public class ActivityCallbackAdapter implements LifecycleListener {

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
