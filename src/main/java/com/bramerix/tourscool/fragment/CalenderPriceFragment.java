/*
 * Builds one month of a price calendar from a CalenderPriceBean passed as a serialized argument.
 * initViews clears the date list and calls fillDates. fillDates first pads the start with empty
 * cells so that day 1 lands under its weekday. It then adds one DateBean per day of the month,
 * filling in price data for days listed in the bean and leaving the rest disabled. The resulting
 * list feeds a seven-column grid adapter.
 */
package com.bramerix.tourscool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.TApplication;
import com.bramerix.tourscool.model.CalenderPriceBean;
import com.bramerix.tourscool.model.DateBean;
import com.bramerix.tourscool.view.adapter.CalenderAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ValueJoiner;

public class CalenderPriceFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private CalenderPriceBean priceBean;
    private List<DateBean> dateList = new ArrayList<>();
    private CalenderAdapter adapter;

    /**
     * The bean goes into the arguments under param1, which onCreate reads back, so it comes back
     * with the fragment's arguments.
     */
    public static CalenderPriceFragment newInstance(CalenderPriceBean bean) {
        CalenderPriceFragment fragment = new CalenderPriceFragment();

        Bundle args = new Bundle();
        args.putSerializable("param1", bean);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            priceBean  = (CalenderPriceBean) getArguments().getSerializable("param1");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calender_price, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_calender);
        // Seven columns, one row per week.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(layoutManager);
        String years = priceBean.years;
        String month = priceBean.month;
        List<CalenderPriceBean.DayPriceBean> days = priceBean.days;
        // dateList outlives the view, so without this a recreated view would list every day twice.
        if (dateList != null && dateList.size()>0){
            dateList.clear();
        }
        fillDates(years, month, days);
        adapter = new CalenderAdapter(getContext(), dateList);
        recyclerView.setAdapter(adapter);
    }

    private void fillDates(String years, String month, List<CalenderPriceBean.DayPriceBean> days) {
    //获取当月月初是星期几
    String currentMonthfirstDay = years + "-" + month +"-"+1;
    String weekDay = ValueJoiner.getWeekDay(getActivity(), currentMonthfirstDay);
    // Matching the localized weekday name against string resources gives the blank count: Monday 1
    // through Saturday 6, and Sunday or any unmatched name 0, so the grid's first column is
    // Sunday. Example: a month starting on Wednesday gets three empty cells.
    int number = 0;
        if (weekDay.equals(TApplication.getAppContext().getString(R.string.monday))) {
        number = 1;
    } else if (weekDay.equals(TApplication.getAppContext().getString(R.string.tuesday))) {
        number = 2;
    } else if (weekDay.equals(TApplication.getAppContext().getString(R.string.wednesday))) {
        number = 3;
    } else if (weekDay.equals(TApplication.getAppContext().getString(R.string.thursday))) {
        number = 4;
    } else if (weekDay.equals(TApplication.getAppContext().getString(R.string.friday))) {
        number = 5;
    } else if (weekDay.equals(TApplication.getAppContext().getString(R.string.saturday))) {
        number = 6;
    }
    addEmptyDays(number);
    //计算当前月多少天
    int daysInMonth = ValueJoiner.getDaysInMonth(Integer.valueOf(years),Integer.valueOf(month));
        // days must hold at least one entry; its first day is parsed as a number, and days before
        // it skip the price lookup.
        String firstDay = days.get(0).day;  //有价格的第一天
        for (int i=1;i<=daysInMonth;i++){
            DateBean dateBean = new DateBean();
            dateBean.year = years;
            dateBean.month = month;
            dateBean.day = String.valueOf(i);
            // Days default to disabled and stay so unless a priced entry matches.
            dateBean.isDisable = true;
            if (Integer.valueOf(firstDay) <= i) {
                for(CalenderPriceBean.DayPriceBean day : days) {
                    // Matches by string, so a priced day must be written without a leading zero,
                    // such as 5 rather than 05, to be found.
                    if (day.day.equals(String.valueOf(i))){
                        dateBean.year = years;
                        dateBean.month = month;
                        dateBean.day = day.day;
                        dateBean.price = day.price;
                        dateBean.special = day.is_special;
                        dateBean.soldout = day.is_soldout;
                        dateBean.isSelect = day.is_select;
                        dateBean.isDisable = false;
                        String weekDay1 = ValueJoiner.getWeekDay(getActivity(), years + "-" + month + "-" + day.day);
                        String saturday = getActivity().getString(R.string.saturday);
                        String sunday = getActivity().getString(R.string.sunday);
                        // Weekend days are flagged by comparing the localized weekday name with
                        // the Saturday and Sunday strings.
                        if (weekDay1.equals(saturday) || weekDay1.equals(sunday)) {
                            dateBean.isWeekend = true;
                        }
                        break;
                    }
                }
            }
                dateList.add(dateBean);
        }
    }

    /**
     * Inserts at positions 0 to number-1, so the blanks always sit before any date cells already
     * in the list.
     */
    private void addEmptyDays(int number) {
    DateBean dateBean = null;
        for (int i=0;i<number;i++){
            dateBean = new DateBean();
            dateBean.isEmpty = true;
            dateList.add(i, dateBean);
        }
    }
}
