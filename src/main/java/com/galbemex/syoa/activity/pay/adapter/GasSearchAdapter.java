package com.galbemex.syoa.activity.pay.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.pay.entity.GasUserInfo;

import java.util.List;

/**
 * Shows GasUserInfo entries in a ListView as name, address and client number. The first occurrence
 * of the search text in each field is coloured with the primary colour. Rows are recycled through
 * a ViewHolder stored as the view's tag. The search text is fixed when the adapter is built, so a
 * new search needs a new adapter.
 */
public class GasSearchAdapter extends BaseAdapter {
    private List<GasUserInfo> listsl;
    private Context context;
    /**
     * This is the text searched for with indexOf in each field, and only its first match in a
     * field is coloured.
     */
    private String etSertch;

    public GasSearchAdapter(List<GasUserInfo> listsl, Context context, String etSearch) {
        this.listsl = listsl;
        this.context = context;
        this.etSertch=etSearch;
    }

    @Override
    public int getCount() {
        return listsl.size();
    }

    @Override
    public Object getItem(int position) {
        return listsl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder=null;
        // A null convertView means there is no row to recycle, so one is inflated and its three
        // TextViews are cached in a new holder.
        if (convertView==null) {
        convertView = inflater.inflate(R.layout.item_gas_search, null);
            holder=new ViewHolder();
        holder.name = (TextView) convertView.findViewById(R.id.item_gas_name);
        holder.addr = (TextView) convertView.findViewById(R.id.item_gas_addr);
        holder.clientNo = (TextView) convertView.findViewById(R.id.item_gas_clitno);
            convertView.setTag(holder);
        }else {
            // A recycled row already carries its holder, which skips the findViewById lookups.
            holder= (ViewHolder) convertView.getTag();
        }
       // Name, address and client number must be non-null, because indexOf is called on each of
       // them below.
       String name=listsl.get(position).getName();
       String addr=listsl.get(position).getAddr();
       String clientNo=listsl.get(position).getClientno();
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorPrimary));
        SpannableStringBuilder stringBuilderName = new SpannableStringBuilder(name);
        SpannableStringBuilder stringBuilderAddr = new SpannableStringBuilder(addr);
        SpannableStringBuilder stringBuilderNo = new SpannableStringBuilder(clientNo);
        // For example, with the name "Wang Gas" and the search "Gas", the index is 5 and the span
        // covers characters 5 to 8.
        int startIndexName = name.indexOf(etSertch);
        int startIndexaddr = addr.indexOf(etSertch);
        int startIndexClientNo = clientNo.indexOf(etSertch);
        if(startIndexName!=-1) {
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the match is not
            // coloured.
            stringBuilderName.setSpan(span, startIndexName, startIndexName+etSertch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(stringBuilderName);
        }else {
            // Both branches set the text, so a recycled row never keeps the highlight from its
            // earlier item.
            holder.name.setText(listsl.get(position).getName());
        }
        if(startIndexaddr!=-1) {
            stringBuilderAddr.setSpan(span, startIndexaddr, startIndexaddr+etSertch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.addr.setText(stringBuilderAddr);
        }else {
            holder.addr.setText(listsl.get(position).getAddr());
        }
        if(startIndexClientNo!=-1) {
            stringBuilderNo.setSpan(span, startIndexClientNo, startIndexClientNo+etSertch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.clientNo.setText(stringBuilderNo);
        }else {
            holder.clientNo.setText(listsl.get(position).getClientno());
        }

        // The view is returned so the ListView can show it and later hand it back as convertView.
        return convertView;
    }
    class ViewHolder{
        TextView name;
        TextView addr;
        TextView clientNo;
    }
}
