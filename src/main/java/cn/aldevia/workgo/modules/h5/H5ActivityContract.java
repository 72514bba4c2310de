package cn.aldevia.workgo.modules.h5;

import android.widget.ImageView;

/**
 * Declares the H5 page presenter's operations: a device lookup, a service's favourite status with
 * add and remove calls that take an ImageView, and a more menu built from the service description,
 * share JSON, title and URL.
 */
public interface H5ActivityContract {

    interface Presenter {
        void getDeviceInfo(long deviceId);

        void getServiceFavoriteStatus(long serviceId);

        void addFavoriteService(long serviceId, ImageView imageView);

        void deleteFavoriteService(long serviceId, ImageView imageView);

        void showMoreMenu(String mServiceDescript, String value, String mSharetitle, String shareUrl);
    }
}
