/*
 * Tracks the page number a list screen should request next. Callers reset it on refresh and move
 * it forward or back as loads come in or fail.
 */
package com.ft.fat_rabbit.utils;

/**
 * Paging of a list: the page to ask for (from START_PAGE_INDEX) and the rows per page.
 */
public class PageControl {

    /**
     * These fields are static and not final, so changing either value affects every PageControl at
     * once, including ones already in use.
     */
    public static int START_PAGE_INDEX = 1;
    public static int ONE_PAGE_SIZE = 10;

    private int page = START_PAGE_INDEX;

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return ONE_PAGE_SIZE;
    }

    public void resetPage() {
        page = START_PAGE_INDEX;
    }

    public void plusPage() {
        // Unlike reached, this moves forward whatever page actually came back.
        page++;
    }

    /**
     * Counts a later page once its rows have come, so a load-more that fails or is dropped asks for
     * the same page again.
     */
    public void reached(int page) {
        // E.g. at page 2, reached(3) moves to 3; a late reached(2) after that leaves it at 3, so
        // replies arriving out of order never move it back.
        if (page > this.page) {
            this.page = page;
        }
    }

    /**
     * Steps back over a page that failed to load, so the next load asks for it again; never below
     * the first page.
     */
    public void minusPage() {
        if (page > START_PAGE_INDEX) {
            page--;
        }
    }
}
