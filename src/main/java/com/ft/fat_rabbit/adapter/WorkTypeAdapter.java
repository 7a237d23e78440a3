/*
 * Drives a single-level picker list that shows one of five data kinds as text rows: provinces,
 * cities, work categories, or two levels of work craft entries. The kind shown depends on which
 * list field is non-null, as set by the chosen constructor or a setter. onBindViewHolder and
 * getItemCount test the fields in different orders, so only one list should be set at a time. A
 * tap on a row hands that entry's child list and its position to the matching listener, which the
 * caller uses to fill the next level. For every kind except the second craft level, the tap also
 * records the row as selected and redraws the list so the indicator moves; the second craft level
 * instead shows a checked or unchecked mark from each entry's own state.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.JsonEntity.AreaJsonBean;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;

import java.util.List;

public class WorkTypeAdapter extends RecyclerView.Adapter<WorkTypeAdapter.WorkFatherItemViewHolder> {

    private Context context;
    private List<WorkCraftListBean.DataBean> dataBeans;
    private List<AreaJsonBean.CityBean> city_data;
    private List<AreaJsonBean> area_data;
    private List<WorkCraftListBean.DataBean1> workData_one;
    private List<WorkCraftListBean.DataBean1.ChildBeanX> workData_two;
    /**
     * Position of the selected row. It starts at 0, so the first row shows the indicator before
     * anything is tapped.
     */
    private int thisPosition;
    /**
     * Set once a second-level craft row is bound and never cleared in this class; while it is
     * true, no row's indicator is made visible.
     */
    private boolean flag = false;

    public WorkTypeAdapter(Context context, List<WorkCraftListBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    /**
     * The String argument only gives this constructor a distinct signature and is not stored.
     */
    public WorkTypeAdapter(Context context, List<AreaJsonBean> area_data, String good) {

        this.context = context;
        this.area_data = area_data;
    }

    /**
     * No Context is given here; binding only uses the parent's context when inflating, so rows
     * still render.
     */
    public WorkTypeAdapter(List<AreaJsonBean.CityBean> city_data) {
        this.city_data = city_data;
    }

    /**
     * The String argument only tells this constructor apart from the province one and is not
     * stored.
     */
    public WorkTypeAdapter(List<WorkCraftListBean.DataBean1> workData_one, String good) {
        this.workData_one = workData_one;
    }

    /**
     * The boolean argument only gives this constructor a distinct signature.
     */
    public WorkTypeAdapter(List<WorkCraftListBean.DataBean1.ChildBeanX> workData_two, boolean test) {

        this.context = context;

        this.workData_two = workData_two;
    }


    public List<WorkCraftListBean.DataBean1.ChildBeanX> getWorkData_two() {
        return workData_two;
    }

    public void setWorkData_two(List<WorkCraftListBean.DataBean1.ChildBeanX> workData_two) {
        this.workData_two = workData_two;
    }

    public List<AreaJsonBean.CityBean> getCity_data() {
        return city_data;
    }

    public void setCity_data(List<AreaJsonBean.CityBean> city_data) {
        this.city_data = city_data;
    }

    public List<WorkCraftListBean.DataBean> getDataBeans() {
        return dataBeans;
    }

    public void setDataBeans(List<WorkCraftListBean.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped category's child list and its position, so the caller can fill the next
     * level.
     */
    public interface onItemClickListener {
        void onItemClick(List<WorkCraftListBean.DataBean.List2Bean> child, int position);
    }

    onItemOneClickListener onItemOneClick;

    public void setOnItemOneClickListener(onItemOneClickListener onItemOneClick) {
        this.onItemOneClick = onItemOneClick;
    }

    public interface onItemOneClickListener {
        void onItemOneClick(List<WorkCraftListBean.DataBean1.ChildBeanX> child, int position);
    }

    onItemTwoClickListener onItemTwoClick;

    public void setOnItemTwoClickListener(onItemTwoClickListener onItemTwoClick) {
        this.onItemTwoClick = onItemTwoClick;
    }

    public interface onItemTwoClickListener {
        void onItemTwoClick(List<WorkCraftListBean.DataBean1.ChildBeanX.ChildBean> child, int position);
    }

    onItemAreaClickListener areaClickListener;

    public void setOnItemAreaClickListener(onItemAreaClickListener areaClickListener) {
        this.areaClickListener = areaClickListener;
    }

    public interface onItemAreaClickListener {
        void provinceClick(List<AreaJsonBean.CityBean> children, int position);
    }

    onItemCityClickListener cityClickListener;

    public void setOnItemCityClickListener(onItemCityClickListener cityClickListener) {
        this.cityClickListener = cityClickListener;
    }

    public interface onItemCityClickListener {
        void cityClick(List<AreaJsonBean.CityBean.AreaBean> children, int position);
    }

    @Override
    public WorkFatherItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_work_item, parent, false);
        return new WorkFatherItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkFatherItemViewHolder holder, int position) {
        // Only the first non-null list in this chain is bound, checked from cities down to the
        // first craft level.
        if (city_data != null) {
            final AreaJsonBean.CityBean bean = city_data.get(position);
            holder.textView1.setText(bean.getDistrict_shortname());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An entry without sub-areas ignores the tap, so neither the listener nor the
                    // selection changes. The listener is called without a null check, so it must
                    // be set before a tap arrives.
                    if (bean.getArea() != null) {

                        cityClickListener.cityClick(bean.getArea(), position);
                        setThisPosition(position);
                        // The full refresh rebinds every row so the old selection hides its
                        // indicator and the new one shows it. For example, tapping row 3 after row
                        // 0 sets thisPosition to 3, and the check at the end of binding then hides
                        // row 0's indicator.
                        notifyDataSetChanged();
                    }
                }
            });


        } else if (area_data != null) {

            final AreaJsonBean bean = area_data.get(position);
            holder.textView1.setText(bean.getDistrict_shortname());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getCity() != null) {
                        areaClickListener.provinceClick(bean.getCity(), position);
                        setThisPosition(position);
                        notifyDataSetChanged();
                    }
                }
            });

        } else if (dataBeans != null) {
            final WorkCraftListBean.DataBean bean = dataBeans.get(position);
            holder.textView1.setText(bean.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getChild() != null) {
                        onItemClickListener.onItemClick(bean.getChild(), position);
                        setThisPosition(position);
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (workData_two != null) {

            final WorkCraftListBean.DataBean1.ChildBeanX bean = workData_two.get(position);

            holder.textView1.setText(bean.getName());
            flag = true;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No selection is recorded here, and the child list is passed on without a
                    // null check.
                    onItemTwoClick.onItemTwoClick(bean.getChild(), position);
                }
            });

            // The check mark is shown only for this kind. Its image follows the entry's
            // clicked_two state, which the caller has to change and then refresh for the mark to
            // update.
            holder.check_if.setVisibility(View.VISIBLE);
            //日期选择器判断
            if (bean.isClicked_two()) {

                holder.check_if.setBackgroundResource(R.drawable.date_checked);
            } else {
                holder.check_if.setBackgroundResource(R.drawable.date_unchecked);

            }

        } else if (workData_one != null) {
            final WorkCraftListBean.DataBean1 bean = workData_one.get(position);
            holder.textView1.setText(bean.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {
                    // Unlike the province, city and category kinds, the child list is not checked
                    // for null before the call.
                    onItemOneClick.onItemOneClick(bean.getChild(), position);
                    setThisPosition(position);
                    notifyDataSetChanged();
                }
            });


        }

        // The selected row shows its indicator unless flag is set, and every other row hides it.
        // When flag is true, the selected row's indicator keeps whatever visibility its recycled
        // view already had.
        if (position == getthisPosition()) {
            if (!flag) {
                holder.indcator.setVisibility(View.VISIBLE);
            }
        } else {
            holder.indcator.setVisibility(View.GONE);
        }


    }

    /**
     * Counts the first non-null list in this order and returns 0 when none is set.
     */
    @Override
    public int getItemCount() {

        if (area_data != null) {
            return area_data.size();
        } else if (city_data != null) {
            return city_data.size();
        } else if (dataBeans != null) {
            return dataBeans.size();
        } else if (workData_one != null) {
            return workData_one.size();
        }
        return workData_two == null ? 0 : workData_two.size();

    }

    /**
     * Every item reports id 0, which has no effect unless stable ids are enabled on this adapter.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Looks up the label, check mark and selection indicator once per holder; every kind uses the
     * same layout.
     */
    class WorkFatherItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView1;
        private ImageView check_if;
        private View indcator;

        public WorkFatherItemViewHolder(View view) {
            super(view);
            textView1 = view.findViewById(R.id.work_group);
            check_if = view.findViewById(R.id.check_if);
            indcator = view.findViewById(R.id.indicator);
        }
    }
}
