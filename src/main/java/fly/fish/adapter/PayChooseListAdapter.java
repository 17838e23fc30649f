/*
 * Shows payment options as list rows with a single selected choice, drawn as a checkbox icon. The
 * constructor preselects the first item's id, getView builds or reuses each row and paints its
 * icon, name and check state, and a row click stores that row's id and refreshes the list so every
 * visible row redraws against it. getSelectPayId reports the current choice.
 */
package fly.fish.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fly.fish.beans.PayItem;
import fly.fish.tools.ResUtils;

import java.util.ArrayList;

public class PayChooseListAdapter extends BaseAdapter {

    private Activity con;
    private ArrayList<PayItem> list_ = null;
    /**
     * Id of the chosen item, compared with each row's id whenever rows are drawn.
     */
    private String selectPayId = "";


    public PayChooseListAdapter(Activity con, ArrayList<PayItem> list_) {
        super();
        this.con = con;
        this.list_ = list_;
        // The list must be non-empty here, or get(0) throws.
        selectPayId = list_.get(0).getPayId();
    }


    public class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        public ImageView iv_check;
    }

    @Override
    public int getCount() {
        return list_.size();
    }

    @Override
    public Object getItem(int i) {
        return list_.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PayItem itemmodel = list_.get(position);
        ViewHolder holder = null;
        View view = null;

        // A new row is inflated once and its holder kept as the view's tag, so recycled rows skip
        // the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            int layoutID = ResUtils.getLayoutID(con, "activity_pay_listitem");
            view = LayoutInflater.from(con).inflate(layoutID, null, true);
            holder.iv_icon = (ImageView) ResUtils.getView(view, "iv_icon");
            holder.tv_name = (TextView) ResUtils.getView(view, "tv_name");
            holder.iv_check = (ImageView) ResUtils.getView(view, "iv_check");

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.iv_icon.setBackgroundResource(ResUtils.getDrawableID(con, itemmodel.getPayIcon()));
        // Only text before the first "|" is shown, so "A|B" displays "A".
        holder.tv_name.setText(itemmodel.getPayName().split("\\|")[0]);

        // Both branches set the icon because a recycled view may still show the check state of the
        // row it last held.
        if (selectPayId.equals(itemmodel.getPayId())) {
            holder.iv_check.setBackgroundResource(ResUtils.getDrawableID(con, "icon_checkbox_select"));
        } else {
            holder.iv_check.setBackgroundResource(ResUtils.getDrawableID(con, "icon_checkbox_default"));
        }


        final ViewHolder mHolder = holder;

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storing the id before refreshing lets the redraw move the check off the
                // previously selected row.
                selectPayId = itemmodel.getPayId();
                mHolder.iv_check.setBackgroundResource(ResUtils.getDrawableID(con, "icon_checkbox_select"));

                //刷新其它选项
                refresh();
            }
        });

        return view;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    public String getSelectPayId() {
        return selectPayId;
    }
}
