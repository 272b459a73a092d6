/*
 * Runs a short trip questionnaire: an intro screen followed by three question panels for
 * destination, trip length and play style. showStep hides all four layouts and shows one, and the
 * next and previous buttons move between them. Each tag click stores the chosen label and a
 * numeric ID, and the next or finish button only advances when a label is selected. The finish
 * button sends the three IDs as areaId, dayId and typeId to the "/user/exclusivecoupon" route and
 * closes this screen. Back, skip and every close button just finish the activity.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.Router;
import unnamed.TagListAdapter;
import unnamed.ToastUtil;

@Route(path = "/user/guidepurchase")
public class GuidePurchaseActivity extends BaseActivity {

  private RelativeLayout mainLayout, questionOneLayout, questionTwoLayout, questionThreeLayout;
  private ImageView backButton;
  private TextView skipButton, getTripButton, nextButtonOne, previousButtonTwo, nextButtonTwo,
      previousButtonThree, finishButton;
  private ImageView closeQuestionOne, closeQuestionTwo, closeQuestionThree;
  private TagFlowLayout citySelectTags, tripDayTags, playStyleTags;
  /**
   * Labels shown as tags; a tag's list position is what gets turned into its ID.
   */
  private List<String> destinations = new ArrayList<>();
  private List<String> dayOptions = new ArrayList<>();
  private List<String> styleOptions = new ArrayList<>();

  /**
   * Selected labels; a null or empty value means nothing is selected, which blocks the next or
   * finish button.
   */
  private String selectedCity, selectedDay, selectedStyle;
  /**
   * Numeric IDs sent on finish; they keep their last value when a tag is deselected, because
   * deselection only clears the label.
   */
  private String cityId, dayId, styleId;

  /**
   * Defaults to false when the extra is absent, which shows the skip button instead of back.
   */
  @Autowired
  public boolean showBack;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Injection runs ahead of the superclass call, so showBack is set before the base setup runs.
    Router.getInstance().inject(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);

    setContentView(R.layout.layout_guide_purchase);
    mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
    questionOneLayout = (RelativeLayout) findViewById(R.id.layout_question_1);
    questionTwoLayout = (RelativeLayout) findViewById(R.id.layout_question_2);
    questionThreeLayout = (RelativeLayout) findViewById(R.id.layout_question_3);

    backButton = (ImageView) mainLayout.findViewById(R.id.iv_back);
    skipButton = (TextView) mainLayout.findViewById(R.id.tv_skip);
    getTripButton = (TextView) mainLayout.findViewById(R.id.tv_get_trip);

    closeQuestionOne = (ImageView) questionOneLayout.findViewById(R.id.close);
    nextButtonOne = (TextView) questionOneLayout.findViewById(R.id.tv_next);
    citySelectTags = (TagFlowLayout) questionOneLayout.findViewById(R.id.city_select_tag);

    closeQuestionTwo = (ImageView) questionTwoLayout.findViewById(R.id.close);
    previousButtonTwo = (TextView) questionTwoLayout.findViewById(R.id.tv_pre);
    nextButtonTwo = (TextView) questionTwoLayout.findViewById(R.id.tv_next);
    tripDayTags = (TagFlowLayout) questionTwoLayout.findViewById(R.id.city_trip_day_tag);

    closeQuestionThree = (ImageView) questionThreeLayout.findViewById(R.id.close);
    previousButtonThree = (TextView) questionThreeLayout.findViewById(R.id.tv_pre);
    finishButton = (TextView) questionThreeLayout.findViewById(R.id.tv_finish);
    playStyleTags = (TagFlowLayout) questionThreeLayout.findViewById(R.id.city_play_style_tag);

    // Exactly one of back and skip is visible; both simply finish the activity.
    if (showBack) {
      backButton.setVisibility(View.VISIBLE);
      skipButton.setVisibility(View.GONE);
    } else {
      backButton.setVisibility(View.GONE);
      skipButton.setVisibility(View.VISIBLE);
    }

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    setupMainButtons();
    setupDestinationQuestion();
    setupDayQuestion();
    setupStyleQuestion();
  }

  private void setupMainButtons() {
    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    getTripButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaves the intro screen for the first question.
        showStep(1);
      }
    });
  }

  private void setupDestinationQuestion() {
    destinations.add(currentActivity.getString(R.string.Japan));
    destinations.add(currentActivity.getString(R.string.USA));
    destinations.add(currentActivity.getString(R.string.Europe));
    destinations.add(currentActivity.getString(R.string.Austria));
    destinations.add(currentActivity.getString(R.string.NewZealand));
    destinations.add(currentActivity.getString(R.string.Thailland));
    destinations.add(currentActivity.getString(R.string.Canada));
    destinations.add(currentActivity.getString(R.string.Other));

    citySelectTags.setAdapter(new TagListAdapter<String>(destinations) {
      @Override
      public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) LayoutInflater.from(currentActivity).inflate(R.layout.text_tag_question, citySelectTags, false);
        tv.setText(s);
        return tv;
      }
    });

    citySelectTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Tapping a different tag selects it; tapping the selected tag again clears the label to
        // "".
        if (selectedCity == null || !selectedCity.equals(destinations.get(position))) {
          selectedCity = destinations.get(position);
          // 要求数据从1开始
          cityId = String.valueOf(position + 1);
        } else {
          selectedCity = "";
        }
        return false;
      }
    });

    closeQuestionOne.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    nextButtonOne.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the label is checked, so clearing a selection blocks the next step even though
        // cityId still holds the old ID.
        if (!TextUtils.isEmpty(selectedCity)) {
          showStep(2);
        } else {
          ToastUtil.show(currentActivity.getString(R.string.toast_choose_your_destination));
        }
      }
    });
  }

  private void setupDayQuestion() {
    dayOptions.add(currentActivity.getString(R.string.trip_day_one));
    dayOptions.add(currentActivity.getString(R.string.trip_day_two));
    dayOptions.add(currentActivity.getString(R.string.trip_day_three));
    dayOptions.add(currentActivity.getString(R.string.trip_day_four));
    dayOptions.add(currentActivity.getString(R.string.trip_day_five));
    dayOptions.add(currentActivity.getString(R.string.trip_day_six));

    tripDayTags.setAdapter(new TagListAdapter<String>(dayOptions) {
      @Override
      public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) LayoutInflater.from(currentActivity).inflate(R.layout.text_tag_question, tripDayTags, false);
        tv.setText(s);
        return tv;
      }
    });

    tripDayTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Same toggle as the destination tags: reselecting the current label clears it.
        if (selectedDay == null || !selectedDay.equals(dayOptions.get(position))) {
          selectedDay = dayOptions.get(position);
          // 要求数据从1开始
          dayId = String.valueOf(position + 1);
        } else {
          selectedDay = "";
        }
        return false;
      }
    });

    closeQuestionTwo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    previousButtonTwo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Going back keeps the earlier selections, because none of the fields are reset.
        showStep(1);
      }
    });

    nextButtonTwo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!TextUtils.isEmpty(selectedDay)) {
          showStep(3);
        } else {
          ToastUtil.show(currentActivity.getString(R.string.toast_choose_your_trip_day));
        }
      }
    });
  }


  private void setupStyleQuestion() {
    styleOptions.add(currentActivity.getString(R.string.trip_style_one));
    styleOptions.add(currentActivity.getString(R.string.trip_style_two));
    styleOptions.add(currentActivity.getString(R.string.trip_style_four));
    styleOptions.add(currentActivity.getString(R.string.Other));

    playStyleTags.setAdapter(new TagListAdapter<String>(styleOptions) {
      @Override
      public View getView(FlowLayout parent, int position, String s) {
        TextView tv = (TextView) LayoutInflater.from(currentActivity).inflate(R.layout.text_tag_question, playStyleTags, false);
        tv.setText(s);
        return tv;
      }
    });

    playStyleTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int position, FlowLayout parent) {
        if (selectedStyle == null || !selectedStyle.equals(styleOptions.get(position))) {
          selectedStyle = styleOptions.get(position);

          // 要求数据从1开始
          if (position <= 1) {
            styleId = String.valueOf(position + 1);
          } else {
            styleId = String.valueOf(position + 2);
          }

        } else {
          selectedStyle = "";
        }
        return false;
      }
    });

    closeQuestionThree.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    previousButtonThree.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showStep(2);
      }
    });

    finishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the style label is checked here; the city and day IDs are whatever the earlier
        // steps left.
        if (!TextUtils.isEmpty(selectedStyle)) {
          Log.d("GuidePurchaseActivity", "areaId = " + cityId + "dayId" + dayId + "typeId" + styleId);
          Router.getInstance().build("/user/exclusivecoupon")
              .withString("areaId", cityId)
              .withString("dayId", dayId)
              .withString("typeId", styleId)
              .navigation();
          // Finish runs after navigation is started, so this screen closes behind the coupon
          // screen.
          finish();
        } else {
          ToastUtil.show(currentActivity.getString(R.string.toast_choose_your_trip_style));
        }
      }
    });
  }

  /**
   * Hides every layout and then shows the one for step 0 to 3; any other value leaves all four
   * hidden.
   */
  private void showStep(int step) {
    mainLayout.setVisibility(View.GONE);
    questionOneLayout.setVisibility(View.GONE);
    questionTwoLayout.setVisibility(View.GONE);
    questionThreeLayout.setVisibility(View.GONE);

    if (step == 0) {
      mainLayout.setVisibility(View.VISIBLE);
    } else if (step == 1) {
      questionOneLayout.setVisibility(View.VISIBLE);
    } else if (step == 2) {
      questionTwoLayout.setVisibility(View.VISIBLE);
    } else if (step == 3) {
      questionThreeLayout.setVisibility(View.VISIBLE);
    }
  }
}
