/*
 * Fetches the per-park splash image record and caches it in DbManager, keyed by park id. The
 * four-argument request also drives the splash screen: on success or failure it starts a 1200 ms
 * countdown and loads a picture into the ImageView. It uses the server record when available,
 * otherwise the stored record for the park, and failing that the one stored under id 0. The
 * one-argument request only refreshes the stored record and ignores failures.
 */
package cn.aldevia.workgo.common.manager;

import android.content.Context;
import android.widget.ImageView;

import cn.aldevia.workgo.common.utils.BitmapUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.widget.CountDownProgressView;
import cn.aldevia.workgo.domain.user.ParkDiagram;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;

public class StartDiagramManager {

    private static volatile StartDiagramManager mStartDiagramManager;

    public static StartDiagramManager getInstance() {
        if (mStartDiagramManager == null) {
            synchronized (StartDiagramManager.class) {
                if (mStartDiagramManager == null) {
                    mStartDiagramManager = new StartDiagramManager();
                }
            }
        }
        return mStartDiagramManager;
    }

    private StartDiagramManager() {
    }


    /**
     * Looks up by park id first, so an existing record is updated instead of being inserted a
     * second time.
     */
    private void insertOrUpdataDiagram(ParkDiagram mParkDiagram) {
        ParkDiagram parkDiagram = DbManager.getInstance().getQueryById(mParkDiagram.getParkId(), ParkDiagram.class);
        if (parkDiagram == null) {
            DbManager.getInstance().insert(mParkDiagram);
        } else {
            DbManager.getInstance().update(mParkDiagram);
        }
    }

    /**
     * Shared between calls and written by the failure callbacks, so its value is whatever the
     * latest failure loaded.
     */
    ParkDiagram parkDiagram = null;

    public void requestStartDiagram(final String parkId, final Context context, final ImageView splashIv, final CountDownProgressView splashVpv) {

        Request.build("/fr/bootpage/" + parkId)
                .setMethod(0)
                .sendRequest(new AbsSingleTypeCallback<ParkDiagram>() {
                    @Override
                    public void onSuccess(ParkDiagram mParkDiagram) {
                        LogUtil.d("startImg mParkDiagram:" + mParkDiagram.toString());
                        // The countdown starts before the image is requested, so the splash timer
                        // runs whether or not the picture loads.
                        splashVpv.setTimeMillis(1200L);
                        splashVpv.start();
                        BitmapUtil.getInstance().intoSplashImg(context, splashIv, mParkDiagram.getBootPagePic());
                        insertOrUpdataDiagram(mParkDiagram);
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.d("startImg:" + msg);
                        splashVpv.setTimeMillis(1200L);
                        splashVpv.start();
                        // Both failure callbacks repeat the same fallback lookup, so a change to
                        // the lookup order must be made in each.
                        parkDiagram = DbManager.getInstance().getQueryById(parkId, ParkDiagram.class);
                        if (parkDiagram == null) {
                            parkDiagram = DbManager.getInstance().getQueryById(0l, ParkDiagram.class);
                        }
                        // 无任何缓存的启动图时不加载图片
                        if (parkDiagram != null) {
                            BitmapUtil.getInstance().intoSplashImg(context, splashIv, parkDiagram.getBootPagePic());
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        // Calls the base handler first, then runs the same countdown and
                        // cached-image fallback as the message-only failure path.
                        super.onFail(e, msg);
                        LogUtil.d("startImg:" + msg + "--e:" + e.getMessage());
                        splashVpv.setTimeMillis(1200L);
                        splashVpv.start();
                        parkDiagram = DbManager.getInstance().getQueryById(parkId, ParkDiagram.class);
                        if (parkDiagram == null) {
                            parkDiagram = DbManager.getInstance().getQueryById(0l, ParkDiagram.class);
                        }
                        if (parkDiagram != null) {
                            BitmapUtil.getInstance().intoSplashImg(context, splashIv, parkDiagram.getBootPagePic());
                        }
                    }
                });

    }

    public void requestStartDiagram(final String parkId) {
        // Uses a different method value and also sends the park id as a body parameter. A
        // successful result is stored with the same insert-or-update rule, and failure leaves the
        // stored record unchanged.
        Request.build("/fr/bootpage/" + parkId)
                .setMethod(1)
                .addBodyParams("{id}", parkId)
                .sendRequest(new AbsSingleTypeCallback<ParkDiagram>() {
                    @Override
                    public void onSuccess(ParkDiagram mParkDiagram) {
                        insertOrUpdataDiagram(mParkDiagram);
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });

    }

}
