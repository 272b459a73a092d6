/*
 * Static wrapper that turns each app feature's server request into one call on ApiClient. Every
 * method builds its query or form parameters, or a JSON string, appends path parts such as a
 * product id to an ApiUrls base, names the model class the reply is parsed into, and passes the
 * caller's ApiCallback straight through. No method keeps state or returns a value, so results
 * arrive only through the callback and the caller decides call order. A few methods pick the
 * endpoint or the ApiClient overload at run time, from a pay type, a bind type, a status code or
 * UserSessionStore.isLoggedIn(). Paged lists that send page_size fix it at 10.
 */
package unnamed;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bramerix.tourscool.TApplication;
import com.bramerix.tourscool.model.AlbumListModel;
import com.bramerix.tourscool.model.BindModel;
import com.bramerix.tourscool.model.CalculatePriceModel;
import com.bramerix.tourscool.model.CalenderPriceBean;
import com.bramerix.tourscool.model.CityModel;
import com.bramerix.tourscool.model.CitySelectModel;
import com.bramerix.tourscool.model.CommentModel;
import com.bramerix.tourscool.model.CommentScoreModel;
import com.bramerix.tourscool.model.CommentTempModel;
import com.bramerix.tourscool.model.CountryEntity;
import com.bramerix.tourscool.model.CouponModel;
import com.bramerix.tourscool.model.CouponProductModel;
import com.bramerix.tourscool.model.CustomServiceModel;
import com.bramerix.tourscool.model.DesCityModel;
import com.bramerix.tourscool.model.DesHeadModel;
import com.bramerix.tourscool.model.DesPageModel;
import com.bramerix.tourscool.model.DesPlayModel;
import com.bramerix.tourscool.model.GuideDetailsModel;
import com.bramerix.tourscool.model.GuideListModel;
import com.bramerix.tourscool.model.HomeHeaderModel;
import com.bramerix.tourscool.model.HomeHeaderNewModel;
import com.bramerix.tourscool.model.HomeTopListModel;
import com.bramerix.tourscool.model.IntegralModel;
import com.bramerix.tourscool.model.OrderDetailModel;
import com.bramerix.tourscool.model.OrderListModel;
import com.bramerix.tourscool.model.OrderModel;
import com.bramerix.tourscool.model.ScenicListModel;
import com.bramerix.tourscool.model.ScenicMainModel;
import com.bramerix.tourscool.model.SearchAssModel;
import com.bramerix.tourscool.model.ServicePhoneModel;
import com.bramerix.tourscool.model.SplashAdModel;
import com.bramerix.tourscool.model.TourDetailModel;
import com.bramerix.tourscool.model.TourFilterModel;
import com.bramerix.tourscool.model.TourGuideBean;
import com.bramerix.tourscool.model.TourListModel;
import com.bramerix.tourscool.model.TourListTotalBean;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.model.TravlerModel;
import com.bramerix.tourscool.model.UpdateModel;
import com.bramerix.tourscool.model.UserCouponModel;
import com.bramerix.tourscool.model.UserInfo;
import com.bramerix.tourscool.model.UserStatus;
import com.bramerix.voiceguide.model.VoiceAreaModel;
import com.bramerix.voiceguide.model.VoiceDownLoadModel;
import com.bramerix.voiceguide.model.VoiceGuideModel;
import com.bramerix.voiceguide.model.VoiceMainModel;
import com.bramerix.voiceguide.model.VoicePlayModel;
import com.bramerix.voiceguide.model.VoiceTourModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * API
 * 
 */
public class TourApi {

	/**
	 * 首页热销列表
	 * 
	 * @param callback
	 */
	public static void getHomeTopList(int page, final ApiCallback<HomeTopListModel> callback) {
		// A fresh map per call keeps requests independent; page is sent as its decimal string, so
		// page 2 becomes "2", and each page asks for ten rows.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("page_size", "10");
		// Uses the four-argument get, with no extra flags, unlike the account calls further down
		// that pass false, true.
		ApiClient.get(ApiUrls.topSalesUrl, params, HomeTopListModel.class, callback);
	}

	/**
	 * 首页头部
	 * 
	 * @param callback
	 */
	public static void getHomeHeader(final ApiCallback<HomeHeaderModel> callback) {
		// No parameter map is built; null is passed in its place, so the request adds no
		// parameters of its own.
		ApiClient.get(ApiUrls.indexUrl, null, HomeHeaderModel.class, callback);
	}

	/**
	 * 首页头部，改版一体
	 * 
	 * @param callback
	 */
	public static void getHomeHeaderNew(final ApiCallback<HomeHeaderNewModel> callback) {
		// Same shape as getHomeHeader but on indexNewUrl, and the reply is parsed into
		// HomeHeaderNewModel.
		ApiClient.get(ApiUrls.indexNewUrl, null, HomeHeaderNewModel.class, callback);
	}

	/**
	 * 目的地展示
	 * 
	 * @param callback
	 */
	public static void getDesPage(final ApiCallback<DesPageModel> callback) {
		// The cast on null selects the query overload whose second parameter is a Map; the
		// trailing true is forwarded as ApiClient's flag.
		ApiClient.query(ApiUrls.destinationUrl, (Map<String, String>) null, DesPageModel.class, callback, true);
	}

