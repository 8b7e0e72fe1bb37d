/*
 * Reuses ShowImageAdapter unchanged; the context and path list go straight to its constructor.
 */
package com.galbemex.syoa.adapter.danger;

import android.content.Context;

import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;

import java.util.List;

/**
 * 图片格：依次显示 lists 中的图片，最后多一格“添加图片”（位置 == lists.size()），
 * 点击它拍照、点图片查看、长按图片删除由调用者处理。与安检的图片格相同。
 */
public class HiddenDangerAdapter extends ShowImageAdapter {

    /**
     * Adds no behaviour of its own.
     */
    public HiddenDangerAdapter(Context context, List<String> lists) {
        super(context, lists);
    }
}
