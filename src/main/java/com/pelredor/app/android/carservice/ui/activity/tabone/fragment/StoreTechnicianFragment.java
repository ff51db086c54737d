/*
 * Lists the technicians of the store shown by the hosting TechnicianStoreDetailActivity. On view
 * creation it parses that activity's techList JSON string into technician beans. It shows them
 * through the shared TabOneListViewAdapter, or the no-data layout if the list is empty. It does no
 * loading of its own and works only inside that activity, since it casts getActivity() to it.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.IndexTechnicianBean;
import com.pelredor.app.android.carservice.bean.TechnicianStoreDetailBean;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianStoreDetailActivity;
import com.pelredor.app.android.carservice.ui.adapter.TabOneListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 门店详情 - 技师：门店的技师列表，数据取自宿主 TechnicianStoreDetailActivity 已加载的门店详情
 * （techList）。点一行进入技师详情。
 */
public class StoreTechnicianFragment extends Fragment {
    @ViewInject(R.id.id_lv)
    private ListView id_lv;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    /**
     * Cleared at the start of each initData so that repeated view creation does not append the
     * same technicians twice. The adapter is given this same list object.
     */
    private List<IndexTechnicianBean> technicianList = new ArrayList<>();

    public StoreTechnicianFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_technician, container, false);
        // Views must be injected before initData touches id_lv and id_nodata_ll.
        x.view().inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        technicianList.clear();
        // 宿主在门店详情加载成功后才建本页，此时详情已在
        TechnicianStoreDetailBean storeDetailBean =
                ((TechnicianStoreDetailActivity) getActivity()).getTechnicianStoreDetailBean();
        // A null detail and an empty techList both fall through with an empty list, which leads to
        // the no-data layout.
        if (storeDetailBean != null && !TextUtils.isEmpty(storeDetailBean.getTechList())) {
            technicianList.addAll(JSON.parseArray(storeDetailBean.getTechList(), IndexTechnicianBean.class));
        }
        // false：按技师样式显示；0：点击进入技师详情
        id_lv.setAdapter(new TabOneListViewAdapter(getActivity(), technicianList, false, 0));
        // Visibility is keyed to the parsed count: one or more technicians hide the placeholder,
        // and none shows it.
        id_nodata_ll.setVisibility(technicianList.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
