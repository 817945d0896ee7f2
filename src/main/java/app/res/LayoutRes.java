/*
 * Aliases the SDK's layout resource ids so other code inflates layouts through these constants.
 * Two naming styles sit side by side: camelCase constants map to snake_case files, and snake_case
 * constants repeat the file name.
 */
package app.res;

import com.sf.sdk.R;

/**
 * Layouts (R.layout); file names are lower case.
 */
public final class LayoutRes {

    /**
     * accountForm is the email variant, R.layout.account_form_email, not R.layout.account_form,
     * which has its own constant three lines below; choose by the resource, not by the name.
     */
    public static final int accountForm = R.layout.account_form_email;
    public static final int accountSwitcher = R.layout.account_switcher;
    public static final int accountSwitcherItem = R.layout.account_switcher_item;
    public static final int account_form = R.layout.account_form;
    public static final int account_home = R.layout.account_home;
    /**
     * The activity_ constants match their file names exactly; each is a separate layout.
     */
    public static final int activity_base = R.layout.activity_base;
    public static final int activity_user_center_tabs = R.layout.activity_user_center_tabs;
    public static final int activity_web_view = R.layout.activity_web_view;
    /**
     * There is one layout per dialog, and each constant carries the file name unchanged.
     */
    public static final int dialog_agreement = R.layout.dialog_agreement;
    public static final int dialog_app_exit = R.layout.dialog_app_exit;
    public static final int dialog_contact = R.layout.dialog_contact;
    public static final int dialog_faq = R.layout.dialog_faq;
    public static final int dialog_info = R.layout.dialog_info;
    public static final int dialog_interest = R.layout.dialog_interest;
    public static final int dialog_message = R.layout.dialog_message;
    public static final int dialog_reset_password = R.layout.dialog_reset_password;
    public static final int dialog_simple = R.layout.dialog_simple;
    /**
     * float_menu_left and float_menu_right are two distinct layouts, separate from float_window
     * and float_login_view.
     */
    public static final int float_login_view = R.layout.float_login_view;
    public static final int float_menu_left = R.layout.float_menu_left;
    public static final int float_menu_right = R.layout.float_menu_right;
    public static final int float_window = R.layout.float_window;
    /**
     * Styles mix here: fragmentChoice is R.layout.fragment_choice, while fragment_account_info_2
     * and fragment_login_2 keep their file names with the _2 suffix.
     */
    public static final int fragmentChoice = R.layout.fragment_choice;
    public static final int fragmentEmailBind = R.layout.fragment_email_bind;
    public static final int fragmentEmailLogin = R.layout.fragment_email_login;
    public static final int fragmentQuestion = R.layout.fragment_question;
    public static final int fragmentSocialLinks = R.layout.fragment_social_links;
    public static final int fragment_account_info_2 = R.layout.fragment_account_info_2;
    public static final int fragment_gift = R.layout.fragment_gift;
    public static final int fragment_login_2 = R.layout.fragment_login_2;
    public static final int fragment_news = R.layout.fragment_news;
    public static final int fragment_order_record = R.layout.fragment_order_record;
    /**
     * itemProblem maps to item_problem, while item_quest and item_question are two further
     * distinct layouts named after their files.
     */
    public static final int itemAnswerInput = R.layout.item_answer_input;
    public static final int itemMultipleOption = R.layout.item_multiple_option;
    public static final int itemOptionList = R.layout.item_option_list;
    public static final int itemProblem = R.layout.item_problem;
    public static final int itemSingleOption = R.layout.item_single_option;
    public static final int item_gift = R.layout.item_gift;
    public static final int item_news = R.layout.item_news;
    public static final int item_order_record = R.layout.item_order_record;
    public static final int item_quest = R.layout.item_quest;
    public static final int item_question = R.layout.item_question;
    /**
     * legalLinks, menuItemLayout, resetPassword and socialLinks map to legal_links,
     * menu_item_layout, reset_password and social_links; socialLinks and fragmentSocialLinks are
     * different layouts.
     */
    public static final int legalLinks = R.layout.legal_links;
    public static final int menuItemLayout = R.layout.menu_item_layout;
    public static final int resetPassword = R.layout.reset_password;
    public static final int socialLinks = R.layout.social_links;
    /**
     * The three user_center layouts are separate files, each with its own id.
     */
    public static final int user_center_content = R.layout.user_center_content;
    public static final int user_center_profile_page = R.layout.user_center_profile_page;
    public static final int user_center_support_page = R.layout.user_center_support_page;

    /**
     * The constructor is private because the class only holds constants.
     */
    private LayoutRes() {
    }
}
