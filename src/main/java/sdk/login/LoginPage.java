/*
 * Plugin contract that a login channel implements for LoginManager.
 */
package sdk.login;

import app.result.FragmentHolder;

import plugins.Plugin;

public interface LoginPage extends Plugin {
    void start();
    int getLoginType();
    void login(FragmentHolder holder);
    void cancel();
}
