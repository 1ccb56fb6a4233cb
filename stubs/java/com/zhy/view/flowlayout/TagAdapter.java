// Stand-in for the FlowLayout library (not served): gives a TagFlowLayout its tags' views and says
// which tags are selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    final Set<Integer> selected = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    /** Selects these tags alone; the layout showing this adapter, if any, shows it at once. */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        if (layout != null) {
            layout.showSelection();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
