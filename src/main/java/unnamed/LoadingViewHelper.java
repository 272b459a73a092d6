package unnamed;

import android.widget.FrameLayout;

public interface LoadingViewHelper {
    /**
     * 为某个位置的图片添加进度条。
     *
     * @param position   图片在列表中的位置。
     * @param rootLayout 进度条所添加到的容器。
     */
    void attach(int position, final FrameLayout rootLayout);

    /**
     * 隐藏进度条，仅仅作隐藏操作。
     */
    void hide(int position);

    /**
     * 从容器中删除进度条。
     *
     * @param position 图片在列表中的位置。
     */
    void remove(int position);

    /**
     * Page callbacks may be left empty; ProgressLoadingHelper ignores both.
     */
    void onPageSelected(int position);

    void onPageScrolled(int position, int offset);
}
