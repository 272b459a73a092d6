package unnamed;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.DesPageModel;
import com.bramerix.tourscool.model.HomeHeaderNewModel;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.testing.ServerHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        assertEquals(2, reply.list.size());
        assertEquals("North America", reply.list.get(0).cityName);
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

    @Test
    public void loginIsNeededAndTheHeldTokenIsSent() {
        Reply<UserInfo> anonymous = new Reply<>();
        TourApi.getUserProfile(anonymous);
        anonymous.await();
        assertEquals("700", anonymous.failure.getStatus());
        assertNull(anonymous.item);

        Reply<String> login = new Reply<>();
        TourApi.loginByPassword("ann@example.com", "secret1", login);
        login.await();
        UserSessionStore.saveToken(JSON.parseObject(login.item).getString("token"));
        Reply<UserInfo> profile = new Reply<>();
        TourApi.getUserProfile(profile);
        profile.await();
        assertEquals("13800000001", profile.item.phone);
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
