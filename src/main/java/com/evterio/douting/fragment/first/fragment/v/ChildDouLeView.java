/*
 * Callbacks through which list loading reports back: a fresh list, an error message, or a further
 * page for load-more.
 */
package com.evterio.douting.fragment.first.fragment.v;

import com.evterio.douting.fragment.first.entity.ChildDouLeInfo;

import java.util.List;

public interface ChildDouLeView {
    void getListSuccess(List<ChildDouLeInfo.DataBean.ResultsBean> list);
    void getListError(String error);
    void getListLoadMoreSuccess(List<ChildDouLeInfo.DataBean.ResultsBean> list);
}
