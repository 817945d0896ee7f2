/*
 * Aliases the SDK's drawable resource ids so other code looks them up here; each constant holds
 * the id of the drawable named on its right.
 */
package app.res;

import com.sf.sdk.R;

/**
 * Drawables (R.drawable); file names are lower case.
 */
public final class DrawableIds {

    /**
     * camelCase constants map to the snake_case file, so accountIcon is R.drawable.account_icon;
     * snake_case constants keep the file name unchanged.
     */
    public static final int accountIcon = R.drawable.account_icon;
    public static final int bg_gift_receive = R.drawable.bg_gift_receive;
    public static final int bg_gift_received = R.drawable.bg_gift_received;
    public static final int default_avatar = R.drawable.default_avatar;
    /**
     * eye_close/eye_open, ic_pwd_hidden/ic_pwd_visible and password_hidden/password_shown are
     * three separate pairs, and each constant points to its own file.
     */
    public static final int eye_close = R.drawable.eye_close;
    public static final int eye_open = R.drawable.eye_open;
    public static final int float_login_background = R.drawable.float_login_background;
    public static final int gift_icon_default = R.drawable.gift_icon_default;
    public static final int ic_pwd_hidden = R.drawable.ic_pwd_hidden;
    public static final int ic_pwd_visible = R.drawable.ic_pwd_visible;
    public static final int imagePlaceholder = R.drawable.image_placeholder;
    /**
     * The login group has one drawable per login entry; for example loginPlayGames is
     * R.drawable.login_play_games.
     */
    public static final int loginEmail = R.drawable.login_email;
    public static final int loginFacebook = R.drawable.login_facebook;
    public static final int loginGoogle = R.drawable.login_google;
    public static final int loginHuawei = R.drawable.login_huawei;
    public static final int loginPlayGames = R.drawable.login_play_games;
    public static final int loginSofish = R.drawable.login_sofish;
    public static final int loginVisitor = R.drawable.login_visitor;
    public static final int newsIcon = R.drawable.news_icon;
    public static final int ordersIcon = R.drawable.orders_icon;
    public static final int packIcon = R.drawable.pack_icon;
    public static final int password_hidden = R.drawable.password_hidden;
    public static final int password_shown = R.drawable.password_shown;
    public static final int popupBackground = R.drawable.popup_background;
    public static final int questionIcon = R.drawable.question_icon;
    public static final int supportIcon = R.drawable.support_icon;

    /**
     * The constructor is private because the class only holds constants.
     */
    private DrawableIds() {
    }
}
