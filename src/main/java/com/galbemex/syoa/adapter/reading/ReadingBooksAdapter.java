/*
 * Binds a list of ReadingBookInfo entries to ListView rows built from the reading_books_item
 * layout, showing each book's name, a count badge and, optionally, the user name. The type string
 * given at construction is checked for every row to decide whether the user-name view is shown.
 * Rows are recycled through a holder cached in the view's tag, so each row's child views are
 * looked up only once.
 */
package com.galbemex.syoa.adapter.reading;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ReadingBookInfo;

import java.util.List;

public class ReadingBooksAdapter extends BaseAdapter {
    private Context context;
    private List<ReadingBookInfo> lists;
    /**
     * Compared with "name" in getView; any other value, including a different letter case, hides
     * the user-name view on every row.
     */
    private String type;

    public ReadingBooksAdapter(Context context, List<ReadingBookInfo> lists, String type) {
        this.context = context;
        this.lists = lists;
        this.type = type;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoldler holdler;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A null view means no row is available for reuse, so a new row is inflated and its three
        // text views are cached in the tag; a recycled row takes its holder back from the tag
        // instead.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.reading_books_item, null);
            holdler = new ViewHoldler();
            holdler.tvName = (TextView) view.findViewById(R.id.tv_name_books);
            holdler.tvId = (TextView) view.findViewById(R.id.tv_id_books);
            holdler.tvCount = (TextView) view.findViewById(R.id.btn_count_books);
            view.setTag(holdler);
        }else {
            holdler = (ViewHoldler) view.getTag();
        }

        //type 为 "name" 时才显示该字段
        if(type.equals("name")) {
            //姓名
            holdler.tvId.setVisibility(View.VISIBLE);
            holdler.tvId.setText(lists.get(i).getUserName());
            holdler.tvId.setTextColor(Color.parseColor("#FD731B"));
        }else {
            holdler.tvId.setVisibility(View.GONE);
        }
        //设置标题
        holdler.tvName.setText(lists.get(i).getName());
        //数字大于0时显示
        if(!lists.get(i).getCount().trim().equals("")) {
        // The count is trimmed before parsing, so " 3 " parses to 3 and shows the badge with its
        // text. "0" or a negative value keeps the badge's space with INVISIBLE rather than
        // removing it.
        if (Integer.parseInt(lists.get(i).getCount().trim()) > 0) {
            holdler.tvCount.setVisibility(View.VISIBLE);
            holdler.tvCount.setText(lists.get(i).getCount());
        }else {
            holdler.tvCount.setVisibility(View.INVISIBLE);
            holdler.tvCount.setText(lists.get(i).getCount());
        }
        }
        return view;
    }

    class ViewHoldler {
        TextView tvName;
        TextView tvId;
        TextView tvCount;
    }
}
