/*
 * Shows a right-aligned panel listing the car models of one brand and hands the chosen model back
 * to the hosting activity. The constructor runs every step: it inflates the layout, wires the
 * close buttons, shows the window and sends the model request. When the request succeeds,
 * onSuccess fills sourceDataList and initViews tags each model with its pinyin initial, sorts the
 * list and binds it to the list view. Tapping a model puts the brand and model into an Intent,
 * sets it as the activity result with code 100 and finishes the activity. The context must be an
 * Activity, because every step casts it.
 */
package com.pelredor.app.android.carservice.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.TechnicianCarBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.sortlistview.CharacterParser;
import com.pelredor.app.android.carservice.sortlistview.PinyinComparator;
import com.pelredor.app.android.carservice.sortlistview.Sort2Adapter;
import com.pelredor.app.android.carservice.ui.activity.tabfour.SelectCarActivity;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;

public class SelectCarPopUpWindow extends PopupWindow implements View.OnClickListener, XutilsHttpUtilListener {
    /**
     * Request code passed to API.queryCarModel; onSuccess uses it to pick out the model-list
     * response.
     */
    private final int QUERYCARMODEL = 1;
    private Context context;
    private PopupWindow popWindow;
    private View contentView;
    private View parentView;
    private ListView id_lv;
    private Sort2Adapter adapter;
    private String brandId;
    private String brandName;
    private String brandImg;
    private CharacterParser characterParser;
    /**
     * Holds the models from the latest successful response; initViews replaces it with the same
     * models tagged with their first letters and sorted.
     */
    private List<TechnicianCarBean> sourceDataList = new ArrayList<>();
    public SelectCarPopUpWindow(Context context, View parentView, String brandId, String brandName, String brandImg) {
        this.context = context;
        this.parentView = parentView;
        this.brandId = brandId;
        this.brandName = brandName;
        this.brandImg = brandImg;
        setPopupWindow();
    }

    public void setPopupWindow() {
        contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.popupwindow_selectcar, null);
        initEvent();
        initPopupWindow();
        queryCarModel();
    }

    private void initEvent() {
        contentView.findViewById(R.id.id_dismiss).setOnClickListener(this);
        contentView.findViewById(R.id.id_close).setOnClickListener(this);

        id_lv = (ListView) contentView.findViewById(R.id.id_lv);
    }

    private void queryCarModel() {
        API.queryCarModel(context, brandId, this, QUERYCARMODEL, false);
    }

    private void initPopupWindow() {

        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);
        int statusHeight = ScreenUtil.getStatusHeight(context);
        // Panel width is two thirds of the screen and its height is the screen minus the status
        // bar, e.g. 1080 x 1920 with a 60 px status bar gives 720 x 1860. The final true makes the
        // window focusable.
        popWindow = new PopupWindow(contentView, width * 2 / 3, height - statusHeight, true);
        popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        popWindow.setAnimationStyle(R.style.leftAnimationFade);
        // RIGHT | BOTTOM with zero offsets pins the panel to the bottom-right corner, so it fills
        // the area below the status bar on the right side.
        popWindow.showAtLocation(parentView, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
        ColorDrawable cd = new ColorDrawable(0x000000);
        // 0x000000 read as ARGB has zero alpha, so after the window is shown its white background
        // is replaced by a fully transparent one.
        popWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lpp = ((Activity) context).getWindow().getAttributes();
        // Dims the host window to 40% opacity while the panel is open; the dismiss listener below
        // sets it back to 1.
        lpp.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(lpp);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_dismiss:
                popWindow.dismiss();
                break;
            case R.id.id_close:
                popWindow.dismiss();
                break;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException e, int what) {

    }

    @Override
    public void onError(Throwable t, boolean isOnCallback, int what) {

    }

    @Override
    public void onFinished(int what) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int what) {
        switch (what) {
            case QUERYCARMODEL:
                // Only a result of 1 counts as success; any other result leaves the list as it
                // was.
                if (jsonBean.getResult() == 1) {
                    // Clearing first means a repeated response replaces the models instead of
                    // adding duplicates.
                    if (sourceDataList.size() > 0)
                        sourceDataList.clear();
                    sourceDataList.addAll(JSON.parseArray(jsonBean.getData(), TechnicianCarBean.class));
                    initViews();
                }
                break;
        }
    }

    @Override
    public void onNetError(int what) {

    }

    private void initViews() {
        characterParser = CharacterParser.getInstance();
        PinyinComparator pinyinComparator = new PinyinComparator();
        id_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, SelectCarActivity.class);
                intent.putExtra("brandId", brandId);
                intent.putExtra("brandName", brandName);
                intent.putExtra("brandImg", brandImg);
                // The adapter is built over the sorted list, so position i is read from the
                // adapter and matches the row that was tapped.
                TechnicianCarBean technicianCarBean = (TechnicianCarBean) adapter.getItem(i);
                intent.putExtra("modelId", technicianCarBean.getModelId());
                intent.putExtra("modelName", technicianCarBean.getName());
                intent.putExtra("modelImg", technicianCarBean.getIndexImg());
                // Dismissing before finishing runs the dismiss listener, which restores the host
                // window's alpha before the activity closes.
                popWindow.dismiss();
                ((Activity) context).setResult(100, intent);
                ((Activity) context).finish();
            }
        });
        // filterData returns a new list of the same model objects with their first letters set,
        // and the sort then orders them by PinyinComparator.
        sourceDataList = filterData();
        Collections.sort(sourceDataList, pinyinComparator);
        adapter = new Sort2Adapter(context, sourceDataList);
        id_lv.setAdapter(adapter);
    }

    private List<TechnicianCarBean> filterData() {
        List<TechnicianCarBean> filterDataList = new ArrayList<>();

        for (TechnicianCarBean sortModel : sourceDataList) {
            //汉字转换成拼音
            String pinyin = characterParser.getSpelling(sortModel.getName());
            // Keeps only the upper-cased first character of the spelling, e.g. a spelling of
            // "baoma" gives "B".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            sortModel.setFirstLetter(sortString);
            filterDataList.add(sortModel);
        }
        return filterDataList;
    }
}
