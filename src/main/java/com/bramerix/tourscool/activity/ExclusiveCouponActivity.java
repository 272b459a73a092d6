/*
 * Lists the coupons that match the area, day and type IDs it was launched with, and forwards the
 * user to the "/user/usecoupon" route. The three IDs are injected from intent extras before
 * super.onCreate, initView wires the list and button, and loadCoupons fills the adapter and builds
 * couponIds. Tapping one coupon sends that coupon's ID; the check-travel button sends every loaded
 * ID joined by commas. Both actions finish this screen before navigating.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CouponModel;
import com.bramerix.tourscool.view.adapter.MyCouponListAdapter;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.Router;
import unnamed.TourApi;
import unnamed.ToastUtil;

@Route(path = "/user/exclusivecoupon")
public class ExclusiveCouponActivity extends BaseActivity {

  private RecyclerView couponList;
  private MyCouponListAdapter couponAdapter;
  private TextView checkTravelButton;
  /**
   * Comma-joined IDs of all loaded coupons; it stays null until a non-empty list arrives, so the
   * button sends null in that case.
   */
  private String couponIds;

  /**
   * Package-private, so the injector in the same package can assign these fields directly.
   */
  @Autowired
  String areaId, dayId, typeId;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    Router.getInstance().inject(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    setContentView(R.layout.activity_exclusive_coupon);

    couponList = (RecyclerView) findViewById(R.id.rv_exclusive_coupon);
    couponList.setLayoutManager(new LinearLayoutManager(currentActivity));
    couponAdapter = new MyCouponListAdapter(currentActivity);
    // A tapped coupon sends only its own ID.
    couponAdapter.setOnClickCouponListener(couponId -> {
      finish();
      Router.getInstance().build("/user/usecoupon")
          .withString("couponId", couponId)
          .navigation();
    });
    couponList.setAdapter(couponAdapter);

    checkTravelButton = (TextView) findViewById(R.id.tv_check_travel);
    checkTravelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        Router.getInstance().build("/user/usecoupon")
            .withString("couponId", couponIds)
            .navigation();
      }
    });

    loadCoupons();
  }

  private void loadCoupons() {
    // Only onListSuccess is overridden, so results are handled as a list of CouponModel.
    TourApi.getPriceCoupons(areaId, dayId, typeId, new ApiCallback<CouponModel>() {
      @Override
      public void onListSuccess(List<CouponModel> items) {
        super.onListSuccess(items);

        // The adapter gets the list even when it is null or empty; couponIds is only rebuilt for a
        // non-empty one.
        couponAdapter.setData(items, 0);
        couponAdapter.notifyDataSetChanged();

        if (items != null && items.size() > 0) {
          StringBuilder builder = new StringBuilder();
          // Example: coupon IDs 5, 8 and 12 produce "5,8,12", with a comma after every element
          // except the last.
          for (int index = 0; index < items.size(); index++) {
            // 最后一个不要逗号。a,b,c,d
            if (index < items.size() - 1) {
              builder.append(items.get(index).coupon_id + ",");
            } else {
              builder.append(items.get(index).coupon_id);
            }
          }
          couponIds = builder.toString();
        }
      }

      @Override
      public void onError(HttpException e) {
        // Failures only show a toast with the exception message; the list and couponIds stay as
        // they were.
        ToastUtil.show(e.getMessage());
      }
    });
  }
}
