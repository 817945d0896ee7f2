/*
 * Holds one page of results together with the totals needed to work out how many pages exist.
 */
package sdk.model;

import java.util.List;

/**
 * 表示分页信息
 *
 */
public class Pagination {
    private int totalCount;
    private int pageSize;
    private int currentPage;
    private List items;

    /**
     * 返回分页总数
     *
     * @return 返回分页数
     */
    public int getPageCount() {
        // Rounds up: totalCount 25 with pageSize 10 gives 2 with remainder 5, so 3 pages; 20 gives
        // exactly 2, and 0 gives 0. pageSize must be set to a non-zero value first, since integer
        // division by zero throws.
        int cnt = this.totalCount / this.pageSize;

        return this.totalCount % this.pageSize == 0 ? cnt : cnt + 1;
    }

    /**
     * 返回当前分页
     *
     * @return 返回当前分页
     */
    public int getCurrentPage() {
        return this.currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 返回分页的结果
     *
     * @return 返回一个含有分页结果的集合
     */
    public List getItems() {
        return this.items;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isEmpty() {
        return this.items == null || this.items.isEmpty();
    }
}
