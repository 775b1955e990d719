/*
 * Contract for requesting one page of the DouLe list by page number.
 */
package com.evterio.douting.fragment.first.fragment.p;

public interface ChildDouLePresenter {

    /**
     * 获取逗乐列表
     * @param currentPage
     */
    void queryDouLeList(int currentPage);
}
