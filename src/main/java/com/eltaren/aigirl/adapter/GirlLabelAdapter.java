/*
 * Supplies the tag views for a TagFlowLayout of label strings: each label is inflated from
 * item_girl_label as a TextView and given the string at its position.
 */
package com.eltaren.aigirl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.eltaren.aigirl.R;

import java.util.List;

public class GirlLabelAdapter extends TagAdapter<String> {

    private final TagFlowLayout flowLayout;
    private final Context context;

    public GirlLabelAdapter(Context context, TagFlowLayout flowLayout, List<String> datas) {
        super(datas);
        this.context = context;
        this.flowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, String o) {
        // Inflates against the stored flowLayout, not the parent argument, with attachToRoot false
        // so the flow layout adds the view itself; the cast requires the layout's root to be a
        // TextView.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_girl_label,
                flowLayout, false);
        tv.setText(o);
        return tv;
    }
}
