/* Stand-in for com.zhy.view.flowlayout.TagAdapter (not served): supplies one tag view per item to a
 * TagFlowLayout, hears about selection changes and tells the layout when its data changed. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private OnDataChangedListener onDataChangedListener;

    /** The list is kept by reference, so changes to it show after notifyDataChanged(). */
    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at position becomes selected; the view is left as it is. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at position stops being selected; the view is left as it is. */
    public void unSelected(int position, View view) {
    }

    /** Rebuilds the tags of the layout this adapter is set on (selection is cleared). */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }
}
