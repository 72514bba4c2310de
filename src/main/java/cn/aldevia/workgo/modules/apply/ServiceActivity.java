/*
 * Shows service groups as plain text rows built in code. onCreate looks up the views and asks the
 * presenter to refresh, and the presenter then calls back through the contract methods with the
 * groups, the load state and the title alpha. Each group adds a bold header row followed by one
 * row per service, and tapping a service row hands that Service to presenter.onClickApply.
 */
package cn.aldevia.workgo.modules.apply;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.domain.apply.ServiceGroup;
import cn.aldevia.workgo.modules.apply.contract.ServiceActivityContract;
import cn.aldevia.workgo.modules.apply.presenter.ServiceActivityPresenter;

import java.util.List;

/**
 * 服务列表(我的收藏 + 园区服务分组)
 */
public class ServiceActivity extends AbsBaseActivity<ServiceActivityPresenter> implements ServiceActivityContract.View {

    private BackTitleBar mTitleBar;
    private LinearLayout mLlService;

    public static void open(Context context) {
        IntentUtil.startActivity(context, ServiceActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected ServiceActivityPresenter createPresenter() {
        return new ServiceActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar = (BackTitleBar) findViewById(R.id.top_toolbar);
        // The views are looked up before refresh, so resetData finds the container whenever the
        // data arrives.
        mLlService = (LinearLayout) findViewById(R.id.ll_service);
        presenter.refresh();
    }

    @Override
    public void resetData(List<ServiceGroup> serviceGroupList) {
        // Rows are appended, not replaced; to rebuild the list call clearData first, or a second
        // call will duplicate every group.
        for (ServiceGroup group : serviceGroupList) {
            addRow(group.getGroupName()).setTypeface(Typeface.DEFAULT_BOLD);
            // A group with no list still shows its header row.
            if (group.getList() == null) {
                continue;
            }
            // Final so that each row's listener keeps its own service.
            for (final Service service : group.getList()) {
                addRow(service.getServiceName()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onClickApply(service);
                    }
                });
            }
        }
    }

    private TextView addRow(String text) {
        TextView textView = new TextView(this);
        // The same screen_padding is applied on all four sides of every row.
        int padding = getResources().getDimensionPixelSize(R.dimen.screen_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        mLlService.addView(textView);
        return textView;
    }

    public void clearData() {
        mLlService.removeAllViews();
    }

    @Override
    public void notifyItemData(int position) {
        //行是静态文本, 无需刷新
    }

    @Override
    public void closeLoading() {
        dismissLoading();
    }

    @Override
    public void showLoadFail() {
        dismissLoading();
        ToastUtil.getInstance().shortToast("加载失败");
    }

    @Override
    public void setTitleAlpha(float alpha) {
        mTitleBar.setAlpha(alpha);
    }
}
