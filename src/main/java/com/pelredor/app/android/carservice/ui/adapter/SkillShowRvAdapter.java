/*
 * Feeds a RecyclerView of service-type labels, each built from a bean's type name followed by its
 * service amount. A bean's isChecked flag chooses the style: checked labels are drawn white on
 * blue, and others use the normal text color on a bordered gray background. A click reports the
 * item's position to the listener given to the constructor. The adapter never changes isChecked
 * itself, so each bind shows whatever the beans hold at that moment.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.ServiceListBean;

import java.util.List;

/**
 * des ：技能展示RecycleView的adapter
 */
public class SkillShowRvAdapter extends RecyclerView.Adapter<SkillShowRvAdapter.MyViewHolder> {

    private Context                                 context;
    private List<ServiceListBean>                   list;
    private LayoutInflater                          layoutInflater;
    /**
     * Receives the position of each tapped label, and is called on every click.
     */
    private SkillShowRvOnItemClickListener          skillShowRvOnItemClickListener;

    public SkillShowRvAdapter(Context context, List<ServiceListBean> list,SkillShowRvOnItemClickListener skillShowRvOnItemClickListener) {
        this.context = context;
        this.list = list;
        this.skillShowRvOnItemClickListener = skillShowRvOnItemClickListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item layout's root layout params are not applied
        // from the RecyclerView.
        return new MyViewHolder(layoutInflater.inflate(R.layout.item_technicianservicetype, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The label is plain concatenation with no separator, e.g. type name "洗车" and amount "30"
        // give "洗车30".
        String label = list.get(position).getTypeName() + list.get(position).getServiceAmount();

        // Both branches set text, text color and background, so a recycled holder never keeps the
        // style of its previous item.
        if (list.get(position).isChecked()){
            holder.id_content.setText(label);
            holder.id_content.setTextColor(context.getResources().getColor(R.color.white));
            holder.id_content.setBackgroundColor(context.getResources().getColor(R.color.blue));
        }else {
            holder.id_content.setText(label);
            holder.id_content.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.id_content.setBackgroundResource(R.drawable.shape_square_gray_white_bg);
        }

        // The bind-time position is stored as the view id, and the click handler reads it back
        // from there.
        holder.id_content.setId(position);
        holder.id_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skillShowRvOnItemClickListener.skillShowRvOnItemClick(view.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Implemented by the screen that owns the list, which gets the adapter position of the tapped
     * label.
     */
    public interface SkillShowRvOnItemClickListener{
        public void skillShowRvOnItemClick(int position);
    }

    /**
     * Caches the single label view so that binding does not search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView id_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            id_content = (TextView) itemView.findViewById(R.id.id_content);
        }
    }
}
