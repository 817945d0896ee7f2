/*
 * Shows the current account's order records one server page at a time, with previous and next
 * controls and a copy button on each row. onResume reads the account, then loads page 1 if nothing
 * is cached or redraws the cached page. loadOrders stores the Pagination returned by OrderApi, and
 * showOrders reads its page numbers and items into the pager buttons and OrderAdapter. Paging
 * clicks request currentPage minus or plus one, so they rely on the page last shown. onDestroy
 * drops the adapter, the cached page and the back listener.
 */
package app.account2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.api.OrderApi;
import app.api2.ResultCallback;
import app.fragment.AppInfo;
import app.model.EventData;
import app.result.ClickableDialogFragment;
import app.result.CompletionListener;
import app.session.SdkManager;
import app.util.CallThrottle;
import app.util.ToastUtils;
import logging.Logger2;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import sdk.model.Pagination;
import sdk.model.ProductInfo;
import sdk.threads.ThreadUtils;

import java.util.List;

public class OrderRecordFragment extends ClickableDialogFragment {
	private EventData user;
	/**
	 * Prevents overlapping page requests; it is set in loadOrders and cleared in both callbacks.
	 */
	private boolean loading;
	/**
	 * Copied from the last shown Pagination in showOrders; used to enable the pager buttons and to
	 * work out which page to request next.
	 */
	private int pageCount;
	private int currentPage;

	/**
	 * Last page received. When it is null or empty, page 1 is requested again on resume.
	 */
	private Pagination orderPage = null;
	private OnBackListener backListener;

	private ListView listView;
	private TextView prevButton;
	private TextView nextButton;

	private OrderAdapter adapter;

	@Override
	protected int getLayoutId() {
		return LayoutRes.fragment_order_record;
	}

	@Override
	protected void initViews(View view) {
		listView = view.findViewById(IdRes.order_list);
		prevButton = view.findViewById(IdRes.order_prev);
		nextButton = view.findViewById(IdRes.order_next);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * Requests one page for the account's event. A call made while a request is pending is
	 * dropped, and a failure keeps any page already shown.
	 */
	private void loadOrders(int page) {
		if (loading) {
			return;
		}
		loading = true;
		showDefaultDialog();
		OrderApi.getOrderList(user.getEventName(), page, new ResultCallback<Pagination>() {
			@Override
			public void onSuccess(Pagination result) {
				onOrdersLoaded(result);
			}

			@Override
			public void onError(final int code, final String message) {
				loading = false;
				Logger2.error("SFSDK", "The order records query failed. code:" + code + "; message:" + message);
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						ToastUtils.show(activity, message);
						if (orderPage == null || orderPage.isEmpty()) {
							showEmptyView();
						}
					}
				});
			}

			public void onOrdersLoaded(Pagination pagination) {
				loading = false;
				orderPage = pagination;
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						showOrders();
					}
				});
			}
		});
	}

	private void showOrders() {
		if (orderPage == null || orderPage.isEmpty()) {
			showEmptyView();
			return;
		}

		View view = getView();
		if (view == null) {
			return;
		}

		// For example, page 2 of 3 enables both buttons (2 > 1 and 2 < 3); on page 3 next is
		// disabled, and on page 1 prev is disabled.
		pageCount = orderPage.getPageCount();
		currentPage = orderPage.getCurrentPage();

		view.findViewById(IdRes.order_content).setVisibility(View.VISIBLE);
		view.findViewById(IdRes.order_header).setVisibility(View.VISIBLE);
		view.findViewById(IdRes.order_empty).setVisibility(View.GONE);
		// The pager row is made visible only when there is more than one page.
		if (pageCount > 1) {
			view.findViewById(IdRes.order_pager).setVisibility(View.VISIBLE);
		}
		prevButton.setEnabled(currentPage > 1);
		nextButton.setEnabled(currentPage < pageCount);
		if (adapter == null) {
			adapter = new OrderAdapter(orderPage.getItems());
		} else {
			adapter.setItems(orderPage.getItems());
		}
		listView.setAdapter(adapter);
	}

	private void showEmptyView() {
		View view = getView();
		if (view == null) {
			return;
		}
		view.findViewById(IdRes.order_content).setVisibility(View.GONE);
		view.findViewById(IdRes.order_empty).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (CallThrottle.shouldThrottle(id)) {
			return;
		}

		if (id == IdRes.title_left_button) {
			if (backListener != null) {
				backListener.onBack();
			}
		} else if (id == IdRes.order_prev) {
			// currentPage holds the page last shown, so these two branches request its neighbours.
			loadOrders(currentPage - 1);
		} else if (id == IdRes.order_next) {
			loadOrders(currentPage + 1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter = null;
		orderPage = null;
		backListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		user = SdkManager.getInstance2().getAccount();
		if (orderPage == null || orderPage.isEmpty()) {
			loadOrders(1);
		} else {
			showOrders();
		}
	}

	/**
	 * Receives the title back-button callback; the reference is cleared in onDestroy.
	 */
	public void setListener(OnBackListener listener) {
		this.backListener = listener;
	}

	public interface OnBackListener extends CompletionListener {
		void onBack();
	}

	private static class OrderAdapter extends BaseAdapter {
		/**
		 * A raw List, so each item is cast to ProductInfo when it is read.
		 */
		private List items;

		public OrderAdapter(List items) {
			this.items = items;
		}

		public void setItems(List items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public ProductInfo getItem(int position) {
			return (ProductInfo) items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Context context = parent.getContext();
			final ProductInfo product = getItem(position);
			View view = convertView;
			OrderViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(LayoutRes.item_order_record, parent, false);
				holder = new OrderViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (OrderViewHolder) view.getTag();
			}

			holder.orderId.setText(product.getId());
			holder.serverName.setText(product.getServerName());
			holder.roleName.setText(product.getRoleName());
			holder.amount.setText(product.getPrice());
			// Copies the row's order id to the clipboard, and shows the toast only when
			// AppInfo.copyToClipboard reports success.
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CallThrottle.shouldThrottle(v.getId())) {
						return;
					}
					if (AppInfo.copyToClipboard(context, product.getId())) {
						ToastUtils.show(context, context.getString(StringIds.copy_success));
					}
				}
			});
			return view;
		}

		private static class OrderViewHolder {
			final TextView orderId;
			final TextView serverName;
			final TextView roleName;
			final TextView amount;
			final TextView actionButton;

			private OrderViewHolder(View view) {
				orderId = view.findViewById(IdRes.order_item_id);
				serverName = view.findViewById(IdRes.order_item_server);
				roleName = view.findViewById(IdRes.order_item_role);
				amount = view.findViewById(IdRes.order_item_price);
				actionButton = view.findViewById(IdRes.order_item_copy);
			}
		}
	}
}
