/*
 * Carries the parameters of a paged queue listing, all as strings. ActionBuilder fills them, and
 * the processor that builds the management API request reads them.
 */
package kd.bos.eye.api.mq.rabbit.action;

import kd.bos.eye.api.mq.rabbit.RabbitmqAction;

/**
 * Lists a vhost's queues, a page at a time. The vhost is already URL-encoded for the path.
 */
public class RabbitmqQueuesAction implements RabbitmqAction {
    /**
     * ActionBuilder stores it already URL-encoded, for example the default "/" as "%2F", so it can
     * go straight into a path.
     */
    private String vhost;
    /**
     * Page and page size stay strings; ActionBuilder defaults them to "1" and "100" without
     * checking that they are numbers.
     */
    private String page;
    private String pageSize;
    private String name;
    /**
     * May be null, since ActionBuilder copies it from the params with no default.
     */
    private String asc;
    /**
     * A management API field name such as "messages_ready", mapped by ActionBuilder from the eye's
     * column name; names it does not know pass through unchanged.
     */
    private String sort;

    public String getVhost() {
        return vhost;
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
