/*
 * Holds one notice parsed from JSON: a type, a title, content and a creation time.
 */
package sdk.model;

import org.json.JSONObject;

/**
 * 表示一项通告
 *
 */
public class Notice {
    private String content;
    private long createTime;
    private String newType;
    private String title;

    public Notice(JSONObject json) {
        // Each key is optional: a missing string becomes an empty string and a missing createTime
        // becomes 0.
        this.newType = json.optString("newType");
        this.title = json.optString("title");
        this.content = json.optString("content");
        this.createTime = json.optLong("createTime");
    }

    /**
     * 返回通告的内容
     *
     * @return 表示通告内容的字符串
     */
    public String getContent() {
        return this.content;
    }

    /**
     * 返回创建通告的时间
     *
     * @return 创建通告的时间
     */
    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * 返回通告的标题
     *
     * @return 表示通告标题的字符串
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * 返回通告的类型
     *
     * @return 表示通告类型的字符串
     */
    public String getNewType() {
        return newType;
    }
}