	/**
	 * 目的地国家展示
	 * 
	 * @param callback
	 */
	public static void getDesCity(final ApiCallback<DesCityModel> callback) {
		// Same call shape as getDesPage, on searchUrl, with the reply parsed into DesCityModel.
		ApiClient.query(ApiUrls.searchUrl, (Map<String, String>) null, DesCityModel.class, callback, true);
	}

	/**
	 * 搜索联想
	 * 
	 * @param searchKey
	 * @param callback
	 */
	public static void searchAssociate(String searchKey, final ApiCallback<SearchAssModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The keyword goes out exactly as typed, with no trimming, so an empty or blank key is
		// still sent.
		params.put("keyword", searchKey);
		ApiClient.get(ApiUrls.associateUrl, params, SearchAssModel.class, callback);
	}

	/**
	 * 获取跟团游列表
	 * 
	 * @param params
	 * @param callback
	 */
	public static void getTourList(Map<String, String> params, final ApiCallback<TourListModel> callback) {
		// The caller owns the map's keys; it is handed over unchanged and no defaults such as
		// page_size are added here.
		ApiClient.get(ApiUrls.productsUrl, params, TourListModel.class, callback);
	}

	/**
	 * 获取首页下滑列表
	 * 
	 * @param params
	 * @param callback
	 */
	public static void getTourSubList(Map<String, String> params, final ApiCallback<TourListModel> callback) {
		// Same pass-through as getTourList, on homeProductsUrl, with the same TourListModel reply.
		ApiClient.get(ApiUrls.homeProductsUrl, params, TourListModel.class, callback);
	}

	/**
	 * 获取跟团游筛选条件
	 * 
	 * @param params
	 * @param callback
	 */
	public static void getTourFilter(Map<String, String> params, final ApiCallback<TourFilterModel> callback) {
		// Pass-through of the caller's filter map to newFiltersUrl; the reply is TourFilterModel.
		ApiClient.get(ApiUrls.newFiltersUrl, params, TourFilterModel.class, callback);
	}

	/**
	 * 获取跟团游列表总数
	 * 
	 * @param params
	 * @param callback
	 */
	public static void getTourListTotal(Map<String, String> params, final ApiCallback<TourListTotalBean> callback) {
		// Pass-through to filtersTotalUrl; only the reply type, TourListTotalBean, differs from
		// the list calls.
		ApiClient.get(ApiUrls.filtersTotalUrl, params, TourListTotalBean.class, callback);
	}

	/**
	 * 获取跟团游详情
	 * 
	 * @param productId
	 * @param callback
	 */
	public static void getTourDetail(String productId, final ApiCallback<TourDetailModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The top value is fixed at "7" for every detail request; callers cannot change it.
		params.put("top", "7");
		// The id is joined straight into the path, so id "35" yields productUrl followed by
		// "35/newdetail"; this is the one get here that passes true, true.
		ApiClient.get(ApiUrls.productUrl + productId + "/newdetail", params, TourDetailModel.class, callback,
				true, true);
	}


