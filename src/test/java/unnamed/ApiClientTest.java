package unnamed;

import android.os.Looper;

import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.DesPageModel;
import com.bramerix.tourscool.model.HomeHeaderNewModel;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ApiClient through TourApi against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() {
        ServerHarness.start();
        UserSessionStore.clearToken();
    }

    @Test
    public void objectReplyIsParsedIntoTheModelOnTheMainThread() {
        Reply<HomeHeaderNewModel> reply = new Reply<>();
        TourApi.getHomeHeaderNew(reply);
        reply.await();
        assertTrue(reply.onMainThread);
        assertEquals(5, reply.item.nav.size());
        assertEquals(3, reply.item.special.special_products.size());
        assertEquals("21", reply.item.special.special_products.get(0).reduced_price);
    }

    @Test
    public void listReplyComesAsAList() {
        Reply<DesPageModel> reply = new Reply<>();
        TourApi.getDesPage(reply);
        reply.await();
        assertEquals(3, reply.list.size());
        assertEquals("Recommended", reply.list.get(0).cityName);
        assertEquals(4, reply.list.get(0).dataArray.size());
    }

    @Test
    public void errorCodeFailsWithItsMessage() {
        Reply<String> reply = new Reply<>();
        TourApi.loginByPassword("ann@example.com", "wrong", reply);
        reply.await();
        assertEquals("1", reply.failure.getStatus());
        assertEquals("wrong account or password", reply.failure.getMessage());
    }

    /** Records a reply the way the app's callbacks take it: onSuccess(List) and onError. */
    private static final class Reply<T> extends ApiCallback<T> {
        T item;
        List<T> list;
        HttpException failure;
        boolean delivered;
        boolean onMainThread;

        @Override
        public void onSuccess(T data) {
            item = data;
            arrived();
        }

        @Override
        public void onSuccess(List<T> data) {
            list = data;
            arrived();
        }

        @Override
        public void onError(HttpException e) {
            failure = e;
            arrived();
        }

        private void arrived() {
            delivered = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        void await() {
            ServerHarness.runUntil(() -> delivered);
        }
    }
}
