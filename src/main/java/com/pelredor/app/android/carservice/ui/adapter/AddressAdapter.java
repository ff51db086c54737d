/*
 * Binds a list of AddressBean entries to rows showing name, phone, full address and a
 * default-address mark, plus controls to set the default, edit and delete. Deleting goes through a
 * confirmation dialog whose listener is this adapter, and its ok callback hands the address id to
 * the DeleteAddressListener given in the constructor. Setting a default calls the static listener
 * on AddressActivity, and editing opens AddAddressActivity with the bean. When type is 1, tapping
 * a row returns the chosen bean as an activity result with code 100 and closes the activity.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.AddressBean;
import com.pelredor.app.android.carservice.inter.DeleteAddressListener;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddAddressActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddressActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressAdapter extends BaseAdapter implements OkCancleMoreDialog.okCancleMoreListener {

    private Context context;
    private List<AddressBean> addressList;
    private LayoutInflater layoutInflater;
    private DeleteAddressListener deleteAddressListener;
    private OkCancleMoreDialog.okCancleMoreListener okCancleMoreListener;
    /**
     * 1 means the list is used to pick an address; with any other value, row taps do nothing.
     */
    private int type;

    public AddressAdapter(Context context, List<AddressBean> addressList, DeleteAddressListener deleteAddressListener, int type) {
        this.context = context;
        this.addressList = addressList;
        this.deleteAddressListener = deleteAddressListener;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
        // The adapter is its own dialog listener, so ok and cancle receive the outcome of each
        // delete confirmation.
        okCancleMoreListener = this;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the AddressBean; callers that need the bean read addressList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row gets its ViewHolder injected and stored as the tag, and a
        // reused row takes it back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_address, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AddressBean addressBean = addressList.get(position);
        // A missing name or phone shows an error placeholder instead of a partial line. The
        // address below requires the province, city and area names in the same way, but the street
        // part is not checked.
        if (TextUtils.isEmpty(addressBean.getName()) || TextUtils.isEmpty(addressBean.getPhone())) {
            viewHolder.id_name.setText("数据错误");
        } else {
            viewHolder.id_name.setText(addressBean.getName() + " " + addressBean.getPhone());
        }

        if (TextUtils.isEmpty(addressBean.getPname()) || TextUtils.isEmpty(addressBean.getCname()) || TextUtils.isEmpty(addressBean.getAname())) {
            viewHolder.id_address.setText("数据错误");
        } else {
            viewHolder.id_address.setText(addressBean.getPname() + " " + addressBean.getCname() + " " + addressBean.getAname() + " " + addressBean.getAddress());
        }

        // An empty isDefault leaves the checkbox image unchanged.
        if (!TextUtils.isEmpty(addressBean.getIsDefault())) {
            if (addressBean.getIsDefault().equals("0")) {
                viewHolder.id_isdefault.setImageResource(R.mipmap.checkbox_red_no);
            } else {
                viewHolder.id_isdefault.setImageResource(R.mipmap.checkbox_red_yes);
            }
        }

        // The view id is overwritten with the numeric address id so the click handler can read it
        // back; addressId must parse as an int, or parseInt throws NumberFormatException.
        viewHolder.id_setdefault_ll.setId(Integer.parseInt(addressBean.getAddressId()));
        viewHolder.id_setdefault_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an address not marked default ("0") is sent, and only while AddressActivity
                // has its static listener set.
                if (addressBean.getIsDefault().equals("0") && AddressActivity.setDefaultAddressListener != null) {
                    AddressActivity.setDefaultAddressListener.setDefaultAddress(String.valueOf(v.getId()));
                }
            }
        });
        viewHolder.id_delete.setId(Integer.parseInt(addressBean.getAddressId()));
        viewHolder.id_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressBean.getIsDefault().equals("1")) {
                    ToastUtil.customToastShortError(context, "默认地址不能删除");
                } else {
                    // The address id travels through the dialog as its id argument and comes back
                    // in ok.
                    new OkCancleMoreDialog(context, "确定删除此收货地址？", "确定", "取消", okCancleMoreListener, v.getId());
                }

            }
        });
        viewHolder.id_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("addressBean", addressBean);
                ActivityUtil.StartActivity((Activity) context, AddAddressActivity.class, bundle);
            }
        });
        // Here the view id holds the row position, which the handler uses to look the bean up in
        // addressList.
        viewHolder.id_selectaddress_ll.setId(position);
        viewHolder.id_selectaddress_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("addressBean", addressList.get(v.getId()));
                    ((Activity) context).setResult(100, intent);
                    ((Activity) context).finish();
                }
            }
        });
        return convertView;
    }

    @Override
    public void ok(Dialog dialog, int id) {
        dialog.dismiss();
        // id is the address id that was set on the delete button, passed on as a string.
        deleteAddressListener.deleteAddress(String.valueOf(id));
    }

    @Override
    public void cancle(Dialog dialog, int id) {
        dialog.dismiss();
    }

    class ViewHolder {
        @ViewInject(R.id.id_name)
        private TextView id_name;

        @ViewInject(R.id.id_address)
        private TextView id_address;

        @ViewInject(R.id.id_isdefault)
        private ImageView id_isdefault;

        @ViewInject(R.id.id_delete)
        private ImageView id_delete;

        @ViewInject(R.id.id_edit)
        private ImageView id_edit;

        @ViewInject(R.id.id_setdefault_ll)
        private LinearLayout id_setdefault_ll;

        @ViewInject(R.id.id_selectaddress_ll)
        private LinearLayout id_selectaddress_ll;
    }
}
