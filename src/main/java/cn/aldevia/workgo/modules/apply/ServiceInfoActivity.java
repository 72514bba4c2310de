/*
 * Displays one service's picture, name, description and addresses. open starts the screen with
 * either the Service itself under KEY_DATA or only its id under SERVICE_ID, so each launch carries
 * one of the two extras. The presenter fills the views through setInfo, and taps on the more entry
 * and the scan button go back to the presenter.
 */
package cn.aldevia.workgo.modules.apply;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.domain.apply.ServiceAddress;
import cn.aldevia.workgo.modules.apply.contract.ServiceInfoActivityContract;
import cn.aldevia.workgo.modules.apply.presenter.ServiceInfoActivityPresenter;

import com.bumptech.glide.Glide;

/**
 * 原生服务详情
 */
public class ServiceInfoActivity extends AbsBaseActivity<ServiceInfoActivityPresenter> implements ServiceInfoActivityContract.View, View.OnClickListener {

    public static final String KEY_DATA = "key_data";
    public static final String SERVICE_ID = "service_id";

    private BackTitleBar mTitleBar;
    private ImageView mIvPic;
    private TextView mTvName;
    private TextView mTvContent;
    private TextView mTvAddress;

    public static void open(Context context, Service service) {
        Intent intent = new Intent(context, ServiceInfoActivity.class);
        intent.putExtra(KEY_DATA, service);
        IntentUtil.startActivity(context, intent);
    }

    public static void open(Context context, long serviceId) {
        Intent intent = new Intent(context, ServiceInfoActivity.class);
        intent.putExtra(SERVICE_ID, serviceId);
        IntentUtil.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_info;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected ServiceInfoActivityPresenter createPresenter() {
        return new ServiceInfoActivityPresenter(this);
    }

    // 视图在setContentView后就取出: presenter的构造方法里已调用setInfo
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mTitleBar = (BackTitleBar) findViewById(R.id.top_toolbar);
        mIvPic = (ImageView) findViewById(R.id.iv_pic);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_more and btn_scan get this listener, so any other click is the scan button.
        if (v.getId() == R.id.tv_more) {
            presenter.showMoreMenu();
        } else {
            presenter.onClickScan();
        }
    }

    @Override
    public void setInfo(Service info) {
        mTitleBar.setTitle(info.getServiceName());
        mTvName.setText(info.getServiceName());
        mTvContent.setText(info.getServiceDescript());
        // Addresses are joined one per line and then trimmed, so A and B give A\nB with no
        // trailing newline; null addresses leave the field empty.
        StringBuilder address = new StringBuilder();
        if (info.getServiceAddrs() != null) {
            for (ServiceAddress serviceAddress : info.getServiceAddrs()) {
                address.append(serviceAddress.getAddr()).append('\n');
            }
        }
        mTvAddress.setText(address.toString().trim());
        // Glide ties the image load to this activity's lifecycle.
        Glide.with(this).load(info.getServiceIntroPic()).into(mIvPic);
    }
}
