/*
 * Backs a contact search result list in which each row shows a contact's name and phone number,
 * with the first match of the search text tinted in the primary color. Each row also shows a
 * circular default avatar and a letter header on the first row of each initial. Section lookups
 * use the pinyin key's first character, so headers group rows only when the list is sorted by that
 * key, as PinyinComparator orders it. updateListView swaps the backing list and redraws.
 */
package com.galbemex.syoa.ui.contactslist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ContactInfo;

import java.util.List;

public class SortGroupMemberSeartchAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Rows are read from this list; the constructor leaves it null when given null.
     */
    private List<ContactInfo> list = null;
    private Context mContext;
    /**
     * Search text highlighted in every row; it stays fixed for the adapter's life because
     * updateListView replaces only the list.
     */
    private String etSeartch;

    public SortGroupMemberSeartchAdapter(Context mContext, List<ContactInfo> list, String
            etSeartch) {
        this.mContext = mContext;
        if (list != null) {
            this.list = list;
        }
        this.etSeartch = etSeartch;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<ContactInfo> list) {
        // The caller's list is kept by reference, so later changes to it show after the next
        // notify.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        final ContactInfo mContent = list.get(position);
        // Child views are inflated and looked up only for a fresh row; recycled rows reuse the
        // holder stored in the view's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout
                    .activity_group_member_seartch_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvNumber = (TextView) view.findViewById(R.id.number);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //根据position获取首字母作为目录catalog
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example: for keys A, A, B, row 1 has section 'A', whose first row is 0, so row 1
            // hides its header while rows 0 and 2 show theirs.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getPinyin());
        } else {
            // GONE rather than INVISIBLE, so a recycled row that had a header takes no space for
            // it.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        //设置要高亮显示的字符串颜色
        ForegroundColorSpan mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,
                R.color.colorPrimary));
        // indexOf finds only the first match and returns -1 for none, so each field gets at most
        // one span.
        String name = list.get(position).getUsername();
        String tel = list.get(position).getTel();
        int indexName = name.indexOf(etSeartch);
        int indexTel = tel.indexOf(etSeartch);
        if (indexName != -1) {
            SpannableStringBuilder nameBuilder = new SpannableStringBuilder(list.get(position)
                    .getUsername());
            // The span is end-exclusive; e.g. name "Li Ming" searched with "Ming" gives index 3
            // and span [3, 7).
            nameBuilder.setSpan(mColorSpan, indexName, indexName + etSeartch.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvTitle.setText(nameBuilder);
        } else {
            viewHolder.tvTitle.setText(list.get(position).getUsername());
        }
        if (indexTel != -1) {
            SpannableStringBuilder telBuilder = new SpannableStringBuilder(list.get(position)
                    .getTel());
            telBuilder.setSpan(mColorSpan, indexTel, indexTel + etSeartch.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvNumber.setText(telBuilder);
        } else {
            viewHolder.tvNumber.setText(list.get(position).getTel());
        }
        // The avatar is always the same bundled default image; the custom target turns Glide's
        // bitmap into a circular RoundedBitmapDrawable before showing it.
        Glide.with(mContext).load(R.mipmap.defalt_man_touxiang).asBitmap().centerCrop().into(new
                BitmapImageViewTarget(viewHolder.iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                .create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        viewHolder.iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
        return view;

    }

    /**
     * Holds the row's child views so getView skips findViewById on recycled rows.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvNumber;
        ImageView iv;
    }


    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character of the pinyin key as its char code, e.g. key "Bai" gives 66.
        return list.get(position).getPinyin().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top for the first row whose upper-cased key initial equals the section
        // code, returning -1 when none matches; getView runs this scan for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getPinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // e.g. " zhang" gives "Z" and "3G" gives "#"; only one ASCII letter A–Z passes the regex.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
