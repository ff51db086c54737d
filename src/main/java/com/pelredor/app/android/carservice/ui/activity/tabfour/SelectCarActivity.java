/*
 * Shows a car-brand picker. onCreate sets up the page and a progress dialog, then requests brands
 * through API.queryCarBrands with this activity as the listener. onSuccess fills sourceDataList
 * from the response's brandList and technicianHotCarList from hotBrand, and only then calls
 * initViews and initGridView, so the views are wired after the data arrives. The hot brands fill a
 * grid. The brand list is sorted with PinyinComparator into a SortAdapter list, with a SideBar
 * that jumps to a letter and a ClearEditText whose text filters the entries. Tapping an entry in
 * either view opens a SelectCarPopUpWindow with that brand's id, name and logo.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.TechnicianCarBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.sortlistview.CharacterParser;
import com.pelredor.app.android.carservice.sortlistview.ClearEditText;
import com.pelredor.app.android.carservice.sortlistview.PinyinComparator;
import com.pelredor.app.android.carservice.sortlistview.SideBar;
import com.pelredor.app.android.carservice.sortlistview.SortAdapter;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.SelectCarGridViewAdapter;
import com.pelredor.app.android.carservice.ui.popupwindow.SelectCarPopUpWindow;
import com.pelredor.app.android.carservice.ui.widget.CustomGridView;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 *         选择车辆
 */
public class SelectCarActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.id_gv)
    private CustomGridView id_gv = null;
    /**
     * Holds the activity itself as a Context for dialogs and API calls; it is set in onCreate
     * before the progress dialog or the request uses it.
     */
    private Context TAG = null;
    private Dialog customProgressDialog = null;
    /**
     * Flag sent with the brand request and matched in onSuccess to route the reply.
     */
    private final int QUERYCARBRANDS = 1;
    private SelectCarGridViewAdapter selectCarGridViewAdapter = null;
    /**
     * Inflated with a null root, so it is a separate copy of the layout rather than the view on
     * screen; it is only handed to SelectCarPopUpWindow.
     */
    private View parentView = null;
    /**
     * 首字母
     */
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private CustomListView sortListView;
    private SideBar sideBar = null;
    /**
     * 中文转换成拼音的工具类
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * 数据源
     */
    private List<TechnicianCarBean> sourceDataList = new ArrayList<TechnicianCarBean>();
    /**
     * The grid adapter is built on this same list object, so a grid position indexes straight into
     * it.
     */
    private List<TechnicianCarBean> technicianHotCarList = new ArrayList<TechnicianCarBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_selectcar);
        setBaseTitleBarCenterText("选择车辆");
        TAG = this;
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_selectcar, null);
        // Created before queryCarBrands, which shows it; onSuccess, onError and onNetError dismiss
        // it, but onCancelled does not.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        queryCarBrands();
    }

    /**
     * 查询汽车品牌
     */
    private void queryCarBrands() {
        customProgressDialog.show();
        API.queryCarBrands(TAG, "", this, QUERYCARBRANDS, true);
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        id_gv.setOnItemClickListener(this);
        selectCarGridViewAdapter = new SelectCarGridViewAdapter(this, technicianHotCarList);
        id_gv.setAdapter(selectCarGridViewAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the grid are handled; a parent with any other id falls through and does
        // nothing.
        switch (parent.getId()) {
            case R.id.id_gv:
                new SelectCarPopUpWindow(this, parentView, technicianHotCarList.get(position).getId(), technicianHotCarList.get(position).getName(), technicianHotCarList.get(position).getLogo());
                break;
        }
    }

    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        sortListView = (CustomListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read through the adapter rather than sourceDataList, because after
                // filtering, positions refer to the filtered list.
                new SelectCarPopUpWindow(SelectCarActivity.this, parentView, ((TechnicianCarBean) adapter.getItem(position)).getId(), ((TechnicianCarBean) adapter.getItem(position)).getName(), ((TechnicianCarBean) adapter.getItem(position)).getLogo());
            }
        });
        // 根据a-z进行排序源数据
        Collections.sort(sourceDataList, pinyinComparator);
        // The adapter receives sourceDataList itself, which was sorted on the line above.
        adapter = new SortAdapter(this, sourceDataList);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, so each keystroke rebuilds and re-sorts the shown
                // list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新listview
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<TechnicianCarBean> filterDataList = new ArrayList<TechnicianCarBean>();
        if (TextUtils.isEmpty(filterStr)) {
            // Hands the adapter sourceDataList itself rather than a copy. The sort below works on
            // that list in place, and the list is already in this order.
            filterDataList = sourceDataList;
        } else {
            filterDataList.clear();
            for (TechnicianCarBean sortModel : sourceDataList) {
                String name = sortModel.getName();
                // Keeps an entry if the typed text appears anywhere in the name, or if getSpelling
                // of the name starts with it. Both tests are case-sensitive. A name from getName()
                // must not be null.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSpelling(name).startsWith(filterStr.toString())) {
                    filterDataList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        // Replaces the adapter's data with the filtered, sorted list; an empty result shows an
        // empty list.
        adapter.updateListView(filterDataList);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        // Dismissed before the flag is checked, so it closes whatever the reply contains.
        customProgressDialog.dismiss();
        switch (flag) {
            case QUERYCARBRANDS:
                try {
                    // Only a result of 1 updates the lists and views; any other value leaves the
                    // previous data on screen.
                    if (1 == result.getResult()) {
                        // A missing brandList or hotBrand key makes getString throw before either
                        // list is cleared, so the catch below keeps the old data.
                        JSONObject jsonObject = new JSONObject(result.getData());
                        String brandList = jsonObject.getString("brandList");
                        String hotBrand = jsonObject.getString("hotBrand");

                        // Clearing before addAll makes a repeated reply replace the hot brands
                        // rather than append to them.
                        if (technicianHotCarList.size() > 0) {
                            technicianHotCarList.clear();
                        }
                        technicianHotCarList.addAll(JSON.parseArray(hotBrand, TechnicianCarBean.class));

                        if (sourceDataList.size() > 0) {
                            sourceDataList.clear();
                        }
                        sourceDataList.addAll(JSON.parseArray(brandList, TechnicianCarBean.class));

                        // Must run after sourceDataList is filled, because it sorts that list and
                        // builds the adapter from it. Each successful response repeats it,
                        // creating a new adapter and new listeners.
                        initViews();
                        initGridView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }
}
