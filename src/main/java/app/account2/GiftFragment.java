/*
 * Shows the current account's gift codes in a list and lets the user claim unclaimed ones or view
 * claimed ones. onResume reads the account, then either loads the list through GiftApi or redraws
 * the cached one. loadGifts stores the result in gifts, and refreshList binds it to GiftAdapter.
 * Tapping a row's action goes through OnGiftClickListener to receiveGift, or to an InfoDialog when
 * the gift already has a code. Network callbacks post their view work to the main thread, and the
 * loading flag stops a second list request from starting while one is pending.
 */
package app.account2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.GiftApi;
import app.api2.ResultCallback;
import app.dialog.InfoDialog;
import app.model.EventData;
import app.result.ClickableDialogFragment;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ToastUtils;
import logging.Logger2;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import session.SdkSession;
import sdk.model.GiftCode;
import sdk.threads.ThreadUtils;

import java.util.List;

public class GiftFragment extends ClickableDialogFragment {
	/**
	 * Set before a list request starts and cleared in both of its callbacks; while it is true,
	 * loadGifts returns without doing anything.
	 */
	private boolean loading;

	/**
	 * Account read in onResume. Its event name keys both the list and claim requests, so those
	 * requests depend on onResume having found a non-null account.
	 */
	private EventData user;
	/**
	 * Last list received from the server. When it is null or empty there is nothing to show, and
	 * the next onResume fetches it again.
	 */
	private List<GiftCode> gifts;
	private ListView listView;
	private GiftAdapter adapter;

	@Override
	protected int getLayoutId() {
		return LayoutRes.fragment_gift;
	}

	@Override
	protected void initViews(View view) {
		listView = view.findViewById(IdRes.gift_list);
	}

	/**
	 * Claims one gift. On success the returned code is stored on the gift, the row redraws as
	 * claimed and the whole list is fetched again. On failure the server message is toasted, or a
	 * stock failure text when the message is empty.
	 */
	private void receiveGift(GiftCode gift) {
		showDefaultDialog();
		GiftApi.receiveGift(user.getEventName(), gift.getId(), new ResultCallback<String>() {
			@Override
			public void onSuccess(String code) {
				onReceived(code);
			}

			@Override
			public void onError(final int code, final String message) {
				Logger2.error("SFSDK", "The gift receive failed. code:" + code + "; message:" + message);
				// The callback may arrive off the main thread, so dialog and toast work is posted
				// to it.
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						if (TextUtils.isEmpty(message)) {
							ToastUtils.show(activity, getString(StringIds.gift_receive_failed));
						} else {
							ToastUtils.show(activity, message);
						}
					}
				});
			}

