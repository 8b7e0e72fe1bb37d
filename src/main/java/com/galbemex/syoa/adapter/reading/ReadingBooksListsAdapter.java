/*
 * Binds ReadingBookInfo rows to a ListView, each with name, address and start text, a collapsible
 * input area and a hide button, and forwards taps to three caller-supplied listener interfaces.
 * Each entry's flag decides whether its input area is expanded and which arrow image Glide loads.
 * updateSingleRow and updateSingleRowNum change one entry's flag or number and then re-run getView
 * on just that row's on-screen child instead of refreshing the whole list. Listeners should be set
 * before rows are bound, because getView attaches a click handler only when the matching listener
 * field is non-null at that time.
 */
package com.galbemex.syoa.adapter.reading;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ReadingBookInfo;

import java.util.List;

public class ReadingBooksListsAdapter extends BaseAdapter{
    private List<ReadingBookInfo> lists;
    private Context context;
    /**
     * Set through the setters at the end of the class; while a field is null, getView attaches no
     * handler for its area.
     */
    private OnItemClickListener onItemClickListener;
    private OnInputClickListener onInputClickListener;
    /**
     * Called only from the hide button's handler, and that handler is attached only when
     * onInputClickListener is non-null.
     */
    private OnHiddenItemListener onHiddenItemListener;
    public ReadingBooksListsAdapter(List<ReadingBookInfo> lists, Context context) {
        this.lists = lists;
        this.context = context;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final ViewHolder holder;
        // Only a new row inflates the layout and caches its eight child views in the tag; a
        // recycled row reuses the holder.
        if(view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.reading_books_item_lists, null);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name_books);
            holder.tvAddr = (TextView) view.findViewById(R.id.tv_id_books);
            holder.tvStart = (TextView) view.findViewById(R.id.tv_start);
            holder.tv1 = (TextView) view.findViewById(R.id.tv_1);
            holder.rlInput = (RelativeLayout) view.findViewById(R.id.rl_input);
            holder.rlItem = (RelativeLayout) view.findViewById(R.id.l);
            holder.ibHidden = (Button) view.findViewById(R.id.ib_hidden);
            holder.iv = (ImageView) view.findViewById(R.id.btn_count_books);
            view.setTag(holder);
        }else {
            //被复用的view就不用再新建了，它会被自动传入
            holder = (ViewHolder) view.getTag();
        }

        // An entry flagged "show" gets an expanded input area, the down arrow and its etNum in
        // tv1. Any other flag collapses the area and shows the right arrow.
        if(lists.get(position).getFlag().equals("show")) {
            holder.rlInput.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.mipmap.down)
                    .into(holder.iv);
            String num = lists.get(position).getEtNum().toString();
            holder.tv1.setText(num);
        }else {
            holder.rlInput.setVisibility(View.GONE);
            Glide.with(context)
                    .load(R.mipmap.excel_getin_right)
                    .into(holder.iv);
        }
        holder.tvName.setText(lists.get(position).getUserName());
        holder.tvAddr.setText(lists.get(position).getName());
        holder.tvStart.setText(lists.get(position).getStart());
        //点击item事件
        final ViewHolder h = holder;
        if(this.onItemClickListener != null){
            holder.rlItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int pos;
                    pos = position;
                    // The listener receives the row layout, not the clicked view, together with
                    // the captured position.
                    onItemClickListener.OnItemClick(h.rlItem, pos);
                }
            });
        }
        //点击输入区域事件
        if(onInputClickListener != null){
            final ViewHolder h1 = holder;
            holder.rlInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int pos;
                    pos = position;
                    // Taps on the input area and on tv1 both report rlItem, so the listener gets
                    // the same view and position for either tap.
                    onInputClickListener.OnInputClick(h1.rlItem, pos);
                }
            });

            holder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos;
                    pos = position;
                    onInputClickListener.OnInputClick(h1.rlItem, pos);
                }
            });

            //状态不是 change 或 hide 时才处理隐藏按钮
            if (!lists.get(position).getListsItemState().equals("change")
                    && !lists.get(position).getListsItemState().equals("hide")) {
                holder.ibHidden.setVisibility(View.VISIBLE);
                //Noused 为 "0" 时显示隐藏按钮，否则隐藏
                final ViewHolder h2 = holder;
                if (lists.get(position).getNoused().toString().equals("0")) {
                    holder.ibHidden.setVisibility(View.VISIBLE);
                } else {
                    holder.ibHidden.setVisibility(View.GONE);
                }

                //隐藏的按钮监听事件
                holder.ibHidden.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos;
                        pos = position;
                        // Passes the whole holder so the listener can change this row's views
                        // directly.
                        onHiddenItemListener.OnHiddenButtonClick(h2, pos);
                    }
                });

            } else {
                holder.ibHidden.setVisibility(View.GONE);
            }
        }

        // Row 1 always gets the base background. The other rows alternate, so rows 0, 1, 2 and 3
        // come out white, base, white and base.
        if(position == 1) {
            holder.rlInput.setBackgroundColor(ContextCompat.getColor(context, R.color.all_base_background));
            holder.rlItem.setBackgroundColor(ContextCompat.getColor(context, R.color.all_base_background));
        }else {
            //设置item的背景，奇偶显示不同的颜色
            if (position % 2 == 0) {
                holder.rlInput.setBackgroundColor(Color.WHITE);
                holder.rlItem.setBackgroundColor(Color.WHITE);
            } else {
                holder.rlInput.setBackgroundColor(ContextCompat.getColor(context, R.color.all_base_background));
                holder.rlItem.setBackgroundColor(ContextCompat.getColor(context, R.color.all_base_background));
            }
        }
        return view;
    }

    //自定义控件集合 内部类
    public class ViewHolder {
        TextView tvName;
        TextView tvAddr;
        TextView tvStart;
        TextView tv1;
        RelativeLayout rlInput; //数量输入的布局
        RelativeLayout rlItem;  //布局
        Button ibHidden;        //隐藏按钮
        ImageView iv;           //箭头
    }

    /**
     * 刷新一行的数据
     */
    public void updateSingleRow(ListView view, long position, String flag){

        if(view!=null){
            int start = view.getFirstVisiblePosition();
            int count = lists.size();
            for(int i=0;i<count;i++){
                //ListView改变状态
                if(position==i){
                    lists.get(i).setFlag(flag);
                    View child = view.getChildAt(i - start);
                    getView(i, child, view);
                    break;
                }
            }
        }

    }

    /**
     * 刷新一行的数据
     */
    public void updateSingleRowNum(ListView view, long position, String Num){

        // Works like updateSingleRow but for etNum. The loop covers only visible positions, so a
        // position that is off screen leaves the data unchanged as well.
        if(view!=null){
            int start = view.getFirstVisiblePosition();
            int count = view.getLastVisiblePosition();
            for(int i=start;i<=count;i++){
                //ListView改变状态
                if(position==i){
                    lists.get(i).setEtNum(Num);
                    View child = view.getChildAt(i - start);
                    getView(i, child, view);
                    break;
                }
            }
        }

    }


    public interface OnItemClickListener{
        public void OnItemClick(View view, int position);
    }

    public interface OnInputClickListener{
        public void OnInputClick(View view, int position);
    }

    public interface OnHiddenItemListener{
        /**
         * Unlike the other two listeners, this one receives the ViewHolder rather than a View.
         */
        public void OnHiddenButtonClick(ViewHolder view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnInputClickListener(OnInputClickListener inputClickListener) {
        this.onInputClickListener = inputClickListener;
    }

    public void setOnHiddenItemClickLisenter(OnHiddenItemListener onHiddenItemClickLisenter) {
        this.onHiddenItemListener = onHiddenItemClickLisenter;
    }

}
