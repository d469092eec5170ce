/*
 * Fills each category cell by letting ArrayAdapter inflate or recycle the resource's view, then
 * replacing the text it bound from the item's toString with the category name.
 */
package ralrato.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ralrato.model.dailymotion.DMCategoryModel;

import java.util.List;

/**
 * Grid cells of the category dialog; the resource's root is the TextView showing the name.
 */
public class DMCategoryAdapter extends ArrayAdapter<DMCategoryModel> {

    public DMCategoryAdapter(Context context, int resource, List<DMCategoryModel> categoryList) {
        super(context, resource, categoryList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast holds only while the layout's root view is a TextView; otherwise ArrayAdapter
        // itself throws before returning a view.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getCategory());
        return textView;
    }
}
