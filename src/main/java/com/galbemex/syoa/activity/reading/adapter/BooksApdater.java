/*
 * Binds a list of ReadingBookInfo rows to a RecyclerView, with one row per book showing its name
 * and a count button. onCreateViewHolder inflates recycler_row_books, and MainViewHolder finds the
 * name and count TextViews once per holder. onBindViewHolder passes the item at the bound position
 * to bindData, which picks the button background and text from the book's count.
 */
package com.galbemex.syoa.activity.reading.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.ReadingBookInfo;

import java.util.List;

public class BooksApdater extends RecyclerView.Adapter<BooksApdater.MainViewHolder>{



    LayoutInflater inflater;
    /**
     * Stored by reference, not copied, and getItemCount reads its size on every call, so a caller
     * that changes this list must notify the adapter.
     */
    List<ReadingBookInfo> modelList;
    /**
     * Needed only so bindData can load the two count-button drawables.
     */
    private Context context;

    public BooksApdater(Context ctx, List<ReadingBookInfo> modelList){
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.modelList = modelList;
    }


    @Override
    public MainViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View view = inflater.inflate(R.layout.recycler_row_books, null);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        holder.bindData(modelList.get(position));
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    class MainViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView count;

        public MainViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.tv_name_books); //标题
            count = (TextView) itemView.findViewById(R.id.btn_count_books); //还剩下的

        }
        public void bindData(ReadingBookInfo readingBookInfo){
            name.setText(readingBookInfo.getName());

            // The count is turned into text and parsed as an int. Above zero, for example 3, the
            // row shows "3" on task_button_shape. Zero or below shows 已完成 on
            // task_button_shape_dome. Text that is not an integer makes parseInt throw
            // NumberFormatException.
            if (Integer.parseInt(readingBookInfo.getCount().toString()) > 0){
                //绿色背景
                count.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.task_button_shape));
                count.setText(readingBookInfo.getCount());
            }else{
                //灰色背景
                count.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.task_button_shape_dome));
                count.setText("已完成");
            }



        }
    }
}
