/*
 * Shows a two-pane category picker: a left list of distinct parent names and a right list of the
 * entries under the selected parent. init must run after the layout holding list_group and
 * list_child is inflated. It parses QueryTypeActivity.result through JsonUtil into one flat entry
 * list, which both adapters read from. Picking a parent stores its index in checkedID and swaps
 * the child adapter's list. Picking a child puts that entry's name, ID and checkedID into an
 * Intent, sets it as QueryTypeActivity's OK result and finishes that activity.
 */
package com.braridex.member.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.FindShopActivity;
import com.braridex.member.activity.QueryTypeActivity;
import com.braridex.member.utils.JsonUtil;
import com.braridex.member.utils.QueryTypeBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryList extends LinearLayout {
    private List<String> groupCategoryList;
    /**
     * Flat list of every parsed entry, each with a parent name and a child (son) name. Groups are
     * derived from it only by comparing parent strings.
     */
    private List<QueryTypeBean> CategoryList_2;
    private TextView cityChildTextView;
    private Listener listener;
    private ListView groupListView;
    private ListView childListView;


    private GroupAdapter groupAdapter;
    private ChildAdapter childAdapter;
    private Context context;
    /**
     * Index of the currently selected parent row. It is returned with the chosen child so the
     * caller can know which group it came from.
     */
    private int checkedID = 0;

    /**
     * Does no setup itself; init is separate because it looks up child views by id, which only
     * exist once this layout's children are inflated.
     */
    public CategoryList(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    /**
     * mCurSelectPosition is the parent index selected first. When the group list is non-empty it
     * must be within range, or groupCategoryList.get throws.
     */
    public void init(int mCurSelectPosition) {
        CategoryList_2 = new ArrayList<QueryTypeBean>();
        try {
            // If parsing throws, the empty list created just above is kept, so the group list ends
            // empty and the initial selection below is skipped.
            CategoryList_2 = JsonUtil.QueryType(context, QueryTypeActivity.result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        groupCategoryList = new ArrayList<String>();
        groupCategoryList = groupCategoryList();
        groupAdapter = new GroupAdapter();
        childAdapter = new ChildAdapter(new ArrayList<QueryTypeBean>());
        groupListView = (ListView) findViewById(R.id.list_group);
        childListView = (ListView) findViewById(R.id.list_child);
        groupListView.setCacheColorHint(0);
        groupListView.setAdapter(groupAdapter);
        childListView.setAdapter(childAdapter);
        if (groupCategoryList != null && groupCategoryList.size() != 0) {
            setListviewData(mCurSelectPosition, groupAdapter);
        }
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view, int mCurSelectPosition, long id) {
                setListviewData(mCurSelectPosition, (GroupAdapter) parent.getAdapter());
            }
        });

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the child adapter's current list, which setListviewData replaced with
                // the selected parent's entries, so position indexes within that parent only.
                String Name = childAdapter.childCategoryList.get(position).getSon();
                String ID = childAdapter.childCategoryList.get(position).getID();
                Intent in = new Intent(context, FindShopActivity.class);
                in.putExtra("name", Name);
                in.putExtra("ID", ID);
                in.putExtra("checkedID", checkedID);
                // Hands the result to QueryTypeActivity through its static instance and closes it;
                // this view does not start FindShopActivity itself.
                QueryTypeActivity.getInstance.setResult(Activity.RESULT_OK, in);
                QueryTypeActivity.getInstance.finish();


            }

        });

    }


    /**
     * Runs both at init and on every parent click. It refills the right pane first, then moves the
     * highlight: for example, clicking row 2 sets checkedID and mCurSelectPosition to 2 and shows
     * only the entries whose parent equals the third distinct name.
     */
    private void setListviewData(int position, GroupAdapter adapt) {
        checkedID = position;
        List<QueryTypeBean> childList = getChildCategories(groupCategoryList.get(position));
        childAdapter.setCategoryList(childList);
        childAdapter.notifyDataSetChanged();
        adapt.setmCurSelectPosition(position);
        adapt.notifyDataSetChanged();
    }


    private List<String> groupCategoryList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < CategoryList_2.size(); i++) {
            String group = CategoryList_2.get(i).getParent();
            list.add(group);
        }
        // Drop duplicate parent names, keeping the first occurrence
        for (int i = 0; i < list.size() - 1; i++) {
            // Scanning j downward means removing index j never shifts the indices still to be
            // checked. For example, [A,B,A,C,B] becomes [A,B,C,B] when i is 0, then [A,B,C] when i
            // is 1.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;

    }


    /**
     * Keeps the flat-list order of the entries whose parent string equals group exactly.
     */
    private List<QueryTypeBean> getChildCategories(String group) {
        List<QueryTypeBean> ChildCategories = new ArrayList<QueryTypeBean>();
        for (int i = 0; i < CategoryList_2.size(); i++) {
            if (CategoryList_2.get(i).getParent().equals(group)) {
                ChildCategories.add(CategoryList_2.get(i));
            }
        }
        return ChildCategories;

    }

    /**
     * INVISIBLE keeps the tag image's space, so the row text does not shift when the selection
     * changes.
     */
    private void upDateItemUi(ImageView imgView, boolean isSelected) {
        if (isSelected) {
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Stored as the row view's tag, so recycled group rows reuse their title and tag views without
     * another findViewById.
     */
    private class ViewHolder {

        public TextView textView;
        public ImageView imgView;
    }

    class GroupAdapter extends BaseAdapter {

        private ViewHolder mSelectHolder;
        /**
         * Row painted as selected. It starts at 0, and setListviewData overwrites it before each
         * notifyDataSetChanged.
         */
        private int mCurSelectPosition = 0;

        public ViewHolder getmSelectHolder() {
            return mSelectHolder;
        }

        public void setmSelectHolder(ViewHolder mSelectHolder) {
            this.mSelectHolder = mSelectHolder;
        }

        public int getmCurSelectPosition() {
            return mCurSelectPosition;
        }

        public void setmCurSelectPosition(int mCurSelectPosition) {
            this.mCurSelectPosition = mCurSelectPosition;
        }

        @Override
        public int getCount() {

            return groupCategoryList != null ? groupCategoryList.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return groupCategoryList != null && groupCategoryList.size() > position - 1 ? groupCategoryList
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = ((LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.address_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.city_item_title);
                viewHolder.imgView = (ImageView) convertView
                        .findViewById(R.id.img_tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both branches set the background and the tag visibility, because a recycled row may
            // still show the previous row's selected state.
            if (position == mCurSelectPosition) {
                convertView.setBackgroundColor(getResources().getColor(R.color.address_child));
                upDateItemUi(viewHolder.imgView, true);
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                upDateItemUi(viewHolder.imgView, false);
            }
            viewHolder.textView.setText(groupCategoryList.get(position));

            return convertView;
        }

    }


    class ChildAdapter extends BaseAdapter {

        /**
         * Holds only the selected parent's entries and is replaced wholesale by setCategoryList.
         * It starts empty until the first selection.
         */
        private List<QueryTypeBean> childCategoryList;

        public List<QueryTypeBean> getCategoryList() {
            return childCategoryList;
        }

        public void setCategoryList(List<QueryTypeBean> childCategoryList) {
            this.childCategoryList = childCategoryList;
        }


        public ChildAdapter(List<QueryTypeBean> childCategoryList)

        {
            this.childCategoryList = childCategoryList;
        }

        @Override
        public int getCount() {

            return childCategoryList != null ? childCategoryList.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return childCategoryList != null && childCategoryList.size() > position - 1 ? childCategoryList
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only empty slots are inflated. The text view is looked up on every call and stored
            // in the shared cityChildTextView field.
            if (convertView == null) {
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.address_textview_layout, null);
            }
            cityChildTextView = (TextView) convertView.findViewById(R.id.single_textview);
            // Row 0 shows a fixed label instead of its entry's son name, yet clicking it still
            // returns entry 0's name and ID.
            if (position == 0) {
                cityChildTextView.setText("全部");
            } else {
                cityChildTextView.setText(childCategoryList.get(position).getSon());
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Row 0 is explicitly enabled. Other rows defer to BaseAdapter, which enables them
            // too.
            if (position == 0) {
                // 当指定为第一行的时候
                return true;
            } else {
                return super.isEnabled(position);
            }
        }
    }


    /**
     * Callback shape for reporting a chosen parent entry together with its child entry.
     */
    public static interface Listener {

        void onSelected(QueryTypeBean group_name, QueryTypeBean child_name);
    }

}
