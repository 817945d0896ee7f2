/*
 * Shows a list of notices fetched through NewsApi and a detail pane for a single notice, both
 * inside the same fragment. onResume loads the list when nothing is cached and otherwise redraws
 * it; updateNewsList binds the results to NewsAdapter. Clicking a row that has content calls
 * showDetail, which hides the list and renders the notice body as HTML. Three sibling layouts
 * (list, detail and empty) are toggled so that one is visible at a time, and detailShown records
 * which pane the back button should leave.
 */
package app.account2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.api.NewsApi;
import app.api2.ResultCallback;
import app.result.ClickableDialogFragment;
import app.util.CallThrottle;
import app.util.DateUtils;
import app.util.ToastUtils;
import html.HtmlTagHandler;
import logging.Logger2;
import app.res.IdRes;
import app.res.LayoutRes;
import sdk.model.Notice;
import sdk.threads.ThreadUtils;

import java.util.List;

public class NewsFragment extends ClickableDialogFragment {
	private boolean loading;
	/**
	 * True while the detail pane is visible. The title back button checks it to return to the list
	 * instead of closing.
	 */
	private boolean detailShown;

	private List<Notice> newsList;
	private ListView listView;
	private TextView titleView;
	private TextView contentView;
	private NewsAdapter adapter;

	/**
	 * Switches to the detail pane and fills it. The old body is cleared at once, and the new HTML
	 * is parsed in a posted runnable that runs after the view's pending layout.
	 */
	private void showDetail(final Notice notice) {
		final View view = getView();
		if (view == null) {
			return;
		}

		detailShown = true;
		view.findViewById(IdRes.news_list_layout).setVisibility(View.GONE);
		view.findViewById(IdRes.news_detail_layout).setVisibility(View.VISIBLE);
		view.findViewById(IdRes.news_empty).setVisibility(View.GONE);
		titleView.setText(notice.getTitle());
		contentView.setText("");
		contentView.post(new Runnable() {
			@Override
			public void run() {
				String content = notice.getContent();
				HtmlTagHandler tagHandler = new HtmlTagHandler(contentView);
				// Legacy mode separates block elements with blank lines. No image getter is
				// passed, and the custom tag handler receives the target view.
				contentView.setText(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY,
						null, tagHandler));
			}
		});
	}

	/**
	 * Shows the list pane and binds newsList, creating the adapter on first use and swapping items
	 * into it afterwards. Empty data shows the empty view instead.
	 */
	private void updateNewsList() {
		if (newsList == null || newsList.isEmpty()) {
			showEmptyView();
			return;
		}

		showNewsList();
		if (adapter == null) {
			adapter = new NewsAdapter(newsList);
			adapter.setClickListener(new OnNewsClickListener() {
				@Override
				public void onNewsClick(Notice notice) {
					showDetail(notice);
				}
			});
		} else {
			adapter.setItems(newsList);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * A single-request guard: loading is set here and cleared in both callbacks. A failure keeps
	 * any cached list on screen.
	 */
	private void loadNews() {
		if (loading) {
			return;
		}
		loading = true;
		showDefaultDialog();
		NewsApi.getNews(new ResultCallback<List<Notice>>() {
			@Override
			public void onSuccess(List<Notice> noticeList) {
				onNewsLoaded(noticeList);
			}

			@Override
			public void onError(final int code, final String message) {
				loading = false;
				Logger2.error("SFSDK", "The news list query failed. code:" + code + "; message:" + message);
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						ToastUtils.show(activity, message);
						if (newsList == null || newsList.isEmpty()) {
							showEmptyView();
						}
					}
				});
			}

			public void onNewsLoaded(List<Notice> noticeList) {
				loading = false;
				newsList = noticeList;
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						updateNewsList();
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
		view.findViewById(IdRes.news_list_layout).setVisibility(View.GONE);
		view.findViewById(IdRes.news_detail_layout).setVisibility(View.GONE);
		view.findViewById(IdRes.news_empty).setVisibility(View.VISIBLE);
	}

	private void showNewsList() {
		View view = getView();
		if (view == null) {
			return;
		}

		// Leaving the detail pane means back will now close the fragment.
		detailShown = false;
		view.findViewById(IdRes.news_list_layout).setVisibility(View.VISIBLE);
		view.findViewById(IdRes.news_detail_layout).setVisibility(View.GONE);
		view.findViewById(IdRes.news_empty).setVisibility(View.GONE);
	}

	@Override
	protected void initViews(View view) {
		listView = view.findViewById(IdRes.news_list);
		titleView = view.findViewById(IdRes.news_detail_title);
		contentView = view.findViewById(IdRes.news_detail_content);
		View backItem = view.findViewById(IdRes.news_detail_back);
		// The back control inside the detail pane routes to onClick, just like the title button.
		backItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (CallThrottle.shouldThrottle(id)) {
			return;
		}

		if (id == IdRes.title_left_button) {
			// Back first closes the detail pane; only from the list does it notify the listener to
			// finish.
			if (detailShown) {
				showNewsList();
				return;
			}

			if (listener != null) {
				listener.onFinished();
			}
		} else if (id == IdRes.news_detail_back) {
			showNewsList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (newsList == null || newsList.isEmpty()) {
			loadNews();
		} else {
			updateNewsList();
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.fragment_news;
	}

	interface OnNewsClickListener {
		void onNewsClick(Notice notice);
	}

	private static class NewsAdapter extends BaseAdapter {
		private List<Notice> items;
		private OnNewsClickListener clickListener;

		public NewsAdapter(List<Notice> items) {
			this.items = items;
		}

		public void setItems(List<Notice> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public void setClickListener(OnNewsClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Notice getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			Context context = parent.getContext();
			final Notice notice = getItem(position);
			View view = convertView;
			NewsViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(LayoutRes.item_news, parent, false);
				holder = new NewsViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (NewsViewHolder) view.getTag();
			}

			// For example, type "Event" and title "Sale" render as "【Event】Sale".
			holder.title.setText(String.format("【%1$s】%2$s", notice.getNewType(), notice.getTitle()));
			// Notices from the current year show month and day only; older ones also show the
			// year.
			if (DateUtils.isSameYear(System.currentTimeMillis(), notice.getCreateTime())) {
				holder.date.setText(DateUtils.format("MM-dd", notice.getCreateTime()));
			} else {
				holder.date.setText(DateUtils.format("yyyy-MM-dd", notice.getCreateTime()));
			}
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CallThrottle.shouldThrottle(v.getId())) {
						return;
					}

					if (clickListener != null) {
						// Notices with empty content never open the detail pane, since there would
						// be nothing to render.
						if (!TextUtils.isEmpty(notice.getContent())) {
							clickListener.onNewsClick(notice);
						}
					}
				}
			});
			return view;
		}

		private static class NewsViewHolder {
			final View root;
			final TextView title;
			final TextView date;

			private NewsViewHolder(View root) {
				this.root = root;
				title = root.findViewById(IdRes.news_item_title);
				date = root.findViewById(IdRes.news_item_date);
			}
		}
	}
}