			public void onReceived(String code) {
				gift.setCode(code);
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						ToastUtils.show(activity, getString(StringIds.gift_receive_success));
						adapter.notifyDataSetChanged();
						// Reloads even though the code is already set locally, so the list matches
						// the server. It does nothing if a list load is still pending.
						loadGifts(); // Refresh the gift list
					}
				});
			}
		});
	}

	private void showGiftDialog(GiftCode gift) {
		new InfoDialog(requireContext(), gift).show();
	}

	/**
	 * Creates the adapter once and later swaps new items into it. Empty data shows the empty view
	 * instead, and a missing root view aborts because there is no layout to update.
	 */
	private void refreshList() {
		if (gifts == null || gifts.isEmpty()) {
			showEmptyView();
			return;
		}

		View view = getView();
		if (view == null) {
			return;
		}

		view.findViewById(IdRes.gift_content).setVisibility(View.VISIBLE);
		view.findViewById(IdRes.gift_empty).setVisibility(View.GONE);

		if (adapter == null) {
			adapter = new GiftAdapter(gifts);
			adapter.setClickListener(new OnGiftClickListener() {
				@Override
				public void onGiftClick(GiftCode gift) {
					// A gift that already carries a code only shows it; a gift without one starts
					// a claim.
					if (gift.hasCode()) {
						showGiftDialog(gift);
					} else {
						receiveGift(gift);
					}
				}
			});
		} else {
			adapter.setItems(gifts);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Fetches the gift list for the account's event; repeated calls made during a request are
	 * ignored by the flag guard.
	 */
	private void loadGifts() {
		if (loading) {
			return;
		}
		loading = true;
		showDefaultDialog();
		GiftApi.getGiftList(user.getEventName(), new ResultCallback<List<GiftCode>>() {
			@Override
			public void onSuccess(List<GiftCode> list) {
				onGiftsLoaded(list);
			}

			@Override
			public void onError(final int code, final String message) {
				loading = false;
				Logger2.error("SFSDK", "The gift list query failed. code:" + code + "; message:" + message);
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						ToastUtils.show(activity, message);
						// On failure, whatever list is already shown is kept; the empty view
						// appears only when nothing is cached.
						if (gifts == null || gifts.isEmpty()) {
							showEmptyView();
						}
					}
				});
			}

			public void onGiftsLoaded(List<GiftCode> list) {
				loading = false;
				gifts = list;
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						refreshList();
					}
				});
			}
		});
	}

	private void showEmptyView() {
		View view = getView();
		if (view == null) {
			return;
		}
		view.findViewById(IdRes.gift_content).setVisibility(View.GONE);
		view.findViewById(IdRes.gift_empty).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (CallThrottle.shouldThrottle(id)) {
			return;
		}

		if (id == IdRes.title_left_button) {
			if (listener != null) {
				listener.onFinished();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		user = SdkManager.getInstance2().getAccount();
		// With no account there is no event name to query, so the empty view is shown and loading
		// is skipped.
		if (user == null) {
			showEmptyView();
			return;
		}

		if (gifts == null || gifts.isEmpty()) {
			loadGifts();
		} else {
			refreshList();
		}
	}

	interface OnGiftClickListener {
		void onGiftClick(GiftCode gift);
	}

	/**
	 * Holds the list reference it is given rather than a copy; setItems swaps that reference and
	 * notifies the ListView.
	 */
	private static class GiftAdapter extends BaseAdapter {
		private List<GiftCode> items;
		private OnGiftClickListener clickListener;

		public GiftAdapter(List<GiftCode> items) {
			this.items = items;
		}

		public void setItems(List<GiftCode> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public void setClickListener(OnGiftClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public GiftCode getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final Context context = parent.getContext();
			final GiftCode gift = getItem(position);
			// Reuses a recycled row and the holder stored in its tag, so the child lookups run
			// once per inflated row.
			View view = convertView;
			GiftViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(LayoutRes.item_gift, parent, false);
				holder = new GiftViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (GiftViewHolder) view.getTag();
			}

			String icon = gift.getIconUrl();
			if (TextUtils.isEmpty(icon)) {
				holder.image.setImageResource(DrawableIds.gift_icon_default);
			} else {
				// Relative icon paths are resolved against the session's base address
				if (!icon.startsWith("https") && !icon.startsWith("http")) {
					// This is plain concatenation: base "B/" and icon "g/1.png" give "B/g/1.png",
					// so the separator has to come from one of the two parts. Any value starting
					// with http, which also covers https, is used unchanged.
					icon = SdkSession.getInstance().getCurrentDomain().getImgUrl() + icon;
				}
				SdkManager.getInstance2().getDialogHelper().display(holder.image, icon);
			}
			holder.title.setText(gift.getGiftName());
			holder.subtitle.setText(gift.getDescription());
			if (gift.hasCode()) {
				holder.actionButton.setText(context.getString(StringIds.gift_view));
				holder.actionButton.setBackgroundResource(DrawableIds.bg_gift_received);
			} else {
				holder.actionButton.setText(context.getString(StringIds.gift_receive));
				holder.actionButton.setBackgroundResource(DrawableIds.bg_gift_receive);
			}
			// The listener is replaced on every bind, so a recycled row acts on the gift at its
			// current position.
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CallThrottle.shouldThrottle(v.getId())) {
						return;
					}

					if (clickListener != null) {
						clickListener.onGiftClick(gift);
					}
				}
			});
			return view;
		}

		private static class GiftViewHolder {
			final ImageView image;
			final TextView title;
			final TextView subtitle;
			final TextView actionButton;

			private GiftViewHolder(View view) {
				image = view.findViewById(IdRes.gift_icon);
				title = view.findViewById(IdRes.gift_name);
				subtitle = view.findViewById(IdRes.gift_desc);
				actionButton = view.findViewById(IdRes.gift_action);
			}
		}
	}
}
