/*
 * Shows the saved accounts in a dialog: a card displays one account, a drop-down popup lists all
 * of them, and a login button signs in with the displayed one. On each resume, loadAccounts reads
 * the saved accounts, sorts them, marks the first as current and binds it to the card. Tapping the
 * card opens the popup built by buildAccountPopup, and picking a row binds that account to the
 * card through showAccount. The login button calls UserApi.autoLogin with the displayed account,
 * then on the main thread hands the result to SdkManager and the AccountSwitcherListener.
 */
package app.account2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import accounts.AccountComparator;
import app.storage.AccountRepository;
import app.analytics3.AnalyticsManager;
import app.api.UserApi;
import app.api2.ResultCallback;
import app.image.LoginChannels;
import app.model.EventData;
import app.result.BaseDialogFragment;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ToastUtils;
import logging.Logger2;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StyleRes;
import sdk.threads.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AccountSwitcherFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Receives login, add-account and finish events; it is never cleared in this class, and every
     * call checks for null.
     */
    private AccountSwitcherListener switcherListener;
    private View switcherContainer;
    private View anchorView;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView lastLoginText;
    private TextView currentBadgeText;
    private ImageView arrowImage;
    /**
     * Raw list of saved accounts, cast to EventData on each read; the popup's item clicks index
     * into this same list, so the adapter is built over it.
     */
    private List accounts;
    /**
     * Event name of the first account after sorting; showAccount and the adapter compare against
     * it to show the current badge.
     */
    private String currentAccountKey;
    /**
     * The account now shown on the card, which the login button uses; it is null until
     * loadAccounts binds one.
     */
    private EventData currentAccount;
    /**
     * Created lazily on the first card tap and kept in this field afterwards.
     */
    private ListPopupWindow accountPopup;

    @Override
    protected int getLayoutId() {
        return LayoutRes.accountSwitcher;
    }

    public void setListener(AccountSwitcherListener l) {
        this.switcherListener = l;
    }

    private void loginWithAccount(final EventData account) {
        // The loading dialog shown here is dismissed on the main thread in both the error path and
        // the success path.
        showDefaultDialog();
        // The account type is reported before the request starts.
        AnalyticsManager.getInstance().dispatchLoginBegin(account.getAttempts());
        UserApi.autoLogin(account, new ResultCallback() {
            @Override
            public void onError(final int code, final String message) {
                Logger2.error("ExampleSDK", "Token login failed. code:" + code + "; message:" + message);
                // The callback posts to the main thread before it touches the dialog or shows a
                // toast.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtils.show(getContext(), message);
                    }
                });
            }

            @Override
            public void onSuccess(final Object success) {
                // The result is cast to EventData, so a success must deliver that type.
                onTokenLoginSuccess((EventData) success);
            }

            public void onTokenLoginSuccess(final EventData data) {
                Logger2.info("ExampleSDK", "Token login success.");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // SdkManager receives the login before the listener does, so the session
                        // is set by the time onLoginSuccess runs.
                        SdkManager.getInstance2().loginWithAccount(data);
                        if (switcherListener == null) {
                            return;
                        }
                        switcherListener.onLoginSuccess(data);
                    }
                });
            }
        });
    }

    private static String formatLastLogin(final Context context, final long lastLogin) {
        // Elapsed time is truncated unit by unit: 90 minutes gives hours 1 and days 0, so the hour
        // text shows 1; 47 hours gives days 1.
        final long elapsed = System.currentTimeMillis() - lastLogin;
        final long minutes = elapsed / 1000L / 60L;
        final long hours = minutes / 60L;
        final long days = hours / 24L;
        // The largest whole unit wins, and a count of exactly 1 picks the singular string.
        if (days > 0L) {
            final String template = context.getString(days == 1L ? StringIds.dayAgo : StringIds.daysAgo);
            return String.format(template, days);
        }
        if (hours > 0L) {
            final String template = context.getString(hours == 1L ? StringIds.hourAgo : StringIds.hoursAgo);
            return String.format(template, hours);
        }
        // Under one minute, and also for a future timestamp where elapsed is negative, the count
        // is clamped to 1 minute.
        final long clamped = Math.max(1L, minutes);
        final String template = context.getString(clamped == 1L ? StringIds.minuteAgo : StringIds.minutesAgo);
        return String.format(template, clamped);
    }

    private void showAccount(final EventData account) {
        this.currentAccount = account;
        // The badge shows only when this account matches currentAccountKey, which stays the first
        // sorted account even after a popup pick.
        final boolean isCurrent = TextUtils.equals(currentAccountKey, account.getEventName());
        nameText.setText(account.getEventType());
        final String time = formatLastLogin(getContext(), account.getCreatedAt());
        lastLoginText.setText(String.format(getString(StringIds.lastLogin), time));
        // The avatar is chosen from LoginChannels by the account's priority value.
        avatarImage.setImageResource(LoginChannels.getChannelIcon(account.getPriority()));
        currentBadgeText.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
    }

    private ListPopupWindow buildAccountPopup() {
        // Built once and then reused. loadAccounts gives it a new adapter when it reloads the list.
        if (accountPopup == null) {
            final AccountListAdapter adapter = new AccountListAdapter(currentAccountKey, accounts);
            accountPopup = new ListPopupWindow(getContext());
            accountPopup.setModal(false);
            accountPopup.setAdapter(adapter);
            accountPopup.setAnchorView(anchorView);
            accountPopup.setAnimationStyle(StyleRes.popupAnimation);
            accountPopup.setBackgroundDrawable(ToastUtils.getDrawable(getContext(), DrawableIds.popupBackground));
            // With more than three accounts, limit the popup to about three and a half rows
            if (accounts.size() > 3) {
                // The height is scaled from the card's measured height; with a 100 px card the
                // popup is 345 px tall.
                accountPopup.setHeight((int) (switcherContainer.getMeasuredHeight() * 3.45f));
            }
            accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The popup closes before the pick is shown; position indexes accounts, the
                    // list the adapter was built from.
                    accountPopup.dismiss();
                    final EventData selected = (EventData) accounts.get(position);
                    showAccount(selected);
                }
            });
        }
        // The offsets and anchor are reapplied on every call, including when the existing popup is
        // reused.
        accountPopup.setVerticalOffset(0);
        accountPopup.setHorizontalOffset(0);
        accountPopup.setAnchorView(anchorView);
        return accountPopup;
    }

    private void loadAccounts() {
        final Map map = AccountRepository.getSavedAccounts();
        // With no saved accounts, the views stay unbound, accounts stays null and the container
        // opens no drop-down.
        if (map == null || map.isEmpty()) {
            switcherContainer.setEnabled(false);
            return;
        }
        accounts = new ArrayList(map.values());
        // AccountComparator sets the order; the first entry after sorting becomes the current
        // account.
        Collections.sort(accounts, new AccountComparator());
        final boolean hasMultiple = accounts.size() > 1;
        // The card opens the popup and shows its arrow only with two or more accounts; with one
        // account it stays disabled.
        switcherContainer.setEnabled(hasMultiple);
        arrowImage.setVisibility(hasMultiple ? View.VISIBLE : View.GONE);
        final EventData latest = (EventData) accounts.get(0);
        currentAccountKey = latest.getEventName();
        showAccount(latest);
        // A popup built before shows the reloaded list, the one its clicks read.
        if (accountPopup != null) {
            accountPopup.setAdapter(new AccountListAdapter(currentAccountKey, accounts));
        }
    }

    @Override
    protected void initViews(View view) {
        avatarImage = view.findViewById(IdRes.accountAvatar);
        nameText = view.findViewById(IdRes.accountName);
        lastLoginText = view.findViewById(IdRes.accountLastLogin);
        currentBadgeText = view.findViewById(IdRes.accountCurrentBadge);
        arrowImage = view.findViewById(IdRes.accountArrow);
        switcherContainer = view.findViewById(IdRes.accountSwitcher);
        anchorView = view.findViewById(IdRes.accountAnchor);
        switcherContainer.setOnClickListener(this);
        // This dialog shows a close button and hides the back button.
        view.findViewById(IdRes.backButton).setVisibility(View.GONE);
        view.findViewById(IdRes.closeButton).setVisibility(View.VISIBLE);
        view.findViewById(IdRes.closeButton).setOnClickListener(this);
        view.findViewById(IdRes.loginButton).setOnClickListener(this);
        view.findViewById(IdRes.addAccountButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (CallThrottle.shouldThrottle(id)) {
            return;
        }
        if (id == IdRes.closeButton) {
            if (switcherListener == null) {
                return;
            }
            switcherListener.onFinished();
            return;
        }
        if (id == IdRes.accountSwitcher) {
            // The popup is fetched again after show to reach its list view, and scroll bars are
            // turned off when that view exists.
            buildAccountPopup().show();
            final ListView list = buildAccountPopup().getListView();
            if (list != null) {
                list.setVerticalScrollBarEnabled(false);
                list.setHorizontalScrollBarEnabled(false);
            }
            return;
        }
        if (id == IdRes.loginButton) {
            // With no saved accounts there is no account to log in with.
            if (currentAccount != null) {
                loginWithAccount(currentAccount);
            }
            return;
        }
        if (id == IdRes.addAccountButton) {
            if (switcherListener == null) {
                return;
            }
            switcherListener.onAddAccount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A showing popup is dismissed along with the view, while the popup object stays in the
        // field.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Accounts are reloaded on every resume, which rebinds the card to the first account and
        // refreshes any popup already built.
        loadAccounts();
    }

    public interface AccountSwitcherListener extends CompletionListener {
        void onLoginSuccess(EventData account);

        void onAddAccount();
    }

    /**
     * Adapter for the popup rows; it binds each row the way showAccount binds the card, but always
     * hides the row arrow.
     */
    private static class AccountListAdapter extends BaseAdapter {

        /**
         * The current-account key is fixed at construction; loadAccounts builds a new adapter when
         * it reloads.
         */
        private final String currentKey;
        private final List accountList;

        public AccountListAdapter(String currentKey, List accountList) {
            this.currentKey = currentKey;
            this.accountList = accountList;
        }

        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public EventData getItem(int position) {
            return (EventData) accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, not stable account ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final EventData item = getItem(position);
            AccountItemHolder holder;
            View root;
            // A recycled row is reused with the holder kept in its tag; a new row is inflated and
            // tagged only when none is given.
            if (convertView == null) {
                root = LayoutInflater.from(context).inflate(LayoutRes.accountSwitcherItem, parent, false);
                holder = new AccountItemHolder(root);
                root.setTag(holder);
            } else {
                root = convertView;
                holder = (AccountItemHolder) root.getTag();
            }
            final boolean isCurrent = TextUtils.equals(currentKey, item.getEventName());
            holder.nameText.setText(item.getEventType());
            final String time = formatLastLogin(context, item.getCreatedAt());
            holder.lastLoginText.setText(String.format(context.getString(StringIds.lastLogin), time));
            holder.avatarImage.setImageResource(LoginChannels.getChannelIcon(item.getPriority()));
            holder.currentBadge.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
            return root;
        }

        /**
         * Holds the row's child views so findViewById runs once per inflated row.
         */
        private static class AccountItemHolder {

            final ImageView avatarImage;
            final TextView nameText;
            final TextView lastLoginText;
            final TextView currentBadge;
            final ImageView arrowImage;

            private AccountItemHolder(View view) {
                avatarImage = view.findViewById(IdRes.accountAvatar);
                nameText = view.findViewById(IdRes.accountName);
                lastLoginText = view.findViewById(IdRes.accountLastLogin);
                currentBadge = view.findViewById(IdRes.accountCurrentBadge);
                arrowImage = view.findViewById(IdRes.accountArrow);
            }

        }

    }

}