	/**
	 * 获取跟团游日历价格
	 * 
	 * @param productId
	 * @param callback
	 */
	public static void getTourCalendarPrice(String productId, final ApiCallback<CalenderPriceBean> callback) {
		// Same path pattern as the detail call with "/calendar" instead, sent through query with
		// no parameters.
		ApiClient.query(ApiUrls.productUrl + productId + "/calendar", (Map<String, String>) null, CalenderPriceBean.class, callback, true);
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param phone
	 * @param scene
	 * @param callback
	 */
	public static void sendSmsCode(String phone, String scene, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("scene", scene);
		// Form post of phone and scene; the reply is taken as a raw String for the caller to read.
		ApiClient.post(ApiUrls.smsSendUrl, params, String.class, callback);
	}

	/**
	 * 发送邮箱验证码
	 * 
	 * @param email
	 * @param scene
	 * @param callback
	 */
	public static void sendEmailCode(String email, String scene, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("scene", scene);
		// Mirrors sendSmsCode, only the key is email and the URL is emailSendUrl.
		ApiClient.post(ApiUrls.emailSendUrl, params, String.class, callback);
	}

	/**
	 * 注册
	 * 
	 * @param account
	 * @param code
	 * @param callback
	 */
	public static void loginByCode(String account, String password, String code, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("code", code);
		// TextUtils.isEmpty is true for both null and "", so in those cases the password key is
		// left out and only account and code are posted.
		if (!TextUtils.isEmpty(password)) {
			params.put("password", password);
		}
		// The request goes to registerUrl, whatever the method's name suggests.
		ApiClient.post(ApiUrls.registerUrl, params, String.class, callback);
	}

	/**
	 * 校验验证码
	 * 
	 * @param account
	 * @param code
	 * @param scene
	 * @param callback
	 */
	public static void verifyCode(String account, String code, String scene, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("code", code);
		params.put("scene", scene);
		// Posts all three values as a form; the scene is forwarded unchanged.
		ApiClient.post(ApiUrls.verifyCodeUrl, params, String.class, callback);
	}

	/**
	 * 快捷登录
	 * 
	 * @param account
	 * @param code
	 * @param callback
	 */
	public static void checkCode(String account, String code, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("code", code);
		// Posts account and code to fastLoginUrl with no scene, unlike verifyCode.
		ApiClient.post(ApiUrls.fastLoginUrl, params, String.class, callback);
	}


	/**
	 * 密码登录
	 *
	 * @param account
	 * @param password
	 * @param callback
	 */
	public static void loginByPassword(String account, String password, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		// Plain form post of account and password to loginUrl.
		ApiClient.post(ApiUrls.loginUrl, params, String.class, callback);
	}


	/**
	 * 设置密码
	 *
	 * @param code
	 * @param callback
	 */
	public static void setPassword(String code, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", code);
		// The single-entry map is serialized by fastjson into JSON text, so the argument reaches
		// the server under the key password.
		String json = JSONObject.toJSONString(params);
		// Sent as a JSON body with putJson rather than as form fields.
		ApiClient.putJson(ApiUrls.passwordUrl, json, String.class, callback, true);
	}




	/**
	 * 注册
	 *
	 * @param account
	 * @param password
	 * @param callback
	 */
	public static void registerAccount(String account, String password, String code, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("code", code);
		// Posts account, password and code together to resetPasswordUrl.
		ApiClient.post(ApiUrls.resetPasswordUrl, params, String.class, callback);
	}

	/**
	 * 修改密码
	 *
	 * @param oldPassword
	 * @param code
	 * @param callback
	 */
	public static void changePassword(String oldPassword, String code, String confirm, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_password", oldPassword);
		params.put("password", code);
		params.put("password_confirm", confirm);
		// The method does not compare password and confirm; both are serialized into the JSON body
		// and the server receives them as given.
		String json = JSONObject.toJSONString(params);
		ApiClient.putJson(ApiUrls.passwordChangeUrl, json, String.class, callback, true);
	}

	/**
	 * 修改密码-验证密码修改验证码
	 *
	 * @param phone
	 * @param smsCode
	 * @param callback
	 */
	public static void checkResetCode(String phone, String smsCode, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", phone);
		params.put("code", smsCode);
		String json = JSONObject.toJSONString(params);
		// JSON body with account and code, sent by putJson to phoneUrl.
		ApiClient.putJson(ApiUrls.phoneUrl, json, String.class, callback, true);
	}

	/**
	 * 绑定邮箱-验证邮箱绑定验证码
	 *
	 * @param phone
	 * @param smsCode
	 * @param callback
	 */
	public static void checkBindCode(String phone, String smsCode, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", phone);
		params.put("code", smsCode);
		String json = JSONObject.toJSONString(params);
		// Same body shape as checkResetCode but sent to emailUrl.
		ApiClient.putJson(ApiUrls.emailUrl, json, String.class, callback, true);
	}

	/**
	 * 登出
	 * 
	 * @param callback
	 */
	public static void logout(final ApiCallback<String> callback) {
		// A get on validateTokenUrl with flags false, true; nothing is sent besides what ApiClient
		// adds.
		ApiClient.get(ApiUrls.validateTokenUrl, null, String.class, callback, false, true);
	}

	/**
	 * 获取用户个人信息
	 * 
	 * @param callback
	 */
	public static void getUserProfile(final ApiCallback<UserInfo> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The 200 by 200 size is fixed here and sent as strings with every profile request.
		params.put("width", "200");
		params.put("height", "200");
		ApiClient.get(ApiUrls.profileUrl, params, UserInfo.class, callback, false, true);
	}

	/**
	 * 获取用户状态
	 * 
	 * @param callback
	 */
	public static void getUserStatus(final ApiCallback<UserStatus> callback) {
		// Reads from userStatusUrl, the same URL that updateUserStatus posts to.
		ApiClient.get(ApiUrls.userStatusUrl, null, UserStatus.class, callback, false, true);
	}

	/**
	 * 更新用户状态
	 * 
	 * @param status
	 * @param callback
	 */
	public static void updateUserStatus(String status, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", status);
		// Form post of the status string to userStatusUrl, with a single true flag.
		ApiClient.post(ApiUrls.userStatusUrl, params, String.class, callback, true);
	}

	/**
	 * 预算计算
	 * 
	 * @param productId
	 * @param apiObject
	 * @param show
	 * @param callback
	 */
	public static void calculatePrice(String productId, String apiObject, boolean show,
			final ApiCallback<CalculatePriceModel> callback) {
		// apiObject must already be JSON text, since it is forwarded as the body unchanged; show
		// is passed on as the last argument.
		ApiClient.postJson(ApiUrls.productUrl + productId + "/budget",
				apiObject, CalculatePriceModel.class, callback, show);
	}

	/**
	 * 游玩人列表
	 * 
	 * @param callback
	 */
	public static void getTravelerList(final ApiCallback<TravlerModel> callback) {
		// No parameters; flags false, true as in the other per-user lists.
		ApiClient.query(ApiUrls.contactsUrl, null, TravlerModel.class, callback, false, true);
	}

	/**
	 * 国家列表
	 * 
	 * @param callback
	 */
	public static void getCountryList(final ApiCallback<CountryEntity> callback) {
		// The only call that uses ApiClient.load, with no parameters.
		ApiClient.load(ApiUrls.countriesUrl, null, CountryEntity.class, callback);
	}

	/**
	 * 添加联系人
	 * 
	 * @param apiObject
	 * @param callback
	 */
	public static void saveTraveler(String apiObject, final ApiCallback<String> callback) {
		// The caller's JSON text is posted unchanged to contactUrl.
		ApiClient.postJson(ApiUrls.contactUrl, apiObject, String.class, callback, true);
	}

	/**
	 * 更新联系人
	 * 
	 * @param id
	 * @param apiObject
	 * @param callback
	 */
	public static void updateTraveler(String id, String apiObject, final ApiCallback<TravlerModel> callback) {
		// The id goes into the path as contactUrl + "/" + id, and the reply is parsed as
		// TravlerModel, not String.
		ApiClient.putJson(ApiUrls.contactUrl + "/" + id, apiObject, TravlerModel.class, callback, true);
	}

	/**
	 * 删除游玩人
	 * 
	 * @param id
	 * @param callback
	 */
	public static void deleteTraveler(String id, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("contact_id", id);
		// Unlike updateTraveler, the id travels in the JSON body as contact_id, not in the path.
		String json = JSONObject.toJSONString(params);
		// deleteJson hits the bare contactUrl, so the body is what identifies the contact.
		ApiClient.deleteJson(ApiUrls.contactUrl, json, String.class, callback, true);
	}

	/**
	 * 提交订单
	 * 
	 * @param apiObject
	 * @param callback
	 */
	public static void createOrder(String apiObject, final ApiCallback<OrderModel> callback) {
		// Order JSON built by the caller is posted as is; the reply is OrderModel.
		ApiClient.postJson(ApiUrls.orderUrl, apiObject, OrderModel.class, callback, true);
	}

	/**
	 * 订单支付
	 * 
	 * @param orderId
	 * @param payType
	 * @param callback
	 */
	public static void payOrder(String orderId, int payType, final ApiCallback<String> callback) {
		// 1：支付宝 2：微信 3：visa支付
		if (payType == 1) {
			// orderId is passed as the whole request body, not wrapped under a key.
			ApiClient.postJson(ApiUrls.alipayAppUrl, orderId, String.class, callback, true);
		} else if (payType == 2) {
			ApiClient.postJson(ApiUrls.wechatAppUrl, orderId, String.class, callback, true);
		} else if (payType == 3) {
			ApiClient.postJson(ApiUrls.authorizeNetUrl, orderId, String.class, callback, true);
		} else if (payType == 4) {
			// Type 4 goes to unionAppUrl; a payType outside 1 to 4 matches no branch, so no
			// request is made and the callback is never called.
			ApiClient.postJson(ApiUrls.unionAppUrl, orderId, String.class, callback, true);
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param imageFile
	 * @param callback
	 */
	public static void uploadImage(File imageFile, final ApiCallback<String> callback) {
		// The file is handed to uploadFile as given, with a true flag.
		ApiClient.uploadFile(ApiUrls.uploadPhpUrl, imageFile, String.class, callback, true);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param userInfo
	 * @param callback
	 */
	public static void updateUserInfo(UserInfo userInfo, final ApiCallback<UserInfo> callback) {
		// fastjson serializes the whole UserInfo object, so each property it exposes is included
		// in the JSON body.
		String json = JSONObject.toJSONString(userInfo);
		// The server's reply is parsed back into a UserInfo.
		ApiClient.putJson(ApiUrls.profileUpdateUrl, json, UserInfo.class, callback, true);
	}

	/**
	 * 获取订单列表
	 *
	 * @param status 1：待支付 2：待出行 | 3：待评价
	 * @param callback
	 */
	public static void getOrderList(int status, final ApiCallback<OrderListModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// type=tour is sent on every call, whatever the status.
		params.put("type", "tour");
		if (status == 1) {
			// Status codes become words: 1 gives "unpaid", 2 gives "wait", 3 gives "comment"; any
			// other value, such as 0, adds no status key, leaving only type.
			params.put("status", "unpaid");
		} else if (status == 2) {
			params.put("status", "wait");
		} else if (status == 3) {
			params.put("status", "comment");
		}
		ApiClient.query(ApiUrls.ordersUrl, params, OrderListModel.class, callback, false, true);
	}

	/**
	 * 获取订单详情
	 * 
	 * @param productId
	 * @param callback
	 */
	public static void getOrderDetail(String productId, final ApiCallback<OrderDetailModel> callback) {
		// The id is appended straight to orderDetailUrl with no separator added here.
		ApiClient.get(ApiUrls.orderDetailUrl + productId, null, OrderDetailModel.class, callback, false, true);
	}

	/**
	 * 积分列表
	 * 
	 * @param callback
	 */
	public static void getIntegralList(int page, final ApiCallback<IntegralModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// Same paging rule as the home list: the page number as a string, ten rows per page.
		params.put("page", String.valueOf(page));
		params.put("page_size", "10");
		ApiClient.get(ApiUrls.pointsUrl, params, IntegralModel.class, callback, false, true);
	}

	/**
	 * 获取跟团游收藏
	 * 
	 * @param callback
	 */
	public static void getTourProducts(final ApiCallback<TourProductBean> callback) {
		// Product favorites list, no parameters, flags false, true.
		ApiClient.query(ApiUrls.favoritesUrl, null, TourProductBean.class, callback, false, true);
	}

	/**
	 * 获取旅游资讯收藏
	 * 
	 * @param callback
	 */
	public static void getTourGuides(final ApiCallback<TourGuideBean> callback) {
		// Article favorites use articleFavoritesUrl; otherwise the same as getTourProducts.
		ApiClient.query(ApiUrls.articleFavoritesUrl, null, TourGuideBean.class, callback, false, true);
	}

	/**
	 * 添加收藏
	 * 
	 * @param productId
	 * @param type
	 * @param callback
	 */
	public static void collectProduct(String productId, String type, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("product_id", productId);
		params.put("type", type);
		// Adding is a form post to favoriteUrl.
		ApiClient.post(ApiUrls.favoriteUrl, params, String.class, callback, true);
	}

	/**
	 * 删除收藏
	 * 
	 * @param productId
	 * @param type
	 * @param callback
	 */
	public static void cancelCollect(String productId, String type, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("product_id", productId);
		params.put("type", type);
		// Removing sends the same two keys as collectProduct, but as a JSON body by deleteJson on
		// the same favoriteUrl.
		String json = JSONObject.toJSONString(params);
		ApiClient.deleteJson(ApiUrls.favoriteUrl, json, String.class, callback, true);
	}

	/**
	 * 意见反馈
	 * 
	 * @param feedback
	 * @param callback
	 */
	public static void submitFeedback(String feedback, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", feedback);
		// The feedback text goes under content, unchanged.
		ApiClient.post(ApiUrls.feedbackUrl, params, String.class, callback);
	}

	/**
	 * 分享行程
	 * 
	 * @param shareId
	 * @param emails
	 * @param callback
	 */
	public static void shareSchedule(String shareId, String emails, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The email string goes under the key account, and shareId goes into the path before
		// "/schedule".
		params.put("account", emails);
		ApiClient.post(ApiUrls.productUrl + shareId + "/schedule", params, String.class, callback);
	}

	/**
	 * 第三方登录
	 * 
	 * @param type
	 * @param token
	 * @param unionId
	 * @param opendId
	 * @param callback
	 */
	public static void thirdPartyLogin(String type, String token, String unionId, String opendId,
			final ApiCallback<String> callback) {
		// All four third-party values are posted as form fields under the keys the server expects.
		Map<String, String> params = new HashMap<String, String>();
		params.put("third_party", type);
		params.put("access_token", token);
		params.put("unionid", unionId);
		params.put("openid", opendId);
		ApiClient.post(ApiUrls.thirdLoginUrl, params, String.class, callback);
	}

	/**
	 * 绑定第三方
	 * 
	 * @param type
	 * @param token
	 * 
	 * @param unionId
	 * @param opendId
	 * @param bindType account 为密码绑定，否则为验证码绑定
	 * @param callback
	 */
	public static void bindThirdPartyAccount(String type, String token, String unionId, String opendId,
			String bindType, String account, String code, final ApiCallback<String> callback) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("third_party", type);
		params.put("access_token", token);
		params.put("unionid", unionId);
		params.put("openid", opendId);
		params.put("account", account);
		
		// equals is called on bindType, so a null bindType throws NullPointerException before any
		// request is made.
		if(bindType.equals("account")) {
			// With "account" the code argument is sent as password to passwordThirdLoginBindUrl;
			// any other bindType sends it as a verification code to thirdLoginBindUrl.
			params.put("password", code);
			ApiClient.post(ApiUrls.passwordThirdLoginBindUrl, params, String.class, callback);
		} else {
			params.put("code", code);
			ApiClient.post(ApiUrls.thirdLoginBindUrl, params, String.class, callback);
		}
	}

	/**
	 * 查询绑定信息
	 *
	 * @param callback
	 */
	public static void getBindInfo(final ApiCallback<BindModel> callback) {
		// thirdLoginBindUrl serves three calls: a query here, a post to bind, and deleteJson in
		// checkThirdParty to unbind.
		ApiClient.query(ApiUrls.thirdLoginBindUrl, null, BindModel.class, callback, true, true);
	}


	/**
	 * 第三方快速绑定
	 * 
	 * @param type
	 * @param token
	 * 
	 * @param unionId
	 * @param opendId
	 * @param callback
	 */
	public static void thirdPartySignUp(String type, String token, String unionId, String opendId,
			final ApiCallback<String> callback) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("third_party", type);
		params.put("access_token", token);
		params.put("unionid", unionId);
		params.put("openid", opendId);
		
		// Same four keys as thirdPartyLogin, but posted to userThirdLoginBindUrl with a true flag.
		ApiClient.post(ApiUrls.userThirdLoginBindUrl, params, String.class, callback, true);
	}

	/**
	 * 解除绑定第三方
	 * 
	 * @param type
	 * @param callback
	 */
	public static void checkThirdParty(String type, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("third_party", type);
		// Only third_party is sent, as a JSON body, so the server must find the account from the
		// session.
		String json = JSONObject.toJSONString(params);
		ApiClient.deleteJson(ApiUrls.thirdLoginBindUrl, json, String.class, callback, true);
	}

	/**
	 * 获取商品优惠券
	 * 
	 * @param productId
	 * @param callback
	 */
	public static void getTourCoupons(String productId, final ApiCallback<CouponModel> callback) {
		// Logged-in users get the overload with false, true; guests get the plain four-argument
		// query on the same URL.
		if (UserSessionStore.isLoggedIn()) {
			ApiClient.query(ApiUrls.productUrl + productId + "/coupons",
					null, CouponModel.class, callback, false, true);
		} else {
			ApiClient.query(ApiUrls.productUrl + productId + "/coupons",
					null, CouponModel.class, callback);
		}
	}

	/**
	 * 领取优惠券
	 * 
	 * @param productId
	 * @param couponId
	 * @param callback
	 */
	public static void receiveCoupon(String productId, String couponId, final ApiCallback<String> callback) {
		// Both ids are in the path and the body is null: product "35" and coupon "7" give
		// productUrl + "35/receive/7".
		ApiClient.post(ApiUrls.productUrl + productId + "/receive/" + couponId,
				null, String.class, callback, false, true);
	}

	/**
	 * 获取用户优惠券
	 * 
	 * @param type 0：未使用 1：已使用 2：已过期
	 * @param callback
	 */
	public static void getUserCoupons(int type, final ApiCallback<CouponModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// 0 gives "unuse", 1 "used", 2 "expired"; any other type leaves the map empty.
		if (type == 0) {
			params.put("type", "unuse");
		} else if (type == 1) {
			params.put("type", "used");
		} else if (type == 2) {
			params.put("type", "expired");
		}
		ApiClient.query(ApiUrls.userCouponsUrl, params, CouponModel.class, callback, false, true);
	}

	/**
	 * 获取商品可用优惠券
	 * 
	 * @param productId
	 * @param when
	 * @param price
	 * @param callback
	 */
	public static void getUsableCoupons(String productId, String when, String price, final ApiCallback<UserCouponModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("departure", when);
		params.put("price", price);
		// departure and price are forwarded as the caller formatted them; no conversion happens
		// here.
		ApiClient.query(ApiUrls.productUrl + productId + "/usablecoupon",
				params, UserCouponModel.class, callback, false, true);
	}

	/**
	 * 评论首页赠送抵用现金
	 * 
	 * @param callback
	 */
	public static void getCommentConfig(final ApiCallback<String> callback) {
		// No parameters; the reply is left as a raw String.
		ApiClient.get(ApiUrls.reductionAdUrl, null, String.class, callback);
	}

	/**
	 * 获取评论分数
	 * 
	 * @param productId
	 * @param callback
	 */
	public static void getCommentScore(String productId, final ApiCallback<CommentScoreModel> callback) {
		// The score endpoint is productUrl + id + "/comment".
		ApiClient.get(ApiUrls.productUrl + productId + "/comment", null, CommentScoreModel.class, callback);
	}

	/**
	 * 获取产品评论列表
	 * 
	 * @param productId
	 * @param flag
	 * @param type
	 * @param page
	 * @param callback
	 */
	public static void getProductComments(String productId, String flag, String type, int page,
			final ApiCallback<CommentModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// Only page is sent; there is no page_size in this request.
		params.put("page", String.valueOf(page));
		// flag must be non-null because equals is called on it; at most one is_* key is set to
		// "1", so "good" gives is_good=1 and an unknown flag adds none.
		if (flag.equals("top")) {
			params.put("is_top", "1");
		} else if (flag.equals("good")) {
			params.put("is_good", "1");
		} else if (flag.equals("bad")) {
			params.put("is_bad", "1");
		} else if (flag.equals("image")) {
			params.put("is_image", "1");
		} else if (flag.equals("append")) {
			params.put("is_append", "1");
		}
		params.put("product_type", type);
		// Same login-dependent overload choice as getTourCoupons.
		if (UserSessionStore.isLoggedIn()) {
			ApiClient.get(ApiUrls.commentUrl + "/product/" + productId, params,
					CommentModel.class, callback, false, true);
		} else {
			ApiClient.get(ApiUrls.commentUrl + "/product/" + productId, params,
					CommentModel.class, callback);
		}
	}

	/**
	 * 评论点赞
	 * 
	 * @param commentId
	 * @param callback
	 */
	public static void praiseComment(String commentId, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("comment_id", commentId);
		String json = JSONObject.toJSONString(params);
		// commentId is sent twice, in the path and as comment_id in the JSON body.
		ApiClient.putJson(ApiUrls.commentUrl + "/" + commentId + "/praise", json, String.class, callback, true);
	}

	/**
	 * 获取评论模版
	 * 
	 * @param productType
	 * @param callback
	 */
	public static void getCommentTemplate(String productType, final ApiCallback<CommentTempModel> callback) {
		// The product type is appended to templateUrl with no separator.
		ApiClient.get(ApiUrls.templateUrl + productType, null, CommentTempModel.class, callback);
	}

	/**
	 * 提交评论
	 * 
	 * @param apiObject
	 * @param callback
	 */
	public static void submitComment(String apiObject, final ApiCallback<String> callback) {
		// The comment JSON from the caller is posted unchanged to commentUrl.
		ApiClient.postJson(ApiUrls.commentUrl, apiObject, String.class, callback, true);
	}

	/**
	 * 获取开屏广告
	 * 
	 * @param callback
	 */
	public static void getSplashAd(final ApiCallback<SplashAdModel> callback) {
		// The flag pair here is true, false, the reverse of the per-user calls.
		ApiClient.get(ApiUrls.adUrl,
				null, SplashAdModel.class, callback, true, false);
	}

	/**
     * 获取app版本更新
     *
     * @param callback
     */
    public static void checkUpdate(final ApiCallback<UpdateModel> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The version is a literal here; reportDeviceInfo carries the same literal, so the two
        // must be kept in step.
        params.put("version", "2.4.2");
        ApiClient.get(ApiUrls.versionUrl, params,
                UpdateModel.class, callback);
    }

	/**
	 * 获取服务电话
	 * 
	 * @param callback
	 */
	public static void getServicePhone(final ApiCallback<ServicePhoneModel> callback) {
		// No parameters; reply parsed as ServicePhoneModel.
		ApiClient.get(ApiUrls.phonesUrl, null, ServicePhoneModel.class, callback);
	}

	/**
	 * 获取产品详情优惠券
	 * 
	 * @param calculate
	 * @param price
	 * @param product_daylist_id
	 * @param callback
	 */
	public static void getPriceCoupons(String calculate, String price, String product_daylist_id, final ApiCallback<CouponModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("area_id", calculate);
		params.put("day_id", price);
		params.put("type_id", product_daylist_id);
		// The only call here that passes three true flags to post.
		ApiClient.post(ApiUrls.couponAnswerUrl, params, CouponModel.class, callback, true, true, true);
	}

	/**
	 * 获取优惠券关联产品
	 * 
	 * @param page
	 * @param couponId
	 * @param callback
	 */
	public static void getCouponProducts(String page, String couponId, final ApiCallback<CouponProductModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// page arrives as a String here, unlike the int pages elsewhere, and is sent unchanged.
		params.put("page", page);
		params.put("page_size", "10");
		params.put("coupon_id", couponId);
		ApiClient.get(ApiUrls.couponProductsUrl, params, CouponProductModel.class, callback);
	}

	/**
	 * 获取资讯列表
	 * 
	 * @param params
	 * @param callback
	 */
	public static void getGuideList(Map<String, String> params, final ApiCallback<GuideListModel> callback) {
		// Logged-in users get the overload with false, true; guests get the plain get.
		if (UserSessionStore.isLoggedIn()) {
			ApiClient.get(ApiUrls.articleListUrl, params, GuideListModel.class, callback, false, true);
		} else {
			ApiClient.get(ApiUrls.articleListUrl, params, GuideListModel.class, callback);
		}
	}

	/**
	 * 获取资讯详情
	 * 
	 * @param articleId
	 * @param callback
	 */
	public static void getGuideDetail(String articleId, final ApiCallback<GuideDetailsModel> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("article_id", articleId);
		// is_read is always "1" for a detail request.
		params.put("is_read", "1");
		if (UserSessionStore.isLoggedIn()) {
			ApiClient.get(ApiUrls.articleContentUrl, params, GuideDetailsModel.class, callback, false, true);
		} else {
			ApiClient.get(ApiUrls.articleContentUrl, params, GuideDetailsModel.class, callback);
		}
	}

	/**
	 * 检查产品收藏状态
	 * 
	 * @param productId
	 * @param type
	 * @param callback
	 */
	public static void checkProductStatus(String productId, String type, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("product_id", productId);
		// The type goes under product_type here, while collectProduct and cancelCollect send it
		// under type.
		params.put("product_type", type);
		ApiClient.get(ApiUrls.isFavoriteUrl, params, String.class,
				callback, false, true);
	}

	/**
	 * 阅读资讯成功回调
	 * 
	 * @param articleId
	 * @param callback
	 */
	public static void recordArticleRead(String articleId, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("article_id", articleId);
		// Posts the article id to articleShareUrl with no flags.
		ApiClient.post(ApiUrls.articleShareUrl, params, String.class, callback);
	}

	/**
	 * 获取景点列表
	 * 
	 * @param params
	 * @param callback
	 */
	public static void getScenicList(Map<String, String> params, final ApiCallback<ScenicListModel> callback) {
		// Caller's map passed straight through to tourListUrl.
		ApiClient.get(ApiUrls.tourListUrl, params, ScenicListModel.class, callback);
	}


	/**
	 * 获取景点相册
	 *
	 * @param params
	 * @param callback
	 */
	public static void getAlbumList(String params, String type, String page, final ApiCallback<AlbumListModel> callback) {
		Map<String, String> param = new HashMap<>();
		// Four fields, with page sent as given and page_size fixed at 10.
		param.put("tour_city_id", params);
		param.put("type", type);
		param.put("page", page);
		param.put("page_size", "10");
		ApiClient.get(ApiUrls.tourAlbumUrl, param, AlbumListModel.class, callback);
	}

	/**
	 * 获取景点详情
	 * 
	 * @param params
	 * @param callback
	 */
	public static void getScenicMain(String params, final ApiCallback<ScenicMainModel> callback) {
		Map<String, String> param = new HashMap<>();
		// Only tour_city_id is sent.
		param.put("tour_city_id", params);
		ApiClient.get(ApiUrls.tourHomeUrl, param, ScenicMainModel.class, callback);
	}

	/**
	 * 获取我的导览
	 * @param params
	 * @param callback
	 */
	public static void getVoiceGuide(String params, final ApiCallback<VoiceGuideModel> callback) {
		Map<String, String> param = new HashMap<>();
		param.put("tour_city_id", params);
		// Same single key as getScenicMain, on routeDetailUrl.
		ApiClient.get(ApiUrls.routeDetailUrl, param, VoiceGuideModel.class, callback);
	}

	/**
	 * 获取同城导览
	 *
	 * @param callback
	 */
	public static void getVoiceAreas(String careas, String citys, String caty, String catity,String page, final ApiCallback<VoiceAreaModel> callback) {
		HashMap<String, String> params = new HashMap<>();
		// The four region ids go out as given, plus page and page_size 10.
		params.put("country_id", careas);
		params.put("region_id", citys);
		params.put("zone_id", caty);
		params.put("city_id", catity);
		params.put("page", page);
		params.put("page_size", "10");
		ApiClient.get(ApiUrls.guideTourListUrl, params, VoiceAreaModel.class, callback);
	}

	/**
	 * 获取讲解员
	 */
	public static void getVoiceMain(final ApiCallback<VoiceMainModel> callback) {
		// Takes no parameters and uses the four-argument query.
		ApiClient.query(ApiUrls.voiceNavigationUrl, null, VoiceMainModel.class, callback);
	}

	/**
	 * 获取语音讲解列表
	 */
	public static void getVoicePlayList(String city,String tag,String page, final ApiCallback<VoicePlayModel> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("tour_city_id", city);
		// The tag argument is sent as language_id.
		params.put("language_id", tag);
		params.put("page", page);
		params.put("page_size", "10");
		ApiClient.get(ApiUrls.tourVoicesUrl, params, VoicePlayModel.class, callback);
	}

	/**
	 * 上报错误信息
	 */
	public static void reportVoice(String voice_id, String content, String type, final ApiCallback<String> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("voice_id", voice_id);
		params.put("content", content);
		params.put("type", type);
		// Form post with flags false, true.
		ApiClient.post(ApiUrls.errorReportUrl, params, String.class, callback, false,true);
	}

	/**
	 * 点亮该讲解音频
	 */
	public static void requestVoice(String vid, final ApiCallback<String> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("voice_id", vid);
		// Only voice_id is posted, with no flags.
		ApiClient.post(ApiUrls.listenVoiceUrl, params, String.class, callback);
	}


	/**
	 * 获取语音导览频道
	 */
	public static void getVoiceTour(String params, final ApiCallback<VoiceTourModel> callback) {
		Map<String, String> param = new HashMap<>();
		param.put("tour_city_id", params);
		// Uses query rather than get, with the single city key.
		ApiClient.query(ApiUrls.sidebarUrl, param, VoiceTourModel.class, callback);
	}

	/**
	 * 获取离线包列表
	 */
	public static void getVoiceDownloads(String city, String lange, String speaker, final ApiCallback<VoiceDownLoadModel> callback) {
		Map<String, String> param = new HashMap<>();
		param.put("tour_city_id", city);
		param.put("language_id", lange);
		// Three ids select the package list: city, language_id and speaker_id.
		param.put("speaker_id", speaker);
		ApiClient.get(ApiUrls.downlistUrl, param, VoiceDownLoadModel.class, callback);
	}


	/**
	 * 目的地城市列表
	 */
	public static void getCitiesByProvince(String name, String province, final ApiCallback<CityModel> callback) {
		Map<String, String> param = new HashMap<>();
		param.put("province", name);
		param.put("city", province);
		// The two strings are sent under province and city and posted to localCityUrl.
		ApiClient.get(ApiUrls.localCityUrl, param, CityModel.class, callback);
	}

	/**
	 * 目的地头部
	 */
	public static void getDestinationHead(String city, String lat, String lng, final ApiCallback<DesHeadModel> callback) {
		HashMap<String, String> params = new HashMap<>();
		// Latitude and longitude are strings, forwarded without parsing or range checks.
		params.put("tour_city_id", city);
		params.put("latitude", lat);
		params.put("longitude", lng);
		ApiClient.get(ApiUrls.destCityHomeUrl, params, DesHeadModel.class, callback);
	}

	/**
	 * 目的地列表
	 */
	public static void getDestinationPlays(String city, int page, final ApiCallback<DesPlayModel> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("tour_city_id", city);
		// int page converted to its decimal string, with ten rows per page.
		params.put("page", String.valueOf(page));
		params.put("page_size", "10");
		ApiClient.get(ApiUrls.localPlayUrl, params, DesPlayModel.class, callback);
	}


	/**
	 * 目的地流线导航
	 */
	public static void getCitySelect(final ApiCallback<CitySelectModel> callback) {
		// No parameters; reply parsed as CitySelectModel.
		ApiClient.query(ApiUrls.navigationUrl, null, CitySelectModel.class, callback);
	}

	/**
	 * 目的地热词搜索
	 */
	public static void searchDestination(String word, final ApiCallback<String> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("keyword", word);
		// Form post of the keyword with a single false flag.
		ApiClient.post(ApiUrls.keywordUrl, params, String.class, callback, false);
	}

	/**
	 * 上报设备信息
	 */
	public static void reportDeviceInfo(final ApiCallback<String> callback) {
		HashMap<String, String> params = new HashMap<>();
		// ANDROID_ID is read through the application's ContentResolver and sent as unique_mark.
		params.put("unique_mark", Settings.System.getString(TApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
		params.put("app_version", "2.4.2");
		// Build.MODEL and Build.VERSION.RELEASE give the device model name and the Android release
		// string.
		params.put("mobile_type", android.os.Build.MODEL);
		params.put("mobile_system_version", Build.VERSION.RELEASE);
		// The channel comes from the manifest meta-data key UMENG_CHANNEL, read by
		// AppUtils.getMetaDataString.
		params.put("android_channel_info", AppUtils.getMetaDataString(TApplication.getAppContext(),"UMENG_CHANNEL"));
		ApiClient.post(ApiUrls.appMobileInfoUrl, params, String.class, callback, false);
	}

	/**
	 * 53kf客服系统
	 */
	public static void getCustomService(final ApiCallback<CustomServiceModel> callback) {
		// The null is cast to select the Map overload of get, with a single false flag.
		ApiClient.get(ApiUrls.link53Url, (Map<String, String>) null, CustomServiceModel.class, callback ,false);
	}
}
