/*
 * Fetches the splash list on an IO thread and stores a successful result in ConfigCache under
 * "splashs" with timeout value 86400. A failed result stores null there instead. getRandomSplash
 * later picks one entry at random from that cached list.
 */
package app.splash;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.core.SplashBean;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.api.ApiService;
import app.net.RxHttp;
import app.net.rx.BaseObserver;
import io.reactivex.schedulers.Schedulers;
import app.support.ConfigCache;

public class SplashLoader {

    public static void loadSplashes() {
        final ApiService api = RxHttp.create(ApiService.class);
        api.fetchSplashes()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<ResultModel<ArrayList<SplashBean>>>() {
                    @Override
                    public void onNext(@NonNull ResultModel<ArrayList<SplashBean>> result) {
                        // Success requires code 0 and non-null data. Any other result clears the
                        // cached entry.
                        if (result.getCode() == 0 && result.getData() != null) {
                            ConfigCache.getInstance().saveWithTimeout("splashs", result.getData(), 86400L);
                        } else {
                            ConfigCache.getInstance().save("splashs", null);
                        }
                    }
                });
    }

    public SplashBean getRandomSplash() {
        try {
            // The cached value is read as a list. Any exception while reading it or picking from
            // it makes the method return null.
            List<SplashBean> splashes = ConfigCache.getInstance().getValueOr("splashs", null);
            if (splashes != null && splashes.size() > 0) {
                // nextInt(size) gives an index from 0 to size - 1.
                int index = new Random().nextInt(splashes.size());
                return splashes.get(index);
            }
        } catch (Exception e) {

        }
        return null;
    }

}
